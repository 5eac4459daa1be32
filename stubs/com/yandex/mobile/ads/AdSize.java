// Stand-in for the Yandex Mobile Ads SDK (an ad service): a banner size.
package com.yandex.mobile.ads;

public class AdSize {
    public static final AdSize BANNER_320x50 = new AdSize();
}

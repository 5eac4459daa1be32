// Stand-in for the Yandex Mobile Ads SDK (an ad service): the banner's listener.
package com.yandex.mobile.ads;

public interface AdEventListener {
    void onAdLoaded();

    class SimpleAdEventListener implements AdEventListener {
        @Override
        public void onAdLoaded() {
        }
    }
}

// Stand-in for the Yandex Mobile Ads SDK (an ad service): a full-screen ad. Loading reports an
// empty ad as loaded at once; showing shows nothing.
package com.yandex.mobile.ads;

import android.content.Context;

public class InterstitialAd {
    private InterstitialEventListener listener;

    public InterstitialAd(Context context) {
    }

    public void setBlockId(String blockId) {
    }

    public void setInterstitialEventListener(InterstitialEventListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        if (listener != null) {
            listener.onInterstitialLoaded();
        }
    }

    public void show() {
    }
}

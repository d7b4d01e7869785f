// Stand-in for the com.wineberryhalley.mna ad library: no ad network behind it, so no ad is ever shown.
package com.wineberryhalley.mna.net;

import com.wineberryhalley.mna.base.InterstitialListener;

public class AdManager {
    private static final AdManager instance = new AdManager();

    public static AdManager get() {
        return instance;
    }

    public AdManager manage() {
        return this;
    }

    /**
     * Has no ad to show, so it tells the listener so, as a network with no ad does
     */
    public void showInterstitialAd(InterstitialListener listener) {
        listener.OnError("no ad available");
    }
}

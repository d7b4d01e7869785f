// Stand-in for the com.wineberryhalley.mna ad library: no ad network behind it.
package com.wineberryhalley.mna.base;

/**
 * Told what became of an interstitial
 */
public class InterstitialListener {

    public void OnError(String message) {
    }

    public void OnDismissed() {
    }
}

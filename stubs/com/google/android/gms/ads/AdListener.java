// Stand-in of Google Mobile Ads (not served by any registry): the callback the app overrides.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}

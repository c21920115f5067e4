// Stand-in of Google Mobile Ads (not served by any registry): a request carries nothing, since no
// ad network is asked.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}

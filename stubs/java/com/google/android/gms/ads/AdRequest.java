// Stand-in for the Google Mobile Ads SDK's AdRequest: a request for an ad (it carries nothing
// here, since the stand-in serves no ads).
package com.google.android.gms.ads;

public final class AdRequest {
    /** The error code of a request for which no ad was served. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {
        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}

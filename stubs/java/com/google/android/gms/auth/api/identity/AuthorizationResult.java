// Stand-in for Play services' AuthorizationResult: the outcome of an authorization. From the
// stand-in it is always a grant: an access token and no PendingIntent (no consent screen to show).
package com.google.android.gms.auth.api.identity;

import android.app.PendingIntent;

public final class AuthorizationResult {
    private final String accessToken;
    private final PendingIntent pendingIntent;

    AuthorizationResult(String accessToken, PendingIntent pendingIntent) {
        this.accessToken = accessToken;
        this.pendingIntent = pendingIntent;
    }

    public String getAccessToken() {
        return accessToken;
    }

    /** The consent screen to show before the grant; null when nothing needs showing. */
    public PendingIntent getPendingIntent() {
        return pendingIntent;
    }
}

// Stand-in for Play services' Identity (Play services can't be had here). Its authorization
// client grants every request at once, with no consent screen: the Task succeeds with an
// AuthorizationResult whose access token is "local-token" and whose PendingIntent is null.
// The token is meant for the local Drive server (stubs.drive.LocalDriveServer), which accepts
// any bearer token.
package com.google.android.gms.auth.api.identity;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class Identity {
    /** The access token every grant from this stand-in carries. */
    private static final String LOCAL_ACCESS_TOKEN = "local-token";

    private Identity() {
    }

    public static AuthorizationClient getAuthorizationClient(Context context) {
        return new LocalAuthorizationClient();
    }

    private static final class LocalAuthorizationClient implements AuthorizationClient {
        @Override
        public Task<AuthorizationResult> authorize(AuthorizationRequest authorizationRequest) {
            if (authorizationRequest == null) {
                throw new NullPointerException("authorizationRequest cannot be null");
            }
            return Tasks.forResult(new AuthorizationResult(LOCAL_ACCESS_TOKEN, null));
        }

        /**
         * The stand-in never shows a consent screen, so a result Intent only comes from a test;
         * the grant it stands for is the same one authorize gives.
         */
        @Override
        public AuthorizationResult getAuthorizationResultFromIntent(Intent data) throws ApiException {
            if (data == null) {
                throw new ApiException(new Status(8, "No authorization result in a null Intent."));
            }
            return new AuthorizationResult(LOCAL_ACCESS_TOKEN, null);
        }
    }
}

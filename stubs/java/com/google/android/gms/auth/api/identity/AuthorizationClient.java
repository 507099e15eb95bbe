// Stand-in for Play services' AuthorizationClient: asks for OAuth scopes on the user's behalf.
// Identity.getAuthorizationClient gives the stand-in's own client, which grants every request.
package com.google.android.gms.auth.api.identity;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public interface AuthorizationClient {

    Task<AuthorizationResult> authorize(AuthorizationRequest authorizationRequest);

    AuthorizationResult getAuthorizationResultFromIntent(Intent data) throws ApiException;
}

// Stand-in for Play services' AuthorizationRequest: the OAuth scopes an app asks the user to
// grant, for AuthorizationClient.authorize.
package com.google.android.gms.auth.api.identity;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps only the scopes, and gives no way to read them; the library's getRequestedScopes, and its
 * builder's requestOfflineAccess and setAccount, are absent here.
 */
public final class AuthorizationRequest {
    private final List<Scope> requestedScopes;

    private AuthorizationRequest(List<Scope> requestedScopes) {
        this.requestedScopes = requestedScopes;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private List<Scope> requestedScopes;

        private Builder() {
        }

        public Builder setRequestedScopes(List<Scope> requestedScopes) {
            if (requestedScopes == null || requestedScopes.isEmpty()) {
                throw new IllegalArgumentException("requestedScopes cannot be null or empty");
            }
            this.requestedScopes = requestedScopes;
            return this;
        }

        public AuthorizationRequest build() {
            if (requestedScopes == null) {
                throw new IllegalArgumentException("requestedScopes cannot be null or empty");
            }
            return new AuthorizationRequest(Collections.unmodifiableList(new ArrayList<>(requestedScopes)));
        }
    }
}

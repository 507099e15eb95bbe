// Stand-in for Play services' ApiException: a call to a Play services API failed with a Status.
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    public ApiException(Status status) {
        super(status.getStatusCode() + ": " + (status.getStatusMessage() != null ? status.getStatusMessage() : ""));
    }
}

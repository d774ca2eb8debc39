/*
 * Stand-in for Play services' ApiException: carries the failed call's status code.
 */
package com.google.android.gms.common.api;

public final class ApiException extends Exception {
    private final int statusCode;

    public ApiException(int statusCode) {
        super(String.valueOf(statusCode));
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}

/*
 * STAND-IN for Google Play's billing result (see IabHelper): a response code, 0 for success, and
 * a message.
 */
package com.solsavio.homeinspectionlistfrgoog.googleiap;

public class IabResult {
    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    public String toString() {
        return "IabResult: " + message + " (response " + response + ")";
    }
}

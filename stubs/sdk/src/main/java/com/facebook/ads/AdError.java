/*
 * Stand-in for the Facebook Audience Network SDK's AdError (com.facebook.ads), not the SDK
 * itself: the one error the stand-ins report is "no fill", for a load that asks for no ads.
 */
package com.facebook.ads;

public class AdError {
    public static final AdError NO_FILL = new AdError(1001, "No fill");

    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}

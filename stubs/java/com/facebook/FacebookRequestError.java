/*
 * Stand-in for the Facebook SDK that lets the app's code run here, with no network: only the
 * members the app calls.
 */
package com.facebook;

public class FacebookRequestError {

	private final String mErrorType;
	private final String mErrorMessage;

	FacebookRequestError(String errorType, String errorMessage) {
		mErrorType = errorType;
		mErrorMessage = errorMessage;
	}

	public String getErrorType() {
		return mErrorType;
	}

	public String getErrorMessage() {
		return mErrorMessage;
	}
}

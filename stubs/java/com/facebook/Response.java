/*
 * Stand-in for the Facebook SDK that lets the app's code run here, with no network: only the
 * members the app calls.
 */
package com.facebook;

public class Response {

	private final Request mRequest;
	private final FacebookRequestError mError;

	Response(Request request, FacebookRequestError error) {
		mRequest = request;
		mError = error;
	}

	public FacebookRequestError getError() {
		return mError;
	}

	public Request getRequest() {
		return mRequest;
	}
}

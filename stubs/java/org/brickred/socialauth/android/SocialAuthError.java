/*
 * Stand-in for socialauth-android that lets the app's code run here, with no network: only the
 * members the app calls.
 */
package org.brickred.socialauth.android;

public class SocialAuthError extends Exception {

	private static final long serialVersionUID = 1L;

	public SocialAuthError(String message, Exception cause) {
		super(message, cause);
	}
}

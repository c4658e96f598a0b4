/*
 * Stand-in for socialauth-android that lets the app's code run here, with no network: only the
 * members the app calls.
 */
package org.brickred.socialauth.android;

public interface SocialAuthListener<T> {
	void onExecute(String provider, T t);

	void onError(SocialAuthError error);
}

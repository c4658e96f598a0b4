/*
 * Stand-in for socialauth-android that lets the app's code run here, with no network: only the
 * members the app calls.
 */
package org.brickred.socialauth.android;

import android.os.Bundle;

public interface DialogListener {
	void onComplete(Bundle values);

	void onError(SocialAuthError error);

	void onCancel();

	void onBack();
}

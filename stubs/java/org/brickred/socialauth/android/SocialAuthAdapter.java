/*
 * Stand-in for socialauth-android that lets the app's code run here, with no network: only the
 * members the app calls.
 */
package org.brickred.socialauth.android;

import android.content.Context;
import android.os.Bundle;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Signs in to a provider at once and keeps what is posted in timeline.
 */
public class SocialAuthAdapter {

	public enum Provider {
		FACEBOOK, TWITTER
	}

	/** The statuses and stories posted, in order. */
	public static final List<String> timeline = new ArrayList<String>();

	private final DialogListener mListener;
	private Provider mProvider;

	public SocialAuthAdapter(DialogListener listener) {
		mListener = listener;
	}

	/**
	 * Unlike the library, which opens a sign-in dialog and talks to the provider, this stub calls
	 * onComplete at once.
	 */
	public void authorize(Context context, Provider provider) {
		mProvider = provider;
		Bundle values = new Bundle();
		values.putString("provider", providerName());
		mListener.onComplete(values);
	}

	public void updateStatus(String message,
			SocialAuthListener<Integer> listener, boolean shareOption) {
		post(message, listener);
	}

	public void updateStory(String message, String name, String caption,
			String description, String link, String picture,
			SocialAuthListener<Integer> listener)
			throws UnsupportedEncodingException {
		// Only message and link reach the timeline; the other story fields are dropped.
		post(message + " " + link, listener);
	}

	/**
	 * Nothing goes over the network: the text is stored and onExecute gets 200 at once.
	 */
	private void post(String text, SocialAuthListener<Integer> listener) {
		if (mProvider == null) {
			listener.onError(new SocialAuthError("Not signed in", null));
			return;
		}
		timeline.add(text);
		listener.onExecute(providerName(), 200);
	}

	private String providerName() {
		return mProvider.name().toLowerCase(Locale.US);
	}
}

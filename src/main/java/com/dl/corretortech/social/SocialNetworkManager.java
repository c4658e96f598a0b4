/*
 * Keeps one manager per application context, rebuilding it when getInstance sees a different
 * application context. The Facebook handler is created on first request and kept after that.
 * Activities attach themselves so that the handler has an Activity for login, and they forward
 * their activity results here.
 */
package com.dl.corretortech.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * One per application: keeps the application context and makes the Facebook handler once. A new
 * Application (as a test host makes for each test) gets a new manager.
 */
public class SocialNetworkManager {

	private static SocialNetworkManager sInstance;

	public static synchronized SocialNetworkManager getInstance(Context context) {
		Context application = context.getApplicationContext();
		// An identity comparison: only the same application object reuses the existing manager.
		if (sInstance == null || sInstance.mContext != application) {
			sInstance = new SocialNetworkManager(application);
		}
		return sInstance;
	}

	private final Context mContext;
	private FacebookSocialNetworkHandler mFacebookHandler;

	private SocialNetworkManager(Context context) {
		mContext = context;
	}

	public synchronized FacebookSocialNetworkHandler getFacebookSocialNetworkHandler() {
		if (mFacebookHandler == null) {
			// Built on first request, with the application context until an Activity is attached.
			mFacebookHandler = new FacebookSocialNetworkHandler(mContext);
		}
		return mFacebookHandler;
	}

	/**
	 * The handler's login needs an Activity as its context.
	 */
	public void setAttachedActivity(Activity activity) {
		// Creates the handler if it does not exist yet, and the shared handler then keeps this
		// activity until another one is attached.
		getFacebookSocialNetworkHandler().mContext = activity;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Before any handler exists the result is dropped, and no handler is created for it.
		if (mFacebookHandler != null) {
			mFacebookHandler.onActivityResult(requestCode, resultCode, data);
		}
	}
}

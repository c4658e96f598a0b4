/*
 * Holds what every social network handler shares: a context, an id, a name, and the listeners for
 * login, logout and publishing. The base versions of login, logout and publishText only store the
 * listener they are given and return whether one was supplied; the user queries are left to
 * subclasses.
 */
package com.dl.corretortech.social;

import android.content.Context;
import android.content.Intent;

/**
 * Base of a social network handler. Each default listener does nothing until one is set, so the
 * session callbacks never meet null.
 */
public abstract class CommonSocialNetworkHandler {

	/**
	 * One shared instance is the default for all three listener fields, which compiles only
	 * because its type is assignable to each of the three listener types.
	 */
	private static final OnSocialStatusChangeListener NO_LISTENER = new OnSocialStatusChangeListener() {
		@Override
		public void onError(CommonSocialNetworkHandler socialHandler,
				String errorType, String errorMsg) {
		}

		@Override
		public void onLoginCompleted(CommonSocialNetworkHandler socialHandler) {
		}

		@Override
		public void onLogoffCompleted(CommonSocialNetworkHandler socialHandler) {
		}

		@Override
		public void onPublishCompleted(CommonSocialNetworkHandler socialHandler) {
		}

		@Override
		public void onActionCompleted(CommonSocialNetworkHandler socialHandler) {
		}
	};

	/**
	 * Not final: SocialNetworkManager.setAttachedActivity replaces it with an Activity.
	 */
	protected Context mContext;
	protected final int mId;
	protected final String mName;

	protected OnSocialLoginListener mDefaultSocialLoginListener = NO_LISTENER;
	protected OnSocialLogoutListener mDefaultSocialLogoutListener = NO_LISTENER;
	protected OnSocialPublishListener mDefaultSocialPublishListener = NO_LISTENER;

	public CommonSocialNetworkHandler(Context context, int id, String name) {
		mContext = context;
		mId = id;
		mName = name;
	}

	/**
	 * Keeps listener for the login's outcome. Returns false, keeping nothing, when it is null.
	 */
	public boolean login(OnSocialLoginListener listener) {
		// A null listener is refused, so these methods never set the field to null.
		if (listener == null)
			return false;

		mDefaultSocialLoginListener = listener;
		return true;
	}

	public boolean logout(OnSocialLogoutListener listener) {
		if (listener == null)
			return false;

		mDefaultSocialLogoutListener = listener;
		return true;
	}

	public boolean publishText(String message, OnSocialPublishListener listener) {
		if (listener == null)
			return false;

		mDefaultSocialPublishListener = listener;
		return true;
	}

	/**
	 * Does nothing by default; handlers whose sign-in returns results through an Activity override
	 * it.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public abstract boolean isLoggedIn();

	public abstract String getUserID();

	public abstract String getUserName();

	public abstract String getUserProfileURL();
}

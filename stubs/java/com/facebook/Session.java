/*
 * Stand-in for the Facebook SDK that lets the app's code run here, with no network: only the
 * members the app calls.
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * A session with the stand-in sign-in service. Opening signs in the stand-in account: the service
 * answers later, on the main looper, as the real one does.
 */
public class Session {

	public static final String ACCOUNT_ID = "100000000000001";
	public static final String ACCOUNT_NAME = "Stand-in User";
	private static final String TOKEN_KEY = "StandInAccessToken";

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class Builder {
		private final Context mContext;
		private SharedPreferencesTokenCachingStrategy mTokenCache;

		public Builder(Context context) {
			mContext = context;
		}

		public Builder setTokenCachingStrategy(
				SharedPreferencesTokenCachingStrategy tokenCache) {
			mTokenCache = tokenCache;
			return this;
		}

		/** The stand-in service takes any application id. */
		public Builder setApplicationId(String applicationId) {
			return this;
		}

		public Session build() {
			return new Session(mTokenCache != null ? mTokenCache
					: new SharedPreferencesTokenCachingStrategy(mContext));
		}
	}

	public static class NewPermissionsRequest {
		private final List<String> mPermissions;

		public NewPermissionsRequest(Activity activity, String... permissions) {
			mPermissions = new ArrayList<String>();
			Collections.addAll(mPermissions, permissions);
		}
	}

	/** The stand-in shows no login screen, so the behaviour and request code are not used. */
	public static class OpenRequest {
		public OpenRequest(Activity activity) {
		}

		public OpenRequest setLoginBehavior(SessionLoginBehavior loginBehavior) {
			return this;
		}

		public OpenRequest setRequestCode(int requestCode) {
			return this;
		}
	}

	private final SharedPreferencesTokenCachingStrategy mTokenCache;
	private final List<StatusCallback> mCallbacks = new ArrayList<StatusCallback>();
	private final List<String> mPermissions = new ArrayList<String>();
	private SessionState mState = SessionState.CREATED;
	private String mAccessToken;

	private Session(SharedPreferencesTokenCachingStrategy tokenCache) {
		mTokenCache = tokenCache;
	}

	public void addCallback(StatusCallback callback) {
		mCallbacks.add(callback);
	}

	public boolean isOpened() {
		return mState.isOpened();
	}

	public List<String> getPermissions() {
		return Collections.unmodifiableList(new ArrayList<String>(mPermissions));
	}

	public String getAccessToken() {
		return mAccessToken;
	}

	/** The stand-in account grants every permission asked for. */
	public void requestNewPublishPermissions(NewPermissionsRequest request) {
		// Permissions are added at once and never refused, whereas the real SDK asks the user
		// through a login activity and reports the change later.
		for (String permission : request.mPermissions) {
			if (!mPermissions.contains(permission))
				mPermissions.add(permission);
		}
	}

	/**
	 * No login activity is started and the request is ignored. After one main-looper turn the
	 * session opens with a random UUID as its token, unless its state has left OPENING by then, as
	 * after closeAndClearTokenInformation.
	 */
	public void openForRead(OpenRequest request) {
		setState(SessionState.OPENING);

		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (mState != SessionState.OPENING)
					return;

				mAccessToken = UUID.randomUUID().toString();
				Bundle cache = mTokenCache.load();
				cache.putString(TOKEN_KEY, mAccessToken);
				mTokenCache.save(cache);
				setState(SessionState.OPENED);
			}
		});
	}

	/** No login activity is ever started, so no result belongs to this session. */
	public boolean onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {
		return false;
	}

	public void closeAndClearTokenInformation() {
		mAccessToken = null;
		mPermissions.clear();
		mTokenCache.clear();
		setState(SessionState.CLOSED);
	}

	private void setState(SessionState state) {
		mState = state;
		for (StatusCallback callback : new ArrayList<StatusCallback>(mCallbacks)) {
			callback.call(this, state, null);
		}
	}
}

/*
 * Drives a Facebook SDK Session to log in, log out, fetch the current user and post to that user's
 * feed. Results go out through the inherited default listener fields rather than return values.
 * Login builds a Session backed by a shared-preferences token cache, registers
 * mSessionStatusCallback and opens it for read. When the session reports opened, the callback
 * fetches the "me" user, caches its id and name, and signals login completion. mIsLogging blocks
 * overlapping logins until a fetch, close or error clears it.
 */
package com.dl.corretortech.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionLoginBehavior;
import com.facebook.SessionState;
import com.facebook.SharedPreferencesTokenCachingStrategy;
import com.facebook.model.GraphUser;

import java.util.List;

import junit.framework.Assert;

public class FacebookSocialNetworkHandler extends CommonSocialNetworkHandler {

	/**
	 * These three keys are stored in the same Bundle as the session token, so they persist and are
	 * cleared together with it.
	 */
	private static final String CACHE_USER_ID_KEY = "FacebookUserId";
	private static final String CACHE_USER_NAME_KEY = "FacebookUserName";
	private static final String CACHE_USER_PROFILE_URL = "FacebookProfileURL";
	public static final String FACEBOOK_PROFILE_ICON_FORMAT = "http://graph.facebook.com/%s/picture";
	public static final String FACEBOOK_SHARE_URL_FORMAT = "http://www.facebook.com/sharer.php?s=100&p[title]=%s&p[url]=%s";

	private static final String LOG_TAG = "social_facebook";
	private static FacebookSocialNetworkHandler sInstance;

	/**
	 * Read only when _login builds a new Session, so setFacebookAppId must run before the first
	 * login.
	 */
	private String FACEBOOK_APP_ID = "YOUR_FACEBOOK_APP_ID";

	/**
	 * The context is cast to Activity on every call, so a non-Activity context throws
	 * ClassCastException.
	 */
	public static FacebookSocialNetworkHandler getInstance(Context context) {
		if (sInstance == null) {
			sInstance = SocialNetworkManager.getInstance(context)
					.getFacebookSocialNetworkHandler();
		}
		// Runs on every call, not just the first, so the latest caller becomes the attached
		// activity.
		SocialNetworkManager.getInstance(context).setAttachedActivity(((Activity) context));
		return sInstance;
	}

	/**
	 * Stays null until the first _login made with an Activity context.
	 */
	private Session mSession;
	private String mUserID;
	private String mUserName;
	/**
	 * Set when a login starts and cleared by fetchMe, by a closed session or by an early error, so
	 * a second login in between is rejected.
	 */
	private boolean mIsLogging = false;
	private SharedPreferencesTokenCachingStrategy mTokenCache;

	public FacebookSocialNetworkHandler(Context context) {
		super(context, 1, "Facebook");

		// Any newly constructed handler replaces the cached singleton.
		sInstance = this;

		// Must run before any getter, because it restores the cached user id and name.
		initTokenStorage();
		initUI();
	}

	private void initUI() {
	}

	public void setFacebookAppId(String appId) {
		FACEBOOK_APP_ID = appId;
	}

	public boolean isSessionActive() {
		return (mSession != null && mSession.isOpened());
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Forwards the login dialog's result to the session so it can finish opening; nothing
		// happens before a session exists.
		if (mSession != null) {
			mSession.onActivityResult((Activity) mContext, requestCode,
					resultCode, data);
		}

	}

	@Override
	public boolean isLoggedIn() {
		return isSessionActive();
	}

	@Override
	public boolean login(OnSocialLoginListener listener) {
		return login(listener, null);
	}

	public boolean login(OnSocialLoginListener listener, String[] permissions) {
		// Returns false without starting a login when the base class refuses the listener.
		if (super.login(listener) == false)
			return false;

		return _login(SessionLoginBehavior.SUPPRESS_SSO, permissions);
	}

	@Override
	public boolean logout(OnSocialLogoutListener listener) {
		if (super.logout(listener) == false)
			return false;

		// Returns true only when an open session was closed; the close then reaches
		// mSessionStatusCallback, which clears the cache and notifies the listeners.
		if (isSessionActive()) {
			mSession.closeAndClearTokenInformation();
			return true;
		}

		return false;
	}

	public boolean publishStory(final String message, final String name,
			final String url, OnSocialPublishListener listener) {
		// A true return only means a login was started. The post's outcome arrives later through
		// mDefaultSocialPublishListener.
		if (super.publishText(message, listener) == false)
			return false;

		// Missing entries are requested by applyPermission as publish permissions before the post.
		final String[] PERMISSIONS = new String[] { "user_status",
				"publish_actions" };

		login(new OnSocialLoginListener() {

			@Override
			public void onError(
					CommonSocialNetworkHandler socialHandler, String errorType,
					String errorMsg) {
				FacebookSocialNetworkHandler.this.mDefaultSocialPublishListener
						.onError(socialHandler, errorType, errorMsg);
			}

			@Override
			public void onLoginCompleted(
					CommonSocialNetworkHandler socialHandler) {

				Bundle postParams = new Bundle();
				postParams.putString("message", message);
				postParams.putString("link", url);
				postParams.putString("name", name);

				Request.Callback callback = new Request.Callback() {
					public void onCompleted(Response response) {
						FacebookRequestError error = response.getError();
						if (error == null) {
							FacebookSocialNetworkHandler.this.mDefaultSocialPublishListener
									.onPublishCompleted(FacebookSocialNetworkHandler.this);
						} else {
							FacebookSocialNetworkHandler.this.mDefaultSocialPublishListener
									.onError(
											FacebookSocialNetworkHandler.this,
											error.getErrorType(),
											error.getErrorMessage());
						}
					}
				};

				// The login listener fires only after a session exists, so this holds on the
				// normal path.
				Assert.assertTrue(mSession != null);

				Request request = new Request(mSession, "me/feed", postParams,
						HttpMethod.POST, callback);

				// Runs off the calling thread. The callback reports the FacebookRequestError's
				// type and message, or completion when there is no error.
				request.executeAsync();
			}
		}, PERMISSIONS);

		return true;
	}

	public String getAccessToken() {
		// Stays null whenever no open session exists.
		String accessToken = null;
		if (isLoggedIn()) {
			Assert.assertTrue(mSession != null);
			Assert.assertTrue(mSession.isOpened());

			accessToken = mSession.getAccessToken();
		}

		return accessToken;
	}

	@Override
	public String getUserID() {
		return mUserID;
	}

	@Override
	public String getUserName() {
		return mUserName;
	}

	@Override
	public String getUserProfileURL() {
		// With no cached id, String.format writes the text "null" in place of the id.
		return String.format(FACEBOOK_PROFILE_ICON_FORMAT, getUserID());
	}

	private Session.StatusCallback mSessionStatusCallback = new Session.StatusCallback() {

		public void call(Session session, SessionState state,
				Exception exception) {
			// Events from a session other than mSession only reset the flag and are otherwise
			// ignored.
			if (session != mSession) {
				mIsLogging = false;
			} else {
				if (state.isOpened()) {

					// fetchMe clears mIsLogging and reports the login's outcome once the user
					// request returns.
					fetchMe(new OnSocialActionCompletedListener() {

						@Override
						public void onError(
								CommonSocialNetworkHandler socialHandler,
								String errorType, String errorMsg) {
							FacebookSocialNetworkHandler.this.mDefaultSocialLoginListener
									.onError(socialHandler, errorType, errorMsg);
						}

						@Override
						public void onActionCompleted(
								CommonSocialNetworkHandler socialHandler) {
							FacebookSocialNetworkHandler.this.mDefaultSocialLoginListener
									.onLoginCompleted(socialHandler);
						}
					});
				} else if (state.isClosed()) {
					// Wipes the token and cached user, then re-reads the cache so mUserID and
					// mUserName follow it.
					clear();

					mIsLogging = false;
					// A close fires both the login error and the logoff callbacks, so each
					// listener sees it.
					FacebookSocialNetworkHandler.this.mDefaultSocialLoginListener
							.onError(
									FacebookSocialNetworkHandler.this,
									state != null ? state.name() : "",
									state != null ? state.toString() : "");

					FacebookSocialNetworkHandler.this.mDefaultSocialLogoutListener
							.onLogoffCompleted(FacebookSocialNetworkHandler.this);
				}
			}
		}
	};

	private void applyPermission(String[] permissions) {
		// apply permission
		Assert.assertTrue(mSession != null);

		List<String> activePermissions = mSession.getPermissions();
		// Example: granted [user_status] and requested [user_status, publish_actions] is not a
		// subset, so a request is made; null permissions requests nothing.
		if (isSubsetOf(permissions, activePermissions) == false) {
			Assert.assertTrue(mContext instanceof Activity);
			Session.NewPermissionsRequest permissionsRequest = new Session.NewPermissionsRequest(
					(Activity) mContext, permissions);
			mSession.requestNewPublishPermissions(permissionsRequest);
		}
	}

	private boolean _login(SessionLoginBehavior loginBehavior,
			String[] permissions) {

		// A second login while one is pending is reported as an error and returns false.
		if (mIsLogging) {
			Log.d(LOG_TAG, "Still on the logging");
			mDefaultSocialLoginListener.onError(this, "Concurrent Logging",
					"Still on the logging");
		} else {
			mIsLogging = true;

			// An open session needs no dialog: it only adds permissions and fetches the user if
			// either cached field is missing.
			if (isSessionActive()) {
				applyPermission(permissions);

				// fetch userID if neccessary!!
				if (mUserName == null || mUserID == null) {
					fetchMe(new OnSocialActionCompletedListener() {
						@Override
						public void onError(
								CommonSocialNetworkHandler socialHandler,
								String errorType, String errorMsg) {
							FacebookSocialNetworkHandler.this.mDefaultSocialLoginListener
									.onError(socialHandler, errorType, errorMsg);
						}

						@Override
						public void onActionCompleted(
								CommonSocialNetworkHandler socialHandler) {
							FacebookSocialNetworkHandler.this.mDefaultSocialLoginListener
									.onLoginCompleted(socialHandler);
						}
					});
				} else {
					mIsLogging = false;
					mDefaultSocialLoginListener.onLoginCompleted(this);
				}
				return true;
			} else if (!(mContext instanceof Activity)) {
				Log.e(LOG_TAG,
						"Activity should be attached before calling facebook api");
				mIsLogging = false;

				mDefaultSocialLoginListener
						.onError(this, "Context is not activity",
								"Activity should be attached before calling facebook api");
			} else {

				mSession = new Session.Builder(mContext).setTokenCachingStrategy(
						mTokenCache).setApplicationId(
						FACEBOOK_APP_ID).build();

				// The callback is added before opening so the opened state reaches fetchMe.
				mSession.addCallback(mSessionStatusCallback);

				applyPermission(permissions);

				Session.OpenRequest openRequest = new Session.OpenRequest(
						(Activity) mContext);

				openRequest.setLoginBehavior(SessionLoginBehavior.SUPPRESS_SSO);
				openRequest.setRequestCode(64206);
				// Returns at once; completion comes through mSessionStatusCallback after
				// onActivityResult forwards the dialog result.
				mSession.openForRead(openRequest);

				return true;
			}
		}

		return false;
	}

	private boolean isSubsetOf(String[] subset, List<String> superset) {
		// A null subset counts as contained and a null superset contains nothing; otherwise every
		// entry must be present.
		if (subset == null)
			return true;

		if (superset == null)
			return false;

		for (String string : subset) {
			if (superset.contains(string) == false) {
				return false;
			}
		}

		return true;
	}

	private void fetchMe(final OnSocialActionCompletedListener listener) {
		if (isSessionActive()) {
			// Every reply clears mIsLogging. Replies for a session that is no longer mSession are
			// dropped without notifying. A null response reports an error with null type and
			// message.
			Assert.assertTrue(mSession != null);

			Request request = Request.newMeRequest(mSession,
					new Request.GraphUserCallback() {

						@Override
						public void onCompleted(GraphUser me, Response response) {

							mIsLogging = false;

							if (response != null) {
								if (response.getRequest().getSession() == mSession) {
									update(me);

									if (listener != null) {
										listener
												.onActionCompleted(FacebookSocialNetworkHandler.this);
									}
								}
							} else {
								if (listener != null) {
									listener.onError(
											FacebookSocialNetworkHandler.this,
											null, null);
								}
							}
						}
					});
			request.executeAsync();
		} else {
			mIsLogging = false;
			// Unlike the request path, this calls the listener without a null check, so callers
			// must pass one.
			listener.onError(this, null, null);
		}
	}

	// Token cache
	private void initTokenStorage() {
		// Restores the cached user right away so getters work before any login.
		mTokenCache = new SharedPreferencesTokenCachingStrategy(mContext);

		restore();
	}

	private void update(GraphUser user) {
		// A null user leaves the previous id and name in place.
		if (user != null) {
			mUserID = user.getId();
			mUserName = user.getName();

			// Loads the whole bundle and saves it back, so the token entries survive alongside the
			// added user fields.
			Bundle userInfo = mTokenCache.load();
			userInfo.putString(CACHE_USER_ID_KEY, mUserID);
			userInfo.putString(CACHE_USER_NAME_KEY, mUserName);
			userInfo.putString(CACHE_USER_PROFILE_URL,
					String.format(FACEBOOK_PROFILE_ICON_FORMAT, mUserID));

			mTokenCache.save(userInfo);
		}
	}

	private void clear() {
		// Removes token and user entries alike; restore then re-reads the cleared cache into the
		// fields.
		mTokenCache.clear();

		restore();
	}

	private void restore() {
		Bundle userInfo = mTokenCache.load();

		// Keys absent from the bundle leave these fields null, which makes _login fetch the user
		// again.
		mUserID = userInfo.getString(CACHE_USER_ID_KEY);
		mUserName = userInfo.getString(CACHE_USER_NAME_KEY);
	}
}

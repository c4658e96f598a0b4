/*
 * Stand-in for the Facebook SDK that lets the app's code run here, with no network: only the
 * members the app calls.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.List;

/**
 * A Graph API request to the stand-in service, which knows "me" (the signed-in stand-in account)
 * and POSTs to "me/feed" (kept in feed). It answers later, on the main looper.
 */
public class Request {

	/** The stories posted to "me/feed": their "message", "link" and "name". */
	public static final List<Bundle> feed = new ArrayList<Bundle>();

	public interface Callback {
		void onCompleted(Response response);
	}

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	private static final GraphUser ACCOUNT = new GraphUser() {
		public String getId() {
			return Session.ACCOUNT_ID;
		}

		public String getName() {
			return Session.ACCOUNT_NAME;
		}
	};

	private final Session mSession;
	private final String mGraphPath;
	private final Bundle mParameters;
	private final HttpMethod mHttpMethod;
	private final Callback mCallback;

	public Request(Session session, String graphPath, Bundle parameters,
			HttpMethod httpMethod, Callback callback) {
		mSession = session;
		mGraphPath = graphPath;
		mParameters = parameters != null ? new Bundle(parameters) : new Bundle();
		mHttpMethod = httpMethod != null ? httpMethod : HttpMethod.GET;
		mCallback = callback;
	}

	public static Request newMeRequest(Session session,
			final GraphUserCallback callback) {
		return new Request(session, "me", null, HttpMethod.GET, new Callback() {
			public void onCompleted(Response response) {
				if (callback != null)
					callback.onCompleted(response.getError() == null ? ACCOUNT
							: null, response);
			}
		});
	}

	public Session getSession() {
		return mSession;
	}

	/**
	 * This stub returns nothing and needs no network, whereas the real SDK's executeAsync returns
	 * a RequestAsyncTask and sends the request on another thread.
	 */
	public void executeAsync() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				Response response = new Response(Request.this, answer());
				if (mCallback != null)
					mCallback.onCompleted(response);
			}
		});
	}

	private FacebookRequestError answer() {
		if (mSession == null || !mSession.isOpened())
			return new FacebookRequestError("OAuthException",
					"The session is not open");

		if (mHttpMethod == HttpMethod.GET && "me".equals(mGraphPath))
			return null;

		if (mHttpMethod == HttpMethod.POST && "me/feed".equals(mGraphPath)) {
			if (!mSession.getPermissions().contains("publish_actions"))
				return new FacebookRequestError("OAuthException",
						"publish_actions was not granted");
			feed.add(mParameters);
			return null;
		}

		// Any request other than GET "me" or POST "me/feed" gets this error here, while the real
		// Graph API serves many more paths.
		return new FacebookRequestError("GraphMethodException",
				"Unsupported request: " + mHttpMethod + " " + mGraphPath);
	}
}

/*
 * Tests FacebookSocialNetworkHandler with the SDK classes in stubs. It checks that login, which
 * completes on the main looper, caches the user in a way that new handler instances can see, and
 * that logout clears it. It also checks that a second login started while the first is still
 * pending is refused with an error.
 */
package com.dl.corretortech.social;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.facebook.Session;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FacebookSocialNetworkHandlerTest {

	private final List<String> mEvents = new ArrayList<String>();
	private final OnSocialStatusChangeListener mListener = new OnSocialStatusChangeListener() {
		public void onError(CommonSocialNetworkHandler h, String type, String msg) {
			// Only the error type is recorded, which is what the concurrent-login test compares.
			mEvents.add(type);
		}
		public void onLoginCompleted(CommonSocialNetworkHandler h) {
			mEvents.add("login");
		}
		public void onLogoffCompleted(CommonSocialNetworkHandler h) {
			mEvents.add("logout");
		}
		public void onPublishCompleted(CommonSocialNetworkHandler h) {
		}
		public void onActionCompleted(CommonSocialNetworkHandler h) {
		}
	};
	private Activity mActivity;
	private FacebookSocialNetworkHandler mHandler;

	@Before
	public void setUp() {
		mActivity = Robolectric.setupActivity(Activity.class);
		mHandler = FacebookSocialNetworkHandler.getInstance(mActivity);
		// getInstance must return the same handler that SocialNetworkManager holds.
		assertSame(mHandler, SocialNetworkManager.getInstance(mActivity).getFacebookSocialNetworkHandler());
		// Logging out first, then running the looper and clearing the events, makes every test
		// start signed out with an empty event list, whatever the shared handler held before.
		mHandler.logout(mListener);
		idle();
		mEvents.clear();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void loginCachesTheUserAndLogoutClearsIt() {
		assertTrue(mHandler.login(mListener));
		idle();
		assertEquals(Arrays.asList("login"), mEvents);
		assertTrue(mHandler.isLoggedIn());
		assertNotNull(mHandler.getAccessToken());
		assertEquals(Session.ACCOUNT_ID, mHandler.getUserID());
		assertEquals(Session.ACCOUNT_NAME, mHandler.getUserName());
		// The profile URL is built from the account id.
		assertEquals("http://graph.facebook.com/" + Session.ACCOUNT_ID + "/picture",
				mHandler.getUserProfileURL());
		// A new handler on the same activity reports the same user, so the user is kept beyond the
		// handler instance.
		FacebookSocialNetworkHandler other = new FacebookSocialNetworkHandler(mActivity);
		assertEquals(Session.ACCOUNT_ID, other.getUserID());
		assertEquals(Session.ACCOUNT_NAME, other.getUserName());

		mHandler.logout(mListener);
		idle();
		assertTrue(mEvents.contains("logout"));
		assertFalse(mHandler.isLoggedIn());
		assertNull(mHandler.getAccessToken());
		assertNull(mHandler.getUserID());
		// After logout, a new handler also finds no user.
		assertNull(new FacebookSocialNetworkHandler(mActivity).getUserID());
	}

	@Test
	public void secondLoginWhileOneRunsIsRefused() {
		assertTrue(mHandler.login(mListener));
		// The refusal is reported at once, before the looper runs, as the error type "Concurrent
		// Logging". The first login still completes on the next idle.
		assertFalse(mHandler.login(mListener));
		assertEquals(Arrays.asList("Concurrent Logging"), mEvents);
		idle();
		assertTrue(mHandler.isLoggedIn());
	}
}

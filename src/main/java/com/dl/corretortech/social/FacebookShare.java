/*
 * Opens with no layout, reads the caption and link extras, and asks the Facebook handler to
 * publish them under the app's name. The activity stays open until the publish listener reports an
 * outcome; either outcome shows a toast and finishes. Results from any sign-in screen arrive in
 * onActivityResult and are sent on to the SocialNetworkManager.
 */
package com.dl.corretortech.social;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.dl.corretortech.R;

/**
 * Posts the extras "caption" and "link" to the user's Facebook feed, signing in first when needed,
 * says how it went, then finishes.
 */
public class FacebookShare extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A missing extra is passed on as null.
		String link = getIntent().getStringExtra("link");
		String caption = getIntent().getStringExtra("caption");

		FacebookSocialNetworkHandler handler = FacebookSocialNetworkHandler
				.getInstance(this);
		handler.publishStory(caption, getString(R.string.app_name), link,
				new OnSocialPublishListener() {

					@Override
					public void onPublishCompleted(
							CommonSocialNetworkHandler socialHandler) {
						Toast.makeText(FacebookShare.this,
								"This post has been shared on facebook",
								Toast.LENGTH_LONG).show();
						finish();
					}

					@Override
					public void onError(
							CommonSocialNetworkHandler socialHandler,
							String errorType, String errorMsg) {
						// Without a message no toast appears, but the activity still finishes.
						if (errorMsg != null) {
							Toast.makeText(FacebookShare.this, errorMsg,
									Toast.LENGTH_LONG).show();
						}
						finish();
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Without this forwarding the sign-in result would never reach the Facebook handler.
		SocialNetworkManager.getInstance(this).onActivityResult(requestCode,
				resultCode, data);
	}
}

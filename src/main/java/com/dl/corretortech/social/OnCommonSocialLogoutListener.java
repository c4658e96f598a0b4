/*
 * Logout listener that shows each non-null error message as a long Toast; subclasses supply only
 * onLogoffCompleted.
 */
package com.dl.corretortech.social;

import android.content.Context;
import android.widget.Toast;

public abstract class OnCommonSocialLogoutListener implements
		OnSocialLogoutListener {

	private Context mContext;

	public OnCommonSocialLogoutListener(Context context) {
		mContext = context;
	}

	@Override
	public void onError(CommonSocialNetworkHandler socialHandler,
			String errorType, String errorMsg) {

		// A null message shows nothing, so errors without text go unseen.
		if (errorMsg != null) {
			Toast.makeText(mContext, errorMsg, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public abstract void onLogoffCompleted(CommonSocialNetworkHandler socialHandler);

}

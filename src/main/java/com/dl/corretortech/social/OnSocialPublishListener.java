/*
 * Callback fired once a feed post request has returned without error.
 */
package com.dl.corretortech.social;

public interface OnSocialPublishListener extends OnSocialListener {
	void onPublishCompleted(CommonSocialNetworkHandler socialHandler);
}

/*
 * Callback fired once a session has closed and its cache was cleared.
 */
package com.dl.corretortech.social;

public interface OnSocialLogoutListener extends OnSocialListener {
	void onLogoffCompleted(CommonSocialNetworkHandler socialHandler);
}

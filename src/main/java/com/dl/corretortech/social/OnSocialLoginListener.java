/*
 * Callback fired once a login, including fetching the user, has finished.
 */
package com.dl.corretortech.social;

public interface OnSocialLoginListener extends OnSocialListener {
	void onLoginCompleted(CommonSocialNetworkHandler socialHandler);
}

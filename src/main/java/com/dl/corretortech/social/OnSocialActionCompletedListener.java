/*
 * Callback for a finished internal step, such as fetching the current user.
 */
package com.dl.corretortech.social;

public interface OnSocialActionCompletedListener extends OnSocialListener {
	void onActionCompleted(CommonSocialNetworkHandler socialHandler);
}

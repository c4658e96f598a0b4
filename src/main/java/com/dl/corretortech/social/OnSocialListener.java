/*
 * Shared error callback; type and message may both be null.
 */
package com.dl.corretortech.social;

public interface OnSocialListener {
	void onError(CommonSocialNetworkHandler socialHandler, String errorType, String errorMsg);
}

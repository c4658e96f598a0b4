/*
 * One object that implements every callback, passable as any listener type.
 */
package com.dl.corretortech.social;

public abstract class OnSocialStatusChangeListener implements
		OnSocialLoginListener, OnSocialLogoutListener, OnSocialPublishListener,
		OnSocialActionCompletedListener {
}

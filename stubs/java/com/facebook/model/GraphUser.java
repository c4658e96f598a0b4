/*
 * Stand-in for the Facebook SDK that lets the app's code run here, with no network: only the
 * members the app calls.
 */
package com.facebook.model;

public interface GraphUser {
	String getId();

	String getName();
}

/*
 * Reports whether the device has a usable network by asking the system ConnectivityManager for its
 * active network.
 */
package com.brinorio.android.essentials.networking;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Reachability {

    /**
     * True when the device has a connected network.
     */
    public static boolean isNetworkingAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network comes back as null, and that counts as unavailable, just as a network
        // that exists but is not connected does.
        return info != null && info.isConnected();
    }
}

/*
 * Checks network connectivity and sets view backgrounds.
 */
package com.wellario.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

public class DeviceUtil {

    public static boolean isConnectedToInternet(Context context) {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, and this counts as
        // offline.
        return network != null && network.isConnected();
    }

    public static void setBackground(View view, Drawable background) {
        view.setBackgroundDrawable(background);
    }
}

/*
 * Caches the last Captira info XML and its fetch time in the private "bail_bonds" preferences, and
 * rebuilds a CaptiraInfo from them on demand. refreshCaptiraInfo fetches and stores the data;
 * getCaptiraInfo only reads the cache, so it needs no network.
 */
package com.wellario.modules.bailbonds;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellario.modules.bailbonds.model.CaptiraInfo;

import java.io.IOException;

import javax.xml.xpath.XPathExpressionException;

public class BBUtils {

    public static CaptiraInfo getCaptiraInfo(Context context) {
        SharedPreferences prefs = getPreferences(context);
        try {
            // An empty cache gives "<info/>", which has no check-in and no courts, with an update
            // time of 0.
            return new CaptiraInfo(prefs.getString("captira_info", "<info/>"), prefs.getLong("captira_updated", 0));
        } catch (XPathExpressionException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void refreshCaptiraInfo(Context context) throws IOException, CaptiraApiException, XPathExpressionException {
        String xml = CaptiraApi.getInstance(context).getInfo();
        // Parses the reply only to check it: bad XML throws here, before the commit, so the cached
        // copy stays as it was.
        new CaptiraInfo(xml, 0);
        getPreferences(context).edit().putString("captira_info", xml).putLong("captira_updated", System.currentTimeMillis()).commit();
    }

    public static void clearCaptiraInfo(Context context) {
        // Removes every key in the file, osa_mode included, not just the cached info.
        getPreferences(context).edit().clear().commit();
    }

    public static boolean isOsaMode(Context context) {
        return getPreferences(context).getBoolean("osa_mode", false);
    }

    static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("bail_bonds", Context.MODE_PRIVATE);
    }
}

package com.wellario.modules.bailbonds;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellario.modules.bailbonds.model.CaptiraInfo;

import java.io.IOException;

import javax.xml.xpath.XPathExpressionException;

public class BBUtils {

    private static final String CAPTIRA_INFO = "captira_info";
    private static final String CAPTIRA_LAST_UPDATE = "captira_last_update";

    public static CaptiraInfo getCaptiraInfo(Context context) {
        SharedPreferences prefs = getPreferences(context);
        try {
            return new CaptiraInfo(prefs.getString(CAPTIRA_INFO, "<info/>"), prefs.getLong(CAPTIRA_LAST_UPDATE, 0));
        } catch (XPathExpressionException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void refreshCaptiraInfo(Context context) throws IOException, CaptiraApiException, XPathExpressionException {
        String xml = CaptiraApi.getInstance(context).getInfo();
        long now = System.currentTimeMillis();
        new CaptiraInfo(xml, now);
        getPreferences(context).edit().putString(CAPTIRA_INFO, xml).putLong(CAPTIRA_LAST_UPDATE, now).commit();
    }

    public static void clearCaptiraInfo(Context context) {
        getPreferences(context).edit().remove(CAPTIRA_INFO).remove(CAPTIRA_LAST_UPDATE).commit();
    }

    public static boolean isOsaMode(Context context) {
        return getPreferences(context).getBoolean("osa_mode", false);
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("bail_bonds", Context.MODE_PRIVATE);
    }
}

/*
 * Unregisters the device with the OSA server by posting an empty body to its unregister path; the
 * JSON reply's success flag must be true.
 */
package com.wellario.modules.bailbonds;

import android.content.Context;

import com.wellario.scapi.HttpResponseException;
import com.wellario.seattleclouds.R;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class OsaApi {

    private String mUrl;

    private OsaApi(Context context) {
        mUrl = context.getString(R.string.bail_bonds_osa_url);
    }

    public static OsaApi getInstance(Context context) {
        return new OsaApi(context);
    }

    public void unregisterDevice() throws IOException, HttpResponseException, JSONException, OsaApiException {
        // Reuses CaptiraApi.send, so a non-200 reply throws HttpResponseException directly rather
        // than an OSA exception.
        JSONObject answer = new JSONObject(CaptiraApi.send(mUrl + "unregister", ""));
        if (!answer.getBoolean("success")) {
            // optString gives an empty message when the reply has none; a missing success key
            // makes getBoolean throw JSONException instead.
            throw new OsaApiException(answer.optString("message"));
        }
    }
}

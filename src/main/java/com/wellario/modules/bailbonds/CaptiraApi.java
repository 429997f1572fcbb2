/*
 * Sends each operation to a base URL read from string resources, with the operation name appended,
 * and returns the reply body as text. Non-200 replies become a CaptiraApiException carrying the
 * error body. OsaApi shares send.
 */
package com.wellario.modules.bailbonds;

import android.content.Context;

import com.wellario.scapi.HttpResponseException;
import com.wellario.seattleclouds.R;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

public class CaptiraApi {

    private String mUrl;

    private CaptiraApi(Context context) {
        mUrl = context.getString(R.string.bail_bonds_captira_url);
    }

    public static CaptiraApi getInstance(Context context) {
        return new CaptiraApi(context);
    }

    public String getInfo() throws IOException, CaptiraApiException {
        return request("info", null);
    }

    public void checkIn(String checkInId) throws IOException, CaptiraApiException {
        // A null id still sends an empty body, so the request is a POST either way.
        request("checkin", checkInId == null ? "" : "id=" + checkInId);
    }

    public void unregisterDevice() throws IOException, CaptiraApiException {
        request("unregister", "");
    }

    /**
     * The path is appended as is, so the base URL must already end with whatever separator the
     * server expects.
     */
    private String request(String path, String body) throws IOException, CaptiraApiException {
        try {
            return send(mUrl + path, body);
        } catch (HttpResponseException e) {
            throw new CaptiraApiException(e.getMessage());
        }
    }

    static String send(String url, String body) throws IOException, HttpResponseException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // A null body leaves output off, giving a plain GET; any non-null body, even an empty one,
        // makes HttpURLConnection send a POST.
        if (body != null) {
            connection.setDoOutput(true);
            connection.getOutputStream().write(body.getBytes("UTF-8"));
        }

        boolean ok = connection.getResponseCode() == HttpURLConnection.HTTP_OK;
        Scanner scanner = new Scanner(ok ? connection.getInputStream() : connection.getErrorStream(), "UTF-8");
        // The \A delimiter matches only at the start of input, so next returns the whole stream;
        // an empty body has no token and gives "".
        String text = scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
        scanner.close();
        if (!ok) {
            throw new HttpResponseException(text);
        }
        return text;
    }
}

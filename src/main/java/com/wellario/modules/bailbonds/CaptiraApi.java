package com.wellario.modules.bailbonds;

import android.content.Context;

import com.wellario.scapi.HttpResponseException;
import com.wellario.seattleclouds.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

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
        request("checkin", checkInId == null ? "" : "id=" + checkInId);
    }

    public void unregisterDevice() throws IOException, CaptiraApiException {
        request("unregister", "");
    }

    private String request(String path, String body) throws IOException, CaptiraApiException {
        try {
            return send(mUrl + path, body);
        } catch (HttpResponseException e) {
            throw new CaptiraApiException(e.getMessage());
        }
    }

    static String send(String url, String body) throws IOException, HttpResponseException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (body != null) {
            connection.setDoOutput(true);
            connection.getOutputStream().write(body.getBytes("UTF-8"));
        }

        boolean ok = connection.getResponseCode() == HttpURLConnection.HTTP_OK;
        InputStream in = ok ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();

        String text = out.toString("UTF-8");
        if (!ok) {
            throw new HttpResponseException(text);
        }
        return text;
    }
}

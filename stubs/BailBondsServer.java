// Stand-in for the Captira and OSA servers, which can't be had here: serves one defendant's data
// from an XML file over HTTP, state in memory. Run: java stubs/BailBondsServer.java 8089 stubs/defendant.xml
package com.wellario.modules.bailbonds;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Pattern;

public class BailBondsServer {

    volatile String mInfo;
    volatile boolean mCaptiraRegistered = true;
    volatile boolean mOsaRegistered = true;
    private HttpServer mServer;

    public BailBondsServer(int port, String dataFile) throws IOException {
        mInfo = Files.readString(Path.of(dataFile));
        mServer = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        mServer.createContext("/captira/", this::captira);
        mServer.createContext("/osa/unregister", this::osa);
        mServer.start();
    }

    public static void main(String[] args) throws IOException {
        new BailBondsServer(Integer.parseInt(args[0]), args[1]);
    }

    void stop() {
        mServer.stop(0);
    }

    private void captira(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/captira/".length());
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (!mCaptiraRegistered) {
            send(exchange, 403, "device not registered");
        } else if (path.equals("info")) {
            send(exchange, 200, mInfo);
        } else if (path.equals("checkin")) {
            if (body.startsWith("id=")) {
                mInfo = mInfo.replaceFirst("<checkin id=\"" + Pattern.quote(body.substring(3)) + "\"[^>]*>", "");
            }
            send(exchange, 200, "");
        } else if (path.equals("unregister")) {
            mCaptiraRegistered = false;
            send(exchange, 200, "");
        } else {
            send(exchange, 404, "not found");
        }
    }

    private void osa(HttpExchange exchange) throws IOException {
        send(exchange, 200, mOsaRegistered ? "{\"success\":true}" : "{\"success\":false,\"message\":\"device not registered\"}");
        mOsaRegistered = false;
    }

    private static void send(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}

// Stand-in for the Captira and OSA servers, which can't be had here.
package com.wellario.modules.bailbonds;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

public class BailBondsServer {

    volatile String mInfo;
    volatile boolean mCaptiraRegistered = true;
    volatile boolean mOsaRegistered = true;
    private HttpServer mServer;

    public BailBondsServer(int port, String dataFile) throws IOException {
        mInfo = Files.readString(Path.of(dataFile));
        mServer = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        mServer.createContext("/captira/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String body = new String(exchange.getRequestBody().readAllBytes());
            if (!mCaptiraRegistered) {
                send(exchange, 403, "device not registered");
                return;
            }
            if (path.endsWith("checkin") && body.startsWith("id=")) {
                mInfo = mInfo.replaceFirst("<checkin id=\"" + body.substring(3) + "\"[^>]*>", "");
            }
            mCaptiraRegistered = !path.endsWith("unregister");
            send(exchange, 200, path.endsWith("info") ? mInfo : "");
        });
        mServer.createContext("/osa/unregister", exchange -> {
            send(exchange, 200, mOsaRegistered ? "{\"success\":true}" : "{\"success\":false,\"message\":\"device not registered\"}");
            mOsaRegistered = false;
        });
        mServer.start();
    }

    public static void main(String[] args) throws IOException {
        new BailBondsServer(Integer.parseInt(args[0]), args[1]);
    }

    void stop() {
        mServer.stop(0);
    }

    private static void send(HttpExchange exchange, int status, String text) throws IOException {
        exchange.sendResponseHeaders(status, 0);
        exchange.getResponseBody().write(text.getBytes());
        exchange.close();
    }
}

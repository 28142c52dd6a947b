package com.youku.laifeng;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.util.concurrent.TimeUnit;

/** Another user's device on the stand-in server's IM channel: it enters a room, then sends its up messages. */
public final class ImDevice {

    private ImDevice() {
    }

    /** Connected, in roomId as the user of token, each of ups (whole "up" messages) sent. */
    public static WebSocketClient enter(String imUrl, final long roomId, final String token, final String... ups)
            throws InterruptedException {
        WebSocketClient device = new WebSocketClient(URI.create(imUrl)) {
            @Override
            public void onOpen(ServerHandshake handshake) {
                send("{\"type\":\"enter\",\"args\":{\"roomId\":\"" + roomId + "\",\"token\":\"" + token + "\"}}");
                for (String up : ups) {
                    send(up);
                }
            }

            @Override
            public void onMessage(String message) {
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
            }

            @Override
            public void onError(Exception ex) {
            }
        };
        if (!device.connectBlocking(5, TimeUnit.SECONDS)) {
            throw new IllegalStateException("no IM channel at " + imUrl);
        }
        return device;
    }
}

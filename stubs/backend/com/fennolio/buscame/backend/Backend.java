// Stand-in for the app's backend, which can't be had: a socket.io server on 127.0.0.1 that sends
// its connected clients the events it is given. For the tests only.
package com.fennolio.buscame.backend;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.corundumstudio.socketio.Transport;

import java.io.IOException;
import java.net.ServerSocket;

public class Backend {

    private final SocketIOServer server;
    private final int port;

    public Backend() throws IOException {
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        // Short pings, so that a session whose upgrade to the websocket stalled is soon dropped.
        config.setPingInterval(2000);
        config.setPingTimeout(3000);
        server = new SocketIOServer(config);
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + port;
    }

    /** Events sent before the client's upgrade to the websocket can be lost. */
    public boolean isClientOnWebSocket() {
        for (SocketIOClient client : server.getAllClients()) {
            if (client.getTransport() == Transport.WEBSOCKET) return true;
        }
        return false;
    }

    public int getClientCount() {
        return server.getAllClients().size();
    }

    /** Sends the event to every client; a Map arrives as a JSON object. */
    public void send(String event, Object data) {
        server.getBroadcastOperations().sendEvent(event, data);
    }

    public void stop() {
        server.stop();
    }
}

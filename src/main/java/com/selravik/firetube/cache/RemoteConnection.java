/*
 * Opens a new socket to the stored address and writes the request text to it, closing that socket
 * and rethrowing when connecting or writing fails, so a caller gets either a connected socket or
 * an exception. The socket given at construction is the one send and sendLength write to and
 * flush; send skips empty arrays.
 */
package com.selravik.firetube.cache;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketAddress;

public class RemoteConnection {
    private Socket socket = null;
    private SocketAddress socketAddress;

    public RemoteConnection(Socket clientSocket, SocketAddress socketAddress) {
        this.socket = clientSocket;
        this.socketAddress = socketAddress;
    }

    public Socket openRemote(String request) throws IOException {
        Socket socket = new Socket();
        try {
            socket.connect(this.socketAddress);
            socket.getOutputStream().write(request.getBytes());
            socket.getOutputStream().flush();
        } catch (IOException e) {
            socket.close();
            throw e;
        }
        return socket;
    }

    public void send(byte[] data) throws IOException {
        if(data.length != 0) {
            this.socket.getOutputStream().write(data);
            this.socket.getOutputStream().flush();
        }
    }

    public void sendLength(byte[] data, int length) throws IOException {
        this.socket.getOutputStream().write(data, 0, length);
        this.socket.getOutputStream().flush();
    }
}

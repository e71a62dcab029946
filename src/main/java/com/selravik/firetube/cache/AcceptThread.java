/*
 * Runs the proxy's accept loop on its own thread. Each incoming connection becomes a ProxySession
 * stored as the proxy's current handler. I/O errors are logged and the loop tries again. The loop
 * ends when the running flag is false before or after an accept.
 */
package com.selravik.firetube.cache;

import java.io.IOException;
import java.net.Socket;

class AcceptThread extends Thread {
    final StreamProxy proxy;

    AcceptThread(StreamProxy streamproxy)
    {
        super();
        proxy = streamproxy;
    }

    public void run()
    {
        while(proxy.running)
        {
            try
            {
                // Only one session is served at a time: the previous one is closed first.
                if(proxy.currentHandler != null)
                    proxy.currentHandler.closeConnections();
                Socket socket = proxy.serverSocket.accept();
                // A connection accepted after running was cleared is not served, and the loop
                // breaks.
                if(proxy.running)
                {
                    proxy.currentHandler = new ProxySession(proxy, socket);
                    continue;
                }
            }
            catch(IOException ioexception)
            {
                ioexception.printStackTrace();
                continue;
            }
            break;
        }
    }
}

/*
 * Serves one client connection of the caching proxy: the constructor reads the client's request,
 * then answers it either from a file already on disk or by fetching from the source over FTP or
 * HTTP while writing each block into the temp file at its byte offset. Cross-request state lives
 * on the shared StreamProxy: the current and pending path, the total size, the done and cancelled
 * flags, the FTP client and stream, and the list of DownloadSegment ranges written so far. A
 * change of service.filePath resets that state and makes the copy loops stop. After a fetch the
 * session records the range it wrote, and when the recorded ranges cover the whole size the temp
 * file is renamed to the requested path and handed to the media scanner.
 */
package com.selravik.firetube.cache;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.Socket;

class ProxySession {

    /**
     * Shared proxy state read and written by every session; sessions coordinate only through its
     * fields, such as the paths, flags, FTP client and segment list.
     */
    final StreamProxy service;

    private Socket clientSocket;
    /**
     * Count from the latest read, reused by the request, cached-file and transfer loops; -1 ends
     * each loop.
     */
    private int bytesRead;

    /**
     * Runs relay() before returning, so building a session blocks the calling thread until the
     * request is answered and cleanup has run.
     */
    public ProxySession(final StreamProxy service, final Socket clientSocket) {

        bytesRead = 0;

        this.service = service;

        this.clientSocket = null;
        this.remoteSocket = null;
        this.upstream = null;
        this.remoteConnection = null;

        // fileBuffer sizes each block copied from disk to the client, requestBuffer each read of
        // the request, and transferBuffer each block from the source, which goes to both the temp
        // file and the client.
        this.fileBuffer = new byte[1448];
        this.requestBuffer = new byte[1024];
        this.transferBuffer = new byte[72400];

        this.range = null;
        this.chunk = null;

        this.headerSent = false;
        this.completeExists = false;

        this.header = "";

        this.outputFile = null;
        this.inputFile = null;

        this.bytesWritten = 0L;

        this.ftpFiles = null;

        this.clientSocket = clientSocket;
        relay();
    }

    private byte[] fileBuffer;

    private byte[] requestBuffer;

    private byte[] transferBuffer;
    private boolean headerSent;

    /**
     * Set when the complete file exists right after the request is parsed; the HTTP path then
     * skips fetching.
     */
    private boolean completeExists;

    private Socket remoteSocket;
    /**
     * Assigned only during cleanup: the final path and the temp path used for the rename.
     */
    private File targetFile;
    private File tempFile;

    private String header;
    /**
     * Stays null until a whole request has been parsed; both fetch paths check it first.
     */
    private RequestInfo range;
    private ParsedChunk chunk;

    /**
     * Temp file opened in rwd mode, so each content write reaches storage before write returns; it
     * is closed during cleanup.
     */
    private RandomAccessFile outputFile;
    private RandomAccessFile inputFile;

    private RemoteConnection remoteConnection;
    private RequestParser upstream;
    /**
     * Bytes put into the temp file by this session; it becomes the length of the recorded segment.
     */
    private long bytesWritten;
    private FTPFile[] ftpFiles;

    // opens a new FTP session; always reports failure, so callers fall back to the cached file
    private boolean setupFtp() {
        try {

            // A still-connected earlier session is dropped before a new one replaces it.
            if( service.ftpClient != null && service.ftpClient.isConnected() )
                service.ftpClient.disconnect();

            // The new session is stored on the service before any call that can throw, so a
            // half-configured session stays in service.ftpClient.
            service.ftpClient = new FTPClient();
            service.ftpClient.setControlEncoding("UTF-8");
            service.ftpClient.setAutodetectUTF8( true );

            service.ftpClient.setBufferSize( 1048576 );
            service.ftpClient.connect( service.host, FTP.DEFAULT_PORT );

            // Binary type and local passive mode, in which the client opens each data connection,
            // are set only after a positive greeting reply.
            if( FTPReply.isPositiveCompletion( service.ftpClient.getReplyCode()) ){
                service.ftpClient.setFileType( FTP.BINARY_FILE_TYPE );
                service.ftpClient.enterLocalPassiveMode();
                service.ftpClient.setFileType( FTP.BINARY_FILE_TYPE );
            }

            // Read timeout of 1500 ms on the connected control socket.
            service.ftpClient.setSoTimeout( 1500 );

        } catch( Exception e )
        {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Serves service.targetFile as it stands and does nothing if it is missing. A positive
     * rangeStart or a chunked request gets 206 from rangeStart to the last byte. For example, a
     * 1000-byte file from 400 sends Content-Length 600 and "bytes 400-999/1000". The client socket
     * is closed once the file is sent, so nothing written later reaches the client as a second
     * response.
     */
    private void sendCachedFile() {

        if (service.targetFile.exists() ) {

            try {

                inputFile = new RandomAccessFile(service.targetFile, "r");
                // set header string
                if (range.rangeStart <= 0L && !range.chunked) {
                    header = ("HTTP/1.1 200 OK\r\n" +
                            "Accept-Ranges: bytes\r\n" +
                            "Content-Length: " + Long.toString(service.targetFile.length()) + "\r\n" +
                            "Content-Disposition: attachment\r\n" +
                            "Content-Type: application/octet-stream\r\n" +
                            "\r\n");
                } else {
                    header = ("HTTP/1.1 206 Partial Content\r\n" +
                            "Accept-Ranges: bytes\r\n" +
                            "Content-Length: " + Long.toString(service.targetFile.length() - range.rangeStart) + "\r\n" +
                            "Content-Range: bytes " + Long.toString(range.rangeStart) + "-" +
                            Long.toString(service.targetFile.length() - 1L) + "/" +
                            service.targetFile.length() + "\r\n" +
                            "Content-Type: application/octet-stream\r\n" +
                            "\r\n");
                    inputFile.seek(range.rangeStart);
                }

                // SO_TIMEOUT applies to reads on the client socket, not to the writes below.
                clientSocket.setSoTimeout(1500);
                // header.length() counts chars, which equals the byte count because the header
                // holds only ASCII text and digits.
                clientSocket.getOutputStream().write(header.getBytes(), 0, header.length());
                while ((bytesRead = inputFile.read(fileBuffer)) != -1) {

                    // Stops mid-file when the socket closes or another request switches
                    // service.filePath.
                    if (clientSocket.isClosed() || service.filePath != service.pendingFilePath)
                        break;

                    clientSocket.getOutputStream().write(fileBuffer, 0, bytesRead);
                }
                clientSocket.getOutputStream().flush();
                clientSocket.close();

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Closed here whether or not the send succeeded; the catch above only logs.
            if (inputFile != null) {
                try {
                    inputFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Closes the client socket and, only when an FTP stream is open and useCache is set, ends that
     * transfer; clientSocket is nulled so a second call skips the close.
     */
    public void closeConnections() {
        try {
            if (clientSocket != null) {
                clientSocket.close();
                clientSocket = null;
            }
            if (service.inputStream != null && service.useCache) {
                try {
                    // ABOR asks the server to stop the transfer; if sending it fails the whole FTP
                    // connection is dropped instead.
                    service.ftpClient.abort();
                } catch (IOException e) {
                    e.printStackTrace();
                    service.ftpClient.disconnect();
                }

                // With reply 426 or 226, completePendingCommand reads the final transfer reply so
                // the control connection is ready for the next command; with any other reply the
                // stream is just closed.
                if (service.ftpClient.getReplyCode() != FTPReply.TRANSFER_ABORTED && service.ftpClient.getReplyCode() != FTPReply.CLOSING_DATA_CONNECTION)
                {
                    service.inputStream.close();
                } else {
                    service.ftpClient.completePendingCommand();
                }

                // Nulled so later sessions see no open FTP stream.
                service.inputStream = null;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void relay() {

        // Highest offset reached contiguously from 0 by the recorded segments.
        long maxOffset;

        // A NEW FILE IS REQUESTED->RESET THE DOWNLOAD STATE
        if (this.service.filePath != this.service.pendingFilePath) {

            service.done = false;
            service.totalSize = 0L;
            // Segments describe the old temp file, so they go; trimToSize also releases the list's
            // spare capacity.
            service.downloadSegments.clear();
            service.downloadSegments.trimToSize();

            service.pendingFilePath = service.filePath;
            // Remembers the temp file path for the rename once the download is complete.
            service.tempPath = service.targetFile.getAbsolutePath();
        }

        // EXAMINE REQUEST
        try {

            // A fresh parser per session, so no buffered request bytes carry over from another
            // client.
            this.upstream = new RequestParser(this.service.host, this.service.port, "127.0.0.1", this.service.port);

            // If the client closes before a whole request arrives, range stays null.
            while ((this.bytesRead = this.clientSocket.getInputStream().read(this.requestBuffer)) != -1) {

                if (this.service.filePath != this.service.pendingFilePath)
                    break;

                // feed returns null until the request is complete; the first complete request ends
                // the read.
                byte[] request = this.upstream.feed(this.requestBuffer, this.bytesRead);
                if (request != null) {
                    // service.totalSize is 0 until the size is known.
                    this.range = this.upstream.parseRequest(request, this.service.totalSize);
                    break;
                }
            }

            // CHECK FOR COMPLETE FILE AND SEND IT TO CLIENT->SERVE COMPLETED DATA
            this.completeExists = this.service.file.exists();

            // Answered from disk when the complete file exists, or when the temp file exists and
            // done is set; done is set by the fetch fallbacks below and cleared once a fetch
            // proceeds or a file is served.
            if ((this.completeExists || (this.service.targetFile.exists() && this.service.done)) && this.service.filePath == this.service.pendingFilePath) {

                try {

                    // The complete file wins whenever it exists; the temp file is served only
                    // without it.
                    if (this.service.targetFile.exists() && this.service.done && !this.completeExists) {

                        this.inputFile = new RandomAccessFile(this.service.targetFile, "r");

                        if (this.range.rangeStart <= 0L && !this.range.chunked) {
                            this.header =("HTTP/1.1 200 OK\r\n" + "Accept-Ranges: bytes\r\n"+"Content-Length: " + Long.toString(this.service.targetFile.length()) +
                                    "\r\n"+ "Content-Disposition: attachment\r\n"+"Content-Type: application/octet-stream\r\n\r\n");

                        } else {
                            this.header =("HTTP/1.1 206 Partial Content\r\n" + "Accept-Ranges: bytes\r\n" +
                                    "Content-Length: " + Long.toString(this.service.targetFile.length() - this.range.rangeStart) +
                                    "\r\n"+ "Content-Range: bytes " + Long.toString(this.range.rangeStart) + "-" + Long.toString(this.service.targetFile.length() - 1L) + "/" + this.service.targetFile.length() +
                                    "\r\n"+ "Content-Type: application/octet-stream\r\n\r\n");
                            this.inputFile.seek(this.range.rangeStart);
                        }
                    } else {

                        this.inputFile = new RandomAccessFile(this.service.file, "r");
                        if (this.range.rangeStart <= 0L && !this.range.chunked)
                        {
                            this.header =("HTTP/1.1 200 OK\r\n" +"Accept-Ranges: bytes\r\n" +
                                    "Content-Length: " + Long.toString(this.service.file.length()) + "\r\n"+
                                    "Content-Disposition: attachment\r\n" +"Content-Type: application/octet-stream\r\n\r\n");
                        } else {
                            this.header =("HTTP/1.1 206 Partial Content\r\n" +
                                    "Accept-Ranges: bytes\r\n" +
                                    "Content-Length: " + Long.toString(this.service.file.length() - this.range.rangeStart) + "\r\n" +
                                    "Content-Range: bytes " + Long.toString(this.range.rangeStart) + "-" +
                                    Long.toString(this.service.file.length() - 1L) + "/" + this.service.file.length()
                                    + "\r\n" +
                                    "Content-Type: application/octet-stream\r\n\r\n");
                            this.inputFile.seek(this.range.rangeStart);
                        }
                    }

                    // Cleared so a later request that finds only the temp file goes back to the
                    // source instead of being served from disk.
                    this.service.done = false;
                    this.clientSocket.getOutputStream().write(this.header.getBytes(), 0, this.header.length());

                    // Copies in fileBuffer blocks until end of file, a closed socket or a path
                    // switch.
                    while ((this.bytesRead = this.inputFile.read(this.fileBuffer)) != -1) {

                        if (this.clientSocket.isClosed() || this.service.filePath != this.service.pendingFilePath)
                            break;

                        this.clientSocket.getOutputStream().write(this.fileBuffer, 0, this.bytesRead);
                    }

                    this.clientSocket.getOutputStream().flush();

                } catch (Exception e){
                    e.printStackTrace();
                    return;
                } finally {

                    if (this.inputFile != null) {
                        this.inputFile.close();
                    }
                }
                // Both returns skip the cleanup at the end of relay, so serving from disk records
                // no segment and does not run closeConnections.
                return;
            }

        } catch (Exception e){
            // Errors while reading the request land here and fall through to the fetch, whose
            // checks on a null range close the session.
            e.printStackTrace();
        }

        // OTHERWISE FETCH FROM THE SOURCE->EACH CHUNK IS WRITTEN TO THE TEMP FILE WHILE IT IS RELAYED TO THE CLIENT
        if( service.isFtp ){

            // Without a parsed request the session only closes, as on the http path.
            if (this.range == null) {
                closeConnections();
                return;
            }

            // setupFtp() always returns false, so any time a new session is needed this serves the
            // temp file; the closed client socket then ends the writes below.
            if( (service.ftpClient == null || !service.ftpClient.isConnected()) && setupFtp() == false) {
                service.done = true;
                sendCachedFile();
            }

            try {
                // The temp file is opened even when a fallback already answered; if opening fails
                // outputFile stays null and cleanup records no segment.
                outputFile = new RandomAccessFile(service.targetFile, "rwd");
            }
            catch (FileNotFoundException e1) {
                e1.printStackTrace();
            }

            try {
                // The size is looked up only while totalSize is 0: first from a single entry returned
                // by listFiles(path), then from a SIZE reply. For example, "213 52428800\r\n" gives
                // 52428800.
                if (service.totalSize == 0L) {
                    this.ftpFiles = service.ftpClient.listFiles(service.path);
                    if (this.ftpFiles.length == 1 && this.ftpFiles[0].isFile()) {
                        service.totalSize = this.ftpFiles[0].getSize();
                    }

                    if (service.totalSize == 0L) {
                        service.ftpClient.sendCommand("SIZE " + service.path);
                        if (service.ftpClient.getReplyString().startsWith("213 ")) {
                            service.totalSize = Long.parseLong(service.ftpClient.getReplyString().replaceFirst("213 ", "").replaceAll("\r\n", ""));
                        }
                    }
                }

                // REST makes the server start at rangeStart, and the seek puts those bytes at the
                // same offset in the temp file; for rangeStart 500 the first received byte lands
                // at byte 500.
                if (this.range.rangeStart > 0L) {
                    long start = this.range.rangeStart;
                    service.ftpClient.setRestartOffset( start );
                    outputFile.seek(start);
                }

                // commons-net returns null when the data connection cannot be opened, which leads
                // to the retry below.
                service.inputStream = service.ftpClient.retrieveFileStream(service.path);

            } catch (Exception e) {
                e.printStackTrace();
                service.inputStream = null;
            }

            // retry once with a fresh session, else serve what is cached
            try {
                // A missing stream or an unknown size leads to one more attempt.
                if (service.inputStream == null || service.totalSize == 0L) {

                    if( setupFtp() == false )
                    {
                        service.done = true;
                        sendCachedFile();
                    } else {

                        if (service.totalSize == 0L) {
                            ftpFiles = service.ftpClient.listFiles(service.path);
                            if (ftpFiles.length == 1 && ftpFiles[0].isFile()) {
                                service.totalSize = ftpFiles[0].getSize();
                            }

                            if (service.totalSize == 0L) {
                                service.ftpClient.sendCommand("SIZE " + service.path);
                                if (service.ftpClient.getReplyString().startsWith("213 ")) {
                                    service.totalSize = Long.parseLong(service.ftpClient.getReplyString().replaceFirst("213 ", "").replaceAll("\r\n", ""));
                                }
                            }
                        }

                        if (this.range.rangeStart > 0L) {
                            long start = this.range.rangeStart;
                            service.ftpClient.setRestartOffset( start );
                            outputFile.seek(start);
                        }

                        service.inputStream = service.ftpClient.retrieveFileStream(service.path);
                        if (service.inputStream == null || service.totalSize == 0L) {
                            service.done = true;
                            sendCachedFile();
                        }
                    }
                }
            } catch (Exception e1) {
                e1.printStackTrace();
                // Any error during the retry also falls back to the temp file.
                service.done = true;
                sendCachedFile();
            }

            // Cleared before relaying, so done set by a fallback above does not last past this
            // point.
            service.done = false;
            try {

                // send the response header, then relay the FTP stream

                if (this.range.rangeStart <= 0L && !this.range.chunked) {
                    // With totalSize 2000 and rangeStart 500, this
                    // gives Content-Length 1500 and "bytes 500-1999/2000".
                    this.header =("HTTP/1.1 200 OK\r\n" +
                            "Accept-Ranges: bytes\r\n" +
                            "Content-Length: " + Long.toString(service.totalSize) + "\r\n" +
                            "Content-Disposition: attachment\r\n" +
                            ("Content-Type: application/octet-stream\r\n\r\n"));
                } else {
                    // Chunked requests from 0 also land here: with totalSize 2000 that gives
                    // Content-Length 2000 and "bytes 0-1999/2000".
                    this.header =
                            ("HTTP/1.1 206 Partial Content\r\n" +
                                    "Accept-Ranges: bytes\r\n" +
                                    "Content-Length: " + Long.toString((service.totalSize - this.range.rangeStart)) + "\r\n" +
                                    "Content-Range: bytes " + Long.toString(this.range.rangeStart) + "-" + Long.toString(service.totalSize - 1L) + "/" + service.totalSize + "\r\n" +
                                    "Content-Type: application/octet-stream\r\n\r\n");
                }

                clientSocket.getOutputStream().write(this.header.getBytes(), 0, this.header.length());
                // Cleared at the start and checked per block, so setting cancelled during the
                // transfer stops it at the next block.
                service.cancelled = false;
                // A null stream skips the loop, so only the header goes out.
                while( service.inputStream != null && (this.bytesRead = this.service.inputStream.read(this.transferBuffer)) != -1) {

                    if( service.cancelled || service.filePath != service.pendingFilePath)
                        break;

                    // The file gets each block and bytesWritten counts it before the client write,
                    // so a failed client write still leaves those bytes counted for the segment.
                    this.outputFile.write(this.transferBuffer, 0, this.bytesRead);
                    this.bytesWritten += this.bytesRead;

                    this.clientSocket.getOutputStream().write(this.transferBuffer, 0, this.bytesRead);
                }

                clientSocket.getOutputStream().flush();

            } catch (IOException e1){
                // the client went away; the cleanup below still runs
            }

        } else {
            // or get the data from http ->writes to temp cache and serves to client player while downloading
            try {

                // No fetch without a parsed request, when the complete file exists, or after a
                // path switch.
                if (this.range == null || this.completeExists || this.service.filePath != this.service.pendingFilePath) {
                    closeConnections();
                    return;
                }

                try {
                    // The source is reached on port 80 of service.host.
                    this.service.socketAddress = new InetSocketAddress(this.service.host, 80);
                    // The client socket is the target of send and sendLength; openRemote writes
                    // the parsed request text to a new socket to the source.
                    this.remoteConnection = new RemoteConnection(this.clientSocket, this.service.socketAddress);
                    this.remoteSocket = this.remoteConnection.openRemote(this.range.request);

                } catch (Exception e) {
                    e.printStackTrace();
                    service.done = true;
                    sendCachedFile();
                }

                // After a failed open remoteSocket is null, so these lines throw into the outer
                // catch, which skips the loop and leaves done set.
                this.clientSocket.setSoTimeout(1500);
                this.remoteSocket.setSoTimeout(1500);

                this.service.done = false;
                this.outputFile = new RandomAccessFile(this.service.targetFile, "rwd");

                this.service.cancelled = false;
                // Ends on end of stream, a null socket or service.cancelled; a read that waits
                // past 1500 ms throws to the outer catch.
                while (this.remoteSocket != null && (this.bytesRead = this.remoteSocket.getInputStream().read(this.transferBuffer)) != -1 && !this.service.cancelled) {

                    if (this.service.filePath != this.service.pendingFilePath) {
                        break;
                    }

                    // first chunk: forward the parsed header and any payload that follows it
                    if (!this.headerSent) {
                        // parseChunk splits the first block into the response header and any body
                        // bytes after it, and reports the body's file position and the total size.
                        this.chunk = this.upstream.parseChunk(this.transferBuffer, this.bytesRead);
                        // A size of 0 or less keeps the size already known.
                        if (this.chunk.totalSize > 0L) {
                            this.service.totalSize = this.chunk.totalSize;
                        }

                        this.headerSent = true;
                        this.remoteConnection.send(this.chunk.header);
                        // Puts the body at its own offset in the temp file.
                        this.outputFile.seek(this.chunk.position);

                        if (chunk.payload != null) {

                            // Here the client gets the payload before the file does, so a failed
                            // send leaves it out of both the file and bytesWritten.
                            this.remoteConnection.send(this.chunk.payload);
                            this.outputFile.write(this.chunk.payload, 0, this.chunk.payload.length);
                            this.bytesWritten += this.chunk.payload.length;
                        }

                        Log.i("sending to file 1 ", "sending");

                    } else {

                        try {
                            // Later blocks go to the file first, then to the client; any failure
                            // ends the loop, keeping the count of what reached the file.
                            this.outputFile.write(this.transferBuffer, 0, this.bytesRead);
                            this.bytesWritten += this.bytesRead;

                            this.remoteConnection.sendLength(this.transferBuffer, this.bytesRead);
                        } catch (Exception e1) {
                            break;
                        }
                    }
                }

            } catch( Exception e){

                e.printStackTrace();
            }
        }

        Log.i("sending to file 2", "done");

        // Ends any open FTP transfer and closes the client before the temp file is closed and its
        // segment recorded.
        closeConnections();
        try {
            // record the range written by this session; once the segments reach the end, move the temp file into place
            if (this.outputFile != null) {
                this.outputFile.close();

                // The final path is the requested path; the temp path is the one saved when the
                // request switched files.
                targetFile = new File(service.pendingFilePath);
                tempFile = new File(service.tempPath);

                final DownloadSegment tempRequestLog;

                // A range is recorded only while the final file is absent, a request was parsed
                // and this session wrote bytes.
                if( !targetFile.exists() && this.range != null && bytesWritten > 0)
                {

                    tempRequestLog = new DownloadSegment( service );

                    tempRequestLog.setStart(this.range.rangeStart);
                    // End is exclusive: rangeStart 500 with 1500 bytes written gives 500 to 2000.
                    tempRequestLog.setEnd((this.range.rangeStart + bytesWritten));

                    service.downloadSegments.add(tempRequestLog);

                    // Without a known size the completion check is skipped and the segment just
                    // stays in the list.
                    if (service.totalSize > 0) {

                        maxOffset = 0;

                        // how far the recorded segments reach contiguously from the start
                        for( int i = 0; i < service.downloadSegments.size(); ++i){

                            for (int l = 0; l < service.downloadSegments.size(); ++l) {

                                if (service.downloadSegments.get(l).start <= maxOffset && service.downloadSegments.get(l).end > maxOffset) {
                                    maxOffset = service.downloadSegments.get(l).end;
                                }
                            }
                        }

                        // FTP spans must reach exactly service.totalSize. HTTP spans must reach one
                        // past it: for size 1000, FTP needs 1000 and HTTP needs 1001.
                        if( service.isFtp && service.totalSize == maxOffset ) {

                            // file downloaded complete move cache to target directory
                            tempFile.renameTo(targetFile);

                            // let the media scanner pick up the file
                            this.service.scanMediaFile(Uri.fromFile(targetFile));
                        }
                        else if( !service.isFtp && service.totalSize == maxOffset - 1) {
                            // file downloaded complete move cache to target directory
                            tempFile.renameTo(targetFile);

                            this.service.scanMediaFile(Uri.fromFile(targetFile));
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

package com.selravik.firetube.cache;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import org.apache.commons.net.ftp.FTPClient;

import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.util.ArrayList;

public class StreamProxy {
	private String url;
	ProxySession currentHandler;
	String filePath;
	public boolean useCache;
	File file;
    boolean isFtp;
    SocketAddress socketAddress;
    public StreamProxy() {
		currentHandler = null;
		index = -1;
		totalSize = 0;
		serverSocket = null;
		downloadSegments = new ArrayList();
		done = false;
		cancelled = false;
		inputStream = null;
		try {
			// Port 0 lets the system pick a free port, and the backlog is 1. Binding to loopback
			// means only this device can connect.
			serverSocket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
			port = serverSocket.getLocalPort();
			startServer();
		} catch (Exception exception) {
			// If binding fails the exception is only logged: port is left unset and no accept
			// thread starts.
			exception.printStackTrace();
		}
	}

	/**
	 * Returns true only when the cache directory exists and it and all its contents were deleted;
	 * any exception gives false.
	 */
	public static boolean clearCache(Context context) {
		try {
			File dir = context.getCacheDir();
			if (dir != null && dir.isDirectory() && deleteRecursive(dir)) {
				return true;
			}
		}
		catch (Exception exception) {
		}
		return false;
	}

	public static boolean deleteRecursive(File file) {
		boolean deleted = false;
		if (file != null && file.isDirectory()) {
			String children[] = file.list();
			for (int i = 0; i < children.length; i++) {
				// Stops at the first child that cannot be deleted and returns false, leaving the
				// remaining children in place.
				if (!deleteRecursive(new File(file, children[i])))
					return deleted;
			}
		}
		// Files, and directories whose children were all removed, are deleted here.
		deleted = file.delete();
		return deleted;
	}

	// Returns the local file if it is already cached, otherwise the stream URL routed through this proxy.
	public String getProxyUrl() {
        // A cached copy is looked up under the decoded last path segment of the URL.
        File cached = new File(cacheDir + "/" + fileName);
        String result;
        if(cached.exists())
        {
            result = cached.getAbsolutePath();
        } else
        {
            Uri uri = Uri.parse(url);
            // host and path are kept in package fields before the authority is rewritten.
            host = uri.getHost();
            path = uri.getPath();
            Log.i(host, String.valueOf(port));
            // only the authority changes, so a port or the host's name in the path stays as it was
            String proxyUrl = uri.buildUpon().encodedAuthority("127.0.0.1:" + port).build().toString();
            if(proxyUrl.contains("ftp://"))
            {
                // The player is given an http URL, and isFtp records that the source scheme was
                // ftp.
                proxyUrl = proxyUrl.replaceFirst("ftp://", "http://");
                isFtp = true;
            } else
            {
                isFtp = false;
            }
            result = proxyUrl;
        }
        return result;
    }

	public String startProxy(String url, String targetName, int cacheSize, int maxQueue, Context context, boolean deleteTemp,
			boolean useCache) {
		this.useCache = useCache;
		this.context = context;
		cacheDir = this.context.getCacheDir().getAbsolutePath();
		File dir = new File(cacheDir);
		dir.mkdirs();
		// cacheSize is in megabytes; for example, 50 gives 50*1024*1024 = 52428800 bytes. The long
		// cast keeps large sizes from overflowing int.
		FileLister.trim(cacheDir, maxQueue, (long) cacheSize * 1024L * 1024L);
		this.url = url;

		// Takes everything after the last slash, URL-decoded, so any query string stays part of
		// the name.
		fileName = Uri.decode(this.url.substring(1 + this.url.lastIndexOf("/")));
		filePath = cacheDir + "/" + fileName;
		file = new File(filePath);
		targetFile = new File(cacheDir + "/" + targetName);
		done = false;
		if (tempPath != null) {
			tempFile = new File(tempPath);
			Log.i("http Proxy", "file 4 length" + tempFile.length());
			// A leftover temp file is removed when it is empty, or when deleteTemp is set.
			if (!filePath.equals(pendingFilePath) && tempFile.length() == 0) {
				if (tempFile.exists()) {
					tempFile.delete();
				}
			} else if (!filePath.equals(pendingFilePath) && deleteTemp) {
				if (tempFile.exists()) {
					tempFile.delete();
				}
			}
		}
		return getProxyUrl();
	}

	public void scanMediaFile(Uri uri) {
		// Asks the media scanner to index the file at uri. This needs startProxy to have set
		// context first.
		Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri);
		context.sendBroadcast(intent);
	}

	public void startServer() {
		// running is set before the thread starts so that its loop does not exit at once.
		running = true;
		acceptThread = new AcceptThread(this);
		acceptThread.start();
	}

	boolean running;
	int port;
	ArrayList<DownloadSegment> downloadSegments;
	private String cacheDir;
	String pendingFilePath;
	private Context context;
	private String fileName;
	String host;
	int index;
	public boolean cancelled;
    String path;
    String tempPath;
				
	private Thread acceptThread;
	long totalSize;
	ServerSocket serverSocket;
	boolean done;
	FTPClient ftpClient;
	File targetFile;
	private File tempFile;
	InputStream inputStream;
}

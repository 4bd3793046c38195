// Stand-in for Fetch's HttpUrlConnectionDownloader (com.tonyodev.fetch2), which can't be had here: a small downloader over java.net.HttpURLConnection.
package com.tonyodev.fetch2;

import com.tonyodev.fetch2core.Downloader;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;

public class HttpUrlConnectionDownloader implements Downloader {

    private final Downloader.FileDownloaderType fileDownloaderType;
    private final Map<Response, HttpURLConnection> connections =
            Collections.synchronizedMap(new IdentityHashMap<>());

    public HttpUrlConnectionDownloader(Downloader.FileDownloaderType fileDownloaderType) {
        this.fileDownloaderType = fileDownloaderType;
    }

    public Downloader.FileDownloaderType getFileDownloaderType() {
        return fileDownloaderType;
    }

    /** Sets up the connection before it connects; subclasses may add to it. */
    public Void onPreClientExecute(HttpURLConnection connection, Downloader.ServerRequest request) {
        connection.setConnectTimeout(20_000);
        connection.setReadTimeout(20_000);
        connection.setInstanceFollowRedirects(true);
        connection.setUseCaches(false);
        connection.setDoInput(true);
        return null;
    }

    @Override
    public Response execute(Downloader.ServerRequest request) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        try {
            onPreClientExecute(connection, request);
            connection.connect();
            int code = connection.getResponseCode();
            InputStream stream = code >= 200 && code < 300
                    ? connection.getInputStream()
                    : connection.getErrorStream();
            Response response = new Response(code, contentLength(connection), stream);
            connections.put(response, connection);
            return response;
        } catch (IOException | RuntimeException e) {
            connection.disconnect();
            throw e;
        }
    }

    @Override
    public void disconnect(Response response) {
        if (response == null) return;
        InputStream stream = response.getByteStream();
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException ignored) {
            }
        }
        HttpURLConnection connection = connections.remove(response);
        if (connection != null) connection.disconnect();
    }

    private static long contentLength(HttpURLConnection connection) {
        String header = connection.getHeaderField("Content-Length");
        if (header == null) return -1L;
        try {
            return Long.parseLong(header.trim());
        } catch (NumberFormatException e) {
            return -1L;
        }
    }
}

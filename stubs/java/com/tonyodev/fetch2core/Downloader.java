// Stand-in for Fetch's Downloader interface (com.tonyodev.fetch2core), which can't be had here: a request, a response and the two calls a downloader offers.
package com.tonyodev.fetch2core;

import java.io.IOException;
import java.io.InputStream;

public interface Downloader {

    /** Opens the request's URL and returns the server's answer; release it with disconnect. */
    Response execute(ServerRequest request) throws IOException;

    /** Closes the response's stream and releases its connection. */
    void disconnect(Response response);

    enum FileDownloaderType {
        SEQUENTIAL,
        PARALLEL
    }

    class ServerRequest {
        private final String url;

        public ServerRequest(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    class Response {
        private final int code;
        private final long contentLength;
        private final InputStream byteStream;

        public Response(int code, long contentLength, InputStream byteStream) {
            this.code = code;
            this.contentLength = contentLength;
            this.byteStream = byteStream;
        }

        public int getCode() {
            return code;
        }

        /** Length of the body in bytes, or -1 when the server didn't say. */
        public long getContentLength() {
            return contentLength;
        }

        /** The body (the error body when not successful); may be null. */
        public InputStream getByteStream() {
            return byteStream;
        }

        public boolean isSuccessful() {
            return code >= 200 && code < 300;
        }
    }
}

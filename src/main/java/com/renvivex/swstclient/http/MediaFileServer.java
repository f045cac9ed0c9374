/*
 * Serves locally stored media files over HTTP, including byte ranges. Callers register files with
 * connect, sendResponse or sendRequest. serve then matches the request URI against each registered
 * file path and streams that file whole or in the requested range, with a MIME type built from the
 * file type and extension. Streams report read progress as a percentage to the listener set by
 * setListener, and close resets the file list and range state and stops the server.
 */
package com.renvivex.swstclient.http;

import com.renvivex.log.loglib.XlogManager;
import com.renvivex.swstclient.module.av.model.ImageInfo;
import com.renvivex.swstclient.module.av.model.VideoInfo;
import com.renvivex.swstclient.module.base.api.http.HttpClient;
import com.renvivex.swstclient.module.network.util.SocketUtil;
import com.renvivex.swstclient.module.photo.model.Photo;

import fi.iki.elonen.NanoHTTPD;
import app.entrance.FileInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MediaFileServer extends NanoHTTPD implements HttpClient {
    private static final String LOG_TAG = "a";
    private static final String OCTET_STREAM_MIME = "application/octet-stream";
    private static final String VIDEO_MIME_PREFIX = "video/";
    private static final String AUDIO_MIME_PREFIX = "audio/";

    /**
     * Set by setListener and cleared in close; it is read on every buffer read of a served stream,
     * so each use checks for null.
     */
    private HttpClient.Listener progressListener;
    /**
     * Each entry's path doubles as the URI it is served under; order matters because getHost,
     * getPath and getPort report the first entry.
     */
    private List<FileInfo> files = new ArrayList<>();

    /**
     * Start offset of the previous range request and how many times in a row it recurred; guarded
     * by this because NanoHTTPD handles requests on its own threads.
     */
    private long lastRangeStart;
    private int repeatCount;

    public MediaFileServer() {
        // The server is bound to this port number but listens only after start is called.
        super(SocketUtil.findFreePort());
    }

    /**
     * The text after the last dot becomes the subtype: "/m/a.mp4" with type 1 gives "video/mp4",
     * with type 2 "audio/mp4", and any other type gives "application/octet-stream".
     */
    private String getMimeType(String filePath, int fileType) {
        int index = filePath.lastIndexOf(".");

        String mimeType = filePath.substring(index + 1);
        String mimeStr = OCTET_STREAM_MIME;
        if (1 == fileType) {
            mimeStr = VIDEO_MIME_PREFIX + mimeType;
        } else if (2 == fileType) {
            mimeStr = AUDIO_MIME_PREFIX + mimeType;
        }

        return mimeStr;
    }

    private Response serveRange(File f, String rangeHeader, String mime) throws IOException {
        // Expects the header to begin with "bytes="; a value in another form throws, and serve
        // turns that into the default response.
        String rangeValue = rangeHeader.trim().substring("bytes=".length());
        long fileLen = f.length();
        long start, end;
        if (rangeValue.startsWith("-")) {
            // only a suffix length given
            end = fileLen - 1;
            // Example: for a 1000-byte file, "bytes=-100" gives end 999 and start 900.
            start = fileLen - Long.parseLong(rangeValue.substring("-".length()));
        } else {
            // "bytes=100-" splits to a single element, so for a 1000-byte file start is 100 and
            // end falls back to 999.
            String[] range = rangeValue.split("-");
            // start with an optional end
            start = Long.parseLong(range[0]);
            if (range.length > 1) {
                end = Long.parseLong(range[1]);
            } else {
                end = fileLen - 1;
            }
        }

        // Clamps an end past the file: "bytes=0-5000" on a 1000-byte file ends at 999.
        if (end > fileLen - 1) {
            end = fileLen - 1;
        }

        // the third request in a row for the same start offset gets no body
        boolean repeated;
        synchronized (this) {
            if (lastRangeStart == start) {
                repeatCount++;
            } else {
                repeatCount = 0;
            }
            lastRangeStart = start;
            // The count reaches 2 on the third consecutive request with the same start, such as
            // start 500 three times; it is then reset so the cycle starts over.
            repeated = repeatCount == 2;
            if (repeated) {
                repeatCount = 0;
            }
        }
        if (repeated) {
            // The reply has status 202 and carries the raw header text as its body instead of file
            // data.
            return newFixedLengthResponse(Response.Status.ACCEPTED, mime, rangeHeader);
        }


        // Change return code and add Content-Range header when skipping is
        // requested
        if (start > end) {
            // For example "bytes=1200-" on a 1000-byte file gives start 1200 and a clamped end of
            // 999.
            return newFixedLengthResponse(Response.Status.ACCEPTED, mime, rangeHeader);
        }

        // The start given here only seeds progress counting; the skip on the next line is what
        // moves the read position.
        FileInputStream fis = new ProgressFileInputStream(f, start);
        fis.skip(start);

        // Both ends are inclusive: start 100 and end 999 give 900 bytes, reported as "bytes
        // 100-999/1000".
        long rangeLen = end - start + 1;
        Response response =
                newFixedLengthResponse(Response.Status.PARTIAL_CONTENT,
                        mime, fis, rangeLen);
        response.addHeader("Accept-Ranges", "bytes");
        response.addHeader("Content-Length", Long.toString(rangeLen));
        response.addHeader("Content-Range", "bytes " + start + "-" + end + "/"
                + fileLen);

        return response;
    }

    private String findRangeHeader(IHTTPSession session) {
        String rangeHeader = null;
        // The header name must be exactly "range" in lower case; if several matched, the last one
        // would win.
        for (Map.Entry<String, String> header : session.getHeaders().entrySet()) {
            if ("range".equals(header.getKey())) {
                rangeHeader = header.getValue();
            }
        }
        return rangeHeader;
    }

    private Response serveFile(String rangeHeader, String mime, File file) throws IOException {
        Response response;
        // Without a Range header the whole file goes out with status 200 and progress counted from
        // 0.
        if (rangeHeader == null) {
            FileInputStream inputStream = new ProgressFileInputStream(file, 0);
            response = newFixedLengthResponse(Response.Status.OK, mime, inputStream,
                    file.length());
        } else {
            response = serveRange(file, rangeHeader, mime);
        }
        return response;
    }

    @Override
    public Response serve(IHTTPSession session) {
        final String uri = session.getUri();
        XlogManager.debug(LOG_TAG, "serve: " + uri);

        // Only an exact path match is served, and the first match wins. Unmatched URIs and any
        // exception while serving, such as a missing file or a malformed range, fall back to
        // NanoHTTPD's default handling.
        for (int i = 0; i < files.size(); i++) {
            if (files.get(i).getFilePath().equals(uri)) {
                try {
                    String rangeHeader = findRangeHeader(session);
                    String mime = getMimeType(uri, files.get(i).getFileType());
                    return serveFile(rangeHeader, mime, new File(files.get(i).getFilePath()));
                } catch (Exception e) {
                    e.printStackTrace();
                    return super.serve(session);
                }
            }
        }

        return super.serve(session);
    }

    /**
     * The port the server listens on; callers send it to the receiver as the HTTP port.
     */
    @Override
    public int getStatus() {
        return getListeningPort();
    }

    @Override
    public String getHost() {
        if (!files.isEmpty()) {
            // The first registered file's name; "" when none are registered.
            return files.get(0).getFileName();
        }

        return "";
    }

    @Override
    public String getPath() {
        if (!files.isEmpty()) {
            return files.get(0).getFilePath();
        }

        return null;
    }

    @Override
    public int getPort() {
        if (!files.isEmpty()) {
            // The first file's type as stored by connect, where getMimeType treats 1 as video and
            // 2 as audio; -1 when none are registered.
            return files.get(0).getFileType();
        }

        return -1;
    }

    @Override
    public void connect(String path, String host, int port) {
        // The arguments are stored as path, display name and file type; duplicates are kept, and
        // serve uses the first.
        FileInfo fileInfo = new FileInfo();
        fileInfo.setFilePath(path);
        fileInfo.setFileName(host);
        fileInfo.setFileType(port);
        files.add(fileInfo);
    }

    @Override
    public void sendResponse(Object response, int mediaType) {
        String path = "";
        String name = "";
        // Objects of any other type are registered with empty path and name.
        if (response instanceof VideoInfo) {
            path = ((VideoInfo) response).getPath();
            name = ((VideoInfo) response).getDisplayName();
        } else if (response instanceof Photo) {
            path = ((Photo) response).getPath();
            name = ((Photo) response).getName();
        } else if (response instanceof ImageInfo) {
            path = ((ImageInfo) response).getPath();
            name = ((ImageInfo) response).getDisplayName();
        }

        connect(path, name, mediaType);
    }

    @Override
    public void sendRequest(Object response, int mediaType) {
        // Unchecked cast: a non-List argument throws ClassCastException; elements are registered
        // in list order with the same media type.
        List<Object> mediaList = (List<Object>) response;
        for (int i = 0; i < mediaList.size(); i++) {
            sendResponse(mediaList.get(i), mediaType);
        }
    }

    @Override
    public void close() {
        progressListener = null;
        files.clear();
        synchronized (this) {
            // Reset under the same lock serveRange uses, before the listener stops.
            lastRangeStart = 0;
            repeatCount = 0;
        }
        stop();
    }

    @Override
    public void setListener(Listener listener) {
        progressListener = listener;
    }

    private class ProgressFileInputStream extends FileInputStream {
        private long position;
        private long fileLength;

        public ProgressFileInputStream(File file, long startPosition) throws FileNotFoundException {
            super(file);
            fileLength = file.length();
            position = startPosition;
        }

        @Override
        public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
            // Progress comes from the position before this read: position 500 in a 1000-byte file
            // reports 50, then the position advances by the bytes read.
            int bytesReaded = super.read(buffer, byteOffset, byteCount);
            int progress = (int) ((position * 100) / fileLength);
            if (progressListener != null) {
                progressListener.onStatusChanged(progress);
            }
            position += bytesReaded;
            return bytesReaded;
        }
    }

}

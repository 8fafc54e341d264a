// Replacement for the M-Lab ndt7 speed-test server (not available here): the locate answer
// (GET /v2/nearest/ndt/ndt7, pointing back at this machine) and the two ndt7 WebSocket tests.
// Download sends random binary messages for a few seconds with a text measurement every 250 ms;
// upload counts the bytes it receives and reports them the same way. Both close normally (1000)
// when the time is up, and answer a client's close with 1000. StubServer routes the paths here.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.ByteString;

final class Ndt7Server {
    static final String LOCATE_PATH = "/v2/nearest/ndt/ndt7";
    static final String DOWNLOAD_PATH = "/ndt/v7/download";
    static final String UPLOAD_PATH = "/ndt/v7/upload";

    static final String SUBPROTOCOL = "net.measurementlab.ndt.v7";
    /** Length of each test in seconds; system property "stubserver.ndt.seconds", default 3. */
    static final String SECONDS_PROPERTY = "stubserver.ndt.seconds";

    private static final int MESSAGE_SIZE = 8 * 1024;
    private static final long MEASUREMENT_INTERVAL_NANOS = TimeUnit.MILLISECONDS.toNanos(250);
    /** Download waits while more than this is queued on the socket, so the queue stays small. */
    private static final long MAX_QUEUED_BYTES = 1024 * 1024;
    /** Upper bound on the messages one download sends, whatever the time. */
    private static final int MAX_MESSAGES = 200_000;

    private Ndt7Server() {
    }

    /** The locate answer: one machine whose ws and wss keys all hold ws:// URLs on hostPort. */
    static JsonObject locate(String hostPort) {
        JsonObject location = new JsonObject();
        location.addProperty("city", "Loopback");
        location.addProperty("country", "ZZ");

        String download = "ws://" + hostPort + DOWNLOAD_PATH;
        String upload = "ws://" + hostPort + UPLOAD_PATH;
        JsonObject urls = new JsonObject();
        urls.addProperty("ws://" + DOWNLOAD_PATH, download);
        urls.addProperty("ws://" + UPLOAD_PATH, upload);
        urls.addProperty("wss://" + DOWNLOAD_PATH, download);
        urls.addProperty("wss://" + UPLOAD_PATH, upload);

        JsonObject result = new JsonObject();
        result.addProperty("machine", "ndt7-stub");
        result.add("location", location);
        result.add("urls", urls);

        JsonArray results = new JsonArray();
        results.add(result);
        JsonObject answer = new JsonObject();
        answer.add("results", results);
        return answer;
    }

    /** The WebSocket upgrade for DOWNLOAD_PATH or UPLOAD_PATH, with the ndt7 subprotocol when asked. */
    static MockResponse upgrade(RecordedRequest request, String path) {
        if (!"websocket".equalsIgnoreCase(request.getHeader("Upgrade"))) {
            return new MockResponse().setResponseCode(400).setBody("WebSocket upgrade expected");
        }
        WebSocketListener session = DOWNLOAD_PATH.equals(path) ? new DownloadSession() : new UploadSession();
        MockResponse response = new MockResponse().withWebSocketUpgrade(session);
        String protocols = request.getHeader("Sec-WebSocket-Protocol");
        if (protocols != null) {
            for (String protocol : protocols.split(",")) {
                if (SUBPROTOCOL.equals(protocol.trim())) {
                    response.setHeader("Sec-WebSocket-Protocol", SUBPROTOCOL);
                }
            }
        }
        return response;
    }

    static long durationNanos() {
        // The default length is 3 seconds per test, unlike the real ndt7 server, which runs each
        // download or upload test for about ten seconds.
        double seconds = Double.parseDouble(System.getProperty(SECONDS_PROPERTY, "3"));
        return (long) (seconds * 1_000_000_000L);
    }

    static String measurement(String test, long elapsedNanos, long numBytes) {
        JsonObject appInfo = new JsonObject();
        appInfo.addProperty("ElapsedTime", elapsedNanos / 1000);
        appInfo.addProperty("NumBytes", numBytes);
        // Only AppInfo, Origin and Test are filled in, whereas measurements from the real ndt7
        // server also carry ConnectionInfo and TCPInfo.
        JsonObject measurement = new JsonObject();
        measurement.add("AppInfo", appInfo);
        measurement.addProperty("Origin", "server");
        measurement.addProperty("Test", test);
        return measurement.toString();
    }

    /** Common part of both tests: a worker thread started on open, stopped by a close or failure. */
    private abstract static class Session extends WebSocketListener implements Runnable {
        final String test;
        volatile boolean stopped;
        WebSocket socket;
        long startNanos;

        Session(String test) {
            this.test = test;
        }

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            socket = webSocket;
            startNanos = System.nanoTime();
            Thread worker = new Thread(this, "stubserver-ndt7-" + test);
            worker.setDaemon(true);
            worker.start();
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            stopped = true;
            webSocket.close(1000, null);
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            stopped = true;
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            stopped = true;
        }

        /** Ends the test normally unless the client closed it or it failed. */
        void finish(long numBytes) {
            if (!stopped) {
                socket.send(measurement(test, System.nanoTime() - startNanos, numBytes));
                socket.close(1000, null);
            }
        }
    }

    /** ndt7 download: random binary messages for the test's duration. */
    private static final class DownloadSession extends Session {
        DownloadSession() {
            super("download");
        }

        @Override
        public void run() {
            Random random = new Random();
            // Every binary message stays a fixed 8 KiB here, while the real ndt7 server makes its
            // download messages larger as the test goes on.
            byte[] message = new byte[MESSAGE_SIZE];
            long end = startNanos + durationNanos();
            long nextMeasurement = startNanos + MEASUREMENT_INTERVAL_NANOS;
            long queued = 0;
            int messages = 0;
            while (!stopped && messages < MAX_MESSAGES) {
                long now = System.nanoTime();
                if (now >= end) {
                    break;
                }
                if (now >= nextMeasurement) {
                    nextMeasurement += MEASUREMENT_INTERVAL_NANOS;
                    if (!socket.send(measurement(test, now - startNanos, queued - socket.queueSize()))) {
                        return;
                    }
                }
                if (socket.queueSize() > MAX_QUEUED_BYTES) {
                    try {
                        Thread.sleep(1);
                    } catch (InterruptedException e) {
                        return;
                    }
                    continue;
                }
                random.nextBytes(message);
                if (!socket.send(ByteString.of(message))) {
                    return;
                }
                queued += message.length;
                messages++;
            }
            finish(queued - socket.queueSize());
        }
    }

    /** ndt7 upload: counts what the client sends and reports it for the test's duration. */
    private static final class UploadSession extends Session {
        private final AtomicLong received = new AtomicLong();

        UploadSession() {
            super("upload");
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            received.addAndGet(text.getBytes(StandardCharsets.UTF_8).length);
        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
            received.addAndGet(bytes.size());
        }

        @Override
        public void run() {
            long end = startNanos + durationNanos();
            long nextMeasurement = startNanos + MEASUREMENT_INTERVAL_NANOS;
            while (!stopped) {
                long now = System.nanoTime();
                if (now >= end) {
                    break;
                }
                if (now < nextMeasurement) {
                    try {
                        TimeUnit.NANOSECONDS.sleep(Math.min(nextMeasurement, end) - now);
                    } catch (InterruptedException e) {
                        return;
                    }
                    continue;
                }
                nextMeasurement += MEASUREMENT_INTERVAL_NANOS;
                if (!socket.send(measurement(test, now - startNanos, received.get()))) {
                    return;
                }
            }
            finish(received.get());
        }
    }
}

/*
 * Measures download throughput over a WebSocket. onOpen stamps the start time in microseconds, and
 * each text or binary frame adds its size to bytesReceived and may emit a throttled progress
 * snapshot. Closing or failure sends a final snapshot through finishCallback, then finish releases
 * the shared semaphore and shuts the executor down. A caller blocked on that semaphore therefore
 * resumes once the test ends.
 */
package com.talbelio.guide.videochat.SpeedT;

import com.google.gson.Gson;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Semaphore;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

// ----------------------
// Internal WebSocket Tasks
// ----------------------
public final class DownloadTask extends WebSocketListener {
    public WebSocket session;
    public long startTime = 0;
    public long lastReportTime = 0;
    public double bytesReceived = 0.0;
    public Gson parser = new Gson();
    public TestListeners listeners;
    public ExecutorService executor;
    public Semaphore semaphore;

    public DownloadTask(TestListeners listeners, ExecutorService executor, Semaphore semaphore) {
        this.listeners = listeners;
        this.executor = executor;
        this.semaphore = semaphore;
    }

    // Socket opened
    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        startTime = System.nanoTime() / 1000;
    }

    // Text message received
    @Override
    public void onMessage(WebSocket webSocket, String text) {
        // Adds the string's char count, which equals its byte count only for single-byte
        // characters. The count is taken before parsing, so every frame counts even if it fails to
        // parse.
        bytesReceived += text.length();
        reportProgress();
        // A text frame that isn't valid JSON for ServerResponseClass is dropped after being
        // counted. Exceptions thrown by responseCallback are swallowed here too.
        try {
            ServerResponseClass resp = parser.fromJson(text, ServerResponseClass.class);
            listeners.responseCallback.onResult(resp);
        } catch (Exception e) {
        }
    }

    // Binary message received
    @Override
    public void onMessage(WebSocket socket, ByteString bytes) {
        bytesReceived += bytes.size();
        reportProgress();
    }

    // Socket closed
    @Override
    public void onClosing(WebSocket socket, int code, String reason) {
        ClientResponseClass response = SpeedUtils.buildResponse(startTime, bytesReceived, SpeedTestEngine.TestType.DOWNLOAD);
        // 1000 is the WebSocket normal-closure code, so only that code reports a null error. Any
        // other code wraps the peer's reason in an Error.
        if (code != 1000) {
            listeners.finishCallback.onDone(response, new Error(reason), SpeedTestEngine.TestType.DOWNLOAD);
        } else {
            listeners.finishCallback.onDone(response, null, SpeedTestEngine.TestType.DOWNLOAD);
        }
        finish();
        // Closing with 1000 after the callbacks answers the peer's close frame. finish has already
        // released the waiter by this point.
        socket.close(1000, null);
    }

    // Socket failed
    @Override
    public void onFailure(WebSocket socket, Throwable t, Response response) {
        listeners.finishCallback.onDone(SpeedUtils.buildResponse(startTime, bytesReceived, SpeedTestEngine.TestType.DOWNLOAD),
                t, SpeedTestEngine.TestType.DOWNLOAD);
        finish();
        // Unlike onClosing, a failure may arrive without any close frame from the peer. close is
        // still called with 1001, after the callback and finish have run.
        socket.close(1001, null);
    }

    public void finish() {
        semaphore.release();
        executor.shutdown();
    }

    public void reportProgress() {
        long now = System.nanoTime() / 1000;
        // Progress fires only when more than ProgressInterval.MICROS have passed since the last
        // report. lastReportTime starts at 0, so the first frame normally reports.
        if (now - lastReportTime > ProgressInterval.MICROS) {
            ClientResponseClass client = SpeedUtils.buildResponse(startTime, bytesReceived, SpeedTestEngine.TestType.DOWNLOAD);
            listeners.resultCallback.onResult(client);
            lastReportTime = now;
        }
    }
}

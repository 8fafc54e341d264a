/*
 * Reports upload results over a WebSocket. Text frames from the server are parsed and passed to
 * responseCallback. A close or a failure sends a final snapshot through finishCallback, then
 * finish releases the semaphore and stops the executor. Bytes sent are counted as bytesBase minus
 * what OkHttp still holds queued on the socket.
 */
package com.talbelio.guide.videochat.SpeedT;

import com.google.gson.Gson;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Semaphore;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public final class UploadTask extends WebSocketListener {
    public WebSocket session;
    public long startTime = 0;
    public long lastReportTime = 0;
    public double bytesBase = 0.0;
    public Gson parser = new Gson();
    public TestListeners listeners;
    /**
     * volatile makes a write from one thread visible to other threads without locking.
     */
    public volatile boolean cancelled = false;
    public ExecutorService executor;
    public Semaphore semaphore;



    public UploadTask(TestListeners listeners, ExecutorService executor, Semaphore semaphore) {
        this.listeners = listeners;
        this.executor = executor;
        this.semaphore = semaphore;
    }




    // Text message received
    @Override
    public void onMessage(WebSocket webSocket, String text) {
        try {
            ServerResponseClass resp = parser.fromJson(text, ServerResponseClass.class);
            listeners.responseCallback.onResult(resp);
        } catch (Exception e) {
        }
    }

    // Socket closed; bytes still queued are not counted as sent
    @Override
    public void onClosing(WebSocket socket, int code, String reason) {
        // Example: with bytesBase at 10,000,000 and queueSize reporting 2,000,000 bytes not yet
        // transmitted, 8,000,000 bytes are reported.
        ClientResponseClass response = SpeedUtils.buildResponse(startTime, bytesBase - socket.queueSize(),
                SpeedTestEngine.TestType.UPLOAD);
        if (code != 1000) {
            listeners.finishCallback.onDone(response, new Error(reason), SpeedTestEngine.TestType.UPLOAD);
        } else {
            listeners.finishCallback.onDone(response, null, SpeedTestEngine.TestType.UPLOAD);
        }
        finish();
        socket.close(1000, null);
    }

    // Socket failed
    @Override
    public void onFailure(WebSocket socket, Throwable t, Response response) {
        listeners.finishCallback.onDone(SpeedUtils.buildResponse(startTime, bytesBase - socket.queueSize(),
                        SpeedTestEngine.TestType.UPLOAD),
                t, SpeedTestEngine.TestType.UPLOAD);
        finish();
        socket.close(1001, null);
    }

    public void finish() {
        // Releasing only when no permits remain keeps a repeated finish from adding a second
        // permit. Both onClosing and onFailure call finish.
        if (semaphore != null && semaphore.availablePermits() == 0) {
            semaphore.release();
        }
        if (executor != null && !executor.isShutdown()) {
            // shutdownNow interrupts running tasks and drops queued ones, unlike DownloadTask's
            // plain shutdown. The isShutdown check skips the call when finish runs again.
            executor.shutdownNow();
        }
    }
}

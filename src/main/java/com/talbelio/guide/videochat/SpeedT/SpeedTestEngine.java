/*
 * Each run goes from start to runTest on a worker thread, then to locate, the WebSocket open,
 * sendUpload for uploads only, a wait on the run's own semaphore, and finally finish and onResult.
 * stopped, socket, uploadTask and executor are shared between the caller's thread and the worker.
 * For that reason start, stop and the socket setup in runTest lock on the engine, and finish lets
 * only the first caller report. Subclasses supply onResult and may override onProgress.
 */
package com.talbelio.guide.videochat.SpeedT;

import com.google.gson.Gson;
import com.talbelio.guide.videochat.R;
import com.talbelio.guide.videochat.VPnClas;

import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okio.ByteString;

/**
 * Runs one ndt7 test at a time: it asks the locate service (the speed_locate_url setting) for a
 * server, opens the test's WebSocket with DownloadTask or UploadTask, and reports the result once
 * through onResult. Everything but the callbacks runs on a worker thread; the callbacks arrive on
 * the worker or on OkHttp's threads.
 */
public abstract class SpeedTestEngine {

    public enum TestType {
        DOWNLOAD("download"),
        UPLOAD("upload");

        public final String testName;

        TestType(String testName) {
            this.testName = testName;
        }
    }

    /**
     * Sent as the Sec-WebSocket-Protocol header on the test socket.
     */
    public static final String SUBPROTOCOL = "net.measurementlab.ndt.v7";
    /**
     * Upload sends for this long, in microseconds, then closes normally.
     */
    public static final long UPLOAD_DURATION = 3000000;
    public static final int UPLOAD_FRAME_SIZE = 8 * 1024;
    /**
     * Upload waits while this many bytes or more are still queued on the socket.
     */
    public static final long MAX_QUEUED_BYTES = 16 * UPLOAD_FRAME_SIZE;

    /**
     * Static, so all engines share one OkHttp client along with its connection pool and threads.
     */
    public static final OkHttpClient client = new OkHttpClient();
    public final Gson parser = new Gson();

    /**
     * Replaced on every start, so stop acts on the most recent run's executor.
     */
    public ExecutorService executor;
    public Semaphore semaphore;
    /**
     * Set under the engine lock once the socket exists, so that stop can cancel it.
     */
    public WebSocket socket;
    /**
     * Held so that stop can end the upload loop; it stays null for downloads.
     */
    public UploadTask uploadTask;
    /**
     * Set by stop() and by the first finish of a run. Nothing more is reported once it is set.
     */
    public volatile boolean stopped = false;

    /**
     * Called once a test ends. result is null when no server could be reached, and error is null
     * after a normal close.
     */
    public abstract void onResult(ClientResponseClass result, Throwable error, TestType testType);

    /**
     * Called with each progress snapshot of the running test, at most every
     * ProgressInterval.MICROS microseconds. The default ignores them.
     */
    public void onProgress(ClientResponseClass snapshot, TestType testType) {
    }

    /**
     * Starts a test. An engine may be started again once its previous test has reported.
     */
    public final synchronized void start(TestType testType) {
        // Reset first, so a run that follows an earlier finish or stop can report again.
        stopped = false;
        socket = null;
        uploadTask = null;
        executor = Executors.newSingleThreadExecutor();
        // The task releases the permit when it finishes; the worker waits for it.
        semaphore = new Semaphore(0);
        // Local copies tie this run to its own executor and semaphore, even if start is called
        // again before the run ends.
        final ExecutorService executor = this.executor;
        final Semaphore semaphore = this.semaphore;
        // Read on the caller's thread from a string resource through VPnClas.instance.
        final String locateUrl = VPnClas.instance.getString(R.string.speed_locate_url);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                runTest(locateUrl, testType, executor, semaphore);
            }
        });
    }

    /**
     * Ends the running test: the socket is cancelled and no result is reported.
     */
    public final synchronized void stop() {
        // Set before cancelling, so the failure the cancelled socket reports reaches finish after
        // stopped is already true and is dropped.
        stopped = true;
        if (uploadTask != null) {
            // The sendUpload loop sees this at its next check and stops sending.
            uploadTask.cancelled = true;
        }
        if (socket != null) {
            socket.cancel();
        }
        if (executor != null) {
            // shutdownNow interrupts the worker, whether it is waiting in semaphore.acquire or
            // sleeping in sendUpload; both waits simply return.
            executor.shutdownNow();
        }
    }

    public final void runTest(String locateUrl, TestType testType, ExecutorService executor,
            Semaphore semaphore) {
        String url;
        try {
            // Any locate failure, whether an HTTP error, unparsable JSON or an empty result list,
            // becomes a finish with a null result.
            url = locate(locateUrl, testType);
        } catch (Exception e) {
            finish(null, e, testType);
            // shutdown lets the single worker thread end once this task returns, since no socket
            // was opened.
            executor.shutdown();
            return;
        }
        TestListeners listeners = new TestListeners(
                new TestListeners.Callback<ClientResponseClass>() {
                    @Override
                    public void onResult(ClientResponseClass snapshot) {
                        // Progress is dropped once the run has been stopped or has reported its
                        // finish.
                        if (!stopped) {
                            onProgress(snapshot, testType);
                        }
                    }
                },
                new TestListeners.Callback<ServerResponseClass>() {
                    @Override
                    public void onResult(ServerResponseClass measurement) {
                        // The server's own measurements are not shown: the result is the client's
                        // count.
                    }
                },
                new TestListeners.TripleCallback<ClientResponseClass, Throwable, TestType>() {
                    @Override
                    public void onDone(ClientResponseClass result, Throwable error, TestType type) {
                        // Routed through finish, so only the first end of this run reaches
                        // onResult.
                        finish(result, error, type);
                    }
                });
        Request request = new Request.Builder()
                .url(url)
                .header("Sec-WebSocket-Protocol", SUBPROTOCOL)
                .build();
        WebSocket webSocket;
        UploadTask upload = null;
        // Checking stopped and publishing socket and uploadTask in one locked step means a stop
        // during locate opens no socket, and any later stop finds the socket to cancel.
        synchronized (this) {
            if (stopped) {
                executor.shutdown();
                return;
            }
            if (testType == TestType.UPLOAD) {
                upload = new UploadTask(listeners, executor, semaphore);
                uploadTask = upload;
                webSocket = client.newWebSocket(request, upload);
                // newWebSocket returns at once and connects in the background; the task reaches
                // its socket through session.
                upload.session = webSocket;
            } else {
                DownloadTask download = new DownloadTask(listeners, executor, semaphore);
                webSocket = client.newWebSocket(request, download);
                download.session = webSocket;
            }
            socket = webSocket;
        }
        // Sending runs on this worker thread outside the lock, so stop can get in while frames are
        // being queued.
        if (upload != null) {
            sendUpload(webSocket, upload);
        }
        // Holds the worker until the task has reported its finish.
        try {
            // Blocks until the task releases the permit or stop interrupts this thread; runTest
            // then returns and the worker thread is free.
            semaphore.acquire();
        } catch (InterruptedException e) {
            // stop() or the upload task's finish ended the wait.
        }
    }

    /**
     * Asks the locate service for a server and returns the test's URL from its first result.
     */
    public final String locate(String locateUrl, TestType testType) throws Exception {
        Request request = new Request.Builder()
                .url(locateUrl)
                .build();
        // try-with-resources closes the response and its body after parsing, and also when an
        // exception is thrown.
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                // isSuccessful covers codes 200 to 299; a 503, for example, becomes "Locate failed
                // with HTTP 503".
                throw new Exception("Locate failed with HTTP " + response.code());
            }
            HostnameResponseClass hosts = parser.fromJson(response.body().string(),
                    HostnameResponseClass.class);
            // Only the first result is used; an empty list throws IndexOutOfBoundsException, which
            // runTest turns into a failed finish.
            HostnameResponseClass.Urls urls = hosts.getResults().get(0).getUrls();
            return testType == TestType.UPLOAD ? urls.getWssUpload() : urls.getWssDownload();
        }
    }

    /**
     * Sends random binary frames for UPLOAD_DURATION, keeping the socket's queue small, counts
     * what was handed to the socket in bytesBase and reports progress, then closes normally.
     * UploadTask has no onOpen, so its clock starts here, when sending begins.
     */
    public final void sendUpload(WebSocket webSocket, UploadTask task) {
        byte[] frame = new byte[UPLOAD_FRAME_SIZE];
        new Random().nextBytes(frame);
        ByteString message = ByteString.of(frame);
        // Times are kept in microseconds from System.nanoTime, so UPLOAD_DURATION of 3,000,000 is
        // 3 seconds.
        task.startTime = System.nanoTime() / 1000;
        long end = task.startTime + UPLOAD_DURATION;
        long now = task.startTime;
        while (!task.cancelled && now < end) {
            // With 8192-byte frames the cap is 16 frames, or 131072 bytes. A frame is sent only
            // while less than that is queued; otherwise the loop sleeps 1 ms.
            if (webSocket.queueSize() < MAX_QUEUED_BYTES) {
                // send is false once the socket is closing or failed.
                if (!webSocket.send(message)) {
                    return;
                }
                // Counts bytes handed to the socket, including those still waiting in its queue.
                task.bytesBase += frame.length;
            } else {
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    return;
                }
            }
            now = System.nanoTime() / 1000;
            // Reports at most once per 250000 µs, and lastReportTime moves only when a report goes
            // out.
            if (now - task.lastReportTime > ProgressInterval.MICROS) {
                // Subtracting queueSize reports only bytes that have left the queue. With 40
                // frames handed over (327680 bytes) and 12 still queued (98304), the snapshot
                // shows 229376.
                task.listeners.resultCallback.onResult(SpeedUtils.buildResponse(task.startTime,
                        task.bytesBase - webSocket.queueSize(), TestType.UPLOAD));
                task.lastReportTime = now;
            }
        }
        // 1000 is the WebSocket normal-closure code, sent once the time is up or a cancel ends the
        // loop.
        webSocket.close(1000, null);
    }

    /**
     * Reports the first finish of a run, unless the run was stopped.
     */
    public final void finish(ClientResponseClass result, Throwable error, TestType testType) {
        // The check and the set happen under the engine lock, so when two callers race, only one
        // gets past.
        synchronized (this) {
            if (stopped) {
                return;
            }
            stopped = true;
        }
        // onResult runs outside the lock, so a slow handler does not hold up start or stop.
        onResult(result, error, testType);
    }
}

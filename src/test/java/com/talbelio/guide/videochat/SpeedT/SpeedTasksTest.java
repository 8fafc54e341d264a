/*
 * Tests DownloadTask and UploadTask, the WebSocket listeners of the speed test, first against the
 * stub server's ndt/v7 sockets and then by calling their listener methods directly. Each task gets
 * a TestListeners for progress, server measurements and a final result, plus a single-thread
 * executor and a semaphore. On finish a task releases one permit, stops its executor and reports a
 * ClientResponseClass. The test compares that result's byte count with the task's own counter. Run
 * collects these reports and also acts as a fake WebSocket whose queue size the test sets and
 * whose close code it records.
 */
package com.talbelio.guide.videochat.SpeedT;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.talbelio.guide.videochat.R;
import com.talbelio.guide.videochat.start.AndroidHost;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;
import okhttp3.WebSocket;
import okio.ByteString;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpeedTasksTest {

    /**
     * A server measurement with NumBytes 81920; its character length also counts toward the
     * download total.
     */
    static final String MEASUREMENT =
            "{\"AppInfo\":{\"ElapsedTime\":250000,\"NumBytes\":81920},\"Origin\":\"server\",\"Test\":\"download\"}";

    /** What the tasks report, and a socket whose queue size the test sets. */
    static final class Run implements WebSocket {
        final List<ClientResponseClass> progress = new CopyOnWriteArrayList<>();
        final List<ServerResponseClass> measurements = new CopyOnWriteArrayList<>();
        /**
         * Volatile because the finish callback may run on another thread than the test that reads
         * these fields.
         */
        volatile ClientResponseClass result;
        volatile Throwable error;
        /**
         * The finish lambda ignores its third argument, the test type.
         */
        final TestListeners listeners = new TestListeners(progress::add, measurements::add,
                (result, error, type) -> {
                    this.result = result;
                    this.error = error;
                });
        final ExecutorService executor = Executors.newSingleThreadExecutor();
        /**
         * Starts at zero permits, so tryAcquire succeeds only after the task has finished.
         */
        final Semaphore semaphore = new Semaphore(0);
        /**
         * Returned by queueSize(), so a test can say how much of an upload is still unsent.
         */
        long queued;
        int closeCode;

        public Request request() {
            return null;
        }

        public long queueSize() {
            return queued;
        }

        public boolean send(String text) {
            return true;
        }

        public boolean send(ByteString bytes) {
            return true;
        }

        /**
         * Records the code so tests can see how the task closed the socket.
         */
        public boolean close(int code, String reason) {
            closeCode = code;
            return true;
        }

        public void cancel() {
        }

        /**
         * Throws NullPointerException if the task never reported a result.
         */
        double bytes() {
            return result.getAppInfo().getNumBytes();
        }
    }

    // Each task counts what crosses a real socket of the stub server, reports progress and
    // its finish.
    @Test
    public void tasksCountStubServerTestsAndReportTheirFinish() throws Exception {
        System.setProperty("stubserver.ndt.seconds", "0.6");
        String base = new AndroidHost().app.getString(R.string.api_base_url).replace("http", "ws");
        Run down = new Run();
        DownloadTask download = new DownloadTask(down.listeners, down.executor, down.semaphore);
        SpeedTestEngine.client.newWebSocket(new Request.Builder().url(base + "ndt/v7/download").build(), download);
        assertTrue(down.semaphore.tryAcquire(5, TimeUnit.SECONDS));
        assertNull(down.error);
        assertEquals(download.bytesReceived, down.bytes(), 0);
        double sent = down.measurements.get(down.measurements.size() - 1).appInfo.getNumBytes();
        // The last server measurement counts only the server's binary data, while the task also
        // counted its text frames, so the task's total is larger.
        assertTrue(sent > 0 && down.bytes() > sent); // the server's binary bytes plus its text frames
        assertTrue(down.progress.size() >= 2 && down.progress.get(1).getAppInfo().getNumBytes() <= down.bytes());
        // The executor ends after the finish, or the wait runs out and fails.
        assertTrue(down.executor.awaitTermination(2, TimeUnit.SECONDS));

        Run up = new Run();
        UploadTask upload = new UploadTask(up.listeners, up.executor, up.semaphore);
        WebSocket socket = SpeedTestEngine.client.newWebSocket(new Request.Builder().url(base + "ndt/v7/upload").build(), upload);
        // The anonymous engine with an empty onResult serves only to call sendUpload on the opened
        // socket with this task.
        new SpeedTestEngine() {
            public void onResult(ClientResponseClass result, Throwable error, TestType testType) {
            }
        }.sendUpload(socket, upload);
        assertTrue(up.semaphore.tryAcquire(5, TimeUnit.SECONDS));
        assertNull(up.error);
        double received = up.measurements.get(up.measurements.size() - 1).appInfo.getNumBytes();
        // The result lies between what the server last reported receiving and bytesBase, what the
        // task handed over.
        assertTrue(received > 0 && up.bytes() >= received && up.bytes() <= upload.bytesBase);
        assertTrue(up.progress.size() >= 2);
    }

    // Download counts binary bytes and text characters, parsed or not; progress comes at most every
    // 250 ms; upload counts what it handed over less what is still queued, not the server's texts.
    @Test
    public void tasksCountBytesAndThrottleProgress() throws Exception {
        Run down = new Run();
        DownloadTask download = new DownloadTask(down.listeners, down.executor, down.semaphore);
        download.onOpen(down, null);
        download.onMessage(down, ByteString.of(new byte[8192]));
        download.onMessage(down, MEASUREMENT);
        download.onMessage(down, "not json");
        // 8192 binary bytes plus MEASUREMENT's length plus 8 for "not json": text counts by its
        // length whether it parses or not.
        assertEquals(8192 + MEASUREMENT.length() + 8, download.bytesReceived, 0);
        // Only the first message produced progress; the later ones came within 250 ms of it.
        assertEquals(1, down.progress.size());
        assertEquals(8192, down.progress.get(0).getAppInfo().getNumBytes(), 0);
        assertEquals(1, down.measurements.size());
        assertEquals(81920, down.measurements.get(0).appInfo.getNumBytes(), 0);
        // Sleeping past 250 ms lets the next message report progress again, carrying the running
        // total.
        Thread.sleep(260);
        download.onMessage(down, ByteString.of(new byte[100]));
        assertEquals(2, down.progress.size());
        assertEquals(download.bytesReceived, down.progress.get(1).getAppInfo().getNumBytes(), 0);
        // A normal close (1000) reports no error, a result equal to the counter, and exactly one
        // permit.
        download.onClosing(down, 1000, "");
        assertNull(down.error);
        assertEquals(download.bytesReceived, down.bytes(), 0);
        assertEquals(1, down.semaphore.availablePermits());

        Run up = new Run();
        UploadTask upload = new UploadTask(up.listeners, up.executor, up.semaphore);
        upload.bytesBase = 30000;
        up.queued = 5000;
        upload.onMessage(up, MEASUREMENT);
        upload.onClosing(up, 1000, "");
        assertNull(up.error);
        // 30000 handed over less 5000 still queued gives 25000; the server's text is recorded as a
        // measurement but not counted.
        assertEquals(25000, up.bytes(), 0);
        assertEquals(1, up.measurements.size());
        // The task answers the closing handshake with the same normal code.
        assertEquals(1000, up.closeCode);
    }

    // An abnormal close reports an Error with its reason, a failure its throwable; both finish.
    @Test
    public void abnormalCloseAndFailureReportErrors() {
        IOException failure = new IOException("reset");
        // Cases 0 and 1 are download, 2 and 3 upload; even cases close with 1011, odd ones fail
        // with an IOException.
        for (int i = 0; i < 4; i++) {
            Run run = new Run();
            if (i < 2) {
                DownloadTask task = new DownloadTask(run.listeners, run.executor, run.semaphore);
                task.bytesReceived = 500;
                if (i == 0) task.onClosing(run, 1011, "server error"); else task.onFailure(run, failure, null);
            } else {
                UploadTask task = new UploadTask(run.listeners, run.executor, run.semaphore);
                task.bytesBase = 500;
                if (i == 2) task.onClosing(run, 1011, "server error"); else task.onFailure(run, failure, null);
            }
            if (i % 2 == 0) {
                assertEquals("server error", ((Error) run.error).getMessage());
            } else {
                assertSame(failure, run.error);
                // On failure the task closes the socket itself with 1001.
                assertEquals(1001, run.closeCode);
            }
            assertEquals(500, run.bytes(), 0);
            assertEquals(1, run.semaphore.availablePermits());
            assertTrue(run.executor.isShutdown());
        }
    }

    // formatSpeed: bits over seconds in Mb/s with one decimal, in the default locale's notation.
    @Test
    public void formatSpeedGivesMegabitsPerSecond() {
        // The start time is in microseconds, two seconds ago; 5,000,000 bytes are 40,000,000 bits,
        // and over 2 s that is 20 Mb/s, giving "20.0".
        ClientResponseClass twoSeconds = SpeedUtils.buildResponse(System.nanoTime() / 1000 - 2000000,
                5000000, SpeedTestEngine.TestType.DOWNLOAD);
        assertEquals("20.0", SpeedUtils.formatSpeed(twoSeconds));
        // 1,234,567 bytes in 800,000 µs: 9,876,536 bits over 0.8 s is about 12.35 Mb/s, giving
        // "12.3".
        ClientResponseClass fast = new ClientResponseClass(new ClientResponseClass.AppInfo(800000, 1234567), "upload");
        assertEquals("12.3", SpeedUtils.formatSpeed(fast));
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals("12,3", SpeedUtils.formatSpeed(fast));
        } finally {
            // Restored in finally so a failing assertion doesn't leave the German locale to later
            // tests.
            Locale.setDefault(locale);
        }
    }
}

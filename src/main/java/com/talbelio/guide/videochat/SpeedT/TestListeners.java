/*
 * Bundles the three callbacks a speed-test task reports through. resultCallback gets throttled
 * progress snapshots, and responseCallback gets parsed server messages. finishCallback gets the
 * final snapshot, an error that is null on a normal close, and the test type.
 */
package com.talbelio.guide.videochat.SpeedT;

public final class TestListeners {
    public final Callback<ClientResponseClass> resultCallback;
    public final Callback<ServerResponseClass> responseCallback;
    public final TripleCallback<ClientResponseClass, Throwable, SpeedTestEngine.TestType> finishCallback;



    public TestListeners(final Callback<ClientResponseClass> resultCallback,
                         final Callback<ServerResponseClass> responseCallback,
                         final TripleCallback<ClientResponseClass, Throwable, SpeedTestEngine.TestType> finishCallback) {
        this.resultCallback = resultCallback;
        this.responseCallback = responseCallback;
        this.finishCallback = finishCallback;
    }

    @FunctionalInterface
    public interface TripleCallback<T, U, V> {
        void onDone(T result, U error, V testType);
    }

    public interface Callback<T> {
        void onResult(T result);
    }
}

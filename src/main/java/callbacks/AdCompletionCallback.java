/*
 * A one-method callback that ad flows call to resume the caller's action.
 */
package callbacks;

/**
 * Called once an interstitial step is over, whether an ad was shown, skipped or failed.
 */
public interface AdCompletionCallback {
    void onComplete();
}

package listeners;

import com.google.android.gms.ads.AdListener;

/**
 * An ad listener that keeps every default: the exit sheet shows its ad when it arrives and
 * nothing else reacts.
 */
public final class DefaultAdListener extends AdListener {
}

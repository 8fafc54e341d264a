/*
 * An AdCloseListener that ignores every result code, for app-open ads that need no follow-up.
 */
package com.talbelio.guide.videochat;

public final class NoOpAdCloseListener implements VPnClas.AdCloseListener {
    @Override
    public final void onAdResult(int resultCode) {
    }
}

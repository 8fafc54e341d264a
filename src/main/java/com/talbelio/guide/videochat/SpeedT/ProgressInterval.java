/*
 * Holds the shared throttle for speed-test progress reports.
 */
package com.talbelio.guide.videochat.SpeedT;

public final class ProgressInterval {
    /**
     * The least time between two progress reports, in microseconds (250 ms).
     */
    public static final long MICROS = 250000;
}

/*
 * Static helpers shared by the download and upload tasks: one builds a report, the other formats
 * it.
 */
package com.talbelio.guide.videochat.SpeedT;

public final class SpeedUtils {

    /**
     * Elapsed time is now minus startTimeUs, both on the nanoTime/1000 microsecond clock, so
     * startTimeUs must come from that same clock.
     */
    public static ClientResponseClass buildResponse(long startTimeUs, double bytes, SpeedTestEngine.TestType type) {
        long elapsed = System.nanoTime() / 1000 - startTimeUs;
        return new ClientResponseClass(
                new ClientResponseClass.AppInfo(elapsed, bytes),
                type.testName);
    }

    public static String formatSpeed(ClientResponseClass response) {
        double mb = 1e6;
        double elapsedSec = response.getAppInfo().getElapsedTime() / mb;
        double bits = response.getAppInfo().getNumBytes() * 8.0;
        // Example: 5,000,000 bytes over 2,000,000 µs is 40,000,000 bits in 2 s, or 20 Mbps,
        // formatted as "20.0". Zero elapsed time yields "Infinity", or "NaN" when the byte count
        // is also zero. The decimal separator follows the default locale.
        double speedMbps = (bits / elapsedSec) / mb;
        return String.format("%.1f", speedMbps);
    }
}

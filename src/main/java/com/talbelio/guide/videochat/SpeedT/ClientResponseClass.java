/*
 * An immutable measurement report for one speed test, serialized by Gson under the AppInfo, Origin
 * and Test keys. SpeedUtils.buildResponse creates these reports, and SpeedUtils.formatSpeed turns
 * one into a megabit-per-second string.
 */
package com.talbelio.guide.videochat.SpeedT;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class ClientResponseClass {
    @SerializedName("AppInfo") private final AppInfo appInfo;
    @SerializedName("Origin") private final String origin;
    @SerializedName("Test") private final String test;

    public ClientResponseClass(final AppInfo appInfo,final String test) {
        this.appInfo = appInfo;
        // Origin is fixed to "client" for every instance and has no parameter or setter.
        this.origin = "client";
        this.test = test;
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    public static final class AppInfo {
        @SerializedName("ElapsedTime")
        private final long elapsedTime; // microseconds

        /**
         * numBytes is a double because the tasks accumulate counts as doubles, and UploadTask
         * subtracts queued bytes before building the report.
         */
        @SerializedName("NumBytes")
        private final double numBytes;


        public AppInfo(long elapsedTime, double numBytes) {
            this.elapsedTime = elapsedTime;
            this.numBytes = numBytes;
        }

        public final long getElapsedTime() {
            return elapsedTime;
        }

        public final double getNumBytes() {
            return numBytes;
        }
    }



}

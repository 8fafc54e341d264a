/*
 * Decodes the locate-service reply that lists test servers. Each Result holds a machine name, a
 * location and a Urls object. Urls fields map literal URL-template keys, and only the secure
 * download and upload URLs have getters.
 */
package com.talbelio.guide.videochat.SpeedT;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class HostnameResponseClass {
    @SerializedName("results")
    private final List<Result> results;


    public HostnameResponseClass(List<Result> results) {
        this.results = results;
    }
    /**
     * Returns the list as decoded, not a copy. It is null when the results key is absent.
     */
    public List<Result> getResults() {
        return results;
    }

    public final class Result {
        @SerializedName("machine")
        private String machine;
        @SerializedName("location")
        private Location location;
        @SerializedName("urls")
        private Urls urls;

        public final Urls getUrls() {
            return this.urls;
        }

    }
    public final class Urls {
        /**
         * These SerializedName values are the exact JSON keys, scheme and slashes included. A key
         * that differs by one character leaves its field null.
         */
        @SerializedName("ws:///ndt/v7/download")
        private String wsDownload;
        @SerializedName("ws:///ndt/v7/upload")
        private String wsUpload;
        @SerializedName("wss:///ndt/v7/download")
        private String wssDownload;
        @SerializedName("wss:///ndt/v7/upload")
        private String wssUpload;

        public final String getWssDownload() {
            return this.wssDownload;
        }

        public final String getWssUpload() {
            return this.wssUpload;
        }
    }
    public final class Location {
        @SerializedName("city")
        private String city;
        @SerializedName("country")
        private String country;


    }

}

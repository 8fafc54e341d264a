/*
 * A Gson target for the server's measurement frames; Gson leaves a field null when a frame lacks
 * its key.
 */
package com.talbelio.guide.videochat.SpeedT;

import com.google.gson.annotations.SerializedName;

/**
 * A measurement the server sends as a text frame, e.g.
 * {"AppInfo":{"ElapsedTime":250000,"NumBytes":81920},"Origin":"server","Test":"download"}.
 * Its AppInfo has the same shape as the client's own.
 */
public final class ServerResponseClass {
    /**
     * Reuses the client's AppInfo type, so byte and time counts from both sides parse the same
     * way.
     */
    @SerializedName("AppInfo") public ClientResponseClass.AppInfo appInfo;
    @SerializedName("Origin") public String origin;
    @SerializedName("Test") public String test;
}

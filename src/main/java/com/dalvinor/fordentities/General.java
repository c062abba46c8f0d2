/*
 * Holds the two video addresses read from the settings reply, on top of what Data keeps. Both
 * start as empty strings, so the getters return non-null text until a setter is given null.
 */
package com.dalvinor.fordentities;

public class General extends Data {
    private String videoSplash;
    private String videoStreaming;

    public General() {
        super();
        this.videoSplash = new String();
        this.videoStreaming = new String();
    }

    public String getVideoSplash() {
        return videoSplash;
    }

    public void setVideoSplash(String videoSplash) {
        this.videoSplash = videoSplash;
    }

    public String getVideoStreaming() {
        return videoStreaming;
    }

    public void setVideoStreaming(String videoStreaming) {
        this.videoStreaming = videoStreaming;
    }
}

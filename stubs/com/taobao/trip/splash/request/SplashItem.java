/* Stand-in for the splash library's splash item: the fields that the splash JSON carries. */
package com.taobao.trip.splash.request;

public class SplashItem {

    /** Local file name or URL of the image; its last path segment names the cached file. */
    public String image;
    /** Local file name or URL of the video; its last path segment names the cached file. */
    public String video;
    public String href;
    public boolean autoOpenHref;
    /** Seconds of countdown. */
    public int countdownTime;

    public String getImage() {
        return image;
    }

    public String getVideo() {
        return video;
    }

    public String getHref() {
        return href;
    }

    public boolean isAutoOpenHref() {
        return autoOpenHref;
    }

    public int getCountdownTime() {
        return countdownTime;
    }

    public void setCountdownTime(int countdownTime) {
        this.countdownTime = countdownTime;
    }
}

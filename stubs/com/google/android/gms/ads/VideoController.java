// Stand-in for the AdMob SDK (not served here): only the members that this app calls.
package com.google.android.gms.ads;

/** The stand-in's ads carry no video. */
public class VideoController {
    public boolean hasVideoContent() {
        return false;
    }

    /**
     * Callbacks are dropped, so onVideoEnd never fires.
     */
    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
    }

    public abstract static class VideoLifecycleCallbacks {
        public void onVideoEnd() {
        }
    }
}

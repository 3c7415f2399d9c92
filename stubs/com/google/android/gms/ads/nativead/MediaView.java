// Stand-in for the AdMob SDK (not served here): only the members that this app calls.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.MediaContent;

public class MediaView extends FrameLayout {
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The stand-in's media has no video or image: the layout's background shows. */
    public void setMediaContent(MediaContent mediaContent) {
    }
}

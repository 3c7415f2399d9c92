// Stand-in for the Unity engine's player view (not in this repo): a plain solid-colour view
// for the game, and UnitySendMessage writes each message to the log (tag "Unity").
package com.unity3d.player;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    public static Activity currentActivity;

    public UnityPlayer(Activity activity) {
        super(activity);
        currentActivity = activity;
        setBackgroundColor(Color.rgb(40, 90, 60));
    }

    /**
     * Only logs, unlike Unity, which calls the method on the named GameObject.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + "(" + message + ")");
    }
}

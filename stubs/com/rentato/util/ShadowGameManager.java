// Stand-in for the game's native library: a Robolectric shadow of GameManager's native
// methods that logs each call with its argument (tag "Native"). Set in robolectric.properties.
package com.rentato.util;

import android.util.Log;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GameManager.class)
public class ShadowGameManager {
    @Implementation
    protected static void native_purchase(String params) {
        // Only logs the call, so no native purchase handling runs under this shadow.
        Log.i("Native", "native_purchase(" + params + ")");
    }

    @Implementation
    protected static void native_purchase_complete(int code) {
        Log.i("Native", "native_purchase_complete(" + code + ")");
    }

    @Implementation
    protected static void native_hook() {
        Log.i("Native", "native_hook()");
    }
}

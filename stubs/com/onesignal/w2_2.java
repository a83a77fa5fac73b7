/*
 * Stand-in for the push service's SDK (the push service is not rebuilt here): each call logs what it
 * was given under the tag "OneSignal".
 */
package com.onesignal;

import android.content.Context;
import android.util.Log;

public class w2_2 {
    private static final String TAG = "OneSignal";

    public enum b0_2 { VERBOSE, NONE }

    public static void I1(b0_2 logLevel, b0_2 visualLevel) {
        Log.v(TAG, "log levels " + logLevel + ", " + visualLevel);
    }

    public static void F1(String appId) {
        Log.v(TAG, "app id " + appId);
    }

    public static void L0(Context context) {
        Log.v(TAG, "started with " + context.getPackageName());
    }

    public static void f1(boolean value) {
        Log.v(TAG, "f1 " + value);
    }

    public static void g1() {
        Log.v(TAG, "g1");
    }

    public static void C1(String key, String value) {
        Log.v(TAG, "tag " + key + "=" + value);
    }
}

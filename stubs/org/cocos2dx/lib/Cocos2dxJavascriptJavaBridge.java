/*
 * Stand-in for the Cocos2d-x engine's JavaScript bridge: there is no JavaScript engine here, so
 * evalString logs the script it was given under the tag "Cocos2dxJavascriptJavaBridge".
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static void evalString(String script) {
        // Only logs the script, whereas Cocos2d-x runs it in its JavaScript engine.
        Log.d("Cocos2dxJavascriptJavaBridge", script);
    }
}

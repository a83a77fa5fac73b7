/*
 * Connects the engine's activity to Wrapper. onCreate gives Wrapper the activity first and then
 * asks it to open the policy dialog. Every later lifecycle callback, and each activity result, is
 * passed on only after the superclass has handled it, so Wrapper sees the events in the activity's
 * own order.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.os.Bundle;

import com.aries.Wrapper;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs before openPolicyDialog so that Wrapper already holds an activity when it is
        // asked to show the dialog.
        Wrapper.setActivity(this);
        Wrapper.openPolicyDialog();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Wrapper.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Wrapper.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Wrapper.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Wrapper.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Wrapper.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Wrapper.onActivityResult(requestCode, resultCode, data);
    }
}

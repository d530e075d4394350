// Stand-in for ByteDance AppLog's Tracker: logs each touch.
package com.bytedance.applog.tracker;

import android.util.Log;
import android.view.MotionEvent;

public class Tracker {

    public static void dispatchTouchEvent(MotionEvent ev) {
        Log.i("Tracker", MotionEvent.actionToString(ev.getAction()));
    }
}

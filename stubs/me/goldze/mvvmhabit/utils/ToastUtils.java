// Stand-in for MVVMHabit's ToastUtils: shows a long Toast.
package me.goldze.mvvmhabit.utils;

import android.app.ActivityThread;
import android.widget.Toast;

public class ToastUtils {

    public static void showLong(String text) {
        Toast.makeText(ActivityThread.currentApplication(), text, Toast.LENGTH_LONG).show();
    }
}

package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for JPush's push service (no registry serves its SDK). init registers nothing: no push
 * server is reached from here.
 */
public class JPushInterface {

    public static void init(Context context) {
    }
}

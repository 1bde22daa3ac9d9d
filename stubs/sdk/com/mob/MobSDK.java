package com.mob;

import android.content.Context;

/**
 * Stand-in for MobSDK (no registry serves it). Sharing goes through Android's own chooser (see
 * OnekeyShare), so there is nothing to set up.
 */
public class MobSDK {

    public static void init(Context context) {
    }
}

// Stand-in for the Mob SDK entry point (ShareSDK's base); nothing to set up.
package com.mob;

import android.content.Context;

public class MobSDK {

    public static void init(Context context) {
    }
}

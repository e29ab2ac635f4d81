// Stand-in for the app store's update SDK (XiaomiUpdateAgent): no app store is here, so the
// update check finds no update and says so in the log.
package com.xiaomi.market.sdk;

import android.content.Context;
import android.util.Log;

public class XiaomiUpdateAgent {

    private static final String TAG = "XiaomiUpdateAgent";

    public static void update(Context context, boolean flag) {
        Log.i(TAG, "update check for " + context.getPackageName() + ": no update");
    }
}

// Stand-in for Tencent Bugly's Bugly (crash reporting, an outside service): init does nothing.
package com.tencent.bugly;

import android.content.Context;

public final class Bugly {
    private Bugly() {
    }

    public static void init(Context context, String appId, boolean isDebug) {
    }
}

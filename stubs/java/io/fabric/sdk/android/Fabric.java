// Stand-in for Fabric (io.fabric.sdk.android.Fabric): the crash-report service can't run here, so
// with() only notes the kits in the log.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {

    private static final Fabric INSTANCE = new Fabric();

    public static Fabric with(Context context, Kit... kits) {
        Log.i("Fabric", "stand-in: " + (kits == null ? 0 : kits.length) + " kit(s), nothing is reported");
        return INSTANCE;
    }
}

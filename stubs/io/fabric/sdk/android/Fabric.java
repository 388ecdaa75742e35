// Stand-in for Fabric (io.fabric.sdk.android, not served here): with() starts nothing and
// nothing is sent anywhere.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    /**
     * Returns nothing, unlike Fabric's with, which returns the Fabric instance it sets up.
     */
    public static void with(Context context, Kit... kits) {
    }
}

// Stand-in for Crashlytics (com.crashlytics.android, not served here): a Fabric Kit that does
// nothing; crashes are not reported anywhere.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}

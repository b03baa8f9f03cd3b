// Stand-in for the ad SDK's activity, which can't be had: a plain Activity.
package com.android.sdk.a;

import android.app.Activity;

public class AbsActivity extends Activity {
}

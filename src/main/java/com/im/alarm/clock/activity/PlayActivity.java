/*
 * Activity that declares nothing of its own and inherits all behavior from AbsActivity.
 */
package com.im.alarm.clock.activity;

import com.android.sdk.a.AbsActivity;

public class PlayActivity extends AbsActivity{
}

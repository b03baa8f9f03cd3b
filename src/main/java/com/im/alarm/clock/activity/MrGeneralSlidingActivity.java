/*
 * Base activity that builds a SlidingLayout for itself in onCreate and keeps it in a protected
 * field for subclasses.
 */
package com.im.alarm.clock.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.im.alarm.clock.SlidingLayout;

public class MrGeneralSlidingActivity extends AppCompatActivity {
    protected SlidingLayout slidingLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        slidingLayout = new SlidingLayout(this);
    }
}

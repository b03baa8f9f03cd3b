/*
 * Base activity that hosts a single fragment in one container layout and forwards the create,
 * start, resume, pause and stop lifecycle stages to ClientSdk. Subclasses only choose which
 * fragment to show.
 */
package com.im.alarm.clock;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.android.client.ClientSdk;

public abstract class SingleFragmentActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        FragmentManager fragmentManager =getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentById(R.id.fragment_container);
         // After a configuration change the fragment manager restores the previous fragment into
         // the container, so a new one is created only when the container is empty.
         if (fragment==null){
             fragment=createFragment();
             fragmentManager.beginTransaction().add(R.id.fragment_container,fragment).commit();
         }
         ClientSdk.onCreate(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ClientSdk.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ClientSdk.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        ClientSdk.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        ClientSdk.onStop();
    }

    /**
     * Called from onCreate, so a subclass that reads its own fields here must set them before
     * calling super.onCreate.
     */
    protected abstract Fragment createFragment();
}

/*
 * Hosts a fragment screen that, in portrait only, may fill a container with a view supplied by
 * com.android.client.c. The fragment calls static methods of c at each lifecycle step: a with the
 * activity in onCreate, b in onResume, c in onPause and f in onDestroy. onCreateView asks
 * c.c("ALARM") and, if it returns true, adds the non-null view returned by c.a to
 * lcd2_ad_container. newInstance supplies an empty argument bundle, so both string fields end up
 * null.
 */
package com.im.alarm.clock;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

public class LcdAdFragment extends Fragment
{
    private String mParam1;
    private String mParam2;

    public static LcdAdFragment newInstance() {
        LcdAdFragment fragment = new LcdAdFragment();
        // The bundle is empty, so the param1 and param2 lookups in onCreate find nothing.
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public LcdAdFragment()
    {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Keys that are absent give null, so with newInstance both fields stay null.
            mParam1 = getArguments().getString("param1");
            mParam2 = getArguments().getString("param2");
        }
        com.android.client.c.a(getActivity(), new com.android.client.c.a_2());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_lcd2, container, false);
        View adView;
        // In landscape the whole block is skipped and the container stays empty.
        int orientation = getActivity().getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            FrameLayout adContainer = (FrameLayout) view.findViewById(R.id.lcd2_ad_container);
            if (com.android.client.c.c("ALARM")) {
                adView = com.android.client.c.a("ALARM", R.layout.native_ad, new com.android.client.d.a_2() {
                });
                // A null result is skipped, leaving the container empty.
                if (adView != null)
                {
                    adContainer.addView(adView);
                }
            }
        }
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        com.android.client.c.b(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Called after super.onPause, paired with the call made in onResume.
        com.android.client.c.c();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        com.android.client.c.f();
    }
}

/*
 * Stand-in for Google Maps' SupportMapFragment (Google's map renderer needs Play services and is
 * not served): a support Fragment whose view is a plain solid placeholder. A tap on it reaches the
 * map's click listener with the point under the finger.
 */
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();

    public GoogleMap getMap() {
        return map;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = new View(inflater.getContext());
        view.setBackgroundColor(Color.rgb(170, 211, 223));
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    map.tap(event.getX(), event.getY(), v.getWidth(), v.getHeight(),
                            v.getResources().getDisplayMetrics().density);
                }
                return true;
            }
        });
        return view;
    }
}

/*
 * Shows the selected geofence on a map. The four corners in SelectedGeofence.data are parsed into
 * a bounds builder and polyline options. A circle's radius is half the distance between the first
 * two corners, and its centre is the fourth corner shifted by that radius. Once the map reports it
 * has loaded, the camera fits the four corners and the circle is added. The static options and
 * builder are rebuilt on every onCreateView.
 */
package com.elviren.app.Fragments;

import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elviren.app.R;
import com.elviren.app.model.SelectedGeofence;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.Arrays;
import java.util.List;

public class ViewGeofenceFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    /**
     * Static, so shared by all instances; both are replaced on each onCreateView.
     */
    private static PolylineOptions options;
    private static LatLngBounds.Builder builder;
    private GoogleMap map;


    public ViewGeofenceFragment() {
        // Required empty public constructor
    }


    public static ViewGeofenceFragment newInstance(String param1, String param2) {
        ViewGeofenceFragment fragment = new ViewGeofenceFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);

        fragment.setArguments(args);

        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v =  inflater.inflate(R.layout.fragment_view_geofence, container, false);

        // Geofence data holds four "lng,lat" corners separated by ';'
        List<String> fourCords = Arrays.asList(SelectedGeofence.data.getData().split(";"));

            options =  new PolylineOptions().width(5).color(Color.BLUE).geodesic(true);
            builder = new LatLngBounds.Builder();

        // Exactly four segments are read: fewer throw IndexOutOfBoundsException, and extra ones
        // are ignored. Index 1 becomes latitude and index 0 longitude. Parsing through Float keeps
        // only about seven significant digits.
        for(int ii = 0; ii < 4; ii++) {
            List<String> latlngStrings = Arrays.asList(fourCords.get(ii).split(","));
            LatLng latlng = new LatLng(Float.parseFloat(latlngStrings.get(1)), Float.parseFloat(latlngStrings.get(0)));
            builder.include(latlng);
                options.add(latlng);

            }

        // Corners one and two are parsed again, as doubles, to measure the first edge.
        List<String> P1latlngStrings = Arrays.asList(fourCords.get(0).split(","));
        List<String> P2latlngStrings = Arrays.asList(fourCords.get(1).split(","));
        Double p1Lat = Double.parseDouble(P1latlngStrings.get(1));
        Double p1Lng = Double.parseDouble(P1latlngStrings.get(0));
        Double p2Lat = Double.parseDouble(P2latlngStrings.get(1));
        Double p2Lng = Double.parseDouble(P2latlngStrings.get(0));
        float [] results = new float[1];
        // distanceBetween writes the metres between the two corners into results[0]. For example,
        // 200 m gives a radius of 100 m.
        Location.distanceBetween(p1Lat, p1Lng, p2Lat, p2Lng, results);
        final Float radius = results[0]/2;
        List<String> P4latlngStrings = Arrays.asList(fourCords.get(3).split(","));
        // Offset the fourth corner by the radius (metres converted to degrees on the earth's radius)
        final double latitudeA = Double.parseDouble(P4latlngStrings.get(1)) + (180/Math.PI)*(radius/6378137);
        // The longitude offset is divided by cos(latitude) because a degree of longitude shrinks
        // toward the poles. At latitude 60, 100 m is about 0.0009 degrees of latitude but 0.0018
        // degrees of longitude.
        final double longitudeA =Double.parseDouble(P4latlngStrings.get(0)) + (180/Math.PI)*(radius/6378137)/Math.cos(Math.toRadians(Double.parseDouble(P4latlngStrings.get(1))));

        // getMap returns the map from the child SupportMapFragment declared in the layout.
        map = ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.geofenceViewMap))
                .getMap();
        // Camera and circle wait for the load callback, because newLatLngBounds needs a map view
        // that has already been laid out.
        map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {

                // The 17 is padding in pixels kept between the bounds and the map edges.
                map.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 17));


                map.addCircle(new CircleOptions()
                        .center(new LatLng(latitudeA, longitudeA))
                        .radius(radius)
                        .strokeColor(Color.argb(255, 108, 179, 37))
                        .strokeWidth(3)
                        .fillColor(Color.argb(35, 108, 179, 37)));

            }

        });



        return v;

    }

}

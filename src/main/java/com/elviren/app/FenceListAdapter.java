/*
 * Binds geofence names into a plain list, showing one fence_list_row per GetGeoFencesResponseData
 * item and reusing a recycled row when one is given.
 */
package com.elviren.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elviren.app.REST.model.GetGeoFencesResponseData;

import java.util.List;

public class FenceListAdapter extends BaseAdapter {

    Context context;
    /**
     * The list is public and held by reference. getCount and getView read it on every call, so
     * edits to it show at the next redraw.
     */
    public List<GetGeoFencesResponseData> geoFenceResponseData;
    private static LayoutInflater inflater = null;

    public FenceListAdapter(Context context, List<GetGeoFencesResponseData> geoFenceResponseData) {
        this.context = context;
        this.geoFenceResponseData = geoFenceResponseData;
        inflater = (LayoutInflater)context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return geoFenceResponseData.size();
    }

    @Override
    public Object getItem(int position) {
        return geoFenceResponseData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi=convertView;
        // A recycled row is reused as it is; only the name text is reset, since that is the only
        // value this row sets.
        if(convertView==null)
            vi = inflater.inflate(R.layout.fence_list_row, null);

        TextView tv_fenceName = (TextView)vi.findViewById(R.id.fl_FenceName);
        tv_fenceName.setText(geoFenceResponseData.get(position).getName());

        return vi;
    }
}

/*
 * Stand-in for the swipe library's BaseSwipeAdapter (not served): a BaseAdapter that makes a row
 * with generateView when it has none to reuse and fills every row with fillValues. Rows do not
 * slide: each row's controls stay in view, so closeAllItems has nothing open to close.
 */
package com.daimajia.swipe.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class BaseSwipeAdapter extends BaseAdapter {

    public abstract int getSwipeLayoutResourceId(int position);

    public abstract View generateView(int position, ViewGroup parent);

    public abstract void fillValues(int position, View convertView);

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = generateView(position, parent);
        }
        fillValues(position, v);
        return v;
    }

    public void closeAllItems() {
    }
}

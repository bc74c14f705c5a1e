// Stand-in for the ad SDK's com.belbelix.androidsdk.BelbelixInstream (the in-stream native-ad list
// adapter). No ad server here: it passes the app's own adapter through and adds no ad rows.
package com.belbelix.androidsdk;

import android.app.Activity;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class BelbelixInstream extends BaseAdapter {
    private final BaseAdapter userAdapter;

    public BelbelixInstream(Activity activity, String appID, String placementKey, BaseAdapter userAdapter) {
        this.userAdapter = userAdapter;
        userAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getCount() {
        return userAdapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return userAdapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return userAdapter.getItemId(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return userAdapter.getView(position, convertView, parent);
    }
}

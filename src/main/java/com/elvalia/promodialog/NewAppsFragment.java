/*
 * Shows the promo entries in a dialog as a plain ListView, built in code with no layout file and
 * filled from a new list read from PromoActivity.createPromoList each time the view is created.
 */
package com.elvalia.promodialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

/**
 * The promo list (apps not yet installed) in a dialog.
 */
public class NewAppsFragment extends DialogFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(inflater.getContext());
        listView.setAdapter(new PromoListAdapter(inflater.getContext(), PromoActivity.createPromoList(inflater.getContext())));
        return listView;
    }
}

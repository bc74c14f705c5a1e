package com.belbelix.androidsdk;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belbelix.androidsdk.logging.BelbelixLogger;

/**
 * This is a fragment that wraps {@link com.belbelix.androidsdk.RedirectWebView}. Add it to Activities
 * if you want to implement a in-app browser. A Fragment only gains control of the screen when in
 * an activity. A {@link com.belbelix.androidsdk.RedirectFragmentCompat} treats the same way
 * that an
 * {@link RedirectActivity} does.
 */
public class RedirectFragmentCompat extends Fragment {

    /**
     * Bundle key shared by newInstance and onCreateView.
     */
    private static final String ARG_URL = "ArgumentUrl";

    /**
     * This method initializes this fragment with an arguments Bundle that contains the Url that
     * {@link com.belbelix.androidsdk.RedirectWebView} needs upon initialization.
     *
     * @param url The url that this browser needs to open on
     * @return An initialized {@link com.belbelix.androidsdk.RedirectFragmentCompat}
     */
    public static RedirectFragmentCompat newInstance(String url) {
        RedirectFragmentCompat fragment = new RedirectFragmentCompat();
        Bundle data = new Bundle();
        data.putString(ARG_URL, url);
        fragment.setArguments(data);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        String url = "";

        // Missing arguments leave the url empty. Unlike RedirectActivity, the web view is still
        // created with an empty or null url.
        try {
            url = getArguments().getString(ARG_URL);
        } catch (Exception error) {}

        RedirectWebView webView = new RedirectWebView(inflater.getContext(), url) {
            @Override
            void onNeedToClose() {
                RedirectFragmentCompat.this.closeMe();
            }

        };

        return webView;
    }

    /**
     * This method removes the fragment
     */
    void closeMe() {
        // This uses the support fragment manager of the host activity. A detached fragment or a
        // commit after the state was saved is only logged.
        try {
            getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
        } catch (Exception error) {
            BelbelixLogger.BelbelixLog(
                    BelbelixLogger.Levels.ERROR,
                    "Could not remove RedirectFragmentCompat",
                    "RedirectFragmentCompat",
                    error);
        }
    }
}

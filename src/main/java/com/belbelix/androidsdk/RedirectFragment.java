package com.belbelix.androidsdk;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belbelix.androidsdk.logging.BelbelixLogger;

/**
 * This is a fragment that wraps {@link com.belbelix.androidsdk.RedirectWebView}. Add it to Activities
 * if you want to implement a in-app browser. A Fragment only gains control of the screen when in
 * an activity. A {@link com.belbelix.androidsdk.RedirectFragment} treats the same way that an
 * {@link RedirectActivity} does.
 * Note: This fragment is available from API level 11
 */
@TargetApi(11)
public class RedirectFragment extends Fragment {

    /**
     * Bundle key shared by newInstance and onCreateView.
     */
    private static final String ARG_URL = "ArgumentUrl";

    /**
     * This method initializes this fragment with an arguments Bundle that contains the Url that
     * {@link com.belbelix.androidsdk.RedirectWebView} needs upon initialization.
     *
     * @param url The url that this browser needs to open on
     * @return An initialized {@link com.belbelix.androidsdk.RedirectFragment}
     */
    public static RedirectFragment newInstance(String url) {
        RedirectFragment fragment = new RedirectFragment();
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
        try{
          url = getArguments().getString(ARG_URL);
        }catch (Exception error){}

        RedirectWebView webView = new RedirectWebView(inflater.getContext(), url) {
            @Override
            void onNeedToClose() {
                RedirectFragment.this.closeMe();
            }

        };

        return webView;
    }

    /**
     * This method removes the fragment
     */
    void closeMe() {
        // This fails and is only logged when the fragment is detached (getActivity returns null)
        // or when the activity state was already saved, since commit then throws.
        try {
            getActivity().getFragmentManager().beginTransaction().remove(this).commit();
        } catch (Exception error) {
            BelbelixLogger.BelbelixLog(
                    BelbelixLogger.Levels.ERROR,
                    "Could not remove RedirectFragment",
                    "RedirectFragment",
                    error);
        }
    }
}

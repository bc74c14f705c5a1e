// Stand-in for the ad SDK's missing com.belbelix.androidsdk.InterstitialFragment: a framework
// Fragment that shows the given ad view (kept in a field: a View can't go in the arguments).
package com.belbelix.androidsdk;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class InterstitialFragment extends Fragment {
    private View adView;

    public static InterstitialFragment newInstance(View adView) {
        InterstitialFragment fragment = new InterstitialFragment();
        fragment.adView = adView;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (adView != null && adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        return adView != null ? adView : new View(inflater.getContext());
    }
}

/*
 * Shows a full-screen screen whose layout supplies a holder view, and on request puts a
 * StraightenFragment carrying a given bitmap into that holder. onCreate has to run first, because
 * the holder comes from the layout it sets. addStraightenFragment looks the fragment up by the tag
 * "MY_FRAGMENT" and creates it only when absent. Either way it then registers a callback whose
 * handlers are all empty.
 */
package com.elvalia.straighten;

import android.graphics.Bitmap;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import app.ui.resources.LayoutIds;
import app.ui.resources.StraightenIds;

public class StraightenActivity2 extends FragmentActivity {

    private static final String TAG = "StraightenActivity2";
    StraightenFragment stFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The no-title feature has to be requested before setContentView adds any content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow()
                .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.straighten_activity_main);
    }

    void addStraightenFragment(Bitmap bitmap) {

        // The tag lookup lets repeated calls, or a recreated activity, reuse an attached fragment
        // instead of adding a second one.
        stFragment = (StraightenFragment) getSupportFragmentManager()
                                                                     .findFragmentByTag("MY_FRAGMENT");

        if (stFragment == null) {

            stFragment = new StraightenFragment();
            Log.e(TAG, "EffectFragment == null");
            stFragment.setBitmap(bitmap);
            // The new fragment gets the launching intent's extras as its arguments.
            stFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                                       .add(StraightenIds.straighten_fragment_holder,
                                            stFragment,
                                            "MY_FRAGMENT")
                                       .commit();
        }
        else {

            // A reused fragment only receives the new bitmap; its arguments stay as they were.
            stFragment.setBitmap(bitmap);
        }

        // The callback is set on both branches, so it is registered on every call.
        stFragment.setCallback(new StraightenFragment.StraightenCallback() {

            @Override
            public void onApply(int degree,
                                float[] matrix,
                                float scale,
                                boolean isRotated90,
                                boolean flipX,
                                boolean flipY,
                                int rotation) {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onNoBitmap() {

            }
        });

        Log.e(TAG, "addFragment");
    }

}

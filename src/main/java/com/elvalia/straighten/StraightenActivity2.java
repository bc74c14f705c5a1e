package com.elvalia.straighten;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

/**
 * Hosts StraightenFragment under the tag "MY_FRAGMENT".
 */
public class StraightenActivity2 extends FragmentActivity {

    private static final String TAG = "StraightenActivity2";
    StraightenFragment stFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Requested before super.onCreate and before any content view, as window features must be.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow()
                .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

    }

    void addStraightenFragment(Bitmap bitmap) {

        // Looking up by tag reuses a fragment restored after recreation instead of stacking a
        // second one.
        stFragment = (StraightenFragment) getSupportFragmentManager()
                                                                     .findFragmentByTag("MY_FRAGMENT");

        if (stFragment == null) {

            stFragment = new StraightenFragment();
            Log.e(TAG, "EffectFragment == null");
            stFragment.setBitmap(bitmap);
            stFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                                       .add(R.id.straighten_fragment_holder,
                                            stFragment,
                                            "MY_FRAGMENT")
                                       .commit();
        }
        else {

            stFragment.setBitmap(bitmap);
        }

        // Set on every call because the listener is not saved with the fragment state, so a
        // restored fragment would otherwise have none.
        stFragment.setStraightenListener(new StraightenFragment.StraightenListener() {

            @Override
            public void straightenFinished(int degree,
                                           float[] matrix,
                                           float scale,
                                           boolean isRotated90,
                                           boolean flipX,
                                           boolean flipY,
                                           int rotation) {

            }

            @Override
            public void straightenCancelled() {

            }

            @Override
            public void reloadBitmap() {

            }
        });

        Log.e(TAG, "addFragment");
    }

}

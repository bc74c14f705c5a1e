/*
 * Hosts the PlasmaView that draws the image being edited inside this fragment's layout. onStart
 * reads the image path, size option and sample size from the arguments along with the current
 * screen size in pixels, then calls addPlasmaView. addPlasmaView either builds a new view for the
 * current activity or updates the existing one, detaches it from any earlier parent and adds it
 * centred in the fragment's root. recycleBitmaps frees the view's bitmaps and must only run after
 * a view has been created.
 */
package com.elvalia.hdrlib;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

public class FragmentPlasma extends Fragment {
    final private static String TAG = "FragmentPlasma";
    Bundle bundle;
    PlasmaView plasmaView;
    ListView myListView;
    Context context;
    Plasma mainActivity;
    ParameterArrayAdapter parameterArrayAdapter;
    boolean started = false;
    boolean isHDR = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Retaining the instance keeps the work bitmap across configuration changes, so
        // addPlasmaView can hand it to a view of the new activity.
        setRetainInstance(true);
        View view = inflater.inflate(R.layout.fragment_plasma, container, false);
        return view;
    }

    /**
     * Screen sizes are in pixels from the display metrics, so they are re-read on each start and
     * reflect a rotation.
     */
    void addPlasmaView(String selectedPath,
                       int inSampleSize, int sizeOption, int screenWidth, int screenHeight) {
        // The first call for each activity creates the view. Later calls only update the screen size
        // and crop offsets, keeping the bitmaps already loaded. A view left from an earlier activity
        // would keep it alive, so a new view takes over its cropped or straightened bitmap.
        if (plasmaView == null || plasmaView.getContext() != context) {
            PlasmaView old = plasmaView;
            plasmaView = new PlasmaView(context, selectedPath,
                    inSampleSize, sizeOption, screenWidth, screenHeight, Utility.isPackageLite(context));
            if (old != null && old.cropBtm != null) {
                plasmaView.cropBtm = old.cropBtm;
                plasmaView.setSourceBitmap();
            }
        } else {
            plasmaView.setScreenSizes(screenWidth, screenHeight);
            plasmaView.updateOffsetsForCrop(true);
        }

        // A view can have only one parent, so a view kept across a recreated layout must be
        // removed from its old container before addView, which would otherwise throw
        // IllegalStateException.
        if (plasmaView.getParent() != null) {
            ((ViewGroup) plasmaView.getParent()).removeView(plasmaView);
        }

        // The fixed id lets other code find the view by id in the hierarchy.
        plasmaView.setId(R.id.plasma_view_id);
        ViewGroup.LayoutParams wrapContent = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // Wrap-content sizing with CENTER_IN_PARENT centres the view; the rule only takes effect
        // if the fragment's root is a RelativeLayout, and the root must at least be a ViewGroup
        // for the cast below.
        RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(wrapContent);
        rllp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        ((ViewGroup) getView()).addView(plasmaView, rllp);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The arguments must be set before start; a missing bundle throws NullPointerException at
        // the first read.
        Bundle args = getArguments();
        context = getActivity();
        started = true;
        String selectedImagePath = args.getString("selectedImagePath");
        int sizeOption = args.getInt("SIZE_OPTION");
        int inSampleSize = args.getInt("insample_size");
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getResources().getDisplayMetrics().heightPixels;

        addPlasmaView(selectedImagePath,
                inSampleSize, sizeOption, screenWidth, screenHeight);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.v(TAG, "onDestroyView");
    }

    /**
     * Recycles the source, working, curve backup and border bitmaps, then nulls the fields so a
     * repeated call skips them; the bitmaps cannot be drawn after this.
     */
    void recycleBitmaps() {
        if (plasmaView.sourceBtm != null)
            plasmaView.sourceBtm.recycle();
        if (plasmaView.mBitmap != null)
            plasmaView.mBitmap.recycle();
        if (plasmaView.curveBackupBitmap != null)
            plasmaView.curveBackupBitmap.recycle();
        if (plasmaView.borderBitmap != null)
            plasmaView.borderBitmap.recycle();

        plasmaView.sourceBtm = null;
        plasmaView.mBitmap = null;
        plasmaView.curveBackupBitmap = null;
        plasmaView.borderBitmap = null;
    }
}

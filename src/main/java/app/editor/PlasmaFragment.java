package app.editor;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

/**
 * Holds a single EditorView that is reused across starts.
 */
public class PlasmaFragment extends Fragment {

    public EditorView plasmaView ;
    public Context context;

    public void addPlasmaView(String selectedImagePath,int insampleSize,int sizeOption,int screenWidth, int screenHeight)
    {
        // The view is created once per activity. Later calls only resize it, so a different image
        // path, sample size or size option passed afterwards is ignored. A view left from an earlier
        // activity would keep it alive, so a new view takes over its cropped or straightened bitmap.
        if(plasmaView==null||plasmaView.getContext()!=context)
        {
            EditorView old = plasmaView;
            plasmaView = new EditorView(context,selectedImagePath,insampleSize,sizeOption,screenWidth,screenHeight,DeviceUtils.isTablet(context));
            if(old!=null&&old.transformedBitmap!=null) {
                plasmaView.transformedBitmap = old.transformedBitmap;
                plasmaView.transformed = old.transformed;
                plasmaView.resetBitmap();
            }
        }
        else {
            // refresh current view size
            plasmaView.setViewSize(screenWidth,screenHeight);
            plasmaView.refreshLayout(true);
        }
        // A view can have only one parent, and addView throws if it already has one. A reused view
        // is still attached to the old layout.
        if(plasmaView.getParent()!=null)
        {
            ((ViewGroup)plasmaView.getParent()).removeView(plasmaView);
        }

        plasmaView.setId(ViewIds.plasma_view_id);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(params);
        lparams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        ((ViewGroup)getView()).addView(plasmaView, lparams);

    }

    /**
     * The instance is retained, so the work bitmap outlives a configuration change and goes into a
     * view of the new activity.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        setRetainInstance(true);
        return inflater.inflate(LayoutIds.fragment_plasma, container, false);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();


    }
    @Override
    public void onSaveInstanceState(Bundle state)
    {
        super.onSaveInstanceState(state);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        final Bundle args = getArguments();
        context = getActivity();

        // The arguments are required, since getArguments() is dereferenced without a check.
        final String imagePath = args.getString("selectedImagePath");
        final int MAX_SIZE = args.getInt("MAX_SIZE");
        final int size = args.getInt("SIZE_OPTION");
        final int insize = args.getInt("insample_size");


        // Screen size
        final int width = getResources().getDisplayMetrics().widthPixels;
        // Read on every start, so a rotation passes the new screen size to the view.
        final int height = getResources().getDisplayMetrics().heightPixels;

        addPlasmaView(imagePath,insize,size,width,height);
    }


}

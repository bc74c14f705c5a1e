/*
 * Fragment that builds the list of effect presets for the hosting Plasma activity and applies the
 * chosen preset to its adjustment fragment. On its first run, onStart snapshots the activity's
 * current Parameter as entry 0, loads the other presets from raw resources in a fixed order, and
 * binds them to an EffectListAdapter on a list view found in the activity. A tapped row is
 * highlighted, its title is copied to a header text, and its Parameter is pushed to the adjustment
 * fragment. resetEffect returns to entry 0, and the selected position survives recreation through
 * the saved state bundle.
 */
package app.editor;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.elvalia.hdrlib.Parameter;
import com.elvalia.hdrlib.Plasma;

import java.util.ArrayList;

public class EffectListFragment extends Fragment {

    /**
     * Set only during the first onStart, so any method using it must run after that.
     */
    public Plasma plasma ;
    /**
     * INVALID_POSITION means there is no saved selection to restore.
     */
    public int position = ListView.INVALID_POSITION ;
    /**
     * Guards the one-time list building in onStart. onStart can run many times per instance, and
     * without this flag each run would append another full set of presets.
     */
    public boolean initialized = false;
    public EffectListAdapter adapter;
    public ListView effectList ;
    public TextView currentControlText;
    public View selectedView ;
    /**
     * Index i here lines up with names[i] and iconIds[i] in EffectListAdapter, so the order of the
     * add calls in onStart decides each row's title and icon.
     */
    public final ArrayList<Parameter> parameters = new ArrayList<Parameter>() ;
    public int listBackgroundColor = Color.WHITE ;



    /**
     * Handles both action buttons by view id. An id matching neither button is ignored.
     */
    public void MyClickHandler(View view) {

        int id = view.getId();

        if(id==ViewIds.button_cancel_action) {
            resetEffect(true);
        }
        if(id==ViewIds.button_apply_action) {
            plasma.showEffectWarning(1);
        }
    }

    public void resetEffect()
    {
        resetEffect(true);
    }

    /**
     * Needs onStart to have run, since it uses plasma, adapter and entry 0. With resetAll false,
     * only the adjustment fragment gets the snapshot back; with true, the activity's fragments are
     * also reset. The yellow row moves to 0 on the next getView pass.
     */
    public void resetEffect(boolean resetAll)
    {
        // Set menu visibility
        plasma.setMainMenuVisibility(LinearLayout.VISIBLE);

        // Reset globals
        adapter.selectedPosition = 0;

        // Reset fragment
        plasma.adjustmentFragment.applyParameters(parameters.get(0));
        if(resetAll) {
            plasma.resetFragments();
        }
    }



    /** Restores the normal background of the list item at the given position, if it is on screen. */
    public void clearHighlight( int wantedPosition )
    {

        final int firstPosition = effectList.getFirstVisiblePosition() - effectList.getHeaderViewsCount(); // This is the same as child #0
        final int wantedChild = wantedPosition - firstPosition;

        // Say, first visible position is 8, you want position 10, wantedChild will now be 2
        // So that means your view is child #2 in the ViewGroup:
        if (wantedChild < 0 || wantedChild >= effectList.getChildCount()) {
            Log.w("TAG", "Unable to get view for desired position, because it's not being displayed on screen.");
            return;
        }

        // getChildAt counts only on-screen children, hence the offset from the first visible
        // position.
        final View wantedView = effectList.getChildAt(wantedChild);

        // Uses the fragment's copy of the list color, read in onStart.
        wantedView.setBackgroundColor(listBackgroundColor);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Restore position
        if(savedInstanceState!=null)
        {
            // Read back here. onStart selects it in the new adapter.
            position = savedInstanceState.getInt("position");
        }

        // Layout
        final View view = inflater.inflate(LayoutIds.list_fragment_layout, container, false);
        // Adjust the list view
        final Configuration conf = getResources().getConfiguration();
        // On a tablet in portrait, the list gets a top margin equal to the ad height and a bottom
        // margin equal to the toolbar height. In all other cases the layout's own margins stay.
        if(DeviceUtils.isTablet(getActivity())) {
            if(conf.orientation!=Configuration.ORIENTATION_LANDSCAPE) {
                final ListView lv = view.findViewById(ViewIds.effect_list);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)lv.getLayoutParams();
                final int adHeight = (int)(getResources().getDimension(DimenIds.admob_height));
                final int toolbarHeight = (int)(getResources().getDimension(DimenIds.toolbar_height));
                lp.setMargins(0, adHeight, 0, toolbarHeight);
                lv.setLayoutParams(lp);
            }
        }
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle state)
    {
        super.onSaveInstanceState(state);
        // The adapter holds the live selection, and the field only reflects it after this copy.
        // Without the copy, recreation would restore a stale position.
        if(adapter!=null) position = adapter.selectedPosition;
        state.putInt("position",position);
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // Check if there is an argument
        Bundle args = getArguments();
        // An argument takes precedence over a position restored from saved state.
        if (args != null) {
            // Select the item passed as argument
            selectItem(args.getInt("position"));
        } else if (position != ListView.INVALID_POSITION) {
            // Select the item restored in onCreateView
            selectItem(position);
        }

        if(!initialized)
        {

            initialized = true;
            final Context context = getActivity();
            // The host activity must be a Plasma; any other activity makes this cast throw
            // ClassCastException.
            plasma = (Plasma)context;
            this.listBackgroundColor = plasma.getResources().getColor(ColorIds.listview_bg_color);

            // Add current item
            Parameter par = new Parameter();
            // Copying instead of keeping a reference keeps entry 0 fixed when the activity's
            // parameter changes afterwards.
            par.copy(plasma.parameter);
            parameters.add(par);

            parameters.add(Parameter.loadParametersFromResources(context,RawIds.autumn));
            parameters.add(Parameter.loadParametersFromResources(context,RawIds.basic));
            parameters.add(Parameter.loadParametersFromResources(context,RawIds.cp0));
            parameters.add(Parameter.loadParametersFromResources(context,RawIds.basicgreen));
            parameters.add(Parameter.loadParametersFromResources(context,RawIds.basicwarm));
            parameters.add(Parameter.loadParametersFromResources(context,RawIds.bluehdr));
            parameters.add(Parameter.loadParametersFromResources(context,RawIds.cporiginal));
            parameters.add(Parameter.loadParametersFromResources(context,RawIds.pink));
            parameters.add(Parameter.loadParametersFromResources(context,RawIds.retrox));

            parameters.add(Parameter.loadParametersFromResources(context,RawIds.cfr));
            parameters.add(Parameter.loadParametersFromResources(context,RawIds.darkhdr));
            parameters.add(Parameter.loadParametersFromResources(context,RawIds.deneysel));
            parameters.add(Parameter.loadParametersFromResources(context,RawIds.depblue));
            parameters.add(Parameter.loadParametersFromResources(context,RawIds.dx));
            parameters.add(Parameter.loadParametersFromResources(context,RawIds.bluehdr2));
            parameters.add(Parameter.loadParametersFromResources(context,RawIds.cmylmz));
            parameters.add(Parameter.loadParametersFromResources(context,RawIds.pink2));
            parameters.add(Parameter.loadParametersFromResources(context,RawIds.elegant));
            parameters.add(Parameter.loadParametersFromResources(context,RawIds.hdrsimple));
            parameters.add(Parameter.loadParametersFromResources(context,RawIds.retro1));


            parameters.add(Parameter.loadParametersFromResources(context,RawIds.greenx));
            parameters.add(Parameter.loadParametersFromResources(context,RawIds.weirdo));
            parameters.add(Parameter.loadParametersFromResources(context,RawIds.retrosepia));
            parameters.add(Parameter.loadParametersFromResources(context,RawIds.gangam));
            parameters.add(Parameter.loadParametersFromResources(context,RawIds.hhdrx));
            parameters.add(Parameter.loadParametersFromResources(context,RawIds.interest));

            parameters.add(Parameter.loadParametersFromResources(context,RawIds.nostalgic));
            parameters.add(Parameter.loadParametersFromResources(context,RawIds.retro4));
            parameters.add(Parameter.loadParametersFromResources(context,RawIds.vignette));

            parameters.add(Parameter.loadParametersFromResources(context,RawIds.old1));
            parameters.add(Parameter.loadParametersFromResources(context,RawIds.old2));
            parameters.add(Parameter.loadParametersFromResources(context,RawIds.old3));
            parameters.add(Parameter.loadParametersFromResources(context,RawIds.old4));
            parameters.add(Parameter.loadParametersFromResources(context,RawIds.old5));
            // bw
            parameters.add(Parameter.loadParametersFromResources(context,RawIds.bw));
            parameters.add(Parameter.loadParametersFromResources(context,RawIds.bw2));
            parameters.add(Parameter.loadParametersFromResources(context,RawIds.bw3));

            parameters.add(Parameter.loadParametersFromResources(context,RawIds.bw4));
            parameters.add(Parameter.loadParametersFromResources(context,RawIds.bw5));
            parameters.add(Parameter.loadParametersFromResources(context,RawIds.bw6));

            parameters.add(Parameter.loadParametersFromResources(context,RawIds.bw8));
            parameters.add(Parameter.loadParametersFromResources(context,RawIds.bw9));
            parameters.add(Parameter.loadParametersFromResources(context,RawIds.bw10));


            parameters.add(Parameter.loadParametersFromResources(context,RawIds.us1));
            parameters.add(Parameter.loadParametersFromResources(context,RawIds.us2));

            parameters.add(Parameter.loadParametersFromResources(context,RawIds.painty));
            parameters.add(Parameter.loadParametersFromResources(context,RawIds.paint));

            parameters.add(Parameter.loadParametersFromResources(context,RawIds.cartt));
            parameters.add(Parameter.loadParametersFromResources(context,RawIds.acaip));



            // Looked up in the activity, not in this fragment's view, so the list must already be
            // in the activity layout when onStart runs.
            effectList = plasma.findViewById(ViewIds.effect_list);
            adapter = new EffectListAdapter(context,LayoutIds.listview_list_item, parameters);
            // Applies a position restored in onCreateView, so the right row is yellow on the first
            // draw.
            if(position!=ListView.INVALID_POSITION) adapter.selectedPosition = position;
            effectList.setAdapter(adapter);
            effectList.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                // The position parameter shadows the fragment field. The field is not updated on a
                // tap, and onSaveInstanceState reads the adapter instead.
                public void onItemClick(AdapterView<?> adapter, View vv, int position, long id) {

                    // Clears the old row first. If that row is off screen, clearHighlight only
                    // logs, and getView repaints the row when it scrolls back.
                    clearHighlight(EffectListFragment.this.adapter.selectedPosition);

                    // Change selection
                    EffectListFragment.this.adapter.selectedPosition = position;

                    // Change colors
                    vv.setBackgroundColor(Color.YELLOW);

                    // Found on the first tap and then cached for later taps.
                    if(currentControlText==null)
                        currentControlText = plasma.findViewById(ViewIds.list_current_control_text);

                    final TextView titleView = vv.findViewById(ViewIds.filter_title);
                    // The header copies the row title, so it follows the adapter's names array
                    // rather than anything stored in the Parameter.
                    currentControlText.setText(titleView.getText().toString());
                    EffectListFragment.this.selectedView = vv ;
                    plasma.adjustmentFragment.applyParameters(parameters.get(position));

                }
            });

            // bringToFront raises the apply header above its siblings. In landscape, its margins
            // are then zeroed.
            View apply = plasma.findViewById(ViewIds.apply_header_list);
            apply.bringToFront();
            // Layout the buttons in landscape
            Configuration conf = getResources().getConfiguration();
            if(conf.orientation==Configuration.ORIENTATION_LANDSCAPE) {
                final ViewGroup.LayoutParams vrlParams = apply.getLayoutParams();
                ((RelativeLayout.LayoutParams)vrlParams).setMargins(0, 0, 0, 0);
                apply.setLayoutParams(vrlParams);

            }
        }
    }

    public void selectItem(int position) {
    }
}

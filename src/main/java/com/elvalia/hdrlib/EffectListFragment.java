/*
 * Builds and shows a list of effect presets and, when a row is tapped, highlights it and passes
 * that preset's Parameter to the host activity's adjustment fragment. onCreateView inflates the
 * layout and restores the saved position. onStart fills parameterList once, binds it to the list
 * through ParameterArrayAdapter and installs the click handler. The adapter's selectedEffectPos is
 * shared state between the click handler, setPreviousSelectedListItemBackgroundColor and
 * cancelAdjustment, so the previous row can be repainted before a new one is marked. The cancel
 * and apply buttons and the back key end in cancelAdjustment or in the activity's warning dialog.
 */
package com.elvalia.hdrlib;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class EffectListFragment extends Fragment {

    static final String ARG_POSITION = "position";
    /**
     * Holds -1 until a saved state supplies a position; onStart only uses it when no arguments
     * were given, and onSaveInstanceState writes it back under the same key.
     */
    int mCurrentPosition = -1;
    /**
     * Guards the one-time setup in onStart, which runs again on every restart; without it each
     * restart would append the whole preset list again and add a second listener.
     */
    boolean initialized = false;
    /**
     * The index of each entry is its list row, because the click handler uses the tapped position
     * directly as the index here.
     */
    final ArrayList<Parameter> parameterList = new ArrayList<Parameter>();
    ParameterArrayAdapter parameterArrayAdapter;

    TextView currentControlTextView;
    Plasma mainActivity;
    ListView myListView;
    /**
     * Starts as white but is replaced in onStart by the list background colour resource; it is the
     * colour painted back onto a row that loses its highlight.
     */
    int defaultListItemColor = Color.WHITE;
    View selectedEffectView = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mCurrentPosition = savedInstanceState.getInt(ARG_POSITION);
        }
        View view = inflater.inflate(R.layout.list_fragment_layout, container, false);
        // Only in the lite package and in any orientation other than landscape, the list is inset
        // from the top and bottom by two dimension resources; the cast assumes the list sits in a
        // RelativeLayout.
        if(Utility.isPackageLite(getActivity()) && getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE){
            ListView listView = view.findViewById(R.id.effect_list);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) listView.getLayoutParams();
            int marginBottom = (int)getResources().getDimension(R.dimen.toolbar_height);
            int marginTop = (int)getResources().getDimension(R.dimen.admob_height);
            lp.setMargins(0, marginTop, 0, marginBottom);
            listView.setLayoutParams(lp);
        }
        return view;
    }


    @Override
    public void onStart() {
        super.onStart();

        // Arguments take precedence over a position restored from saved state.
        Bundle args = getArguments();
        if (args != null) {
            updateArticleView(args.getInt(ARG_POSITION));
        } else if (mCurrentPosition != -1) {
            updateArticleView(mCurrentPosition);
        }

        if (!initialized) {
            initialized = true;
            final Context context = getActivity();

            // The host activity must be a Plasma, or this cast throws ClassCastException.
            final Activity activity = (Activity) context;
            mainActivity = (Plasma) activity;

            // Read from resources here because a resource colour can only be resolved once the
            // fragment is attached to its activity.
            defaultListItemColor = mainActivity.getResources().getColor(R.color.listview_bg_color);

            // Entry 0 is built from the activity's parameter rather than a raw resource.
            // cancelAdjustment reloads entry 0, so it must stay first.
            Parameter firstParameter = new Parameter();
            firstParameter.copy(((Plasma) context).parameter);


            parameterList.add(firstParameter);
            parameterList.add(Parameter.loadParametersFromResources(context, R.raw.autumn));
            parameterList.add(Parameter.loadParametersFromResources(context, R.raw.basic));
            parameterList.add(Parameter.loadParametersFromResources(context, R.raw.cp0));
            parameterList.add(Parameter.loadParametersFromResources(context, R.raw.basicgreen));
            parameterList.add(Parameter.loadParametersFromResources(context, R.raw.basicwarm));
            parameterList.add(Parameter.loadParametersFromResources(context, R.raw.bluehdr));
            parameterList.add(Parameter.loadParametersFromResources(context, R.raw.cporiginal));
            parameterList.add(Parameter.loadParametersFromResources(context, R.raw.pink));
            parameterList.add(Parameter.loadParametersFromResources(context, R.raw.retrox));
            parameterList.add(Parameter.loadParametersFromResources(context, R.raw.cfr));
            parameterList.add(Parameter.loadParametersFromResources(context, R.raw.darkhdr));
            parameterList.add(Parameter.loadParametersFromResources(context, R.raw.deneysel));
            parameterList.add(Parameter.loadParametersFromResources(context, R.raw.depblue));
            parameterList.add(Parameter.loadParametersFromResources(context, R.raw.dx));
            parameterList.add(Parameter.loadParametersFromResources(context, R.raw.bluehdr2));
            parameterList.add(Parameter.loadParametersFromResources(context, R.raw.cmylmz));
            parameterList.add(Parameter.loadParametersFromResources(context, R.raw.pink2));
            parameterList.add(Parameter.loadParametersFromResources(context, R.raw.elegant));
            parameterList.add(Parameter.loadParametersFromResources(context, R.raw.hdrsimple));
            parameterList.add(Parameter.loadParametersFromResources(context, R.raw.retro1));
            parameterList.add(Parameter.loadParametersFromResources(context, R.raw.greenx));
            parameterList.add(Parameter.loadParametersFromResources(context, R.raw.weirdo));
            parameterList.add(Parameter.loadParametersFromResources(context, R.raw.retrosepia));
            parameterList.add(Parameter.loadParametersFromResources(context, R.raw.gangam));
            parameterList.add(Parameter.loadParametersFromResources(context, R.raw.hhdrx));
            parameterList.add(Parameter.loadParametersFromResources(context, R.raw.interest));
            parameterList.add(Parameter.loadParametersFromResources(context, R.raw.nostalgic));
            parameterList.add(Parameter.loadParametersFromResources(context, R.raw.retro4));
            parameterList.add(Parameter.loadParametersFromResources(context, R.raw.vignette));
            parameterList.add(Parameter.loadParametersFromResources(context, R.raw.old1));
            parameterList.add(Parameter.loadParametersFromResources(context, R.raw.old2));
            parameterList.add(Parameter.loadParametersFromResources(context, R.raw.old3));
            parameterList.add(Parameter.loadParametersFromResources(context, R.raw.old4));
            parameterList.add(Parameter.loadParametersFromResources(context, R.raw.old5));
            parameterList.add(Parameter.loadParametersFromResources(context, R.raw.bw));
            parameterList.add(Parameter.loadParametersFromResources(context, R.raw.bw2));
            parameterList.add(Parameter.loadParametersFromResources(context, R.raw.bw3));
            parameterList.add(Parameter.loadParametersFromResources(context, R.raw.bw4));
            parameterList.add(Parameter.loadParametersFromResources(context, R.raw.bw5));
            parameterList.add(Parameter.loadParametersFromResources(context, R.raw.bw6));
            parameterList.add(Parameter.loadParametersFromResources(context, R.raw.bw8));
            parameterList.add(Parameter.loadParametersFromResources(context, R.raw.bw9));
            parameterList.add(Parameter.loadParametersFromResources(context, R.raw.bw10));
            parameterList.add(Parameter.loadParametersFromResources(context, R.raw.us1));
            parameterList.add(Parameter.loadParametersFromResources(context, R.raw.us2));
            parameterList.add(Parameter.loadParametersFromResources(context, R.raw.painty));
            parameterList.add(Parameter.loadParametersFromResources(context, R.raw.paint));
            parameterList.add(Parameter.loadParametersFromResources(context, R.raw.cartt));
            parameterList.add(Parameter.loadParametersFromResources(context, R.raw.acaip));

            // Looked up through the activity rather than the fragment's own view, so the
            // fragment's layout must already be in the activity's hierarchy, which holds by
            // onStart.
            myListView = activity.findViewById(R.id.effect_list);
            parameterArrayAdapter = new ParameterArrayAdapter(context, R.layout.listview_list_item, parameterList);
            myListView.setAdapter(parameterArrayAdapter);

            myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Unhighlights the row stored in selectedEffectPos before it is overwritten;
                    // if that row is scrolled off screen it cannot be repainted and only a warning
                    // is logged.
                    setPreviousSelectedListItemBackgroundColor(parameterArrayAdapter.selectedEffectPos); // restore the previously selected item's background
                    parameterArrayAdapter.selectedEffectPos = position;
                    view.setBackgroundColor(Color.YELLOW);

                    // Looked up lazily on the first click and cached for later clicks.
                    if (currentControlTextView == null) {
                        currentControlTextView = mainActivity.findViewById(R.id.list_current_control_text);
                    }
                    TextView tv = view.findViewById(R.id.filter_title);
                    currentControlTextView.setText(tv.getText().toString());

                    selectedEffectView = view;
                    // Sends the preset at the tapped position to the adjustment fragment; this is
                    // the step that actually changes the edited image settings.
                    mainActivity.adjustmentFragment.applyParameters(parameterList.get(position));
                }
            });

            // Brought to the front so it is drawn above the list; in landscape its margins are
            // cleared to zero.
            View applyHeader = activity.findViewById(R.id.apply_header_list);
            applyHeader.bringToFront();
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) applyHeader.getLayoutParams();
                lp.setMargins(0, 0, 0, 0);
                applyHeader.setLayoutParams(lp);
            }
        }
    }

    /**
     * Turns an adapter position into an index among the list's child views, which exist only for
     * visible rows. For example, with the first visible position at 8 and a wanted position of 3,
     * wantedChild is -5, so nothing is repainted and a warning is logged.
     */
    void setPreviousSelectedListItemBackgroundColor(int wantedPosition) {
        final int firstPosition = myListView.getFirstVisiblePosition() - myListView.getHeaderViewsCount(); // This is the same as child #0
        final int wantedChild = wantedPosition - firstPosition;
        // Say, first visible position is 8, you want position 10, wantedChild will now be 2
        // So that means your view is child #2 in the ViewGroup:
        if (wantedChild >= 0 && wantedChild < myListView.getChildCount()) {
            View wantedView = myListView.getChildAt(wantedChild);
            wantedView.setBackgroundColor(defaultListItemColor);
        } else {
            // Could NOT get view for desired position, because it's not being displayed on screen.
            Log.w("TAG", "Unable to get view for desired position, because it's not being displayed on screen.");
        }
    }

    public void updateArticleView(int position) {
    }

    /**
     * The two view ids are distinct, so at most one branch runs for a click; any other view does
     * nothing.
     */
    public void MyClickHandler(View view) {
        int viewId = view.getId();
        if (viewId == R.id.button_cancel_action) { //  cancel
            cancelAdjustment(true);
        }
        if (viewId == R.id.button_apply_action) { // apply
            mainActivity.showEffectWarning(1);
        }
    }

    /**
     * Resets the selection to entry 0 and reloads its parameters. clear decides whether the
     * activity's resetFragments also runs. The highlighted row keeps its colour here.
     */
    public void cancelAdjustment(boolean clear) {
        mainActivity.setMainMenuVisibility(0);
        parameterArrayAdapter.selectedEffectPos = 0;
        mainActivity.adjustmentFragment.applyParameters(parameterList.get(0));
        if (clear) mainActivity.resetFragments();
    }

    /**
     * Back behaves like the cancel button, including resetting the activity's fragments.
     */
    public void onBackPressed() {
        cancelAdjustment(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so onCreateView can read it back when the fragment is recreated.
        outState.putInt(ARG_POSITION, mCurrentPosition);
    }
}

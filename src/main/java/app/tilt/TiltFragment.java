/*
 * Hosts the tilt-shift editor screen. onCreateView builds a TiltView from the bitmaps and context
 * stored earlier, wires three mode buttons plus OK and cancel to one click listener, and
 * highlights the active mode. Mode clicks go to the view's TiltController and re-highlight the
 * buttons. OK hands the controller's current context to the listener's onApply, while cancel and
 * backPressed call onCancel. setBitmaps and setTiltContext must run before the view is created,
 * because their fields are read only there.
 */
package app.tilt;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.elvalia.tiltshift.TiltContext;
import com.elvalia.tiltshift.TiltView;

import dalrelia.filter.ColorRes;
import dalrelia.filter.DrawableIds;
import dalrelia.filter.LayoutRes;
import app.ui.filter.ViewIds;

public class TiltFragment extends Fragment
{
	public Bitmap originalBitmap;
	public Bitmap blurredBitmap;
	public TiltContext tiltContext;
	public	TiltView tiltView;
	/**
	 * Ordered none, radial, linear. updateModeButtons picks the highlighted slot by
	 * mode.getIndex(), so this order must match those indexes.
	 */
	public Button[] modeButtons = new Button[3];

	public TiltFragment.TiltListener listener;

	/**
	 * Does nothing when no listener is set.
	 */
	public void backPressed()
	{
		if (listener != null)
		{
			listener.onCancel();
		}
	}

	public interface TiltListener
	{
		void onApply(TiltContext context);

		void onCancel();
	}

	public TiltFragment() {
	}

	public void setListener(TiltFragment.TiltListener listener) {
		this.listener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle)
	{
		ViewGroup mainLayout = (ViewGroup) inflater.inflate(LayoutRes.fragment_tilt, viewGroup, false);

		// Passes the full display size as the view's width and height. getActivity() is attached
		// while onCreateView runs.
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		int screenWidth = display.getWidth();
		int screenHeight = display.getHeight();

		tiltView = new TiltView(getActivity(), originalBitmap, blurredBitmap, screenWidth, screenHeight, tiltContext);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		FrameLayout frameLayout = mainLayout.findViewById(ViewIds.tilt_view_container);
		frameLayout.addView(tiltView, params);

		Button none = mainLayout.findViewById(ViewIds.tilt_button_none);
		none.setOnClickListener(buttonClickListener);

		Button radial = mainLayout.findViewById(ViewIds.tilt_button_radial);
		radial.setOnClickListener(buttonClickListener);

		Button linear = mainLayout.findViewById(ViewIds.tilt_button_linear);
		linear.setOnClickListener(buttonClickListener);


		modeButtons[0] = none;
		modeButtons[1] = radial;
		modeButtons[2] = linear;

		// Without a supplied context, the highlight follows whichever context the controller
		// started with.
		if (tiltContext != null)
			updateModeButtons(tiltContext.mode);
		else if (tiltView != null && tiltView.tiltController != null && tiltView.tiltController.currentContext != null)
			updateModeButtons(tiltView.tiltController.currentContext.mode);

		View apply = mainLayout.findViewById(ViewIds.tilt_ok);
		apply.setOnClickListener(buttonClickListener);

		View cancel = mainLayout.findViewById(ViewIds.tilt_cancel);
		cancel.setOnClickListener(buttonClickListener);

		return mainLayout;
	}

	/**
	 * Created with the fragment, so it exists before onCreateView registers it on all five
	 * buttons. Branches match on the clicked view's id.
	 */
	public View.OnClickListener buttonClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			final int viewId = v.getId();
			if (viewId == ViewIds.tilt_button_none) {
				tiltView.tiltController.setMode(TiltContext.TiltMode.NONE);
				updateModeButtons(TiltContext.TiltMode.NONE);
			} else if (viewId == ViewIds.tilt_button_radial) {
				tiltView.tiltController.setMode(TiltContext.TiltMode.RADIAL);
				updateModeButtons(TiltContext.TiltMode.RADIAL);
			} else if (viewId == ViewIds.tilt_button_linear) {
				tiltView.tiltController.setMode(TiltContext.TiltMode.LINEAR);
				updateModeButtons(TiltContext.TiltMode.LINEAR);
			} else if (viewId == ViewIds.tilt_ok) {
				// The controller's current context object is passed as is, including any matrix
				// edits made by touch.
				if (listener != null)
					listener.onApply(tiltView.tiltController.currentContext);
			} else if (viewId == ViewIds.tilt_cancel) {
				if (listener != null)
					listener.onCancel();
			}
		}
	};

	/**
	 * Resets every button to the selector background, then marks the chosen one with the pressed
	 * color. It must only run after onCreateView has filled modeButtons.
	 */
	public final void updateModeButtons(TiltContext.TiltMode mode) {
		for (int i = 0; i < modeButtons.length; i++)
			modeButtons[i].setBackgroundResource(DrawableIds.selector_btn_tilt_mode);

		modeButtons[mode.getIndex()].setBackgroundResource(ColorRes.lib_footer_button_color_pressed);
	}

	/**
	 * Only stores the bitmaps. TiltView receives them in onCreateView, so calling this after the
	 * view exists does not reach it.
	 */
	public void setBitmaps(final Bitmap originalBitmap, final Bitmap blurredBitmap)
	{
		this.originalBitmap = originalBitmap;
		this.blurredBitmap = blurredBitmap;
	}

	public void setTiltContext(TiltContext tiltContext)
	{
		this.tiltContext = tiltContext;
	}

}

/*
 * Builds the exit dialog on demand and ties its life to one activity. The constructor registers
 * lifecycleCallbacks on the Application. show inflates the body, builds and shows the dialog, then
 * calls loadAd, whose listener toggles adContainer when the ad result arrives. A stop of the
 * activity dismisses the dialog, and its destruction also unregisters the callbacks.
 */
package app.core.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.elvalia.hdr.R;

import app.ads.helper.AdUtility;
import app.ads.helper.AdmobNativeAdvHelper;

/**
 * Exit dialog of the editor with a native ad above its buttons: Save (Listener.onSaveClick),
 * Exit (closes the activity) and Cancel (stays). The ad area stays hidden until an ad loads, so
 * without a fill it is the plain exit dialog. The dialog is dismissed when the activity stops.
 */
public class NativeExitHelper {

    /**
     * Implemented by the caller; its only callback fires from the Save button.
     */
    public interface Listener {
        void onSaveClick();
    }

    private final Activity activity;
    private final Listener listener;
    /**
     * Replaced on each show; kept so dismiss and the duplicate-show check can reach it.
     */
    private AlertDialog dialog;
    /**
     * Ad area of the most recently inflated body; the ad listener reads this field when the result
     * arrives, so it updates the current dialog.
     */
    private View adContainer;
    /**
     * Created by the first loadAd and reused afterwards, so later dialogs reload it instead of
     * building a new helper.
     */
    private AdmobNativeAdvHelper adHelper;

    public NativeExitHelper(Activity activity, Listener listener) {
        this.activity = activity;
        this.listener = listener;
        // The Application reports every activity, so the callbacks compare against this one; they
        // are removed again in onActivityDestroyed.
        activity.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    public void show() {
        // No dialog for an activity that is already closing, and no second dialog while one is
        // showing.
        if (activity.isFinishing()) return;
        if (dialog != null && dialog.isShowing()) return;
        // Inflated without a parent because setView attaches it to the dialog.
        View body = activity.getLayoutInflater().inflate(R.layout.native_exit_dialog, null);
        adContainer = body.findViewById(R.id.native_exit_ad_container);
        dialog = new AlertDialog.Builder(activity)
                .setMessage(R.string.native_exit_message)
                .setView(body)
                .setCancelable(true)
                .setPositiveButton(R.string.native_exit_save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        if (listener != null) listener.onSaveClick();
                    }
                })
                .setNegativeButton(R.string.native_exit_cancel, null)
                .setNeutralButton(R.string.native_exit_leave, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        activity.finish();
                    }
                })
                .create();
        dialog.show();
        loadAd();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }

    private void loadAd() {
        if (adHelper == null) {
            adHelper = new AdmobNativeAdvHelper(activity, AdUtility.nativeExitAdIds,
                    R.id.native_exit_ad_container, R.layout.native_exit_ad, false, 197);
        } else if (!adHelper.adLoaded) {
            adHelper.reloadNativeAd();
        }
        // A failure arrives later on the main thread, so the listener set here hears it.
        adHelper.setListener(new AdmobNativeAdvHelper.AdListener() {
            @Override
            public void onAdLoaded() {
                if (adContainer != null) adContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailed() {
                if (adContainer != null) adContainer.setVisibility(View.GONE);
            }
        });
    }

    private final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityStopped(Activity stopped) {
            if (stopped == activity) dismiss();
        }

        @Override
        public void onActivityDestroyed(Activity destroyed) {
            // Dismissing before the activity goes avoids a leaked dialog window; unregistering
            // drops the Application's reference to this helper and its activity.
            if (destroyed == activity) {
                dismiss();
                activity.getApplication().unregisterActivityLifecycleCallbacks(this);
            }
        }

        // The remaining callbacks exist only to satisfy the interface.
        @Override
        public void onActivityCreated(Activity a, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity a) {
        }

        @Override
        public void onActivityResumed(Activity a) {
        }

        @Override
        public void onActivityPaused(Activity a) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity a, Bundle outState) {
        }
    };
}

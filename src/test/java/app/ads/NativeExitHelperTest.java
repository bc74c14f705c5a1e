package app.ads;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import app.core.ads.NativeExitHelper;

@RunWith(RobolectricTestRunner.class)
public class NativeExitHelperTest {

    @Test
    public void exitLeavesAndStopDismisses() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        NativeExitHelper helper = new NativeExitHelper(controller.get(), null);
        helper.show();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        controller.pause().stop();
        assertFalse(dialog.isShowing());

        controller.restart().start().resume();
        helper.show();
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().isFinishing());
    }
}

/*
 * Tests the older dialogs and the older FragmentPlasma editor view under Robolectric. The dialog
 * tests build each dialog on a plain activity and press its buttons. Each dialog callback writes
 * its result as text into a shared list, which the test then compares with the expected string.
 * The FragmentPlasma tests open the real editor on a 200x120 photo, add the fragment by hand under
 * the tag "plasma", and check its view keeps its zoom over redraws and its crop through
 * recreation.
 */
package com.elvalia.hdrlib;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LegacyDialogsTest {

    /**
     * JUnit makes a new test-class instance for every test, so each test gets its own activity and
     * an empty result list.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Callbacks append their arguments as text here, so one string comparison checks both what was
     * reported and in what order.
     */
    private final List<String> chosen = new ArrayList<>();

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void saveSizeDialogsReportTheChosenSize() {
        // Offers sizes for a 1000x600 image with the flag true and mode 3; the callback records
        // those four values as "first mode WxH".
        SaveImageDialog sizes = new SaveImageDialog(activity, R.style.select_image_theme,
                (first, mode, w, h) -> chosen.add(first + " " + mode + " " + w + "x" + h), true, 3, 1000, 600);
        sizes.show();
        Button normal = sizes.findViewById(R.id.button_save_middle);
        assertEquals("Normal 588 x 352", normal.getText().toString());
        normal.performClick();

        // Custom size opens a second dialog, which must be a CustomSaveDialog prefilled with the
        // full width.
        sizes.findViewById(R.id.button_save_custom).performClick();
        Dialog custom = ShadowDialog.getLatestDialog();
        assertTrue(custom instanceof CustomSaveDialog);
        assertEquals("1000", ((TextView) custom.findViewById(R.id.edit_width)).getText().toString());
        custom.findViewById(R.id.custom_save_apply).performClick();

        // The first entry comes from the Normal button and the second from the custom dialog's
        // Apply, which uses the untouched 1000x600.
        assertEquals("[true 3 588x352, true 3 1000x600]", chosen.toString());
        assertFalse(custom.isShowing());
    }

    @Test
    public void moreAppsDialogReportsYesOrNo() {
        MoreAppsDialog dialog = new MoreAppsDialog(activity, "Get the Pro version", choice -> chosen.add("" + choice), true);
        dialog.show();
        assertEquals("Get the Pro version",
                ((TextView) dialog.findViewById(R.id.market_text)).getText().toString());
        dialog.findViewById(R.id.btn_more_apps_no).performClick();
        // "No" reports choice 1, and the dialog then closes itself.
        assertEquals("[1]", chosen.toString());
        assertFalse(dialog.isShowing());
    }

    /** The editor on a 200x120 photo, with the older FragmentPlasma added and laid out. */
    private ActivityController<Plasma> openWithFragmentPlasma() throws Exception {
        File photo = tmp.newFile("photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(200, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        Intent intent = PlasmaTest.editorIntent(photo, 1);
        ActivityController<Plasma> controller = Robolectric.buildActivity(Plasma.class, intent).setup();
        // The fragment gets the editor's own intent extras as arguments and is added synchronously
        // with commitNow before layout.
        FragmentPlasma fragment = new FragmentPlasma();
        fragment.setArguments(intent.getExtras());
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, "plasma").commitNow();
        PlasmaTest.layout(controller.get());
        return controller;
    }

    /**
     * Looks the fragment up again by its tag, so the same code finds it after the activity is
     * recreated.
     */
    private static FragmentPlasma fragmentPlasma(Plasma editor) {
        return (FragmentPlasma) editor.getSupportFragmentManager().findFragmentByTag("plasma");
    }

    @Test
    public void plasmaViewKeepsAPinchZoomOverRedraws() throws Exception {
        PlasmaView view = fragmentPlasma(openWithFragmentPlasma().get()).plasmaView;
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        // mapRadius(1) gives the matrix's scale factor, recorded after the first draw fits the
        // image.
        float fit = view.bitmapMatrix.mapRadius(1);
        // Doubles the scale about the canvas centre (240, 400).
        view.bitmapMatrix.postScale(2, 2, 240, 400); // a pinch, as the view's scale listener applies it
        view.draw(canvas);
        // The second draw must keep the doubled scale instead of fitting the image again; the
        // tolerance is 0.001.
        assertEquals(2 * fit, view.bitmapMatrix.mapRadius(1), 1e-3);
    }

    // a rotation recreates the activity: the retained fragment gives a view of the new one the crop
    @Test
    public void rotationHandsTheCropToAViewOfTheNewActivity() throws Exception {
        ActivityController<Plasma> controller = openWithFragmentPlasma();
        // Crops the view's bitmap to the 100x60 region from the top-left corner.
        fragmentPlasma(controller.get()).plasmaView.setCropBitmap(0, 0, 100, 60);

        Plasma editor = controller.recreate().get();
        PlasmaTest.layout(editor);
        PlasmaView view = fragmentPlasma(editor).plasmaView;
        // After recreation, the fragment's view must belong to the new activity.
        assertSame(editor, view.getContext());
        assertEquals(100, view.mBitmap.getWidth());
    }
}

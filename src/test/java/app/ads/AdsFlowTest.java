/*
 * These Robolectric tests open the Plasma editor on a generated PNG and check its ad paths, using
 * ads that never load. Unpaid, the editor shows a banner and a remove-ads link; paid, it shows no
 * banner and the Pro logo. Handling the save result tries the interstitial, and Save in the exit
 * dialog opens the save dialog. Because no ad ever fills, each test also checks that the editor
 * keeps working. Static ad state is reset before each test and the paid flag is cleared after it,
 * because both outlast a single test.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvalia.hdrlib.Plasma;
import com.elvalia.hdrlib.PlasmaTest;
import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import app.ads.helper.AdUtility;
import app.editor.DrawableIds;
import app.editor.ViewIds;
import lib.common.pro.ProTestHelper;

/** The ad paths of the start screen and the editor, with ads that never fill. */
@RunWith(RobolectricTestRunner.class)
public class AdsFlowTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void freshAdState() {
        // AdUtility keeps its state in static fields. Without this reset, an instance, mode or
        // failure count left by an earlier test would change which path this test takes.
        AdUtility.interstitialAd = null;
        AdUtility.adMode = 0;
        AdUtility.lastAdMode = -1;
        AdUtility.interFailCount = 0;
        AdUtility.lastFailTime = 0;
    }

    @After
    public void unpaid() {
        // Clearing the flag after every test keeps one test's paid state out of the next, in
        // whatever order JUnit runs them.
        ProTestHelper.setPaid(false);
    }

    static void idle() {
        // Runs everything queued on the main looper, so posted work is finished before the
        // assertions read the UI.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A 200x120 solid-colour PNG is enough for the editor to decode a real image.
     */
    static byte[] png() {
        Bitmap b = Bitmap.createBitmap(200, 120, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.rgb(200, 80, 40));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 90, out);
        return out.toByteArray();
    }

    Plasma openEditor() throws Exception {
        File f = tmp.newFile("photo.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(png());
        }
        // setup() takes the editor through create, start and resume, and the following idle runs
        // what those steps posted.
        Plasma plasma = Robolectric.buildActivity(Plasma.class, PlasmaTest.editorIntent(f, 1)).setup().get();
        idle();
        return plasma;
    }

    static <T extends View> T find(View root, Class<T> type, String text) {
        // The search is depth-first and returns the first match in child order, or null. When a
        // text is given, the matching view must be a TextView, because its text is cast and
        // compared.
        if (type.isInstance(root) && (text == null || text.contentEquals(((TextView) root).getText()))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    // Unpaid, the editor shows the banner over the "remove ads" link, which opens the store
    @Test
    public void bannerAndRemoveAdsLinkWhenAdsAreOn() throws Exception {
        Plasma plasma = openEditor();
        View root = plasma.getWindow().getDecorView();
        assertNotNull(find(root, AdView.class, null));
        TextView removeAds = find(root, TextView.class, "Remove ads");
        removeAds.performClick();
        // Robolectric records the intent instead of launching it, so the store link can be checked
        // through its action and data.
        Intent store = shadowOf(plasma).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getData().toString().startsWith("market://details?id="));
        // The banner's load failed; the editor goes on.
        plasma.findViewById(ViewIds.button_adjust).performClick();
        idle();
        assertTrue(plasma.adjustmentFragment.isVisible());
    }

    @Test
    public void paidEditorHasNoBannerAndShowsTheProLogo() throws Exception {
        ProTestHelper.setPaid(true);
        Plasma plasma = openEditor();
        // With a null text, find matches on type alone, so an AdView anywhere under the decor view
        // would fail this check.
        assertNull(find(plasma.getWindow().getDecorView(), AdView.class, null));
        ImageView logo = plasma.findViewById(ViewIds.button_no_fragment);
        // getCreatedFromResId checks which resource the drawable came from, not its pixels.
        assertEquals(DrawableIds.logo_small_pro, shadowOf(logo.getDrawable()).getCreatedFromResId());
    }

    // Back from the save screen (request 1522) the interstitial is tried and the editor stays
    @Test
    public void saveResultTriesTheInterstitialAndTheEditorStays() throws Exception {
        Plasma plasma = openEditor();
        // The instance is cleared again after opening, so a non-null value afterwards can only
        // come from handling the result.
        AdUtility.interstitialAd = null;
        plasma.onActivityResult(1522, Activity.RESULT_OK, null);
        assertNotNull(AdUtility.interstitialAd);
        // Three seconds of looper time lets delayed work run; no activity may start, and the
        // editor must not finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(plasma).getNextStartedActivity());
        assertFalse(plasma.isFinishing());
    }

    // Back shows the exit-ad dialog; its Save opens the save-size dialog
    @Test
    public void exitAdDialogSaveOpensTheSaveDialog() throws Exception {
        Plasma plasma = openEditor();
        plasma.findViewById(ViewIds.button_no_fragment).performClick();
        idle();
        plasma.onBackPressed();
        idle();
        // The latest dialog has to be the exit dialog for the cast and the checks below to hold.
        AlertDialog exit = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // No native ad fills: its area stays hidden, leaving the plain exit dialog.
        assertEquals(View.GONE, exit.findViewById(com.elvalia.hdr.R.id.native_exit_ad_container).getVisibility());
        // The test expects the positive button both to close the exit dialog and to open the save
        // dialog of the adjustment panel.
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(exit.isShowing());
        assertTrue(plasma.adjustmentFragment.saveDialog.isShowing());
    }
}

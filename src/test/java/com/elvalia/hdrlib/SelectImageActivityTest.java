/*
 * Exercises the start screen, SelectImageActivity. Each way of getting an image in (the gallery
 * picker, the camera, or a shared or edited intent) must leave a readable local path in
 * ImagePathHolder.imagePath. It must then either show the resolution dialog or, for a Pro user or
 * an undecodable file, open Plasma directly. assertOpensEditor checks the intent Plasma is started
 * with, and dialog() fetches the resolution dialog after the main looper has run. Other tests
 * cover the link buttons, the exit dialog, the collage flow and the promo button.
 */
package com.elvalia.hdrlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvalia.photoactivity.AboutActivity;
import com.elvalia.photoactivity.PhotoActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import app.ads.helper.AdUtility;
import app.editor.DeviceUtils;
import app.editor.DrawableIds;
import app.editor.ViewIds;
import lib.common.pro.ProTestHelper;

@RunWith(RobolectricTestRunner.class)
public class SelectImageActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * ImagePathHolder.imagePath and the paid flag are static and outlive a test in the same
     * process, so they are reset here; otherwise a path or Pro status from one test would change
     * the next.
     */
    @After
    public void unpaid() {
        ProTestHelper.setPaid(false);
        ImagePathHolder.imagePath = null;
    }

    /**
     * These are the buttons that startScreenShowsItsButtons expects to be visible, labelled and
     * clickable.
     */
    private static final int[] BUTTONS = {ViewIds.select_image_button, ViewIds.take_photo, ViewIds.hdr_collage_button,
            ViewIds.btn_settings, ViewIds.btn_rate_me, ViewIds.hdr_rate_button, ViewIds.btn_twitter_follow,
            ViewIds.btn_facebook, ViewIds.btn_instagram, ViewIds.btn_about, ViewIds.market_button,
            ViewIds.market_dismiss_button};

    /**
     * Encodes a solid-colour bitmap of the given size. The quality of 90 matters only for JPEG,
     * since PNG is lossless; the decoded size is what the dialog labels are checked against.
     */
    private static byte[] image(int w, int h, Bitmap.CompressFormat format) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.rgb(200, 80, 40));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(format, 90, out);
        return out.toByteArray();
    }

    /**
     * TemporaryFolder.newFile fails when the name already exists, so names must be unique within a
     * test.
     */
    private File imageFile(String name, int w, int h, Bitmap.CompressFormat format) throws Exception {
        File f = tmp.newFile(name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(image(w, h, format));
        }
        return f;
    }

    private static SelectImageActivity start() {
        return Robolectric.buildActivity(SelectImageActivity.class).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The resolution dialog shown last, after the main looper ran. */
    private static AlertDialog dialog() {
        // Posted main-looper work runs first, so a dialog shown from it is visible.
        // getLatestAlertDialog can still give null when no dialog has been shown yet, and
        // takenPhotoOpensTheEditor relies on that.
        idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Consumes the next activity started for a result and checks that it is Plasma with request
     * code 45 and all four extras. The default of -99 makes a missing extra fail, and the
     * in-sample size is expected to be 1 whatever the option.
     */
    private static void assertOpensEditor(Activity activity, String path, int option) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals(45, started.requestCode);
        Intent i = started.intent;
        assertEquals(new ComponentName(activity, Plasma.class), i.getComponent());
        assertEquals(path, i.getStringExtra("selectedImagePath"));
        assertEquals(DeviceUtils.getMaxSize(activity), i.getIntExtra("MAX_SIZE", -99));
        assertEquals(1, i.getIntExtra("insample_size", -99));
        assertEquals(option, i.getIntExtra("SIZE_OPTION", -99));
    }

    // The start screen opens with its buttons
    @Test
    public void startScreenShowsItsButtons() {
        SelectImageActivity a = start();
        for (int id : BUTTONS) {
            Button b = a.findViewById(id);
            // The text must be non-empty, isShown needs the view and all its parents visible, and
            // hasOnClickListeners shows that a handler is set.
            assertTrue(b.getText().length() > 0);
            assertTrue(b.isShown());
            assertTrue(b.hasOnClickListeners());
        }
        assertTrue(a.findViewById(ViewIds.logo_image_view).isShown());
    }

    // Picker -> content Uri (copied to a readable file) -> dialog -> editor with the four extras;
    // unpaid, the interstitial is tried on the way and, as no ad fills, nothing else opens
    @Test
    public void selectedImageOpensTheEditor() throws Exception {
        // Cleared first, so the later assertNotNull shows the interstitial was created during this
        // flow and not left over from an earlier test.
        AdUtility.interstitialAd = null;
        SelectImageActivity a = start();
        a.findViewById(ViewIds.select_image_button).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(108, pick.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());

        byte[] png = image(400, 300, Bitmap.CompressFormat.PNG);
        Uri uri = Uri.parse("content://com.example.gallery/images/7");
        // The picked content Uri has no file behind it; its bytes come only from this registered
        // stream, so the activity has to copy them to a file it can read.
        shadowOf(a.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png));
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));

        String path = ImagePathHolder.imagePath;
        assertTrue(new File(path).canRead());
        // A width of 400 shows the copied file holds the registered PNG bytes.
        assertEquals(400, BitmapFactory.decodeFile(path).getWidth());
        // Item 0, the halved size, goes to the editor as SIZE_OPTION 0.
        shadowOf(dialog()).clickOnItem(0);
        assertOpensEditor(a, path, 0);
        assertNotNull(AdUtility.interstitialAd);
        // Clearing removes the editor intent, so any activity started during the next three
        // seconds of looper time would come from the ad path; none is expected, since no ad fills.
        shadowOf(a).clearNextStartedActivities();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    // Camera intent with an output file; its photo opens after the delay
    @Test
    public void takenPhotoOpensTheEditor() throws Exception {
        SelectImageActivity a = start();
        a.findViewById(ViewIds.take_photo).performClick();
        ShadowActivity.IntentForResult shot = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(58, shot.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        Uri out = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertNotNull(out);
        // the file provider maps the root of the file system to "/root"
        File photo = new File(out.getPath().replaceFirst("^/root", ""));
        try (FileOutputStream o = new FileOutputStream(photo)) {
            o.write(image(320, 240, Bitmap.CompressFormat.JPEG));
        }
        // The data is null, as a camera that wrote to EXTRA_OUTPUT may return it, so the activity
        // must take the path from the file it created.
        shadowOf(a).receiveResult(shot.intent, Activity.RESULT_OK, null);
        assertEquals(photo.getAbsolutePath(), ImagePathHolder.imagePath);

        AlertDialog d = null;
        // The dialog comes only after a delay, so the test sleeps in 20 ms steps and runs the
        // looper each time. It gives up after 500 tries, about 10 seconds, and assertNotNull then
        // fails.
        for (int i = 0; i < 500 && d == null; i++) {
            Thread.sleep(20);
            d = dialog();
        }
        assertNotNull(d);
        shadowOf(d).clickOnItem(1);
        assertOpensEditor(a, photo.getAbsolutePath(), 1);
    }

    // A shared image (ACTION_SEND) opens through the same flow
    @Test
    public void sharedImageOpensTheEditor() throws Exception {
        File f = imageFile("shared.jpg", 300, 200, Bitmap.CompressFormat.JPEG);
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
        // The shared Uri is a file Uri, and the path is expected to be that file's own path,
        // already set once setup returns.
        SelectImageActivity a = Robolectric.buildActivity(SelectImageActivity.class, send).setup().get();
        assertEquals(f.getAbsolutePath(), ImagePathHolder.imagePath);
        shadowOf(dialog()).clickOnItem(1);
        assertOpensEditor(a, f.getAbsolutePath(), 1);
    }

    // S4 branch: an edited image (ACTION_EDIT with a content Uri) is copied to a readable file
    @Test
    public void editedImageIsCopiedAndOpened() {
        Uri uri = Uri.parse("content://com.example.gallery/images/9");
        // Registered on the application's resolver because the activity does not exist yet when
        // the stream must be ready.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(uri, new ByteArrayInputStream(image(120, 80, Bitmap.CompressFormat.JPEG)));
        Intent edit = new Intent(Intent.ACTION_EDIT).setDataAndType(uri, "image/jpeg");
        Robolectric.buildActivity(SelectImageActivity.class, edit).setup();
        assertEquals(120, BitmapFactory.decodeFile(ImagePathHolder.imagePath).getWidth());
        // Item 1 carries the full size, so its label ends in the image's 120x80.
        assertTrue(shadowOf(dialog()).getItems()[1].toString().endsWith("120x80"));
    }

    // The options show the sizes; option 2 is Pro only: a toast and the store
    @Test
    public void fullResolutionOptionOpensTheStore() throws Exception {
        SelectImageActivity a = start();
        ImagePathHolder.imagePath = imageFile("big.png", 400, 300, Bitmap.CompressFormat.PNG).getAbsolutePath();
        // Setting the static path and calling processPendingInput feeds the image to the activity
        // without a picker.
        a.processPendingInput();
        AlertDialog d = dialog();
        assertTrue(shadowOf(d).getItems()[1].toString().endsWith("400x300"));
        // Item 0 halves each side, turning 400x300 into 200x150, and item 1 keeps the full size.
        assertTrue(shadowOf(d).getItems()[0].toString().endsWith("200x150"));
        shadowOf(d).clickOnItem(2);
        assertEquals("Purchase Pro version to use full resolution!", ShadowToast.getTextOfLatestToast());
        Intent store = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market", store.getData().getScheme());
        // Only the store is started; the Pro-only choice does not open the editor.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    // S5 rule: a Pro user opens the editor at once with option 1
    @Test
    public void proUserSkipsTheDialog() throws Exception {
        // Set before the activity is built; the hidden promo row and the Pro logo are checked
        // below.
        ProTestHelper.setPaid(true);
        SelectImageActivity a = start();
        String path = imageFile("p.png", 40, 30, Bitmap.CompressFormat.PNG).getAbsolutePath();
        ImagePathHolder.imagePath = path;
        a.processPendingInput();
        idle();
        assertOpensEditor(a, path, 1);
        assertEquals(View.GONE, a.findViewById(ViewIds.promo_button_container).getVisibility());
        ImageView logo = a.findViewById(ViewIds.logo_image_view);
        assertEquals(DrawableIds.logo_pro, shadowOf(logo.getDrawable()).getCreatedFromResId());
    }

    // S5 rule: a file that isn't an image opens with option 2, without the dialog
    @Test
    public void unreadableImageOpensWithOption2() throws Exception {
        SelectImageActivity a = start();
        // An empty file cannot be decoded, so no size can be shown and the editor opens at once
        // with option 2.
        File f = tmp.newFile("broken.jpg");
        ImagePathHolder.imagePath = f.getAbsolutePath();
        a.processPendingInput();
        idle();
        assertOpensEditor(a, f.getAbsolutePath(), 2);
    }

    // S2 branch: a cancelled picker changes nothing
    @Test
    public void cancelledPickerOpensNothing() {
        SelectImageActivity a = start();
        a.findViewById(ViewIds.select_image_button).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        // Removes the picker intent so the null check below sees only activities started after the
        // cancelled result.
        shadowOf(a).clearNextStartedActivities();
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        idle();
        assertNull(ImagePathHolder.imagePath);
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    // Rate, store, Twitter, Facebook, Instagram and About start their screens
    @Test
    public void linkButtonsStartTheirScreens() {
        SelectImageActivity a = start();
        String pkg = a.getPackageName();
        a.findViewById(ViewIds.btn_rate_me).performClick();
        // Each getNextStartedActivity call takes that intent off the queue, so every check sees
        // only the latest click; the dismiss button must start nothing.
        assertEquals("market://details?id=" + pkg, shadowOf(a).getNextStartedActivity().getDataString());
        a.findViewById(ViewIds.hdr_rate_button).performClick();
        assertEquals("market://details?id=" + pkg, shadowOf(a).getNextStartedActivity().getDataString());
        a.findViewById(ViewIds.market_button).performClick();
        assertEquals("market", shadowOf(a).getNextStartedActivity().getData().getScheme());
        a.findViewById(ViewIds.market_dismiss_button).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        a.findViewById(ViewIds.btn_twitter_follow).performClick();
        assertEquals("twitter.com", shadowOf(a).getNextStartedActivity().getData().getHost());
        a.findViewById(ViewIds.btn_instagram).performClick();
        assertEquals("instagram.com", shadowOf(a).getNextStartedActivity().getData().getHost());
        a.findViewById(ViewIds.btn_facebook).performClick();
        // This button opens an activity by class name rather than a web address.
        assertEquals("com.elvalia.facebook.FacebookLike",
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(ViewIds.btn_about).performClick();
        Intent about = shadowOf(a).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());

        // The About screen is built from the intent the button started and must show the app name
        // and a version line.
        AboutActivity screen = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        assertEquals(a.getString(com.elvalia.hdr.R.string.app_name), screen.nameView.getText().toString());
        assertTrue(screen.versionView.getText().toString().startsWith("Version "));
    }

    // Back asks with the exit menu; Exit closes the screen
    @Test
    public void backShowsTheExitMenu() {
        SelectImageActivity a = start();
        a.onBackPressed();
        AlertDialog d = dialog();
        assertNotNull(d);
        assertFalse(a.isFinishing());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The looper runs before isFinishing is checked, so work posted by the positive button's
        // handler has taken effect.
        idle();
        assertTrue(a.isFinishing());
    }

    // Collage picks a photo, then opens the collage screen with it
    @Test
    public void collageOpensWithThePickedPhoto() throws Exception {
        SelectImageActivity a = start();
        a.findViewById(ViewIds.hdr_collage_button).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(PhotoActivity.REQUEST_COLLAGE_IMAGE, pick.requestCode);
        // Clears the picker intent so the next started activity read below is the collage screen.
        shadowOf(a).clearNextStartedActivities();
        File f = imageFile("c.png", 60, 60, Bitmap.CompressFormat.PNG);
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        // The collage screen is started without a result request and gets the picked file's own
        // path.
        Intent collage = shadowOf(a).getNextStartedActivity();
        assertEquals(PhotoActivity.COLLAGE_ACTIVITY, collage.getComponent().getClassName());
        assertEquals(f.getAbsolutePath(), collage.getStringExtra("selectedImagePath"));
    }

    // The promo button shows an app and its tap opens that app's store page
    @Test
    public void promoButtonOpensTheAppsStorePage() {
        SelectImageActivity a = start();
        TextView text = a.findViewById(ViewIds.promo_button_text);
        // The promo entry is chosen while the activity is set up; its title drives the button text
        // and its package drives the store link.
        assertNotNull(a.promoEntity);
        assertEquals(a.promoEntity.title, text.getText().toString());
        assertTrue(a.findViewById(ViewIds.im_ad_badge_house).isShown());
        a.findViewById(ViewIds.promo_button_image).performClick();
        Intent store = shadowOf(a).getNextStartedActivity();
        assertTrue(store.getDataString().startsWith("market://details?id=" + a.promoEntity.packageName));
    }
}

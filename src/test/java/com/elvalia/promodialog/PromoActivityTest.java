/*
 * Tests the promo screen under Robolectric: which apps it lists, which app heads the list on a
 * given opening, and what a tap on a row starts. Each test gets a fresh activity through open().
 * The starting slot moves on from one opening to the next, so the order of opens inside a test
 * matters. The last test calls getListItems directly on an activity that was never started, to
 * check how far the slot search reaches.
 */
package com.elvalia.promodialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PromoActivityTest {

    /**
     * Runs the full create, start and resume lifecycle on a new instance, so two calls count as
     * two openings of the screen.
     */
    private PromoActivity open() {
        return Robolectric.buildActivity(PromoActivity.class).setup().get();
    }

    @Test
    public void listsAppsNotInstalledAndTapOpensTheirStorePage() {
        PackageInfo clone = new PackageInfo();
        clone.packageName = "com.elvalia.clone";
        // Registering the package with the shadowed package manager makes that app look installed,
        // so the screen should leave it out.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(clone);

        PromoActivity activity = open();
        ListView list = activity.findViewById(R.id.promo_list);
        ListAdapter adapter = list.getAdapter();
        // 8 apps, less clone and this app itself (com.elvalia.hdr); first open starts at slot 0.
        assertEquals(6, adapter.getCount());
        for (int i = 0; i < adapter.getCount(); i++) {
            String pkg = ((PromoListItem) adapter.getItem(i)).packageName;
            assertFalse(pkg.equals("com.elvalia.clone") || pkg.equals("com.elvalia.hdr"));
        }
        assertEquals("com.elvalia.instasquare", ((PromoListItem) adapter.getItem(0)).packageName);

        // Clicks the second row. The started Intent must be a view action on a store URI built
        // from that row's own package name.
        list.performItemClick(adapter.getView(1, null, list), 1, 1);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("market://details?id=" + ((PromoListItem) adapter.getItem(1)).packageName,
                started.getDataString());
    }

    @Test
    public void nextOpenStartsOneSlotLater() {
        open();
        // The first open() only moves the starting slot on, and the list checked here is from the
        // second opening.
        ListView list = open().findViewById(R.id.promo_list);
        // slot 1 belongs to the collage app
        assertEquals("com.elvalia.collage", ((PromoListItem) list.getAdapter().getItem(0)).packageName);
    }

    @Test
    public void tapOnARowThatIsNotAnAppStartsNothing() {
        PromoActivity activity = open();
        ListView list = activity.findViewById(R.id.promo_list);
        TextView header = new TextView(activity);
        // The header takes position 0, so the click below lands on a row whose item is not a
        // PromoListItem.
        list.addHeaderView(header);

        list.performItemClick(header, 0, 0);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void theLastOfTheSeventeenSlotsIsSearched() {
        // A search from slot 15 wraps through 15, 16 and then 0 to 14, so it reaches slot 14 only
        // if it covers all 17 slots. One result shows that it does.
        ArrayList<PromoListItem> items = new ArrayList<>();
        items.add(new PromoListItem("com.elvalia.mirror", "Mirror", "", 0, 0, new int[]{14}));
        // from slot 15, slot 14 is the 17th one searched
        assertEquals(1, new PromoActivity().getListItems(items, 15).size());
    }
}

/*
 * Robolectric test for PatternDetailFragment's download path, using the JDK's HttpServer on the
 * loopback address as the remote host. serveZip builds a two-entry zip in memory and serves it on
 * a free port. The test hands that address to the fragment in a PatternRow, clicks the download
 * button, then polls the main looper until the listener stores the icon path in downloadedIcon,
 * and finally checks the files extracted under files/pattern.
 */
package app.pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.res.PatternViewIds;

@RunWith(RobolectricTestRunner.class)
public class PatternDetailFragmentTest {
    /**
     * Created by serveZip and stopped in tearDown, so the port is released even when an assertion
     * fails.
     */
    private HttpServer server;
    /**
     * Set by onPatternDownloaded; the polling loop stops as soon as it is non-null.
     */
    private String downloadedIcon;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** Serves a pack zip (no directory entries) at /packs/flowers.zip on this machine. */
    private String serveZip() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (String name : new String[] {"flowers/pattern_icon.png", "flowers/tile_1.png"}) {
                zip.putNextEntry(new ZipEntry(name));
                // Each entry's content is just its own name in UTF-8, which is enough for the test
                // to check that the files exist.
                zip.write(name.getBytes("UTF-8"));
                zip.closeEntry();
            }
        }
        final byte[] body = bytes.toByteArray();
        // Port 0 makes the system pick any free port; a backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/packs/flowers.zip", exchange -> {
            // A fixed-length response: the header carries the exact zip size before the body is
            // written.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // Built from the bound address, so the URL carries the port actually chosen.
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/packs/flowers.zip";
    }

    // Download fetches the pack's zip, unpacks it under files/pattern and reports its icon
    @Test
    public void downloadExtractsThePackAndReportsIt() throws Exception {
        // no header image, no sample images: only the zip's address
        PatternRow row = new PatternRow(null, serveZip(), "Flowers", new String[0]);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PatternDetailFragment f = new PatternDetailFragment();
        f.loadPattern(row, new PatternHost.Listener() {
            @Override
            public void onPatternDownloaded(String iconPath) {
                downloadedIcon = iconPath;
            }

            @Override
            public void onPatternDeleted(String path) {
            }
        });
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();

        View download = f.getView().findViewById(PatternViewIds.button_pattern_download);
        download.performClick();
        // The click shows the progress view synchronously, before the download completes.
        assertEquals(View.VISIBLE, f.progressContainer.getVisibility());
        // Up to 800 rounds of 25 ms, about 20 seconds. The sleep lets work off the main thread
        // progress, and each idle runs the callbacks it posted to the main looper, one of which
        // sets downloadedIcon.
        for (int i = 0; i < 800 && downloadedIcon == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }

        File dir = new File(activity.getFilesDir(), "pattern/flowers");
        assertNotNull(downloadedIcon);
        assertEquals(new File(dir, "pattern_icon.png").getCanonicalPath(), new File(downloadedIcon).getCanonicalPath());
        assertTrue(new File(dir, "tile_1.png").isFile());
        // Once the download completes, the download button is visible again and needsDownload is
        // cleared.
        assertEquals(View.VISIBLE, download.getVisibility());
        assertFalse(f.needsDownload);
    }
}

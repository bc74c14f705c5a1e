/*
 * Shows one downloadable pattern: a header image and title, a four-column grid of preview images,
 * and a button that downloads and installs it. loadPattern fills the fields from a PatternRow
 * before the view exists, and onCreateView passes them to the grid adapter and image views. A
 * press fetches the zip into the pattern directory under the app's files folder. It then unpacks
 * the zip beside the archive, reports the icon path to the host listener, and switches the button
 * so the next press pops the back stack. The fields survive recreation through the instance state
 * bundle.
 */
package app.pattern;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.promo.HttpHelper;

import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.squareup.picasso.Picasso;

import app.res.PatternDrawableIds;
import app.res.PatternLayoutIds;
import app.res.PatternViewIds;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import cz.msebera.android.httpclient.Header;

public class PatternDetailFragment extends Fragment {
    public Context context;
    public RecyclerView.LayoutManager layoutManager;
    public PatternHost.Listener listener;
    public String name = "";
    public PatternGridAdapter adapter;
    public String imageUrl;
    public ProgressBar progressBar;
    public TextView progressText;
    public RecyclerView recyclerView;
    public View downloadButton;
    public View progressContainer;
    public String zipUrl;
    public String[] urlList;
    // true while the pattern still has to be downloaded, false once it has been extracted
    public boolean needsDownload = true;

    /**
     * One listener serves both the download and back buttons and tells them apart by view id.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == PatternViewIds.button_pattern_download) {
                // While needsDownload is true the press starts a download. After a successful extract
                // it pops the back stack instead.
                if (PatternDetailFragment.this.needsDownload) {
                    PatternDetailFragment.this.downloadPattern(PatternDetailFragment.this.context, PatternDetailFragment.this.zipUrl, "");
                } else {
                    PatternDetailFragment.this.popBackStackToLimit();
                }
            } else if (id == PatternViewIds.button_pattern_detail_back) {
                PatternDetailFragment.this.getActivity().onBackPressed();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.onActivityCreated(savedInstanceState);
        // Values come from the bundle written by onSaveInstanceState. If adapter is still null
        // here, the restored URLs reach the grid later, when onCreateView builds it.
        if (savedInstanceState != null) {
            this.zipUrl = savedInstanceState.getString("zipUrl");
            this.name = savedInstanceState.getString("name");
            this.urlList = savedInstanceState.getStringArray("urlList");
            this.imageUrl = savedInstanceState.getString("imageUrl");
            if (!(this.adapter == null || this.urlList == null)) {
                this.adapter.setUrls(this.urlList);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(PatternLayoutIds.fragment_pattern_detail, container, false);
        this.context = rootView.getContext();
        this.recyclerView = rootView.findViewById(PatternViewIds.recycler_view_pattern_detail);
        this.recyclerView.setHasFixedSize(true);
        this.layoutManager = new GridLayoutManager(this.context, 4);
        this.recyclerView.setLayoutManager(this.layoutManager);
        // urlList must be non-null by now, because the grid adapter reads its length for the item
        // count.
        this.adapter = new PatternGridAdapter(this.context, this.urlList);
        this.recyclerView.setAdapter(this.adapter);
        // The header image and title are set only when an image URL is known. Without one, the
        // title stays unset as well.
        if (this.imageUrl != null) {
            ImageView imageView = rootView.findViewById(PatternViewIds.image_view_pattern_detail);
            Picasso.with(this.context).load(Uri.parse(this.imageUrl)).into(imageView);
            ((TextView) rootView.findViewById(PatternViewIds.text_view_name_pattern_detail)).setText(this.name);
        }
        this.progressText = rootView.findViewById(PatternViewIds.text_view_pattern_download);
        this.progressBar = rootView.findViewById(PatternViewIds.progress_bar_pattern_download);
        downloadButton = rootView.findViewById(PatternViewIds.button_pattern_download);
        downloadButton.setOnClickListener(this.clickListener);
        progressContainer = rootView.findViewById(PatternViewIds.pattern_detail_progress_container);
        rootView.findViewById(PatternViewIds.button_pattern_detail_back).setOnClickListener(this.clickListener);
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // needsDownload is not saved, so a recreated fragment offers the download again.
        outState.putString("zipUrl", this.zipUrl);
        outState.putString("name", this.name);
        outState.putStringArray("urlList", this.urlList);
        outState.putString("imageUrl", this.imageUrl);
    }

    public void setListener(PatternHost.Listener listener) {
        this.listener = listener;
    }

    /**
     * Fields map across: the row's name is the zip URL, tags are the grid URLs, id is the title
     * and url is the header image. Resetting needsDownload lets a reused fragment offer the download
     * again.
     */
    public void loadPattern(PatternRow row, PatternHost.Listener listener) {
        this.zipUrl = row.name;
        this.urlList = row.tags;
        this.name = row.id;
        // If the view already exists, the grid refreshes at once. Otherwise onCreateView passes
        // urlList to the new adapter.
        if (this.adapter != null) {
            this.adapter.setUrls(this.urlList);
        }
        this.imageUrl = row.url;
        this.listener = listener;
        this.needsDownload = true;
    }

    // Pops at most two entries off the back stack
    public void popBackStackToLimit() {
        FragmentManager manager = getActivity().getSupportFragmentManager();
        // Pending transactions run first so the count includes them.
        manager.executePendingTransactions();
        int count = manager.getBackStackEntryCount();
        // For example, five entries cap the count at 2, so two pops are queued. One entry queues
        // one pop. popBackStack is asynchronous, so the pops are queued rather than applied inside
        // the loop.
        if (count > 2) {
            count = 2;
        }
        for (int i = 0; i < count; i++) {
            manager.popBackStack();
        }
    }

    public void downloadPattern(final Context context, String url, String rootPath) {
        // The button is hidden and progress is shown while the request runs.
        downloadButton.setVisibility(View.INVISIBLE);
        progressContainer.setVisibility(View.VISIBLE);
        // Without a context no request is made.
        if (context != null) {
            // "a/b/x.zip" gives "x.zip". With no slash, the whole URL is used as the name.
            final String fileName = url.substring(url.lastIndexOf('/') + 1, url.length());
            final File patternFile = getPatternFile(fileName, context, rootPath);
            // The request starts only when the parent directory exists. getPatternDir tries to
            // make it with mkdir, which creates only one level.
            if (patternFile != null && patternFile.getParentFile().isDirectory()) {
                // FileAsyncHttpResponseHandler writes the response body into patternFile and
                // passes that file to onSuccess or onFailure.
                HttpHelper.get(url, null, new FileAsyncHttpResponseHandler(patternFile) {
                    @Override
                    public void onProgress(long bytesWritten, long totalSize) {
                        // The total can be unknown, so progress is shown only when it is positive.
                        // For example, 512 of 2048 bytes gives (int)(100.0f * 512 / 2048) = 25,
                        // shown as 25%.
                        if (totalSize > 0) {
                            int progress = (int) (100.0f * bytesWritten / totalSize);
                            progressBar.setProgress(progress);
                            progressText.setText(progress + "%");
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, File file) {
                        String absolutePath = file.getAbsolutePath();
                        // The archive is unpacked into the downloaded file's directory, with the
                        // trailing separator kept. For example, /d/pattern/x.zip gives
                        // /d/pattern/, and extractZip then reads /d/pattern/ plus x.zip.
                        String iconPath = PatternDetailFragment.this.extractZip(absolutePath.substring(0, absolutePath.lastIndexOf(File.separator) + 1), fileName);
                        // The host is told only when extraction found an icon entry and a listener
                        // is set.
                        if (!(iconPath == null || PatternDetailFragment.this.listener == null)) {
                            PatternDetailFragment.this.listener.onPatternDownloaded(iconPath);
                        }
                        if (iconPath != null) {
                            // The downloaded look is applied only after a successful extract. A
                            // failed one keeps the old background.
                            downloadButton.setBackgroundResource(PatternDrawableIds.selector_pattern_downloaded);
                        }
                        downloadButton.setVisibility(View.VISIBLE);
                        progressContainer.setVisibility(View.INVISIBLE);
                        // false marks the pattern as installed, so the next press navigates back. A
                        // failed extract stays true so the user can retry.
                        needsDownload = iconPath == null;
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                        downloadButton.setVisibility(View.VISIBLE);
                        progressContainer.setVisibility(View.INVISIBLE);
                        needsDownload = true;
                    }
                });
            }
        }
    }

    // Unpacks the archive into path and returns the path of its icon entry, or null on failure
    public final String extractZip(String path, String fileName) {
        // Stays null when no entry name contains icon, so an archive without one is treated by the
        // caller like a failed extract.
        String iconPath = null;
        try {
            BufferedInputStream bufferedInputStream = new BufferedInputStream(new FileInputStream(path + fileName));
            ZipInputStream zipInputStream = new ZipInputStream(bufferedInputStream);
            byte[] buffer = new byte[1024];
            while (true) {
                ZipEntry zipEntry = zipInputStream.getNextEntry();
                if (zipEntry == null) {
                    break;
                }
                String unzipFileName = zipEntry.getName();
                // Each entry name is checked before anything is written for it. A name that
                // resolves outside path throws IOException, which ends the whole extract with null
                // and leaves any entries already written in place.
                File entryFile = resolveEntry(path, unzipFileName);
                if (unzipFileName.contains("icon")) {
                    // When several entry names contain icon, the last one in the archive wins. The
                    // path is built from the raw entry name, not the checked canonical file.
                    iconPath = path + unzipFileName;
                }
                if (zipEntry.isDirectory()) {
                    entryFile.mkdirs();
                } else {
                    // Parent directories are created because a zip file entry can arrive before,
                    // or without, an entry for its directory.
                    entryFile.getParentFile().mkdirs();
                    FileOutputStream fileOutputStream = new FileOutputStream(entryFile);
                    while (true) {
                        // Reads stop at the end of the current entry, so each file gets only its
                        // own bytes, copied in chunks of up to 1024.
                        int count = zipInputStream.read(buffer);
                        if (count == -1) {
                            break;
                        }
                        fileOutputStream.write(buffer, 0, count);
                    }
                    fileOutputStream.close();
                    zipInputStream.closeEntry();
                }
            }
            zipInputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return iconPath;
    }

    /**
     * Canonical paths collapse .. segments and symbolic links, so an entry such as ../x resolves
     * above base and is rejected. Adding the separator before startsWith stops a sibling such as
     * /d/pattern2 from passing as inside /d/pattern. A name that resolves to base itself is
     * allowed.
     */
    private static File resolveEntry(String path, String entryName) throws IOException {
        File base = new File(path).getCanonicalFile();
        File target = new File(path + entryName).getCanonicalFile();
        if (!target.equals(base) && !target.getPath().startsWith(base.getPath() + File.separator)) {
            throw new IOException("Zip entry outside target directory: " + entryName);
        }
        return target;
    }

    /**
     * Returns null when there is no context or no directory. The file itself is not created here.
     */
    public static File getPatternFile(String fileName, Context context, String rootPath) {
        if (context == null) {
            return null;
        }
        File patternDir = getPatternDir(context, rootPath);
        if (patternDir == null) {
            return null;
        }
        return new File(patternDir, fileName);
    }

    /**
     * Falls back to the package data directory plus /files when getFilesDir returns null. mkdir
     * makes only the last level and its result is not checked, so with a non-empty rootPath the
     * pattern folder must already exist. The File is returned whether or not the directory now
     * exists.
     */
    public static File getPatternDir(Context context, String rootPath) {
        if (context == null) {
            return null;
        }
        File filesDir = context.getFilesDir();
        File result;
        if (filesDir == null) {
            String path = getAppFilesDir(context);
            if (path == null) {
                return null;
            }
            result = new File(path + "/pattern/" + rootPath);
            result.mkdir();
            return result;
        }
        result = new File(filesDir.getAbsolutePath() + "/pattern/" + rootPath);
        result.mkdir();
        return result;
    }

    public static String getAppFilesDir(Context context) {
        try {
            // Any failure here, such as the package not being found, gives null.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.dataDir + "/files";
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Sorts in place, newest first: a later lastModified compares as smaller. For example, times
     * 10 and 20 come out ordered 20, then 10. Equal times return 0, and Arrays.sort keeps their
     * order.
     */
    public static void sortByModified(File[] pathArray) {
        Arrays.sort(pathArray, new Comparator<File>() {
            @Override
            public int compare(File o1, File o2) {
                if (o1.lastModified() < o2.lastModified()) {
                    return 1;
                }
                if (o1.lastModified() > o2.lastModified()) {
                    return -1;
                }
                return 0;
            }
        });
    }
}

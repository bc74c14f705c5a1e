/*
 * Builds the lists of PatternItem entries a pattern picker shows, and logs the chosen pattern or
 * color to Firebase Analytics. Built-in entries are drawable IDs: iconResIds holds no_pattern,
 * color_picker and twelve pattern icons, and patternGroups holds twelve arrays of pattern
 * drawables, ten with twelve entries and two with eleven. The array built in the static block is
 * local and is dropped once the class loads. File entries come from the sub-folders of the
 * directory returned by PatternDetailFragment.getPatternDir, and logPatternSelection uses only its
 * arguments, no state of this class.
 */
package app.pattern;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.ads.AppUtil;
import app.ids.PatternDrawableIds;

import java.io.File;
import java.util.ArrayList;

/**
 * Pattern utils.
 */
public class PatternUtils {
    static {
        /* All pattern drawables (not kept). */
        int[] patterns = new int[]{
                PatternDrawableIds.no_pattern,
                PatternDrawableIds.color_picker,

                PatternDrawableIds.pattern_01,
                PatternDrawableIds.pattern_02,
                PatternDrawableIds.pattern_03,
                PatternDrawableIds.pattern_04,
                PatternDrawableIds.pattern_05,
                PatternDrawableIds.pattern_06,
                PatternDrawableIds.pattern_07,
                PatternDrawableIds.pattern_08,
                PatternDrawableIds.pattern_09,
                PatternDrawableIds.pattern_10,
                PatternDrawableIds.pattern_11,
                PatternDrawableIds.pattern_12,
                PatternDrawableIds.pattern_13,
                PatternDrawableIds.pattern_14,
                PatternDrawableIds.pattern_15,
                PatternDrawableIds.pattern_16,
                PatternDrawableIds.pattern_17,
                PatternDrawableIds.pattern_18,
                PatternDrawableIds.pattern_19,
                PatternDrawableIds.pattern_20,
                PatternDrawableIds.pattern_21,
                PatternDrawableIds.pattern_22,
                PatternDrawableIds.pattern_23,
                PatternDrawableIds.pattern_24,
                PatternDrawableIds.pattern_25,
                PatternDrawableIds.pattern_26,
                PatternDrawableIds.pattern_27,
                PatternDrawableIds.pattern_28,
                PatternDrawableIds.pattern_29,
                PatternDrawableIds.pattern_30,
                PatternDrawableIds.pattern_31,
                PatternDrawableIds.pattern_32,
                PatternDrawableIds.pattern_33,
                PatternDrawableIds.pattern_34,
                PatternDrawableIds.pattern_35,
                PatternDrawableIds.pattern_36,
                PatternDrawableIds.pattern_37,
                PatternDrawableIds.pattern_38,
                PatternDrawableIds.pattern_39,
                PatternDrawableIds.pattern_40,
                PatternDrawableIds.pattern_41,
                PatternDrawableIds.pattern_42,
                PatternDrawableIds.pattern_43,
                PatternDrawableIds.pattern_44,
                PatternDrawableIds.pattern_45,
                PatternDrawableIds.pattern_46,
                PatternDrawableIds.pattern_47,
                PatternDrawableIds.pattern_48,
                PatternDrawableIds.pattern_49,
                PatternDrawableIds.pattern_50,
                PatternDrawableIds.pattern_51,
                PatternDrawableIds.pattern_52,
                PatternDrawableIds.pattern_53,
                PatternDrawableIds.pattern_54,
                PatternDrawableIds.pattern_55,
                PatternDrawableIds.pattern_56,
                PatternDrawableIds.pattern_57
        };
    }

    /** Grouped pattern drawables. */
    public static final int[][] patternGroups = new int[][]{
            new int[]{
                    PatternDrawableIds.pattern_085,
                    PatternDrawableIds.pattern_086,
                    PatternDrawableIds.pattern_087,
                    PatternDrawableIds.pattern_088,
                    PatternDrawableIds.pattern_089,
                    PatternDrawableIds.pattern_090,
                    PatternDrawableIds.pattern_091,
                    PatternDrawableIds.pattern_092,
                    PatternDrawableIds.pattern_093,
                    PatternDrawableIds.pattern_094,
                    PatternDrawableIds.pattern_095,
                    PatternDrawableIds.pattern_096,
            },
            new int[]{
                    PatternDrawableIds.pattern_097,
                    PatternDrawableIds.pattern_098,
                    PatternDrawableIds.pattern_099,
                    PatternDrawableIds.pattern_100,
                    PatternDrawableIds.pattern_101,
                    PatternDrawableIds.pattern_102,
                    PatternDrawableIds.pattern_103,
                    PatternDrawableIds.pattern_104,
                    PatternDrawableIds.pattern_105,
                    PatternDrawableIds.pattern_106,
                    PatternDrawableIds.pattern_107,
                    PatternDrawableIds.pattern_108,
            },
            new int[]{
                    PatternDrawableIds.pattern_061,
                    PatternDrawableIds.pattern_062,
                    PatternDrawableIds.pattern_063,
                    PatternDrawableIds.pattern_064,
                    PatternDrawableIds.pattern_065,
                    PatternDrawableIds.pattern_066,
                    PatternDrawableIds.pattern_067,
                    PatternDrawableIds.pattern_068,
                    PatternDrawableIds.pattern_069,
                    PatternDrawableIds.pattern_070,
                    PatternDrawableIds.pattern_071,
                    PatternDrawableIds.pattern_072,
            },
            new int[]{
                    PatternDrawableIds.pattern_073,
                    PatternDrawableIds.pattern_074,
                    PatternDrawableIds.pattern_075,
                    PatternDrawableIds.pattern_076,
                    PatternDrawableIds.pattern_077,
                    PatternDrawableIds.pattern_078,
                    PatternDrawableIds.pattern_079,
                    PatternDrawableIds.pattern_080,
                    PatternDrawableIds.pattern_081,
                    PatternDrawableIds.pattern_082,
                    PatternDrawableIds.pattern_083,
                    PatternDrawableIds.pattern_084,
            },
            new int[]{
                    PatternDrawableIds.pattern_109,
                    PatternDrawableIds.pattern_110,
                    PatternDrawableIds.pattern_111,
                    PatternDrawableIds.pattern_112,
                    PatternDrawableIds.pattern_113,
                    PatternDrawableIds.pattern_114,
                    PatternDrawableIds.pattern_115,
                    PatternDrawableIds.pattern_116,
                    PatternDrawableIds.pattern_117,
                    PatternDrawableIds.pattern_118,
                    PatternDrawableIds.pattern_119,
                    PatternDrawableIds.pattern_120,
            },
            new int[]{
                    PatternDrawableIds.pattern_121,
                    PatternDrawableIds.pattern_122,
                    PatternDrawableIds.pattern_123,
                    PatternDrawableIds.pattern_124,
                    PatternDrawableIds.pattern_125,
                    PatternDrawableIds.pattern_126,
                    PatternDrawableIds.pattern_127,
                    PatternDrawableIds.pattern_128,
                    PatternDrawableIds.pattern_129,
                    PatternDrawableIds.pattern_130,
                    PatternDrawableIds.pattern_131,
            },
            new int[]{
                    PatternDrawableIds.pattern_132,
                    PatternDrawableIds.pattern_133,
                    PatternDrawableIds.pattern_134,
                    PatternDrawableIds.pattern_135,
                    PatternDrawableIds.pattern_136,
                    PatternDrawableIds.pattern_137,
                    PatternDrawableIds.pattern_138,
                    PatternDrawableIds.pattern_139,
                    PatternDrawableIds.pattern_140,
                    PatternDrawableIds.pattern_141,
                    PatternDrawableIds.pattern_142,
            },
            new int[]{
                    PatternDrawableIds.pattern_49,
                    PatternDrawableIds.pattern_50,
                    PatternDrawableIds.pattern_51,
                    PatternDrawableIds.pattern_52,
                    PatternDrawableIds.pattern_53,
                    PatternDrawableIds.pattern_54,
                    PatternDrawableIds.pattern_55,
                    PatternDrawableIds.pattern_56,
                    PatternDrawableIds.pattern_57,
                    PatternDrawableIds.pattern_058,
                    PatternDrawableIds.pattern_059,
                    PatternDrawableIds.pattern_060,
            },
            new int[]{
                    PatternDrawableIds.pattern_01,
                    PatternDrawableIds.pattern_02,
                    PatternDrawableIds.pattern_03,
                    PatternDrawableIds.pattern_04,
                    PatternDrawableIds.pattern_05,
                    PatternDrawableIds.pattern_06,
                    PatternDrawableIds.pattern_07,
                    PatternDrawableIds.pattern_08,
                    PatternDrawableIds.pattern_09,
                    PatternDrawableIds.pattern_10,
                    PatternDrawableIds.pattern_11,
                    PatternDrawableIds.pattern_12,
            },
            new int[]{
                    PatternDrawableIds.pattern_13,
                    PatternDrawableIds.pattern_14,
                    PatternDrawableIds.pattern_15,
                    PatternDrawableIds.pattern_16,
                    PatternDrawableIds.pattern_17,
                    PatternDrawableIds.pattern_18,
                    PatternDrawableIds.pattern_19,
                    PatternDrawableIds.pattern_20,
                    PatternDrawableIds.pattern_21,
                    PatternDrawableIds.pattern_22,
                    PatternDrawableIds.pattern_23,
                    PatternDrawableIds.pattern_24,
            },
            new int[]{
                    PatternDrawableIds.pattern_25,
                    PatternDrawableIds.pattern_26,
                    PatternDrawableIds.pattern_27,
                    PatternDrawableIds.pattern_28,
                    PatternDrawableIds.pattern_29,
                    PatternDrawableIds.pattern_30,
                    PatternDrawableIds.pattern_31,
                    PatternDrawableIds.pattern_32,
                    PatternDrawableIds.pattern_33,
                    PatternDrawableIds.pattern_34,
                    PatternDrawableIds.pattern_35,
                    PatternDrawableIds.pattern_36,
            },
            new int[]{
                    PatternDrawableIds.pattern_37,
                    PatternDrawableIds.pattern_38,
                    PatternDrawableIds.pattern_39,
                    PatternDrawableIds.pattern_40,
                    PatternDrawableIds.pattern_41,
                    PatternDrawableIds.pattern_42,
                    PatternDrawableIds.pattern_43,
                    PatternDrawableIds.pattern_44,
                    PatternDrawableIds.pattern_45,
                    PatternDrawableIds.pattern_46,
                    PatternDrawableIds.pattern_47,
                    PatternDrawableIds.pattern_48,
            },
    };

    /** Pattern icon drawables. */
    public static final int[] iconResIds = new int[]{
        PatternDrawableIds.no_pattern,
        PatternDrawableIds.color_picker,

        PatternDrawableIds.pattern_icon_08,
        PatternDrawableIds.pattern_icon_09,
        PatternDrawableIds.pattern_icon_06,
        PatternDrawableIds.pattern_icon_07,
        PatternDrawableIds.pattern_icon_10,
        PatternDrawableIds.pattern_icon_11,
        PatternDrawableIds.pattern_icon_12,
        PatternDrawableIds.pattern_icon_05,
        PatternDrawableIds.pattern_icon_01,
        PatternDrawableIds.pattern_icon_02,
        PatternDrawableIds.pattern_icon_03,
        PatternDrawableIds.pattern_icon_04
    };

    /**
     * Orders the picker with the two fixed entries first, downloaded icon files next and the
     * built-in icons last. With three icon files on disk the list holds 2 + 3 + 12 = 17 items and
     * pattern_icon_08 lands at index 5, so positions after index 1 shift with the number of files
     * found.
     */
    public static ArrayList<PatternItem> loadPatterns(Context context) {
        ArrayList<PatternItem> imgs = new ArrayList<PatternItem>();

        // Index 0 and 1 are always no_pattern and color_picker, whatever is on disk.
        imgs.add(new PatternItem(iconResIds[0]));
        imgs.add(new PatternItem(iconResIds[1]));

        // Icon files found in the pattern directories.
        collectPatternFiles(context, imgs, true);

        // Starts at 2 because the first two IDs were already added above.
        for (int idx = 2; idx < iconResIds.length; idx++) {
            imgs.add(new PatternItem(iconResIds[idx]));
        }

        return imgs;
    }

    /**
     * Collect pattern files (icon or non-icon) from the pattern directories.
     * @param isIcon {@code true} means get icon files, otherwise gets non-icon ones.
     */
    public static void collectPatternFiles(Context context, ArrayList<PatternItem> imgs, boolean isIcon) {
        File patternDir = PatternDetailFragment.getPatternDir(context, "");
        // listFiles returns null when the path is not a directory or cannot be read, so a missing
        // root adds nothing and leaves imgs as it was passed in.
        File[] downloadDir = patternDir.listFiles();
        if (downloadDir == null || downloadDir.length <= 0) {
            return;
        }

        // The array is sorted before the loop, so folder order in imgs follows sortByModified.
        // Files within one folder keep the unspecified order that File.list returns.
        PatternDetailFragment.sortByModified(downloadDir);

        for (int dirIdx = 0; dirIdx < downloadDir.length; dirIdx++) {
            // list() returns null for plain files, so only sub-folders contribute entries.
            String[] dirs = downloadDir[dirIdx].list();
            // Folders with zero or one entry are skipped, so a folder holding only its icon adds
            // nothing, even in icon mode.
            if (dirs == null || dirs.length <= 1) {
                continue;
            }

            // Collect files of patterns.
            for (String file : dirs) {
                // The same "pattern_icon" substring test splits the two modes, so each name lands
                // in exactly one of them. For example, "pattern_icon.png" is taken only in icon
                // mode and "p1.jpg" only in the other; non-icon mode applies no extension filter.
                if (isIcon) {
                    // Only icon file.
                    if (file.contains("pattern_icon")) {
                        // Entries are appended to the caller's list, so calling again without
                        // clearing it adds the same paths twice.
                        imgs.add(new PatternItem(downloadDir[dirIdx].getAbsolutePath() + "/" + file));
                    }
                } else if (!file.contains("pattern_icon")) {
                    // Non-icon file.
                    imgs.add(new PatternItem(downloadDir[dirIdx].getAbsolutePath() + "/" + file));
                }
            }
        }
    }

    /**
     * Takes the full path of one icon file and returns PatternItems for the images in that same
     * folder. The result is empty when the folder does not exist or has fewer than two entries.
     */
    public static ArrayList<PatternItem> listPatternFiles(String iconPath) {
        // Keeps everything up to and including the last separator, e.g. "/x/set1/pattern_icon.png"
        // gives "/x/set1/".
        String dir = iconPath.substring(0, iconPath.lastIndexOf(File.separator) + 1);

        ArrayList<PatternItem> imgs = new ArrayList<PatternItem>();

        File dirPath = new File(dir);
        if (!dirPath.exists()) {
            return imgs;
        }

        String[] dirs = dirPath.list();
        // Uses the same one-entry threshold as collectPatternFiles, so a folder holding only the
        // icon yields an empty list.
        if (dirs == null || dirs.length <= 1) {
            return imgs;
        }

        // Collect files of patterns.
        for (String file : dirs) {
            // Skip icon files; keep jpg/png images.
            if (!file.contains("icon") && (file.contains("jpg") || file.contains("png"))) {
                // The tests are case-sensitive substring checks, not extension checks, and "icon"
                // is broader than the "pattern_icon" test used above. So "a.png" and "jpg_b.dat"
                // pass, while "b.PNG" and "my_icon.jpg" are dropped.
                imgs.add(new PatternItem(dir + "/" + file));
            }
        }

        return imgs;
    }

    /**
     * Logs the pattern or color to Firebase Analytics.
     */
    public static void logPatternSelection(Context context, FirebaseAnalytics firebaseAnalytics,
                                           PatternState p, Paint paint,
                                           String contentType, boolean enabled) {
        // Nothing is logged when logging is disabled or there is no state. paint is dereferenced
        // below, so it must not be null once enabled is true and p is set.
        if (!enabled || p == null) {
            return;
        }

        // Defaults are mode "tile" and an empty item id; the branches below change them.
        String mode = "tile";
        String pattern = "";
        // A shader with a known item logs that item. A missing shader logs the paint color even
        // when patternItem is set, and a shader without an item logs an empty id and an empty
        // mode.
        if (paint.getShader() != null && p.patternItem != null) {
            if (p.patternItem.isFile) {
                if (p.patternItem.path != null) {
                    // A file pattern is identified by the name AppUtil.getNameFromPath derives
                    // from its path.
                    pattern = AppUtil.getNameFromPath(p.patternItem.path);
                } else {
                    // A file item without a path logs an empty id and an empty mode.
                    mode = "";
                }
            } else {
                // A built-in pattern logs the resource entry name of its resId.
                // getResourceEntryName throws Resources.NotFoundException when resId is not a
                // resource ID.
                pattern = context.getResources().getResourceEntryName(p.patternItem.resId);
            }
        } else if (paint.getShader() == null) {
            // Alpha is masked off and the RGB part is written as six upper-case hex digits:
            // 0x80FF8000 gives "#FF8000" and 0xFF0000FF gives "#0000FF".
            pattern = String.format("#%06X", 0xFFFFFF & paint.getColor());
            mode = "color";
        } else {
            mode = "";
        }

        Bundle patternParams = new Bundle();
        // The content type is the caller's value with "_pattern" appended, e.g. "frame" becomes
        // "frame_pattern".
        patternParams.putString(FirebaseAnalytics.Param.CONTENT_TYPE, contentType + "_pattern");
        // The item id carries the pattern name or color and the item name carries the mode, so a
        // color pick logs id "#FF8000" with name "color".
        patternParams.putString(FirebaseAnalytics.Param.ITEM_ID, pattern);
        patternParams.putString(FirebaseAnalytics.Param.ITEM_NAME, mode);
        // Sent as the standard SELECT_CONTENT event, with the three params above as its only
        // payload.
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, patternParams);
    }
}

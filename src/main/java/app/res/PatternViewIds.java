/*
 * View ids copied from R under the same names, for findViewById in the pattern layouts. Each is a
 * plain int and finds a view only inside a layout that declares that id; looking it up anywhere
 * else returns null. app.ids.PatternViewIds is a separate class holding a further id.
 */
package app.res;

import com.elvalia.hdr.R;

/** id resource ids, taken from R. */
public final class PatternViewIds {
    public static final int button_pattern_detail_back = R.id.button_pattern_detail_back;
    public static final int button_pattern_download = R.id.button_pattern_download;
    public static final int button_pattern_online_back = R.id.button_pattern_online_back;
    public static final int image_view_pattern_detail = R.id.image_view_pattern_detail;
    public static final int my_recycler_view = R.id.my_recycler_view;
    public static final int pattern_delete_image_view = R.id.pattern_delete_image_view;
    public static final int pattern_delete_row_button = R.id.pattern_delete_row_button;
    public static final int pattern_detail_grid_image_view = R.id.pattern_detail_grid_image_view;
    public static final int pattern_detail_progress_container = R.id.pattern_detail_progress_container;
    public static final int progress_bar_pattern_download = R.id.progress_bar_pattern_download;
    public static final int recycler_view_pattern_detail = R.id.recycler_view_pattern_detail;
    public static final int text_view_name_pattern_detail = R.id.text_view_name_pattern_detail;
    public static final int text_view_pattern_download = R.id.text_view_pattern_download;
}

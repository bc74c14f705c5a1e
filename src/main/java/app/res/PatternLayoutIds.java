/*
 * Layout resource ids copied from R under the same names, for inflating the pattern screens and
 * their rows; app.ids.PatternLayoutIds is a separate class holding another layout id.
 */
package app.res;

import com.elvalia.hdr.R;

/** layout resource ids, taken from R. */
public final class PatternLayoutIds {
    public static final int fragment_pattern_delete = R.layout.fragment_pattern_delete;
    public static final int fragment_pattern_detail = R.layout.fragment_pattern_detail;
    public static final int pattern_delete_row_layout = R.layout.pattern_delete_row_layout;
    public static final int pattern_detail_grid_cell = R.layout.pattern_detail_grid_cell;
}

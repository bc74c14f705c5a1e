package app.ids;

import com.elvalia.hdr.R;

/** layout resource ids, taken from R. */
public final class PatternLayoutIds {
    public static final int pattern_online_row_layout = R.layout.pattern_online_row_layout;
}

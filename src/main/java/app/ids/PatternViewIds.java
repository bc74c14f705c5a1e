package app.ids;

import com.elvalia.hdr.R;

/** id resource ids, taken from R. */
public final class PatternViewIds {
    public static final int pattern_online_image_view = R.id.pattern_online_image_view;
}

package app.res;

import com.elvalia.hdr.R;

/** drawable resource ids, taken from R. */
public final class PatternDrawableIds {
    public static final int selector_pattern_downloaded = R.drawable.selector_pattern_downloaded;
}

package app.res;

import com.elvalia.hdr.R;

/** string resource ids, taken from R. */
public final class PatternStringIds {
    public static final int save_image_lib_save_image_message = R.string.save_image_lib_save_image_message;
}

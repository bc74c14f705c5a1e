package app.resources;

import com.elvalia.hdr.R;

/** drawable resource ids, taken from R. */
public final class DrawableIds {
    public static final int error = R.drawable.error;
    public static final int placeholder = R.drawable.placeholder;
}

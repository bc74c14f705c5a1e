package app.editor;

import com.elvalia.hdr.R;

/** style resource ids, taken from R. */
public final class StyleIds {
    public static final int select_image_theme = R.style.select_image_theme;
}

package app.resources;

import com.elvalia.hdr.R;

/** layout resource ids, taken from R. */
public final class LayoutIds {
    public static final int sticker_nav_list_item = R.layout.sticker_nav_list_item;
}

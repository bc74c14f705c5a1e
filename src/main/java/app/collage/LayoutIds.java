package app.collage;

import com.elvalia.hdr.R;

/** layout resource ids, taken from R. */
public final class LayoutIds {
    public static final int recycler_view_item = R.layout.recycler_view_item;
}

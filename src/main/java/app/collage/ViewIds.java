package app.collage;

import com.elvalia.hdr.R;

/** id resource ids, taken from R. */
public final class ViewIds {
    public static final int image_view_collage_icon = R.id.image_view_collage_icon;
}

package dalrelia.filter;

import com.elvalia.hdr.R;

/** drawable resource ids, taken from R. */
public final class DrawableIds {
    public static final int pro = R.drawable.pro;
    public static final int selector_btn_tilt_mode = R.drawable.selector_btn_tilt_mode;
}

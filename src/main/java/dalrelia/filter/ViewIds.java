package dalrelia.filter;

import com.elvalia.hdr.R;

/** id resource ids, taken from R. */
public final class ViewIds {
    public static final int filter_image = R.id.filter_image;
    public static final int pro_imageview = R.id.pro_imageview;
}

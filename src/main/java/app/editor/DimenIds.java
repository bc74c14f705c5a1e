/*
 * Copies dimension resource ids from R under the same names for code in this package. Each value
 * is a resource id, not a size; the size in pixels comes from Resources, for example through
 * getDimensionPixelSize.
 */
package app.editor;

import com.elvalia.hdr.R;

/** dimen resource ids, taken from R. */
public final class DimenIds {
    public static final int admob_height = R.dimen.admob_height;
    public static final int before_and_after_header_height = R.dimen.before_and_after_header_height;
    public static final int footer_height = R.dimen.footer_height;
    public static final int horizontal_view_image_size = R.dimen.horizontal_view_image_size;
    public static final int image_chooser_margin_bottom_for_lite_version = R.dimen.image_chooser_margin_bottom_for_lite_version;
    public static final int list_margin_right = R.dimen.list_margin_right;
    public static final int listview_margin_bottom = R.dimen.listview_margin_bottom;
    public static final int listview_margin_top_ads = R.dimen.listview_margin_top_ads;
    public static final int main_landscape_gallery_cotainer_margin = R.dimen.main_landscape_gallery_cotainer_margin;
    public static final int toolbar_height = R.dimen.toolbar_height;
}

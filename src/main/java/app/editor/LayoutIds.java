/*
 * Copies layout resource ids from R under the same names for code in this package. Each name must
 * match a layout file, because the R field is named after the file; renaming a file leaves this
 * class unable to compile until the matching line changes.
 */
package app.editor;

import com.elvalia.hdr.R;

/** layout resource ids, taken from R. */
public final class LayoutIds {
    public static final int adjustment_fragment_layout = R.layout.adjustment_fragment_layout;
    public static final int custom_save = R.layout.custom_save;
    public static final int fragment_plasma = R.layout.fragment_plasma;
    public static final int hdr_select_image_layout = R.layout.hdr_select_image_layout;
    public static final int hdr_viewitem = R.layout.hdr_viewitem;
    public static final int layout_hdr_main = R.layout.layout_hdr_main;
    public static final int list_action = R.layout.list_action;
    public static final int list_fragment_layout = R.layout.list_fragment_layout;
    public static final int listview_list_item = R.layout.listview_list_item;
    public static final int more_apps_dialog = R.layout.more_apps_dialog;
    public static final int save_size_option = R.layout.save_size_option;
}

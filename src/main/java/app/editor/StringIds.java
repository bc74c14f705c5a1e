/*
 * Gives editor code the app's string resource ids under their R names, each field copying the
 * matching R.string id when the class initialises. Every value is an int id, not text: it needs a
 * Context or Resources, as in getString(StringIds.hdr_fx_rotate), to become a string, and means
 * nothing without the app's resources. A field stops compiling as soon as its R resource is
 * renamed or removed, which keeps these constants in step with the resource files.
 */
package app.editor;

import com.elvalia.hdr.R;

/** string resource ids, taken from R. */
public final class StringIds {
    /**
     * This holds the id only, like every field here; pass it to Context.getString to get the text,
     * and it follows R whenever the resources are regenerated.
     */
    public static final int admob_id = R.string.admob_id;
    public static final int collage_lib_header_cancel = R.string.collage_lib_header_cancel;
    public static final int effect_lib_saturation = R.string.effect_lib_saturation;
    public static final int facebook_like_url = R.string.facebook_like_url;
    public static final int hashtag_twitter = R.string.hashtag_twitter;
    public static final int hdr_fx_app_fx = R.string.hdr_fx_app_fx;
    public static final int hdr_fx_buy_channel = R.string.hdr_fx_buy_channel;
    public static final int hdr_fx_buy_pro = R.string.hdr_fx_buy_pro;
    public static final int hdr_fx_curve = R.string.hdr_fx_curve;
    public static final int hdr_fx_effect_warning = R.string.hdr_fx_effect_warning;
    public static final int hdr_fx_full_res_pro_only = R.string.hdr_fx_full_res_pro_only;
    public static final int hdr_fx_hdr = R.string.hdr_fx_hdr;
    public static final int hdr_fx_hdr_circle = R.string.hdr_fx_hdr_circle;
    public static final int hdr_fx_large = R.string.hdr_fx_large;
    public static final int hdr_fx_levels = R.string.hdr_fx_levels;
    public static final int hdr_fx_opacity = R.string.hdr_fx_opacity;
    public static final int hdr_fx_original = R.string.hdr_fx_original;
    public static final int hdr_fx_overlay = R.string.hdr_fx_overlay;
    public static final int hdr_fx_pref_directory_selected = R.string.hdr_fx_pref_directory_selected;
    public static final int hdr_fx_remove_ads = R.string.hdr_fx_remove_ads;
    public static final int hdr_fx_reset_message = R.string.hdr_fx_reset_message;
    public static final int hdr_fx_rotate = R.string.hdr_fx_rotate;
    public static final int hdr_fx_saving_image = R.string.hdr_fx_saving_image;
    public static final int hdr_fx_saving_image_full = R.string.hdr_fx_saving_image_full;
    public static final int hdr_fx_sepia = R.string.hdr_fx_sepia;
    public static final int hdr_fx_sharp = R.string.hdr_fx_sharp;
    public static final int hdr_fx_small = R.string.hdr_fx_small;
    public static final int hdr_fx_unsharp_message = R.string.hdr_fx_unsharp_message;
    public static final int hdr_fx_vignette_message = R.string.hdr_fx_vignette_message;
    public static final int hdr_fx_vignette = R.string.hdr_fx_vignette;
    /**
     * high_res, maximum_res and normal_res are three separate string ids; which one is shown is
     * decided by the code that reads them.
     */
    public static final int high_res = R.string.high_res;
    public static final int maximum_res = R.string.maximum_res;
    public static final int normal_res = R.string.normal_res;
    public static final int pro_package = R.string.pro_package;
    public static final int rb_normal = R.string.rb_normal;
    /**
     * The R name on the right must match the resource name exactly, capital F included; the field
     * name just repeats it.
     */
    public static final int save_image_lib_Frame = R.string.save_image_lib_Frame;
    public static final int save_image_lib_image_saved_message = R.string.save_image_lib_image_saved_message;
    public static final int save_image_lib_open_large_pic = R.string.save_image_lib_open_large_pic;
    /**
     * PatternStringIds exposes the same R id under the same name, so the two constants always
     * agree.
     */
    public static final int save_image_lib_save_image_message = R.string.save_image_lib_save_image_message;
    public static final int save_image_lib_save_no = R.string.save_image_lib_save_no;
    public static final int square_lib_footer_crop = R.string.square_lib_footer_crop;
    public static final int text_lib_menu_color = R.string.text_lib_menu_color;
}

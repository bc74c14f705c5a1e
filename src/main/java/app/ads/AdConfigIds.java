/*
 * Maps fixed names to distinct integer ids; the class holds only these constants.
 */
package app.ads;

public final class AdConfigIds {
    /**
     * Fields given a value inline are compile-time constants, so other classes copy the number in
     * and must be recompiled after any change here.
     */
    public static final int abc_action_bar_embed_tabs = 2131034112;
    public static final int abc_allow_stacked_button_bar = 2131034113;
    public static final int abc_config_actionMenuItemAllCaps = 2131034114;
    /**
     * Left blank here and assigned in the static block, so it is not a compile-time constant and
     * cannot be used as a switch case label.
     */
    public static final int addPromoRecyclerToSaveImage;
    public static final int banner_a_b_test = 2131034116;
    public static final int banner_day_test = 2131034117;
    public static final int collage_exit = 2131034118;
    public static final int inter_a_b_test = 2131034119;
    public static final int inter_day_test = 2131034120;
    public static final int inter_highest_4_plus_test = 2131034121;
    public static final int native_front_day_test = 2131034124;
    public static final int shouldAddPromoMirror;
    public static final int shouldAddPromoPipCamera;
    public static final int shouldAddPromoPipCollage;
    public static final int showBelbelix = 2131034128;
    public static final int showInterstitialAds;
    public static final int showMirrorCollage;
    public static final int showNativeAds = 2131034131;
    public static final int show_collage_exit_menu = 2131034132;
    public static final int show_inter_in_edit = 2131034134;
    public static final int show_native_back_ads;
    public static final int testFANColor = 2131034136;

    static {
        // Each blank final above must be assigned exactly once here, or the class fails to
        // compile.
        addPromoRecyclerToSaveImage = 2131034115;
        shouldAddPromoMirror = 2131034125;
        shouldAddPromoPipCamera = 2131034126;
        shouldAddPromoPipCollage = 2131034127;
        showInterstitialAds = 2131034129;
        showMirrorCollage = 2131034130;
        show_native_back_ads = 2131034135;
    }
}

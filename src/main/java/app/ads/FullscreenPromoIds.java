/*
 * Holds integer ids under promo names, some set inline and some in the static initializer.
 */
package app.ads;

public final class FullscreenPromoIds {
    public static final int fs_pip_collage;
    public static final int fs_promo_art;
    public static final int fs_promo_bg;
    public static final int fs_promo_cs = 2131689541;
    public static final int fs_promo_juicy = 2131689542;
    public static final int fs_promo_sp = 2131689543;
    public static final int fs_promo_video;

    static {
        // Values set here are read at run time by other classes rather than copied in.
        fs_pip_collage = 2131689538;
        fs_promo_art = 2131689539;
        fs_promo_bg = 2131689540;
        fs_promo_video = 2131689544;
    }
}

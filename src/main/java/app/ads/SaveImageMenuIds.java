/*
 * Holds one integer id, assigned once during class initialization.
 */
package app.ads;

public final class SaveImageMenuIds {
    public static final int save_image_toolbar_menu;

    static {
        save_image_toolbar_menu = 2131558401;
    }
}

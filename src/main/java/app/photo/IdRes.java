/*
 * Two fixed int identifiers, held as compile-time constants.
 */
package app.photo;

public final class IdRes {
  public static final int photo = 0x7f0d0000;

  public static final int save_image_toolbar_menu = 0x7f0d0001;
}

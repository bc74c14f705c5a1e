/*
 * Fixed int identifiers as compile-time constants in a final class with no methods.
 */
package app.photo;

public final class RawRes {
  public static final int c1 = 0x7f0f0027;

  public static final int c10 = 0x7f0f0028;

  public static final int c11 = 0x7f0f0029;

  public static final int c12 = 0x7f0f002a;

  public static final int c13 = 0x7f0f002b;

  public static final int c14 = 0x7f0f002c;

  public static final int c15 = 0x7f0f002d;

  /**
   * Names are ordered as strings, so c10 through c15 come before c2, and the values rise in that
   * same order.
   */
  public static final int c2 = 0x7f0f002e;

  public static final int c3 = 0x7f0f002f;

  public static final int c4 = 0x7f0f0030;

  public static final int c5 = 0x7f0f0031;

  public static final int c6 = 0x7f0f0032;

  public static final int c7 = 0x7f0f0033;

  public static final int c8 = 0x7f0f0034;

  public static final int c9 = 0x7f0f0035;

  /**
   * From here the values skip numbers, so the set is not contiguous.
   */
  public static final int changelog = 0x7f0f0038;

  public static final int default_curve = 0x7f0f003d;

  public static final int fs_pip_collage = 0x7f0f0042;

  public static final int fs_promo_art = 0x7f0f0043;

  public static final int fs_promo_bg = 0x7f0f0044;

  public static final int fs_promo_cs = 0x7f0f0045;

  public static final int fs_promo_juicy = 0x7f0f0046;

  public static final int fs_promo_sp = 0x7f0f0047;

  public static final int fs_promo_video = 0x7f0f0048;
}

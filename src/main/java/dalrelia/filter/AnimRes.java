/*
 * Four compile-time int constants, copied into readers when they compile, so edits need those
 * readers rebuilt.
 */
package dalrelia.filter;

public final class AnimRes {

  public static final int slide_in_left = 2130772013;
  public static final int slide_in_right = 2130772015;
  public static final int slide_out_left = 2130772016;
  public static final int slide_out_right = 2130772018;
}

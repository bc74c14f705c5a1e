/*
 * Copies four animation resource ids from R under their own names for code in this package.
 */
package app.core.editor;

import com.elvalia.hdr.R;

/** anim resource ids, taken from R. */
public final class AnimIds {
    public static final int slide_in_left = R.anim.slide_in_left;
    public static final int slide_in_right = R.anim.slide_in_right;
    public static final int slide_out_left = R.anim.slide_out_left;
    public static final int slide_out_right = R.anim.slide_out_right;
}

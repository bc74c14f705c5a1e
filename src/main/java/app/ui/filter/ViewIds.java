/*
 * View ids of the tilt controls, copied from R under the same names for findViewById; each is only
 * an int and finds nothing outside the layout that declares it.
 */
package app.ui.filter;

import com.elvalia.hdr.R;

/** id resource ids, taken from R. */
public final class ViewIds {
    public static final int tilt_button_linear = R.id.tilt_button_linear;
    public static final int tilt_button_none = R.id.tilt_button_none;
    public static final int tilt_button_radial = R.id.tilt_button_radial;
    public static final int tilt_cancel = R.id.tilt_cancel;
    public static final int tilt_ok = R.id.tilt_ok;
    public static final int tilt_view_container = R.id.tilt_view_container;
}

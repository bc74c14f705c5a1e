/*
 * Holds int layout ids as static final fields. straighten_main is a blank final assigned in the
 * static block; the others are compile-time constants set where declared.
 */
package app.ui.resources;

/**
 * Layout ids.
 *
 */
public final class LayoutIds {


    public static final int straighten_main;
    public static final int straighten_activity_main = 2131493017;

    public final static int notification_action=2131492982;
    public final static int notification_action_tombstone=2131492983;
    public final static int notification_template_custom_big=2131492990;
    public final static int notification_template_icon_group=2131492991;
    public final static int notification_template_part_chronometer=2131492995;
    public final static int notification_template_part_time=2131492996;

    static {
        straighten_main = 2131493018;
    }

}

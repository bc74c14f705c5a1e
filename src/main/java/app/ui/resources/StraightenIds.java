/*
 * Holds int ids for the straighten screen plus a set of general ids, as static final fields. The
 * first eight are blank finals assigned once in the static block, so they are not compile-time
 * constants. straighten_fragment_holder and the rest are set where declared.
 */
package app.ui.resources;

/**
 * Ids for the straighten module.
 *
 */
public final class StraightenIds
{
    /**
     * button6 through straighten_footer get their values only when the static block runs at class
     * initialization. They cannot be switch case labels, and removing an assignment below fails to
     * compile.
     */
    public static final int button6;
    public static final int button_straighten_flip_horizontal;
    public static final int button_straighten_flip_vertical;
    public static final int button_straighten_rotate_left;
    public static final int button_straighten_rotate_right;
    public static final int seekBar1;
    public static final int straghten_main_layout;
    public static final int straighten_footer;
    public static final int straighten_fragment_holder = 2131296955;


    /**
     * action_settings has no same-named field in ViewIds.
     */
    public final static int action_settings=2131296324;
    /**
     * icon through top have the same values as the same-named fields in ViewIds, so ids taken from
     * either class compare equal.
     */
    public final static int icon=2131296664;
    public final static int icon_group=2131296665;
    public final static int action_container=2131296308;
    public final static int action_divider=2131296310;
    public final static int action_image=2131296312;
    public final static int action_text=2131296326;
    public final static int actions=2131296328;
    public final static int async=2131296350;
    public final static int blocking=2131296359;
    public final static int bottom=2131296364;
    public final static int chronometer=2131296506;
    public final static int end=2131296574;
    public final static int forever=2131296603;
    public final static int info=2131296683;
    public final static int italic=2131296699;
    public final static int left=2131296711;
    public final static int line1=2131296717;
    public final static int line3=2131296718;
    public final static int none=2131296780;
    public final static int normal=2131296781;
    public final static int notification_background=2131296782;
    public final static int notification_main_column=2131296783;
    public final static int notification_main_column_container=2131296784;
    public final static int right=2131296845;
    public final static int right_icon=2131296846;
    public final static int right_side=2131296847;
    public final static int start=2131296945;
    public final static int tag_transition_group=2131296995;
    public final static int tag_unhandled_key_event_manager=2131296996;
    public final static int tag_unhandled_key_listeners=2131296997;
    public final static int text=2131296999;
    public final static int text2=2131297000;
    public final static int time=2131297051;
    public final static int title=2131297052;
    public final static int top=2131297058;

    static {
        // Each blank final above is assigned exactly once here, in declaration order.
        button6 = 2131296395;
        button_straighten_flip_horizontal = 2131296484;
        button_straighten_flip_vertical = 2131296485;
        button_straighten_rotate_left = 2131296486;
        button_straighten_rotate_right = 2131296487;
        seekBar1 = 2131296875;
        straghten_main_layout = 2131296952;
        straighten_footer = 2131296953;
    }


}

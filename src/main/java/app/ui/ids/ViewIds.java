/*
 * Holds int ids as public static final fields, read as ViewIds.name. Most get their value where
 * they are declared; a smaller set is declared blank and assigned once in the static block at the
 * end. Only the first kind are compile-time constants, which decides where a field can be used,
 * such as switch case labels, and whether reading it initializes the class.
 */
package app.ui.ids;

/**
 * View id references.
 *
 */
public final class ViewIds {
    /**
     * A field initialized where it is declared, like this one, is a constant int expression usable
     * as a switch case label. Reading it does not trigger the class's static block.
     */
    public static final int action0=2131296299;
    public static final int action_bar=2131296301;
    public static final int action_bar_activity_content=2131296302;
    public static final int action_bar_container=2131296303;
    public static final int action_bar_root=2131296304;
    public static final int action_bar_spinner=2131296305;
    public static final int action_bar_subtitle=2131296306;
    public static final int action_bar_title=2131296307;
    public static final int action_container=2131296308;
    public static final int action_context_bar=2131296309;
    public static final int action_divider=2131296310;
    public static final int action_image=2131296312;
    public static final int action_menu_divider=2131296314;
    public static final int action_menu_presenter=2131296315;
    public static final int action_mode_bar=2131296316;
    public static final int action_mode_bar_stub=2131296317;
    public static final int action_mode_close_button=2131296318;
    public static final int action_text=2131296326;
    public static final int actions=2131296328;
    public static final int activity_chooser_view_content=2131296329;
    public static final int add=2131296333;
    public static final int adjust_height=2131296334;
    public static final int adjust_width=2131296335;
    public static final int alertTitle=2131296338;
    public static final int async=2131296350;
    public static final int auto=2131296351;
    public static final int blocking=2131296359;
    public static final int bottom=2131296364;
    public static final int buttonPanel=2131296400;
    public static final int cancel_action=2131296494;
    public static final int checkbox=2131296500;
    public static final int chronometer=2131296506;
    public static final int content=2131296531;
    public static final int contentPanel=2131296532;
    public static final int custom=2131296543;
    public static final int customPanel=2131296544;
    public static final int dark=2131296552;
    public static final int decor_content_parent=2131296556;
    public static final int default_activity_button=2131296557;
    public static final int edit_query=2131296570;
    public static final int end=2131296574;
    public static final int end_padder=2131296575;
    public static final int expand_activities_button=2131296583;
    public static final int expanded_menu=2131296584;
    public static final int forever=2131296603;
    /**
     * gridView through gridViewColorContainer have no initializer. Java requires each blank static
     * final to be assigned exactly once in a static initializer, which the block below does. Such
     * fields are not constant expressions, so they cannot label a switch case.
     */
    public static final int gridView;
    public static final int gridViewBackgroundColor;
    public static final int gridViewBackgroundColorContainer;
    public static final int gridViewColor;
    public static final int gridViewColorContainer;
    public static final int grid_content_layout=2131296633;
    public static final int grid_header=2131296634;
    /**
     * gridview_font is another blank final assigned in the static block; code that needs it in a
     * switch must compare with if/else instead.
     */
    public static final int gridview_font;
    public static final int group_divider=2131296637;
    /**
     * home and the initialized ids that follow are usable anywhere a constant int is required.
     */
    public static final int home=2131296660;
    /**
     * icon and icon_group equal StraightenIds.icon and StraightenIds.icon_group, so ids read from
     * either class compare equal.
     */
    public static final int icon=2131296664;
    public static final int icon_group=2131296665;
    public static final int icon_only=2131296667;
    public static final int image=2131296671;
    /**
     * imageView and image_view_item_selected are blank finals like the grid fields. Deleting
     * either assignment from the static block is a compile error, not a silent zero.
     */
    public static final int imageView;
    public static final int image_view_item_selected;
    public static final int info=2131296683;
    public static final int italic=2131296699;
    /**
     * item_text and layout_gallery_fragment_drawer are blank finals, while
     * layout_gallery_fragment_main just after is initialized here.
     */
    public static final int item_text;
    public static final int layout_gallery_fragment_drawer;
    public static final int layout_gallery_fragment_main=2131296709;
    public static final int left=2131296711;
    public static final int light=2131296716;
    public static final int line1=2131296717;
    public static final int line3=2131296718;
    public static final int listMode=2131296720;
    public static final int list_item=2131296724;
    public static final int media_actions=2131296746;
    public static final int message=2131296748;
    public static final int multiply=2131296766;
    /**
     * The three nav_list fields are blank finals assigned in the static block.
     */
    public static final int nav_list_image;
    public static final int nav_list_new_badge;
    public static final int nav_list_text;
    /**
     * none, normal, left, right, top and the other names shared with StraightenIds carry the same
     * values there.
     */
    public static final int none=2131296780;
    public static final int normal=2131296781;
    public static final int notification_background=2131296782;
    public static final int notification_main_column=2131296783;
    public static final int notification_main_column_container=2131296784;
    public static final int parentPanel=2131296794;
    public static final int progress_circular=2131296818;
    /**
     * progress_download is blank and assigned in the static block, unlike the two progress ids on
     * either side of it.
     */
    public static final int progress_download;
    public static final int progress_horizontal=2131296820;
    public static final int radio=2131296829;
    public static final int right=2131296845;
    public static final int right_icon=2131296846;
    public static final int right_side=2131296847;
    public static final int screen=2131296859;
    public static final int scrollIndicatorDown=2131296861;
    public static final int scrollIndicatorUp=2131296862;
    public static final int scrollView=2131296863;
    public static final int search_badge=2131296865;
    public static final int search_bar=2131296866;
    public static final int search_button=2131296867;
    public static final int search_close_btn=2131296868;
    public static final int search_edit_frame=2131296869;
    public static final int search_go_btn=2131296870;
    public static final int search_mag_icon=2131296871;
    public static final int search_plate=2131296872;
    public static final int search_src_text=2131296873;
    public static final int search_voice_btn=2131296874;
    /**
     * Both seekbar_text fields are blank finals assigned in the static block.
     */
    public static final int seekbar_text_background_color_opacity;
    public static final int seekbar_text_color_opacity;
    public static final int select_dialog_listview=2131296909;
    public static final int shortcut=2131296924;
    public static final int spacer=2131296937;
    public static final int split_action_bar=2131296938;
    public static final int src_atop=2131296941;
    public static final int src_in=2131296942;
    public static final int src_over=2131296943;
    public static final int standard=2131296944;
    public static final int start=2131296945;
    public static final int status_bar_latest_event_content=2131296946;
    /**
     * sticker_gallery_ok and sticker_nav_drawer are blank finals, while sticker_nav_header is
     * initialized here.
     */
    public static final int sticker_gallery_ok;
    public static final int sticker_nav_drawer;
    public static final int sticker_nav_header=2131296950;
    public static final int submenuarrow=2131296957;
    public static final int submit_area=2131296958;
    public static final int tabMode=2131296959;
    public static final int tag_transition_group=2131296995;
    public static final int tag_unhandled_key_event_manager=2131296996;
    public static final int tag_unhandled_key_listeners=2131296997;
    public static final int text=2131296999;
    public static final int text2=2131297000;
    public static final int textSpacerNoButtons=2131297002;
    public static final int textSpacerNoTitle=2131297003;
    /**
     * textView_header and the nine text_lib fields after it are blank finals; text_lib_toolbar is
     * the only text_lib field with an initializer.
     */
    public static final int textView_header;
    public static final int text_lib_align;
    public static final int text_lib_bg_color;
    public static final int text_lib_color;
    public static final int text_lib_container;
    public static final int text_lib_edittext;
    public static final int text_lib_font;
    public static final int text_lib_keyboard;
    public static final int text_lib_main_layout;
    public static final int text_lib_ok;
    public static final int text_lib_toolbar=2131297033;
    public static final int time=2131297051;
    public static final int title=2131297052;
    public static final int titleDividerNoCustom=2131297053;
    public static final int title_template=2131297054;
    /**
     * toggle_button is the last blank final; its value is set at the end of the static block.
     */
    public static final int toggle_button;
    public static final int toolbar_shadow=2131297057;
    public static final int top=2131297058;
    public static final int topPanel=2131297059;
    public static final int uniform=2131297067;
    public static final int up=2131297069;
    public static final int wide=2131297076;
    public static final int wrap_content=2131297080;

    static {
        // Assigns each blank final declared above exactly once. The block runs when the class is
        // initialized, which reading one of these fields triggers, but reading only constant
        // fields does not.
        gridView=2131296627;
        gridViewBackgroundColor=2131296628;
        gridViewBackgroundColorContainer=2131296629;
        gridViewColor=2131296630;
        gridViewColorContainer=2131296631;
        gridview_font=2131296636;
        imageView=2131296672;
        image_view_item_selected=2131296681;
        item_text=2131296700;
        layout_gallery_fragment_drawer=2131296708;
        nav_list_image=2131296774;
        nav_list_new_badge=2131296775;
        nav_list_text=2131296776;
        progress_download=2131296819;
        seekbar_text_background_color_opacity=2131296905;
        seekbar_text_color_opacity=2131296906;
        sticker_gallery_ok=2131296947;
        sticker_nav_drawer=2131296949;
        textView_header=2131297011;
        text_lib_align=2131297024;
        text_lib_bg_color=2131297025;
        text_lib_color=2131297026;
        text_lib_container=2131297027;
        text_lib_edittext=2131297028;
        text_lib_font=2131297029;
        text_lib_keyboard=2131297030;
        text_lib_main_layout=2131297031;
        text_lib_ok=2131297032;
        toggle_button=2131297055;
    }

}

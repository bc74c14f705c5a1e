package com.elvalia.canvastext;

public final class R {
    public static final class array {
        public static final int listViewEntries = 0x7f0e0000;
    }
    public static final class color {
        public static final int button_text_color = 0x7f0a0083;
        public static final int selected_text_color = 0x7f0a0082;
        public static final int semi_transparent = 0x7f0a0084;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f070059;
        public static final int activity_vertical_margin = 0x7f07005a;
        public static final int before_and_after_header_height = 0x7f0700aa;
        public static final int canvas_text_size = 0x7f0700ac;
        public static final int colorGridColumnWidth = 0x7f0700ae;
        public static final int control_name_text_size = 0x7f0700ab;
        public static final int edittext_padding = 0x7f0700b3;
        public static final int font_grid_row_height = 0x7f0700b6;
        public static final int font_grid_row_margin_top = 0x7f0700b7;
        public static final int font_grid_row_padding = 0x7f0700b4;
        public static final int font_grid_row_text_size = 0x7f0700b5;
        public static final int grid_margin_top = 0x7f0700af;
        public static final int grid_padding = 0x7f0700b0;
        public static final int myFontSize = 0x7f0700ad;
        public static final int preview_text_size = 0x7f0700b1;
        public static final int preview_text_view_height = 0x7f0700b2;
        public static final int toolbar_height = 0x7f0700a9;
    }
    public static final class drawable {
        public static final int accept = 0x7f02003b;
        public static final int remove_text = 0x7f0204a3;
        public static final int scale_text = 0x7f0204bb;
        public static final int selector_cancel = 0x7f0204ca;
        public static final int text_add = 0x7f0204e5;
        public static final int text_ok_cancel = 0x7f0204e6;
        public static final int text_remove = 0x7f0204e7;
    }
    public static final class id {
        public static final int action_settings = 0x7f08023e;
        public static final int button_add_text_action = 0x7f080079;
        public static final int button_apply_action = 0x7f08007c;
        public static final int button_cancel_action = 0x7f08007b;
        public static final int button_font_ok = 0x7f080173;
        public static final int button_text_color = 0x7f080172;
        public static final int canvas_relative_layout = 0x7f080077;
        public static final int edittext_font = 0x7f080175;
        public static final int font_fragment_layout = 0x7f080171;
        public static final int fragment_container = 0x7f08007e;
        public static final int gridViewColors = 0x7f080130;
        public static final int gridview_font = 0x7f080176;
        public static final int item_text = 0x7f080218;
        public static final int listView = 0x7f0801fa;
        public static final int my_main_layout = 0x7f08007d;
        public static final int text_footer = 0x7f08007a;
        public static final int text_header = 0x7f080078;
        public static final int textview_font = 0x7f080174;
    }
    public static final class integer {
        public static final int grid_num_column = 0x7f0b0006;
    }
    public static final class layout {
        public static final int activity_canvas = 0x7f030019;
        public static final int activity_canvas_2 = 0x7f03001a;
        public static final int color_picker = 0x7f030023;
        public static final int fragment_font = 0x7f03003b;
        public static final int main = 0x7f030052;
        public static final int row_grid = 0x7f030061;
    }
    public static final class menu {
        public static final int canvas = 0x7f0f0001;
    }
    public static final class string {
        public static final int action_settings = 0x7f0c0040;
        public static final int app_name = 0x7f0c003e;
        public static final int canvas_text_color = 0x7f0c00ed;
        public static final int canvas_text_enter_text = 0x7f0c00ef;
        public static final int canvas_text_hint = 0x7f0c00ee;
        public static final int hello_world = 0x7f0c0041;
        public static final int preview_text = 0x7f0c00ec;
    }
    public static final class style {
        public static final int canvas_text_toolbar_button_style = 0x7f0d0139;
    }
}

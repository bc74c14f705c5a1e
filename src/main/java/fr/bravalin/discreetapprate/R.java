package fr.bravalin.discreetapprate;

public final class R {
    public static final class color {
        public static final int dark_layout_normal = 2131361898;
        public static final int dark_layout_pressed = 2131361899;
        public static final int dark_pressed_color = 2131361895;
        public static final int light_layout_normal = 2131361896;
        public static final int light_layout_pressed = 2131361897;
        public static final int light_pressed_color = 2131361894;
        public static final int yellow_layout_normal = 2131361900;
        public static final int yellow_layout_pressed = 2131361901;
    }
    public static final class dimen {
        public static final int rate_layout_height = 2131165293;
        public static final int rate_text_size = 2131165292;
    }
    public static final class drawable {
        public static final int ic_action_remove = 2130838252;
        public static final int selectable_button_dark = 2130838717;
        public static final int selectable_button_light = 2130838718;
        public static final int selector_dark_layout = 2130838737;
        public static final int selector_light_layout = 2130838741;
        public static final int selector_yellow_layout = 2130838743;
    }
    public static final class id {
        public static final int dar_close = 2131231021;
        public static final int dar_container = 2131231019;
        public static final int dar_rate_element = 2131231020;
    }
    public static final class string {
        public static final int dra_rate_app = 2131492983;
    }
    public static final class layout {
        public static final int app_rate = 2130903073;
    }
    public static final class anim {
        public static final int fade_in = 2130968586;
        public static final int fade_in_from_top = 2130968587;
        public static final int fade_out = 2130968588;
        public static final int fade_out_from_top = 2130968589;
    }
}

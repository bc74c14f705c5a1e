package com.elvalia.straighten;

public final class R {
	public static final class dimen {
		public static final int activity_horizontal_margin=0x7f070059;
		public static final int activity_vertical_margin=0x7f07005a;
    public static final int seek_bar_margin_bottom=0x7f0700e0;
	}
	public static final class drawable {
  public static final int flip_horizontal=0x7f020260;
  public static final int flip_vertical=0x7f020261;
  public static final int rotate_left=0x7f0204a4;
  public static final int rotate_right=0x7f0204a5;
  }
	public static final class id {
		public static final int action_settings=0x7f08023e;
    public static final int button6=0x7f080155;
    public static final int button_straighten_flip_horizontal=0x7f080232;
    public static final int button_straighten_flip_vertical=0x7f080233;
    public static final int button_straighten_rotate_left=0x7f080230;
    public static final int button_straighten_rotate_right=0x7f080231;
    public static final int seekBar1=0x7f08022e;
    public static final int straghten_main_layout=0x7f08022c;
    public static final int straighten_footer=0x7f08022f;
    public static final int straighten_fragment_holder=0x7f08022d;
  }

  public static final class layout {
    public static final int straighten_activity_main=0x7f03006a;
    public static final int straighten_main=0x7f03006b;
  }
	public static final class menu {
		public static final int straighten_main=0x7f0f0005;
	}

	public static final class string {
		public static final int action_settings=0x7f0c0040;
		public static final int app_name=0x7f0c003e;
		public static final int hello_world=0x7f0c0041;
	}

	public static final class style {
		public static final int AppBaseTheme=0x7f0d013a;
		public static final int AppTheme=0x7f0d013b;
	}
}

package com.elvalia.hdr;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * The legacy editor's menu (layout menu_dialog, set by Plasma). Its buttons reach
 * Plasma.MyClickHandler through android:onClick.
 */
public class MenuDialog extends Dialog {

    public MenuDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}

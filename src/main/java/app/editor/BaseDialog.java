/*
 * Dialog base class that only passes its context to the platform Dialog constructor.
 */
package app.editor;

import android.app.Dialog;
import android.content.Context;

public class BaseDialog extends Dialog {

    protected BaseDialog(Context context) {
        super(context);
    }
}

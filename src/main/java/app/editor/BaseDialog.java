package app.editor;

import android.app.Dialog;

public class BaseDialog extends Dialog {

    /**
     * Protected, so only subclasses can construct it.
     */
    protected BaseDialog() {
        super(null);
    }
}

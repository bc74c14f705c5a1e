/*
 * Base for instream ad layouts: subclasses turn a BaseModel into a BaseView from adapter-style
 * arguments, share the controller, and release cached views on clear.
 */
package com.belbelix.androidsdk;

import android.view.View;
import android.view.ViewGroup;

abstract class InstreamView {

    BelbelixInstreamController belbelixInstreamController;

    InstreamView(BelbelixInstreamController belbelixInstreamController) {
        this.belbelixInstreamController = belbelixInstreamController;
    }

    abstract BaseView getView(int position, View convertView, ViewGroup parent, BaseModel model);

    abstract void clear();
}

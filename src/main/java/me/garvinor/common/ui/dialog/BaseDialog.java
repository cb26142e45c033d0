/*
 * Dialog base that removes the window title and lets callers turn back-key and outside-touch
 * cancelling on or off together.
 */
package me.garvinor.common.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * A dialog without the window title; subclasses bring their own title view in their layout.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
        // A window feature must be requested before content is set, so this runs here, ahead of
        // any subclass setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * false keeps the dialog open against both the back key and a touch outside it.
     */
    public void setCancelAble(boolean cancelable) {
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
    }
}

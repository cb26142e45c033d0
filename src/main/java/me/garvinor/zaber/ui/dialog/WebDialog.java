/*
 * Shows a WebHolder's WebView in a dialog by moving that view into the dialog's frame. attach
 * installs the view and shows the dialog. detach empties the frame and calls dismissGlobalMode on
 * the holder, and the cancel button runs detach before dismissing.
 */
package me.garvinor.zaber.ui.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import me.garvinor.common.ui.dialog.BaseDialog;
import me.garvinor.zaber.R;
import me.garvinor.zaber.ui.widget.WebHolder;

public class WebDialog extends BaseDialog{

    private View cancelBut;
    private FrameLayout holderLayout;

    private WebHolder attachedHolder;

    public WebDialog(Context context) {
        super(context);
        init();
    }

    private void init(){
        setContentView(R.layout.dialog_web);
        cancelBut = findViewById(R.id.button_dialog_web_cancel);
        holderLayout = (FrameLayout)findViewById(R.id.holder_dialog_web);
        cancelBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detach();
                dismiss();
            }
        });
    }

    public void detach(){
        holderLayout.removeAllViews();
        if(attachedHolder != null){
            attachedHolder.dismissGlobalMode();
        }
    }


    public void attach(WebHolder holder){
        attachedHolder = holder;
        holderLayout.removeAllViews();
        // A view can have only one parent, so the WebView is removed from its current parent
        // first; addView would otherwise throw.
        if(holder.webView.getParent() != null){
            ViewGroup parent = (ViewGroup) holder.webView.getParent();
            parent.removeView(holder.webView);
        }
        holderLayout.addView(holder.webView);
        show();
    }
}

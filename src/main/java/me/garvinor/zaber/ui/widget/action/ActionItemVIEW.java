/*
 * Holds the views of one action-menu row (its layout, label and icon) plus the row's cached screen
 * bounds, and binds an action's text, icon and click to them.
 */
package me.garvinor.zaber.ui.widget.action;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.garvinor.zaber.R;
import me.garvinor.zaber.data.action.ABSAction;

public class ActionItemVIEW {
    public LinearLayout itemLayout;
    public TextView text;
    public ImageView icon;
    public Rect itemRect;

    public ActionItemVIEW(Context mContext, LayoutInflater inflater,ViewGroup parent) {
        // Inflated with the parent only for its layout params; ActionFab adds the row to the
        // holder itself.
        this.itemLayout = (LinearLayout) inflater.inflate(R.layout.item_action,parent,false);

        text = (TextView) itemLayout.findViewById(R.id.item_action_text);
        icon = (ImageView) itemLayout.findViewById(R.id.item_action_icon);
    }

    /**
     * Wraps views that already exist in the layout, as ActionFab does for the main button's row.
     */
    public ActionItemVIEW(LinearLayout itemLayout,TextView text, ImageView icon) {
        this.itemLayout = itemLayout;
        this.text = text;
        this.icon = icon;
    }

    public void bind(final ABSAction action, final View.OnClickListener itemClickListener) {
        text.setText(action.getText());
        icon.setImageResource(action.getIcon());
        // The action runs first, then the shared listener, which ActionFab uses to collapse the
        // menu.
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action.action();
                itemClickListener.onClick(v);
            }
        });
    }
}

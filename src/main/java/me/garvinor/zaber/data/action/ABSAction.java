/*
 * Base for menu actions on a post: a subclass sets its label and icon in its constructor, the
 * caller attaches a post with setModel, then calls action. The model is null until set, and
 * ShareInUrlAction reads it inside action, so setModel must come first.
 */
package me.garvinor.zaber.data.action;

import android.content.Context;

import me.garvinor.zaber.mvvm.model.WeiboModel;

/**
 * An action offered on a post: its label and icon for the menu row, and the post it acts on.
 */
public abstract class ABSAction {

    /**
     * Kept for subclasses to read resources and start activities.
     */
    private Context context;

    private String text;

    private int icon;

    private WeiboModel model;

    public ABSAction(Context context) {
        this.context = context;
    }

    public abstract void action();

    public Context getContext() {
        return context;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public WeiboModel getModel() {
        return model;
    }

    public void setModel(WeiboModel model) {
        this.model = model;
    }
}

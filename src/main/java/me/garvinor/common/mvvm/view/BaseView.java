/*
 * Base for view holders: the constructor inflates the subclass's layout, binds annotated fields
 * with ButterKnife and then calls afterInjected. getLayoutId and afterInjected therefore run
 * inside the superclass constructor, before any subclass field initializers, so neither may rely
 * on subclass fields. Callers get the inflated root from getContentView.
 */
package me.garvinor.common.mvvm.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

/**
 * Holds the views of one inflated layout. The layout is inflated without being attached to the
 * parent, and fields are bound inside this constructor, so afterInjected and every subclass
 * constructor body already see the views.
 */
public abstract class BaseView {

    private Context context;

    private View contentView;

    public BaseView(Context context, ViewGroup parent) {
        this.context = context;
        // parent only supplies layout params for the root; attaching contentView is left to the
        // caller, as BaseListAdapter does by returning it from getView.
        contentView = LayoutInflater.from(context).inflate(getLayoutId(), parent, false);
        ButterKnife.inject(this, contentView);
        afterInjected();
    }

    public abstract int getLayoutId();

    public abstract void afterInjected();

    public Context getContext() {
        return context;
    }

    public View getContentView() {
        return contentView;
    }

    /**
     * The cast is unchecked, so a mismatched type surfaces as a ClassCastException where the
     * result is assigned.
     */
    public <T> T findViewById(int id, Class<T> clazz) {
        return (T) contentView.findViewById(id);
    }
}

/*
 * Template for activities: subclasses give a layout id and do their setup in afterInjected, where
 * the bound view fields are already set and the saved state is passed through.
 */
package me.garvinor.common.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;

/**
 * Sets the layout from getContentViewId, binds the annotated views, then calls afterInjected.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must exist before inject, since ButterKnife finds the annotated views
        // inside it.
        setContentView(getContentViewId());
        ButterKnife.inject(this);
        afterInjected(savedInstanceState);
    }

    protected abstract void afterInjected(Bundle savedInstanceState);

    protected abstract int getContentViewId();
}

/*
 * Binds IntroFragment's enter button and background image from the given source by id and casts
 * each to its field type; a missing view fails with the quoted field name in the message. reset
 * sets both fields back to null.
 */
package me.garvinor.zaber.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import me.garvinor.zaber.R;

public class IntroFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final me.garvinor.zaber.ui.fragment.IntroFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.button_intro_enter, "field 'enterBut'");
    target.enterBut = (TextView) view;
    view = finder.findRequiredView(source, R.id.intro_bg, "field 'bgImg'");
    target.bgImg = (ImageView) view;
  }

  public static void reset(me.garvinor.zaber.ui.fragment.IntroFragment target) {
    target.enterBut = null;
    target.bgImg = null;
  }
}

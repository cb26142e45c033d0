/*
 * Binds OriginalNormalV's profile image, content text and single image after the shared fields,
 * and clears them after the shared reset.
 */
package me.garvinor.zaber.mvvm.view.listview.weibo;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import me.garvinor.zaber.R;

public class OriginalNormalV$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, OriginalNormalV target, Object source) {
    AbsListWeiboVIEW$$ViewInjector.inject(finder, target, source);

    View view;
    // OriginalNormalV declares its own profileImg, which hides the inherited one; this line
    // assigns the subclass field, while the base injector above already set the inherited field
    // from the same id, so both refer to one view.
    view = finder.findRequiredView(source, R.id.img_item_wei_profile, "field 'profileImg'");
    target.profileImg = (ImageView) view;
    view = finder.findRequiredView(source, R.id.text_item_wei_1_content, "field 'content'");
    target.content = (TextView) view;
    view = finder.findRequiredView(source, R.id.img_item_wei_1_single, "field 'singleImg'");
    target.singleImg = (ImageView) view;
  }

  public static void reset(OriginalNormalV target) {
    AbsListWeiboVIEW$$ViewInjector.reset(target);

    // Clears only the subclass field; the inherited profileImg is cleared by the base reset above.
    target.profileImg = null;
    target.content = null;
    target.singleImg = null;
  }
}

/*
 * Binds PhotoFragment's still image view, GIF view and progress bar from the source by id and
 * casts each to its field type; a missing id fails with the quoted field name in the message.
 * reset sets all three fields back to null.
 */
package me.garvinor.zaber.ui.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.daimajia.numberprogressbar.NumberProgressBar;

import me.garvinor.zaber.R;

import pl.droidsonroids.gif.GifImageView;

public class PhotoFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final me.garvinor.zaber.ui.fragment.PhotoFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img_photo, "field 'normalImg'");
    target.normalImg = (ImageView) view;
    view = finder.findRequiredView(source, R.id.gif_photo, "field 'gifImageView'");
    target.gifImageView = (GifImageView) view;
    view = finder.findRequiredView(source, R.id.progress_photo, "field 'progressBar'");
    target.progressBar = (NumberProgressBar) view;
  }

  public static void reset(me.garvinor.zaber.ui.fragment.PhotoFragment target) {
    target.normalImg = null;
    target.gifImageView = null;
    target.progressBar = null;
  }
}

/*
 * Binds and unbinds the three annotated views of TimeLineWeiboView for ButterKnife.
 */
package me.garvinor.zaber.mvvm.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import me.garvinor.zaber.R;

public class TimeLineWeiboView$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, TimeLineWeiboView target, Object source) {
        View view;
        // findRequiredView throws if the id is missing from source, and the quoted field name goes
        // into that error message.
        view = finder.findRequiredView(source, R.id.text_weibo_author, "field 'author'");
        target.author = (TextView) view;
        view = finder.findRequiredView(source, R.id.img_wei_profile, "field 'profileImg'");
        target.profileImg = (ImageView) view;
        view = finder.findRequiredView(source, R.id.text_weibo_content, "field 'content'");
        target.content = (TextView) view;
    }

    /**
     * Clears the same three fields that inject set.
     */
    public static void reset(TimeLineWeiboView target) {
        target.author = null;
        target.profileImg = null;
        target.content = null;
    }
}

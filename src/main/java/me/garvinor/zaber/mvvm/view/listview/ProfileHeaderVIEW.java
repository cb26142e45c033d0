/*
 * Profile header for a list, built on BaseView: it names its layout and exposes the author,
 * location, following, follower, signature, avatar and location container as fields bound by
 * annotation, with no setup after binding.
 */
package me.garvinor.zaber.mvvm.view.listview;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import me.garvinor.common.mvvm.view.BaseView;
import me.garvinor.zaber.R;

public class ProfileHeaderVIEW extends BaseView {

    @InjectView(R.id.text_item_profile_author)
    public TextView author;
    @InjectView(R.id.text_item_profile_location)
    public TextView location;
    @InjectView(R.id.text_item_profile_following)
    public TextView following;
    @InjectView(R.id.text_item_profile_follower)
    public TextView follower;
    @InjectView(R.id.text_item_profile_signature)
    public TextView signature;
    @InjectView(R.id.img_item_profile_avatar)
    public ImageView avatarImg;
    /**
     * A container rather than a text view; its ViewGroup type matches the cast in the injector.
     */
    @InjectView(R.id.layout_profile_location)
    public ViewGroup locationLayout;

    public ProfileHeaderVIEW(Context context, ViewGroup parent) {
        super(context, parent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_item_profile_header;
    }

    @Override
    public void afterInjected() {

    }
}

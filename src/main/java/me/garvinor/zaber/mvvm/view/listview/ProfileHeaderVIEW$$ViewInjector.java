/*
 * Binds the seven views of the profile header to ProfileHeaderVIEW and clears them again for
 * ButterKnife. inject looks each id up in source in turn and casts it to the field's type; reset
 * sets the same seven fields to null.
 */
package me.garvinor.zaber.mvvm.view.listview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import me.garvinor.zaber.R;

public class ProfileHeaderVIEW$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, ProfileHeaderVIEW target, Object source) {
        View view;
        // Each findRequiredView throws when its id is absent, so the header layout must contain
        // all seven ids; the quoted text names the field in that error.
        view = finder.findRequiredView(source, R.id.text_item_profile_author, "field 'author'");
        target.author = (TextView) view;
        view = finder.findRequiredView(source, R.id.text_item_profile_location, "field 'location'");
        target.location = (TextView) view;
        view = finder.findRequiredView(source, R.id.text_item_profile_following, "field 'following'");
        target.following = (TextView) view;
        view = finder.findRequiredView(source, R.id.text_item_profile_follower, "field 'follower'");
        target.follower = (TextView) view;
        view = finder.findRequiredView(source, R.id.text_item_profile_signature, "field 'signature'");
        target.signature = (TextView) view;
        view = finder.findRequiredView(source, R.id.img_item_profile_avatar, "field 'avatarImg'");
        target.avatarImg = (ImageView) view;
        view = finder.findRequiredView(source, R.id.layout_profile_location, "field 'locationLayout'");
        // The cast is only to ViewGroup, so any container type in the layout fits this field.
        target.locationLayout = (ViewGroup) view;
    }

    public static void reset(ProfileHeaderVIEW target) {
        target.author = null;
        target.location = null;
        target.following = null;
        target.follower = null;
        target.signature = null;
        target.avatarImg = null;
        target.locationLayout = null;
    }
}

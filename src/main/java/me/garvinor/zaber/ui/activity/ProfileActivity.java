/*
 * Reads a username from the launching intent and places a ProfileFragment for that name into the
 * profile holder.
 */
package me.garvinor.zaber.ui.activity;

import android.os.Bundle;

import me.garvinor.common.ui.activity.BaseActivity;
import me.garvinor.zaber.R;
import me.garvinor.zaber.ui.fragment.ProfileFragment;
import me.garvinor.zaber.util.ProfileUtil;

public class ProfileActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void afterInjected(Bundle savedInstanceState) {

        String userName = ProfileUtil.getUsernameFromIntent(getIntent());

        // replace removes any fragment already in the holder before the profile fragment is added.
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_profile_holder, ProfileFragment.getInstance(userName)).commit();

    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_profile;
    }

}

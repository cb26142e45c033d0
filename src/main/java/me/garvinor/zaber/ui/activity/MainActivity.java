/*
 * Hosts the signed-in timeline. The toolbar, title and train button are wired first. The activity
 * then registers on the shared bus and either asks for a sign-in or builds the timeline fragments.
 * A RequireLoginEvent, whether posted here or elsewhere, opens an AuthDialog; a successful sign-in
 * stores the user through AccountManager and then builds the fragments. Tapping a list item shows
 * the pager fragment over the list, and back removes it again. The added flag keeps the add and
 * remove transactions paired.
 */
package me.garvinor.zaber.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;

import com.squareup.otto.Subscribe;

import me.garvinor.common.ui.activity.BaseActivity;
import me.garvinor.zaber.R;
import me.garvinor.zaber.data.BusProvider;
import me.garvinor.zaber.data.account.AccountManager;
import me.garvinor.zaber.data.event.RequireLoginEvent;
import me.garvinor.zaber.mvvm.model.UserModel;
import me.garvinor.zaber.ui.dialog.AuthDialog;
import me.garvinor.zaber.ui.fragment.TimeLineListViewFragment;
import me.garvinor.zaber.ui.fragment.TimeLinePagerFragment;
import me.garvinor.zaber.util.helper.WeiboDataManager;

public class MainActivity extends BaseActivity {

    @InjectView(R.id.toolbar_main)
    Toolbar mainToolbar;
    @InjectView(R.id.text_main_toolbar_title)
    TextView titleText;
    @InjectView(R.id.icon_main_toolbar_train)
    View trainButton;

    /**
     * Both fragments stay null until bindData runs, that is, until a user exists or a sign-in
     * succeeds.
     */
    TimeLineListViewFragment listFragment;
    TimeLinePagerFragment pagerFragment;

    private AuthDialog mAuthDialog;

    /**
     * True while pagerFragment is added to the holder; showPager and dismissPager flip it so each
     * transaction runs at most once per state.
     */
    private boolean added = false;

    @Override
    protected void afterInjected(Bundle savedInstanceState) {

        mainToolbar.setContentDescription("Weio");
        mainToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.menu_main_setting:
                        startActivity(new Intent(MainActivity.this, SettingActivity.class));
                        break;
                }
                return true;
            }
        });
        // The menu is inflated after the click listener is set; only the setting item starts
        // another activity, and every click is reported as handled.
        mainToolbar.inflateMenu(R.menu.menu_main);

        titleText.setText(getString(R.string.app_name));
        trainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, FuckActivity.class));
            }
        });


        // Registration comes before the post below, so this activity is itself a subscriber when
        // the empty-user event is sent and onRequireLogin can open the dialog.
        BusProvider.getInstance().register(this);
        if (AccountManager.getInstance().getUser() == null) {
            BusProvider.getInstance().post(new RequireLoginEvent(RequireLoginEvent.TYPE_EMPTY_USER));
        } else {
            bindData();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }

    @Subscribe
    public void onRequireLogin(final RequireLoginEvent event) {
        // A new dialog, which loads the authorize page, is built for each request after a finished
        // sign-in, and its listener keeps this event's type. While a dialog is showing, later
        // events change nothing.
        if (mAuthDialog == null || !mAuthDialog.isShowing()) {
            switch (event.getType()) {
                // An expired sign-in updates the existing user and an empty one adds one. Any other
                // type shows no toast but still opens the dialog.
                case RequireLoginEvent.TYPE_EXPIRE:
                    Toast.makeText(this, getString(R.string.auth_expire), Toast.LENGTH_SHORT).show();
                    break;
                case RequireLoginEvent.TYPE_EMPTY_USER:
                    Toast.makeText(this, getString(R.string.empty_user), Toast.LENGTH_SHORT).show();
                    break;
            }
            // The listener captures this event, so its type decides later between updating and
            // adding the user.
            mAuthDialog = new AuthDialog(this, new AuthDialog.AuthResultListener() {
                @Override
                public void onSuccess(UserModel userModel) {
                    switch (event.getType()) {
                        case RequireLoginEvent.TYPE_EXPIRE:
                            AccountManager.getInstance().updateUser(userModel);
                            break;
                        case RequireLoginEvent.TYPE_EMPTY_USER:
                            AccountManager.getInstance().addUser(userModel);
                            break;

                    }
                    // The fragments are rebuilt for the new user before the dialog is dismissed.
                    bindData();
                    mAuthDialog.dismiss();
                }

                @Override
                public void onFailure(String reason) {
                    // Shows the message and a new dialog with the authorize page, for this event.
                    Toast.makeText(MainActivity.this, reason, Toast.LENGTH_SHORT).show();
                    mAuthDialog.dismiss();
                    // The same listener object is passed to the new dialog, so a retry still acts
                    // on the original event's type.
                    mAuthDialog = new AuthDialog(MainActivity.this, this);
                    mAuthDialog.show();
                }
            });
        }
        // This covers both a freshly built dialog and an existing one that is not showing; a
        // dialog already on screen is left as it is.
        if (!mAuthDialog.isShowing()) {
            mAuthDialog.show();
        }

    }

    private void bindData() {
        // Each call creates new fragments and replaces whatever the holder contains with the list.
        listFragment = new TimeLineListViewFragment();
        pagerFragment = new TimeLinePagerFragment();
        listFragment.setItemClickListener(new TimeLineListViewFragment.TimeLineItemClickListener() {
            @Override
            public void onClick(int position) {
                // The clicked position is stored in WeiboDataManager before the pager is added.
                WeiboDataManager.getInstance().setFocusedIndex(position);
                showPager();
            }
        });

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.layout_main_holder, listFragment);
        transaction.commit();
    }

    private void showPager() {
        if (!added) {
            added = true;
            titleText.setText(getString(R.string.app_name));
            // The pager is added on top of the list rather than replacing it, so removing it later
            // shows the list again.
            getSupportFragmentManager().beginTransaction().add(R.id.layout_main_holder, pagerFragment).commit();
        }
    }

    private void dismissPager() {
        if (added) {
            added = false;
            titleText.setText(getString(R.string.app_name));
            // Only the pager is removed; listFragment stays in the holder.
            getSupportFragmentManager().beginTransaction().remove(pagerFragment).commit();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back goes to the pager fragment first, once signed in. If it does not consume the key, an
        // added pager is removed. Only when no pager is added does the default back handling run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (pagerFragment == null || !pagerFragment.onBackEvent()) {
                if (added) {
                    dismissPager();
                } else {
                    return super.onKeyUp(keyCode, event);
                }
            }
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_main;
    }

}

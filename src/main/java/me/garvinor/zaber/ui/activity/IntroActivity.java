/*
 * Shows a full-screen, four-page intro. Each page is an IntroFragment with its own image, and only
 * the last page gets the true flag. The pages are handed in order to a FragmentPagerAdapter on the
 * injected vertical pager. A back press is consumed here and only records that the first launch is
 * over.
 */
package me.garvinor.zaber.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.WindowManager;

import butterknife.InjectView;

import java.util.ArrayList;
import java.util.List;

import me.garvinor.common.ui.activity.BaseActivity;
import me.garvinor.zaber.R;
import me.garvinor.zaber.ui.adapter.FragmentPagerAdapter;
import me.garvinor.zaber.ui.fragment.IntroFragment;
import me.garvinor.zaber.util.LocalConfig;

public class IntroActivity extends BaseActivity {

    @InjectView(R.id.pager_vertical)
    ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The full-screen flag is set on the window before the base onCreate runs.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void afterInjected(Bundle savedInstanceState) {
        // The list order is the page order: intro_1 is page 0 and intro_4 is page 3.
        List<Fragment> contentFragmentList = new ArrayList<>();


        IntroFragment firstFragment = new IntroFragment();
        firstFragment.init(R.drawable.intro_1, false);
        IntroFragment secondFragment = new IntroFragment();
        secondFragment.init(R.drawable.intro_2, false);
        IntroFragment thirdFragment = new IntroFragment();
        thirdFragment.init(R.drawable.intro_3, false);
        IntroFragment forthFragment = new IntroFragment();
        // This is the only page initialised with true; the first three pass false.
        forthFragment.init(R.drawable.intro_4, true);

        contentFragmentList.add(firstFragment);
        contentFragmentList.add(secondFragment);
        contentFragmentList.add(thirdFragment);
        contentFragmentList.add(forthFragment);
        FragmentPagerAdapter fragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager(),
                contentFragmentList);

        pager.setAdapter(fragmentPagerAdapter);
        // With four pages, a limit of 3 keeps every other page within reach of any position. From
        // page 0, pages 1 to 3 stay alive, so no intro page is rebuilt while swiping.
        pager.setOffscreenPageLimit(3);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_intro;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            // Returning true stops the default back handling, so the activity stays open and only
            // the first-launch setting is cleared.
            LocalConfig.setFirstLaunch(false);
            return true;
        }else{
            return super.onKeyUp(keyCode, event);
        }
    }

}

/*
 * Shows a swipeable set of photos read from the launching intent. Each entry in the PhotoList
 * becomes one PhotoFragment, built up front. An anonymous FragmentStatePagerAdapter serves the
 * fragments by position. The pager then opens at the list's start index.
 */
package me.garvinor.zaber.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;

import butterknife.InjectView;

import java.util.ArrayList;
import java.util.List;

import me.garvinor.common.ui.activity.BaseActivity;
import me.garvinor.common.ui.widget.SViewPager;
import me.garvinor.zaber.R;
import me.garvinor.zaber.ui.fragment.PhotoFragment;
import me.garvinor.zaber.util.PhotoList;
import me.garvinor.zaber.util.PhotoUtil;

public class PhotoActivity extends BaseActivity{

    @InjectView(R.id.pager_photo)
    SViewPager pager;
    /**
     * The fragments are built once in afterInjected, and the adapter returns these same instances.
     */
    private List<PhotoFragment> fragmentList;
    FragmentStatePagerAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void afterInjected(Bundle savedInstanceState) {

        PhotoList list = PhotoUtil.getModelFromIntent(getIntent());
        // When the intent yields no list, no adapter is set and the pager stays empty.
        if(list!=null){
            fragmentList = new ArrayList<>();
            for(int i=0;i<list.list.size();i++){
                fragmentList.add(PhotoFragment.instance(list.list.get(i)));
            }
            adapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
                @Override
                public Fragment getItem(int position) {
                    return fragmentList.get(position);
                }

                @Override
                public int getCount() {
                    // The count follows the photo list, so three photos give positions 0 to 2.
                    return fragmentList.size();
                }
            };
            pager.setAdapter(adapter);
            // The pager opens at startIndex from the same list; for example, 1 shows the second
            // photo first.
            pager.setCurrentItem(list.startIndex);

        }

    }


    @Override
    protected int getContentViewId() {
        return R.layout.activity_photo;
    }
}

/*
 * Shows one intro page: a background image and, on the last page only, an enter button that ends
 * the intro. init must be called before the view is injected, because afterInjected reads the
 * values it stores.
 */
package me.garvinor.zaber.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import me.garvinor.common.ui.fragment.AbstractBaseFragment;
import me.garvinor.zaber.R;
import me.garvinor.zaber.util.LocalConfig;

public class IntroFragment extends AbstractBaseFragment{

    private int backgroundId;
    private boolean lastPage = false;

    @InjectView(R.id.intro_bg)
    ImageView bgImg;

    @InjectView(R.id.button_intro_enter)
    TextView enterBut;

    /**
     * backgroundId is a drawable resource id shown as the page background; isLastPage decides
     * whether the enter button is visible.
     */
    public void init(int backgroundId, boolean isLastPage){
        this.backgroundId = backgroundId;
        this.lastPage = isLastPage;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_intro;
    }

    @Override
    public void afterInjected(View mainView, final Bundle savedInstanceState) {
        bgImg.setImageResource(backgroundId);
        enterBut.setVisibility(lastPage ? View.VISIBLE : View.GONE);
        enterBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Always closes the intro. The flag is cleared first, so the intro is not treated
                // as a first launch again.
                LocalConfig.setFirstLaunch(false);
                getActivity().finish();
            }
        });
    }

    /**
     * Both loading hooks are empty because an intro page has nothing to fetch.
     */
    @Override
    protected void onPrepareLoading() {

    }

    @Override
    protected void onStartLoading() {

    }
}

/*
 * Fills a profile header from the user attached to a WeiboModel. The avatar loads through the
 * scroll-aware Photo loader, and the name, location and description are set as text. Follower and
 * following counts are shortened into units of 10,000 before the 粉丝 and 关注 labels are appended.
 * idleReload reloads the avatar once scrolling has stopped.
 */
package me.garvinor.zaber.mvvm.vm.listview;

import android.content.Context;
import android.view.ViewGroup;

import me.garvinor.common.io.http.image.Photo;
import me.garvinor.common.mvvm.UICallback;
import me.garvinor.common.mvvm.viewmodel.BaseViewModel;
import me.garvinor.zaber.R;
import me.garvinor.zaber.mvvm.model.WeiboModel;
import me.garvinor.zaber.mvvm.model.WeiboUserModel;
import me.garvinor.zaber.mvvm.view.listview.ProfileHeaderVIEW;

public class ProfileHeaderVM extends BaseViewModel<ProfileHeaderVIEW, WeiboModel> {
    public ProfileHeaderVM(Context context, ViewGroup container, UICallback uiCallback) {
        super(new ProfileHeaderVIEW(context, container), context, uiCallback);
    }

    @Override
    public void bind(int position, WeiboModel model, int scrollState, float scrollDeltaY) {
        // model.user is read without a check, so a model with no user throws here.
        WeiboUserModel userModel = model.user;
        bindProfile(userModel, scrollState);
    }

    private void bindProfile(WeiboUserModel userModel, int scrollState){
        Photo.loadScrollItemImg(getItemView().avatarImg, userModel.avatar_large, R.drawable.ic_default_profile, scrollState);
        getItemView().author.setText(userModel.screen_name);
        getItemView().location.setText(userModel.location);
        getItemView().signature.setText(userModel.description);
        getItemView().follower.setText(getAbstractCount(userModel.followers_count) + "粉丝");
        getItemView().following.setText(getAbstractCount(userModel.friends_count) + "关注");
    }

    /**
     * Below 10,000 the number is shown whole. Below 100,000 one truncated decimal is kept: 12345
     * gives 1 with remainder 2345, and 2345/1000 = 2, so the result is "1.2万". From 100,000 up the
     * decimal is dropped, so 123456 gives "12万". Negative counts fall into the first branch
     * unchanged.
     */
    private String getAbstractCount(long countNumber) {
        if(countNumber < 10000){
            return "" + countNumber;
        }else if(countNumber < 100000){
            long countDivide = countNumber/10000;
            long countExtra = countNumber%10000;
            return countDivide + "." + countExtra/1000 + "万";
        }else{
            long countDivide = countNumber/10000;
            return countDivide + "万";
        }
    }

    @Override
    public void idleReload() {
        Photo.reloadImg(getItemView().avatarImg);
    }
}

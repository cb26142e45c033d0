/*
 * Binds one switch to the LocalConfig high-quality-picture flag. The stored value sets the
 * switch's starting state, and every toggle writes straight back to preferences.
 */
package me.garvinor.zaber.ui.activity;

import android.os.Bundle;
import android.widget.CompoundButton;

import me.garvinor.common.ui.activity.BaseActivity;
import me.garvinor.zaber.R;
import me.garvinor.zaber.util.LocalConfig;

/**
 * One switch: load middle-size pictures in lists also off Wi-Fi.
 */
public class SettingActivity extends BaseActivity {

    @Override
    protected void afterInjected(Bundle savedInstanceState) {
        CompoundButton highQualityPic = (CompoundButton) findViewById(R.id.switch_setting_high_quality_pic);
        // This runs before the listener is attached, so restoring the stored state does not
        // trigger a write.
        highQualityPic.setChecked(LocalConfig.isHighQualityPic());
        highQualityPic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LocalConfig.setHighQualityPic(isChecked);
            }
        });
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_setting;
    }
}

/*
 * Favorites the model this action holds without any UI, by handing a background request to
 * SendService.
 */
package me.garvinor.zaber.data.action;

import android.content.Context;

import me.garvinor.zaber.R;
import me.garvinor.zaber.component.service.SendService;
import me.garvinor.zaber.data.BackgroundActionModel;

public class FavAction extends ABSAction {

    public FavAction(Context context) {
        super(context);
        setText(context.getString(R.string.action_fav));
        setIcon(R.drawable.ic_action_fav);
    }

    @Override
    public void action() {
        // The flag true marks a favorite; UnFavAction builds the same model with false for the id.
        BackgroundActionModel model = new BackgroundActionModel(getModel().id,true);
        getContext().startService(SendService.newIntent(model));
    }
}

/*
 * Removes the held model from favorites in the background by handing a request to SendService.
 */
package me.garvinor.zaber.data.action;

import android.content.Context;

import me.garvinor.zaber.R;
import me.garvinor.zaber.component.service.SendService;
import me.garvinor.zaber.data.BackgroundActionModel;

public class UnFavAction extends ABSAction {

    public UnFavAction(Context context) {
        super(context);
        setText(context.getString(R.string.action_unfav));
        setIcon(R.drawable.ic_action_unfav);
    }

    @Override
    public void action() {
        // The flag false marks an unfavorite; FavAction sends the same id with true.
        BackgroundActionModel model = new BackgroundActionModel(getModel().id,false);
        getContext().startService(SendService.newIntent(model));
    }
}

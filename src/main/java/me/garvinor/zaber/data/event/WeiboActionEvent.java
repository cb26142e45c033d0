/*
 * Event pairing a weibo model with the kind of action requested on it: comment, repost, fav or
 * unfav.
 */
package me.garvinor.zaber.data.event;

import me.garvinor.zaber.mvvm.model.WeiboModel;

public class WeiboActionEvent {

    public enum ActionType {
        COMMENT, REPOST, FAV, UNFAV
    }

    public WeiboModel model;
    public ActionType type;

    public WeiboActionEvent(WeiboModel model, ActionType type) {
        this.model = model;
        this.type = type;
    }
}

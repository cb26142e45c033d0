/*
 * Holds one background action and is Serializable, so it can travel in a service Intent extra;
 * each constructor fixes the action type and fills only the fields that type uses.
 */
package me.garvinor.zaber.data;

import java.io.Serializable;

import me.garvinor.zaber.io.http.requests.volley.VolleyRepostRequest;

public class BackgroundActionModel implements Serializable {

    /**
     * NEW_POST has no constructor here; the COMMENT and REPOST constructors both take two strings
     * and differ in the type of their third parameter.
     */
    public enum Type {
        REPOST, COMMENT, NEW_POST, FAV, UNFAV
    }

    public Type mActionType;

    // WeiboModel Param
    public String id;

    public String comment;

    public boolean commentOri;

    // Status Param
    public String status;

    public VolleyRepostRequest.RepostType type;

    public BackgroundActionModel(String id, String comment, boolean commentOri) {
        this.mActionType = Type.COMMENT;
        this.id = id;
        this.comment = comment;
        this.commentOri = commentOri;
    }

    public BackgroundActionModel(String id, String status, VolleyRepostRequest.RepostType type) {
        this.mActionType = Type.REPOST;
        this.id = id;
        this.status = status;
        this.type = type;
    }

    /**
     * true gives FAV and false gives UNFAV; the other fields keep their defaults.
     */
    public BackgroundActionModel(String id, boolean isFavorite) {
        this.mActionType = isFavorite ? Type.FAV : Type.UNFAV;
        this.id = id;
    }

}

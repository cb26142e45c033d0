/*
 * Serializable photo entry holding a full-size URL, an optional thumbnail URL and a type judged
 * from the URL.
 */
package me.garvinor.zaber.util;

import java.io.Serializable;

public class PhotoModel implements Serializable{
    public String detailUrl;
    public String thumbnailUrl;
    public Type mType;

    public PhotoModel(String detailUrl, String thumbnailUrl) {
        this.detailUrl = detailUrl;
        this.thumbnailUrl = thumbnailUrl;
        judgeType(detailUrl);
    }

    public PhotoModel(String detailUrl) {
        this.detailUrl = detailUrl;
        judgeType(detailUrl);
    }

    private void judgeType(String url){
        // Any URL containing .gif anywhere, even in a query string, counts as GIF; a null URL
        // throws a NullPointerException.
        if(url.contains(".gif")){
            mType = Type.GIF;
        }else{
            mType = Type.JPG;
        }
    }


    public enum Type{
        JPG,GIF
    }
}

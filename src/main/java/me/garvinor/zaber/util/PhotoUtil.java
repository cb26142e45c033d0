/*
 * Builds intents that open PhotoActivity with a serialized PhotoList under one extra key, and
 * reads that list back on the receiving side. The three builders differ only in how they fill the
 * list. getModelFromIntent returns null when the intent or the extra is absent.
 */
package me.garvinor.zaber.util;

import android.content.Context;
import android.content.Intent;

import java.util.List;

import me.garvinor.zaber.ui.activity.PhotoActivity;

public class PhotoUtil {
    private PhotoUtil(){

    }

    private static final String KEY_DATA = "key_data";

    public static Intent getViewPhotoIntent(Context context,String detailUrl,String thumbnailUrl){
        Intent jumpIntent = new Intent(context, PhotoActivity.class);
        PhotoList list = new PhotoList();
        list.list.add(new PhotoModel(detailUrl,thumbnailUrl));
        jumpIntent.putExtra(KEY_DATA,list);
        return jumpIntent;
    }

    public static Intent getViewPhotoIntent(Context context, List<String> detailUrlList,List<String> thumbnailUrlList,int startIndex){
        Intent jumpIntent = new Intent(context, PhotoActivity.class);
        PhotoList list = new PhotoList();
        // Thumbnails are paired with details by index, and extra thumbnails are ignored: three
        // details and two thumbnails give a third photo with no thumbnail. startIndex is stored as
        // given, without checking it against the list size.
        for (int i = 0; i < detailUrlList.size(); i++) {
            if(i < thumbnailUrlList.size()){
                list.list.add(new PhotoModel(detailUrlList.get(i),thumbnailUrlList.get(i)));
            }else{
                list.list.add(new PhotoModel(detailUrlList.get(i)));
            }
        }
        list.startIndex = startIndex;
        jumpIntent.putExtra(KEY_DATA,list);
        return jumpIntent;
    }

    public static Intent getViewPhotoIntent(Context context,String url){
        Intent jumpIntent = new Intent(context, PhotoActivity.class);
        PhotoList list = new PhotoList();
        list.list.add(new PhotoModel(url));
        jumpIntent.putExtra(KEY_DATA,list);
        return jumpIntent;
    }

    public static PhotoList getModelFromIntent(Intent intent){
        PhotoList list = null;
        if(intent != null && intent.getSerializableExtra(KEY_DATA) != null){
            list = (PhotoList)intent.getSerializableExtra(KEY_DATA);
        }
        return list;
    }
}

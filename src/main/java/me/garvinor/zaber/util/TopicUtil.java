/*
 * Packs a topic string into an intent for TopicActivity and reads it back from the same extra key.
 * The reader returns null when the intent or the extra is missing.
 */
package me.garvinor.zaber.util;

import android.content.Context;
import android.content.Intent;

import me.garvinor.zaber.ui.activity.TopicActivity;

public class TopicUtil {

    private TopicUtil(){

    }

    private static final String KEY_DATA = "key_topic";

    public static Intent getTopicIntent(Context context, String topic){
        Intent jumpIntent = new Intent(context, TopicActivity.class);
        jumpIntent.putExtra(KEY_DATA,topic);
        return jumpIntent;
    }

    public static String getTopicFromIntent(Intent intent){
        String topic= null;
        if(intent != null && intent.getStringExtra(KEY_DATA) != null){
            topic = intent.getStringExtra(KEY_DATA);
        }
        return topic;
    }
}

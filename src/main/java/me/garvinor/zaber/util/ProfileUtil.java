/*
 * Packs a username into an intent for ProfileActivity and reads it back from the same extra key.
 * The reader returns null when the intent or the extra is missing.
 */
package me.garvinor.zaber.util;

import android.content.Context;
import android.content.Intent;

import me.garvinor.zaber.ui.activity.ProfileActivity;

public class ProfileUtil {

    private static final String KEY_DATA = "key_profile";

    private ProfileUtil(){

    }

    public static Intent getProfileIntent(Context context, String username){
        Intent jumpIntent = new Intent(context, ProfileActivity.class);
        jumpIntent.putExtra(KEY_DATA,username);
        return jumpIntent;
    }

    public static String getUsernameFromIntent(Intent intent){
        String name = null;
        if(intent != null && intent.getStringExtra(KEY_DATA) != null){
            name = intent.getStringExtra(KEY_DATA);
        }
        return name;
    }
}

/*
 * Keeps the list of signed-in users in memory and writes it back as a JSON string through
 * LocalConfig after every change. The constructor reads that string once, and the shared instance
 * is created on the first getInstance call, so later changes made elsewhere to the stored string
 * are not reloaded.
 */
package me.garvinor.zaber.data.account;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import me.garvinor.zaber.mvvm.model.UserModel;
import me.garvinor.zaber.util.LocalConfig;

public class AccountManager {

    private static AccountManager instance;

    private List<UserModel> userModelList;

    private Gson mGson = new Gson();

    public static AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    public AccountManager() {
        String accountString = LocalConfig.getUserAccountString();
        if (!TextUtils.isEmpty(accountString)) {
            userModelList = mGson.fromJson(accountString,
                    new TypeToken<List<UserModel>>(){}.getType());
        } else {
            userModelList = new ArrayList<>();
        }
    }

    /**
     * 默认使用第一个
     *
     * @return userModel
     */
    public UserModel getUser() {
        // An empty list gives null, so callers must check before using the result.
        return userModelList.size() > 0 ? userModelList.get(0) : null;
    }

    /**
     * Matches by uid with TextUtils.equals, so two null uids also match. Every match gets the new
     * expiry, remind time and token and keeps its other fields; with no match the whole user is
     * appended.
     */
    public void updateUser(UserModel user) {
        boolean exists = false;
        for (UserModel model : userModelList) {
            if (TextUtils.equals(user.uid, model.uid)) {
                exists = true;
                model.expires_in = user.expires_in;
                model.remind_in = user.remind_in;
                model.token = user.token;
            }
        }
        if (!exists) {
            // addUser saves on its own, so this path writes the list twice.
            addUser(user);
        }
        saveAccountData();
    }

    public void addUser(UserModel model) {
        userModelList.add(model);
        saveAccountData();
    }

    /**
     * An index outside 0..size-1 removes nothing, yet the list is still saved.
     */
    public void removeUser(int index) {
        if (userModelList.size() > index && index >= 0) {
            userModelList.remove(index);
        }
        saveAccountData();
    }

    private void saveAccountData() {
        LocalConfig.putUserAccountString(mGson.toJson(userModelList));
    }

}

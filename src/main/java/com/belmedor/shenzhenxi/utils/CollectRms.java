/*
 * Wraps a single private SharedPreferences file, named by `record`, for reading and writing
 * strings, booleans, and SignInfo and UserInfo objects stored as Gson JSON. Each method fetches
 * the preferences again from the held Context, so every CollectRms instance sees the same data.
 * Writes use commit, which finishes before it returns; the boolean-returning save methods pass
 * back its success flag.
 */
package com.belmedor.shenzhenxi.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.belmedor.shenzhenxi.info.SignInfo;
import com.belmedor.shenzhenxi.info.UserInfo;

import java.io.Serializable;

public class CollectRms implements Serializable {
    public static final long serialVersionUID = 1L;
    private Context context;
    /**
     * This is the preferences file name shared by all instances. Changing it would leave
     * previously saved values unreachable.
     */
    private String record = "shenzhenxing";

    public CollectRms(Context context) {
        this.context = context;
    }

    public String loadData(String key) {
        SharedPreferences settings = context.getSharedPreferences(record, Context.MODE_PRIVATE);
        // Returns null when the key has never been stored.
        return settings.getString(key, null);
    }

    public boolean saveData(String key, String value) {
        SharedPreferences settings = context.getSharedPreferences(record, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Because an editor applies removals before puts on commit, removing and then putting the
        // same key simply leaves the new value.
        editor.remove(key);
        editor.putString(key, value);
        // Returns false when the write to storage fails.
        return editor.commit();
    }

    public void removeData(String key) {
        SharedPreferences data = context.getSharedPreferences(record, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = data.edit();
        editor.remove(key);
        editor.commit();
    }

    public boolean loadConfigData(String key, Boolean defVal) {
        SharedPreferences settings = context.getSharedPreferences(record, Context.MODE_PRIVATE);
        return settings.getBoolean(key, defVal);
    }

    public void saveConfigData(String key, Boolean value) {
        SharedPreferences data = context.getSharedPreferences(record, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = data.edit();
        editor.remove(key);
        editor.putBoolean(key, value);
        editor.commit();
    }


    public void clearData() {
        SharedPreferences data = context.getSharedPreferences(record, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = data.edit();
        // Removes every key in this file, including the user, the sign info and the uid.
        editor.clear();
        editor.commit();
    }

    public boolean saveSignInfo(SignInfo signInfo) {
        String signInfoJson = new Gson().toJson(signInfo);
        SharedPreferences data = context.getSharedPreferences(record, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = data.edit();
        editor.remove(Constants.SIGNINFO);
        editor.putString(Constants.SIGNINFO, signInfoJson);
        return editor.commit();
    }

    public SignInfo getSignInfo() {
        // Gson returns null for a null string, so a missing entry becomes an empty SignInfo.
        // Callers therefore never receive null.
        SignInfo data = new Gson().fromJson(loadData(Constants.SIGNINFO), SignInfo.class);
        if (data == null) {
            data = new SignInfo();
        }
        return data;
    }
    public boolean saveUserInfo(UserInfo userInfo) {
        String userInfoJson = new Gson().toJson(userInfo);
        SharedPreferences data = context.getSharedPreferences(record, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = data.edit();
        editor.remove(Constants.USER);
        editor.putString(Constants.USER, userInfoJson);
        return editor.commit();
    }

    /**
     * Works like getSignInfo, but for the JSON stored under Constants.USER. It returns an empty
     * UserInfo when nothing is saved.
     */
    public UserInfo getUserInfo() {
        UserInfo data = new Gson().fromJson(loadData(Constants.USER), UserInfo.class);
        if (data == null) {
            data = new UserInfo();
        }
        return data;
    }
}

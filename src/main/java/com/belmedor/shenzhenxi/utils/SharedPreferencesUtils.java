/*
 * Saves and reads single values in one private preferences file named by FILE_NAME. The typed put
 * or get call is picked from the runtime simple class name of the value or default. A value
 * written with setParam must be read back with a default of the same type. clearData empties the
 * whole file and remove drops one key; every write commits synchronously.
 */
package com.belmedor.shenzhenxi.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences工具类
 */
public class SharedPreferencesUtils {

    private static final String FILE_NAME = "share_date";

    /**
     * 保存数据
     *
     * @param context
     * @param key
     * @param object
     */
    public static void setParam(Context context, String key, Object object) {

        // A null object throws NullPointerException here. Any other type, such as Double, matches
        // no branch, so the commit saves nothing.
        String type = object.getClass().getSimpleName(); // 获取值的类型名
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sp.edit();
        if (type.equals("String")) {
            editor.putString(key, (String) object);
        } else if (type.equals("Integer")) {
            editor.putInt(key, (Integer) object);
        } else if (type.equals("Boolean")) {
            editor.putBoolean(key, (Boolean) object);
        } else if (type.equals("Float")) {
            editor.putFloat(key, (Float) object);
        } else if (type.equals("Long")) {
            editor.putLong(key, (Long) object);
        }
        // commit writes synchronously on the calling thread, and its boolean result is ignored.
        editor.commit();
    }

    /**
     * 获得缓存的数据
     *
     * @param context
     * @param key
     * @param defaule
     * @return
     */
    public static Object getParam(Context context, String key, Object defaule) {
        // The default picks the getter, so getParam(ctx, "count", 0) returns an Integer. A null
        // default throws, and an unsupported type returns null. If the stored value has a
        // different type, the SharedPreferences getter throws ClassCastException.
        String type = defaule.getClass().getSimpleName();
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);

        if (type.equals("String")) {
            return sp.getString(key, (String) defaule);
        } else if (type.equals("Integer")) {
            return sp.getInt(key, (Integer) defaule);
        } else if (type.equals("Boolean")) {
            return sp.getBoolean(key, (Boolean) defaule);
        } else if (type.equals("Float")) {
            return sp.getFloat(key, (Float) defaule);
        } else if (type.equals("Long")) {
            return sp.getLong(key, (Long) defaule);
        }
        return null;
    }

    /**
     * 清除所有数据
     *
     * @param context
     */
    public static void clearData(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        // Removes every key in this file, including keys saved by other callers.
        sp.edit().clear().commit();
    }
    
    /**
     * 清除单个数据
     * @param context
     * @param key
     */
    public static void remove(Context context ,String key){
    	 SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                 Context.MODE_PRIVATE);
    	 sp.edit().remove(key).commit();
    }

}

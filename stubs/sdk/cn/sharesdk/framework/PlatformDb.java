// Stand-in for the ShareSDK store of a platform's authorised user.
package cn.sharesdk.framework;

import java.util.HashMap;

import org.json.JSONObject;

public class PlatformDb {

    /**
     * Kept only in memory here, whereas ShareSDK persists it.
     */
    private final HashMap<String, Object> data = new HashMap<>();

    void authorize(HashMap<String, Object> user) {
        data.clear();
        data.putAll(user);
    }

    boolean isValid() {
        return !data.isEmpty();
    }

    public void removeAccount() {
        data.clear();
    }

    public String exportData() {
        return new JSONObject(data).toString();
    }
}

// Stand-in for the ShareSDK entry point: hands out platforms; no client app is installed unless a test installs one.
package cn.sharesdk.framework;

import java.util.HashMap;

public class ShareSDK {

    private static final HashMap<String, Platform> platforms = new HashMap<>();
    private static final HashMap<String, HashMap<String, Object>> clients = new HashMap<>();

    public static Platform getPlatform(String name) {
        Platform platform = platforms.get(name);
        if (platform == null) {
            platform = new Platform(name);
            platforms.put(name, platform);
        }
        return platform;
    }

    /** For tests: installs the platform's client app, signed in as this user (gender "0" male, "1" female). */
    public static void installClient(String platformName, String userId, String nickname, String icon, String gender) {
        HashMap<String, Object> user = new HashMap<>();
        user.put("userID", userId);
        user.put("nickname", nickname);
        user.put("icon", icon);
        user.put("gender", gender);
        clients.put(platformName, user);
    }

    /** For tests: removes every installed client app and authorisation. */
    public static void uninstallClients() {
        clients.clear();
        platforms.clear();
    }

    static HashMap<String, Object> clientUser(String name) {
        return clients.get(name);
    }
}

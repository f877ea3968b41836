// Stand-in for a ShareSDK sign-in platform: signs in only through a client app that a test installed.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {

    public static final int ACTION_USER_INFOR = 8;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void removeAccount(boolean removeCookie) {
        db.removeAccount();
    }

    public void SSOSetting(boolean disable) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public boolean isClientValid() {
        return ShareSDK.clientUser(name) != null;
    }

    public boolean isAuthValid() {
        return db.isValid();
    }

    /**
     * ShareSDK's showUser authorises through the client app or a web page; this stub only reads a
     * test-installed client, erroring without one.
     */
    public void showUser(String account) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                HashMap<String, Object> user = ShareSDK.clientUser(name);
                if (listener == null) {
                    return;
                }
                if (user == null) {
                    listener.onError(Platform.this, ACTION_USER_INFOR, new Throwable("no " + name + " client installed"));
                } else {
                    db.authorize(user);
                    listener.onComplete(Platform.this, ACTION_USER_INFOR, new HashMap<>(user));
                }
            }
        });
    }
}

// Stand-in for the RongCloud IM kit: connects any non-empty token and opens the app's conversation screen for customer service.
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.CSCustomServiceInfo;

public class RongIM {

    private static final RongIM INSTANCE = new RongIM();

    public static void init(Context context, String appKey) {
    }

    public static RongIM getInstance() {
        return INSTANCE;
    }

    public static RongIM connect(final String token, final RongIMClient.ConnectCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(token)) {
                    callback.onTokenIncorrect();
                } else {
                    // The token is opaque here, so it stands for the user id it was issued to.
                    callback.onSuccess(token);
                }
            }
        });
        return INSTANCE;
    }

    public void startCustomerServiceChat(Context context, String customerServiceId, String title, CSCustomServiceInfo info) {
        Intent intent = new Intent();
        intent.setClassName(context, "com.belmedor.shenzhenxi.activity.RYConversationActivity");
        context.startActivity(intent);
    }
}

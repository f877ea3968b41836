/*
 * Handles JPush broadcasts by branching on the intent action. Registration IDs, custom messages,
 * rich-push callbacks and connection changes are only logged. A received notification is saved as
 * a Message row through AppContext.finalDb, stamped with the stored user id and the current time,
 * and then a "MESSAGE_RECEIVED_ACTION" broadcast is sent. A tapped notification opens
 * MessageActivity and passes along all push extras. printBundle builds the log line that every
 * broadcast writes first.
 */
package com.belmedor.shenzhenxi.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.belmedor.shenzhenxi.AppContext;
import com.belmedor.shenzhenxi.activity.MessageActivity;
import com.belmedor.shenzhenxi.info.Message;
import com.belmedor.shenzhenxi.utils.CollectRms;
import com.belmedor.shenzhenxi.utils.Constants;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.xutils.ex.DbException;

public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知" + bundle.getString(JPushInterface.EXTRA_ALERT));

            // The notification id is stored as an int, so it must be read with getInt; getString
            // would return null.
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID));

            Message message = new Message();
            // The user id is read from the shared preferences file through CollectRms, so it is
            // null when no Constants.UID value has been saved.
            message.setUid(new CollectRms(context).loadData(Constants.UID));
            message.setMessage(bundle.getString(JPushInterface.EXTRA_ALERT));
            // This pattern gives a 24-hour local timestamp with seconds, such as 09:05:07 rather
            // than 9:5:7.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            message.setDate(simpleDateFormat.format(new Date()));
            try {
                // A failed save is only printed. The broadcast below is still sent either way.
                AppContext.finalDb.save(message);
            } catch (DbException e) {
                e.printStackTrace();
            }

            // This is sent after the save attempt. Receivers must register for exactly this action
            // string to be told that a new message arrived.
            context.sendBroadcast(new Intent("MESSAGE_RECEIVED_ACTION"));
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
            Intent i = new Intent(context, MessageActivity.class);
            i.putExtras(bundle);
            // NEW_TASK is required because a receiver's context is not an Activity. CLEAR_TOP
            // reuses a MessageActivity already in the task and removes the activities above it.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(i);
        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            // When the extra is absent, this reads as disconnected (false).
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
        } else {
            Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        // Two keys hold non-string values and are read with their own typed getters. Every other
        // key is read as a string, which yields null for any non-string value.
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }
}

/*
 * Downloads an APK from the "apkUrl" intent extra through HttpsUtil, then hands it to the system
 * package installer. Download callbacks only post messages to `handler`, and all notification work
 * happens in handleMessage. The order matters: SHOW_NOTIFICATION builds `notification`,
 * `contentView` and `notificationManager`, which the UPDATE_PERCENT, DOWN_OK and DOWN_ERROR
 * branches then reuse. A success or failure ends with stopSelf, which leads to onDestroy. The
 * static isStart flag, set in onStartCommand and cleared in onDestroy, lets stop() skip
 * stopService when no download is running.
 */
package com.belmedor.shenzhenxi.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.widget.RemoteViews;

import com.belmedor.shenzhenxi.R;
import com.belmedor.shenzhenxi.utils.xutil3.HttpsUtil;

import org.xutils.common.Callback;

import java.io.File;

@SuppressLint("NewApi")
public class UpdateService extends Service {
    private Notification notification;
    private Notification.Builder builder;
    private RemoteViews contentView;
    private NotificationManager notificationManager;
    private PendingIntent pendingIntent;
    private String down_url;
    /**
     * One layout resource id serves as both the notification id and, as a string, the channel id.
     * Every update therefore replaces the same notification.
     */
    int notificationid = R.layout.notification_item;
    private final static int DOWN_OK = 1;
    private final static int DOWN_ERROR = 0;
    private final static int UPDATE_PERCENT = 2;
    private final static int SHOW_NOTIFICATION = 3;
    /**
     * This is static so the static stop() can read it without holding a service instance.
     */
    private static boolean isStart = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isStart = false;
    }

    /**
     * Does nothing when isStart is false, so it can be called even when no download is running.
     */
    public static void stop(Context context) {
        if (isStart) {
            Intent i = new Intent(context, UpdateService.class);
            context.stopService(i);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        isStart = true;
        down_url = intent.getStringExtra("apkUrl");
        HttpsUtil.getSington(this).downLoadApp(down_url, new Callback.ProgressCallback<File>() {
            // This initial Message is never sent. Each callback replaces it with a fresh one from
            // handler.obtainMessage.
            Message msg = new Message();

            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {
                msg = handler.obtainMessage();
                msg.what = SHOW_NOTIFICATION;
                handler.sendMessage(msg);
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // The multiplication is done in long before the cast. For example, current 512 and
                // total 2048 give 51200 / 2048 = 25.
                int progress = (int) (current * 100 / total);
                msg = handler.obtainMessage();
                msg.what = UPDATE_PERCENT;
                msg.obj = progress;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(File result) {
                msg = handler.obtainMessage();
                msg.what = DOWN_OK;
                // The downloaded file travels in msg.obj, and the DOWN_OK branch casts it back to
                // File.
                msg.obj = result;
                handler.sendMessage(msg);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                msg = handler.obtainMessage();
                msg.what = DOWN_ERROR;
                handler.sendMessage(msg);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {

            }
        });

        // Restarted after the system killed it, the service gets its intent (and so "apkUrl") again,
        // not the null intent of the default sticky mode.
        return START_REDELIVER_INTENT;
    }

    /**
     * On Android N and later, the file is shared through a content URI from FileProvider with
     * authority packageName + ".provider", plus URI grant flags. Earlier versions use a plain file
     * URI. The authority must match the one the provider is registered under, or getUriForFile
     * throws.
     */
    private void installApk(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri contentUri = FileProvider.getUriForFile(UpdateService.this, getPackageName() + ".provider", file);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        // NEW_TASK is needed because the installer is started from a Service rather than an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the service. The
     * notification updates below therefore run there rather than on the download's callback
     * thread.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int tempProgress;
            switch (msg.what) {
                case UPDATE_PERCENT:
                    // The progress was boxed as an Integer by onLoading and is unboxed here.
                    tempProgress = (int) msg.obj;
                    if (tempProgress == 100) {
                        // This assignment replaces FLAG_ONGOING_EVENT with FLAG_AUTO_CANCEL, so
                        // the finished notification becomes dismissible.
                        notification.flags = Notification.FLAG_AUTO_CANCEL;
                        contentView.setTextViewText(R.id.notificationTitle, getString(R.string.app_name) + getString(R.string.down_sucess));
                    }
                    contentView.setTextViewText(R.id.notificationPercent, tempProgress + "%");
                    contentView.setProgressBar(R.id.notificationProgress, 100, tempProgress, false);
                    // The updated RemoteViews is set again before notify, so the system redraws
                    // the title, percent and bar.
                    notification.contentView = contentView;
                    notificationManager.notify(notificationid, notification);

                    break;
                case SHOW_NOTIFICATION:
                    try {
                        createNotification();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case DOWN_OK:
                    File file = (File) msg.obj;
                    Uri uri = Uri.fromFile(file);
                    installApk(file);
                    // The service stops as soon as the installer activity is launched, which
                    // clears isStart in onDestroy.
                    stopSelf();
                    break;
                case DOWN_ERROR:
                    // No notification yet when the download failed before it started (no network).
                    if (notification != null) {
                        notification.flags = Notification.FLAG_AUTO_CANCEL;
                        contentView.setTextViewText(R.id.notificationTitle, getString(R.string.app_name) + getString(R.string.down_fail));
                        notificationManager.notify(notificationid, notification);
                    }
                    // The service stops after a failure too, whether or not a notification had
                    // been shown.
                    stopSelf();
                    break;
            }
        }
    };


    /**
     * Builds the progress notification once per download. It fills the notificationManager,
     * builder, notification and contentView fields that the handler's later branches reuse.
     */
    @SuppressLint("NewApi")
    public void createNotification() {
        // 创建一个NotificationManager的引用
        notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android O and later, a channel is required. Creating it again with the same id on
            // later downloads keeps the existing channel.
            NotificationChannel notificationChannel = new NotificationChannel(notificationid + "", "updateApp", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(notificationChannel);
            builder = new Notification.Builder(this, notificationid + "");
        } else {
            builder = new Notification.Builder(this);
        }
        builder.setSmallIcon(R.mipmap.notification_icon);
        builder.setWhen(System.currentTimeMillis());
        builder.setContentTitle(getString(R.string.app_name) + getString(R.string.is_downing));
        builder.setContentText(getString(R.string.content));
        builder.setTicker(getString(R.string.state_msg));
        builder.setOngoing(true);

        notification = builder.build();
        // The flags are assigned outright, so FLAG_ONGOING_EVENT is the only flag set until the
        // handler changes it.
        notification.flags = Notification.FLAG_ONGOING_EVENT;

        //设置remoteViews里的各种控件的样式
        contentView = new RemoteViews(UpdateService.this.getPackageName(),
                R.layout.notification_item);

        //设置titleText
        contentView.setTextViewText(R.id.notificationTitle,
                getString(R.string.app_name) + getString(R.string.is_downing));
        contentView.setTextViewText(R.id.notificationPercent, "0%");
        // The bar runs from 0 to 100, the same scale as the percent computed in onLoading.
        contentView.setProgressBar(R.id.notificationProgress, 100, 0, false);

        //则我们最后要设置进notification对象里面，这样初始化就完成了
        notification.contentView = contentView;
        //最后，用notificationManager来发动上面的notification就行了
        notificationManager.notify(notificationid, notification);

    }


}

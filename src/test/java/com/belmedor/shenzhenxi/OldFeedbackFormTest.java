/*
 * Drives the old feedback form through its screens under Robolectric, answering the camera and
 * crop intents by hand instead of running those apps. Before each test a directory stands in as
 * the mounted SD card, and after each test it is emptied and deleted. The first test fills every
 * field, attaches a photo, submits, and compares the stored feedback record and the uploaded photo
 * bytes on the server. The second test deletes the card while the photo is being cropped and
 * expects a save-failure toast.
 */
package com.belmedor.shenzhenxi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.provider.MediaStore;

import com.belmedor.shenzhenxi.activity.FeedBackActivity;
import com.belmedor.shenzhenxi.activity.MainActivity;
import com.belmedor.shenzhenxi.activity.UserActivity;
import com.belmedor.shenzhenxi.info.UserInfo;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

public class OldFeedbackFormTest extends CommunityTestCase {
    /** The form keeps its photo under "mnt/sdcard/", relative to the working directory ("/" on a device, here the project's). */
    private final File sdcard = new File("mnt/sdcard");

    @Before
    public void mountSdCard() {
        // Robolectric reports external storage as mounted, so the form treats the directory as a
        // usable card.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        sdcard.mkdirs();
        mediaStore();
    }

    @After
    public void removeSdCard() {
        // A test may already have removed the card while cropping, so a missing directory gives an
        // empty array here; `listFiles()` would return null.
        for (File file : sdcard.exists() ? sdcard.listFiles() : new File[0]) {
            file.delete();
        }
        sdcard.delete();
        // This removes the now-empty "mnt" parent as well; `File.delete` only returns false when a
        // directory still holds files.
        sdcard.getParentFile().delete();
    }

    @Test
    public void feedbackWithACameraPhotoIsStored() throws Exception {
        UserInfo user = loggedInUser("王芳");
        FeedBackActivity form = openForm();

        type(form, R.id.et_content, "车厢里空调太冷");
        pickLine(form, R.id.et_line, "K113");
        pickDate(form, R.id.txt_time, 2025, 6, 1, 7, 45);
        form.findViewById(R.id.txt_type).performClick();
        chooseInDropDown("电话回复");
        // Nothing happens while cropping, so the cropped picture can be saved normally.
        File photo = takePhoto(form, () -> {});
        waitUntil("the upload", () -> "图片上传成功".equals(toast()));
        // The line field shows the picked number with 路 appended, and the stored record keeps both
        // forms, lineNo without the suffix and line with it.
        assertEquals("K113路", text(form, R.id.et_line));
        form.findViewById(R.id.btn_submit).performClick();

        waitUntil("the answer", form::isFinishing);
        assertEquals("提交成功", toast());
        JsonObject stored = stored(server().community.feedbacks, user.getId()).get(0);
        assertEquals("车厢里空调太冷", stored.get("message").getAsString());
        assertEquals("K113", stored.get("lineNo").getAsString());
        assertEquals("K113路", stored.get("line").getAsString());
        // `pickDate` with month 6 arrives as "06", so the month argument is the calendar month,
        // not zero-based.
        assertEquals("2025-06-01 07:45", stored.get("timeQuantum").getAsString());
        assertEquals("电话回复", stored.get("replayType").getAsString());
        assertEquals("王芳", stored.get("name").getAsString());
        // The upload is compared with the camera's file at the crop input path, not with the
        // scaled bitmap returned as crop data.
        assertArrayEquals(bytes(photo), download(stored.get("photos").getAsString()));
    }

    @Test
    public void aCroppedPhotoThatCannotBeSavedIsReported() throws Exception {
        loggedInUser("王芳");
        FeedBackActivity form = openForm();
        takePhoto(form, this::removeSdCard); // the card is taken out while the photo is cropped
        // The crop result arrives after the card is gone, so the form cannot write the cropped
        // picture and shows this toast instead.
        assertEquals("图片保存失败", toast());
    }

    /** The old feedback form, opened from the user centre's 意见反馈. */
    private FeedBackActivity openForm() {
        MainActivity main = openMainScreen();
        main.findViewById(R.id.btn_user).performClick();
        UserActivity centre = startedActivity(main, UserActivity.class);
        centre.findViewById(R.id.tv_feedback).performClick();
        return startedActivity(centre, FeedBackActivity.class);
    }

    /**
     * Takes a photo with the camera, which writes it where the form asks; the cropper answers with the cropped picture
     * (meanwhile the given happens).
     */
    private File takePhoto(Activity form, Runnable whileCropping) throws Exception {
        // Tapping the picture opens a dialog, and its 拍照上传 choice fires the capture intent.
        form.findViewById(R.id.img_pic).performClick();
        chooseInDialog("拍照上传");
        // `getNextStartedActivity` takes the intent off the queue, so the later call sees the crop
        // intent and not this one.
        Intent camera = shadowOf(form).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        paused(form);
        // `EXTRA_OUTPUT` is a content URI; querying its DATA column yields the file path the
        // camera is meant to fill.
        try (Cursor output = context.getContentResolver().query(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT),
                new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            output.moveToFirst();
            // A blank 480x640 JPEG written with ImageIO plays the part of the camera's photo.
            ImageIO.write(new BufferedImage(480, 640, BufferedImage.TYPE_INT_RGB), "jpg", new File(output.getString(0)));
        }
        // No data intent comes back, so the form has to read the photo from the file it named.
        resumedWith(form, camera, Activity.RESULT_OK, null);

        Intent crop = shadowOf(form).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        paused(form);
        File shot = new File(crop.getData().getPath());
        Bitmap picture = BitmapFactory.decodeFile(shot.getPath());
        // The picture is scaled to the outputX and outputY the form asked for; if either extra is
        // missing, the default 0 makes `createScaledBitmap` throw.
        Bitmap cropped = Bitmap.createScaledBitmap(picture, crop.getIntExtra("outputX", 0), crop.getIntExtra("outputY", 0), true);
        // This runs before the result is delivered, so whatever it changes is already in place
        // when the form handles the cropped bitmap.
        whileCropping.run();
        resumedWith(form, crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        return shot;
    }
}

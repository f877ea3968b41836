/*
 * Follows a photo picked into the suggest form through upload, preview and submit. The stored
 * feedback's photos value is downloaded and must match the file byte for byte. The second test
 * overwrites the photo file with a 1000 by 800 picture of random pixels, so the server refuses the
 * upload and the form shows its error.
 */
package com.belmedor.shenzhenxi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.belmedor.shenzhenxi.activity.FeedBacknewHomeActivity;
import com.belmedor.shenzhenxi.activity.FeedBacknewSuggestActivity;
import com.belmedor.shenzhenxi.info.UserInfo;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Random;

import javax.imageio.ImageIO;

public class FeedbackPhotoTest extends CommunityTestCase {

    @Test
    public void pickedPhotoIsPreviewedUploadedAndLinkedToTheFeedback() throws Exception {
        UserInfo user = loggedInUser("韩梅梅");
        File photo = devicePhoto("bus-stop.png");
        FeedBacknewHomeActivity hub = openFeedbackHub();
        hub.findViewById(R.id.layout_suggest).performClick();
        FeedBacknewSuggestActivity form = delivered(hub, FeedBacknewSuggestActivity.class);

        pickPhoto(form, R.id.img_pic, photo);
        waitUntil("the upload", () -> "上传成功".equals(toast()));
        ImageView preview = form.findViewById(R.id.img_pic);
        assertEquals(View.VISIBLE, preview.getVisibility());
        // The preview must hold a bitmap of exactly 64 by 48 pixels. The size is read inside the
        // wait rather than once after the upload toast.
        waitUntil("the preview", () -> preview.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) preview.getDrawable()).getBitmap().getWidth() == 64
                && ((BitmapDrawable) preview.getDrawable()).getBitmap().getHeight() == 48);

        type(form, R.id.et_title, "站台加装雨棚");
        type(form, R.id.et_content, "下雨天候车没有地方躲雨");
        form.findViewById(R.id.btn_submit).performClick();
        waitUntil("the answer", () -> "提交成功".equals(toast()));
        JsonObject stored = stored(server().community.feedbacks, user.getId()).get(0);
        assertEquals("02", stored.get("categories").getAsString());
        assertEquals("站台加装雨棚", stored.get("title").getAsString());
        // Only the presence of the nonce field is checked, not its value.
        assertTrue(stored.has("nonce"));
        assertArrayEquals(bytes(photo), download(stored.get("photos").getAsString()));
    }

    @Test
    public void aPhotoTheServerRefusesIsReported() throws Exception {
        loggedInUser("韩梅梅");
        File photo = devicePhoto("crowded-platform.png");
        BufferedImage picture = new BufferedImage(1000, 800, BufferedImage.TYPE_INT_RGB);
        // The fixed seed 7 makes the pixels, and so the file size, the same on each run. 1000 ×
        // 800 pixels at three bytes each is 2,400,000 bytes of data that hardly compresses.
        Random grain = new Random(7);
        for (int x = 0; x < picture.getWidth(); x++) {
            for (int y = 0; y < picture.getHeight(); y++) {
                picture.setRGB(x, y, grain.nextInt());
            }
        }
        ImageIO.write(picture, "png", photo); // a detailed picture, over the server's 2 MB upload limit
        FeedBacknewHomeActivity hub = openFeedbackHub();
        hub.findViewById(R.id.layout_suggest).performClick();
        FeedBacknewSuggestActivity form = delivered(hub, FeedBacknewSuggestActivity.class);

        pickPhoto(form, R.id.img_pic, photo);
        // The refusal shows as the HTTP reason phrase after the 请求异常: prefix.
        waitUntil("the refusal", () -> "请求异常:Request Entity Too Large".equals(toast()));
    }
}

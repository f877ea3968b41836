/*
 * Binds remote images into ImageViews through the xUtils3 image loader. Each overload builds its
 * own ImageOptions (scale type, rounded corners, circle or callback) and passes it to
 * x.image().bind. All overloads except the callback one show default_ptr_drawable while the image
 * loads and when it fails. The class holds no state.
 */
package com.belmedor.shenzhenxi.utils.xutil3;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.belmedor.shenzhenxi.R;

import org.xutils.common.Callback;
import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class ImgLoadUtils {

    public ImgLoadUtils() {
    }


    /**
     * Stretches the image to fill the view with FIT_XY, ignoring its aspect ratio.
     */
    public static void display(ImageView iv, String url) {

        ImageOptions imageOptions = new ImageOptions.Builder()
                .setIgnoreGif(false)
                .setImageScaleType(ImageView.ScaleType.FIT_XY)
                .setFailureDrawableId(R.drawable.default_ptr_drawable)
                .setLoadingDrawableId(R.drawable.default_ptr_drawable)
                .build();
        x.image().bind(iv, url, imageOptions);
    }


    public static void display(ImageView iv, String url, ImageView.ScaleType type) {

        ImageOptions imageOptions = new ImageOptions.Builder()
                .setIgnoreGif(false)
                .setImageScaleType(type)
                .setFailureDrawableId(R.drawable.default_ptr_drawable)
                .setLoadingDrawableId(R.drawable.default_ptr_drawable)
                .build();
        x.image().bind(iv, url, imageOptions);
    }


    /**
     * roundAngle is in dp and converted to pixels; for example, 8 dp on a density-2.0 screen gives
     * a 16 px corner radius. The image is center-cropped first.
     */
    public static void display(ImageView iv, String url, int roundAngle) {

        ImageOptions imageOptions = new ImageOptions.Builder()
                .setRadius(DensityUtil.dip2px(roundAngle))
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setIgnoreGif(false)
                .setCrop(true)
                .setFailureDrawableId(R.drawable.default_ptr_drawable)
                .setLoadingDrawableId(R.drawable.default_ptr_drawable)
                .build();
        x.image().bind(iv, url, imageOptions);
    }


    /**
     * Passing false gives a plain center-cropped image. GIF handling is not set here, so the
     * library default applies.
     */
    public static void display(ImageView iv, String url, boolean isCircular) {

        ImageOptions imageOptions = new ImageOptions.Builder()
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setCircular(isCircular)
                .setCrop(true)
                .setFailureDrawableId(R.drawable.default_ptr_drawable)
                .setLoadingDrawableId(R.drawable.default_ptr_drawable)
                .build();
        x.image().bind(iv, url, imageOptions);

    }


    /**
     * Sets no placeholders; the callback receives the loaded Drawable or the error and decides
     * what to show.
     */
    public static void display(ImageView iv, String url, Callback.CommonCallback<Drawable> progressCallback) {
        ImageOptions imageOptions = new ImageOptions.Builder()
                .setIgnoreGif(false)
                .setImageScaleType(ImageView.ScaleType.FIT_XY)
                .build();
        x.image().bind(iv, url, imageOptions, progressCallback);

    }
}

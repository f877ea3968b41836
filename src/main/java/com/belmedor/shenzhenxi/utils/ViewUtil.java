package com.belmedor.shenzhenxi.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;

public class ViewUtil {

    /**
     * Map marker icon: the drawable with the text under it.
     */
    public static BitmapDescriptor getBitmapFromView(String text, Context context, int drawableRes) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(12);
        view.setCompoundDrawablesWithIntrinsicBounds(0, drawableRes, 0, 0);
        view.setText(text);
        return getBitmapFromView(view);
    }

    public static BitmapDescriptor getBitmapFromView(View view) {
        return BitmapDescriptorFactory.fromView(view);
    }

    /**
     * Bus icon for a station row. The drawable already shows the bus's load class.
     */
    public static View getBusView(int fullRate, Context context, int drawableRes) {
        ImageView view = new ImageView(context);
        view.setImageResource(drawableRes);
        return view;
    }
}

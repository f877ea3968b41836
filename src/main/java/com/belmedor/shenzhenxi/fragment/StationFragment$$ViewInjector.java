/*
 * Binds StationFragment's layout views to its fields and sends their taps to the fragment's one
 * onClick handler. inject looks up each id in source through the ButterKnife Finder, casts the
 * view to the field's type, and for most ids adds a listener that forwards to target.onClick.
 * reset clears the same fields. inject must run once the layout is inflated and before the
 * fragment reads any field, and reset belongs where that view is torn down.
 */
package com.belmedor.shenzhenxi.fragment;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.amap.api.maps.MapView;
import com.belmedor.shenzhenxi.R;

public class StationFragment$$ViewInjector {
  /**
   * Each lookup passes a text naming the field and method bound to the id, which ButterKnife puts
   * in the error it raises when a required view is absent from source. The cast right after it
   * fails if the layout declares a different widget type.
   */
  public static void inject(ButterKnife.Finder finder, final com.belmedor.shenzhenxi.fragment.StationFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.imageView1, "field 'imageView1' and method 'onClick'");
    target.imageView1 = (ImageView) view;
    // Every listener forwards the tapped view unchanged, so the fragment tells the sources apart
    // only by v.getId().
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.line_keyword, "field 'lineKeyword' and method 'onClick'");
    target.lineKeyword = (TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_voice, "field 'btnVoice' and method 'onClick'");
    target.btnVoice = (ImageButton) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_user, "field 'btnUser' and method 'onClick'");
    target.btnUser = (ImageButton) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_nearStation, "field 'btnNearStation' and method 'onClick'");
    target.btnNearStation = (TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_nearLine, "field 'btnNearLine' and method 'onClick'");
    target.btnNearLine = (TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    // The map gets a field but no listener, because its touches go through the map's own listener
    // set in the fragment.
    view = finder.findRequiredView(source, R.id.mapview, "field 'mapview'");
    target.mapview = (MapView) view;
    view = finder.findRequiredView(source, R.id.layout_bottom, "field 'layoutBottom' and method 'onClick'");
    target.layoutBottom = (LinearLayout) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    // The panel's title and message and the location button are bound only for clicks and keep no
    // field, so reset has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.dialog_generic_htv_title, "method 'onClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.dialog_generic_htv_message, "method 'onClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.iv_mylocation, "method 'onClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Nulls the eight view fields so the fragment holds no reference to a destroyed view; the
   * listeners stay attached to the views themselves.
   */
  public static void reset(com.belmedor.shenzhenxi.fragment.StationFragment target) {
    target.imageView1 = null;
    target.lineKeyword = null;
    target.btnVoice = null;
    target.btnUser = null;
    target.btnNearStation = null;
    target.btnNearLine = null;
    target.mapview = null;
    target.layoutBottom = null;
  }
}

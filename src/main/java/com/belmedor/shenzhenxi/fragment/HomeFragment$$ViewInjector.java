/*
 * Binds HomeFragment's layout views to its fields and sends clicks on eight layout areas to its
 * onClick. inject looks up each id in source through the Finder, casts the view to the field's
 * type and stores it. findRequiredView is handed a text naming the field or method, so a missing
 * id fails with that name in its message. reset later nulls the sixteen view fields. HomeFragment
 * reaches these two through ButterKnife.inject in onCreateView and ButterKnife.reset in
 * onDestroyView.
 */
package com.belmedor.shenzhenxi.fragment;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.ButterKnife;

import com.belmedor.shenzhenxi.R;
import com.belmedor.shenzhenxi.view.MyListView;

public class HomeFragment$$ViewInjector {
  /**
   * source is the root view inflated in onCreateView. Every lookup is required, so the layout must
   * hold all of these ids. target is final because each click listener below keeps it and calls
   * back into it.
   */
  public static void inject(ButterKnife.Finder finder, final com.belmedor.shenzhenxi.fragment.HomeFragment target, Object source) {
    target.lineKeyword = (TextView) finder.findRequiredView(source, R.id.line_keyword, "field 'lineKeyword'");
    target.btnVoice = (ImageButton) finder.findRequiredView(source, R.id.btn_voice, "field 'btnVoice'");
    target.imageView1 = (ImageView) finder.findRequiredView(source, R.id.imageView1, "field 'imageView1'");
    target.btnUser = (ImageButton) finder.findRequiredView(source, R.id.btn_user, "field 'btnUser'");
    target.flipper = (ViewFlipper) finder.findRequiredView(source, R.id.flipper, "field 'flipper'");
    target.listView_history = (MyListView) finder.findRequiredView(source, R.id.listView_history, "field 'listView_history'");
    target.listViewCollection = (MyListView) finder.findRequiredView(source, R.id.listView_collection, "field 'listViewCollection'");
    target.layoutNearstaion = (RelativeLayout) finder.findRequiredView(source, R.id.layout_nearstaion, "field 'layoutNearstaion'");
    target.tvNearbySiteName = (TextView) finder.findRequiredView(source, R.id.tv_nearby_site_name, "field 'tvNearbySiteName'");
    // viewNearbySite and the other two marker views are stored as plain View with no cast, so the
    // layout may use any view type for them.
    target.viewNearbySite = finder.findRequiredView(source, R.id.view_nearby_site, "field 'viewNearbySite'");
    target.tvCommonlyUsedSiteName = (TextView) finder.findRequiredView(source, R.id.tv_commonly_used_site_name, "field 'tvCommonlyUsedSiteName'");
    target.viewCommonlyUsedSite = finder.findRequiredView(source, R.id.view_commonly_used_site, "field 'viewCommonlyUsedSite'");
    target.tvCollectionSiteName = (TextView) finder.findRequiredView(source, R.id.tv_collection_site_name, "field 'tvCollectionSiteName'");
    target.viewCollectionSite = finder.findRequiredView(source, R.id.view_collection_site, "field 'viewCollectionSite'");
    target.scrollview = (ScrollView) finder.findRequiredView(source, R.id.scrollview, "field 'scrollview'");
    target.slidingPlayViewLayout = (LinearLayout) finder.findRequiredView(source, R.id.slidingPlayViewLayout, "field 'slidingPlayViewLayout'");
    // One local is reused for each of the eight click targets. Each listener passes the clicked
    // view to target.onClick, which tells the areas apart by their ids.
    View view;
    // The text names onClick rather than a field, so a missing layout_one reports which binding
    // needed it.
    view = finder.findRequiredView(source, R.id.layout_one, "method 'onClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.layout_two, "method 'onClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.layout_three, "method 'onClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.layout_four, "method 'onClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.layout_five, "method 'onClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    // The three tab headers use the same onClick as the five shortcut tiles. The switch in
    // HomeFragment.onClick sorts them by id.
    view = finder.findRequiredView(source, R.id.nearby_site_layout, "method 'onClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.commonly_used_site_layout, "method 'onClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.collection_site_layout, "method 'onClick'");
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
   * Only the field references are cleared. The listeners set in inject stay on their views and
   * still hold target until those views go away.
   */
  public static void reset(com.belmedor.shenzhenxi.fragment.HomeFragment target) {
    target.lineKeyword = null;
    target.btnVoice = null;
    target.imageView1 = null;
    target.btnUser = null;
    target.flipper = null;
    target.listView_history = null;
    target.listViewCollection = null;
    target.layoutNearstaion = null;
    target.tvNearbySiteName = null;
    target.viewNearbySite = null;
    target.tvCommonlyUsedSiteName = null;
    target.viewCommonlyUsedSite = null;
    target.tvCollectionSiteName = null;
    target.viewCollectionSite = null;
    target.scrollview = null;
    target.slidingPlayViewLayout = null;
  }
}

/*
 * Binds LoadingActivity's view fields: inject looks up the pager and loading image by id and
 * assigns them, failing if either is absent, and reset nulls both so the activity no longer holds
 * the views.
 */
package com.belmedor.shenzhenxi.activity;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.belmedor.shenzhenxi.R;

public class LoadingActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.belmedor.shenzhenxi.activity.LoadingActivity target, Object source) {
    target.viewpager = (ViewPager) finder.findRequiredView(source, R.id.viewpager, "field 'viewpager'");
    target.imgLoading = (ImageView) finder.findRequiredView(source, R.id.img_loading, "field 'imgLoading'");
  }

  public static void reset(com.belmedor.shenzhenxi.activity.LoadingActivity target) {
    target.viewpager = null;
    target.imgLoading = null;
  }
}

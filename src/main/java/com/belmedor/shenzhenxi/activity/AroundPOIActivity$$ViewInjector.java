/*
 * Binds the views of AroundPOIActivity for ButterKnife. inject finds the back button and five grid
 * views in the given source and casts each into its activity field. It also routes back-button
 * clicks to onViewClicked. reset clears the same six fields.
 */
package com.belmedor.shenzhenxi.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.belmedor.shenzhenxi.R;
import com.belmedor.shenzhenxi.view.AroundGridView;

public class AroundPOIActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final AroundPOIActivity target, Object source) {
    View view;
    // The quoted text names the field and the method, so ButterKnife's error for a missing
    // required view says what needed it.
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onViewClicked'");
    target.btnBack = (ImageView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onViewClicked();
        }
      });
    target.xingGridview = (AroundGridView) finder.findRequiredView(source, R.id.xing_gridview, "field 'xingGridview'");
    target.lifeGridview = (AroundGridView) finder.findRequiredView(source, R.id.life_gridview, "field 'lifeGridview'");
    target.buyGridview = (AroundGridView) finder.findRequiredView(source, R.id.buy_gridview, "field 'buyGridview'");
    target.foodGridview = (AroundGridView) finder.findRequiredView(source, R.id.food_gridview, "field 'foodGridview'");
    target.houseGridview = (AroundGridView) finder.findRequiredView(source, R.id.house_gridview, "field 'houseGridview'");
  }

  /**
   * Nulls exactly the fields inject set, so the activity drops its references to those views.
   */
  public static void reset(AroundPOIActivity target) {
    target.btnBack = null;
    target.xingGridview = null;
    target.lifeGridview = null;
    target.buyGridview = null;
    target.foodGridview = null;
    target.houseGridview = null;
  }
}

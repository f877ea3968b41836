/*
 * Binds the activity's views and click handlers from the source view. Each id is looked up with
 * findRequiredView, and the result is cast into the matching target field. Three buttons (back,
 * previous page, next page) all send their clicks to the one onViewClicked method, which tells
 * them apart by view id. reset clears only the three fields and leaves the listeners on their
 * views.
 */
package com.belmedor.shenzhenxi.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belmedor.shenzhenxi.R;

public class OrganizationalActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.belmedor.shenzhenxi.activity.OrganizationalActivity target, Object source) {
    View view;
    // The description string goes along with the id so a missing view can be reported by the field
    // and method that need it.
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onViewClicked'");
    target.btnBack = (ImageButton) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onViewClicked(p0);
        }
      });
    target.listview = (ListView) finder.findRequiredView(source, R.id.listview, "field 'listview'");
    target.txt_title = (TextView) finder.findRequiredView(source, R.id.txt_title, "field 'txt_title'");
    // The page buttons have no field, only a listener, so reset has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.btn_back_page, "method 'onViewClicked'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_next_page, "method 'onViewClicked'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onViewClicked(p0);
        }
      });
  }

  public static void reset(com.belmedor.shenzhenxi.activity.OrganizationalActivity target) {
    target.btnBack = null;
    target.listview = null;
    target.txt_title = null;
  }
}

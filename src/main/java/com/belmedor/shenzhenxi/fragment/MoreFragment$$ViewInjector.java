/*
 * Wires a MoreFragment to its inflated views. inject looks up each required view by id in source
 * through the Finder and stores the ones backed by fields into the fragment. It also points the
 * click listeners of the two tab labels, the two filter labels and the two page buttons at the
 * single onViewClicked method, which tells them apart by view id. reset clears only the view
 * fields; the listeners stay on the views.
 */
package com.belmedor.shenzhenxi.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belmedor.shenzhenxi.R;

public class MoreFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.belmedor.shenzhenxi.fragment.MoreFragment target, Object source) {
    View view;
    // Each description string names the field or method that needs the view and goes into the
    // error findRequiredView raises when the id is absent from source, so one missing view aborts
    // the whole injection.
    target.listview_notice = (ListView) finder.findRequiredView(source, R.id.listview_notice, "field 'listview_notice'");
    target.listview_lostfound = (ListView) finder.findRequiredView(source, R.id.listview_lostfound, "field 'listview_lostfound'");
    // The same view object both fills the field and receives the listener, so the field and the
    // click source are always the same widget.
    view = finder.findRequiredView(source, R.id.txt_lost_found, "field 'txtLostFound' and method 'onViewClicked'");
    target.txtLostFound = (TextView) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        target.onViewClicked(view);
      }
    });
    view = finder.findRequiredView(source, R.id.txt_gonggao, "field 'txtGonggao' and method 'onViewClicked'");
    target.txtGonggao = (TextView) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        target.onViewClicked(view);
      }
    });
    view = finder.findRequiredView(source, R.id.txt_lost_type, "field 'txtLostType' and method 'onViewClicked'");
    target.txtLostType = (TextView) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        target.onViewClicked(view);
      }
    });
    view = finder.findRequiredView(source, R.id.txt_lost_line, "field 'txtLostLine' and method 'onViewClicked'");
    target.txtLostLine = (TextView) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        target.onViewClicked(view);
      }
    });
    target.layoutLostFound = (LinearLayout) finder.findRequiredView(source, R.id.layout_lost_found, "field 'layoutLostFound'");
    // The page buttons get a listener but no field, which is why reset has nothing to clear for
    // them.
    view = finder.findRequiredView(source, R.id.btn_back_page, "method 'onViewClicked'");
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        target.onViewClicked(view);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_next_page, "method 'onViewClicked'");
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        target.onViewClicked(view);
      }
    });
  }

  /**
   * Reached from the fragment's onDestroyView through ButterKnife.reset; afterwards these fields
   * stay null until the next inject, so fragment code that touches them must run while a view
   * exists.
   */
  public static void reset(com.belmedor.shenzhenxi.fragment.MoreFragment target) {
    target.listview_notice = null;
    target.listview_lostfound = null;
    target.txtLostFound = null;
    target.txtGonggao = null;
    target.txtLostType = null;
    target.txtLostLine = null;
    target.layoutLostFound = null;
  }
}

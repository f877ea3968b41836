/*
 * Shows five grids of nearby-place categories and opens a search screen for the tapped category.
 * onCreate sets the layout and lets ButterKnife fill the view fields. initBind then gives each
 * grid an adapter over its own fixed label array and registers the activity as the item-click
 * listener for all five grids. onItemClick tells the grids apart by view id and takes the label
 * from the matching adapter. Once LocationUtil.isLocation is true, it passes that label as
 * "poi_name" to AroundPOISearchActivity.
 */
package com.belmedor.shenzhenxi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.belmedor.shenzhenxi.R;
import com.belmedor.shenzhenxi.base.BaseActivity;
import com.belmedor.shenzhenxi.utils.LocationUtil;
import com.belmedor.shenzhenxi.utils.ToastUtils;
import com.belmedor.shenzhenxi.view.AroundGridView;

/**
 * 附近
 */
public class AroundPOIActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @InjectView(R.id.btn_back)
    ImageView btnBack;
    @InjectView(R.id.xing_gridview)
    AroundGridView xingGridview;
    @InjectView(R.id.life_gridview)
    AroundGridView lifeGridview;
    @InjectView(R.id.food_gridview)
    AroundGridView foodGridview;
    @InjectView(R.id.buy_gridview)
    AroundGridView buyGridview;
    @InjectView(R.id.house_gridview)
    AroundGridView houseGridview;

    /**
     * The order of each label array is its grid's cell order, so a tapped position indexes
     * straight back into that array.
     */
    String[] xingNames = {"公交", "加油站", "停车场", "火车站", "4S店", "火车票代售", "机票代售点", "长途汽车站"};
    AroundGridViewAdapter xingAdapter;

    String[] lifeNames = {"药店", "医院", "ATM", "银行", "厕所", "通讯营业厅"};
    AroundGridViewAdapter lifeAdapter;

    String[] buyNames = {"商场", "超市", "便利店"};
    AroundGridViewAdapter buyAdapter;

    String[] foodNames = {"中餐", "小吃快餐", "火锅", "外卖", "川菜", "KFC"};
    AroundGridViewAdapter foodAdapter;

    String[] houseNames = {"快捷酒店", "星级酒店", "度假村", "青年旅社", "旅馆", "招待所"};
    AroundGridViewAdapter houseAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aroundpoi);
        // Must run after setContentView, because it looks up views in that layout, and before
        // initBind, which dereferences the grid fields it fills.
        ButterKnife.inject(this);
        initBind();
    }

    private void initBind() {
        xingAdapter = new AroundGridViewAdapter(xingNames);
        lifeAdapter = new AroundGridViewAdapter(lifeNames);
        buyAdapter = new AroundGridViewAdapter(buyNames);
        foodAdapter = new AroundGridViewAdapter(foodNames);
        houseAdapter = new AroundGridViewAdapter(houseNames);
        xingGridview.setAdapter(xingAdapter);
        lifeGridview.setAdapter(lifeAdapter);
        buyGridview.setAdapter(buyAdapter);
        foodGridview.setAdapter(foodAdapter);
        houseGridview.setAdapter(houseAdapter);
        // One listener serves all five grids, so onItemClick must work out from the parent's id
        // which grid fired.
        xingGridview.setOnItemClickListener(this);
        lifeGridview.setOnItemClickListener(this);
        buyGridview.setOnItemClickListener(this);
        foodGridview.setOnItemClickListener(this);
        houseGridview.setOnItemClickListener(this);
    }


    /**
     * Read-only adapter over a string array: the count is the array length, item ids are
     * positions, and each cell holds a single text view.
     */
    class AroundGridViewAdapter extends BaseAdapter {
        String[] names;

        public AroundGridViewAdapter(String[] names) {
            this.names = names;
        }

        @Override
        public int getCount() {
            return names.length;
        }

        @Override
        public String getItem(int position) {
            // Concatenating with "" turns a null entry into the text "null" instead of passing
            // null on.
            return names[position] + "";
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TxtViewHolder viewHolder = null;
            // A cell is inflated only when no recycled view is offered. A recycled view already
            // carries its holder as its tag, so findViewById runs once per cell view.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.around_gridview_item, parent, false);
                viewHolder = new TxtViewHolder();
                viewHolder.txtName = (TextView) convertView.findViewById(R.id.txt_name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (TxtViewHolder) convertView.getTag();
            }
            viewHolder.txtName.setText(getItem(position));
            return convertView;
        }

        class TxtViewHolder {
            TextView txtName;
        }
    }


    /**
     * The injector's click listener on the back button also calls this, so the activity closes and
     * the previous screen shows.
     */
    @OnClick(R.id.btn_back)
    public void onViewClicked() {
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Until location is known, a tap only shows a toast and nothing is launched.
        if (!LocationUtil.isLocation) {
            ToastUtils.showShort(this, getString(R.string.aroundpoiact_locationing));
            return;
        }

        String poiName = "";
        // Example: position 2 in the buy grid gives buyAdapter.getItem(2), the third label "便利店".
        // An id matching no case leaves poiName as the empty string.
        switch (parent.getId()) {
            case R.id.xing_gridview:
                poiName = xingAdapter.getItem(position);
                break;
            case R.id.life_gridview:
                poiName = lifeAdapter.getItem(position);
                break;
            case R.id.buy_gridview:
                poiName = buyAdapter.getItem(position);
                break;
            case R.id.food_gridview:
                poiName = foodAdapter.getItem(position);
                break;
            case R.id.house_gridview:
                poiName = houseAdapter.getItem(position);
                break;
        }
        Intent intent = new Intent();
        intent.setClass(this, AroundPOISearchActivity.class);
        intent.putExtra("poi_name", poiName);
        startActivity(intent);
    }
}

/*
 * Renders collected bus lines, with each row's line name, direction and current station plus an
 * optional arrival hint. getView reuses rows through a view holder and forwards taps on a row's
 * collection area to the CollectionOnClick callback by position. It shows or hides the right-hand
 * area according to showIv. The hint compares the item's is_station with the line's current number
 * and picks the matching minutes value from timeList.
 */
package com.belmedor.shenzhenxi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.belmedor.shenzhenxi.R;
import com.belmedor.shenzhenxi.info.CurrentStationCollectionTypeBean;
import com.belmedor.shenzhenxi.utils.StringUtils;

import java.util.ArrayList;

public class CollectionLineAdapter extends AdapterBase<CurrentStationCollectionTypeBean> {

    /**
     * Must be set through setCollectionOnClick before any collection area is tapped, since the row
     * listener calls it directly.
     */
    CollectionOnClick collectionOnClick;
    /**
     * A scratch list shared by all getView calls. It is cleared and refilled for each row, so it
     * holds only the minutes of the last row built.
     */
    private ArrayList<String> timeResult = new ArrayList<String>();
    /**
     * 0 hides every row's right area and any other value shows it; the default is 1.
     */
    int showIv = 1;

    public CollectionLineAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View view, ViewGroup arg2) {
        ViewHolder holder;
        // A new row is inflated only when there is no recycled one, and its holder is stored as
        // the tag for reuse.
        if (view == null) {
            view = View.inflate(getContext(), R.layout.item_collection_line_list, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final CurrentStationCollectionTypeBean info = getItem(position);
        // Appending "" turns each value into text, so a null value shows as "null".
        holder.txtTitleName.setText(info.getData().getLineName() + "");
        holder.txtMessage.setText(info.getData().getBoundFor() + "");
        holder.txtWaittingstation.setText(info.getData().getCurrentStation() + "");
        // A fresh listener is set on every bind so that a recycled row reports its current
        // position, not the one it was built for.
        holder.collectionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collectionOnClick.collectionOnclick(position);
            }
        });
        if (showIv == 0) {
            holder.rightLayout.setVisibility(View.GONE);
        } else {
            holder.rightLayout.setVisibility(View.VISIBLE);
        }
        // Without both strings, the hint is cleared before the early return, so a recycled row
        // never keeps an earlier row's hint.
        if (StringUtils.isEmpty(info.getTimeList()) || StringUtils.isEmpty(info.getIs_station())) {
            holder.txtDaozhanMessage.setText("");
            return view;
        }
        // entries are "station,minutes" pairs separated by ';'
        String[] timeEntries = info.getTimeList().split(";");
        timeResult.clear();
        for (int j = 0; j < timeEntries.length; j++) {
            // Entries that don't split into exactly two parts are skipped, which moves later
            // minutes one index toward the front.
            String[] tempResultArray = timeEntries[j].split(",");
            if (tempResultArray.length == 2) {
                timeResult.add(tempResultArray[1]);
            }
        }
        // is_station must be integer text or parseInt throws. Example: currentNumber 5 and
        // is_station 3 give stationsAway 2, which reads the second minutes entry; below 1 the bus
        // is at or past the station and no hint shows.
        int stationsAway = info.getData().getCurrentNumber() - Integer.parseInt(info.getIs_station());
        String busInfo = "";
        // There must be at least stationsAway minutes entries. For example, with 2 entries and
        // stationsAway 3 the hint stays empty.
        if (timeResult != null && stationsAway > 0 && timeResult.size() >= stationsAway) {
            // Beyond one station, the hint appears only if minutes ≤ stationsAway × 10. With
            // stationsAway 2, "15" is shown and "25" is not.
            if (stationsAway <= 1 || Integer.valueOf(timeResult.get(stationsAway - 1)) <= stationsAway * 10) {
                // Joins the station count and minutes, e.g. stationsAway 1 with "4" gives "1站4分钟".
                busInfo = stationsAway + "站" + timeResult.get(stationsAway - 1) + "分钟";
            } else {
                busInfo = "";
            }
        }
        holder.txtDaozhanMessage.setText(busInfo);
        return view;
    }

    public void setCollectionOnClick(CollectionOnClick collectionOnClick) {
        this.collectionOnClick = collectionOnClick;
    }


    /**
     * Rows pick up the new value only when they are next bound.
     */
    public void setShowIv(int showIv) {
        this.showIv = showIv;
    }

    class ViewHolder {
        @InjectView(R.id.txt_titleName)
        TextView txtTitleName;
        @InjectView(R.id.txt_message)
        TextView txtMessage;
        @InjectView(R.id.txt_waittingstation)
        TextView txtWaittingstation;
        @InjectView(R.id.iv_collection)
        ImageView ivCollection;
        @InjectView(R.id.collection_layout)
        LinearLayout collectionLayout;
        @InjectView(R.id.right_layout)
        RelativeLayout rightLayout;
        @InjectView(R.id.txt_daozhan_message)
        TextView txtDaozhanMessage;


        ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }

    /**
     * Receives the list position of the row whose collection area was tapped.
     */
    public interface CollectionOnClick {
        void collectionOnclick(int position);
    }
}

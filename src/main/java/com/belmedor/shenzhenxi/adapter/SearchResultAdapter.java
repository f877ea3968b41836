/*
 * Shows search results in one list, choosing by each SearchInfo's type how to read its name and
 * which icon to show, and recycles row views through a ViewHolder kept in the view's tag.
 */
package com.belmedor.shenzhenxi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.belmedor.shenzhenxi.R;
import com.belmedor.shenzhenxi.info.PoiInfo;
import com.belmedor.shenzhenxi.info.SearchInfo;

import java.util.List;

/**
 * 搜索结果
 */
public class SearchResultAdapter extends BaseAdapter {
	List<SearchInfo> resultData;
	Context context;
	LayoutInflater inflater;

	public SearchResultAdapter(List<SearchInfo> resultData, Context context) {
		this.resultData = resultData;
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null result list is treated as empty.
		return resultData != null ? resultData.size() : 0;
	}

	@Override
	public SearchInfo getItem(int position) {
		return resultData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A row is inflated only when no recycled view is offered; otherwise the holder stored in
		// its tag is reused.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_search, null);
			viewHolder = new ViewHolder();
			viewHolder.tvTitle = (TextView) convertView
					.findViewById(R.id.textView1);
			viewHolder.icon = (ImageView) convertView
					.findViewById(R.id.image_icon);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Type 0 shows the name as plain text. Type 1 stores a PoiInfo as JSON in the name and
		// shows its name field. Any other type sets nothing, so a recycled row keeps what it
		// showed before.
		switch (resultData.get(position).getType()) {
		case 0:
			viewHolder.tvTitle.setText(resultData.get(position).getName());
			viewHolder.icon.setImageDrawable(context.getResources().getDrawable(
					R.drawable.icon_hisline));
			break;
		case 1:
//			公交点
			PoiInfo poiInfo = new Gson().fromJson(resultData.get(position).getName(), PoiInfo.class);
			viewHolder.tvTitle.setText(poiInfo.name);
			viewHolder.icon.setImageDrawable(context.getResources().getDrawable(
					R.drawable.icon_hisstation));
			break;
		default:
			break;
		}
		return convertView;
	}

	class ViewHolder {
		TextView tvTitle;
		ImageView icon;
	}

}

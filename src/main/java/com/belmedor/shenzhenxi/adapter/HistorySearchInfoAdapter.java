/*
 * Lists saved search history from the app database in reversed order, with a trailing row that
 * clears it. Records are either line searches (type 0) or station searches (type 1), whose name
 * holds a PoiInfo as JSON. Tapping a row re-saves it as a single fresh record, then opens the
 * bus-wait screen or the map screen. The delete icon removes one record, and the clear row deletes
 * every record and reloads through update, which also trims the list.
 */
package com.belmedor.shenzhenxi.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.belmedor.shenzhenxi.AppContext;
import com.belmedor.shenzhenxi.R;
import com.belmedor.shenzhenxi.activity.BusWaitActivity;
import com.belmedor.shenzhenxi.activity.MapDisplayActivity;
import com.belmedor.shenzhenxi.base.BaseActivity;
import com.belmedor.shenzhenxi.info.PoiInfo;
import com.belmedor.shenzhenxi.info.SearchInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class HistorySearchInfoAdapter extends BaseAdapter {
	private BaseActivity context;
	private List<SearchInfo> list;

	/**
	 * 从数据库获取查询记录
	 * @param myctx
	 */
	public HistorySearchInfoAdapter(BaseActivity myctx) {
		super();
		this.context = myctx;
		try {
			// If findAll throws, list stays null and getCount replaces it with an empty list.
			list = AppContext.finalDb.findAll(SearchInfo.class);
			if (list == null) {
				list = new ArrayList<SearchInfo>();
			}
			// Reversal puts the records that findAll returned last at the top.
			Collections.reverse(list);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getCount() {
		if (list == null) {
			list = new ArrayList<SearchInfo>();
		}
		// The extra slot at index list.size() is the clear row. With 3 records the count is 4 and
		// position 3 is the clear row; with none it is 0, so the clear row is hidden too.
		if (list.size() > 0) {
			return list.size() + 1;
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The clear row is inflated fresh and never tagged, which is why the reuse check below
		// also rejects a convertView with no tag.
		if (position == list.size()) {
			View clearview = View.inflate(context, R.layout.clear_view, null);
			clearview.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						// Deletes records one at a time. A DbException stops the loop, leaving the
						// later records, and update is skipped.
						for (SearchInfo info : list) {
							AppContext.finalDb.delete(info);
						}
						update();
					} catch (DbException e) {
						e.printStackTrace();
					}
				}
			});
			return clearview;
		}
		ViewHolder holder;
		if (convertView == null || convertView.getTag() == null) {
			convertView = View
					.inflate(context, R.layout.adapter_historyinfo, null);
			holder = new ViewHolder();
			holder.tvTitle = (TextView) convertView.findViewById(R.id.textView1);
			holder.tvMessage = (TextView) convertView.findViewById(R.id.textView2);
			holder.imagDelete = (ImageView) convertView.findViewById(R.id.imageView_delete);
			holder.icon = (ImageView) convertView.findViewById(R.id.image_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		switch (list.get(position).getType()) {
		case 0:
			holder.tvTitle.setText(list.get(position).getName());
			holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_hisline));
			break;
		case 1:
			// Type 1 names are JSON text, parsed into a PoiInfo to get the display name.
			Gson gson = new Gson();
			PoiInfo info = gson.fromJson(list.get(position).getName(), PoiInfo.class);
			holder.tvTitle.setText(info.name);
			holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_hisstation));
			break;
		}
		// The second text line is hidden for every history row.
		holder.tvMessage.setVisibility(View.GONE);
		holder.imagDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// The list entry is removed only after the database delete succeeds. position
					// was captured at bind time, and notifyDataSetChanged rebinds rows with their
					// new positions.
					AppContext.finalDb.delete(list.get(position));
					list.remove(position);
					notifyDataSetChanged();
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
		});
		// 更新查询记录
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				SearchInfo info = list.get(position);
				// 把数据又加入到数据库，表示更新了它的记录--即将此条记录删除，重新插入
				try {
					
					// Deleting by name removes every duplicate of the tapped search before it is
					// saved once more.
					WhereBuilder selectBuilder = WhereBuilder.b();
					selectBuilder.and("name", "=", info.getName());
					AppContext.finalDb.delete(SearchInfo.class, selectBuilder);
					
					
					// saveBindingId inserts the record and sets its generated id on the object.
					AppContext.finalDb.saveBindingId(info);
					
				} catch (DbException e) {

					e.printStackTrace();
				}
				// The screen opens even if the database update above failed.
				Intent it = new Intent();
				switch (info.getType()) {
				case 0:
					MobclickAgent.onEvent(context, "search", info.getName()); 
					it.putExtra("line_name", info.getName());
					it.putExtra("line_no", info.getValue());
					it.putExtra("isUpDown", 0);
					it.putExtra("selectStationIndexLabel", 1);
					it.setClass(context, BusWaitActivity.class);
					break;
				case 1:
					context.sendSearchStation(info);
					Gson gson = new Gson();
					PoiInfo poiInfo = gson.fromJson(info.getName(), PoiInfo.class);
					// Copies the record's passlines onto the parsed PoiInfo before passing it on.
					poiInfo.passlines = info.getPasslines();
					MobclickAgent.onEvent(context, "search", poiInfo.name);
					it.putExtra("poinfo", poiInfo);
					it.putExtra("flag", 2);
					it.setClass(context, MapDisplayActivity.class);
					break;
				}
				context.startActivity(it);
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView tvTitle;
		TextView tvMessage;
		ImageView imagDelete;
		ImageView icon;
	}

	/**
	 * Reloads and reverses the records, then deletes at most one, the last after reversal, once
	 * there are more than ten. For example, 12 records leave 11. A DbException propagates to the
	 * caller.
	 */
	public void update() throws DbException {
		list = AppContext.finalDb.findAll(SearchInfo.class);
		Collections.reverse(list);
		if (list.size() > 10) {
			AppContext.finalDb.delete(list.get(list.size() - 1));
			list.remove(list.size() - 1);
		}
		notifyDataSetChanged();
	}
}

/*
 * Backs a list of saved route queries read from the xUtils database through AppContext.finalDb,
 * showing each as its start and end station names plus one extra row that clears them all.
 * update() reloads the records, drops one when there are more than ten, reverses the order and
 * refreshes the view; the constructor calls it once and the clear row calls it again after
 * deleting. Each row's delete button removes that record from both the database and the in-memory
 * list.
 */
package com.belmedor.shenzhenxi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.belmedor.shenzhenxi.AppContext;
import com.belmedor.shenzhenxi.R;
import com.belmedor.shenzhenxi.info.Historytransfer;
import com.belmedor.shenzhenxi.info.TrafficInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xutils.ex.DbException;

/**
 * 历史记录适配器
 */
public class HistoryTransferAdapter extends BaseAdapter {

	private Context context;
	private List<Historytransfer> list;
	private Gson gson;

	public HistoryTransferAdapter(Context context) {
		this.context = context;
		gson = new Gson();
		try {
			update();
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getCount() {
		// list is still null here if update() failed in the constructor, so it falls back to an
		// empty list. With N records it reports N + 1 rows, the last being the clear row; with
		// none it reports 0, so the clear row is hidden too.
		if (list == null) {
			list = new ArrayList<Historytransfer>();
		}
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

		// Position N of an N-record list is the extra clear row: it deletes every record one by
		// one, then reloads through update().
		if (position == list.size()) {
			View clearView = View.inflate(context, R.layout.clear_view, null);
			clearView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						for (Historytransfer historytransfer : list) {
							AppContext.finalDb.delete(historytransfer);
						}
						update();
					} catch (DbException e) {
						e.printStackTrace();
					}
				}
			});
			return clearView;
		} else {
			convertView = View.inflate(context, R.layout.adapter_historyinfo,
					null);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.tvTitle = (TextView) convertView
					.findViewById(R.id.textView1);
			viewHolder.tvMessage = (TextView) convertView
					.findViewById(R.id.textView2);
			viewHolder.imagDelete = (ImageView) convertView
					.findViewById(R.id.imageView_delete);
			viewHolder.icon = (ImageView) convertView
					.findViewById(R.id.image_icon);
			convertView.setTag(viewHolder);

			viewHolder.icon.setImageResource(R.drawable.icon_search);
			// Start and end stations are stored as JSON strings; each is parsed into TrafficInfo
			// and the two names are joined by ＞.
			viewHolder.tvTitle
					.setText(gson.fromJson(list.get(position).getStartStation(),
							TrafficInfo.class).getName()
							+ "＞"
							+ gson.fromJson(list.get(position).getEndStation(),
									TrafficInfo.class).getName());
			viewHolder.tvMessage.setVisibility(View.GONE);
			viewHolder.imagDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						AppContext.finalDb.delete(list.get(position));
					} catch (DbException e) {
						e.printStackTrace();
					}
					// The row leaves the list even if the database delete threw, because the
					// exception is only printed.
					list.remove(position);
					notifyDataSetChanged();
				}
			});
		}
		return convertView;
	}

	class ViewHolder {
		TextView tvTitle;
		TextView tvMessage;
		public ImageView imagDelete;
		public ImageView icon;
	}

	public void update() throws DbException {
		list = AppContext.finalDb.findAll(Historytransfer.class);
		if (list == null) {
			list = new ArrayList<Historytransfer>();
		}
		// Trimming uses findAll order, before the reverse below, so the first record returned is
		// the one dropped; each call removes at most one.
		if (list.size() > 10) {
			AppContext.finalDb.delete(list.get(0));
			list.remove(0);
		}
		Collections.reverse(list);
		notifyDataSetChanged();
	}
}

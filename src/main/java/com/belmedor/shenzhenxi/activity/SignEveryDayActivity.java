/*
 * Runs the daily sign-in screen, which shows a seven-day sign strip, the points and tomorrow's
 * reward taken from a SignInfo, and a two-column grid of products. onCreate binds the views, shows
 * the stored SignInfo and sends a product query with no order. Each of the three sort headers
 * sends the query again with a "column asc" or "column desc" order. Every product answer replaces
 * listPros, which the adapter reads directly, and then the adapter is notified. Tapping the sign
 * image posts a sign request, and a true state refreshes the sign views and saves the new
 * SignInfo.
 */
package com.belmedor.shenzhenxi.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.belmedor.shenzhenxi.R;
import com.belmedor.shenzhenxi.base.BaseActivity;
import com.belmedor.shenzhenxi.info.HttpErrorInfo;
import com.belmedor.shenzhenxi.info.ProInfo;
import com.belmedor.shenzhenxi.info.SignInfo;
import com.belmedor.shenzhenxi.utils.CollectRms;
import com.belmedor.shenzhenxi.utils.ServerURL;
import com.belmedor.shenzhenxi.utils.ToastUtils;
import com.belmedor.shenzhenxi.utils.xutil3.HttpsUtil;
import com.belmedor.shenzhenxi.utils.xutil3.ImgLoadUtils;
import com.belmedor.shenzhenxi.view.ProUpDownView;
import com.belmedor.shenzhenxi.view.SignInView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;

public class SignEveryDayActivity extends BaseActivity{
	@InjectView(R.id.btn_back)
	ImageButton btnBack;

	@InjectView(R.id.txtpercent)
	TextView txtpercent;
	@InjectView(R.id.layout_percent)
	LinearLayout layoutPercent;
	@InjectView(R.id.txtShowNextDay)
	TextView txtShowNextDay;
	@InjectView(R.id.img_sing)
	ImageView img_sing;
	@InjectView(R.id.signView)
	SignInView signView;


	@InjectView(R.id.list_recyclerView)
	RecyclerView recyclerView;
	/**
	 * Created in onCreate; updateUI requires it, so product answers are only shown once it exists.
	 */
	MyAdapter adapter;
	/**
	 * Shared by initSignView, sign and the item click, so the detail screen always receives the
	 * latest sign result.
	 */
	SignInfo signInfo;
	@InjectView(R.id.proud_view_seld)
	ProUpDownView proud_view_seld;
	@InjectView(R.id.proud_view_price)
	ProUpDownView proud_view_price;
	@InjectView(R.id.proud_view_time)
	ProUpDownView proud_view_time;

	String typeSign = "register";//签到
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signeveryday_layout);
		// Must run after setContentView, because the injector looks up the views in the inflated
		// layout.
		ButterKnife.inject(this);
		// This is the default image; initSignView replaces it once a stored SignInfo exists.
		img_sing.setImageResource(R.drawable.btm_signed);
		List<String> list = new ArrayList<>();
		list.add("1天");
		list.add("2天");
		list.add("3天");
		list.add("4天");
		list.add("5天");
		list.add("6天");
		list.add("7天");
		// Gives seven labels, so indexes 0 to 6 address "1天" to "7天".
		signView.setSignInData(list);
		// If crm is still null, queryProlist creates it, which is why this call comes before
		// crm.getSignInfo().
		queryProlist(null);
		signInfo = crm.getSignInfo();
		initSignView(signInfo);
		recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
		adapter = new MyAdapter();
		adapter.setOnItemClickLitener(new OnItemClickLitener() {
			@Override
			public void onItemClick(View view, ProInfo data, int position) {
				Intent intent = new Intent(SignEveryDayActivity.this, ProDetailActivity.class);
				intent.putExtra("data", data);
				intent.putExtra("signInfo", signInfo);
				startActivity(intent);
			}
		});

		recyclerView.setAdapter(adapter);

		initProudView();

	}
	/**
	 * The adapter counts and indexes this field itself, so assigning a new list here and then
	 * notifying the adapter is enough to change the grid.
	 */
	List<ProInfo> listPros = new ArrayList<>();

	/**
	 * Each header clears the arrows of the other two, so only one sort direction shows at a time.
	 * isUp true sends ascending order, e.g. the price header sends "price asc".
	 */
	private void initProudView() {
		proud_view_seld.setMessage("销量");
		proud_view_price.setMessage("价格");
		proud_view_time.setMessage("上架时间");

		proud_view_seld.setCallback(new ProUpDownView.Callback() {
			@Override
			public void getStatus(boolean isUp) {
				proud_view_time.clearDrawable();
				proud_view_price.clearDrawable();
				if(isUp) {
					queryProlist("soldNum asc");
				} else {
					queryProlist("soldNum desc");
				}
			}
		});
		proud_view_price.setCallback(new ProUpDownView.Callback() {

			@Override
			public void getStatus(boolean isUp) {
				proud_view_time.clearDrawable();
				proud_view_seld.clearDrawable();
				if(isUp) {
					queryProlist("price asc");
				} else {
					queryProlist("price desc");
				}
			}
		});
		proud_view_time.setCallback(new ProUpDownView.Callback() {

			@Override
			public void getStatus(boolean isUp) {
				proud_view_price.clearDrawable();
				proud_view_seld.clearDrawable();
				if(isUp) {
					queryProlist("create_time asc");
				} else {
					queryProlist("create_time desc");
				}
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@OnClick({R.id.btn_back, R.id.img_sing})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.btn_back:
				onBackPressed();
				break;
			case R.id.img_sing://签到
				sign(typeSign);
				break;
		}
	}

	/**
	 * A null orderBy makes JSONObject.put drop the "order" key, so the first load asks for no
	 * order. The body is sent as JSON, while sign sends form fields.
	 */
	private void queryProlist(String orderBy) {
		RequestParams params = new RequestParams(ServerURL.url_prolist);
		JSONObject object = new JSONObject();
		try {
			// Guards the crm.getUserInfo() call below, which runs before anything else in onCreate
			// uses crm.
			if (crm == null) {
				crm = new CollectRms(this);
			}
			object.put("customerId", crm.getUserInfo().getId());
			object.put("show", "1");
			object.put("order",orderBy);
		} catch (JSONException e) {
			e.printStackTrace();

		}
		params.setAsJsonContent(true);
		params.setBodyContent(object.toString());
		// The progress dialog is closed only in onFinished.
		final Dialog httpDialog = ToastUtils.showProgressDialog(context, "", "", true);
		HttpsUtil.getSington(context).post(params, new HttpsUtil.HttpCallback() {
			@Override
			public void onSuccess(String s) {
				// The answer must be a JSON array of ProInfo, parsed with a TypeToken for the
				// generic list type.
				if (!TextUtils.isEmpty(s)) {
					listPros = new Gson().fromJson(s, new TypeToken<ArrayList<ProInfo>>() {
					}.getType());
					// An empty or null answer empties the grid; the adapter is told of every answer.
					if (listPros == null) {
						listPros = new ArrayList<>();
					}
					updateUI();
				} else {
					showShortToast("没有商品信息");
				}
			}

			@Override
			public void onError(Throwable throwable, boolean b) {
				// A failed query leaves the previous list in the grid.
				throwable.printStackTrace();
			}

			@Override
			public void onCancelled(org.xutils.common.Callback.CancelledException e) {
				e.printStackTrace();
			}

			@Override
			public void onFinished() {
				httpDialog.dismiss();
			}
		});
	}

	void updateUI() {
		adapter.notifyDataSetChanged();
	}

	/**
	 * 签到或注册
	 */
	private void sign(String type) {
		// Sends customerId and type as form body parameters; typeSign "register" is the only type
		// passed.
		RequestParams params = new RequestParams(ServerURL.url_sign);
		if (crm == null) {
			crm = new CollectRms(this);
		}
		params.addBodyParameter("customerId", crm.getUserInfo().getId());

		params.addBodyParameter("type", type);

		final Dialog httpDialog = ToastUtils.showProgressDialog(context, "", "", true);
		HttpsUtil.getSington(context).post(params, new HttpsUtil.HttpCallback() {
			@Override
			public void onSuccess(String t) {
				try {
					// The object must hold "message" as a string and "state" as a boolean,
					// otherwise the cast or getBoolean fails.
					JSONObject jsonObject = new JSONObject(t.toString());
					String message = (String) jsonObject.get("message");
					if (jsonObject.getBoolean("state")) {
						showShortToast("" + message);
						// The same response text is parsed again as a whole into SignInfo, so its
						// sign fields sit at the top level next to state and message.
						signInfo = new Gson().fromJson(t, SignInfo.class);
						if (signInfo != null) {
							initSignView(signInfo);
							// Saving it lets the next onCreate show this result through
							// crm.getSignInfo().
							crm.saveSignInfo(signInfo);
						}
					} else {
						showShortToast("" + message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable throwable, boolean b) {
				throwable.printStackTrace();
				// Only an HttpException carries a response body. Other failures are printed and no
				// toast is shown.
				if (throwable instanceof HttpException) {
					//拿到响应体
					String result = ((HttpException) throwable).getResult();
					if (!TextUtils.isEmpty(result)) {
						Gson gson = new Gson();
						try {
							HttpErrorInfo info = gson.fromJson(result, HttpErrorInfo.class);
							ToastUtils.showShort(SignEveryDayActivity.this, info.getMessage());
						} catch (JsonSyntaxException e) {
							// The body is no JSON, e.g. a proxy's error page.
							ToastUtils.showShort(SignEveryDayActivity.this, getString(R.string.server_error));
						}
					}

				}
			}

			@Override
			public void onCancelled(org.xutils.common.Callback.CancelledException e) {
			}

			@Override
			public void onFinished() {
				httpDialog.dismiss();
			}
		});
	}

	/**
	 * days counts from 1, so days 3 becomes index 2, the "3天" label. points fills the large figure
	 * and scores gives tomorrow's reward text.
	 */
	private void initSignView(SignInfo signInfo) {
		if (signInfo == null) return;
		signView.signInEvent(signInfo.days - 1);
		txtpercent.setText("" + signInfo.points);
		txtShowNextDay.setText("明天可领取" + signInfo.scores + "分");
		// isRegister picks the image that marks the day as signed instead of the plain sign
		// button.
		if (signInfo.isRegister) {
			img_sing.setImageResource(R.drawable.btm_signed_y);
		} else {
			img_sing.setImageResource(R.drawable.btm_signed);
		}
	}

	class MyAdapter extends RecyclerView.Adapter<MyViewHolder> {

		public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
			this.mOnItemClickLitener = mOnItemClickLitener;
		}

		private OnItemClickLitener mOnItemClickLitener;


		@Override
		public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// Inflates the item with no parent, so its root layout params come from the
			// RecyclerView's layout manager rather than the parent.
			View view = View.inflate(SignEveryDayActivity.this, R.layout.recycleview_item, null);
			MyViewHolder holder = new MyViewHolder(view);
			return holder;
		}

		@Override
		public void onBindViewHolder(final MyViewHolder holder, final int position) {
			// data and position are captured as finals for the click listener created below.
			final ProInfo data = getItem(position);
			holder.txtTitleName.setText("" + data.name);
			holder.txtProPercent.setText("" + data.price);
			holder.txtMessage.setText("" + data.getMessage());
			String[] photos = data.getPhotos();
			// Only the first photo is shown; an empty array skips the image load.
			if(photos.length>0) {
				ImgLoadUtils.display(holder.img_icon,photos[0]);
			}

			// A new listener is set on every bind, so a recycled holder always reports its current
			// product.
			holder.rootView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnItemClickLitener != null) {
						mOnItemClickLitener.onItemClick(holder.rootView, data, position);
					}
				}
			});
		}

		@Override
		public int getItemCount() {
			return listPros.size();
		}


		/**
		 * Appends and notifies the single new slot. With four items, the new one is inserted at
		 * index 4.
		 */
		public void addData(ProInfo item) {
			listPros.add(item);
			notifyItemInserted(listPros.size() - 1);
		}

		public ProInfo getItem(int position) {
			return listPros.get(position);
		}

		/**
		 * Removes at the given index and notifies that slot, so later items shift down by one.
		 */
		public void deleateData(int position) {
			listPros.remove(position);
			notifyItemRemoved(position);
		}
	}

	class MyViewHolder extends RecyclerView.ViewHolder {
		@InjectView(R.id.txt_titleName)
		TextView txtTitleName;
		@InjectView(R.id.txtProPercent)
		TextView txtProPercent;
		@InjectView(R.id.txt_message)
		TextView txtMessage;
		@InjectView(R.id.img_icon)
		ImageView img_icon;
		View rootView;

		public MyViewHolder(View itemView) {
			super(itemView);
			// Fills the four fields through the MyViewHolder injector. It has to run before any
			// bind reads them.
			ButterKnife.inject(this, itemView);
			rootView = itemView;
		}
	}


	/**
	 * onCreate's implementation opens ProDetailActivity with the product and the current SignInfo
	 * as extras.
	 */
	interface OnItemClickLitener {
		void onItemClick(View view, ProInfo data, int postion);
	}

}

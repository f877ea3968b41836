/*
 * Shows a map centred on the device location with nearby transport hubs, and on request fetches
 * nearby stations or lines, sums them up in a bottom panel and opens a full list screen from it.
 * onAttach keeps the host MainActivity and makes sure the shared store BaseActivity.crm exists;
 * onCreateView inflates and injects the layout and creates the MapView. Becoming visible calls
 * resetLocationOnMap, which redraws the user marker and asks the server for hubs. Taps arrive in
 * onClick and lead to search, login, the nearby queries or the list screen. The HTTP callbacks
 * fill the list fields, and the panel handlers later read those same lists, with type recording
 * which one is shown.
 */
package com.belmedor.shenzhenxi.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belmedor.shenzhenxi.R;
import com.belmedor.shenzhenxi.activity.LoginActivity;
import com.belmedor.shenzhenxi.activity.MainActivity;
import com.belmedor.shenzhenxi.activity.NearLineStationActivity;
import com.belmedor.shenzhenxi.activity.SearchActivity;
import com.belmedor.shenzhenxi.base.BaseActivity;
import com.belmedor.shenzhenxi.base.BaseDialog;
import com.belmedor.shenzhenxi.info.NearLine;
import com.belmedor.shenzhenxi.info.StationInfo;
import com.belmedor.shenzhenxi.info.TrafficHub;
import com.belmedor.shenzhenxi.utils.CollectRms;
import com.belmedor.shenzhenxi.utils.LocationUtil;
import com.belmedor.shenzhenxi.utils.ServerURL;
import com.belmedor.shenzhenxi.utils.ToastUtils;
import com.belmedor.shenzhenxi.utils.ViewUtil;
import com.belmedor.shenzhenxi.utils.xutil3.HttpsUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * 站点查询fragment
 * 
 */
public class StationFragment extends Fragment implements View.OnClickListener {

	@InjectView(R.id.imageView1)
	ImageView imageView1;
	@InjectView(R.id.line_keyword)
	TextView lineKeyword;
	@InjectView(R.id.btn_voice)
	ImageButton btnVoice;
	@InjectView(R.id.btn_user)
	ImageButton btnUser;

	@InjectView(R.id.btn_nearStation)
	TextView btnNearStation;
	@InjectView(R.id.btn_nearLine)
	TextView btnNearLine;
	@InjectView(R.id.mapview)
	MapView mapview;
	@InjectView(R.id.layout_bottom)
	LinearLayout layoutBottom;

	
	
	/**
	 * The cast in onAttach means this fragment can only attach to a MainActivity; any other host
	 * throws ClassCastException.
	 */
	private MainActivity context;
	/**
	 * Last location drawn on the map, compared by reference with LocationUtil.aLatlng, so a new
	 * LatLng object triggers a redraw even if its coordinates are unchanged.
	 */
	LatLng lastLatlng;
	AMap amap;
	List<StationInfo> nearStations = new ArrayList<StationInfo>();
	List<NearLine> nearLines = new ArrayList<NearLine>();
	List<TrafficHub> trafficList = new ArrayList<TrafficHub>();
	/**
	 * Markers for the current hubs, kept so the touch listener can show or hide them all by zoom
	 * level.
	 */
	List<Marker> hubMarkers = new ArrayList<>();

	/**
	 * 0 when the panel shows stations, 1 when it shows lines; set by showNearStation or
	 * showNearLine and read when the panel is tapped.
	 */
	int type;

	private View rootView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = (MainActivity) context;
		// The store is static and shared, so it is created only by whichever screen attaches
		// first.
		if (BaseActivity.crm == null) {
			BaseActivity.crm = new CollectRms(this.context);
		}
	}

	/**
	 * Stores who under the key "hello" in the arguments, which survive the fragment being
	 * recreated.
	 */
	public static StationFragment newInstance(String who) {
		StationFragment fragment = new StationFragment();
		Bundle bundle = new Bundle();
		bundle.putString("hello", who);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflated with no parent, so the returned view carries no layout params from the
		// container.
		rootView = View.inflate(context,R.layout.fragment_station, null);
		ButterKnife.inject(this, rootView);
		// The MapView must get onCreate with the saved state before getMap. onResume, onPause,
		// onSaveInstanceState and onDestroyView forward to it below.
		mapview.onCreate(savedInstanceState);
		amap = mapview.getMap();
		UiSettings uiSettings = amap.getUiSettings();
		uiSettings.setZoomControlsEnabled(true);// 显示放大缩小控件
		uiSettings.setZoomPosition(AMapOptions.ZOOM_POSITION_RIGHT_CENTER);// 设置地图放大缩小控件显示位置的模式
		uiSettings.setScaleControlsEnabled(true);// 比例尺
		uiSettings.setCompassEnabled(true);// 默认true,是否显示指南针
		
		// Runs on every map touch. It hides the panel and sets hub visibility from the current
		// zoom.
		amap.setOnMapTouchListener(new AMap.OnMapTouchListener() {
			@Override
			public void onTouch(MotionEvent motionEvent) {
				 // Hubs show only at zoom 15 or more, so at 14.5 they are hidden and at 15 they
				 // are shown.
				 boolean isVisable = amap.getCameraPosition().zoom < 15 ? false : true;
				 for (Marker hubMarker : hubMarkers) {
					 hubMarker.setVisible(isVisable);
				 }
				
				if (layoutBottom.isShown()) {
					layoutBottom.setVisibility(View.GONE);
				}
			}
		});
		return rootView;
	}

	/** 在地图上标记交通枢纽 **/
	void drawTrafficPointOnMap(List<TrafficHub> trafficHubs) {
		// An empty or missing result returns early, leaving the hub list as it was.
		if (trafficHubs == null || trafficHubs.size() == 0) {
			return;
		}
		// Only the list is cleared here; the old markers are already gone from the map because
		// amap.clear() in resetLocationOnMap runs before the query that leads here.
		hubMarkers.clear();
		for (TrafficHub trafficHub : trafficHubs) {
			LatLng point = new LatLng(trafficHub.getLat(), trafficHub.getLng());
			MarkerOptions markerOption = new MarkerOptions();
			markerOption.position(point).icon(ViewUtil.getBitmapFromView(trafficHub.getStation()+"交通枢纽", context, R.drawable.list_bus))
					.anchor(0.5f, 0.1f);
			Marker marker = amap.addMarker(markerOption);
			// The hub is attached to its marker so the click listener can get it back without a
			// lookup.
			marker.setObject(trafficHub);
			hubMarkers.add(marker);
		}
		amap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				TrafficHub trafficHub = (TrafficHub) marker.getObject();
				// Only hub markers carry a hub; the user's own marker opens no dialog.
				if (trafficHub != null) {
					showInfoDialog(trafficHub);
				}
				// Returning false leaves the map's default marker handling in place after the
				// dialog opens.
				return false;
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mapview != null) {
			mapview.onResume();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mapview != null) {
			mapview.onSaveInstanceState(outState);
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// This can be called before onCreateView, while amap is still null, which
		// resetLocationOnMap checks.
		if (getUserVisibleHint()) {
			resetLocationOnMap();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mapview != null) {
			mapview.onPause();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@OnClick({ R.id.line_keyword, R.id.imageView1, R.id.btn_voice, R.id.btn_user, R.id.btn_nearStation, R.id.btn_nearLine, R.id.dialog_generic_htv_title, R.id.dialog_generic_htv_message, R.id.layout_bottom, R.id.iv_mylocation })
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.imageView1: // 查询
		case R.id.line_keyword:
			gotoSearchAct(false);
			break;
		case R.id.btn_voice:
			gotoSearchAct(true);
			break;
		case R.id.btn_nearStation:
			// Both nearby queries send LocationUtil's position, so they stop with a hint when no
			// location fix is known.
			if (!LocationUtil.isLocation) {
				ToastUtils.showShort(getActivity(), "请检查手机定位权限是否开启");
				return;
			}
			/* 退回到高德地图当前位置 */
			amap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(LocationUtil.aLatlng.latitude, LocationUtil.aLatlng.longitude), 15));
			queryNearStations();
			break;
		case R.id.btn_nearLine:
			if (!LocationUtil.isLocation) {
				ToastUtils.showShort(getActivity(), "请检查手机定位权限是否开启");
				return;
			}
			/* 退回到高德地图当前位置 */
			amap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(LocationUtil.aLatlng.latitude, LocationUtil.aLatlng.longitude), 15));
			queryNearLines();
			break;
		case R.id.btn_user:
			// A stored uid counts as logged in and switches the host to tab 4; otherwise the login
			// screen opens.
			if (!TextUtils.isEmpty(BaseActivity.crm.loadData("uid"))) {
				context.setTabByType(4);
				return;
			}
			startActivity(new Intent(context, LoginActivity.class));
			break;
		case R.id.dialog_generic_htv_title:
		case R.id.layout_bottom:
		case R.id.dialog_generic_htv_message:
			// The list screen gets type and, for 0 or 1, the matching title and list. For any
			// other type it gets only the type.
			layoutBottom.setVisibility(View.GONE);
			intent = new Intent(context, NearLineStationActivity.class);
			intent.putExtra("type", type);
			if (type == 0) {
				intent.putExtra("title", "周边站点");
				intent.putExtra("list", (Serializable) nearStations);
			} else if (type == 1) {
				intent.putExtra("title", "周边路线");
				intent.putExtra("list", (Serializable) nearLines);
			}
			context.startActivity(intent);
			break;
		case R.id.iv_mylocation:
			if (LocationUtil.aLatlng != null) {
				// Zoom 13 here is wider than the 15 used when centring for a query or a redraw.
				amap.animateCamera(CameraUpdateFactory.newLatLngZoom(LocationUtil.aLatlng, 13));
			}
			break;
		}
	}

	// 设置左侧图标
	void setViewDrableLeft(TextView tv) {
		// The icon is set on the left and any existing compound drawables are replaced.
		Drawable drawable = ContextCompat.getDrawable(context, R.drawable.list_busstop);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
	}

	void showNearStation() {
		// type is set before the panel shows, so a later tap on the panel sends the station list.
		type = 0;
		layoutBottom.setVisibility(View.VISIBLE);
		TextView title = (TextView) layoutBottom.findViewById(R.id.dialog_generic_htv_title);
		TextView message = (TextView) layoutBottom.findViewById(R.id.dialog_generic_htv_message);
		layoutBottom.findViewById(R.id.dialog_generic_view_titleline).setVisibility(View.GONE);
		title.setText("周边站点");
		StringBuilder sb = new StringBuilder();
		for (StationInfo info : nearStations) {
			sb.append(info.getStation_name() + " , ");
		}
		// Each entry adds " , " (3 chars) and the last one is cut, so ["A","B"] gives "A , B".
		// This needs a non-empty list, which the callers check before calling.
		message.setText(sb.toString().substring(0, sb.length() - 3));
		// This replaces the listener the injector put on the message view, so a message tap opens
		// the station list here instead of going through onClick.
		message.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, NearLineStationActivity.class);
				intent.putExtra("type", 0);
				intent.putExtra("title", "周边站点");
				intent.putExtra("list", (Serializable) nearStations);
				startActivity(intent);
			}
		});
	}

	void showNearLine() {
		// The same steps as showNearStation, but for lines and with the bus-stop icon on the
		// title. It also needs a non-empty list for the cut below.
		type = 1;
		layoutBottom.setVisibility(View.VISIBLE);
		TextView title = (TextView) layoutBottom.findViewById(R.id.dialog_generic_htv_title);
		TextView message = (TextView) layoutBottom.findViewById(R.id.dialog_generic_htv_message);
		layoutBottom.findViewById(R.id.dialog_generic_view_titleline).setVisibility(View.GONE);
		title.setText("周边线路");
		setViewDrableLeft(title);
		StringBuilder sb = new StringBuilder();
		for (NearLine line : nearLines) {
			sb.append(line.getLine_name() + " , ");
		}
		message.setText(sb.toString().substring(0, sb.length() - 3));
		message.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, NearLineStationActivity.class);
				intent.putExtra("type", 1);
				intent.putExtra("title", "周边线路");
				intent.putExtra("list", (Serializable) nearLines);
				startActivity(intent);
			}
		});
	}

	/**
	 * showvoice tells SearchActivity whether to open in voice mode; the text field and search icon
	 * pass false.
	 */
	public void gotoSearchAct(boolean showvoice) {
		Intent intent = new Intent(context, SearchActivity.class);
		intent.putExtra("showvoice", showvoice);
		startActivity(intent);
	}

	/**
	 * With no image path only text is sent; otherwise the image is attached as a stream, along
	 * with the subject and text in both cases.
	 */
	public void shareMsg(String activityTitle, String msgTitle, String msgText, String imgPath) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		if (TextUtils.isEmpty(imgPath)) {
			intent.setType("text/plain"); // 纯文本
		} else {
			File f = new File(imgPath);
			intent.setType("image/*");
			// A file: address may not leave the app (API 24+): the file goes through FileProvider.
			Uri u = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", f);
			intent.putExtra(Intent.EXTRA_STREAM, u);
			// Lets the chosen receiving app read the content URI.
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
		intent.putExtra(Intent.EXTRA_SUBJECT, msgTitle);
		intent.putExtra(Intent.EXTRA_TEXT, msgText);
		startActivity(Intent.createChooser(intent, activityTitle));
	}

	public void resetLocationOnMap() {
		// Skips the redraw before the map exists or when the location object has not changed since
		// the last draw.
		if (amap == null || lastLatlng == LocationUtil.aLatlng) {
			return;
		}
		lastLatlng = LocationUtil.aLatlng;
		amap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(LocationUtil.aLatlng.latitude, LocationUtil.aLatlng.longitude), 15));
		// The map is cleared, then the user marker is added back, and then hubs are requested. Hub
		// markers therefore come back only if the query succeeds.
		amap.clear();
		amap.addMarker(new MarkerOptions()
				.position(new LatLng(LocationUtil.aLatlng.latitude, LocationUtil.aLatlng.longitude))
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_geo))
				.anchor(0.5f, 0.5f));
		queryTrafficPoint();
	}

	protected void showInfoDialog(TrafficHub trafficHub) {
		// Opens a dialog titled with the hub's station and listing its lines; both buttons just
		// dismiss it.
		BaseDialog dialog = BaseDialog.getDialog(context, trafficHub.getStation() + "交通枢纽", trafficHub.getLineListString(), null, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}, null, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		// The title gets the bus-stop icon and the title line is hidden, matching the bottom
		// panel's look.
		setViewDrableLeft(dialog.mHtvTitle);
		dialog.mViewTitleLine.setVisibility(View.GONE);
		dialog.show();
	}

	/** 替换butterknife的 unbinder.unbind(); **/
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The map goes with its view, before the reset below nulls the injected view fields,
		// mapview included.
		if (mapview != null) {
			// The MapView is destroyed with its view. The lifecycle methods above check mapview
			// for null because the reset below clears it until the next onCreateView.
			mapview.onDestroy();
		}
		ButterKnife.reset(this);
	}

	// 根据经纬度获取交通枢纽
	private void queryTrafficPoint() {
		// The progress dialog stays up until onFinished, which runs after success or error.
		final Dialog httpDialog = ToastUtils.showProgressDialog(context, "", "", true);
		RequestParams params = new RequestParams(ServerURL.url_trafficHub);
		LatLng pointLatlng = LocationUtil.getaLatlng();
		params.addBodyParameter("lat", pointLatlng.latitude + "");
		params.addBodyParameter("lng", pointLatlng.longitude + "");
		// The hub query sends its radius as the body value "800" under "len", while the nearby
		// queries send 800 as "distance" through addParameter.
		params.addBodyParameter("len", "800");
		params.addBodyParameter("customerId", BaseActivity.crm.getUserInfo().getId());

		HttpsUtil.getSington(context).post(true, params, new HttpsUtil.HttpCallback() {

			@Override
			public void onSuccess(String result) {
				if (TextUtils.isEmpty(result)) {
					ToastUtils.showShort(getActivity(), getResources().getString(R.string.empty_message));
					return;
				}
				try {
					// This endpoint returns a bare JSON array of hubs. Any parse or drawing
					// exception ends in the JSON error toast.
					trafficList = new Gson().fromJson(result, new TypeToken<ArrayList<TrafficHub>>() {
					}.getType());
					drawTrafficPointOnMap(trafficList);

				} catch (Exception e) {
					ToastUtils.showShort(getActivity(), getResources().getString(R.string.json_error));
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				ToastUtils.showShort(getActivity(), getResources().getString(R.string.server_error));
			}

			@Override
			public void onFinished() {
				httpDialog.dismiss();
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {

			}
		});
	}

	// 根据经纬度获取周边站点
	private void queryNearStations() {
		final Dialog httpDialog = ToastUtils.showProgressDialog(context, "", "", true);
		RequestParams params = new RequestParams(ServerURL.url_getNearStations);
		LatLng pointLatlng = LocationUtil.getaLatlng();
		params.addBodyParameter("lng", pointLatlng.longitude + "");
		params.addBodyParameter("lat", pointLatlng.latitude + "");
		params.addParameter("distance", 800);
		params.addBodyParameter("customerId", BaseActivity.crm.getUserInfo().getId());

		HttpsUtil.getSington(context).post(params, new HttpsUtil.HttpCallback() {
			@Override
			public void onSuccess(String json) {
				String data;
				if (TextUtils.isEmpty(json)) {
					ToastUtils.showShort(getActivity(), getResources().getString(R.string.empty_message));
					return;
				}
				try {
					JSONObject jsonObject = new JSONObject(json);
					// Nearby responses are wrapped: state false shows the server's message, and
					// true carries the stations in "result".
					boolean state = jsonObject.getBoolean("state");
					if (!state) {
						ToastUtils.showShort(getActivity(), jsonObject.getString("message"));
						return;
					}
					data = jsonObject.getJSONArray("result").toString();
					nearStations = new Gson().fromJson(data, new TypeToken<ArrayList<StationInfo>>() {
					}.getType());
					// An empty result shows a toast and never reaches showNearStation, whose
					// summary needs at least one entry.
					if (nearStations == null || nearStations.size() <= 0) {
						ToastUtils.showShort(getActivity(), "周边没有站点");
						return;
					}
					showNearStation();

				} catch (Exception e) {
					ToastUtils.showShort(getActivity(), getResources().getString(R.string.json_error));
				}

			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				ToastUtils.showShort(getActivity(), getResources().getString(R.string.server_error));
			}

			@Override
			public void onFinished() {
				httpDialog.dismiss();
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {

			}
		});
	}

	private void queryNearLines() {
		final Dialog httpDialog = ToastUtils.showProgressDialog(context, "", "", true);
		RequestParams params = new RequestParams(ServerURL.url_getNearLines);
		LatLng pointLatlng = LocationUtil.getaLatlng();
		params.addBodyParameter("lat", pointLatlng.latitude + "");
		params.addBodyParameter("lng", pointLatlng.longitude + "");
		params.addParameter("distance", 800);
		params.addBodyParameter("customerId", BaseActivity.crm.getUserInfo().getId());

		HttpsUtil.getSington(context).post(params, new HttpsUtil.HttpCallback() {
			@Override
			public void onSuccess(String json) {
				String data;
				if (TextUtils.isEmpty(json)) {
					ToastUtils.showShort(getActivity(), getResources().getString(R.string.empty_message));
					return;
				}
				try {
					JSONObject jsonObject = new JSONObject(json);
					// Same wrapper as the station query, with lines in "result"; an empty list
					// stops before showNearLine for the same reason.
					boolean state = jsonObject.getBoolean("state");
					if (!state) {
						ToastUtils.showShort(getActivity(), jsonObject.getString("message"));
						return;
					}
					data = jsonObject.getJSONArray("result").toString();
					nearLines = new Gson().fromJson(data, new TypeToken<ArrayList<NearLine>>() {
					}.getType());
					if (nearLines == null || nearLines.size() <= 0) {
						ToastUtils.showShort(getActivity(), "周边没有线路");
						return;
					}
					showNearLine();

				} catch (Exception e) {
					ToastUtils.showShort(getActivity(), getResources().getString(R.string.json_error));
				}

			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				ToastUtils.showShort(getActivity(), getResources().getString(R.string.server_error));
			}

			@Override
			public void onFinished() {
				httpDialog.dismiss();
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {

			}
		});
	}
}

/*
 * Shows one of five map screens, chosen by the intent's "flag" extra: a bus line with live buses
 * (1), one station and the lines through it (2), a transfer route (3), picking a place by dragging
 * the map (4) and a walking route (5). initEvent reads that mode's extras and posts a message
 * whose what equals the mode, and myhander runs the matching draw method. In mode 1 a repeating
 * BUSWAITINGWHAT message fetches bus positions every REFRESHTIME ms. Each answer redraws the whole
 * line and schedules the next poll. onPause removes the poll and onResume starts it again. The
 * direction button asks the server for the opposite direction's line, which replaces the stations
 * and route points and then fetches that direction's buses. Mode 4 reverse-geocodes the map centre
 * after every camera move, and submit hands the chosen place to MainActivity's transfer fragment
 * or stores it as home or company.
 */
package com.belmedor.shenzhenxi.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMap.OnCameraChangeListener;
import com.amap.api.maps.AMap.OnMarkerClickListener;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.LatLngBounds.Builder;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.GeocodeSearch.OnGeocodeSearchListener;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.torrerio.android.maps.Point2D;
import com.torrerio.android.maps.Util;
import com.belmedor.shenzhenxi.R;
import com.belmedor.shenzhenxi.base.ActivityStackControlUtil;
import com.belmedor.shenzhenxi.base.BaseActivity;
import com.belmedor.shenzhenxi.fragment.TransferFragment;
import com.belmedor.shenzhenxi.info.BusState;
import com.belmedor.shenzhenxi.info.BusWaitInfo;
import com.belmedor.shenzhenxi.info.LineWaitInfo;
import com.belmedor.shenzhenxi.info.NearLine;
import com.belmedor.shenzhenxi.info.PoiInfo;
import com.belmedor.shenzhenxi.info.StationInfo;
import com.belmedor.shenzhenxi.info.TrafficInfo;
import com.belmedor.shenzhenxi.utils.AppUtil;
import com.belmedor.shenzhenxi.utils.LocationUtil;
import com.belmedor.shenzhenxi.utils.ServerURL;
import com.belmedor.shenzhenxi.utils.ToastUtils;
import com.belmedor.shenzhenxi.utils.TrafficTransferUtil.SinglePath;
import com.belmedor.shenzhenxi.utils.ViewUtil;
import com.belmedor.shenzhenxi.utils.WGSTOGCJ02;
import com.belmedor.shenzhenxi.utils.xutil3.HttpsUtil;
import com.belmedor.shenzhenxi.utils.xutil3.HttpsUtil.HttpCallback;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.http.RequestParams;

/**
 * Forwards each lifecycle call to the MapView, which AMap needs. It handles its own clicks, and
 * its reverse-geocode callback feeds the place-picking mode.
 */
public class MapDisplayActivity extends BaseActivity implements OnClickListener, OnGeocodeSearchListener {

	private MapView mapView = null;
	private AMap aMap;
	private Intent intent;
	/**
	 * Mode number from the intent, 1 to 5, or -1 when the extra is absent; onResume and the
	 * handler's message numbers depend on it.
	 */
	private int flag; // 显示类型

	/**
	 * Created only in selectPoiOnMap, so only mode 4 sends reverse lookups.
	 */
	private GeocodeSearch geocoderSearch;
	/**
	 * Besides showing the address, its tag holds the latest RegeocodeResult, and the submit button
	 * reads it.
	 */
	private TextView tvAddress;
	private UiSettings mUiSettings;
	TextView tv_start2End, txt_distance,txt_stationcount;
	TextView txt_passLine;//途经线路；点击跳转到同站线路界面
	TextView txt_title;//点具体的地点的标题，点击跳转到同站线路界面

	/**
	 * Order matters: the layout must be set before the views are looked up. mapView.onCreate must
	 * get the saved state before getViews calls getMap. initEvent uses views and aMap set in
	 * getViews.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_display);
		img_center = (ImageView)findViewById(R.id.img_center);
		mapView = (MapView) findViewById(R.id.mapview);
		ivMylocation = (ImageView) findViewById(R.id.iv_mylocation);
		mapView.onCreate(savedInstanceState);// 此方法必须重写
		getViews();
		initEvent();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
		if (myhander != null) {
			this.myhander.removeMessages(BUSWAITINGWHAT);
		}
	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
		// onResume also runs right after onCreate, so this schedules the first poll as well;
		// initEvent has already drawn mode 1 from the intent's data.
		if (flag == 1) {
			// The line map polls the buses every 10 s while shown; onPause drops the poll.
			myhander.sendEmptyMessageDelayed(BUSWAITINGWHAT, REFRESHTIME);
		}
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	/** 获取视图控件 */
	private void getViews() {
		tvTitle = (TextView) findViewById(R.id.tv_title);
		layout_bottom = findViewById(R.id.layout_bottom);
		txt_passLine = (TextView) findViewById(R.id.txt_passLine);
		txt_title = (TextView) findViewById(R.id.txt_title);
		// Every draw method uses aMap, so getViews has to run before initEvent posts any draw
		// message.
		aMap = mapView.getMap();
		mUiSettings = aMap.getUiSettings();// 实例化UiSettings类
		mUiSettings.setZoomControlsEnabled(true);// 通过AMap对象设置是否显示缩放按钮
		mUiSettings.setZoomPosition(AMapOptions.ZOOM_POSITION_RIGHT_CENTER);// 通过AMap对象设置缩放按钮的位置
		mUiSettings.setCompassEnabled(true);// 通过AMap对象设置指南针是否显示
		mUiSettings.setScaleControlsEnabled(true);// 通过AMap对象设置比例尺是否显示
		layout_buswait = (LinearLayout) findViewById(R.id.layout_buswait);
		tv_start2End = (TextView) findViewById(R.id.tv_start2End);
		txt_distance = (TextView) findViewById(R.id.txt_distance);
		txt_stationcount = (TextView) findViewById(R.id.txt_stationcount);
		btn_change = (ImageButton) findViewById(R.id.btn_change);
	}

	/**
	 * Reads the mode's extras, fills the header texts and posts the draw message. Drawing is left
	 * to myhander rather than done inline.
	 */
	@SuppressLint("NewApi")
	private void initEvent() {
		intent = getIntent();
		btn_change.setOnClickListener(this);
		ivMylocation.setOnClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);
		// With -1 or any other unknown value no case runs, and only the click listeners and the
		// location marker are set up.
		flag = intent.getIntExtra("flag", -1);
		switch (this.flag) {
			case 1:
				img_center.setVisibility(View.GONE);
				layout_buswait.setVisibility(View.VISIBLE);
				lineWaitInfo = (LineWaitInfo) intent.getSerializableExtra("lineWaitInfo");
				isUpDown = intent.getIntExtra("isUpDown", 0);
				lineNo = intent.getStringExtra("line_no");
				// Station label to centre on; drawStationListOnMap compares it with each station's
				// label_no, and it defaults to 1.
				currentstationnum = intent.getIntExtra("selectStationIndexLabel", 1);
				lineName = intent.getStringExtra("line_name");

				linelatlon = intent.getParcelableArrayListExtra("linelatlon");
				stationInfos = (ArrayList<StationInfo>) intent.getSerializableExtra("stationInfos");
				busStatesTempAll = (ArrayList<BusState>) intent.getSerializableExtra("busStates");

				tvTitle.setText(lineName);
				LineWaitInfo.Describe describe = lineWaitInfo.getDescribe();
				// The button shows only when the requested direction equals the one the line data
				// describes. Example: intent direction 1 and is_up_down 0 hides the button.
				// isUpDown then takes 0.
				if (isUpDown == describe.is_up_down) {
					btn_change.setVisibility(View.VISIBLE);
				} else {
					btn_change.setVisibility(View.GONE);
				}
				isUpDown = describe.is_up_down;
				tv_start2End.setText(describe.station_first + " - " + describe.station_last);
				// Line length in metres from the station list. Above 1000 it is shown in km
				// rounded half-up to two places: 12345.6 m gives 12.3456, which becomes "12.35公里".
				// Otherwise the raw double is shown, e.g. 850.0.
				double lineDistance = WGSTOGCJ02.getLineDistance(stationInfos);
				if (lineDistance > 1000) {
					BigDecimal kilometres = new BigDecimal(lineDistance * 0.001);
					kilometres = kilometres.setScale(2, BigDecimal.ROUND_HALF_UP);
					txt_distance.setText("全程:" + kilometres.doubleValue() + "公里");
				} else {
					txt_distance.setText("全程:" + lineDistance + "米");
				}
				txt_stationcount.setText("共" + stationInfos.size() +"个站");
				// what 1 draws the polyline, stations, the buses passed in the intent and the
				// location marker.
				myhander.sendEmptyMessage(this.flag);
				break;
			case 2: // 显示站点
				poinfo = (PoiInfo) intent.getSerializableExtra("poinfo");
				tvTitle.setText(""+poinfo.name);
				txt_title.setText(""+poinfo.name);
				myhander.sendEmptyMessage(this.flag);
				break;
			case 3: // 换乘
				tvTitle.setText("换乘");
				paths = (ArrayList<SinglePath>) intent.getSerializableExtra("paths");
				myhander.sendEmptyMessage(this.flag);
				break;
			case 4: // 地图选点
				tvTitle.setText("地图选点");
				myhander.sendEmptyMessage(this.flag);
				break;
			case 5://步行
				tvTitle.setText("步行");
				img_center.setVisibility(View.GONE);
				walkingLinePoints = (ArrayList<ArrayList<Point2D>>) intent.getSerializableExtra("walkingLinePoints");
				walkingPointStart = (Point2D) intent.getSerializableExtra("walkingPointStart");
				walkingPointEnd = (Point2D) intent.getSerializableExtra("walkingPointEnd");
				// Walking is the only mode whose draw message is delayed, here by 500 ms.
				myhander.sendEmptyMessageDelayed(this.flag, 500);
				break;
		}

		// The location marker is drawn here for every mode once the phone has a fix, and mode 1
		// draws it again after clearing the map.
		if (LocationUtil.aLatlng != null) {
			aMap.addMarker(new MarkerOptions().position(new LatLng(LocationUtil.aLatlng.latitude, LocationUtil.aLatlng.longitude))
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_geo)).anchor(0.5f, 0.5f));
		}

	}

	/**
	 * Requests the other direction's line details. If state is true and the body parses, the
	 * stations and route points are replaced and updateTxt runs, which then fetches buses. The
	 * poll is rescheduled after a parse error, on a successful update and on a network error. An
	 * empty body, a false state or a null parse return after a toast without touching the poll.
	 */
	public void getSingleLineDetails() {

		// This asks for the opposite direction. isUpDown takes it only when its line arrives, so a
		// failed request leaves the shown line and the bus poll on the old direction.
		final int askedUpDown = isUpDown == 0 ? 1 : 0;
		RequestParams params = new RequestParams(ServerURL.url_getSingleLineDetails);
		params.addBodyParameter("line_no", lineNo);
		params.addBodyParameter("is_up_down", "" + askedUpDown);
		params.addBodyParameter("source", "android/app");
		HttpsUtil.getSington(context).post(params, new HttpCallback() {

			@Override
			public void onSuccess(String result) {
				// The body must be non-empty before it is parsed as JSON.
				if (!TextUtils.isEmpty(result.toString())) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						boolean state = jsonObject.getBoolean("state");
						if (state) {
							Gson gson = new Gson();
							// optString gives "" when "result" is missing; Gson returns null for
							// empty input, which leads to the else branch below.
							lineWaitInfo = gson.fromJson(jsonObject.optString("result"), LineWaitInfo.class);
							if (lineWaitInfo != null) {
								// The direction is only committed once a line has been parsed, and
								// updateTxt compares it with the returned describe.
								isUpDown = askedUpDown;
								stationInfos = lineWaitInfo.getStations();

								ArrayList<LineWaitInfo.PointLatlng> pList = lineWaitInfo.getPoints();
								// 获取路线坐标点
								linelatlon.clear();
								for (LineWaitInfo.PointLatlng p : pList) {
									if (p != null) {
										linelatlon.add(new LatLng(p.point_lat, p.point_lng));
									}
								}
								updateTxt();
							} else {
								showShortToast(getString(R.string.empty_message));
								return;
							}
						} else {
							showShortToast(jsonObject.getString("message"));
							return;
						}
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					showShortToast(getString(R.string.empty_message));
					return;
				}
				// Removing before sending keeps at most one poll message queued, so repeated
				// answers can't stack extra 10 s timers.
				myhander.removeMessages(BUSWAITINGWHAT);
				myhander.sendEmptyMessageDelayed(BUSWAITINGWHAT, REFRESHTIME);

			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				myhander.removeMessages(BUSWAITINGWHAT);
				myhander.sendEmptyMessageDelayed(BUSWAITINGWHAT, REFRESHTIME);
			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onCancelled(CancelledException cex) {

			}
		});
	}

	/**
	 * Fetches bus positions for lineNo in the current direction. An empty body only reschedules.
	 * Otherwise the finally block runs whatever the parse outcome: it posts what 1 to redraw the
	 * line with the newest bus list and queues the next poll. After a false state or a parse error
	 * the previous buses are drawn again.
	 */
	private void getBusPosition() {
		RequestParams params = new RequestParams(ServerURL.url_getBusPosition);
		params.addBodyParameter("line_no", lineNo);
		params.addBodyParameter("is_up_down", "" + isUpDown);

		HttpsUtil.getSington(context).post(params, new HttpCallback() {

			@Override
			public void onSuccess(String result) {
				if (TextUtils.isEmpty(result.toString())) {
					showShortToast(getString(R.string.empty_message));
					myhander.removeMessages(BUSWAITINGWHAT);
					myhander.sendEmptyMessageDelayed(BUSWAITINGWHAT, REFRESHTIME);
					return;
				}
				try {
					JSONObject jsonObject = new JSONObject(result);
					boolean state = jsonObject.getBoolean("state");
					if (state) {
						Gson gson = new Gson();
						busWaitInfo = gson.fromJson(jsonObject.optString("result"), BusWaitInfo.class);
						if (busWaitInfo != null) {
							// Replaces the whole bus list; drawBusListOnMap reads it on the redraw
							// posted below.
							busStatesTempAll = busWaitInfo.getBus();
						} else {
							showShortToast(getString(R.string.empty_message));
						}
					} else {
						showShortToast(jsonObject.getString("message"));
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					// what 1 clears the map and redraws line, stations, buses and the location
					// marker, whatever the screen's mode.
					myhander.sendEmptyMessage(1);
					myhander.removeMessages(BUSWAITINGWHAT);
					myhander.sendEmptyMessageDelayed(BUSWAITINGWHAT, REFRESHTIME);
				}

			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				myhander.removeMessages(BUSWAITINGWHAT);
				myhander.sendEmptyMessageDelayed(BUSWAITINGWHAT, REFRESHTIME);
			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onCancelled(CancelledException cex) {

			}
		});
	}

	/**
	 * Repeats initEvent's header logic for the newly loaded direction and then fetches that
	 * direction's buses. Because isUpDown was just set to the requested direction, the button
	 * stays visible only if the server answered with that same direction.
	 */
	private void updateTxt() {
		LineWaitInfo.Describe describe = lineWaitInfo.getDescribe();
		if (isUpDown == describe.is_up_down) {
			btn_change.setVisibility(View.VISIBLE);
		} else {
			btn_change.setVisibility(View.GONE);
		}
		isUpDown = describe.is_up_down;
		tv_start2End.setText(describe.station_first + " - " + describe.station_last);
		txt_stationcount.setText("共" + stationInfos.size() +"个站");
		double lineDistance = WGSTOGCJ02.getLineDistance(stationInfos);
		if (lineDistance > 1000) {
			BigDecimal kilometres = new BigDecimal(lineDistance * 0.001);
			kilometres = kilometres.setScale(2, BigDecimal.ROUND_HALF_UP);
			txt_distance.setText("全程:" + kilometres.doubleValue() + "公里");
		} else {
			txt_distance.setText("全程:" + lineDistance + "米");
		}
		getBusPosition();
	}

	/**
	 * 旋转加载动画
	 */
	private void startLoadingAnimation() {
		RotateAnimation rotateAnimation;
		rotateAnimation = new RotateAnimation(btntag == 0 ? 0 : 180, btntag == 0 ? 180 : 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setDuration(500); // 设置旋转时间
		rotateAnimation.setRepeatCount(0); // 设置重复次数
		rotateAnimation.setFillAfter(true);// true表示旋转完之后还让其显示，而不是恢复原状
		rotateAnimation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				btntag = btntag == 0 ? 1 : 0;
			}
		});
		btn_change.startAnimation(rotateAnimation);
	}

	/**
	 * Poll interval in milliseconds.
	 */
	final int REFRESHTIME = 10000;
	/**
	 * Kept apart from the mode numbers 1 to 5 that the handler also switches on, so a poll never
	 * triggers a mode's draw.
	 */
	final int BUSWAITINGWHAT = 50;
	ImageButton btn_change;

	LineWaitInfo lineWaitInfo;
	BusWaitInfo busWaitInfo;
	String lineName, lineNo;
	/**
	 * Direction sent as is_up_down; the code only ever produces 0 or 1 when it flips it.
	 */
	int isUpDown;

	LineWaitInfo.Describe describe;

	ImageView ivMylocation;
	/**
	 * Route points in GPS coordinates; they are converted for AMap each time the line is drawn.
	 */
	List<LatLng> linelatlon = new ArrayList<LatLng>();
	ArrayList<StationInfo> stationInfos = new ArrayList<StationInfo>();
	/**
	 * Seeded from the intent and replaced by every successful bus poll.
	 */
	ArrayList<BusState> busStatesTempAll = new ArrayList<BusState>();// 实时公交
	int currentstationnum;
	/**
	 * Set the first time the chosen station is drawn, so later poll redraws leave the camera
	 * alone.
	 */
	boolean selectedShown;//选择的站已移到地图中心
	String stationName;//点击的站名
	ImageView img_center;//中心标注
	/**
	 * Mode draws and the bus poll all run through this handler on the thread that built the
	 * activity. A message is dropped unless this activity is the stack's current one and mapView
	 * is set. A dropped poll is not reposted, so polling stops until onResume queues it again.
	 */
	Handler myhander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (ActivityStackControlUtil.getActivityStackControlUtil().currentActivity() == MapDisplayActivity.this
					&& mapView != null) {
				switch (msg.what) {
					// The station list is drawn first because it clears the map; buses and the
					// location marker are added after it so they stay.
					case 1: // 显示站线的路线
						drawStationListOnMap();
						drawBusListOnMap();
						initMylocation();
						break;
					case 2: // 显示站点
						layout_bottom.setVisibility(View.VISIBLE);
						drawStationOnMap();
						break;
					case 3: // 换乘
						drawtransitOnMap();
						break;
					case 4: // 地图选点
						selectPoiOnMap();
						break;
					case BUSWAITINGWHAT:
						// While the app is in the background, no request is sent, but the poll is
						// rescheduled so it resumes on return.
						if(!AppUtil.isApplicationBroughtToBackground(context)){
							getBusPosition();
                        }else{
                            removeMessages(BUSWAITINGWHAT);
                            sendEmptyMessageDelayed(BUSWAITINGWHAT, REFRESHTIME);
                        }

						break;
					case 5: //步行
						drawWalkOnMap();
						break;

				}
			}
		};
	};

	/**
	 * Converts each bus's GPS position to AMap coordinates and picks an icon. A bus at a station
	 * (onStation 1) gets its own icon. isInstallPass "0" stays gray. Otherwise fullRate above 6
	 * gives the normal icon, 4 to 6 yellow, above 0 and below 4 red, and anything else gray.
	 * Example: fullRate 5 gives yellow.
	 */
	private void drawBusListOnMap() {
		int sizeBusdata = busStatesTempAll.size();
		for (int i = 0; i < sizeBusdata; i++) {
			BusState busState = busStatesTempAll.get(i);
			LatLng sourceLatLng = new LatLng(busState.lat, busState.lng);
			LatLng storeLatlng = new CoordinateConverter(context).from(CoordinateConverter.CoordType.GPS).coord(sourceLatLng)
					.convert();
			int bus_res = R.drawable.bus_gray;
			if (busState.onStation == 1) {
				bus_res = R.drawable.bus_jinzhan;
			} else {
				if ("0".equals(busState.isInstallPass)) {
					bus_res = R.drawable.bus_gray;
				} else {
					if (busState.fullRate > 6) {
						bus_res = R.drawable.bus_nor;
					} else if (busState.fullRate >= 4 && busState.fullRate <= 6) {
						bus_res = R.drawable.bus_yellow;
					} else if (busState.fullRate > 0 && busState.fullRate < 4) {
						bus_res = R.drawable.bus_red;
					}
				}
			}
			// zIndex 9 lifts buses above the station and route markers, which keep the default.
			aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).position(storeLatlng)
					.icon(BitmapDescriptorFactory.fromResource(bus_res))
					.zIndex(9.f));

		}
	}

	/**
	 * Clears the map, then draws the route as a converted polyline and a marker per station. The
	 * station whose label matches currentstationnum gets the bus-stop icon even if it is the first
	 * or last. The first index otherwise gets the start bubble, the last the end bubble, and the
	 * rest the station icon. A one-station list gets the start bubble.
	 */
	private void drawStationListOnMap() {
		// Clearing removes the previous buses and location marker too, which is why the handler
		// redraws them after this call.
		aMap.clear();
		//绘制站线路线
		List<LatLng> storeLatlngs = new ArrayList<>();
		for (LatLng sourceLatLng : linelatlon) {
			LatLng storeLatlng = new CoordinateConverter(context).from(CoordinateConverter.CoordType.GPS).coord(sourceLatLng)
					.convert();
			storeLatlngs.add(storeLatlng);
		}
		PolylineOptions polylineOptions = new PolylineOptions().width(10).color(getResources().getColor(R.color.line_color))
				.addAll(storeLatlngs);
		aMap.addPolyline(polylineOptions);
		int sizeStationdata = stationInfos.size();
		//站的坐标标注点
		for (int i = 0; i < sizeStationdata; i++) {
			StationInfo stationInfo = stationInfos.get(i);
			LatLng sourceLatLng = new LatLng(stationInfo.getLat(), stationInfo.getLng());
			LatLng storeLatlng = new CoordinateConverter(context).from(CoordinateConverter.CoordType.GPS).coord(sourceLatLng)
					.convert();
			if (currentstationnum == stationInfo.getLabel_no()) {//选择的点
				aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).position(storeLatlng)
						.icon(BitmapDescriptorFactory.fromResource(R.drawable.list_busstop))
						.draggable(true)
						.title(stationInfo.getStation_name()));
				// Only the first drawing moves the camera and names the station; the poll's
				// redraws leave the view where the user has put it.
				if (!selectedShown) {
					selectedShown = true;
					// 移动并放到指定缩放等级
					aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(storeLatlng, 15));
					ToastUtils.showShort(this, stationInfo.getStation_name());
				}
			} else {
				if (i == 0) {
					aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).position(storeLatlng)
							.icon(BitmapDescriptorFactory.fromResource(R.drawable.bubble_start))
							.draggable(true)
							.title(stationInfo.getStation_name()));
				} else if (i == sizeStationdata - 1) {
					aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).position(storeLatlng)
							.icon(BitmapDescriptorFactory.fromResource(R.drawable.bubble_end))
							.draggable(true)
							.title(stationInfo.getStation_name()));
				} else {
					aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).position(storeLatlng)
							.icon(BitmapDescriptorFactory.fromResource(R.drawable.station_poi))
							.draggable(true)
							.title(stationInfo.getStation_name()));
				}
			}

		}

		// Set again on every redraw, replacing the previous listener. Returning true consumes the
		// click; false leaves AMap's default marker behaviour.
		aMap.setOnMarkerClickListener(new OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker arg0) {// MarkerOptions中去得到
				// Marker
				// 里面获
				// 取其他的
				// 信息
				if (arg0.getTitle() != null && arg0.getTitle().equals(stationName)) {
					ToastUtils.showShort(MapDisplayActivity.this, stationName);
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * The station's Mercator x/y is turned into latitude and longitude by AppUtil. A marker is
	 * placed there, the camera zooms to 15, and the passing lines are queried. The "公交站点" tag is
	 * stripped in both ASCII and full-width brackets first, so only the bare station name is sent.
	 */
	private void drawStationOnMap() {
		img_center.setVisibility(View.GONE);
		LatLng sourceLatLng = AppUtil.Mercator2lonLat(poinfo.point2d.x, poinfo.point2d.y);
		aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).position(sourceLatLng)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.station_poi))
				.draggable(true)
				.title(poinfo.name));
		// 移动并放到指定缩放等级
		aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(sourceLatLng, 15));
		queryPassLines(poinfo.name.replace("(公交站点)", "").replace("（公交站点）", ""));//查询站的途经线路
	}

	/**
	 * Shows a progress dialog, which only onFinished dismisses, and posts the station name. On a
	 * true state the result array becomes NearLine objects. Non-empty line names are joined with
	 * ", " and the last two characters are cut: ["1","2"] gives "1, 2, " and then "1, 2". An empty
	 * list falls back to poinfo.passlines. Any exception is only printed.
	 */
	private void queryPassLines(final String stationName) {
		final Dialog dialogDiy = ToastUtils.showProgressDialog(context, "", "", true);
		RequestParams params = new RequestParams(ServerURL.url_getStationPassLines);

		params.addParameter("station_name", stationName);
		HttpsUtil.getSington(context).post(params, new HttpCallback() {

			@Override
			public void onSuccess(String result) {
				if (!TextUtils.isEmpty(result)) {
					String str = result;
					try {
						JSONObject jsonObject = new JSONObject(str);
						boolean state = jsonObject.getBoolean("state");
						if (state) {
							// The array is turned back into a string so Gson can parse it with the
							// list type below.
							str = jsonObject.getJSONArray("result").toString();
						} else {
							ToastUtils.showShort(context, jsonObject.getString("message"));
							return;
						}
						// A TypeToken carries the generic ArrayList<NearLine> type, which a plain
						// class literal would lose to erasure.
						Type type = new TypeToken<ArrayList<NearLine>>() {
						}.getType();
						Gson gson = new Gson();
						final ArrayList<NearLine> alllines = gson.fromJson(str, type);
						if (alllines != null && alllines.size() > 0) {
							String linesname = "";
							for (NearLine lineInfo : alllines) {
								if (!TextUtils.isEmpty(lineInfo.getLine_name())) {
									linesname += lineInfo.getLine_name() + ", ";
								}
							}
							txt_passLine.setText("" + linesname.substring(0, linesname.length() - 2));
							// The title and the line list open the same same-station screen with
							// type 2, the stripped station name and the parsed lines.
							txt_title.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent1 = new Intent(context, NearLineStationActivity.class);
									intent1.putExtra("type", 2);
									intent1.putExtra("stationname", stationName);
									intent1.putExtra("title", "同站线路");
									intent1.putExtra("list", alllines);
									startActivity(intent1);
								}
							});
							txt_passLine.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent1 = new Intent(context, NearLineStationActivity.class);
									intent1.putExtra("type", 2);
									intent1.putExtra("stationname", stationName);
									intent1.putExtra("title", "同站线路");
									intent1.putExtra("list", alllines);
									startActivity(intent1);
								}
							});
						} else {
							txt_passLine.setText("" + poinfo.passlines);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {
					ToastUtils.showShort(context, context.getString(R.string.empty_message));
				}
			}

			@Override
			public void onFinished() {
				dialogDiy.dismiss();
			}

			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
			}
		});
	}

	private ArrayList<SinglePath> paths;
	LinearLayout layout_buswait;
	View layout_bottom;
	private TextView tvTitle;
	PoiInfo poinfo;
	/**
	 * 0 while the direction button rests at 0°, 1 after it has turned to 180°.
	 */
	int btntag = 0;

	/**
	 * Draws each transfer segment from Mercator points: walking segments green, others in the line
	 * colour, and every point joins the camera bounds. The first segment's first point gets the
	 * start bubble. Later segments get a walk, bus (lineType 0) or metro icon there. The last
	 * segment also gets the end bubble at its endPoint. The camera then fits the bounds with 30 px
	 * padding.
	 */
	private void drawtransitOnMap() {
		Builder builder = new LatLngBounds.Builder();
		for (int j = 0; j < paths.size(); j++) {
			SinglePath singlePath = paths.get(j);
			List<LatLng> storeLatlngs = new ArrayList<>();
			for (Point2D point2D : singlePath.points) {
				// 转换投影坐标为经纬度
				LatLng temp = AppUtil.Mercator2lonLat(point2D.x, point2D.y);
				storeLatlngs.add(temp);
				builder.include(temp);
			}
			PolylineOptions polylineOptions = new PolylineOptions().width(10).color(getResources().getColor(singlePath.isWalk ? R.color.green : R.color.line_color)).addAll(storeLatlngs);
			aMap.addPolyline(polylineOptions);
			// Each segment needs at least one point, since its marker sits on the first one.
			LatLng latLng = storeLatlngs.get(0);
			int res = R.drawable.bubble_start;//起点
			if (j != 0) {
				if (singlePath.isWalk) {//步行
					res = R.drawable.step;
				} else {//公交地铁
					res = singlePath.lineType == 0 ? R.drawable.bus : R.drawable.metro;
				}
			}
			aMap.addMarker(new MarkerOptions()
					.position(latLng)
					.icon(BitmapDescriptorFactory.fromResource(res))
					.draggable(true));
			if (j == paths.size() - 1) {
				LatLng latLng1 = AppUtil.Mercator2lonLat(singlePath.endPoint.x, singlePath.endPoint.y);
				aMap.addMarker(new MarkerOptions().position(latLng1)
						.icon(BitmapDescriptorFactory.fromResource(R.drawable.bubble_end))
						.draggable(true));
			}
		}
		aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 30));
	}

	/**
	 * Adds a hint banner, then reverse-geocodes the map centre each time the camera stops, showing
	 * a loading text while it moves. It centres on the current location at zoom 15. On submit it
	 * converts the looked-up point to Mercator and either passes it to MainActivity's transfer
	 * fragment or stores it as home or company. It then closes this screen and
	 * TransferChooseActivity.
	 */
	void selectPoiOnMap() {

		TextView textView = new TextView(context);
		textView.setGravity(Gravity.CENTER);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		textView.setTextColor(getResources().getColor(R.color.white));
		textView.setText("拖动地图选择位置");
		textView.setBackground(getResources().getDrawable(R.drawable.theme_map_more_background));
		((LinearLayout) findViewById(R.id.view_layout)).addView(textView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		geocoderSearch = new GeocodeSearch(this);
		geocoderSearch.setOnGeocodeSearchListener(this);
		aMap.setOnCameraChangeListener(new OnCameraChangeListener() {

			@Override
			public void onCameraChangeFinish(CameraPosition cameraPosition) {
				LatLng centerLatLng = cameraPosition.target;
				LatLonPoint centerPoint = new LatLonPoint(centerLatLng.latitude, centerLatLng.longitude);
				// 200 is the search radius in metres; GeocodeSearch.AMAP marks the point as
				// already in AMap coordinates, which the camera target is.
				RegeocodeQuery reGeocodeQuery = new RegeocodeQuery(centerPoint,200, GeocodeSearch.AMAP);
				geocoderSearch.getFromLocationAsyn(reGeocodeQuery);
			}

			@Override
			public void onCameraChange(CameraPosition arg0) {
				tvAddress.setText("获取位置信息中...");
			}
		});
		findViewById(R.id.linearLayout2).setVisibility(View.VISIBLE);
		tvAddress = (TextView) findViewById(R.id.tv_address);
		Button btn_submit = (Button) findViewById(R.id.btn_submit);
		// Before the first fix the map opens on the default position.
		LatLonPoint lp = new LatLonPoint(LocationUtil.getaLatlng().latitude, LocationUtil.getaLatlng().longitude);
		// 改变缩放等级
		aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lp.getLatitude(), lp.getLongitude()), 15));

		// Decides where the picked place goes; an unmatched code only closes the screens.
		final int startOrEnd = intent.getIntExtra("startorend", 0);
		btn_submit.setOnClickListener(new OnClickListener() {

			@Override
			@SuppressLint("NewApi")
			@RequiresApi(api = Build.VERSION_CODES.M)
			public void onClick(View v) {
				// The text equals the loading placeholder set in onCameraChange while a lookup is
				// pending, and a click then does nothing.
				if (tvAddress.getText().toString().equals("获取位置信息中...")) {// 正在加载中
				} else {
					RegeocodeResult re = (RegeocodeResult) tvAddress.getTag();
					if (re == null) {// 未查询到信息
						ToastUtils.showShort(MapDisplayActivity.this, "未查询出结果，请手动输入！");
					} else {// 正常
						TrafficInfo info = new TrafficInfo();
						info.setName(re.getRegeocodeAddress().getFormatAddress());
						// The place uses the queried centre point, not a location taken from the
						// address result.
						LatLonPoint center = re.getRegeocodeQuery().getPoint();
						// lonLat2Mercator takes longitude first. The lng and lat fields then hold
						// projected x and y as strings, not degrees.
						Point2D point2d = Util.lonLat2Mercator(center.getLongitude(), center.getLatitude());
						info.setLng(""+point2d.x);
						info.setLat(""+point2d.y);
						if (startOrEnd == TransferFragment.START_CODE) {
							((MainActivity) ActivityStackControlUtil.getActivityStackControlUtil().getActivity(MainActivity.class)).transferFragment.setStart(info);
						} else if (startOrEnd == TransferFragment.END_CODE) {
							((MainActivity) ActivityStackControlUtil.getActivityStackControlUtil().getActivity(MainActivity.class)).transferFragment.setEnd(info);
						} else if (startOrEnd == TransferFragment.HOME_CODE) {
							crm.saveData("home440300", new Gson().toJson(info));
							((MainActivity) ActivityStackControlUtil.getActivityStackControlUtil().getActivity(MainActivity.class)).transferFragment.setHome();
						} else if (startOrEnd == TransferFragment.COMPANY_CODE) {
							crm.saveData("company440300", new Gson().toJson(info));
							((MainActivity) ActivityStackControlUtil.getActivityStackControlUtil().getActivity(MainActivity.class)).transferFragment.setCompany();
						}
						MapDisplayActivity.this.finish();
						ActivityStackControlUtil.getActivityStackControlUtil().finishActivity(TransferChooseActivity.class);
					}
				}
			}
		});

		// The first lookup for the starting point, so an address appears before the user drags the
		// map.
		RegeocodeQuery reGeocodeQuery = new RegeocodeQuery(lp, 200, GeocodeSearch.AMAP);
		geocoderSearch.getFromLocationAsyn(reGeocodeQuery);
	}

	private ArrayList<ArrayList<Point2D>> walkingLinePoints;
	Point2D walkingPointStart,walkingPointEnd;

	/**
	 * Draws every walking piece as a green polyline and collects all its points into the bounds.
	 * Start and end bubbles come from separate points that are not added to the bounds. The camera
	 * first fits the bounds with 10 px padding.
	 */
	private void drawWalkOnMap() {
		Builder builder = new LatLngBounds.Builder();
		for (int j = 0; j < walkingLinePoints.size(); j++) {
			ArrayList<Point2D> linePoints = walkingLinePoints.get(j);
			List<LatLng> storeLatlngs = new ArrayList<>();
			for (Point2D point2D : linePoints) {
				// 转换投影坐标为经纬度
				LatLng temp = AppUtil.Mercator2lonLat(point2D.x, point2D.y);
				storeLatlngs.add(temp);
				builder.include(temp);
			}
			PolylineOptions polylineOptions = new PolylineOptions().width(10).color(getResources().getColor(R.color.green)).addAll(storeLatlngs);
			aMap.addPolyline(polylineOptions);

		}
		LatLng latLng = AppUtil.Mercator2lonLat(walkingPointStart.x, walkingPointStart.y);
		aMap.addMarker(new MarkerOptions()
				.position(latLng)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.bubble_start))
				.draggable(true));

		LatLng latLng1 = AppUtil.Mercator2lonLat(walkingPointEnd.x, walkingPointEnd.y);
		aMap.addMarker(new MarkerOptions().position(latLng1)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.bubble_end))
				.draggable(true));
		aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 10));
		// newLatLng keeps the zoom that the fit just chose and only recentres on the start point.
		aMap.animateCamera(CameraUpdateFactory.newLatLng(latLng));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.btn_back:
				finish();
				break;
			case R.id.btn_change://换向
				startLoadingAnimation();
				// getSingleLineDetails asks for the opposite direction.
				getSingleLineDetails();
				break;
			case R.id.btn_zoomin:
				aMap.animateCamera(CameraUpdateFactory.zoomIn());
				break;
			case R.id.btn_zoomout:
				aMap.animateCamera(CameraUpdateFactory.zoomOut());
				break;
			case R.id.iv_mylocation:
				// Without a fix the click does nothing; with one the camera moves there at zoom
				// 13.
				if (LocationUtil.aLatlng != null) {
					aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(LocationUtil.aLatlng, 13));
				}
				break;

		}

	}

	/**
	 * Mode 1 calls this after each clear, since drawStationListOnMap removes the marker that
	 * initEvent added.
	 */
	private void initMylocation() {
		aMap.addMarker(new MarkerOptions().position(LocationUtil.aLatlng)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_geo))
				.anchor(0.5f, 0.5f));

	}

	/**
	 * Renders a station name as a narrow vertical label bitmap. Each character gets its own line,
	 * so "ABC" becomes "A\nB\nC\n", which trim turns into "A\nB\nC". The button's maximum width is
	 * 20 px and its text size is given in sp.
	 */
	BitmapDescriptor initButton(String stationName, int size) {
		Button stationButton = new Button(context);
		stationButton.setBackgroundResource(R.drawable.map_popup_top_transparent);
		String stationName1 = "";
		for (int i = 0; i < stationName.length(); i++) {
			stationName1 = stationName1.concat(stationName.substring(i, i + 1)).concat("\n");
		}
		stationButton.setText(stationName1.trim());
		stationButton.setPadding(3, 11, 3, 3);
		stationButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
		stationButton.setMaxWidth(20);
		// 将按钮变成图片
		return ViewUtil.getBitmapFromView(stationButton);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// AMap's MapView needs the saved-state bundle forwarded so onCreate can restore it.
		mapView.onSaveInstanceState(outState);
	}

	/*
	 * 逆地理编码回调
	 */
	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// Only AMap's success code counts; any other code shows the no-result text.
		if (rCode == AMapException.CODE_AMAP_SUCCESS) {
			tvAddress.setText(result.getRegeocodeAddress().getFormatAddress());
			// Submit reads the tag as the chosen result; a failed lookup clears it, so no earlier
			// place is taken for this point.
			tvAddress.setTag(result);
		} else {
			tvAddress.setText("未查询出信息");
			tvAddress.setTag(null);
		}
	}
	@Override
	public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

	}
}

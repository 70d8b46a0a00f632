/*
 * Lists the nearest bike stations and lets the user open one on a map, dial a help line, report a
 * spot or open other screens from the menu. Station data is read from a raw resource into the
 * shared static list. setListDist stamps each station with its distance from the current fix,
 * sortList orders the list, and the first ten entries feed the ListView. On start a background
 * thread looks up the last known fix and posts to the handler, which redraws the list and
 * subscribes the location listener. Refresh, listener callbacks and the menu all go back through
 * updateWithNewLocation, which re-reads the network state and the location before rebuilding.
 */
package com.belveren.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.belveren.update.UpdateActivity;
import com.belveren.utils.Common;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class HomeActivity extends Activity implements Runnable {
	private AdView adView;
	/**
	 * Static and shared. BindListView clears and reloads it, then sorts it by distance, so item
	 * clicks can index into it by list position.
	 */
	public static List<BikeAddress> bikesLocations = new ArrayList<BikeAddress>();
	private LocationManager locationManager;
	private Location location;
	/**
	 * Set by BindLocation: GPS when GPS had a last fix, network otherwise. BindDataUpdateUI
	 * subscribes to this provider.
	 */
	private String provider;
	private String distance = "500";
	/**
	 * Cached by CheckNetwork; the options menu reads this value and does not query the network
	 * itself.
	 */
	private boolean net_stat = false;
	private ProgressDialog progressDialog;

	/**
	 * Built in a field initializer while the activity is constructed on the main thread, so
	 * handleMessage runs on the UI thread. It takes run()'s message, closes the progress dialog
	 * and then rebuilds the list.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			progressDialog.dismiss();
			try {
				BindDataUpdateUI();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};


	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Android requires the custom-title request before setContentView, and setFeatureInt after
		// it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		setContentView(R.layout.home_layout);

		// 自定义标题栏布局
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.titlebar_c);

		adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
		LinearLayout layout = (LinearLayout) findViewById(R.id.mainLayout);
		layout.addView(adView);
		adView.loadAd(new AdRequest());

		BindButton();

		try {
			// The first list is built synchronously, before the background lookup starts. If there
			// is no fix yet, each row shows "未知" as its distance.
			BindListView();
		} catch (Exception e) {
			e.printStackTrace();
		}
		BindProgressBar();

		CheckNetwork();

		if (!net_stat) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this)
					.setTitle("没有可用的网络").setMessage("是否对网络进行设置？");
			builder.setPositiveButton("是",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {

							// 无线网络设置界面
							Intent mIntent = new Intent("/");
							// Names the settings screen's component explicitly, so the dialog's
							// "是" button opens the wireless settings page directly.
							ComponentName comp = new ComponentName(
									"com.android.settings",
									"com.android.settings.WirelessSettings");
							mIntent.setComponent(comp);
							mIntent.setAction("android.intent.action.VIEW");
							startActivityForResult(mIntent, 0);
						}
					}).setNeutralButton("否",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dialog.cancel();
						}
					}).show();

		}
	}

	@Override
	protected void onDestroy() {
		// 停止监听位置
		((LocationManager) getSystemService(Context.LOCATION_SERVICE))
				.removeUpdates(locationListener);
		super.onDestroy();
	}

	private void BindButton() {

		ImageButton btnTel = (ImageButton) findViewById(R.id.btnTel);
		btnTel.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent dialphone_intent = new Intent("android.intent.action.DIAL",
						Uri.parse("tel:"+getString(R.string.tel)));
				startActivity(dialphone_intent); //开始拨号
			}
		});

		ImageButton btnRefresh = (ImageButton) findViewById(R.id.btnRefresh);
		btnRefresh.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(getBaseContext(), R.string.refreshing,
						Toast.LENGTH_LONG).show();
				// updateWithNewLocation calls BindLocation again, so this first call only
				// refreshes the fields a moment early.
				BindLocation();
				try {
					updateWithNewLocation();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Runs on the UI thread from the handler. It rebuilds the list from the freshest fix and then
	 * subscribes the listener, which needs the provider that BindLocation chose.
	 */
	private void BindDataUpdateUI() throws Exception {
		// 取得最后一次变革的地理位置
		updateWithNewLocation();
		// 进行监听 参数（GPS通讯商，最短间隔时间，最短间隔距离，结果）
		locationManager.requestLocationUpdates(provider, 10000, 10,
				locationListener);
	}

	private void BindListView() throws Exception {
		if (location == null) {
			BindLocation();
		}

		// Cleared first, so a repeated refresh replaces the stations instead of appending a second
		// copy.
		bikesLocations.clear();
		final InputStream is = getResources().openRawResource(R.raw.stations);
		Common.getLocalBikeList(is, bikesLocations);

		ListView lsView = (ListView) findViewById(R.id.ListView01);

		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

		// 设置BikeAddress中的Dist变量
		setListDist(bikesLocations);
		// Distances must be set before sorting. With no fix every distance is 0, and the stable
		// Collections.sort keeps the file's order.
		sortList(bikesLocations);

		Iterator<BikeAddress> it = bikesLocations.iterator();

		// count starts at 1 and is incremented after each row: after the tenth row it becomes 11,
		// so at most ten rows are added.
		int count = 1;

		while (it.hasNext()) {

			BikeAddress bikeAddress = it.next();
			HashMap<String, String> map = new HashMap<String, String>();

			map.put("ItemTitle", bikeAddress.getName());
			map.put("ItemText", bikeAddress.getAddress());
			map.put("ItemLng", String.valueOf(bikeAddress.getLng()));
			map.put("ItemLat", String.valueOf(bikeAddress.getLat()));

			// 计算距离
			if (location != null) {
				// Computed with the same Common.getDistance arguments that setListDist used, so
				// the shown value matches the sort key.
				double ItemDist = Common.getDistance(location.getLatitude(),
						location.getLongitude(), bikeAddress.getLat(),
						bikeAddress.getLng());

				map.put("ItemDist", String.valueOf(ItemDist));
				list.add(map);
			} else {
				map.put("ItemDist", "未知");
				list.add(map);

			}
			// 只取前10条数据
			if (++count > 10) {
				break;
			}
		}

		// 函数参数依次为（当前应用程序环境，填充的数据的集合，单个数据项的布局，信息的字符串的键值，对应list中item的字符串的键值（信息类型小于信息数），目标文本框的值）
		ListAdapter adapter = new SimpleAdapter(this, list,
				R.layout.list_items, new String[] { "ItemTitle", "ItemText",
						"ItemLng", "ItemLat", "ItemDist" }, new int[] {
						R.id.ItemTitle, R.id.ItemText, R.id.ItemLng,
						R.id.ItemLat, R.id.ItemDist });
		lsView.setAdapter(adapter);
		lsView.setItemsCanFocus(false);

		// 设置可以多选
		lsView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

		lsView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {

				// The rows are the first entries of bikesLocations in sorted order, so the clicked
				// position maps to the same station.
				final BikeAddress bikeAddress = bikesLocations.get(position);

				Intent intent = new Intent(HomeActivity.this,
						BMapActivity.class);
				intent.putExtra("Lng", bikeAddress.getLng());
				intent.putExtra("Lat", bikeAddress.getLat());
				intent.putExtra("Name", bikeAddress.getName());
				intent.putExtra("Address", bikeAddress.getAddress());
				intent.putExtra("Dist", bikeAddress.getDist());

				// CLng and CLat are added only when a fix exists, so the receiving screen may get
				// them missing.
				if (location != null) {
					intent.putExtra("CLng", location.getLongitude());
					intent.putExtra("CLat", location.getLatitude());
				}

				startActivity(intent);

				Toast.makeText(getBaseContext(),
						"您选择的站点是：" + bikeAddress.getName() + "",
						Toast.LENGTH_SHORT).show();

			}
		});

	}

	/**
	 * Reads only cached last-known fixes and starts no new measurement. It can therefore run on
	 * the background thread and return at once.
	 */
	private void BindLocation() {
		// 定义locationManager为位置管理者对象
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		// 获取位置管理者的GPS通讯商
		Location location = locationManager
				.getLastKnownLocation(LocationManager.GPS_PROVIDER);

		if (location == null) {
			// GPS无位置时改用网络定位
			location = locationManager
					.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			// The provider switches to network even when the network fix is also null, and then
			// location stays null.
			provider = LocationManager.NETWORK_PROVIDER;
		} else {
			// 设置当前类提供的位置
			provider = LocationManager.GPS_PROVIDER;
		}

		this.location = location;
		this.locationManager = locationManager;
	}

	private void BindProgressBar() {
		// Indeterminate and not cancelable, so the dialog closes only when the handler dismisses
		// it.
		progressDialog = ProgressDialog.show(HomeActivity.this, getString(R.string.pls_wait),
				getString(R.string.data_loading), true, false);
		// 开线程获取位置，然后结束进度对话框
		new Thread(this).start();
	}

	private final LocationListener locationListener = new LocationListener() {
		// The delivered Location is ignored: updateWithNewLocation re-reads the last-known fix
		// through BindLocation.
		public void onLocationChanged(Location location) {
			try {
				updateWithNewLocation();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}


		public void onProviderDisabled(String provider) {
			// BindLocation inside updateWithNewLocation refills these fields from the last-known
			// fixes straight away.
			location = null;
			locationManager = null;
			try {
				updateWithNewLocation();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public void onProviderEnabled(String provider) {

		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};

	/**
	 * Returns false when there is no active network. It also stores the result in net_stat for the
	 * menu.
	 */
	private boolean CheckNetwork() {
		boolean netStatus = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		if (connectivityManager.getActiveNetworkInfo() != null) {
			netStatus = connectivityManager.getActiveNetworkInfo().isAvailable();
		}

		net_stat = netStatus;
		return netStatus;
	}

	private void updateWithNewLocation() throws Exception {

		CheckNetwork();

		BindLocation();

		// The list is rebuilt only when a fix was found; otherwise the rows already on screen
		// stay.
		if (location != null && locationManager != null) {
			BindListView();
		}
	}

	public String getDistance() {
		return distance;
	}

	protected boolean isRouteDisplayed() {
		return false;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and asks for confirmation; confirming ends the whole process. Any other
		// key returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this)
					.setTitle(getString(R.string.menu_exit))
					.setMessage("是否" + getString(R.string.menu_exit) + getString(R.string.app_name));
			builder.setPositiveButton(getString(R.string.btn_confirm),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
							System.exit(0);
						}
					})
					.setNeutralButton(getString(R.string.btn_cancel),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.cancel();
								}
							}).show();

			return true;
		}

		return false;

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem mi) {

		// Java matches case labels wherever they appear, so default runs only for ids with no
		// case, such as menu_refresh. menu_exit still reaches its own case.
		switch (mi.getItemId()) {
		// 浏览被封周车站点
		case R.id.menu_browse: {
			// The browse, mark and update actions depend on net_stat, which is only as fresh as
			// the last CheckNetwork call.
			if (!net_stat) {
				Toast.makeText(this, R.string.no_net, Toast.LENGTH_LONG).show();
				break;
			}
			Intent browser = new Intent(this, BrowserActivity.class);
			startActivity(browser);
		}
			break;

		// 手机报告
		case R.id.menu_mark: {
			if (!net_stat) {
				Toast.makeText(this, R.string.no_net, Toast.LENGTH_LONG).show();
				break;
			}

			// The report screen needs coordinates, so it does not open without a fix.
			if (location == null) {
				Toast.makeText(this, R.string.error_string, Toast.LENGTH_LONG).show();
				break;
			}

			Intent mark = new Intent(this, MarkActivity.class);
			mark.putExtra("Lng", location.getLongitude());
			mark.putExtra("Lat", location.getLatitude());
			startActivity(mark);
		}

			break;

		// 检查的新版本
		case R.id.menu_update: {
			if (!net_stat) {
				Toast.makeText(this, R.string.no_net, Toast.LENGTH_LONG).show();
				break;
			}
			Intent update = new Intent(this, UpdateActivity.class);
			startActivity(update);
		}
			break;

		// 关于
		case R.id.menu_about: {
			Intent about = new Intent(this, AboutActivity.class);
			startActivity(about);
		}
			break;

		// 刷新定位（其他菜单项）
		default: {

			// 先显示提示信息
			Toast.makeText(getBaseContext(), getString(R.string.refreshing),
					Toast.LENGTH_LONG).show();

			// Does the same as the title-bar refresh button.
			BindLocation();
			try {
				updateWithNewLocation();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
			break;

			// 退出程序
		case R.id.menu_exit: {
			System.exit(0);
		}
			break;
		}
		return true;
	}

	/**
	 * Runs on the thread started by BindProgressBar. Only the location lookup happens here; all
	 * view work waits for the handler on the UI thread.
	 */
	public void run() {// 实现Runnable，在后台线程中获取位置
		BindLocation();
		// 通知主线程结束进度条
		handler.sendEmptyMessage(0);
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	/**
	 * Sorts in place in ascending order of getDist and returns the same list. An empty list is
	 * left untouched.
	 */
	private List<BikeAddress> sortList(List<BikeAddress> list) {
		// 排序，如果list不为空就排序
		if (!list.isEmpty()) {
			// 泛型方法集合（元素，比较器）
			Collections.sort(list, new Comparator<BikeAddress>() {

				@Override
				public int compare(BikeAddress lhs, BikeAddress rhs) {

					double lh = lhs.getDist();
					double rh = rhs.getDist();

					// 比较两个数据大小
					if (lh < rh) {
						return -1;
					} else if (lh > rh) {
						return 1;
					} else {
						return 0;
					}
				}

			});
		}
		return list;
	}

	/**
	 * Writes each station's distance from the current fix, or 0 with no fix. An empty list comes
	 * back as null; otherwise the same list is returned.
	 */
	private List<BikeAddress> setListDist(List<BikeAddress> list) {
		// 先判断list是否为空，如果为空返回null，否则继续操作
		if (list.isEmpty()) {
			list = null;
		} else {// 增强for循环
			for (BikeAddress bikeAddress : list) {
				if (location != null) {
					bikeAddress.setDist(Common.getDistance(
							location.getLatitude(), location.getLongitude(),
							bikeAddress.getLat(), bikeAddress.getLng()));
				} else {
					bikeAddress.setDist(0);
				}
			}
		}
		return list;
	}

}

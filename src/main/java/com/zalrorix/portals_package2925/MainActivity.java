/*
 * Hosts three tab fragments that share one container and are switched by hiding all of them and
 * showing or lazily adding the chosen one, with the tab buttons' icons and colours reset and then
 * highlighted. On creation it also registers the stored u_id as the JPush alias and starts Baidu
 * location, whose first fix centres the map, labels MainFragment's location button with the city
 * and saves the city in the area preferences. The static isMain flag lets another activity ask for
 * the first tab on the next resume, and the back key needs two presses to exit.
 */
package com.zalrorix.portals_package2925;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.ixvivan.ganylqx.fragment.MainFragment;
import com.ixvivan.ganylqx.fragment.PersonalCenterFragment;
import com.ixvivan.ganylqx.fragment.ProductCenterFragment;
import com.ixvivan.ganylqx.main.MainGetAllCitysByPidActivity;

import java.util.Set;

public class MainActivity extends FragmentActivity {
	// 主页
	private MainFragment main_Fragment;
	// 中间本部中心
	private ProductCenterFragment productCenter_Fragment;
	// 个人中心
	private PersonalCenterFragment personalCenter_Fragment;
	private FragmentManager fManager;
	private Button btn_main_main, btn_main_product, btn_main_personal;
	private Drawable btn_drawable;
	/**
	 * Armed by the first back press and cleared again in each onResume, so returning to this
	 * screen needs two presses again.
	 */
	private boolean isExit;
	private MapView mMapView;
	private BaiduMap baiduMap;
	private LocationClient locationService;
	private String u_id;
	/**
	 * Static so other activities can set it before starting this one; onResume reads it and then
	 * resets it to false.
	 */
	public static boolean isMain;
	private final String TAG="user";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 这句话一定要放在setContentView()前执行
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.layout_mainactivity);
		// 返回一个FragmentManager用于管理Fragment
		fManager = getSupportFragmentManager();
		btn_main_main = (Button) findViewById(R.id.btn_main_main);
		btn_main_product = (Button) findViewById(R.id.btn_main_product);
		btn_main_personal = (Button) findViewById(R.id.btn_main_personal);
		btn_main_main.setOnClickListener(onClickListener);
		btn_main_product.setOnClickListener(onClickListener);
		btn_main_personal.setOnClickListener(onClickListener);
		// Runs after the three buttons are looked up, since setChoiceItem and clearChoice change
		// all three.
		setChoiceItem(0);
		//获取推送使用的别名
		SharedPreferences sharedPreference_user = getSharedPreferences(TAG,
				Context.MODE_PRIVATE);
		// When no u_id is stored, the alias falls back to "1".
		u_id = sharedPreference_user.getString("u_id", "1");
		// 调用极光推送API为推送设置别名
		JPushInterface.setAlias(this,u_id,callback);
		//获取当前定位
		startLocation();

	}

	/**
	 * The client is kept for onDestroy to stop it; location results arrive only through bdLocationListener.
	 * The second setLocOption call applies the GPS, coordinate-type and scan-span settings made
	 * after the first call.
	 */
	public void startLocation() {
		mMapView = (MapView) findViewById(R.id.bmapView);
		baiduMap = mMapView.getMap();

		locationService = new LocationClient(this);
		LocationClientOption option = new LocationClientOption();
		option.setIsNeedAddress(true);
		locationService.setLocOption(option);
		option.setOpenGps(true); // 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(1000);
		locationService.setLocOption(option);

		// 注册监听函数
		locationService.registerLocationListener(bdLocationListener);
		// 开始定位
		locationService.start();
	}

	// 只在第一次定位时移动地图
	private boolean islocation = false;

	/**
	 * With a nonzero scan span the client keeps delivering fixes; only the first one that arrives
	 * with a non-null location and map is used, and islocation then turns every later call into a
	 * no-op.
	 */
	BDLocationListener bdLocationListener = new BDLocationListener() {

		@Override
		public void onReceiveLocation(BDLocation location) {

			if (location != null && baiduMap != null && islocation == false) {
				baiduMap.setMyLocationEnabled(true);
				// Accuracy comes from the fix radius, the direction is a fixed 100, and the
				// position comes from the fix's latitude and longitude.
				MyLocationData locData = new MyLocationData.Builder()
						.accuracy(location.getRadius()).direction(100)
						.latitude(location.getLatitude())
						.longitude(location.getLongitude()).build();
				baiduMap.setMyLocationData(locData);
				// 经纬度
				LatLng cenpt = new LatLng(location.getLatitude(),
						location.getLongitude());
				// 定义地图状态
				MapStatus mMapStatus = new MapStatus.Builder().target(cenpt)
						.zoom(18).build();
				// 定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
				MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
						.newMapStatus(mMapStatus);
				// 改变地图状态
				baiduMap.setMapStatus(mMapStatusUpdate);
				islocation = true;
				// Writes into a static button of MainFragment, so that fragment must have created
				// its view by the time the first fix arrives.
				MainFragment.btn_main_mylocation
						.setText(location.getCity());
				// The city is stored under key area in the area preferences file with commit,
				// which writes synchronously.
				SharedPreferences sharedPreferences = getSharedPreferences(
						"area", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putString("area", location.getCity());
				editor.commit();
			}
		}
	};

	/**
	 * The push alias result is received but not used.
	 */
	TagAliasCallback callback = new TagAliasCallback() {
		@Override
		public void gotResult(int arg0, String arg1, Set<String> arg2) {
		}
	};

	/**
	 * Maps each tab button to its index for setChoiceItem.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Starts MainGetAllCitysByPidActivity for a click on the location button.
			case R.id.btn_main_mylocation:
				Intent intent = new Intent(MainActivity.this,
						MainGetAllCitysByPidActivity.class);
				startActivity(intent);
				break;
			case R.id.btn_main_main:
				setChoiceItem(0);
				break;
			case R.id.btn_main_product:
				setChoiceItem(1);
				break;
			case R.id.btn_main_personal:
				setChoiceItem(2);
				break;
			}
		}

	};

	/**
	 * Index 0, 1 and 2 select the main, product and personal tab; any other index only resets the
	 * buttons and hides every fragment before the commit.
	 */
	public void setChoiceItem(int index) {
		FragmentTransaction fTransaction = fManager.beginTransaction();
		// Resetting all buttons and hiding all fragments first means only the chosen tab ends up
		// highlighted and visible, whichever tab was shown before.
		clearChoice();
		hideFragments(fTransaction);
		switch (index) {
		case 0:
			btn_drawable = getResources().getDrawable(R.drawable.btn_main_main1);
			btn_drawable.setBounds(0, 0, btn_drawable.getMinimumWidth(),
					btn_drawable.getMinimumHeight());
			btn_main_main.setCompoundDrawables(null, btn_drawable, null, null);
			btn_main_main.setTextColor(getResources().getColor(R.color.green));
			// A fragment is added with its tag only the first time; afterwards it is shown, so
			// each tab keeps one instance and its state.
			if (main_Fragment == null) {
				main_Fragment = new MainFragment();
				fTransaction.add(R.id.layout_main, main_Fragment, "tab1");
			} else {
				// 对Fragment进行显示
				fTransaction.show(main_Fragment);
			}
			break;
		case 1:
			btn_drawable = getResources()
					.getDrawable(R.drawable.btn_main_product1);
			btn_drawable.setBounds(0, 0, btn_drawable.getMinimumWidth(),
					btn_drawable.getMinimumHeight());
			btn_main_product.setCompoundDrawables(null, btn_drawable, null,
					null);
			btn_main_product.setTextColor(getResources()
					.getColor(R.color.green));
			if (productCenter_Fragment == null) {
				productCenter_Fragment = new ProductCenterFragment();
				fTransaction.add(R.id.layout_main, productCenter_Fragment,
						"tab2");
			} else {
				// 对Fragment进行显示
				fTransaction.show(productCenter_Fragment);
			}
			break;
		case 2:
			btn_drawable = getResources().getDrawable(
					R.drawable.btn_main_personal1);
			btn_drawable.setBounds(0, 0, btn_drawable.getMinimumWidth(),
					btn_drawable.getMinimumHeight());
			btn_main_personal.setCompoundDrawables(null, btn_drawable, null,
					null);
			btn_main_personal.setTextColor(getResources().getColor(
					R.color.green));
			if (personalCenter_Fragment == null) {
				personalCenter_Fragment = new PersonalCenterFragment();
				fTransaction.add(R.id.layout_main, personalCenter_Fragment,
						"tab3");
			} else {
				// 对Fragment进行显示
				fTransaction.show(personalCenter_Fragment);
			}
			break;

		}
		// commit schedules the hide, add and show steps together as one transaction.
		fTransaction.commit();
	}

	// 当选中其中一个tab时，就将所有的Fragment都进行隐藏
	private void hideFragments(FragmentTransaction fTransaction) {
		if (main_Fragment != null) {
			fTransaction.hide(main_Fragment);
		} else {
			// If the field is still null, the fragment is looked up by tag, so one restored by the
			// FragmentManager is reused and not added a second time by setChoiceItem.
			main_Fragment = (MainFragment) fManager.findFragmentByTag("tab1");
			// 重建后由FragmentManager恢复的Fragment也要隐藏
			if (main_Fragment != null) {
				fTransaction.hide(main_Fragment);
			}
		}
		if (productCenter_Fragment != null) {
			fTransaction.hide(productCenter_Fragment);
		} else {
			productCenter_Fragment = (ProductCenterFragment) fManager
					.findFragmentByTag("tab2");
			if (productCenter_Fragment != null) {
				fTransaction.hide(productCenter_Fragment);
			}
		}
		if (personalCenter_Fragment != null) {
			fTransaction.hide(personalCenter_Fragment);
		} else {
			personalCenter_Fragment = (PersonalCenterFragment) fManager
					.findFragmentByTag("tab3");
			if (personalCenter_Fragment != null) {
				fTransaction.hide(personalCenter_Fragment);
			}
		}
	}

	// 将所有按钮状态恢复默认
	public void clearChoice() {
		// setCompoundDrawables draws a drawable at its bounds, so each icon is given bounds of its
		// minimum size before it is set; the same steps in setChoiceItem swap in the highlighted
		// icon.
		btn_drawable = getResources().getDrawable(R.drawable.btn_main_main);
		btn_drawable.setBounds(0, 0, btn_drawable.getMinimumWidth(),
				btn_drawable.getMinimumHeight());
		btn_main_main.setCompoundDrawables(null, btn_drawable, null, null);
		btn_main_main.setTextColor(getResources().getColor(R.color.huise2));

		btn_drawable = getResources().getDrawable(R.drawable.btn_main_product);
		btn_drawable.setBounds(0, 0, btn_drawable.getMinimumWidth(),
				btn_drawable.getMinimumHeight());
		btn_main_product.setCompoundDrawables(null, btn_drawable, null, null);
		btn_main_product.setTextColor(getResources().getColor(R.color.huise2));

		btn_drawable = getResources().getDrawable(R.drawable.btn_main_personal);
		btn_drawable.setBounds(0, 0, btn_drawable.getMinimumWidth(),
				btn_drawable.getMinimumHeight());
		btn_main_personal.setCompoundDrawables(null, btn_drawable, null, null);
		btn_main_personal
				.setTextColor(getResources().getColor(R.color.huise2));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns true after either branch so the default back handling never runs; all other
		// keys go to the superclass.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (isExit) {
				finish();
				System.exit(0);
			} else {
				Toast.makeText(this, "再按一次退出程序！", 300).show();
				// In this branch isExit is false, so the toggle always sets it to true; the first
				// back press shows the toast, and the second one finishes and calls
				// System.exit(0).
				isExit = isExit ? false : true;
			}
			break;
		default:
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	protected void onResume() {
		// isMain is read before being reset below, so a request for the first tab is honoured
		// once.
		if (isMain) {
			setChoiceItem(0);
		}
		// mMapView is assigned in startLocation, hence the null checks in each lifecycle callback.
		if (mMapView != null) {
			mMapView.onResume();
		}
		isExit = false;
		isMain = false;
		JPushInterface.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		JPushInterface.onPause(this);
		if (mMapView != null) {
			mMapView.onPause();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (mMapView != null) {
			mMapView.onDestroy();
		}
		// locationService is created in startLocation, which onCreate calls unconditionally, so it
		// is set by the time this runs.
		locationService.stop();
		super.onDestroy();
	}
}

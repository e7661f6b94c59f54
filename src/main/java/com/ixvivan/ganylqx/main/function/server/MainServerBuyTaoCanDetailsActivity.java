/*
 * Shows a static package-details screen: it only inflates a layout and routes button clicks. Back
 * finishes, home sets MainActivity.isMain and opens MainActivity, both consult buttons open
 * MainTiJianJiGouZiXunActivity, and buy opens ShopListInfoActivity.
 */
package com.ixvivan.ganylqx.main.function.server;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zalrorix.portals_package2925.MainActivity;
import com.zalrorix.portals_package2925.R;
import com.ixvivan.ganylqx.chat.MainTiJianJiGouZiXunActivity;
import com.ixvivan.ganylqx.productcenter.ShopListInfoActivity;

public class MainServerBuyTaoCanDetailsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_main_tijianjigoutaocan_chakancaocan);
	}

	public void myClick(View view) {
		Intent intent = null;

		switch (view.getId()) {
		case R.id.btn_main_chakantaocan_back:
			finish();
			break;

		case R.id.btn_taocandetails_home:
			MainActivity.isMain = true;
			intent = new Intent(MainServerBuyTaoCanDetailsActivity.this, MainActivity.class);
			break;
		case R.id.btn_chakantaocan_zhixunyuyue:
			intent = new Intent(MainServerBuyTaoCanDetailsActivity.this, MainTiJianJiGouZiXunActivity.class);
			break;
		case R.id.btn_chakantaocan_qqzhixun:
			intent = new Intent(MainServerBuyTaoCanDetailsActivity.this, MainTiJianJiGouZiXunActivity.class);
			break;
		case R.id.btn_chakantaocan_buy:
			intent = new Intent(MainServerBuyTaoCanDetailsActivity.this, ShopListInfoActivity.class);
			break;

		}

		// Back calls finish without building an Intent, and unknown ids leave intent null, so only
		// the navigating cases start an activity.
		if (intent != null) {
			startActivity(intent);
		}
	}
}

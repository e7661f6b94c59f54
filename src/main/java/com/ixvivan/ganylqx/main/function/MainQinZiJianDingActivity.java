/*
 * Shows a title passed in the "key" extra and keeps the "key_type" extra, which the booking button
 * forwards to MainJianCeYuYueActivity; the other buttons close this screen or return to
 * MainActivity.
 */
package com.ixvivan.ganylqx.main.function;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalrorix.portals_package2925.MainActivity;
import com.zalrorix.portals_package2925.R;
import com.ixvivan.ganylqx.main.function.yuyue.MainJianCeYuYueActivity;

/**
 * 亲子鉴定
 *
 */
public class MainQinZiJianDingActivity extends Activity {
	/**
	 * Both come from the launching intent in onCreate, so that intent must carry extras.
	 */
	private String title, type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_main_qinzijianding);
		TextView tv_main_qinzijianding_title = (TextView) findViewById(R.id.tv_main_qinzijianding_title);
		Intent intent = getIntent();
		title = intent.getExtras().getString("key");
		type = intent.getExtras().getString("key_type");
		tv_main_qinzijianding_title.setText(title);
	}

	public void myClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.btn_main_qinzijianding_back:
			finish();
			break;
		case R.id.btn_main_qinzijianding_jianceyuyue:
			intent = new Intent(this, MainJianCeYuYueActivity.class);
			// type is forwarded unchanged, and is null if the "key_type" extra was absent.
			intent.putExtra("key_type", type);
			break;
		case R.id.btn_qinzijianding_home:
			MainActivity.isMain = true;
			intent = new Intent(this, MainActivity.class);
			break;

		default:
			break;
		}
		if (intent != null) {
			startActivity(intent);
		}
	}
}

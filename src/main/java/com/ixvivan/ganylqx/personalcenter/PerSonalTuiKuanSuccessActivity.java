/*
 * A static screen shown after a refund; the back button finishes it, and the home button sets
 * MainActivity.isMain and starts MainActivity.
 */
package com.ixvivan.ganylqx.personalcenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zalrorix.portals_package2925.MainActivity;
import com.zalrorix.portals_package2925.R;

public class PerSonalTuiKuanSuccessActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.layout_personal_tuikuan_success);
	}
	
	public void myClick(View view){
		switch (view.getId()) {
		case R.id.btn_personal_tuikuan_success_back:
			finish();
			
			break;
		case R.id.btn_tuikuansuccess_home:
			// Sets the static flag before MainActivity starts; this activity is not finished here.
			MainActivity.isMain = true;
			Intent intent = new Intent(PerSonalTuiKuanSuccessActivity.this,
					MainActivity.class);
			startActivity(intent);
			
			break;
			

		default:
			break;
		}
	}
	
}

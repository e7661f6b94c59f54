/*
 * Displays the outcome of a booking from values another screen stored in the "yuyueInfo"
 * preferences. onCreate binds the views, loadYuYue copies the stored strings and the state flag
 * into fields, and that flag then chooses which of two layouts is visible. On success each text
 * view gets a Chinese label followed by its value; on failure only the failure layout is shown and
 * the text views are left unset. myClick handles back and home.
 */
package com.ixvivan.ganylqx.main.function.yuyue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrorix.portals_package2925.MainActivity;
import com.zalrorix.portals_package2925.R;

/**
 * 
 * <一句话功能描述>预约结果页面
 */
public class MainYuYueJieGuoActivity extends Activity{
	private TextView tv_yuyuejieguo_keshi;
	private TextView tv_yuyuejieguo_kemu;
	private TextView tv_yuyuejieguo_docter;
	private TextView tv_yuyuejieguo_time;
	private TextView tv_yuyuejieguo_name;
	private TextView tv_yuyuejieguo_sex;
	private TextView tv_yuyuejieguo_idcard;
	private TextView tv_yuyuejieguo_tel;
	private RelativeLayout layout_yuyue_chenggong;
	private RelativeLayout layout_yuyue_shibai;
	private String office_name;
	private String subject_name;
	private String doctor_name;
	private String yuyue_time;
	private String name;
	private String sex;
	private String p_idcard;
	private String p_tel;
	/**
	 * Read from the state key; it defaults to false, so a missing entry shows the failure layout.
	 */
	private boolean state;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_main_yuyue_jieguo);
		initView();
		// Must run after initView and before the branch below, since the branch reads the fields
		// it fills.
		loadYuYue();
		if(state){
			layout_yuyue_chenggong.setVisibility(View.VISIBLE);
			layout_yuyue_shibai.setVisibility(View.GONE);
			// Values are appended to the label as they are, so an absent key leaves a bare label;
			// only the office name defaults to a single space instead of empty text.
			tv_yuyuejieguo_keshi.setText("预约科室："+office_name);
			tv_yuyuejieguo_kemu.setText("预约科目："+subject_name);
			tv_yuyuejieguo_docter.setText("预约医生："+doctor_name);
			tv_yuyuejieguo_time.setText("预约时间："+yuyue_time);
			tv_yuyuejieguo_name.setText("患者姓名："+name);
			tv_yuyuejieguo_sex.setText("患者性别："+sex);
			tv_yuyuejieguo_idcard.setText("身份证号："+p_idcard);
			tv_yuyuejieguo_tel.setText("手机号码："+p_tel);
		}else{
			layout_yuyue_chenggong.setVisibility(View.GONE);
			layout_yuyue_shibai.setVisibility(View.VISIBLE);
		}
		
	
	}
	
	public void initView(){
		tv_yuyuejieguo_keshi= (TextView) findViewById(R.id.tv_yuyuejieguo_keshi);
		tv_yuyuejieguo_kemu= (TextView) findViewById(R.id.tv_yuyuejieguo_kemu);
		tv_yuyuejieguo_docter= (TextView) findViewById(R.id.tv_yuyuejieguo_docter);
		tv_yuyuejieguo_time= (TextView) findViewById(R.id.tv_yuyuejieguo_time);
		tv_yuyuejieguo_name= (TextView) findViewById(R.id.tv_yuyuejieguo_name);
		tv_yuyuejieguo_sex= (TextView) findViewById(R.id.tv_yuyuejieguo_sex);
		tv_yuyuejieguo_idcard= (TextView) findViewById(R.id.tv_yuyuejieguo_idcard);
		tv_yuyuejieguo_tel= (TextView) findViewById(R.id.tv_yuyuejieguo_tel);
		layout_yuyue_chenggong=(RelativeLayout) findViewById(R.id.layout_yuyue_chenggong);
		layout_yuyue_shibai=(RelativeLayout) findViewById(R.id.layout_yuyue_shibai);
	}
	
	public void myClick(View view) {
        switch (view.getId()) {
            case R.id.btn_main_yuyue_jieguo_back:
                this.finish();
                break;
            case R.id.btn_yuyuejieguo_home:
            	MainActivity.isMain = true;
                // Unlike back, home does not finish this activity; it sets MainActivity.isMain
                // before starting MainActivity.
                Intent intent = new Intent(MainYuYueJieGuoActivity.this, MainActivity.class);
                startActivity(intent);
                break;
        }
    }
	
	public void loadYuYue(){
		  // Opened in private mode on each call; nothing here writes or clears it, so the last
		  // booking saved is shown on every visit.
		  SharedPreferences sharedPreferences = getSharedPreferences("yuyueInfo", Context.MODE_PRIVATE);
		  office_name=sharedPreferences.getString("office_name", " ");
		  subject_name=sharedPreferences.getString("subject_name", "");
		  // The keys are docter_name and sex_str, spelled as here, so the code that stores the
		  // booking must use the same names.
		  doctor_name=sharedPreferences.getString("docter_name", "");
		  yuyue_time=sharedPreferences.getString("yuyue_time", "");
		  name=sharedPreferences.getString("name", "");
		  sex=sharedPreferences.getString("sex_str", "");
		  p_idcard=sharedPreferences.getString("p_idcard", "");
		  p_tel=sharedPreferences.getString("p_tel", "");
		  state=sharedPreferences.getBoolean("state", false);
	}
	
}

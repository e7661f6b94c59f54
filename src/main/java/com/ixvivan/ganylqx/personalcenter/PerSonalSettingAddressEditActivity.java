/*
 * Edit-address screen whose two selector buttons, delivery area and delivery method, switch their
 * right-hand icon to R.drawable.et_up when tapped. onCreate looks up both buttons, attaches the
 * shared onClickListener and fills list with sixteen strings. myClick handles the back and home
 * buttons.
 */
package com.ixvivan.ganylqx.personalcenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zalrorix.portals_package2925.MainActivity;
import com.zalrorix.portals_package2925.R;

import java.util.ArrayList;

/**
 * 编辑地址界面
 */
public class PerSonalSettingAddressEditActivity extends Activity {
	/**
	 * 配送地区按钮
	 */
	private TextView btn_personal_editaddress_peisongdiqu;
	/**
	 * 配送方式按钮
	 */
	private TextView btn_personal_editaddress_peisongfangshi;

	/**
	 * 布局加载器
	 */
	private LayoutInflater inflater;
	/**
	 * 选项的集合
	 */
	private ArrayList<String> list;
	/**
	 * 按钮右侧的图片
	 */
	private Drawable btn_drawable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_personal_addrees_edit);
		inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		btn_personal_editaddress_peisongdiqu = (TextView) findViewById(R.id.btn_personal_editaddress_peisongdiqu);
		btn_personal_editaddress_peisongfangshi = (TextView) findViewById(R.id.btn_personal_editaddress_peisongfangshi);

		btn_personal_editaddress_peisongdiqu.setOnClickListener(onClickListener);
		btn_personal_editaddress_peisongfangshi.setOnClickListener(onClickListener);

		// The same four labels are added four times in this order.
		list = new ArrayList<String>();
		list.add("小儿科");
		list.add("大儿科");
		list.add("文   科");
		list.add("理   科");
		list.add("小儿科");
		list.add("大儿科");
		list.add("文   科");
		list.add("理   科");
		list.add("小儿科");
		list.add("大儿科");
		list.add("文   科");
		list.add("理   科");
		list.add("小儿科");
		list.add("大儿科");
		list.add("文   科");
		list.add("理   科");
	}

	/**
	 * 点击事件
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {

		// One listener serves both buttons and switches on the view id; each branch changes only
		// its own button.
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			/*
			 * 配送地区
			 */
			case R.id.btn_personal_editaddress_peisongdiqu:
				/**
				 * 设置图片的大小
				 */
				btn_drawable = getResources().getDrawable(
						R.drawable.et_up);
				// setCompoundDrawables draws with the drawable's current bounds, so they are set
				// to its minimum size first; with empty bounds the icon would not appear.
				btn_drawable.setBounds(0, 0,
						btn_drawable.getMinimumWidth(),
						btn_drawable.getMinimumHeight());
				/**
				 * 设置图片显示的位置
				 */
				btn_personal_editaddress_peisongdiqu.setCompoundDrawables(
						null, null, btn_drawable, null);
				break;
			/*
			 * 配送方式
			 */
			case R.id.btn_personal_editaddress_peisongfangshi:
				/**
				 * 设置图片的大小
				 */
				btn_drawable = getResources().getDrawable(
						R.drawable.et_up);
				// A fresh drawable is loaded into the shared btn_drawable field on every tap, so
				// the field always holds the icon last set on either button.
				btn_drawable.setBounds(0, 0,
						btn_drawable.getMinimumWidth(),
						btn_drawable.getMinimumHeight());
				/**
				 * 设置图片显示的位置
				 */
				btn_personal_editaddress_peisongfangshi.setCompoundDrawables(null,
						null, btn_drawable, null);
				break;
			}
		}
	};
	/**
	 * 对xml界面的点击事件进行接口回调
	 * 
	 * @param view
	 *            任何组件只要有事件触发都会返回此实例对象
	 */
	public void myClick(View view) {
		switch (view.getId()) {
		case R.id.btn_personal_address_edit_back:
			// 个人设置本界面的返回按钮
			PerSonalSettingAddressEditActivity.this.finish();

			break;
		/*
		 * 首页
		 */
		case R.id.btn_addressedit_home:
			// The static flag on MainActivity is set before the intent is sent.
			MainActivity.isMain = true;
			Intent intent = new Intent(PerSonalSettingAddressEditActivity.this,
					MainActivity.class);
			startActivity(intent);
			break;
		}
	}
}

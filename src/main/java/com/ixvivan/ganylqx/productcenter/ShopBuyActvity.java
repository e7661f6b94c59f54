/*
 * Runs a single-product purchase screen. onCreate reads the product fields from the launching
 * intent's extras. myClick, called with the clicked view, changes the quantity or moves to another
 * screen. Every step that changes quantity also writes it to tv_lijibuy_number, and the total
 * shown is recomputed as quantity times p_price. A click either finishes this screen, starts
 * MainActivity or ShopListInfoActivity, or only updates the labels.
 */
package com.ixvivan.ganylqx.productcenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrorix.portals_package2925.MainActivity;
import com.zalrorix.portals_package2925.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows one product passed in extras and lets the user pick a quantity. The resulting total is
 * sent on to ShopListInfoActivity.
 */
public class ShopBuyActvity extends Activity {

	private TextView tv_count_price, tv_buy_shop_price, tv_buy_shop_context,
			tv_lijibuy_number, tv_count_shop;
	/**
	 * onCreate overwrites this from the number text. The decrement stops at zero, so it never goes
	 * negative.
	 */
	private int quantity = 0;
	private ImageView iv_buy_shop_pic;
	private String p_pic;
	private String p_title;
	private double p_price;
	private String p_id;
	private String u_id;
	private EditText et_liuyan;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_buy_shop);
		tv_lijibuy_number = (TextView) findViewById(R.id.tv_lijibuy_number);
		tv_count_shop = (TextView) findViewById(R.id.tv_count_shop);

		tv_count_price = (TextView) findViewById(R.id.tv_count_price);
		tv_buy_shop_price = (TextView) findViewById(R.id.tv_buy_shop_price);

		tv_buy_shop_context = (TextView) findViewById(R.id.tv_buy_shop_context);
		iv_buy_shop_pic = (ImageView) findViewById(R.id.iv_buy_shop_pic);

		et_liuyan = (EditText) findViewById(R.id.et_liuyan);
		Intent intent = getIntent();
		 p_id=intent.getExtras().getString("p_id");
		 u_id=intent.getExtras().getString("u_id");
		// The price arrives as a string extra. A missing or non-numeric value makes parseDouble
		// throw, and the screen fails to open.
		p_price = Double.parseDouble(intent.getExtras().getString("p_price"));
		p_pic = intent.getExtras().getString("p_pic");
		p_title = intent.getExtras().getString("p_title");

		tv_buy_shop_price.setText("￥" + p_price);

		tv_buy_shop_context.setText(p_title);

		// The starting quantity is whatever text the layout puts in tv_lijibuy_number, which must
		// parse as an integer. For example, "1" with p_price 12.5 shows "￥12.5".
		quantity = Integer.parseInt(tv_lijibuy_number.getText() + "");
		tv_count_price.setText("￥" + quantity * p_price);

		ImageLoader.getInstance().displayImage(p_pic, iv_buy_shop_pic);
	}

	public void myClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.btn_buy_shop_back:
			finish();
			break;
		case R.id.btn_shopbuy_home:
			MainActivity.isMain=true;
			intent = new Intent(this, MainActivity.class);
			break;

		case R.id.btn_lijibuy_aplus:
			quantity = quantity + 1;
			tv_lijibuy_number.setText(quantity + "");
			break;
		case R.id.btn_lijibuy_reduction:

			// At zero the method returns before the labels below are refreshed, so nothing on
			// screen changes.
			if (quantity > 0) {
				quantity = quantity - 1;
				tv_lijibuy_number.setText(quantity + "");
			} else {
				return;
			}
			break;
		case R.id.btn_buy_shop_commitlist:
			intent = new Intent(this, ShopListInfoActivity.class);
			intent.putExtra("p_id", p_id);
			intent.putExtra("u_id", u_id);
			intent.putExtra("msg", et_liuyan.getText() + "");
			// This p_price extra carries the order total as a string, not the unit price. For
			// example, quantity 3 at 12.5 sends "37.5".
			intent.putExtra("p_price", quantity*p_price+"");
			
			break;

		default:
			break;
		}
		// This runs after every handled click, so the count and total always match quantity.
		tv_count_shop.setText("共计" + quantity + "件商品:");
		tv_count_price.setText("￥" + quantity * p_price);
		// Only the home and commit cases set an intent. Back only finishes, and quantity changes
		// stay on this screen.
		if (intent != null) {
			startActivity(intent);
		}
	}
}

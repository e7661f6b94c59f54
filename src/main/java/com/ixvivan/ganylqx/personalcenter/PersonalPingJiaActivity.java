/*
 * A review form for one order. The header is filled from Intent extras p_pic, p_title and p_price,
 * and the ids to post come from p_u_id and p_o_id. Pressing send copies the comment text and three
 * star ratings into fields. It then calls request(), which posts those fields and the ids to the
 * review endpoint through the shared Volley queue. getParams reads the fields when the request is
 * sent, so they must be filled before request() runs.
 */
package com.ixvivan.ganylqx.personalcenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zalrorix.portals_package2925.R;
import com.zalrorix.portals_package2925.App;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixvivan.ganylqx.postresours.StaticMember;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心——待评价
 */
public class PersonalPingJiaActivity extends Activity {
	private ImageView iv_pingjia_shop_pic;
	private TextView tv_pingjia_shopname;
	private TextView tv_pingjia_price;
	private RatingBar rb_sitedetail_ratingbar_miaosuxiangfu;
	private RatingBar rb_sitedetail_ratingbar_speed;
	private RatingBar rb_sitedetail_ratingbar_fuwutaidu;
	private EditText et_pinglun;

	private String p_title;
	private String p_price;
	private String p_pic;
	private String p_u_id;
	private String p_pro_id;

	private String p_desc;
	/**
	 * Whole-star scores taken from the three rating bars when send is pressed.
	 */
	private int p_grade_desc;
	private int p_grade_dist;
	private int p_grade_attitude;
	private final String URL_sendPingJia = StaticMember.HOST + "app/products/addPingLunPro";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 软键盘弹出时平移窗口
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		setContentView(R.layout.layout_personal_pingjia);
		iv_pingjia_shop_pic = (ImageView) findViewById(R.id.iv_pingjia_shop_pic);
		tv_pingjia_shopname = (TextView) findViewById(R.id.tv_pingjia_shopname);
		tv_pingjia_price = (TextView) findViewById(R.id.tv_pingjia_price);
		rb_sitedetail_ratingbar_miaosuxiangfu = (RatingBar) findViewById(R.id.rb_sitedetail_ratingbar_miaosuxiangfu);
		rb_sitedetail_ratingbar_speed = (RatingBar) findViewById(R.id.rb_sitedetail_ratingbar_speed);
		rb_sitedetail_ratingbar_fuwutaidu = (RatingBar) findViewById(R.id.rb_sitedetail_ratingbar_fuwutaidu);
		et_pinglun = (EditText) findViewById(R.id.et_pinglun);

		Intent intent = getIntent();
		// getExtras must be non-null; a missing key yields null, which is then displayed or posted
		// as is.
		p_pic = intent.getExtras().getString("p_pic");
		p_title = intent.getExtras().getString("p_title");
		p_price = intent.getExtras().getString("p_price");
		p_u_id = intent.getExtras().getString("p_u_id");
		// The p_o_id extra is stored here and later posted under the name p_pro_id.
		p_pro_id = intent.getExtras().getString("p_o_id");

		ImageLoader.getInstance().displayImage(p_pic, iv_pingjia_shop_pic);
		tv_pingjia_shopname.setText(p_title);
		tv_pingjia_price.setText("￥" + p_price);
	}

	public void request() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				RequestQueue reQueue = App.queue;
				StringRequest stringRequest = new StringRequest(
						Request.Method.POST, URL_sendPingJia,
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								try {
									JSONObject jsonObject = new JSONObject(
											response);
									String res = jsonObject.get("res")
											.toString();
									String state = jsonObject.get("state")
											.toString();
									// The comment box is cleared and a toast shown only when res
									// and state are both "true"; other replies leave the form as
									// it is.
									if (!"".equals(res)) {
										if ("true".equals(res)
												&& "true".equals(state)) {
											et_pinglun.setText("");
											Toast.makeText(
													PersonalPingJiaActivity.this,
													"评论成功！", 300).show();
										}
									}

								} catch (JSONException e) {

									e.printStackTrace();
								}

							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError arg0) {

								// Any Volley error shows a toast asking the user to check the
								// network settings.
								Toast.makeText(PersonalPingJiaActivity.this,
										"世界最远的距离就是没有网，请检查你的网络设置！", 300)
										.show();

							}
						}) {
					// 在这里设置需要post的参数
					@Override
					protected Map<String, String> getParams()
							throws AuthFailureError {

						// The ratings are sent as decimal strings, for example "4".
						Map<String, String> map = new HashMap<String, String>();
						map.put("p_desc", p_desc);
						map.put("p_grade_desc", p_grade_desc + "");
						map.put("p_grade_dist", p_grade_dist + "");
						map.put("p_grade_attitude", p_grade_attitude + "");
						map.put("p_u_id", p_u_id);
						map.put("p_pro_id", p_pro_id);
						return map;
					};
				};
				reQueue.add(stringRequest);
			}
		}).start();
	}

	public void myClick(View view) {
		switch (view.getId()) {
		case R.id.btn_personal_pingjia_back:
			finish();
			break;
		case R.id.btn_sendpingjia:
			// Concatenating with an empty string turns the Editable into a String; an empty box
			// yields "".
			p_desc = et_pinglun.getText() + "";
			// The cast truncates fractional ratings, so 3.5 stars is sent as 3.
			p_grade_desc = (int) rb_sitedetail_ratingbar_miaosuxiangfu
					.getRating();
			p_grade_dist = (int) rb_sitedetail_ratingbar_speed.getRating();
			p_grade_attitude = (int) rb_sitedetail_ratingbar_fuwutaidu
					.getRating();
			request();
			break;

		default:
			break;
		}
	}
}

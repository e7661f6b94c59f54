/*
 * Shows one item's title and HTML body along with its first comment, and lets a logged-in user
 * post a rated comment. onCreate takes n_id from the launching Intent and u_id from the "user"
 * preferences, then starts request and request_pingjia. Each runs on its own worker thread and
 * queues a POST on the shared App.queue, so their replies may arrive in either order; they fill
 * separate views. Only one of the loading, failure (layout_loading_crey) and content layouts is
 * meant to be visible, and the retry button returns to loading and calls request again. addComment
 * posts p_desc and p_grade, which myClick fills before calling it.
 */
package com.ixvivan.ganylqx.main.function.server;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zalrorix.portals_package2925.MainActivity;
import com.zalrorix.portals_package2925.R;
import com.zalrorix.portals_package2925.App;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixvivan.ganylqx.fragment.PersonalCenterFragment;
import com.ixvivan.ganylqx.personalcenter.PerSonalLoginActivity;
import com.ixvivan.ganylqx.photo.circleimageview.CircleImageView;
import com.ixvivan.ganylqx.postresours.StaticMember;
import com.ixvivan.ganylqx.utils.Evaluation;
import com.ixvivan.ganylqx.utils.MagerDesc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainServerDetailsActivity extends Activity {

	private LinearLayout layout_loading;
	private LinearLayout layout_loading_crey;
	private ScrollView layout_jiankangguanli_contextdetails;
	private WebView web_contextdetails_context;
	private TextView tv_contextdetails_title;

	private EditText et_jiankangguanli_putpingjia;
	private RatingBar rb_jiankangguanli_detail_ratingbar;

	private TextView tv_jiangkangguanlidetails_pingjiashijian;
	private TextView tv_jiangkangguanlidetails_context;
	private TextView tv_tetadianping_username;
	private CircleImageView iv_dianping_touxiang;
	private RatingBar rb_sitedetail_ratingbar;

	/**
	 * Identifies the item for all three requests and is passed on to MainServerPingJiaActivity.
	 */
	private String n_id;
	private String u_id;

	/**
	 * Filled by request_pingjia from the parsed Evaluation; only its first entry is displayed.
	 */
	private ArrayList<Evaluation.Res.ListDates> evaluations_list;
	private Evaluation evaluation;

	private final String URL_Details = StaticMember.HOST + "portal/news/getDesc";
	private final String URL_Comment = StaticMember.HOST + "portal/news/addComment";
	private final String TAG = "user";

	private final String URL_PJMore = StaticMember.HOST + "portal/news/getComment";
	/**
	 * Along with p_grade, written by myClick just before addComment; getParams reads them when
	 * Volley builds the body.
	 */
	private String p_desc;
	private String p_grade;
	private MagerDesc magerDesc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_main_jiankangguanli_contextdetails);
		layout_loading = (LinearLayout) findViewById(R.id.layout_loading);
		layout_loading_crey = (LinearLayout) findViewById(R.id.layout_loading_crey);
		layout_jiankangguanli_contextdetails = (ScrollView) findViewById(R.id.layout_jiankangguanli_contextdetails);
		tv_contextdetails_title = (TextView) findViewById(R.id.tv_contextdetails_title);
		web_contextdetails_context = (WebView) findViewById(R.id.web_contextdetails_context);

		et_jiankangguanli_putpingjia = (EditText) findViewById(R.id.et_jiankangguanli_putpingjia);
		rb_jiankangguanli_detail_ratingbar = (RatingBar) findViewById(R.id.rb_jiankangguanli_detail_ratingbar);

		iv_dianping_touxiang = (CircleImageView) findViewById(R.id.iv_dianping_touxiang);
		tv_jiangkangguanlidetails_context = (TextView) findViewById(R.id.tv_jiangkangguanlidetails_context);
		tv_jiangkangguanlidetails_pingjiashijian = (TextView) findViewById(R.id.tv_jiangkangguanlidetails_pingjiashijian);
		tv_tetadianping_username = (TextView) findViewById(R.id.tv_tetadianping_username);
		rb_sitedetail_ratingbar = (RatingBar) findViewById(R.id.rb_sitedetail_ratingbar);

		ImageView img = (ImageView) findViewById(R.id.im_loding);
		Drawable bg = img.getBackground();
		AnimationDrawable animation = (AnimationDrawable) bg;
		animation.start();

		// getExtras() returns null when the launching Intent carries no extras, so callers must
		// always put n_id.
		n_id = getIntent().getExtras().getString("n_id");
		// Falls back to "1" when the preferences hold no u_id; addComment reads it again before
		// posting.
		u_id = getSharedPreferences(TAG, Context.MODE_PRIVATE).getString("u_id", "1");


		request();
		request_pingjia();
	}

	public void request() {
		new Thread(new Runnable() {
			@Override
			public void run() {

				// The details request is delayed by 1.5 seconds, while request_pingjia fires at
				// once.
				try {
					Thread.sleep(1500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				RequestQueue reQueue = App.queue;
				StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_Details, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject object = new JSONObject(response);
							// A missing "res" key throws JSONException, which takes the same
							// failure path as unparsable JSON.
							String res = object.get("res").toString();

							// An empty res reveals the content view without setting the title or
							// body.
							if ("".equals(res)) {
								layout_loading.setVisibility(View.GONE);
								layout_jiankangguanli_contextdetails.setVisibility(View.VISIBLE);
								return;
							}

						} catch (JSONException e) {
							e.printStackTrace();
							layout_loading.setVisibility(View.GONE);
							layout_loading_crey.setVisibility(View.VISIBLE);
							layout_jiankangguanli_contextdetails.setVisibility(View.GONE);
							Toast.makeText(MainServerDetailsActivity.this, "世界最远的距离就是没有网,请检查你的网络设置", 300).show();
							return;
						}
						// Reached only when res is present and non-empty; the same text is then
						// parsed a second time into MagerDesc.
						Gson gson = new Gson();
						magerDesc = gson.fromJson(response, MagerDesc.class);

						tv_contextdetails_title.setText(magerDesc.getRes().getN_title());
						// Passing a null encoding means the HTML is not treated as base64.
						web_contextdetails_context.loadData(magerDesc.getRes().getN_desc(), "text/html; charset=UTF-8", null);

						// Hiding layout_loading_crey here also clears the failure view after a
						// successful retry.
						layout_loading.setVisibility(View.GONE);
						layout_loading_crey.setVisibility(View.GONE);
						layout_jiankangguanli_contextdetails.setVisibility(View.VISIBLE);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						layout_loading.setVisibility(View.GONE);
						layout_loading_crey.setVisibility(View.VISIBLE);
						layout_jiankangguanli_contextdetails.setVisibility(View.GONE);
						Toast.makeText(MainServerDetailsActivity.this, "世界最远的距离就是没有网,请检查你的网络设置", 300).show();

					}
				}) {
					@Override
					protected Map<String, String> getParams() throws AuthFailureError {
						Map<String, String> map = new HashMap<String, String>();
						map.put("n_id", n_id);
						return map;
					}

				};
				reQueue.add(stringRequest);
			}
		}).start();
	}

	public void request_pingjia() {
		new Thread(new Runnable() {
			@Override
			public void run() {

				RequestQueue reQueue = App.queue;
				StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_PJMore, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// Bad JSON or an empty res returns silently, leaving the comment area as
						// laid out.
						try {
							if ("".equals(new JSONObject(response).get("res").toString())) {
								return;
							}
						} catch (JSONException e) {
							e.printStackTrace();
							return;
						}
						Gson gson = new Gson();
						evaluation = gson.fromJson(response, Evaluation.class);
						evaluations_list = (ArrayList<Evaluation.Res.ListDates>) evaluation.getRes().getListdates();

						// The query asks for a page size of one, so at most the first entry is
						// shown.
						if (evaluations_list.size() >= 1) {
							
							ImageLoader.getInstance().displayImage(evaluations_list.get(0).getP_u_pic(), iv_dianping_touxiang);
							tv_jiangkangguanlidetails_context.setText(evaluations_list.get(0).getP_desc());
							tv_jiangkangguanlidetails_pingjiashijian.setText(evaluations_list.get(0).getP_date());
							// A missing grade shows one star; otherwise the string is parsed, e.g.
							// "4" gives a rating of 4.0.
							if (evaluations_list.get(0).getP_grade() == null) {
								rb_sitedetail_ratingbar.setRating(1);
							} else {
								rb_sitedetail_ratingbar.setRating(Float.parseFloat(evaluations_list.get(0).getP_grade()));
							}
						}
					}
				}, new Response.ErrorListener() {

					// Failures are ignored here, so a missing comment preview never hides the
					// details.
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				}) {
					@Override
					protected Map<String, String> getParams() throws AuthFailureError {
						Map<String, String> map = new HashMap<String, String>();
						map.put("n_id", n_id);
						// Asks for page 1 with one item, only enough for the preview; the full
						// list belongs to MainServerPingJiaActivity.
						map.put("pageCurrent", "1");
						map.put("pageSize", "1");

						return map;
					}
				};
				reQueue.add(stringRequest);
			}
		}).start();
	}

	public void addComment() {
		new Thread(new Runnable() {
			@Override
			public void run() {

				RequestQueue reQueue = App.queue;
				StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_Comment, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject object = new JSONObject(response);

							String res = object.get("res").toString();
							String state = object.get("state").toString();

							// Any non-empty res counts as success: a toast is shown and the input
							// is cleared. The state value is read but not checked.
							if (!"".equals(res)) {
								Toast.makeText(MainServerDetailsActivity.this, "评价成功！", 300).show();
								et_jiankangguanli_putpingjia.setText("");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// A failed post swaps the whole screen to the failure layout, the same as
						// a failed details load; retry then reloads only the details.
						layout_loading.setVisibility(View.GONE);
						layout_loading_crey.setVisibility(View.VISIBLE);
						layout_jiankangguanli_contextdetails.setVisibility(View.GONE);
						Toast.makeText(MainServerDetailsActivity.this, "世界最远的距离就是没有网,请检查你的网络设置", 300).show();

					}
				}) {
					@Override
					protected Map<String, String> getParams() throws AuthFailureError {
						Map<String, String> map = new HashMap<String, String>();
						// Re-read when the body is built, so a u_id stored after onCreate is used.
						u_id = getSharedPreferences(TAG, Context.MODE_PRIVATE).getString("u_id", "1");
						map.put("u_id", u_id);
						map.put("n_id", n_id);

						map.put("p_desc", p_desc);
						map.put("p_grade", p_grade);
						return map;
					}

				};
				reQueue.add(stringRequest);

			}
		}).start();
	}

	public void myClick(View view) {
		Intent intent = null;
		switch (view.getId()) {
		// Retry: return to the loading view and repeat only the details request.
		case R.id.btn_result:
			layout_loading.setVisibility(View.VISIBLE);
			layout_loading_crey.setVisibility(View.GONE);
			layout_jiankangguanli_contextdetails.setVisibility(View.GONE);
			request();
			break;
		case R.id.btn_main_jiankangguanli_contextdetails_back:
			finish();
			break;
		case R.id.btn_jiankangguanliContextDetails_home:
			MainActivity.isMain = true;
			intent = new Intent(MainServerDetailsActivity.this, MainActivity.class);
			break;

		case R.id.btn_main_jiangkangguanli_contextdetails_pingjia_more:
			// Passes n_id so the full comment list is for the same item.
			intent = new Intent(MainServerDetailsActivity.this, MainServerPingJiaActivity.class);
			intent.putExtra("n_id", n_id);
			break;
		case R.id.btn_jiangkangguanli_details_addComment:
			// Login is decided by the static PersonalCenterFragment.isLogin flag.
			if (PersonalCenterFragment.isLogin) {
				p_desc = et_jiankangguanli_putpingjia.getText() + "";
				// The rating is truncated to a whole number, e.g. 3.5 stars is sent as "3".
				p_grade = (int) rb_jiankangguanli_detail_ratingbar.getRating() + "";
				// Only completely empty text is refused; whitespace is sent as typed.
				if ("".equals(p_desc)) {
					Toast.makeText(MainServerDetailsActivity.this, "还是写点什么吧！", 300).show();
					return;
				}
				addComment();

			} else {
				// Not logged in: show a toast and open the login screen instead of posting.
				Toast.makeText(MainServerDetailsActivity.this, "亲！你还没有登录哦，请先登录", 300).show();
				intent = new Intent(MainServerDetailsActivity.this, PerSonalLoginActivity.class);
			}
			break;

		}
		if (intent != null) {
			startActivity(intent);
		}
	}

}

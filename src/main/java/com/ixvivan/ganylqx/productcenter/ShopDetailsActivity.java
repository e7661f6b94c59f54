/*
 * Shows one product's details screen, with its price, attributes, image carousel, HTML description
 * and a list of comments, loaded from the server by product id. onCreate binds the views, reads
 * the product id from the intent extras and the user id from preferences, then starts request()
 * for the details and getPingLun() for the comments. Both are Volley POST requests, and their
 * listeners fill the views; a details failure swaps the content for a retry panel. onScroll keeps
 * a copy of the buy bar pinned while scrolling, and myClick sends button taps to retry, buy,
 * collect, home or back.
 */
package com.ixvivan.ganylqx.productcenter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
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
import com.ixvivan.ganylqx.looppic.ImageCycleView;
import com.ixvivan.ganylqx.personalcenter.PerSonalLoginActivity;
import com.ixvivan.ganylqx.postresours.StaticMember;
import com.ixvivan.ganylqx.suspend.MyScrollView;
import com.ixvivan.ganylqx.utils.DescByPid;
import com.ixvivan.ganylqx.utils.GetPingLun;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the scroll view's listener, so onScroll receives the current vertical scroll
 * offset.
 */
public class ShopDetailsActivity extends Activity implements
		MyScrollView.OnScrollListener {
	/**
	 * layout_details_1 marks where the buy bar sits in the content; mTopBuyLayout is the floating
	 * copy that onScroll moves.
	 */
	private LinearLayout layout_details_1, mTopBuyLayout;
	private MyListView lv_shop_details_pingjia_show;
	/**
	 * The plain fields and the fields ending in 1 are two copies of the same product attributes,
	 * and both are filled from one response.
	 */
	private TextView tv_productcenter_details_price,
			tv_productcenter_details_number, tv_productcenter_details_brand,
			tv_productcenter_details_unit, tv_productcenter_details_points,
			tv_productcenter_details_weight, tv_productcenter_details_title,
			tv_productcenter_details_price1, tv_productcenter_details_number1,
			tv_productcenter_details_brand1, tv_productcenter_details_unit1,
			tv_productcenter_details_points1, tv_productcenter_details_weight1;
	private ImageView iv_shop_pic2, iv_shop_pic1;
	private WebView web_shop_details_desc;
	/**
	 * Image URLs for the carousel, appended to by the details response.
	 */
	private ArrayList<String> mImageUrls;
	private final String URL_Shop_Details = StaticMember.HOST + "app/products/getDescByPid";
	private final String URL_addCollect = StaticMember.HOST + "app/products/addCollect";
	private final String URL_getPingLun = StaticMember.HOST + "app/products/getPingLunByPid";
	private String p_id;
	private ImageCycleView index_ViewPager;
	private String u_id;
	/**
	 * Static, so other classes can reach the scroll view of the most recently created screen.
	 */
	public static MyScrollView myscrollView;
	private LinearLayout parent_layout, layout_loading, layout_loading_crey;
	/**
	 * Null until a details response succeeds; the buy button reads price, picture and title from
	 * it.
	 */
	private DescByPid descByPid;

	private ArrayList<GetPingLun.Res.ListDate> pinglun_lists;
	private ShopDetailsAdapte shopDetailsAdapte;
	private GetPingLun pingLun;
	private boolean isAddMore = false;// 是否加载更多
	private boolean isRefresh = false;// 是否刷新

	/**
	 * Holds comments already shown, used only when isAddMore is true.
	 */
	private ArrayList<GetPingLun.Res.ListDate> cont_list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_shop_details);
		mImageUrls = new ArrayList<String>();
		tv_productcenter_details_price = (TextView) findViewById(R.id.tv_productcenter_details_price);
		tv_productcenter_details_number = (TextView) findViewById(R.id.tv_productcenter_details_number);
		tv_productcenter_details_brand = (TextView) findViewById(R.id.tv_productcenter_details_brand);
		tv_productcenter_details_unit = (TextView) findViewById(R.id.tv_productcenter_details_unit);
		tv_productcenter_details_points = (TextView) findViewById(R.id.tv_productcenter_details_points);
		tv_productcenter_details_weight = (TextView) findViewById(R.id.tv_productcenter_details_weight);
		tv_productcenter_details_title = (TextView) findViewById(R.id.tv_productcenter_details_title);

		tv_productcenter_details_price1 = (TextView) findViewById(R.id.tv_productcenter_details_price1);
		tv_productcenter_details_number1 = (TextView) findViewById(R.id.tv_productcenter_details_number1);
		tv_productcenter_details_brand1 = (TextView) findViewById(R.id.tv_productcenter_details_brand1);
		tv_productcenter_details_unit1 = (TextView) findViewById(R.id.tv_productcenter_details_unit1);
		tv_productcenter_details_points1 = (TextView) findViewById(R.id.tv_productcenter_details_points1);
		tv_productcenter_details_weight1 = (TextView) findViewById(R.id.tv_productcenter_details_weight1);

		iv_shop_pic1 = (ImageView) findViewById(R.id.iv_shop_pic1);
		iv_shop_pic2 = (ImageView) findViewById(R.id.iv_shop_pic2);
		web_shop_details_desc = (WebView) findViewById(R.id.web_shop_details_desc);
		lv_shop_details_pingjia_show = (MyListView) findViewById(R.id.lv_shop_details_pingjia_show);
		index_ViewPager = (ImageCycleView) findViewById(R.id.index_ViewPager);
		myscrollView = (MyScrollView) findViewById(R.id.myscrollView);
		parent_layout = (LinearLayout) findViewById(R.id.parent_layout);
		layout_details_1 = (LinearLayout) findViewById(R.id.layout_details_1);
		mTopBuyLayout = (LinearLayout) findViewById(R.id.mTopBuyLayout);
		layout_loading = (LinearLayout) findViewById(R.id.layout_loading);
		layout_loading_crey = (LinearLayout) findViewById(R.id.layout_loading_crey);
		new MyListView(this, myscrollView);
		ImageView img = (ImageView) findViewById(R.id.im_loding);
		Drawable bg = img.getBackground();
		AnimationDrawable animation = (AnimationDrawable) bg;
		// Starts the frame animation set as the loading image's background; the cast needs that
		// background to be an AnimationDrawable.
		animation.start();

		myscrollView.setOnScrollListener(this);
		// Re-runs onScroll after every layout pass, so the floating buy bar is put back at its
		// computed position each time layout moves it.
		parent_layout.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						onScroll(myscrollView.getScrollY());
					}
				});

		// Needs a "p_id" extra; getExtras() is null when the intent has no extras at all.
		p_id = getIntent().getExtras().getString("p_id");

		SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
		// Falls back to "1" when no user id has been stored.
		u_id = sp.getString("u_id", "1");

		// The two requests run on their own threads, and their callbacks may arrive in either
		// order; each one only touches its own views.
		request();
		getPingLun();
	}

	/**
	 * getDescByPid
	 */
	public void request() {

		// Waits 1.5 seconds on a background thread, then enqueues the request on the shared
		// App.queue, so the loading animation shows for at least that long.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(1500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				RequestQueue reQueue = App.queue;
				StringRequest stringRequest = new StringRequest(Method.POST,
						URL_Shop_Details, new Response.Listener<String>() {

							// Volley calls this on the main thread, which is why it can set the
							// views directly.
							@Override
							public void onResponse(String response) {
								Gson gson = new Gson();
								descByPid = gson.fromJson(response,
										DescByPid.class);
								tv_productcenter_details_price
										.setText("￥"
												+ descByPid.getRes().getP_price());
								tv_productcenter_details_number
										.setText("编号："
												+ descByPid.getRes().getP_id());
								tv_productcenter_details_brand
										.setText("品牌："
												+ descByPid.getRes()
														.getP_brand());
								tv_productcenter_details_unit
										.setText("单位："
												+ descByPid.getRes().getP_unit());
								tv_productcenter_details_points
										.setText("积分："
												+ descByPid.getRes()
														.getP_jifen());
								tv_productcenter_details_weight
										.setText("重量："
												+ descByPid.getRes().getP_weight());

								tv_productcenter_details_price1
										.setText("￥"
												+ descByPid.getRes()
														.getP_price());
								tv_productcenter_details_number1
										.setText("编号："
												+ descByPid.getRes().getP_id());
								tv_productcenter_details_brand1
										.setText("品牌："
												+ descByPid.getRes()
														.getP_brand());
								tv_productcenter_details_unit1
										.setText("单位："
												+ descByPid.getRes().getP_unit());
								tv_productcenter_details_points1
										.setText("积分："
												+ descByPid.getRes()
														.getP_jifen());
								tv_productcenter_details_weight1
										.setText("重量："
												+ descByPid.getRes()
														.getP_weight());

								tv_productcenter_details_title
										.setText(descByPid.getRes().getP_title());

								// With no gallery pictures, one empty URL is added, so the list
								// given to the carousel is never empty.
								if (descByPid.getRes().getP_pic_show().size() > 0) {
									for (int i = 0; i < descByPid.getRes()
											.getP_pic_show().size(); i++) {
										mImageUrls.add(descByPid.getRes()
												.getP_pic_show().get(i));
									}
								} else {
									mImageUrls.add("");
								}

								ImageLoader.getInstance().displayImage(
										descByPid.getRes().getP_pic(),
										iv_shop_pic1);
								index_ViewPager.setImageResources(mImageUrls,
										mAdCycleViewListener);

								// A null base URL loads the description HTML as given, with no
								// base for resolving relative links.
								web_shop_details_desc
										.loadDataWithBaseURL(null, descByPid.getRes()
												.getP_desc(),
												"text/html", "UTF-8",
												null);
								// Success hides both the loading panel and the retry panel and
								// shows the content.
								layout_loading.setVisibility(View.GONE);
								layout_loading_crey.setVisibility(View.GONE);
								myscrollView.setVisibility(View.VISIBLE);
							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								// Failure hides the loading animation and shows the retry panel;
								// the btn_result case of myClick restarts the request from there.
								layout_loading.setVisibility(View.GONE);
								layout_loading_crey.setVisibility(View.VISIBLE);
								myscrollView.setVisibility(View.GONE);
								Toast.makeText(
										ShopDetailsActivity.this,
										"世界最远的距离就是没有网,请检查你的网络设置",
										300).show();
							}
						}) {
					// Sends the product id as a form field of the POST body.
					@Override
					protected Map<String, String> getParams()
							throws AuthFailureError {
						Map<String, String> map = new HashMap<String, String>();
						map.put("p_id", p_id);
						return map;

					}
				};
				reQueue.add(stringRequest);
			}
		}).start();

	}

	/**
	 * addCollect
	 */
	public void addCollection() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				RequestQueue reQueue = App.queue;
				StringRequest stringRequest = new StringRequest(Method.POST,
						URL_addCollect, new Response.Listener<String>() {

							@Override
							public void onResponse(String response) {
								try {
									JSONObject jsonObject = new JSONObject(
											response);
									String res = jsonObject.get("res")
											.toString();
									String state = jsonObject.get("state")
											.toString();
									// Success is reported only when both "res" and "state" read as
									// the string "true"; anything else, including a missing key,
									// is treated as failure or lands in the catch.
									if ("true".equals(res)
											&& "true".equals(state)) {
										Toast.makeText(
												ShopDetailsActivity.this,
												"添加收藏成功！", 300).show();
									} else {
										Toast.makeText(
												ShopDetailsActivity.this,
												"添加收藏失败！", 300).show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								Toast.makeText(ShopDetailsActivity.this,
										"世界最远的距离就是没有网,请检查你的网络设置", 300).show();
							}
						}) {
					@Override
					protected Map<String, String> getParams()
							throws AuthFailureError {
						Map<String, String> map = new HashMap<String, String>();
						map.put("p_id", p_id);
						map.put("u_id", u_id);
						return map;

					}
				};
				reQueue.add(stringRequest);

			}
		}).start();
	}

	/**
	 * 获取评论,getPingLunByPid
	 */
	public void getPingLun() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				RequestQueue reQueue = App.queue;
				StringRequest stringRequest = new StringRequest(Method.POST,
						URL_getPingLun, new Response.Listener<String>() {

							@Override
							public void onResponse(String response) {
								// Reads "res" and "state" with JSONObject before the Gson parse:
								// an empty "res" returns early and leaves the list as it was, and
								// a missing key or malformed JSON shows the network toast.
								try {
									JSONObject jsonObject = new JSONObject(
											response);
									String res = jsonObject.get("res")
											.toString();
									String state = jsonObject.get("state")
											.toString();
									if ("".equals(res)) {
										return;
									}
								} catch (JSONException e) {
									e.printStackTrace();
									Toast.makeText(ShopDetailsActivity.this,
											"世界最远的距离就是没有网,请检查你的网络设置", 300).show();
									isAddMore = false;
									isRefresh = false;
									return;
								}
								Gson gson = new Gson();
								pingLun = gson.fromJson(response,
										GetPingLun.class);

							    // The cast needs getListdates() to return an ArrayList, not just
							    // any List.
							    pinglun_lists = (ArrayList<GetPingLun.Res.ListDate>) pingLun
										.getRes().getListdates();

								if (isAddMore == true)// 上啦加载更多
								{
									// In load-more mode the new comments are inserted before the
									// last element of cont_list, or at index 0 when it is empty.
									// For example, with 5 existing items they go in at index 4,
									// and the list then becomes the adapter's data.
									cont_list
											.addAll(
													(cont_list.size() - 1) < 0 ? 0
															: cont_list.size() - 1,
													pinglun_lists);
									pinglun_lists = cont_list;
								}
								// A new adapter is set on every response, so the list is always
								// rebuilt from pinglun_lists.
								shopDetailsAdapte = new ShopDetailsAdapte(ShopDetailsActivity.this,
										pinglun_lists);
								lv_shop_details_pingjia_show.setAdapter(shopDetailsAdapte);
                                isAddMore = false;
                                isRefresh = false;
							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								Toast.makeText(ShopDetailsActivity.this,
										"世界最远的距离就是没有网,请检查你的网络设置", 300).show();
                                isAddMore = false;
                                isRefresh = false;
                                }
						}) {
					@Override
					protected Map<String, String> getParams()
							throws AuthFailureError {
						Map<String, String> map = new HashMap<String, String>();
						map.put("p_id", p_id);
						return map;

					}
				};
				reQueue.add(stringRequest);

			}
		}).start();

	}

	@Override
	public void onScroll(int t) {
		int mBuyLayout2ParentTop = Math.max(t, layout_details_1.getTop());
		mTopBuyLayout.layout(0, mBuyLayout2ParentTop,
				mTopBuyLayout.getWidth(), mBuyLayout2ParentTop
						+ mTopBuyLayout.getHeight());

	}

	/**
	 * Dispatches taps by view id. Cases that build an Intent fall through to the single
	 * startActivity at the end, and the other cases act on their own.
	 */
	public void myClick(View view) {
		Intent intent = null;
		switch (view.getId()) {
		case R.id.btn_result:
			// Retry: shows the loading panel again before requesting, mirroring the state onCreate
			// starts in.
			layout_loading.setVisibility(View.VISIBLE);
			layout_loading_crey.setVisibility(View.GONE);
			myscrollView.setVisibility(View.GONE);
			request();
			break;
		case R.id.btn_shop_details_back:
			finish();
			break;
		case R.id.btn_shop_buy:
			intent = new Intent(ShopDetailsActivity.this, ShopBuyActvity.class);
			intent.putExtra("p_id", p_id);
			intent.putExtra("u_id", u_id);
			// Only works after a successful details load, since descByPid is null before one.
			intent.putExtra("p_price", descByPid.getRes().getP_price());
			intent.putExtra("p_pic", descByPid.getRes().getP_pic());
			intent.putExtra("p_title", descByPid.getRes().getP_title());
			break;
		case R.id.btn_shop_details_addcollection:
			// Login state comes from a static flag; a user who is not logged in gets a toast and
			// the login screen.
			if (PersonalCenterFragment.isLogin) {
				addCollection();
			} else {
				Toast.makeText(ShopDetailsActivity.this, "亲！你还没有登录，请先登录",
						300).show();
				intent = new Intent(ShopDetailsActivity.this,
						PerSonalLoginActivity.class);
			}
			break;
		case R.id.btn_shop_details_home:
			// Sets the static MainActivity.isMain flag before the main screen starts.
			MainActivity.isMain = true;
			intent = new Intent(ShopDetailsActivity.this, MainActivity.class);
			break;
		}
		if (intent != null) {
			startActivity(intent);
		}
	}

	private void initData() {
		String mImageUrl = "drawable://" + R.drawable.img_productcenter;
		mImageUrls.add(mImageUrl);
		mImageUrl = "drawable://" + R.drawable.img_productcenter;
		mImageUrls.add(mImageUrl);
	}

	/**
	 * Leaves clicks on carousel images with no effect and loads each carousel image with
	 * ImageLoader.
	 */
	private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {

		@Override
		public void onImageClick(int position, View imageView) {
		}

		@Override
		public void displayImage(String imageURL, ImageView imageView) {
			ImageLoader.getInstance().displayImage(imageURL, imageView);// 使用ImageLoader加载图片
		}
	};
}

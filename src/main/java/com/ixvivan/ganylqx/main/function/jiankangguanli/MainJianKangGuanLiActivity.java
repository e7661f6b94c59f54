/*
 * Loads five lists from one paged endpoint, each with its own n_type and page size, and fills a
 * fixed set of slots on the page for each list, hiding the slots a reply leaves empty. onCreate
 * finds the views, starts the loading animation and fires the five requests. Each request method
 * starts a thread that only queues a Volley POST; the reply is parsed with Gson into the shared
 * allByPagesList, and the section keeps its own list field. The loading overlay clears only when
 * the first section's reply is handled, and any failed or unreadable reply switches to the retry
 * panel through loadFailed. myClick routes taps: retry repeats all five requests, the more buttons
 * open list screens, and item taps open a detail screen with the item's n_id once hasItem confirms
 * the list holds that index.
 */
package com.ixvivan.ganylqx.main.function.jiankangguanli;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zalrorix.portals_package2925.MainActivity;
import com.zalrorix.portals_package2925.R;
import com.zalrorix.portals_package2925.App;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixvivan.ganylqx.postresours.StaticMember;
import com.ixvivan.ganylqx.utils.AllByPagesList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainJianKangGuanLiActivity extends Activity{
	/**
	 * All five requests POST to this one address and differ only in the n_type and pageSize form
	 * fields set in their getParams.
	 */
	private final String URL_healthManage = StaticMember.HOST + "hubeiwuliu/news/getallbypages";
	/**
	 * Three mutually exclusive states: the scroll content, the loading overlay and the retry
	 * panel. onCreate, the expert reply, loadFailed and the retry button each set all three
	 * together, so exactly one is visible after each of them.
	 */
	private ScrollView layout_jiankangguanli;
	private LinearLayout layout_loading;
	private LinearLayout layout_loading_crey;
	
	/**
	 * Three fixed expert slots, each an image, a title and a date line. Slot n shows list item
	 * n-1, so the order of the reply is the order on screen.
	 */
	private ImageView iv_jiankangzhuanjia_img1;		// 专家风采区域
	private TextView tv_jiangkangzhuanjia_title1;
	private TextView tv_jiangkangzhuanjia_jianjie1;
	private ImageView iv_jiankangzhuanjia_img2;
	private TextView tv_jiangkangzhuanjia_title2;
	private TextView tv_jiangkangzhuanjia_jianjie2;
	private ImageView iv_jiankangzhuanjia_img3;
	private TextView tv_jiangkangzhuanjia_title3;
	private TextView tv_jiangkangzhuanjia_jianjie3;
	
	private TextView tv_jiangkangguanli_dongtai1;	// 健康管理动态
	private TextView tv_jiangkangguanli_dongtai2;	// 健康管理动态
	
	private TextView tv_jiangkangguanli_zixun1;		// 相关资讯
	private TextView tv_jiangkangguanli_zixun2;		// 相关资讯
	private TextView tv_jiangkangguanli_zixun3;		// 相关资讯
	
	private TextView tv_jiangkangguanli_tongdao1;	//疾病预防与干预通道
	private TextView tv_jiangkangguanli_tongdao2;	//疾病预防与干预通道
	private TextView tv_jiangkangguanli_tongdao3;	//疾病预防与干预通道
	
	private TextView tv_jiangkangguanli_guanli1;	//心理情绪管理通道
	private TextView tv_jiangkangguanli_guanli2;	//心理情绪管理通道
	private TextView tv_jiangkangguanli_guanli3;	//心理情绪管理通道
	
	// 解析内容
	private AllByPagesList allByPagesList;
	/**
	 * One list per section, each null until its reply is parsed. myClick reads these lists through
	 * hasItem, so a tap before the reply opens nothing. allByPagesList above is overwritten by
	 * every reply, so only these per-section lists stay tied to one section.
	 */
	private ArrayList<AllByPagesList.Res.ListDates> zhuanjia_list;
	private ArrayList<AllByPagesList.Res.ListDates> new_list;
	private ArrayList<AllByPagesList.Res.ListDates> zixun_list;
	private ArrayList<AllByPagesList.Res.ListDates> tongdao_list;
	private ArrayList<AllByPagesList.Res.ListDates> guanli_list;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, so this call has
		// to stay above it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉无用的突出的标题
		setContentView(R.layout.layout_main_jiankangguanli);
		
		// The views must be bound before the requests start, because the response listeners write
		// to these fields and would find them null otherwise.
		initView();
		
		// 加载加载动画
     	ImageView img = (ImageView) findViewById(R.id.im_loding);
     	final Drawable bg = img.getBackground();
     	// The cast only works if the layout gives im_loding an animation-list background; any
     	// other drawable throws ClassCastException here and onCreate stops.
     	final AnimationDrawable animation =(AnimationDrawable) bg;
     	animation.start();
     	
		// Only request_zhuanjia waits before sending, and only its success path hides the overlay,
		// so the overlay stays up at least 1.5 seconds even when the other four replies arrive
		// first.
		request_zhuanjia();
		request_new();
		request_zixun();
		request_tongdao();
		request_guanli();
		
		
	}
	/**
	 * 初始化控件
	 */
	private void initView() {
		// findViewById returns null for an id missing from layout_main_jiankangguanli, and the
		// response listeners would then fail when they touch that field.
		layout_loading = (LinearLayout) findViewById(R.id.layout_loading);
		layout_loading_crey = (LinearLayout) findViewById(R.id.layout_loading_crey);
		
		layout_jiankangguanli = (ScrollView) findViewById(R.id.layout_jiankangguanli);
		
		// 专家风采
		iv_jiankangzhuanjia_img1 = (ImageView) findViewById(R.id.iv_jiankangzhuanjia_img1);
		tv_jiangkangzhuanjia_title1 = (TextView) findViewById(R.id.tv_jiangkangzhuanjia_title1);
		tv_jiangkangzhuanjia_jianjie1 = (TextView) findViewById(R.id.tv_jiangkangzhuanjia_jianjie1);
		iv_jiankangzhuanjia_img2 = (ImageView) findViewById(R.id.iv_jiankangzhuanjia_img2);
		tv_jiangkangzhuanjia_title2 = (TextView) findViewById(R.id.tv_jiangkangzhuanjia_title2);
		tv_jiangkangzhuanjia_jianjie2 = (TextView) findViewById(R.id.tv_jiangkangzhuanjia_jianjie2);
		iv_jiankangzhuanjia_img3 = (ImageView) findViewById(R.id.iv_jiankangzhuanjia_img3);
		tv_jiangkangzhuanjia_title3 = (TextView) findViewById(R.id.tv_jiangkangzhuanjia_title3);
		tv_jiangkangzhuanjia_jianjie3 = (TextView) findViewById(R.id.tv_jiangkangzhuanjia_jianjie3);
		
		// 健康管理动态
		tv_jiangkangguanli_dongtai1 = (TextView) findViewById(R.id.tv_jiangkangguanli_dongtai1);
		tv_jiangkangguanli_dongtai2 = (TextView) findViewById(R.id.tv_jiangkangguanli_dongtai2);
		
		// 相关资讯
		tv_jiangkangguanli_zixun1 = (TextView) findViewById(R.id.tv_jiangkangguanli_zixun1);
		tv_jiangkangguanli_zixun2 = (TextView) findViewById(R.id.tv_jiangkangguanli_zixun2);
		tv_jiangkangguanli_zixun3 = (TextView) findViewById(R.id.tv_jiangkangguanli_zixun3);
		
		// 疾病预防与干预通道
		tv_jiangkangguanli_tongdao1= (TextView) findViewById(R.id.tv_jiangkangguanli_tongdao1);
		tv_jiangkangguanli_tongdao2= (TextView) findViewById(R.id.tv_jiangkangguanli_tongdao2);
		tv_jiangkangguanli_tongdao3= (TextView) findViewById(R.id.tv_jiangkangguanli_tongdao3);
		
		// 心理情绪管理通道
		tv_jiangkangguanli_guanli1= (TextView) findViewById(R.id.tv_jiangkangguanli_guanli1);
		tv_jiangkangguanli_guanli2= (TextView) findViewById(R.id.tv_jiangkangguanli_guanli2);
		tv_jiangkangguanli_guanli3= (TextView) findViewById(R.id.tv_jiangkangguanli_guanli3);
	}
	
	/**
	 * 获取专家风采数据
	 */
	public void request_zhuanjia() {
		// The thread does no network work itself. It waits, queues the request and ends, and
		// Volley runs the request on its own threads.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					// 延迟后再发起请求
					Thread.sleep(1500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Each call queues on the app's one request queue. Volley delivers onResponse and
				// onErrorResponse on the main thread, so the listeners below may change views even
				// though this code runs on a background thread.
				RequestQueue reQueue = App.queue;
				 // A POST StringRequest hands the raw body to onResponse as a String, and a
				 // network or HTTP failure goes to onErrorResponse.
				 StringRequest stringRequest = new StringRequest(
						 StringRequest.Method.POST,URL_healthManage, new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    // The body is parsed twice: org.json first checks that "res"
                                    // exists and is not an empty string, then Gson below maps the
                                    // whole body to typed fields.
                                    JSONObject json = new JSONObject(response);
                                    String res = json.get("res").toString();
                                    // An empty "res" ends the load with no experts: the overlay
                                    // goes and the page shows. A body that is not JSON or has no
                                    // "res" is shown as the error listener shows a failure.
                                    if(res.equals("")){ //后台数据是否为空
                                        layout_loading.setVisibility(View.GONE);
                                        layout_loading_crey.setVisibility(View.GONE);
                                        layout_jiankangguanli.setVisibility(View.VISIBLE);
                                        return;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    loadFailed();
                                    return;
                                }
                                
                               
                                // Gson fills the shared allByPagesList. Only the list taken from
                                // it next is kept for this section, because the next reply to
                                // arrive replaces allByPagesList.
                                Gson gson = new Gson();
       					     allByPagesList = gson.fromJson(response, AllByPagesList.class);
       					     // The declared return type of getListdates sits in AllByPagesList.
       					     // The cast here assumes the list Gson built is an ArrayList.
       					     zhuanjia_list = (ArrayList<AllByPagesList.Res.ListDates>) allByPagesList.getRes().getListdates();
                                //专家风采
       					  	switch (zhuanjia_list.size()) {
							
							// pageSize 3 asks for at most three items. For example, size 3 fills
							// all three slots with picture, title and "发布时间：" plus the date. A
							// size outside 0 to 3 matches no case, so the slots keep whatever the
							// layout put in them.
							case 3:
								// 第一个专家风采
			       				ImageLoader.getInstance().displayImage(zhuanjia_list.get(0).getN_pic(), iv_jiankangzhuanjia_img1);
			       				tv_jiangkangzhuanjia_title1.setText(zhuanjia_list.get(0).getN_title());
			       				tv_jiangkangzhuanjia_jianjie1.setText("发布时间："+zhuanjia_list.get(0).getN_date());
			       				
			       				// 第二个专家风采
			       				ImageLoader.getInstance().displayImage(zhuanjia_list.get(1).getN_pic(), iv_jiankangzhuanjia_img2);
			       				tv_jiangkangzhuanjia_title2.setText(zhuanjia_list.get(1).getN_title());
			       				tv_jiangkangzhuanjia_jianjie2.setText("发布时间："+zhuanjia_list.get(1).getN_date());
			       				
			       				// 第三个专家风采
			       				ImageLoader.getInstance().displayImage(zhuanjia_list.get(2).getN_pic(), iv_jiankangzhuanjia_img3);
			       				tv_jiangkangzhuanjia_title3.setText(zhuanjia_list.get(2).getN_title());
			       				tv_jiangkangzhuanjia_jianjie3.setText("发布时间："+zhuanjia_list.get(2).getN_date());
			       				break;
			       				
							// Worked case: with two items, slots 1 and 2 get items 0 and 1, and
							// all three views of slot 3 are set GONE so no empty card is left.
							case 2:
								// 第一个专家风采
			       				ImageLoader.getInstance().displayImage(zhuanjia_list.get(0).getN_pic(), iv_jiankangzhuanjia_img1);
			       				tv_jiangkangzhuanjia_title1.setText(zhuanjia_list.get(0).getN_title());
			       				tv_jiangkangzhuanjia_jianjie1.setText("发布时间："+zhuanjia_list.get(0).getN_date());
			       				
			       				// 第二个专家风采
			       				ImageLoader.getInstance().displayImage(zhuanjia_list.get(1).getN_pic(), iv_jiankangzhuanjia_img2);
			       				tv_jiangkangzhuanjia_title2.setText(zhuanjia_list.get(1).getN_title());
			       				tv_jiangkangzhuanjia_jianjie2.setText("发布时间："+zhuanjia_list.get(1).getN_date());
			       				
			       				// 第三个专家风采
			       				iv_jiankangzhuanjia_img3.setVisibility(View.GONE);
			       				tv_jiangkangzhuanjia_title3.setVisibility(View.GONE);
			       				tv_jiangkangzhuanjia_jianjie3.setVisibility(View.GONE);
			       				break;
							case 1:
								// 第一个专家风采
			       				ImageLoader.getInstance().displayImage(zhuanjia_list.get(0).getN_pic(), iv_jiankangzhuanjia_img1);
			       				tv_jiangkangzhuanjia_title1.setText(zhuanjia_list.get(0).getN_title());
			       				tv_jiangkangzhuanjia_jianjie1.setText("发布时间："+zhuanjia_list.get(0).getN_date());
			       				
			       				// 第二个专家风采
			       				iv_jiankangzhuanjia_img2.setVisibility(View.GONE);
			       				tv_jiangkangzhuanjia_title2.setVisibility(View.GONE);
			       				tv_jiangkangzhuanjia_jianjie2.setVisibility(View.GONE);
			       				
			       				// 第三个专家风采
			       				iv_jiankangzhuanjia_img3.setVisibility(View.GONE);
			       				tv_jiangkangzhuanjia_title3.setVisibility(View.GONE);
			       				tv_jiangkangzhuanjia_jianjie3.setVisibility(View.GONE);
			       				break;
			       				
							// With no items all nine expert views go GONE, but the overlay below
							// still clears, so the page shows with this section empty.
							case 0:
								// 第一个专家风采
			       				iv_jiankangzhuanjia_img1.setVisibility(View.GONE);
			       				tv_jiangkangzhuanjia_title1.setVisibility(View.GONE);
			       				tv_jiangkangzhuanjia_jianjie1.setVisibility(View.GONE);
			       				
			       				// 第二个专家风采
			       				iv_jiankangzhuanjia_img2.setVisibility(View.GONE);
			       				tv_jiangkangzhuanjia_title2.setVisibility(View.GONE);
			       				tv_jiangkangzhuanjia_jianjie2.setVisibility(View.GONE);
			       				
			       				// 第三个专家风采
			       				iv_jiankangzhuanjia_img3.setVisibility(View.GONE);
			       				tv_jiangkangzhuanjia_title3.setVisibility(View.GONE);
			       				tv_jiangkangzhuanjia_jianjie3.setVisibility(View.GONE);
			       				break;
							}
       					  	
       					  	// This runs after every size, including sizes no case matched. The
       					  	// other four success listeners never touch these three panels.
       					  	layout_loading.setVisibility(View.GONE);
							layout_loading_crey.setVisibility(View.GONE);
							layout_jiankangguanli.setVisibility(View.VISIBLE);
       					  	
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                            	// Any Volley failure, such as a timeout, no connection or an HTTP
                            	// error status, shows the retry panel.
                            	loadFailed();
                            }
                        }) {

					@Override

					protected Map<String, String> getParams()throws AuthFailureError {
						// 根据类型进入相应的后台当中
						//上传参数，给服务器

						Map<String, String> map = new HashMap<String, String>();
						// Volley sends these pairs form-encoded in the POST body. Together they
						// ask for page 1 with up to three items of type 1.
						map.put("n_type", "1");
						map.put("pageCurrent", "1");
						map.put("pageSize",  "3");

						return map;

					}

				};

				// Queuing is the last step; once the request is added, the thread's run returns.
				reQueue.add(stringRequest);
			}
		}).start();
		
	}
	/**
	 * 获取最新动态数据
	 */
	public void request_new() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Unlike the expert request, this one is queued at once, with no delay.
				RequestQueue reQueue = App.queue;
				 StringRequest stringRequest = new StringRequest(
						 StringRequest.Method.POST,URL_healthManage, new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    JSONObject json = new JSONObject(response);
                                    String res = json.get("res").toString();
                                    // An empty "res" leaves both news views as laid out and does
                                    // not touch the overlay. The expert reply still decides when
                                    // the page shows.
                                    if(res.equals("")){ //后台数据是否为空
                                        return;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    loadFailed();
                                    return;
                                }
                                
                               
                                Gson gson = new Gson();
       					     // This overwrites the allByPagesList that another section's reply may
       					     // have just filled; new_list keeps this section's items.
       					     allByPagesList = gson.fromJson(response, AllByPagesList.class);
       					     new_list = (ArrayList<AllByPagesList.Res.ListDates>) allByPagesList.getRes().getListdates();
       					  	
			                                //健康管理动态
       					  switch (new_list.size()) {
						// pageSize 2 asks for up to two items. For example, size 1 sets the first
						// title and hides the second line. A size of 3 or more matches no case and
						// changes nothing.
						case 0:
       					 tv_jiangkangguanli_dongtai1.setVisibility(View.GONE);
       					 tv_jiangkangguanli_dongtai2.setVisibility(View.GONE);
       					 break;
						case 1:
       					 tv_jiangkangguanli_dongtai1.setText(new_list.get(0).getN_title());
       					 tv_jiangkangguanli_dongtai2.setVisibility(View.GONE);
       					 break;
						case 2:
       					 tv_jiangkangguanli_dongtai1.setText(new_list.get(0).getN_title());
       					 tv_jiangkangguanli_dongtai2.setText(new_list.get(1).getN_title());
       					 break;
						}
			                            
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                            	// A failure here calls loadFailed even if the expert reply already
                            	// showed the page, so the content hides again behind the retry
                            	// panel.
                            	loadFailed();
                            }
                        }) {

					@Override

					protected Map<String, String> getParams()throws AuthFailureError {
						// 根据类型进入相应的后台当中
						//上传参数，给服务器

						Map<String, String> map = new HashMap<String, String>();
						// Type 2 with pageSize 2 matches the two news lines this section has.
						map.put("n_type", "2");
						map.put("pageCurrent", "1");
						map.put("pageSize",  "2");

						return map;

					}

				};

				reQueue.add(stringRequest);
			
			}
		}).start();
	}
	/**
	 * 相关资讯
	 */
	public void request_zixun() {
		// Same thread-then-queue pattern as request_new: no delay, and no change to the overlay on
		// success.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				RequestQueue reQueue = App.queue;
				 StringRequest stringRequest = new StringRequest(
						 StringRequest.Method.POST,URL_healthManage, new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    JSONObject json = new JSONObject(response);
                                    String res = json.get("res").toString();
                                    // An empty "res" leaves the three lines as laid out and
                                    // returns quietly, without calling loadFailed.
                                    if(res.equals("")){ //后台数据是否为空
                                        return;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    loadFailed();
                                    return;
                                }
                                
                               
                                Gson gson = new Gson();
       					     allByPagesList = gson.fromJson(response, AllByPagesList.class);
       					     // zixun_list is what myClick later reads for taps on the three lines
       					     // of this section.
       					     zixun_list = (ArrayList<AllByPagesList.Res.ListDates>) allByPagesList.getRes().getListdates();
       					  	
			                                //内容
       					  switch (zixun_list.size()) {
							
						case 3:
       					 tv_jiangkangguanli_zixun1.setText(zixun_list.get(0).getN_title());
       					 tv_jiangkangguanli_zixun2.setText(zixun_list.get(1).getN_title());
       					 tv_jiangkangguanli_zixun3.setText(zixun_list.get(2).getN_title());
       					 break;
						case 2:
       					 tv_jiangkangguanli_zixun1.setText(zixun_list.get(0).getN_title());
       					 tv_jiangkangguanli_zixun2.setText(zixun_list.get(1).getN_title());
       					 tv_jiangkangguanli_zixun3.setVisibility(View.GONE);
       					 break;
						case 1:
       					 tv_jiangkangguanli_zixun1.setText(zixun_list.get(0).getN_title());
       					 tv_jiangkangguanli_zixun2.setVisibility(View.GONE);
       					 tv_jiangkangguanli_zixun3.setVisibility(View.GONE);
       					 break;
						case 0:
       					 tv_jiangkangguanli_zixun1.setVisibility(View.GONE);
       					 tv_jiangkangguanli_zixun2.setVisibility(View.GONE);
       					 tv_jiangkangguanli_zixun3.setVisibility(View.GONE);
       					 break;
						}
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                            	// Shares loadFailed with every section, so one failed section
                            	// hides the whole page.
                            	loadFailed();
                            }
                        }) {

					@Override

					protected Map<String, String> getParams()throws AuthFailureError {
						// 根据类型进入相应的后台当中
						//上传参数，给服务器

						Map<String, String> map = new HashMap<String, String>();
						// Type 3, page 1, up to three items, one per line of this section.
						map.put("n_type", "3");
						map.put("pageCurrent", "1");
						map.put("pageSize",  "3");

						return map;

					}

				};

				reQueue.add(stringRequest);
			
			}
		}).start();
		
	}
	/**
	 * 疾病预防与干预通道
	 */
	public void request_tongdao() {
		// Queued at once, with no delay; the reply handling mirrors request_zixun but writes the
		// tongdao views and tongdao_list.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				RequestQueue reQueue = App.queue;
				 StringRequest stringRequest = new StringRequest(
						 StringRequest.Method.POST,URL_healthManage, new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    JSONObject json = new JSONObject(response);
                                    String res = json.get("res").toString();
                                    // An empty "res" leaves this section untouched and shows no
                                    // error.
                                    if(res.equals("")){ //后台数据是否为空
                                        return;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    loadFailed();
                                    return;
                                }
                                
                               
                                Gson gson = new Gson();
       					     allByPagesList = gson.fromJson(response, AllByPagesList.class);
       					    // tongdao_list backs the three item taps in myClick, so it must keep
       					    // the same order as the lines it fills.
       					    tongdao_list = (ArrayList<AllByPagesList.Res.ListDates>) allByPagesList.getRes().getListdates();
       					  	
			                                //内容
       					  switch (tongdao_list.size()) {
							
						case 3:
       					 tv_jiangkangguanli_tongdao1.setText(tongdao_list.get(0).getN_title());
       					 tv_jiangkangguanli_tongdao2.setText(tongdao_list.get(1).getN_title());
       					 tv_jiangkangguanli_tongdao3.setText(tongdao_list.get(2).getN_title());
       					 break;
						case 2:
							tv_jiangkangguanli_tongdao1.setText(tongdao_list.get(0).getN_title());
       					 tv_jiangkangguanli_tongdao2.setText(tongdao_list.get(1).getN_title());
       					 tv_jiangkangguanli_tongdao3.setVisibility(View.GONE);
       					 break;
						case 1:
							tv_jiangkangguanli_tongdao1.setText(tongdao_list.get(0).getN_title());
       					 tv_jiangkangguanli_tongdao2.setVisibility(View.GONE);
       					 tv_jiangkangguanli_tongdao3.setVisibility(View.GONE);
       					 break;
						case 0:
							tv_jiangkangguanli_tongdao1.setVisibility(View.GONE);
       					 tv_jiangkangguanli_tongdao2.setVisibility(View.GONE);
       					 tv_jiangkangguanli_tongdao3.setVisibility(View.GONE);
       					 break;
								
						}
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                            	loadFailed();
                            }
                        }) {

					@Override

					protected Map<String, String> getParams()throws AuthFailureError {
						// 根据类型进入相应的后台当中
						//上传参数，给服务器

						Map<String, String> map = new HashMap<String, String>();
						// Type 4, page 1, up to three items.
						map.put("n_type", "4");
						map.put("pageCurrent", "1");
						map.put("pageSize",  "3");

						return map;

					}

				};

				reQueue.add(stringRequest);
			}

			
		}).start();
		
	}
	/**
	 * 心理情绪管理通道
	 */
	public void request_guanli() {
		// The last of the five requests started by onCreate and by retry. It follows the same
		// pattern as request_tongdao, using the guanli views.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				RequestQueue reQueue = App.queue;
				 StringRequest stringRequest = new StringRequest(
						 StringRequest.Method.POST,URL_healthManage, new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    JSONObject json = new JSONObject(response);
                                    String res = json.get("res").toString();
                                    // An empty "res" returns with the three lines left as laid
                                    // out.
                                    if(res.equals("")){ //后台数据是否为空
                                        return;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    loadFailed();
                                    return;
                                }
                                
                               
                                Gson gson = new Gson();
       					     allByPagesList = gson.fromJson(response, AllByPagesList.class);
       					    // guanli_list feeds the three guanli item taps in myClick.
       					    guanli_list = (ArrayList<AllByPagesList.Res.ListDates>) allByPagesList.getRes().getListdates();
       					  	
			                                //内容
       					  switch (guanli_list.size()) {
							
						// Same index rule: item k goes to line k+1, and lines without an item are
						// set GONE.
						case 3:
       					 tv_jiangkangguanli_guanli1.setText(guanli_list.get(0).getN_title());
       					 tv_jiangkangguanli_guanli2.setText(guanli_list.get(1).getN_title());
       					 tv_jiangkangguanli_guanli3.setText(guanli_list.get(2).getN_title());
       					 break;
						case 2:
							tv_jiangkangguanli_guanli1.setText(guanli_list.get(0).getN_title());
       					 tv_jiangkangguanli_guanli2.setText(guanli_list.get(1).getN_title());
       					 tv_jiangkangguanli_guanli3.setVisibility(View.GONE);
       					 break;
						case 1:
							tv_jiangkangguanli_guanli1.setText(guanli_list.get(0).getN_title());
       					 tv_jiangkangguanli_guanli2.setVisibility(View.GONE);
       					 tv_jiangkangguanli_guanli3.setVisibility(View.GONE);
       					 break;
						case 0:
							tv_jiangkangguanli_guanli1.setVisibility(View.GONE);
       					 tv_jiangkangguanli_guanli2.setVisibility(View.GONE);
       					 tv_jiangkangguanli_guanli3.setVisibility(View.GONE);
       					 break;
							
						}
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                            	loadFailed();
                            }
                        }) {

					@Override

					protected Map<String, String> getParams()throws AuthFailureError {
						// 根据类型进入相应的后台当中
						//上传参数，给服务器

						Map<String, String> map = new HashMap<String, String>();
						// Type 5, page 1, up to three items.
						map.put("n_type", "5");
						map.put("pageCurrent", "1");
						map.put("pageSize",  "3");

						return map;

					}

				};

				reQueue.add(stringRequest);
			}
		}).start();
		
	}
	
	/**
	 * 点击事件
	 * 
	 * @param view
	 */
	public void myClick(View view) {
		// Stays null for the retry, back and unmatched cases, so the check at the end starts
		// nothing for them.
		Intent intent = null;
		switch (view.getId()) {
		
		case R.id.btn_result:
			// Retry shows the loading overlay again and sends all five requests again. The overlay
			// clears when the expert reply arrives or a request fails.
			layout_loading.setVisibility(View.VISIBLE);
			layout_loading_crey.setVisibility(View.GONE);
			layout_jiankangguanli.setVisibility(View.GONE);
			
			request_zhuanjia();
			request_new();
			request_zixun();
			request_tongdao();
			request_guanli();
			break;
		case R.id.btn_main_jiankangguanli_back:		// 返回
			finish();
			break;
		case R.id.btn_jiankangguanli_home:			//回到首页
			// The static flag on MainActivity is set before the intent is built, and the activity
			// starts at the end of the method.
			MainActivity.isMain = true;
			intent = new Intent(this,MainActivity.class);
			break;
		case R.id.btn_jiangkangzhuanjia_more:			// 专家风采更多
			// The more buttons open their list screens without extras.
			intent = new Intent(this, MainJianKangGuanLiZhuanJiaMoreActivity.class);
			break;
		// Each item case reads the list loaded for its section; a tap before that list has the item
		// (no reply yet, an empty reply or fewer items) opens nothing.
		case R.id.layout_zhuanjia1:			// 第一个专家风采区域
			// Example: with zhuanjia_list of size 1, a tap on slot 1 checks index 0, 1 > 0, so it
			// opens with item 0's n_id.
			if (!hasItem(zhuanjia_list, 0)) break;
			intent = new Intent(this, MainZhuanJiaDetailsActivity.class);
			intent.putExtra("n_id", zhuanjia_list.get(0).getN_id());
			break;
		case R.id.layout_zhuanjia2:			// 第二个专家风采区域
			if (!hasItem(zhuanjia_list, 1)) break;
			intent = new Intent(this, MainZhuanJiaDetailsActivity.class);
			intent.putExtra("n_id", zhuanjia_list.get(1).getN_id());
			break;
		case R.id.layout_zhuanjia3:			// 第三个专家风采区域
			if (!hasItem(zhuanjia_list, 2)) break;
			intent = new Intent(this, MainZhuanJiaDetailsActivity.class);
			intent.putExtra("n_id", zhuanjia_list.get(2).getN_id());
			break;
		case R.id.layout_jiankangguanli_new_more:			// 健康管理动态更多
			intent = new Intent(this, MainJianKangGuanLiNewMoreActivity.class);
			break;
		case R.id.tv_jiangkangguanli_dongtai1:			//第一条健康管理动态
			if (!hasItem(new_list, 0)) break;
			intent = new Intent(this, MainJanKangGuanLiContextDetailsActivity.class);
			intent.putExtra("n_id", new_list.get(0).getN_id());
			break;
		case R.id.tv_jiangkangguanli_dongtai2:			//第二条健康管理动态
			if (!hasItem(new_list, 1)) break;
			intent = new Intent(this, MainJanKangGuanLiContextDetailsActivity.class);
			intent.putExtra("n_id", new_list.get(1).getN_id());
			break;
		case R.id.layout_jiankangguanli_zhixun_more:			//最新资讯更多
			intent = new Intent(this, MainJianKangGuanLiZiXunMoreActivity.class);
			break;
		case R.id.tv_jiangkangguanli_zixun1:			//第一个最新资讯
			if (!hasItem(zixun_list, 0)) break;
			intent = new Intent(this, MainJanKangGuanLiContextDetailsActivity.class);
			intent.putExtra("n_id", zixun_list.get(0).getN_id());
			break;
		case R.id.tv_jiangkangguanli_zixun2:			//第二个最新资讯
			if (!hasItem(zixun_list, 1)) break;
			intent = new Intent(this, MainJanKangGuanLiContextDetailsActivity.class);
			intent.putExtra("n_id", zixun_list.get(1).getN_id());
			break;
		case R.id.tv_jiangkangguanli_zixun3:			//第三个最新资讯
			if (!hasItem(zixun_list, 2)) break;
			intent = new Intent(this, MainJanKangGuanLiContextDetailsActivity.class);
			intent.putExtra("n_id", zixun_list.get(2).getN_id());
			break;
		case R.id.layout_jiankangguanli_tongdao_more:			//更多通道
			intent = new Intent(this, MainJianKangGuanLiTongDaoMoreActivity.class);
			break;
		case R.id.tv_jiangkangguanli_tongdao1:			//第一个疾病预防与通道
			if (!hasItem(tongdao_list, 0)) break;
			intent = new Intent(this, MainJanKangGuanLiContextDetailsActivity.class);
			intent.putExtra("n_id", tongdao_list.get(0).getN_id());
			break;
		case R.id.tv_jiangkangguanli_tongdao2:			//第二个疾病预防与通道
			if (!hasItem(tongdao_list, 1)) break;
			intent = new Intent(this, MainJanKangGuanLiContextDetailsActivity.class);
			intent.putExtra("n_id", tongdao_list.get(1).getN_id());
			break;
		case R.id.tv_jiangkangguanli_tongdao3:			//第三个疾病预防与通道
			if (!hasItem(tongdao_list, 2)) break;
			intent = new Intent(this, MainJanKangGuanLiContextDetailsActivity.class);
			intent.putExtra("n_id", tongdao_list.get(2).getN_id());
			break;
		case R.id.layout_jiankangguanli_guanli_more:			//更多通道
			intent = new Intent(this, MainJianKangGuanLiGuanLiMoreActivity.class);
			break;
		case R.id.tv_jiangkangguanli_guanli1:			//第一个心理情绪管理通道
			if (!hasItem(guanli_list, 0)) break;
			intent = new Intent(this, MainJanKangGuanLiContextDetailsActivity.class);
			intent.putExtra("n_id", guanli_list.get(0).getN_id());
			break;
		case R.id.tv_jiangkangguanli_guanli2:			//第二个心理情绪管理通道
			if (!hasItem(guanli_list, 1)) break;
			intent = new Intent(this, MainJanKangGuanLiContextDetailsActivity.class);
			intent.putExtra("n_id", guanli_list.get(1).getN_id());
			break;
		case R.id.tv_jiangkangguanli_guanli3:			//第三个心理情绪管理通道
			if (!hasItem(guanli_list, 2)) break;
			intent = new Intent(this, MainJanKangGuanLiContextDetailsActivity.class);
			intent.putExtra("n_id", guanli_list.get(2).getN_id());
			break;
		default:
			break;
		}
		// A single exit point: each case only chooses an intent, and this line starts it when one
		// was chosen.
		if (intent != null)
			startActivity(intent);
	}
	
	/**
	 * 栏目的列表是否已有第 index 条
	 */
	private boolean hasItem(ArrayList<AllByPagesList.Res.ListDates> list, int index) {
		// Example: null gives false. A list of size 2 gives true for index 1 and false for index
		// 2, so a hidden or unfilled slot never reaches get.
		return list != null && list.size() > index;
	}

	/** A failed or unreadable reply: the retry panel shows and the content hides. */
	private void loadFailed() {
		// Any of the five request callbacks may call this, on a JSON error or a Volley error, and
		// it may run more than once in a single load.
		layout_loading.setVisibility(View.GONE);
		layout_loading_crey.setVisibility(View.VISIBLE);
		layout_jiankangguanli.setVisibility(View.GONE);
		// The message is the same for parse errors and network errors, so it does not show which
		// request failed.
		Toast.makeText(MainJianKangGuanLiActivity.this, "世界最远的距离就是没有网，请检查你的网络设置！", 300).show();
	}
}

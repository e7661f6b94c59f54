/*
 * Shows the packages of one organization in a grid. onCreate reads the t_id extra sent by
 * MainJianCeJiGouActivity and calls request, which queues a POST with that id from a new thread.
 * The response listener parses the body into PackageList and binds its res list to
 * MainJianCeJiGouTaoCanAdapte. On failure the grid is replaced by a retry layout, whose button
 * calls request again through myClick.
 */
package com.ixvivan.ganylqx.main.function;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.ixvivan.ganylqx.postresours.StaticMember;
import com.ixvivan.ganylqx.utils.PackageList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainJianCeJiGouTaoCanActivity extends Activity {
	/**套餐列表**/
	private PackageList packageList;
	/**
	 * Endpoint that takes a single t_id form field.
	 */
	private final String URL_TaoCan = StaticMember.HOST + "hubeiwuliu/organs/getPackageBytid";
	/**套餐列表**/
	private ArrayList<PackageList.Res> taocan_list;
	/**套餐列表网格视图**/
	private GridView gv_tijiaotaocan_context;
	private MainJianCeJiGouTaoCanAdapte adapte;
	/**加载等待界面*/
	private LinearLayout layout_loading;
	//加载失败界面
	private LinearLayout layout_loading_crey;
	/**
	 * The initial "2" is overwritten in onCreate by the intent's t_id extra before any request is
	 * made.
	 */
	private String t_id = "2";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_main_tijiantaocan);
		//init
		layout_loading = (LinearLayout) findViewById(R.id.layout_loading);
		layout_loading_crey = (LinearLayout) findViewById(R.id.layout_loading_crey);
		gv_tijiaotaocan_context = (GridView) findViewById(R.id.gv_tijiaotaocan_context);
		ImageView img = (ImageView)this.findViewById(R.id.im_loding);
		Drawable bg = img.getBackground();
		AnimationDrawable animation = (AnimationDrawable) bg;
	    // The loading image's background must be an AnimationDrawable or the cast above throws.
	    animation.start();
		// getExtras returns null when the intent carries no extras, so this activity has to be
		// started with a t_id extra, as the list screen does.
		Bundle bundle = this.getIntent().getExtras();
		t_id = bundle.getString("t_id");
		request();
	}
	public void request(){
		// Unlike the list screen, this request is queued without a delay.
		new Thread(new Runnable() {

			@Override
			public void run() {
				RequestQueue reQueue = App.queue;
				StringRequest stringRequest = new StringRequest(Request.Method.POST, 
						URL_TaoCan,
						new Response.Listener<String>() {

							@Override
							public void onResponse(String response) {
								try {
									JSONObject jsonObject = new JSONObject(response);
									// A body that is not JSON, or one without "res", throws
									// JSONException and shows the failure layout.
									Object res = jsonObject.get("res");
									// An empty "res" string ends the load with an empty grid.
									if("".equals(res.toString())){
										// No adapter is set here, so the grid keeps whatever
										// adapter it already had, or stays blank on the first
										// load.
										layout_loading.setVisibility(View.GONE);
										gv_tijiaotaocan_context.setVisibility(View.VISIBLE);
										return;
									}
								} catch (JSONException e) {
									e.printStackTrace();
									layout_loading.setVisibility(View.GONE);
									layout_loading_crey.setVisibility(View.VISIBLE);
									gv_tijiaotaocan_context.setVisibility(View.GONE);
									Toast.makeText(MainJianCeJiGouTaoCanActivity.this, "世界最远的距离就是没有网，请检查你的网络设置！", 300).show();
									return;
								}
								Gson gson = new Gson();
								// The same body is parsed again, now into PackageList; the cast
								// below needs getRes to return an ArrayList.
								packageList = gson.fromJson(response,PackageList.class);
								layout_loading.setVisibility(View.GONE);
								layout_loading_crey.setVisibility(View.GONE);
								gv_tijiaotaocan_context.setVisibility(View.VISIBLE);
								taocan_list = (ArrayList<PackageList.Res>) packageList.getRes();				
								// A new adapter is built for each response and replaces any
								// earlier one.
								adapte = new MainJianCeJiGouTaoCanAdapte(MainJianCeJiGouTaoCanActivity.this,taocan_list);
								gv_tijiaotaocan_context.setAdapter(adapte);
							}}, new Response.ErrorListener() {

								@Override
								public void onErrorResponse(VolleyError error) {
									// The grid is hidden and the retry layout is shown; btn_result
									// in myClick runs request again.
									layout_loading.setVisibility(View.GONE);
									layout_loading_crey.setVisibility(View.VISIBLE);
									gv_tijiaotaocan_context.setVisibility(View.GONE);
									Toast.makeText(MainJianCeJiGouTaoCanActivity.this, "世界最远的距离就是没有网，请检查你的网络设置！", 300).show();
							}
						}){
					@Override
					protected Map<String, String> getParams() throws AuthFailureError {
						Map<String,String> map = new HashMap<String,String>();
						// Read when Volley builds the request body; t_id holds the value taken
						// from the intent in onCreate.
						map.put("t_id", t_id);
						return map;
					}
				};
				reQueue.add(stringRequest);
		}}).start();	
	
		
	}
	/**
	 * Only the home case leaves intent set, so only it starts an activity after the switch.
	 */
	public void myClick(View view){
		Intent intent = null;
		switch (view.getId()) {
		case R.id.btn_result:
			layout_loading.setVisibility(View.VISIBLE);
			layout_loading_crey.setVisibility(View.GONE);
			gv_tijiaotaocan_context.setVisibility(View.GONE);
			request();
			break;
		case R.id.btn_main_tijiantaocan_back:
			finish();
			break;
		case R.id.btn_tijianjigoutaocan_home:
			MainActivity.isMain = true;
			intent = new Intent(MainJianCeJiGouTaoCanActivity.this,MainActivity.class);
			break;
		default:
			break;
		}
		if(intent!=null)startActivity(intent);
	}
}

/*
 * Shows the packages of one organisation in a grid. onCreate reads the organisation's t_id from
 * the launching intent and calls request(). That starts a thread which queues a Volley POST
 * carrying t_id, with no delay. On success the reply is parsed into PackageList, its res list
 * becomes taocan_list, and a new adapter is set on the grid. An unparseable reply or a network
 * error shows the error panel, and its retry button calls request() again through myClick.
 */
package com.ixvivan.ganylqx.main.function.tijianjigou;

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

public class MainTiJianJiGouTaoCanActivity extends Activity{
	
	/**
	 * Endpoint that returns the packages for one organisation id.
	 */
	private final String URL_TaoCan=StaticMember.HOST + "hubeiwuliu/organs/getPackageBytid";
	private LinearLayout layout_loading;
	private LinearLayout layout_loading_crey;
	private GridView gv_tijiaotaocan_context;
	/**
	 * Packages from the last successful reply, handed to the grid adapter.
	 */
	private ArrayList<PackageList.Res> taocan_list;
	/**
	 * Starts as "2" but is replaced in onCreate by the t_id extra.
	 */
	private String t_id="2";
	private PackageList packageList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_main_tijiantaocan);
		layout_loading=(LinearLayout) findViewById(R.id.layout_loading);
		layout_loading_crey=(LinearLayout) findViewById(R.id.layout_loading_crey);
		gv_tijiaotaocan_context=(GridView) findViewById(R.id.gv_tijiaotaocan_context);
		
		ImageView img = (ImageView) findViewById(R.id.im_loding);
		Drawable bg = img.getBackground();
		AnimationDrawable animation = (AnimationDrawable) bg;
		animation.start();
		
		//获取上一个页面传递的参数：体检机构的id
		t_id= getIntent().getExtras().getString("t_id");
		request();
	}
	public void request(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				//子线程，发送请求
				RequestQueue reQueue=App.queue;
				// Each call queues at once, with no delay, unlike the list screen.
				// Callbacks arrive on the main thread and update views directly.
				StringRequest stringRequest=new StringRequest(StringRequest.Method.POST, URL_TaoCan, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject object = new JSONObject(response);
							// A body that is not JSON, or that has no "res" key, throws
							// JSONException and leads to the error panel below.
							String res = object.get("res").toString();
							// An empty "res" ends the load with an empty grid.
							if("".equals(res)){
								layout_loading.setVisibility(View.GONE);
								gv_tijiaotaocan_context.setVisibility(View.VISIBLE);
								return;
							}
						} catch (JSONException e) {
							e.printStackTrace();
							layout_loading.setVisibility(View.GONE);
							layout_loading_crey.setVisibility(View.VISIBLE);
							gv_tijiaotaocan_context.setVisibility(View.GONE);
							Toast.makeText(MainTiJianJiGouTaoCanActivity.this, "世界最远的距离就是没有网，请检查你的网络设置！", 300).show();
							return;
						}
						
						Gson gson=new Gson();
						// Gson maps the whole reply onto PackageList, and its res list holds the
						// packages.
						packageList = gson.fromJson(response, PackageList.class);
						taocan_list=(ArrayList<PackageList.Res>) packageList.getRes();
						layout_loading.setVisibility(View.GONE);
						layout_loading_crey.setVisibility(View.GONE);
						gv_tijiaotaocan_context.setVisibility(View.VISIBLE);
						// A new adapter is built for each reply, so a retry replaces the grid's
						// contents.
						MainTiJianJiGouTaoCanAdapte adapte=new MainTiJianJiGouTaoCanAdapte(MainTiJianJiGouTaoCanActivity.this, taocan_list);
						gv_tijiaotaocan_context.setAdapter(adapte);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						layout_loading.setVisibility(View.GONE);
						layout_loading_crey.setVisibility(View.VISIBLE);
						gv_tijiaotaocan_context.setVisibility(View.GONE);
						Toast.makeText(MainTiJianJiGouTaoCanActivity.this, "世界最远的距离就是没有网，请检查你的网络设置！", 300).show();
					}
				}){
					@Override
					protected Map<String, String> getParams()
							throws AuthFailureError {
						// The only parameter is the organisation id; Volley reads it when the
						// request is sent.
						Map<String, String> map=new HashMap<String, String>();
						map.put("t_id", t_id);
						return map;
					}
					
					
				};
				reQueue.add(stringRequest);
			}
		}).start();
		
	}
	
	/**
	 * Back finishes the screen. Home only sets intent here, and the intent is started after the
	 * switch. Retry restores the loading view and requests again.
	 */
	public void myClick(View view){
		Intent intent=null;
		switch (view.getId()) {
		case R.id.btn_main_tijiantaocan_back:
			finish();
			break;
		case R.id.btn_tijianjigoutaocan_home:
			// Sets MainActivity's static isMain flag before MainActivity is started below.
			MainActivity.isMain=true;
			intent=new Intent(MainTiJianJiGouTaoCanActivity.this,MainActivity.class);
			break;
		case R.id.btn_result:		
			layout_loading.setVisibility(View.VISIBLE);
			layout_loading_crey.setVisibility(View.GONE);
			gv_tijiaotaocan_context.setVisibility(View.GONE);
			request();
			break;

		default:
			break;
		}
		// Only the home case sets an intent, so the other buttons start nothing here.
		if(intent!=null){
			startActivity(intent);
		}
	}
}

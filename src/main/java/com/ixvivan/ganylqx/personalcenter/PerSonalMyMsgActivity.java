/*
 * Shows saved message strings from MySql in a pull-to-refresh XListView, with a loading animation
 * first. onCreate reads the messages, starts the animation and then starts a background thread.
 * That thread waits one second, then on the UI thread attaches the adapter, hides both loading
 * layouts and shows the list. onRefresh and onLoadMore each wait two seconds on mHandler and then
 * call onLoad, which ends the pull gesture and stamps the time; neither one reads new messages.
 */
package com.ixvivan.ganylqx.personalcenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalrorix.portals_package2925.MainActivity;
import com.zalrorix.portals_package2925.R;
import com.ixvivan.ganylqx.sql.MySql;
import com.ixvivan.ganylqx.xListview.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class PerSonalMyMsgActivity extends Activity implements XListView.IXListViewListener{
	 private XListView lv_personal_mymsg_show;
	 private Handler mHandler;
	 private ArrayList<String> msgList;
	 private PerSonalMyMsgAdapte adapte;
	 private boolean isAddMore =false;
	 private boolean isRefresh =false;
	 private LinearLayout layout_loading,layout_loading_crey;
	 @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_personal_mymsg);
		// This first read runs on the main thread; the background thread reads again only if this
		// returned null.
		msgList=new MySql(this).getMsg();   
		lv_personal_mymsg_show=(XListView) findViewById(R.id.lv_personal_mymsg_show);
		mHandler=new Handler();
		layout_loading = (LinearLayout)findViewById(R.id.layout_loading); 
		layout_loading_crey = (LinearLayout)findViewById(R.id.layout_loading_crey); 
		lv_personal_mymsg_show.setXListViewListener(this);
		lv_personal_mymsg_show.setPullLoadEnable(true);
		ImageView img =(ImageView)findViewById(R.id.im_loding);  
        Drawable bg=img.getBackground();  
        // The cast needs the im_loding background to be an AnimationDrawable, or it throws
        // ClassCastException.
        AnimationDrawable animation=(AnimationDrawable)bg;  
        animation.start(); 
	 	new Thread(new Runnable() {
	 		
			@Override
			public void run() {
				if(msgList==null){
					msgList = new MySql(PerSonalMyMsgActivity.this).getMsg();
				};
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// adapte stays null until this runs, about one second after onCreate, because it
				// is only assigned here.
				runOnUiThread(new Runnable() {
				     @Override
				     public void run() {
				         adapte=new PerSonalMyMsgAdapte(PerSonalMyMsgActivity.this, msgList);
				 		 lv_personal_mymsg_show.setAdapter(adapte);
				 		 layout_loading.setVisibility(View.GONE);
				 		 layout_loading_crey.setVisibility(View.GONE);
			             lv_personal_mymsg_show.setVisibility(View.VISIBLE);
				     }
				 });
			}
		}).start();
	}
	 
	public void myClick(View v){
			switch (v.getId()) {
			case R.id.btn_personal_mymsg_back:
				finish();
				break;
			case R.id.btn_mymsg_home:
				MainActivity.isMain=true;
				Intent intent=new Intent(PerSonalMyMsgActivity.this, MainActivity.class);
				startActivity(intent);
			default:
				break;
			}
	 }
	
	/**
	 * 停止下拉加载
	 */
	private void onLoad() {
		lv_personal_mymsg_show.stopRefresh();
		lv_personal_mymsg_show.stopLoadMore();
		// Gives a wall-clock label such as 14:05:09 for the list header.
		SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
		String time = dateFormat.format(System.currentTimeMillis());
		lv_personal_mymsg_show.setRefreshTime(time);
	}

	/**
	 * 下拉刷新时执行的操作
	 */
	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The flag is set on the first refresh; onLoad still runs on every refresh.
				if(!isRefresh){
					isRefresh=true;
				}
				onLoad();
			}
		}, 2000);

	}

	/**
	 * 下拉加载更多时执行的操作
	 */
	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Only the first load-more calls notifyDataSetChanged; later ones only end the
				// gesture through onLoad.
				if(!isAddMore){
					isAddMore=true;
					adapte.notifyDataSetChanged();
				}
					onLoad();
			}
		}, 2000);

	}
}

/*
 * Shows one news item passed in through the intent: its title, its date, an image and an HTML
 * body. All four extras are read once in onCreate, and the page is filled from them then. The
 * image is loaded through the shared ImageLoader instance, and the body is shown in a WebView.
 */
package com.ixvivan.ganylqx.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrorix.portals_package2925.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MainNewsDetailsActivity extends Activity {
    private TextView tv_main_guanggao_title;
    private TextView tv_main_guanggao_time;
    private ImageView iv_main_guanggao_pic;
    private WebView web_main_guanggao_content;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//设置布局
		setContentView(R.layout.layout_news_details);
		tv_main_guanggao_title = (TextView) findViewById(R.id.tv_main_guanggao_title);
		tv_main_guanggao_time = (TextView) findViewById(R.id.tv_main_guanggao_time);
		iv_main_guanggao_pic = (ImageView) findViewById(R.id.iv_main_guanggao_pic);
		web_main_guanggao_content = (WebView) findViewById(R.id.web_main_guanggao_content);
		//获得上一个页面传来的标题、发布时间、图片路径、文字内容
		Intent intent = getIntent();
		// getExtras() is null when the intent carries no extras, so this line would then throw; a
		// single missing key only yields null.
		String title = intent.getExtras().getString("title");
		String date = intent.getExtras().getString("date");
		String img = intent.getExtras().getString("img");
		String txt = intent.getExtras().getString("txt");
		tv_main_guanggao_title.setText(title);
		tv_main_guanggao_time.setText("日期："+date);
		//加载图片
		ImageLoader.getInstance().displayImage(img,iv_main_guanggao_pic);
		//加载文字内容
		web_main_guanggao_content.loadDataWithBaseURL(null, txt, "text/html", "UTF-8", null);
	}
	
	/**
	 * Closes the screen whatever view was clicked; the view argument is never examined.
	 */
	public void myClick(View view){
		finish();
	}
}

/*
 * Shows one checkup package's details. onCreate binds seven text views, opens a progress dialog,
 * takes the package id from the starting intent and the user id from the "user" preferences, then
 * calls request. request posts p_id to the getPackBypid endpoint through the shared App.queue. On
 * success the JSON is mapped with Gson and setContent fills the views; both failure paths blank
 * the views and show a toast. myClick later reuses p_id, u_id and the displayed price to open the
 * purchase screen.
 */
package com.ixvivan.ganylqx.main.function.tijianjigou;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import com.ixvivan.ganylqx.chat.MainTiJianJiGouZiXunActivity;
import com.ixvivan.ganylqx.postresours.StaticMember;
import com.ixvivan.ganylqx.productcenter.ShopListInfoActivity;
import com.ixvivan.ganylqx.utils.TaoCanDetails;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * <一句话功能描述>查看套餐详情页面
 */
public class MainTiJianJiGouTaoCanDetailsActivity extends Activity{
	private TextView tv_taocandetails_price;
	private TextView tv_taocandetails_huiyuanPrice;
	private TextView tv_taocandetails_yiyi;
	private TextView tv_taocandetails_shiyongpeple;
	private TextView tv_taocandetails_eails;
	private TextView tv_taocandetails_mainxiangmu;
	private TextView tv_taocandetails_name;
	/**
	 * Built once per instance from StaticMember.HOST; the request posts to this address with p_id
	 * as its only form parameter.
	 */
	private final String URL_TaoCan = StaticMember.HOST + "hubeiwuliu/organs/getPackBypid";
	 private TaoCanDetails taoCanDetails;
	 /**
	  * Replaced in onCreate by the intent's p_id extra, so this initial value only holds until
	  * then; getParams and the buy button both read this field.
	  */
	 private String p_id="2";
	 private String u_id;
	 /**
	  * Shown in onCreate and dismissed on every response path, including the early return for an
	  * empty res.
	  */
	 private ProgressDialog pd;
	 private final String TAG = "user";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_main_tijianjigoutaocan_chakancaocan);
		tv_taocandetails_price = (TextView) findViewById(R.id.tv_taocandetails_price);
		tv_taocandetails_huiyuanPrice = (TextView) findViewById(R.id.tv_taocandetails_huiyuanPrice);
		tv_taocandetails_shiyongpeple = (TextView) findViewById(R.id.tv_taocandetails_shiyongpeple);
		tv_taocandetails_yiyi = (TextView) findViewById(R.id.tv_taocandetails_yiyi);
		tv_taocandetails_mainxiangmu = (TextView) findViewById(R.id.tv_taocandetails_mainxiangmu);
		tv_taocandetails_eails = (TextView) findViewById(R.id.tv_taocandetails_eails);
		tv_taocandetails_name = (TextView) findViewById(R.id.tv_taocandetails_name);
		 // The dialog is shown before the request starts so it covers the whole load, which is why
		 // each listener branch below has to dismiss it.
		 pd = ProgressDialog.show(this, "请稍后", "详情加载中，请稍后...");
         // getExtras() must be non-null here, so the starting intent has to carry extras; a
         // missing p_id key yields null, and getParams then sends that null.
         p_id = getIntent().getExtras().getString("p_id");
         // The default applies when no user id has been stored in the "user" preferences.
         u_id = getSharedPreferences(TAG, MODE_PRIVATE).getString("u_id", "1");
		 request();
	}

	public void request() {
        // The worker thread only waits one second and then enqueues. Volley performs the network
        // call itself and delivers both listeners on the main thread, which is why they can touch
        // views directly.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                RequestQueue reQueue = App.queue;
                StringRequest stringRequest = new StringRequest(Request.Method.POST,
                        URL_TaoCan,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    // Parsing once with JSONObject acts as a check: non-JSON text
                                    // or a missing res key throws JSONException and lands in the
                                    // catch branch before Gson is tried.
                                    JSONObject result = new JSONObject(response);
                                    String res = result.get("res").toString();
                                    // An empty res only closes the dialog; the views keep whatever
                                    // they showed.
                                    if ("".equals(res)) {
                                        pd.dismiss();
                                        return;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    pd.dismiss();
                                    // Prices reset to the 00.00 placeholder and text fields to
                                    // empty, the same state the error listener sets, so a later
                                    // buy tap parses 00.00 as 0.0.
                                    tv_taocandetails_price.setText("00.00");
                                    tv_taocandetails_eails.setText("");
                                    tv_taocandetails_huiyuanPrice.setText("00.00");
                                    tv_taocandetails_mainxiangmu.setText("");
                                    tv_taocandetails_shiyongpeple.setText("");
                                    tv_taocandetails_yiyi.setText("");
                                    tv_taocandetails_name.setText("");
                                    Toast.makeText(MainTiJianJiGouTaoCanDetailsActivity.this, "世界最远的距离就是没有网，请检查你的网络设置！", 300).show();
                                    return;
                                }
                                Gson gson = new Gson();
                                // The same response text is mapped a second time, into
                                // TaoCanDetails; only its Res part reaches setContent.
                                taoCanDetails = gson.fromJson(response,TaoCanDetails.class);
                                setContent(taoCanDetails.getRes());
                                pd.dismiss();
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Volley network and HTTP errors end here, with the same reset and
                                // toast as a malformed body.
                                pd.dismiss();
                                tv_taocandetails_price.setText("00.00");
                        		tv_taocandetails_eails.setText("");
                        		tv_taocandetails_huiyuanPrice.setText("00.00");
                        		tv_taocandetails_mainxiangmu.setText("");
                        		tv_taocandetails_shiyongpeple.setText("");
                        		tv_taocandetails_yiyi.setText("");
                        		tv_taocandetails_name.setText("");
                                Toast.makeText(MainTiJianJiGouTaoCanDetailsActivity.this, "世界最远的距离就是没有网，请检查你的网络设置！", 300).show();
                            }
                        }){
				            @Override
				            protected Map<String, String> getParams()
				                    throws AuthFailureError {
				                // Volley calls this while building the POST body, so p_id is read
				                // at send time, after onCreate has set it.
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
	 * Each value gets a trailing newline. The buy button relies on parseDouble ignoring that
	 * whitespace, so a price shown as "128\n" is passed on as "128.0".
	 */
	public void setContent(TaoCanDetails.Res taoCanDetails) {

		tv_taocandetails_price.setText(taoCanDetails.getP_price()
				+ "\n");
		tv_taocandetails_eails.setText(taoCanDetails.getP_ills()
				+ "\n");
		tv_taocandetails_huiyuanPrice.setText(taoCanDetails.getP_price_vip()
				+ "\n");
		tv_taocandetails_mainxiangmu.setText(taoCanDetails.getP_pros()
				+ "\n");
		tv_taocandetails_shiyongpeple.setText(taoCanDetails.getP_painter()
				+ "\n");
		tv_taocandetails_yiyi.setText(taoCanDetails.getP_content()
				+ "\n");
		tv_taocandetails_name.setText(taoCanDetails.getP_name()
				+ "\n");

	}
	
	public void myClick(View view) {
        // Stays null for the back button and for unmatched ids, so only the navigation cases start
        // an activity.
        Intent intent = null;
        switch (view.getId()) {
            case R.id.btn_main_chakantaocan_back:
                this.finish();
                break;
            case R.id.btn_taocandetails_home:
            	MainActivity.isMain = true;
                intent = new Intent(this, MainActivity.class);
                break;
            // Both consultation buttons open the same chat screen without extras.
            case R.id.btn_chakantaocan_zhixunyuyue:
                intent = new Intent(this, MainTiJianJiGouZiXunActivity.class);
                break;
            case R.id.btn_chakantaocan_qqzhixun:
            	  intent = new Intent(this, MainTiJianJiGouZiXunActivity.class);
                break;
            case R.id.btn_chakantaocan_buy:
            	intent = new Intent(this, ShopListInfoActivity.class);
            	intent.putExtra("p_id", p_id);
            	intent.putExtra("u_id", u_id);
            	// The price is read back from the text view rather than from taoCanDetails, so it
            	// must parse as a double; for example "00.00" after a failed load becomes "0.0".
            	intent.putExtra("p_price", String.valueOf(Double.parseDouble(tv_taocandetails_price.getText()+"")));
            	intent.putExtra("msg", " ");
                break;
        }
        if (intent != null) {
            this.startActivity(intent);
        }
    }
}

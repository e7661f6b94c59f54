/*
 * Binds each order in the list from PerSonalDaiFaHuoActivity to an item_personal_daifahuo row: the
 * picture through the ImageLoader singleton, the title, and o_price shown twice. Each row's button
 * calls getAbout(), which POSTs with no parameters to the getAboutUs endpoint on the shared
 * App.queue. When that response parses, the returned a_tel goes to call(), which opens the dialer
 * with the number filled in. The adapter holds the caller's list reference, so changes to that
 * list show after notifyDataSetChanged.
 */
package com.ixvivan.ganylqx.personalcenter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zalrorix.portals_package2925.R;
import com.zalrorix.portals_package2925.App;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixvivan.ganylqx.postresours.StaticMember;
import com.ixvivan.ganylqx.utils.About;
import com.ixvivan.ganylqx.utils.DaiFaHuo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 数据适配器
 *
 */
public class PerSonalDaiFaHuoAdapte extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * 网络请求类及请求路径
	 */
	private About about;
	/**
	 * 网络请求路径
	 */
	private String URL_about = StaticMember.HOST + "shopapi/getAboutUs";
	private Context context;

	/**
	 * Not copied, so the adapter reads the same list the activity passes in.
	 */
	private ArrayList<DaiFaHuo.Res.ListDate> daifahuo_list;

	public PerSonalDaiFaHuoAdapte(Context context, ArrayList<DaiFaHuo.Res.ListDate> daifahuo_list) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.daifahuo_list = daifahuo_list;
	}

	@Override
	public int getCount() {
		return daifahuo_list.size();
	}

	/**
	 * getItem and getItemId return fixed values, so ListView lookups give null and id 0 for every
	 * row.
	 */
	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	class ViewHolder {
		TextView tv_personal_daifuohuo_context, tv_personal_price, tv_personal_count_daifahuoprice;
		ImageView iv_personal_daifahuo_pic;
		ImageButton btn_person_tixingmaijia;
	}

	@Override
	public View getView(final int i, View view, ViewGroup viewGroup) {
		ViewHolder vHolder;
		// A row is inflated only when the ListView has no view to recycle; the ViewHolder stored
		// as its tag lets recycled rows skip the findViewById calls.
		if (view == null) {
			vHolder = new ViewHolder();
			// Inflating with a null parent means the root layout params of item_personal_daifahuo
			// are not applied.
			view = inflater.inflate(R.layout.item_personal_daifahuo, null);
			vHolder.btn_person_tixingmaijia = (ImageButton) view.findViewById(R.id.btn_person_tixingmaijia);
			vHolder.iv_personal_daifahuo_pic = (ImageView) view.findViewById(R.id.iv_personal_daifahuo_pic);
			vHolder.tv_personal_daifuohuo_context = (TextView) view.findViewById(R.id.tv_personal_daifuohuo_context);
			vHolder.tv_personal_price = (TextView) view.findViewById(R.id.tv_personal_price);
			vHolder.tv_personal_count_daifahuoprice = (TextView) view.findViewById(R.id.tv_personal_count_daifahuoprice);
			view.setTag(vHolder);
		}
		vHolder = (ViewHolder) view.getTag();
		// Every field is set on each bind, so a recycled row never keeps the previous order's
		// data. For o_price 25, the row shows ￥25 and 实付:25.
		ImageLoader.getInstance().displayImage(daifahuo_list.get(i).getP_pic(), vHolder.iv_personal_daifahuo_pic);
		vHolder.tv_personal_daifuohuo_context.setText(daifahuo_list.get(i).getP_title());
		vHolder.tv_personal_price.setText("￥" + daifahuo_list.get(i).getO_price());
		vHolder.tv_personal_count_daifahuoprice.setText("实付:" + daifahuo_list.get(i).getO_price());
		// A new listener is attached on every bind and ignores the position, so every row dials
		// the same number.
		vHolder.btn_person_tixingmaijia.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				getAbout();
			}

		});
		return view;
	}

	/**
	 * 获取联系电话并拨打
	 */
	public void getAbout() {
		new Thread(new Runnable() {
			@Override
			public void run() {

				RequestQueue reQueue = App.queue;
				// Volley delivers onResponse on the main thread, so startActivity in call() runs
				// there.
				StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_about, new Response.Listener<String>() {
					@Override
					public void onResponse(String arg0) {
						/**
						 * 对是否请求到数据进行判断
						 */
						try {
							JSONObject jsonObject = new JSONObject(arg0);
							String res = jsonObject.get("res").toString();
							jsonObject.get("state").toString();
							// An empty res, an unparsable body and a network error all end with no
							// dial and no message to the user.
							if ("".equals(res)) {
								return;
							}
						} catch (JSONException e) {
							e.printStackTrace();
							return;
						}
						Gson gson = new Gson();
						about = gson.fromJson(arg0, About.class);
						// a_tel is passed unchanged; for a_tel 12345 the intent data becomes
						// tel:12345.
						call(about.getRes().getA_tel());

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {

					}
				}) {

					/**
					 * 参数
					 */
					@Override
					protected Map<String, String> getParams() throws AuthFailureError {
						Map<String, String> map = new HashMap<String, String>();
						return map;
					}

				};
				reQueue.add(stringRequest);
			}
		}).start();

	}

	/**
	 * 拨打电话
	 */
	public void call(String phone) {
		Intent intent = new Intent();
		// ACTION_DIAL only opens the dialer with the number filled in, and the user still presses
		// call, so no call permission is used.
		intent.setAction(Intent.ACTION_DIAL);
		intent.setData(Uri.parse("tel:" + phone));
		context.startActivity(intent);
	}

}

/*
 * Shows a paged product list with pull-to-refresh and load-more, a looping loading animation and a
 * retry screen. Every load goes through request(), which waits 1.5 seconds on a background thread
 * and then posts pageCurrent and a fixed page size of 10 to the products endpoint. A reply
 * rebuilds the adapter from the parsed list. pageCurrent, isAddMore, isRefresh and cont_list are
 * shared state: onRefresh goes back to page 1, onLoadMore advances the page and keeps the current
 * list so the reply can be appended to it, and every reply path clears both flags. Tapping an item
 * opens the details screen with that product's p_id.
 */
package com.ixvivan.ganylqx.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zalrorix.portals_package2925.R;
import com.zalrorix.portals_package2925.App;
import com.google.gson.Gson;
import com.ixvivan.ganylqx.postresours.StaticMember;
import com.ixvivan.ganylqx.productcenter.ProductCenterAdapte;
import com.ixvivan.ganylqx.productcenter.ShopDetailsActivity;
import com.ixvivan.ganylqx.utils.AllPros;
import com.ixvivan.ganylqx.xListview.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductCenterFragment extends Fragment implements XListView.IXListViewListener {
    private Activity activity;
    private View view;
    private AllPros allPros;
    private ProductCenterAdapte adapte;
    private LinearLayout layout_loading, layout_loading_crey;
    private XListView lv_productcenter_show;
    /**
     * allPros_list is what the adapter shows; cont_list keeps the earlier pages while a load-more
     * reply is pending.
     */
    private ArrayList<AllPros.Res.ListDates> allPros_list, cont_list;
    private Handler mHandler;
    private final String URL_ProductCenter = StaticMember.HOST + "hubeiwuliu/products/getallpros";
    /**
     * Stop a second refresh or load-more from starting while one is pending; every reply path
     * clears them.
     */
    private boolean isAddMore = false, isRefresh = false;
    /**
     * 1-based page number sent as pageCurrent.
     */
    private int pageCurrent = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.layout_productcenter_fragment, null);
        lv_productcenter_show = (XListView) view.findViewById(R.id.lv_productcenter_show);
        layout_loading = (LinearLayout) view.findViewById(R.id.layout_loading);
        layout_loading_crey = (LinearLayout) view.findViewById(R.id.layout_loading_crey);
        view.findViewById(R.id.btn_result).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myClick(v);
            }
        });
        mHandler = new Handler();
        lv_productcenter_show.setXListViewListener(this);
        lv_productcenter_show.setPullLoadEnable(true);
        lv_productcenter_show.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(activity,ShopDetailsActivity.class);
                // Positions are offset by one from the list index: tapping position 1 reads
                // allPros_list index 0.
                intent.putExtra("p_id",allPros_list.get(position-1).getP_id());
                startActivity(intent);
            }
        });
        ImageView img = (ImageView) view.findViewById(R.id.im_loding);
        Drawable backgroundDrawable = img.getBackground();
        // The cast needs the im_loding background to be an AnimationDrawable.
        AnimationDrawable animationDrawable = (AnimationDrawable) backgroundDrawable;
        animationDrawable.start();
        request();
        return view;
    }

    public void request() {
        // The 1.5 second sleep runs off the UI thread. Only enqueuing happens on this worker
        // thread, because Volley delivers the listener callbacks on the main thread by default,
        // where the view changes below are made.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1500);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                RequestQueue reQueue = App.queue;
                StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_ProductCenter,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    JSONObject jObject = new JSONObject(response);
                                    String res;
                                    res = jObject.get("res").toString();
                                    jObject.get("state").toString();
                                    // An empty res means the page has no data. The loading view is
                                    // hidden and the current adapter is kept. For load-more the
                                    // increment is undone: if page 3 comes back empty, pageCurrent
                                    // returns to 2, so the next load-more asks for page 3 again.
                                    if ("".equals(res)) {
                                        layout_loading.setVisibility(View.GONE);
                                        lv_productcenter_show.setVisibility(View.VISIBLE);
                                        if (isAddMore) {
                                            pageCurrent--;
                                        }
                                        isAddMore = false;
                                        isRefresh = false;
                                        return;
                                    } //请求错误
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    layout_loading.setVisibility(View.GONE);
                                    layout_loading_crey.setVisibility(View.VISIBLE);
                                    lv_productcenter_show.setVisibility(View.GONE);
                                    pageCurrent = 1;
                                    isAddMore = false;
                                    isRefresh = false;
                                    Toast.makeText(activity, "世界最远的距离就是没有网,请检查你的网络设置", 300).show();
                                    return;
                                }
                                Gson gson = new Gson();
                                // The whole body is parsed again with Gson; the displayed rows
                                // come from res.listdates.
                                allPros = gson.fromJson(response, AllPros.class);
                                allPros_list = (ArrayList<AllPros.Res.ListDates>) allPros.getRes().getListdates();
                                // cont_list is the same list object that was on screen when
                                // load-more started, so the new page is appended to it. Ten shown
                                // items plus ten new ones give a 20-item list.
                                if (isAddMore) {
                                    cont_list.addAll(allPros_list);
                                    allPros_list = cont_list;
                                }
                                // A new adapter is set on every successful reply, whether it is a
                                // first load, a refresh or a load-more.
                                adapte = new ProductCenterAdapte(activity,allPros_list);
                                lv_productcenter_show.setAdapter(adapte);
                                layout_loading.setVisibility(View.GONE);
                                layout_loading_crey.setVisibility(View.GONE);
                                lv_productcenter_show.setVisibility(View.VISIBLE);
                                isAddMore = false;
                                isRefresh = false;
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // On a transport error the list is hidden behind the retry screen and the
                        // page goes back to 1, so retry reloads from the start.
                        layout_loading.setVisibility(View.GONE);
                        layout_loading_crey.setVisibility(View.VISIBLE);
                        lv_productcenter_show.setVisibility(View.GONE);
                        pageCurrent = 1;
                        isAddMore = false;
                        isRefresh = false;
                        Toast.makeText(activity, "世界最远的距离就是没有网,请检查你的网络设置", 300).show();
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> map = new HashMap<String, String>();
                        // pageCurrent is read when Volley builds the body, not when request() is
                        // called.
                        map.put("pageCurrent", pageCurrent + "");
                        map.put("pageSize", "10");
                        return map;
                    }
                };
                reQueue.add(stringRequest);
            }
        }).start();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    /**
     * Retry button: shows the loading view and reloads with the current pageCurrent, which the
     * failure paths have already reset to 1.
     */
    public void myClick(View v) {
        switch (v.getId()) {
            case R.id.btn_result:
                layout_loading.setVisibility(View.VISIBLE);
                layout_loading_crey.setVisibility(View.GONE);
                lv_productcenter_show.setVisibility(View.GONE);
                request();
                break;
        }
    }

    /**
     * Stops both XListView indicators and stamps the header with the current time as HH:mm:ss.
     */
    private void onLoad() {
        lv_productcenter_show.stopRefresh();
        lv_productcenter_show.stopLoadMore();
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
        String time = dateFormat.format(System.currentTimeMillis());
        lv_productcenter_show.setRefreshTime(time);
    }

    @Override
    public void onRefresh() {
        // onLoad runs after 2 seconds even if a refresh was already pending, so the indicator
        // stops before the reply arrives. A new request lands at least 1.5 seconds after that
        // because of the sleep in request().
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isRefresh) {
                    isRefresh = true;
                    pageCurrent = 1;
                    request();
                }
                onLoad();
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAddMore) {
                    // Incremented before sending; an empty reply undoes it and a failure resets it
                    // to 1.
                    pageCurrent++;
                    // Keeps a reference to the shown list, not a copy, so the reply handler can
                    // append to it.
                    cont_list = allPros_list;
                    isAddMore = true;
                    request();
                }
                onLoad();
            }
        }, 2000);
    }
}

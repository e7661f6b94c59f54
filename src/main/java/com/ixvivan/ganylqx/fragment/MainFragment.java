/*
 * Builds the home screen. It binds a location button, a set of function buttons, a looping banner
 * and three fixed image slots, and each tap opens a different activity. On creation it shows the
 * saved area on the location button and sends one POST request for ads. The response is parsed
 * with Gson into guangGao, whose list feeds both the banner (all but the last three entries) and
 * the fixed slots (the last three). Both click listeners return without navigating while guangGao
 * is null, so image taps before a successful response do nothing. If the request or its JSON
 * fails, four bundled drawables fill the banner instead.
 */
package com.ixvivan.ganylqx.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixvivan.ganylqx.looppic.ImageCycleView;
import com.ixvivan.ganylqx.main.MainNewsDetailsActivity;
import com.ixvivan.ganylqx.main.function.MainJianCeJiGouActivity;
import com.ixvivan.ganylqx.main.function.MainQinZiJianDingActivity;
import com.ixvivan.ganylqx.main.function.gongqiu.GongQiuActivity;
import com.ixvivan.ganylqx.main.function.jiameng.JiaMnengActivity;
import com.ixvivan.ganylqx.main.function.jiankangguanli.MainJianKangGuanLiActivity;
import com.ixvivan.ganylqx.main.function.server.MainServerActivity;
import com.ixvivan.ganylqx.main.function.tijianjigou.MainTiJianJiGouActivity;
import com.ixvivan.ganylqx.main.function.zhanhui.ZhanHuiActivity;
import com.ixvivan.ganylqx.main.function.zixun.ZiXunActivity;
import com.ixvivan.ganylqx.postresours.StaticMember;
import com.ixvivan.ganylqx.quickList.MainGetAllProviceActivity;
import com.ixvivan.ganylqx.utils.GuangGao;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainFragment extends Fragment {
    /**
     * Set in onAttach and used as the Context for preferences, intents and toasts; the Fragment
     * lifecycle calls onAttach before onCreateView, so initView can rely on it.
     */
    private Activity activity;
    /**
     * Static, so the reference belongs to the class rather than to one fragment and is overwritten
     * each time a view is inflated.
     */
    public static  CheckedTextView btn_main_mylocation;
    private Button btn_main_jiancejigou,btn_main_jiangkangguanli,btn_main_fuwujieshao,btn_main_jianceyuyue,btn_main_tijianjigou,
                    btn_main_gerenqinzijianding,btn_main_sifaqinzijianding,btn_main_taierqinzijianding,btn_main_yimingqinzijianding,btn_main_mores;
    private ImageCycleView lv_main_loopimg;
    private ImageView main_d_img_1,main_d_img_2,main_d_img_3;
    /**
     * img_list keeps the list from the latest response, while guangao_list is read again from
     * guangGao on every click before indexing.
     */
    private ArrayList<GuangGao.Res.ListDate> img_list;
    private ArrayList<GuangGao.Res.ListDate> guangao_list;
    private View view;
    /**
     * Name of the SharedPreferences file that stores the chosen area under key "area"; onResume
     * also builds the on-disk XML path from it.
     */
    private final String TAG="area";
    /**
     * Endpoint for the ads request, built from the shared host prefix.
     */
    private String URL_getAdsByPages = StaticMember.HOST + "hubeiwuliu/ads/getAdsByPages";
    private GuangGao guangGao;
    /**
     * Banner image list: created empty in initView, appended to by a successful response, or
     * replaced by initData on failure.
     */
    private ArrayList<String> mImageUrls;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are bound before getPic starts the request, because the response callbacks write
        // into lv_main_loopimg and the three image views.
        view=inflater.inflate(R.layout.layout_main_fragment,null);
        initView(view);
        getPic();
        return view;
    }
    public void initView(View view){
        mImageUrls=new ArrayList<>();
        btn_main_mylocation= (CheckedTextView) view.findViewById(R.id.btn_main_mylocation);
        btn_main_mylocation.setOnClickListener(onClickListener);
        btn_main_jiancejigou=(Button) view.findViewById(R.id.btn_main_jiancejigou);
        btn_main_jiancejigou.setOnClickListener(onClickListener);
        btn_main_jiangkangguanli= (Button) view.findViewById(R.id.btn_main_jiangkangguanli);
        btn_main_jiangkangguanli.setOnClickListener(onClickListener);
        btn_main_fuwujieshao=(Button) view.findViewById(R.id.btn_main_fuwujieshao);
        btn_main_fuwujieshao.setOnClickListener(onClickListener);
        btn_main_jianceyuyue=(Button) view.findViewById(R.id.btn_main_jianceyuyue);
        btn_main_jianceyuyue.setOnClickListener(onClickListener);
        btn_main_tijianjigou=(Button) view.findViewById(R.id.btn_main_tijianjigou);
        btn_main_tijianjigou.setOnClickListener(onClickListener);
        btn_main_gerenqinzijianding=(Button) view.findViewById(R.id.btn_main_gerenqinzijianding);
        btn_main_gerenqinzijianding.setOnClickListener(onClickListener);
        btn_main_sifaqinzijianding=(Button) view.findViewById(R.id.btn_main_sifaqinzijianding);
        btn_main_sifaqinzijianding.setOnClickListener(onClickListener);
        btn_main_taierqinzijianding=(Button) view.findViewById(R.id.btn_main_taierqinzijianding);
        btn_main_taierqinzijianding.setOnClickListener(onClickListener);
        btn_main_yimingqinzijianding=(Button) view.findViewById(R.id.btn_main_yimingqinzijianding);
        btn_main_yimingqinzijianding.setOnClickListener(onClickListener);
        btn_main_mores=(Button) view.findViewById(R.id.btn_main_more);
        btn_main_mores.setOnClickListener(onClickListener);
        lv_main_loopimg= (ImageCycleView) view.findViewById(R.id.lv_main_loopimg);
        main_d_img_1= (ImageView) view.findViewById(R.id.main_d_img_1);
        main_d_img_2= (ImageView) view.findViewById(R.id.main_d_img_2);
        main_d_img_3= (ImageView) view.findViewById(R.id.main_d_img_3);
        main_d_img_1.setOnClickListener(onClickListener);
        main_d_img_2.setOnClickListener(onClickListener);
        main_d_img_3.setOnClickListener(onClickListener);
        // Shows the stored area, or a fixed default if none is stored. onResume runs after this
        // and sets the text again, so its result is what finally shows.
        SharedPreferences area_location=this.activity.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        String area=area_location.getString("area","青羊区");
        btn_main_mylocation.setText(area);
    }



    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity=activity;
    }

    @Override
    public void onResume() {
        // Checks whether the preferences XML exists under the app data directory; the stored area
        // is read only then, and otherwise a fixed default text is set.
        File file = new File(activity.getApplicationInfo().dataDir + "/shared_prefs/"+TAG+".xml");
        if(file.isFile()){
            SharedPreferences area_location=this.activity.getSharedPreferences(TAG, Context.MODE_PRIVATE);
            String area=area_location.getString("area","上海");
            btn_main_mylocation.setText(area);
        }else {
            btn_main_mylocation.setText("上海");
        }

        super.onResume();
    }

    View.OnClickListener onClickListener=new View.OnClickListener() {
        // Kept as a listener field between clicks; each handled case assigns a fresh Intent before
        // the shared startActivity at the end.
        Intent intent;
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_main_mylocation:
                    intent=new Intent(activity,MainGetAllProviceActivity.class);
                    break;
                case R.id.btn_main_jiancejigou:
                    intent=new Intent(activity,MainJianCeJiGouActivity.class);
                    break;
                case R.id.btn_main_gerenqinzijianding:
                    intent=new Intent(activity,GongQiuActivity.class);
                    break;
                case R.id.btn_main_fuwujieshao:
                    intent=new Intent(activity,MainServerActivity.class);
                    break;
                case R.id.btn_main_jianceyuyue:
                    intent=new Intent(activity,ZiXunActivity.class);
                    break;
                case R.id.btn_main_tijianjigou:
                    intent=new Intent(activity,MainTiJianJiGouActivity.class);
                    break;
                case R.id.btn_main_jiangkangguanli:
                    intent=new Intent(activity,MainJianKangGuanLiActivity.class);
                    break;
                case R.id.btn_main_sifaqinzijianding:
                    intent=new Intent(activity,ZhanHuiActivity.class);
                    break;
                case R.id.btn_main_taierqinzijianding:
                    intent=new Intent(activity,JiaMnengActivity.class);
                    break;
                case R.id.btn_main_yimingqinzijianding:
                    intent=new Intent(activity,MainQinZiJianDingActivity.class);
                    // The detail screen gets the button's own label as "key" and the fixed type
                    // "4" as "key_type".
                    intent.putExtra("key",btn_main_yimingqinzijianding.getText().toString());
                    intent.putExtra("key_type","4");
                    break;
                // Shows a toast and returns before the shared startActivity, so no screen opens.
                case R.id.btn_main_more:
                    Toast.makeText(activity,"此功能待发开！",300).show();
                    return;
                // The three fixed images map to the last three ads: with 7 ads, slots 1, 2 and 3
                // open entries 4, 5 and 6, passing title, date, picture and description as extras.
                case R.id.main_d_img_1:
                    if(guangGao==null){
                        return;
                    }
                    guangao_list= (ArrayList<GuangGao.Res.ListDate>) guangGao.getRes().getListdates();
                    // With fewer than three ads the fixed images hold none of them.
                    if(guangao_list.size()<3){
                        return;
                    }
                    intent=new Intent(activity,MainNewsDetailsActivity.class);
                    intent.putExtra("title",guangao_list.get(guangao_list.size()-3).getA_title());
                    intent.putExtra("date",guangao_list.get(guangao_list.size()-3).getA_date());
                    intent.putExtra("img",guangao_list.get(guangao_list.size()-3).getA_pic());
                    intent.putExtra("txt",guangao_list.get(guangao_list.size()-3).getA_desc());
                    break;
                case R.id.main_d_img_2:
                    if(guangGao==null){
                        return;
                    }
                    guangao_list= (ArrayList<GuangGao.Res.ListDate>) guangGao.getRes().getListdates();
                    if(guangao_list.size()<3){
                        return;
                    }
                    intent=new Intent(activity,MainNewsDetailsActivity.class);
                    intent.putExtra("title",guangao_list.get(guangao_list.size()-2).getA_title());
                    intent.putExtra("date",guangao_list.get(guangao_list.size()-2).getA_date());
                    intent.putExtra("img",guangao_list.get(guangao_list.size()-2).getA_pic());
                    intent.putExtra("txt",guangao_list.get(guangao_list.size()-2).getA_desc());
                    break;
                case R.id.main_d_img_3:
                    if(guangGao==null){
                        return;
                    }
                    guangao_list= (ArrayList<GuangGao.Res.ListDate>) guangGao.getRes().getListdates();
                    if(guangao_list.size()<3){
                        return;
                    }
                    intent=new Intent(activity,MainNewsDetailsActivity.class);
                    intent.putExtra("title",guangao_list.get(guangao_list.size()-1).getA_title());
                    intent.putExtra("date",guangao_list.get(guangao_list.size()-1).getA_date());
                    intent.putExtra("img",guangao_list.get(guangao_list.size()-1).getA_pic());
                    intent.putExtra("txt",guangao_list.get(guangao_list.size()-1).getA_desc());
                    break;
            }
            if(intent!=null){
                startActivity(intent);
            }
        }
    };

    /**
     * Banner callbacks. onImageClick indexes the full ad list with the banner position, and the
     * banner holds ads from index 0 upward, so position 0 opens the first ad. While the fallback
     * drawables are shown guangGao is still null and taps are ignored.
     */
    private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {

        @Override
        public void onImageClick(int position, View imageView) {
            if(guangGao==null){
                return;
            }
            guangao_list= (ArrayList<GuangGao.Res.ListDate>) guangGao.getRes().getListdates();
            Intent intent=new Intent(activity,MainNewsDetailsActivity.class);
            intent.putExtra("title",guangao_list.get(position).getA_title());
            intent.putExtra("date",guangao_list.get(position).getA_date());
            intent.putExtra("img",guangao_list.get(position).getA_pic());
            intent.putExtra("txt",guangao_list.get(position).getA_desc());
            startActivity(intent);
        }

        @Override
        public void displayImage(String imageURL, ImageView imageView) {
            ImageLoader.getInstance().displayImage(imageURL, imageView);
        }
    };
    // Fallback banner images bundled with the app, used when the ad request fails
    private void initData() {
            // A new list replaces the old one, so any URLs added before are dropped; the four
            // resource URIs go in fixed order.
            mImageUrls=new ArrayList<>();
            String mImageUrl= "drawable://" + R.drawable.img_main_loop_0;
            mImageUrls.add(mImageUrl);
            mImageUrl= "drawable://" + R.drawable.img_main_loop_1;
            mImageUrls.add(mImageUrl);
            mImageUrl= "drawable://" + R.drawable.img_main_loop_2;
            mImageUrls.add(mImageUrl);
            mImageUrl= "drawable://" + R.drawable.img_main_loop_3;
            mImageUrls.add(mImageUrl);
    }
    public void getPic(){
        // The thread only enqueues the request; Volley runs it on its own threads and delivers the
        // listeners on the main thread, which lets them touch views and show toasts.
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequestQueue reQueue = App.queue;
                // POST to the ads endpoint; the body comes from getParams below.
                StringRequest stringRequest=new StringRequest(Request.Method.POST,URL_getAdsByPages, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                            try {
                                // A first parse checks the shape only. get throws JSONException
                                // when "res" or "state" is missing, which takes the same fallback
                                // path as a network error. An empty "res" returns early and leaves
                                // the banner without images.
                                JSONObject jsonObject=new JSONObject(s);
                                String res=jsonObject.get("res").toString();
                                jsonObject.get("state").toString();
                                if("".equals(res)){
                                    return;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                initData();
                                lv_main_loopimg.setImageResources(mImageUrls,mAdCycleViewListener);
                                Toast.makeText(activity, "世界最远的距离就是没有网,请检查你的网络设置",300).show();
                                return;
                            }
                        // A second parse of the same string fills GuangGao; the result stays in
                        // guangGao for both click listeners.
                        Gson gson=new Gson();
                        guangGao=gson.fromJson(s,GuangGao.class);
                        img_list= (ArrayList<GuangGao.Res.ListDate>) guangGao.getRes().getListdates();
                        // All but the last three ads go into the loop banner; the last three fill the fixed image slots
                        for(int i=0;i<img_list.size()-3;i++){
                            // The bound size-3 adds nothing when three or fewer ads arrive; with 5
                            // ads, indices 0 and 1 enter the banner.
                            mImageUrls.add(img_list.get(i).getA_pic());
                        }
                        // The fixed slots are loaded only when more than three ads arrive; with 5
                        // ads, indices 2, 3 and 4 fill slots 1, 2 and 3.
                        if(img_list.size()>3){
                            ImageLoader.getInstance().displayImage(img_list.get(img_list.size()-3).getA_pic(), main_d_img_1);
                            ImageLoader.getInstance().displayImage(img_list.get(img_list.size()-2).getA_pic(), main_d_img_2);
                            ImageLoader.getInstance().displayImage(img_list.get(img_list.size()-1).getA_pic(), main_d_img_3);
                        }
                        // mImageUrls was created in initView, so the banner gets the fetched URLs
                        // in server order.
                        lv_main_loopimg.setImageResources(mImageUrls,mAdCycleViewListener);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // On a network error the bundled images replace the list, the banner shows
                        // them, and a toast asks the user to check the network.
                        initData();
                        lv_main_loopimg.setImageResources(mImageUrls,mAdCycleViewListener);
                        Toast.makeText(activity, "世界最远的距离就是没有网,请检查你的网络设置",300).show();
                    }
                }){
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        // No form fields are sent; the request body is empty.
                        Map<String, String> map=new HashMap<String, String>();
                        return map;
                    }
                };
                reQueue.add(stringRequest);
            }
        }).start();
    }
}

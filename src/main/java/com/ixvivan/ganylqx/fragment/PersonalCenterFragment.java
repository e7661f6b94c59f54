/*
 * Shows a personal-center screen with login and register entries, order and account shortcuts, and
 * a round avatar that opens photo upload. On view creation one shared click listener is attached
 * to every control, then a saved preferences file is read; if it holds a name, a password and the
 * auto-login flag while nobody is logged in yet, those are posted to the login endpoint. A
 * successful reply sets the static isLogin flag. The click listener checks that flag to block
 * every entry except login and register, and onResume uses it to pick the login label. The avatar
 * view is public and static, so one widget reference is shared across instances.
 */
package com.ixvivan.ganylqx.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zalrorix.portals_package2925.R;
import com.zalrorix.portals_package2925.App;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixvivan.ganylqx.personalcenter.PerSonalDaiFaHuoActivity;
import com.ixvivan.ganylqx.personalcenter.PerSonalDaiPingJiaActivity;
import com.ixvivan.ganylqx.personalcenter.PerSonalDaiShouHuoActivity;
import com.ixvivan.ganylqx.personalcenter.PerSonalLoginActivity;
import com.ixvivan.ganylqx.personalcenter.PerSonalMyCollectionActivity;
import com.ixvivan.ganylqx.personalcenter.PerSonalMyListActivity;
import com.ixvivan.ganylqx.personalcenter.PerSonalMyMsgActivity;
import com.ixvivan.ganylqx.personalcenter.PerSonalRegActivity;
import com.ixvivan.ganylqx.personalcenter.PerSonalTuiKuanActivity;
import com.ixvivan.ganylqx.personalcenter.PersonalSettingActivity;
import com.ixvivan.ganylqx.photo.UpLoadPhotoActivity;
import com.ixvivan.ganylqx.photo.circleimageview.CircleImageView;
import com.ixvivan.ganylqx.postresours.StaticMember;
import com.ixvivan.ganylqx.utils.UserLogin;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalCenterFragment extends Fragment {
    /**
     * Captured in onAttach and used as the Context for intents, toasts, the progress dialog and
     * preferences. getUserInfo runs from onCreateView, so it relies on the lifecycle calling
     * onAttach first.
     */
    private Activity activity;
    private TextView btn_personal_login, btn_personal_reg, btn_personal_daifahuo,
            btn_personal_daishouhuo, btn_personal_daipingjia, btn_personal_tuikuan,
            btn_personal_mylist, btn_personal_mycollect, btn_personal_mymsg, btn_personal_setting;
    /**
     * Login endpoint built on StaticMember.HOST; User_NAME and User_PSW are the form field keys
     * that getParams sends.
     */
    private final String USER_LOGIN = StaticMember.HOST + "hubeiwuliu/users/userLogin";
    private final String User_NAME = "u_name";
    private final String User_PSW = "u_psw";
    private View view;
    private UserLogin userLogin;
    /**
     * Static, so the value survives view recreation and is shared by every instance for the life
     * of the process. In this file it is set only to true, on a successful login reply, and is
     * never reset.
     */
    public static boolean isLogin;
    public static CircleImageView btn_up_load_photo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the layout root's layout_ attributes are not applied
        // against the container.
        view = inflater.inflate(R.layout.layout_person_fragment, null);
        initView(view);
        // Runs after initView because a successful auto-login loads the avatar into
        // btn_up_load_photo, which must already be bound.
        getUserInfo();
        return view;
    }

    /**
     * Every control gets the same listener, which tells them apart by view id, so a control added
     * here also needs a matching case in onclick.
     */
    public void initView(View view) {
        btn_personal_login = (TextView) view.findViewById(R.id.btn_personal_login);
        btn_personal_login.setOnClickListener(onclick);
        btn_personal_reg = (TextView) view.findViewById(R.id.btn_personal_reg);
        btn_personal_reg.setOnClickListener(onclick);
        btn_personal_daifahuo = (TextView) view.findViewById(R.id.btn_personal_daifahuo);
        btn_personal_daifahuo.setOnClickListener(onclick);
        btn_personal_daishouhuo = (TextView) view.findViewById(R.id.btn_personal_daishouhuo);
        btn_personal_daishouhuo.setOnClickListener(onclick);
        btn_personal_daipingjia = (TextView) view.findViewById(R.id.btn_personal_daipingjia);
        btn_personal_daipingjia.setOnClickListener(onclick);
        btn_personal_tuikuan = (TextView) view.findViewById(R.id.btn_personal_tuikuan);
        btn_personal_tuikuan.setOnClickListener(onclick);
        btn_personal_mylist = (TextView) view.findViewById(R.id.btn_personal_mylist);
        btn_personal_mylist.setOnClickListener(onclick);
        btn_personal_mycollect = (TextView) view.findViewById(R.id.btn_personal_mycollect);
        btn_personal_mycollect.setOnClickListener(onclick);
        btn_personal_mymsg = (TextView) view.findViewById(R.id.btn_personal_mymsg);
        btn_personal_mymsg.setOnClickListener(onclick);
        btn_personal_setting = (TextView) view.findViewById(R.id.btn_personal_setting);
        btn_personal_setting.setOnClickListener(onclick);
        btn_up_load_photo = (CircleImageView) view.findViewById(R.id.btn_up_load_photo);
        btn_up_load_photo.setOnClickListener(onclick);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onResume() {
        // Runs on each return to the fragment, for example after the login screen closes, so the
        // label follows the current isLogin value.
        if (isLogin)
            btn_personal_login.setText("已登录");
        else
            btn_personal_login.setText("登录");
        super.onResume();
    }

    View.OnClickListener onclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only login and register are reachable before logging in
            if (!isLogin & v.getId() != R.id.btn_personal_login & v.getId() != R.id.btn_personal_reg) {
                // While logged out, every other id, including the avatar, stops here and no
                // activity is started.
                Toast.makeText(activity, "亲，你还没有登录哦！^.^", 100).show();
            } else {
                Intent intent = null;
                // An id with no case leaves intent null, and the null check below then does
                // nothing.
                switch (v.getId()) {
                    case R.id.btn_personal_login:
                        intent = new Intent(activity, PerSonalLoginActivity.class);
                        break;
                    case R.id.btn_personal_reg:
                        intent = new Intent(activity, PerSonalRegActivity.class);
                        break;
                    case R.id.btn_up_load_photo:
                        intent = new Intent(activity, UpLoadPhotoActivity.class);
                        break;
                    case R.id.btn_personal_daifahuo:
                        intent = new Intent(activity, PerSonalDaiFaHuoActivity.class);
                        break;
                    case R.id.btn_personal_daishouhuo:
                        intent = new Intent(activity, PerSonalDaiShouHuoActivity.class);
                        break;
                    case R.id.btn_personal_daipingjia:
                        intent = new Intent(activity, PerSonalDaiPingJiaActivity.class);
                        break;
                    case R.id.btn_personal_tuikuan:
                        intent = new Intent(activity, PerSonalTuiKuanActivity.class);
                        break;
                    case R.id.btn_personal_mylist:
                        intent = new Intent(activity, PerSonalMyListActivity.class);
                        break;
                    case R.id.btn_personal_mycollect:
                        intent = new Intent(activity, PerSonalMyCollectionActivity.class);
                        break;
                    case R.id.btn_personal_mymsg:
                        intent = new Intent(activity, PerSonalMyMsgActivity.class);
                        break;
                    case R.id.btn_personal_setting:
                        intent = new Intent(activity, PersonalSettingActivity.class);
                        break;
                }
                if (intent != null) {
                    activity.startActivity(intent);
                }
            }

        }
    };

    /**
     * Shows a blocking progress dialog and posts name and psw as form fields through the shared
     * App.queue. The JSON reply carries "state" and "res": when state is "true", res is an object
     * whose u_pic and u_name overwrite the pic and username fields; otherwise res is shown as the
     * toast text. Every path, including transport errors, closes the dialog.
     */
    public void request(final String name, final String psw) {
        final ProgressDialog pgdDialog = ProgressDialog.show(activity, "请稍后", "检测到你账户信息,正在自动登录,请耐心等候！");
        RequestQueue reQueue = App.queue;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, USER_LOGIN,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        JSONObject jObject;
                        try {
                            userLogin = new UserLogin();
                            jObject = new JSONObject(response);
                            // res is stored as a string first so that a failure message can be
                            // shown as is; on success it is read again as an object below.
                            userLogin.setRes(jObject.get("res").toString());
                            userLogin.setState(jObject.get("state").toString());
                            if ("true".equals(userLogin.getState())) {
                                jObject = (JSONObject) jObject.get("res");
                                pic = jObject.get("u_pic").toString();
                                username = jObject.get("u_name").toString();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if ("true".equals(userLogin.getState())) {
                            pgdDialog.dismiss();
                            isLogin = true;
                            // pic holds either the server's u_pic or the value loaded from
                            // preferences, depending on whether the lines above finished.
                            ImageLoader.getInstance().displayImage(pic, btn_up_load_photo);
                            //获取成功
                            Toast.makeText(activity, "登录成功！", 300).show();
                        }
                        //请求错误
                        else {
                            pgdDialog.dismiss();
                            Toast.makeText(activity, userLogin.getRes(),300).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                pgdDialog.dismiss();
                Toast.makeText(activity, "世界上最远的距离就是没有网,请检查你的网络设置！",300).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put(User_NAME, name);
                map.put(User_PSW, psw);
                return map;
            }
        };
        reQueue.add(stringRequest);
    }

    /**
     * Name of the preferences file and the keys read from it; pic, username and psw are filled
     * here and may be overwritten by a successful login reply.
     */
    private final String TAG = "user";
    private final String KEY_USER_NAME = "username";
    private final String KEY_USER_PSW = "psw";
    private final String KEY_USER_PIC = "pic";
    private final String KEY_AUTO_LOGIN = "auto_login";
    private String pic = null;
    private String username = null, psw = null;
    private boolean isautologin;

    public void getUserInfo() {
        // Checks that user.xml already exists under the app's shared_prefs directory; without it
        // nothing is read and no auto-login is tried.
        File file = new File(activity.getApplicationInfo().dataDir + "/shared_prefs/" + TAG + ".xml");
        if (file.isFile()) {
            SharedPreferences shared = activity.getSharedPreferences(TAG, Context.MODE_PRIVATE);
            username = shared.getString(KEY_USER_NAME, "");
            psw = shared.getString(KEY_USER_PSW, "");
            pic = shared.getString(KEY_USER_PIC, "");
            isautologin = shared.getBoolean(KEY_AUTO_LOGIN, false);
            // Auto-login needs all four conditions: no login yet, auto_login true, and non-empty
            // name and password. Missing keys default to "" and false, so a file lacking any of
            // them skips the request. Because isLogin is static, recreating the view after a login
            // does not log in again.
            if (!isLogin & isautologin & ("".equals(username) ? false : true) & ("".equals(psw) ? false : true)) {
                request(username, psw);
            }
        }
    }
}

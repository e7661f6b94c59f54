/*
 * Lets the user take a photo or choose one from the gallery, then uploads it as the avatar.
 * myClick starts the chosen picker with a request code. onActivityResult turns the result into a
 * Bitmap and calls upLoad, which JPEG-compresses it, Base64-encodes it and posts it with u_id
 * through the shared Volley queue. When the reply's state is true, the returned address is shown
 * in the personal center button and saved under "pic" in the "user" preferences, and the activity
 * finishes.
 */
package com.ixvivan.ganylqx.photo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.view.Window;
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
import com.ixvivan.ganylqx.fragment.PersonalCenterFragment;
import com.ixvivan.ganylqx.postresours.StaticMember;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传头像：拍照或从相册选择，上传后显示在个人中心并保存头像地址
 */
public class UpLoadPhotoActivity extends Activity {
	/**
	 * Upload address, joined from the base URL and path in StaticMember.
	 */
	private final String URL_UpPic = StaticMember.URL + StaticMember.uploadPic;
	/**
	 * Request codes that tell onActivityResult which picker is answering.
	 */
	private final int PHOTO_CAMERA = 1;
	private final int PHOTO_GALLERY = 2;
	/**
	 * Name of the shared preferences file, read for u_id and written for the avatar address.
	 */
	private final String TAG = "user";
	private final String KEY_USER_PIC = "pic";
	private String u_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去除标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Must come after requestWindowFeature, because window features have to be requested
		// before content is set.
		setContentView(R.layout.layout_up_load_photo);
		// Read once at creation. When no u_id is stored, the default "1" is the value sent.
		u_id = getSharedPreferences(TAG, MODE_PRIVATE).getString("u_id", "1");
	}

	public void myClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.btn_camera:// 拍照
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			startActivityForResult(intent, PHOTO_CAMERA);
			break;
		case R.id.btn_gallery:// 从相册选择
			intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(intent, PHOTO_GALLERY);
			break;
		case R.id.btn_cancel:// 取消
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker, or one that returns no intent, ends here without an upload.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		Bitmap bitmap = null;
		if (requestCode == PHOTO_CAMERA) {
			// 相机返回的缩略图在 "data" 里
			bitmap = (Bitmap) data.getExtras().get("data");
		} else if (requestCode == PHOTO_GALLERY) {
			// 相册返回图片的 Uri
			Uri uri = data.getData();
			try {
				// Decodes the full-size image through the content resolver. If the Uri cannot be
				// opened, bitmap stays null and nothing is uploaded.
				bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		if (bitmap != null) {
			upLoad(bitmap);
		}
	}

	/**
	 * 把图片转成 JPEG 再 Base64 编码，上传到服务器
	 * @param bitmap
	 */
	public void upLoad(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Quality 100 is the highest JPEG quality setting.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		// NO_WRAP produces the Base64 text without line breaks, so the whole image travels as one
		// unbroken form value.
		final String pic = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
		// Shown before the request is queued; both the response listener and the error listener
		// dismiss it.
		final ProgressDialog pgdDialog = ProgressDialog.show(this, "请稍后",
				"正在上传头像,请耐心等候！");
		RequestQueue reQueue = App.queue;
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				URL_UpPic, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Both stay null when the body is not JSON or lacks a key, and that case
						// falls through to the failure toast.
						String state = null, res = null;
						try {
							JSONObject jObject = new JSONObject(response);
							state = jObject.get("state").toString();
							res = jObject.get("res").toString();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Dismissed before the outcome is checked, so the dialog closes on both
						// branches.
						pgdDialog.dismiss();
						if ("true".equals(state)) {
							// res 是新头像的地址
							ImageLoader.getInstance().displayImage(res, PersonalCenterFragment.btn_up_load_photo);
							SharedPreferences.Editor editor = getSharedPreferences(TAG, MODE_PRIVATE).edit();
							editor.putString(KEY_USER_PIC, res);
							// commit writes synchronously, so the address is stored before finish
							// runs.
							editor.commit();
							Toast.makeText(UpLoadPhotoActivity.this, "上传头像成功！", 300).show();
							finish();
						} else {
							Toast.makeText(UpLoadPhotoActivity.this, "上传头像失败！", 300).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						pgdDialog.dismiss();
						Toast.makeText(UpLoadPhotoActivity.this,
								"世界上最远的距离就是没有网,请检查你的网络设置！", 300).show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("u_id", u_id);
				map.put("pic", pic);
				return map;
			}
		};
		reQueue.add(stringRequest);
	}
}

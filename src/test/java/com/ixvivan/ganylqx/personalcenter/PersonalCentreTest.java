/*
 * Robolectric tests that drive MainActivity's personal tab and the screens it opens through real
 * clicks and typed text, then check toasts, the "user" and "jpush" SharedPreferences, the static
 * fields of PersonalCenterFragment and the records held by Backend.SERVER. setUp clears the
 * backend and those static fields before every test, because statics outlive an activity and would
 * carry a login from one test into the next. Every step goes through the helpers at the end:
 * personalTab builds the main screen, open clicks a button and starts the screen it requested, and
 * click idles the main looper so that posted work runs. Results that depend on a server answer are
 * waited for with awaitToast or Backend.idleUntil, while local validation toasts are asserted at
 * once.
 */
package com.ixvivan.ganylqx.personalcenter;

import static com.ixvivan.ganylqx.Backend.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.google.gson.JsonObject;
import com.ixvivan.ganylqx.Backend;
import com.ixvivan.ganylqx.fragment.PersonalCenterFragment;
import com.ixvivan.ganylqx.photo.UpLoadPhotoActivity;
import com.ixvivan.ganylqx.productcenter.ShopDetailsActivity;
import com.ixvivan.ganylqx.sql.MySql;
import com.zalrorix.portals_package2925.App;
import com.zalrorix.portals_package2925.MainActivity;
import com.zalrorix.portals_package2925.R;

/** The personal centre: login, registration, avatar, pushed messages and settings. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCentreTest {
	/**
	 * Application context, used for the preferences, the files and cache directories, and
	 * broadcasts.
	 */
	private Context app;

	@Before
	public void setUp() {
		// Runs before the static fields are cleared, so each test starts with the same server
		// records.
		Backend.reset();
		app = RuntimeEnvironment.getApplication();
		// isLogin and the avatar view are static and survive between tests; clearing them means
		// every test starts logged out, and the avatar view is whatever the next fragment sets.
		PersonalCenterFragment.isLogin = false;
		PersonalCenterFragment.btn_up_load_photo = null;
	}

	@Test
	public void loginRefusesEmptyAndWrongThenKeepsTheUserAndRefusesASecondLogin() {
		ActivityController<MainActivity> main = personalTab();
		assertEquals(R.drawable.img_personal_pic,
				shadowOf(PersonalCenterFragment.btn_up_load_photo.getDrawable()).getCreatedFromResId());
		PerSonalLoginActivity login = open(main.get(), R.id.btn_personal_login, PerSonalLoginActivity.class);
		click(login, R.id.btn_person_login);
		assertEquals("用户名或密码不能为空", ShadowToast.getTextOfLatestToast());

		type(login, R.id.et_login_user_name, "tester1");
		type(login, R.id.et_login_user_psw, "wrong1");
		click(login, R.id.btn_person_login);
		awaitToast("用户名或密码错误");
		assertEquals("", text(login, R.id.et_login_user_name));
		assertEquals("", text(login, R.id.et_login_user_psw));
		assertFalse(PersonalCenterFragment.isLogin);

		logIn(login, "tester1", "abc123");
		SharedPreferences user = app.getSharedPreferences("user", Context.MODE_PRIVATE);
		assertEquals("tester1", user.getString("username", null));
		assertEquals("abc123", user.getString("psw", null));
		assertEquals("1", user.getString("u_id", null));
		assertTrue(user.getString("pic", "").endsWith("pic/user1.png"));
		// With the checkboxes left untouched, a login stores rem_psw true and auto_login false.
		assertFalse(user.getBoolean("auto_login", true));
		assertTrue(user.getBoolean("rem_psw", false));
		assertEquals("1", JPushInterface.getAlias(app));
		assertEquals(MainActivity.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertTrue(login.isFinishing());
		// The fragment shows the logged-in label only after a pause and resume, so the cycle is
		// forced before the label is read.
		main.pause().resume();
		assertEquals("已登录", text(main.get(), R.id.btn_personal_login));
		awaitAvatarLoaded();

		// A second login while isLogin is true must toast a refusal and leave the screen open.
		PerSonalLoginActivity again = open(main.get(), R.id.btn_personal_login, PerSonalLoginActivity.class);
		click(again, R.id.btn_person_login);
		assertEquals("当前已登录,不能执行重复登录操作", ShadowToast.getTextOfLatestToast());
		assertFalse(again.isFinishing());
	}

	@Test
	public void loginHomeButtonOpensOneMainScreen() {
		PerSonalLoginActivity login = open(personalTab().get(), R.id.btn_personal_login, PerSonalLoginActivity.class);
		click(login, R.id.btn_login_home);
		// getNextStartedActivity removes the intent it returns, so the null on the next line
		// proves that only one screen was started.
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void loginFromAProductBeforeThePersonalTabWasShownDoesNotCrash() {
		Intent fromList = new Intent(app, ShopDetailsActivity.class).putExtra("p_id", "1");
		ShopDetailsActivity shop = Robolectric.buildActivity(ShopDetailsActivity.class, fromList).setup().get();
		shop.findViewById(R.id.btn_shop_details_addcollection).performClick();
		PerSonalLoginActivity login = Robolectric.buildActivity(PerSonalLoginActivity.class,
				shadowOf(shop).getNextStartedActivity()).setup().get();
		logIn(login, "tester2", "abc456");
		assertTrue(PersonalCenterFragment.isLogin);
		assertEquals("2", app.getSharedPreferences("user", Context.MODE_PRIVATE).getString("u_id", null));
		assertTrue(login.isFinishing());
	}

	@Test
	public void registrationChecksEachFieldAndKeepsANewUserWithAChatAccount() throws Exception {
		ActivityController<MainActivity> main = personalTab();
		PerSonalRegActivity reg = open(main.get(), R.id.btn_personal_reg, PerSonalRegActivity.class);
		int green = reg.getResources().getColor(R.color.green);
		int[][] fields = { { R.id.et_user_reg_name, R.id.tv_user_reg_name_point },
				{ R.id.et_user_reg_psw, R.id.tv_user_reg_psw_point },
				{ R.id.et_user_reg_psw_2, R.id.tv_user_reg_psw_2_point },
				{ R.id.et_user_reg_email, R.id.tv_user_reg_email_point } };
		for (int[] f : fields) {
			type(reg, f[0], "x");
			assertEquals(green, ((TextView) reg.findViewById(f[1])).getCurrentTextColor());
			type(reg, f[0], "");
			assertEquals(Color.RED, ((TextView) reg.findViewById(f[1])).getCurrentTextColor());
		}
		// Rows are name, password, repeat, email and the expected toast; each fails one local
		// check, so no request is sent and the toast is read at once.
		String[][] refused = { { "tester", "abc123", "abc123", "", "亲，你注册信息还没有填完哦^.^" },
				{ "ab_123", "abc123", "abc123", "a@b.cn", "抱歉！请输入合法的用户名" },
				{ "tester9", "abc12", "abc12", "a@b.cn", "抱歉！请输入合法的密码" },
				{ "tester9", "abc123", "abc124", "a@b.cn", "抱歉！你输入的密码不一致！" },
				{ "tester9", "abc123", "abc123", "a@b", "抱歉！邮箱格式不正确" } };
		int users = Backend.SERVER.list("users").size();
		for (String[] r : refused) {
			fill(reg, r[0], r[1], r[2], r[3]);
			assertEquals(r[4], ShadowToast.getTextOfLatestToast());
		}
		fill(reg, "tester1", "abc999", "abc999", "t1@example.com");
		// A duplicate name is refused by the server, so the user count taken before must not
		// change.
		awaitToast("用户名已存在,注册失败！");
		assertEquals(users, Backend.SERVER.list("users").size());

		// The suffix is nanoTime modulo 10^8 in base 36, at most six characters; for example,
		// 12345678 gives "h8u7clzi". Different runs then use different names.
		String name = "h8u" + Long.toString(System.nanoTime() % 100000000L, 36);
		fill(reg, name, "pass123", "pass123", "new.user@example.com");
		awaitToast("注册成功！");
		// The new record is appended, so it sits at the index equal to the old count.
		JsonObject kept = Backend.SERVER.list("users").get(users);
		assertEquals(name, kept.get("u_name").getAsString());
		assertEquals("pass123", kept.get("u_psw").getAsString());
		assertEquals("new.user@example.com", kept.get("u_email").getAsString());
		assertEquals(PerSonalLoginActivity.class.getName(),
				shadowOf(reg).getNextStartedActivity().getComponent().getClassName());
		assertTrue(reg.isFinishing());
		final boolean[] chat = new boolean[1];
		final CountDownLatch done = new CountDownLatch(1);
		// Logging in to the chat service with the same name and password proves that registration
		// also created the chat account; the latch waits for whichever callback comes, and onError
		// leaves chat[0] false.
		EMChatManager.getInstance().login(name, "pass123", new EMCallBack() {
			public void onSuccess() {
				chat[0] = true;
				done.countDown();
			}

			public void onError(int code, String message) {
				done.countDown();
			}

			public void onProgress(int progress, String status) {
			}
		});
		done.await();
		assertTrue(chat[0]);
	}

	@Test
	public void registrationWhoseChatAccountFailsEndsTheWaitWithAMessage() throws Exception {
		PerSonalRegActivity reg = open(personalTab().get(), R.id.btn_personal_reg, PerSonalRegActivity.class);
		String name = "chatfail" + System.nanoTime() % 100000;
		EMChatManager.getInstance().createAccountOnServer(name, "other1");
		fill(reg, name, "pass123", "pass123", "chat.fail@example.com");
		awaitToast("聊天账号注册失败！");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void loggedOutEveryOtherPersonalButtonAsksForALogin() {
		MainActivity main = personalTab().get();
		int[] buttons = { R.id.btn_up_load_photo, R.id.btn_personal_daifahuo, R.id.btn_personal_daishouhuo,
				R.id.btn_personal_daipingjia, R.id.btn_personal_tuikuan, R.id.btn_personal_mylist,
				R.id.btn_personal_mycollect, R.id.btn_personal_mymsg, R.id.btn_personal_setting };
		for (int id : buttons) {
			// Clearing the toasts means every button must raise its own toast, not pass on the one
			// left by the previous button.
			ShadowToast.reset();
			click(main, id);
			assertEquals("亲，你还没有登录哦！^.^", ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(main).getNextStartedActivity());
		}
	}

	@Test
	public void aPickedAvatarIsUploadedShownKeptAndComesBackOnTheNextLogin() throws IOException {
		ActivityController<MainActivity> main = personalTab();
		logIn(open(main.get(), R.id.btn_personal_login, PerSonalLoginActivity.class), "tester1", "abc123");
		awaitAvatarLoaded();
		UpLoadPhotoActivity photo = open(main.get(), R.id.btn_up_load_photo, UpLoadPhotoActivity.class);
		click(photo, R.id.btn_gallery);
		Intent pick = shadowOf(photo).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File picture = new File(app.getFilesDir(), "picked.png");
		FileOutputStream out = new FileOutputStream(picture);
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// Putting the default image back before the result arrives means the next
		// awaitAvatarLoaded only passes once the uploaded picture has been loaded.
		PersonalCenterFragment.btn_up_load_photo.setImageResource(R.drawable.img_personal_pic);
		shadowOf(photo).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		awaitToast("上传头像成功！");
		assertTrue(photo.isFinishing());
		String url = Backend.SERVER.list("users").stream().filter(u -> u.get("u_id").getAsString().equals("1"))
				.findFirst().get().get("u_pic").getAsString();
		assertTrue(url.contains("pic/upload_1_"));
		assertEquals(url, app.getSharedPreferences("user", Context.MODE_PRIVATE).getString("pic", null));
		awaitAvatarLoaded();

		// After the stored pic is blanked and isLogin cleared, logging in again must bring the
		// uploaded URL back from the server.
		PersonalCenterFragment.isLogin = false;
		app.getSharedPreferences("user", Context.MODE_PRIVATE).edit().putString("pic", "").commit();
		logIn(open(main.get(), R.id.btn_personal_login, PerSonalLoginActivity.class), "tester1", "abc123");
		assertEquals(url, app.getSharedPreferences("user", Context.MODE_PRIVATE).getString("pic", null));
	}

	@Test
	public void aPushedMessageIsKeptAndListedInMyMessages() {
		app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
				.putExtra(JPushInterface.EXTRA_MESSAGE, "您的体检报告已出"));
		app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
				.putExtra(JPushInterface.EXTRA_MESSAGE, "订单已发货"));
		// Idling the main looper lets the receivers handle both broadcasts before the store is
		// read.
		shadowOf(app.getMainLooper()).idle();
		MySql store = new MySql(app);
		assertEquals(Arrays.asList("您的体检报告已出", "订单已发货"), store.getMsg());
		assertEquals(Arrays.asList("您的体检报告已出", "订单已发货"), store.getMsg()); // read again, each once

		// Setting isLogin directly passes the logged-out guard on the messages button without a
		// server login.
		PersonalCenterFragment.isLogin = true;
		PerSonalMyMsgActivity msgs = open(personalTab().get(), R.id.btn_personal_mymsg, PerSonalMyMsgActivity.class);
		final ListView list = (ListView) msgs.findViewById(R.id.lv_personal_mymsg_show);
		// The list becomes visible only after loading; the loading view must then be gone and the
		// rows must keep the order in which the messages arrived.
		Backend.idleUntil(() -> list.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, msgs.findViewById(R.id.layout_loading).getVisibility());
		assertEquals(Arrays.asList("您的体检报告已出", "订单已发货"), rows(list, R.id.tv_msg_context));
	}

	@Test
	public void settingsShowAboutUsSendFeedbackAndOpenTheAddressScreens() {
		PersonalCenterFragment.isLogin = true;
		PersonalSettingActivity setting = open(personalTab().get(), R.id.btn_personal_setting,
				PersonalSettingActivity.class);
		// The settings screen fetches the about-us data and appends the hotline number to its
		// label; the label is waited for because the number arrives asynchronously.
		Backend.idleUntil(() -> "客服电话 02787654321".equals(text(setting, R.id.tv_setting_call)));

		PerSonalSettingAboutActivity about = open(setting, R.id.btn_personal_settting_about,
				PerSonalSettingAboutActivity.class);
		Backend.idleUntil(() -> text(about, R.id.tv_about_info).startsWith("详细说明："));
		assertEquals("标题：健康服务平台", text(about, R.id.tv_about_title));
		assertEquals("联系电话：02787654321", text(about, R.id.tv_about_tel));
		assertEquals("联系人：客服中心", text(about, R.id.tv_about_people));
		assertTrue(text(about, R.id.tv_about_web).matches("网址：http://.*/site/about"));
		assertEquals("技术支持：技术支持部", text(about, R.id.tv_about_jishuzhichi));
		assertEquals("详细说明：提供体检、检测与健康管理服务。", text(about, R.id.tv_about_info));

		PerSonalSettingSuggestionActivity suggest = open(setting, R.id.btn_personal_settting_suggestion,
				PerSonalSettingSuggestionActivity.class);
		int before = Backend.SERVER.list("suggestions").size();
		type(suggest, R.id.et_suggestion_title, "界面");
		click(suggest, R.id.btn_suggestion_commit);
		// A title without a body is refused locally; once both are filled the server answer is
		// awaited, the fields are cleared and exactly one suggestion is added.
		assertEquals("提交的内容不能为空！", ShadowToast.getTextOfLatestToast());
		type(suggest, R.id.et_personal_setting_suggestion_putpingjia, "字太小");
		click(suggest, R.id.btn_suggestion_commit);
		awaitToast("提交意见反馈成功！");
		assertEquals("", text(suggest, R.id.et_suggestion_title));
		assertEquals("", text(suggest, R.id.et_personal_setting_suggestion_putpingjia));
		assertEquals(before + 1, Backend.SERVER.list("suggestions").size());
		JsonObject sent = Backend.SERVER.list("suggestions").get(0);
		assertEquals("界面", sent.get("s_title").getAsString());
		assertEquals("字太小", sent.get("s_desc").getAsString());

		PerSonalSettingAddressManagementActivity addresses = open(setting, R.id.btn_personal_mansgement_address,
				PerSonalSettingAddressManagementActivity.class);
		final ListView list = (ListView) addresses.findViewById(R.id.lv_personal_setting_addressmanagement_show);
		Backend.idleUntil(() -> list.getVisibility() == View.VISIBLE);
		// The adapter counts two rows that are not addresses, so the ten addresses are checked as
		// the count minus 2.
		assertEquals(10, list.getAdapter().getCount() - 2);
		// The view at position 1 is built by the adapter directly, so its delete and edit buttons
		// can be clicked without laying out the list.
		View row = list.getAdapter().getView(1, null, list);
		row.findViewById(R.id.btn_address_del).performClick();
		assertEquals("删除地址成功！", ShadowToast.getTextOfLatestToast());
		row.findViewById(R.id.btn_address_edite).performClick();
		Intent edit = shadowOf(addresses).getNextStartedActivity();
		PerSonalSettingAddressEditActivity editor = Robolectric
				.buildActivity(PerSonalSettingAddressEditActivity.class, edit).setup().get();
		TextView region = (TextView) editor.findViewById(R.id.btn_personal_editaddress_peisongdiqu);
		region.performClick();
		// Opening the region picker must change the right compound drawable to et_up.
		assertEquals(R.drawable.et_up, shadowOf(region.getCompoundDrawables()[2]).getCreatedFromResId());
	}

	@Test
	public void settingsAndAboutUsOutlastABadBody() {
		PersonalCenterFragment.isLogin = true;
		// Counts the finished getAboutUs requests, so each wait ends when the bad answer has been
		// handled rather than when some view changes.
		final int[] answered = { 0 };
		App.queue.addRequestFinishedListener(r -> answered[0] += r.getUrl().endsWith("getAboutUs") ? 1 : 0);
		// answerNext covers one request, so it is set again before the about screen makes its own
		// request.
		Backend.SERVER.answerNext("getAboutUs", 200, BAD);
		PersonalSettingActivity setting = open(personalTab().get(), R.id.btn_personal_setting,
				PersonalSettingActivity.class);
		Backend.idleUntil(() -> answered[0] == 1);
		// After a bad body the hotline label keeps its plain text and the about title stays empty,
		// which shows that neither screen crashed.
		assertEquals("客服电话", text(setting, R.id.tv_setting_call));
		Backend.SERVER.answerNext("getAboutUs", 200, BAD);
		PerSonalSettingAboutActivity about = open(setting, R.id.btn_personal_settting_about,
				PerSonalSettingAboutActivity.class);
		Backend.idleUntil(() -> answered[0] == 2);
		assertEquals("", text(about, R.id.tv_about_title));
	}

	@Test
	public void settingsSwitchesSurviveARestartCacheIsClearedHotlineCalledAndLogoutResetsTheAvatar()
			throws IOException {
		PersonalCenterFragment.isLogin = true;
		MainActivity main = personalTab().get();
		// 300 KiB of junk in the cache directory gives a known lower bound for the size the screen
		// shows.
		FileOutputStream junk = new FileOutputStream(new File(app.getCacheDir(), "junk.bin"));
		junk.write(new byte[300 * 1024]);
		junk.close();
		main.findViewById(R.id.btn_personal_setting).performClick();
		Intent toSetting = shadowOf(main).getNextStartedActivity();
		ActivityController<PersonalSettingActivity> first = Robolectric.buildActivity(PersonalSettingActivity.class,
				toSetting).setup();
		PersonalSettingActivity setting = first.get();
		assertTrue(((CheckBox) setting.findViewById(R.id.cb_isnotify)).isChecked());
		assertTrue(cacheBytes(text(setting, R.id.tv_setting_clear)) >= 300 * 1024);
		// Turning notifications off stops push, and turning the sound off sets a silent window
		// from 00:00 to 23:59.
		click(setting, R.id.btn_setting_isnotify);
		click(setting, R.id.btn_setting_issoundreminder);
		assertTrue(JPushInterface.isPushStopped(app));
		assertSilence(0, 0, 23, 59);
		first.pause().stop().destroy();

		// A new activity built from the same intent must read both switches back from storage.
		setting = Robolectric.buildActivity(PersonalSettingActivity.class, toSetting).setup().get();
		assertFalse(((CheckBox) setting.findViewById(R.id.cb_isnotify)).isChecked());
		assertFalse(((CheckBox) setting.findViewById(R.id.setting_soundreminder)).isChecked());
		assertTrue(JPushInterface.isPushStopped(app));
		assertSilence(0, 0, 23, 59);
		// Turning both back on resumes push and narrows the silent window to 23:58 to 23:59.
		click(setting, R.id.btn_setting_isnotify);
		click(setting, R.id.btn_setting_issoundreminder);
		assertFalse(JPushInterface.isPushStopped(app));
		assertSilence(23, 58, 23, 59);

		final PersonalSettingActivity s = setting;
		// The call dialog dials the fetched number, so the hotline label is waited for before
		// cache clearing and calling.
		Backend.idleUntil(() -> "客服电话 02787654321".equals(text(s, R.id.tv_setting_call)));
		click(setting, R.id.tv_setting_clear);
		confirm();
		awaitToast("清理完成");
		assertEquals("清空缓存 ( 0.0Byte )", text(setting, R.id.tv_setting_clear));

		click(setting, R.id.tv_setting_call);
		confirm();
		Intent call = shadowOf(setting).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:02787654321", call.getDataString());

		// Any bitmap on the avatar makes the return to the default image after logout observable.
		PersonalCenterFragment.btn_up_load_photo.setImageBitmap(Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
		click(setting, R.id.btn_exit_login);
		assertEquals("注销成功！", ShadowToast.getTextOfLatestToast());
		assertFalse(PersonalCenterFragment.isLogin);
		assertEquals(R.drawable.img_personal_pic,
				shadowOf(PersonalCenterFragment.btn_up_load_photo.getDrawable()).getCreatedFromResId());
		assertTrue(setting.isFinishing());
	}

	@Test
	public void settingsSwitchesKeepTheirStateAfterAVisitToAnotherScreen() {
		PersonalCenterFragment.isLogin = true;
		MainActivity main = personalTab().get();
		click(main, R.id.btn_personal_setting);
		ActivityController<PersonalSettingActivity> setting = Robolectric.buildActivity(PersonalSettingActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		click(setting.get(), R.id.btn_setting_isnotify);
		click(setting.get(), R.id.btn_personal_settting_about);
		setting.pause().resume();
		assertFalse(((CheckBox) setting.get().findViewById(R.id.cb_isnotify)).isChecked());
		assertTrue(JPushInterface.isPushStopped(app));
	}

	@Test
	public void rememberedLoginFillsTheFormAndAutoLoginLogsInAtTheNextStart() {
		ActivityController<MainActivity> main = personalTab();
		PerSonalLoginActivity login = open(main.get(), R.id.btn_personal_login, PerSonalLoginActivity.class);
		((CheckBox) login.findViewById(R.id.cb_automatic_login)).setChecked(true);
		logIn(login, "tester2", "abc456");
		assertTrue(app.getSharedPreferences("user", Context.MODE_PRIVATE).getBoolean("auto_login", false));

		PersonalCenterFragment.isLogin = false;
		login = open(main.get(), R.id.btn_personal_login, PerSonalLoginActivity.class);
		assertEquals("tester2", text(login, R.id.et_login_user_name));
		assertEquals("abc456", text(login, R.id.et_login_user_psw));

		ShadowToast.reset();
		// A fresh main screen with auto_login stored logs in by itself and shows the success
		// toast.
		MainActivity next = personalTab().get();
		awaitToast("登录成功！");
		assertTrue(PersonalCenterFragment.isLogin);

		PersonalCenterFragment.isLogin = false;
		// With both flags off, the login form keeps the name but not the password, and a fresh
		// main screen neither logs in nor raises any toast.
		app.getSharedPreferences("user", Context.MODE_PRIVATE).edit().putBoolean("rem_psw", false)
				.putBoolean("auto_login", false).commit();
		login = open(next, R.id.btn_personal_login, PerSonalLoginActivity.class);
		assertEquals("tester2", text(login, R.id.et_login_user_name));
		assertEquals("", text(login, R.id.et_login_user_psw));
		ShadowToast.reset();
		personalTab();
		shadowOf(app.getMainLooper()).idle();
		assertFalse(PersonalCenterFragment.isLogin);
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	// ---- helpers ----

	/** MainActivity as the app starts, on its personal tab. */
	private static ActivityController<MainActivity> personalTab() {
		// setup drives create, start and resume; idling afterwards lets the tab switch finish
		// before a test reads the fragment's views.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		main.get().findViewById(R.id.btn_main_personal).performClick();
		shadowOf(main.get().getMainLooper()).idle();
		return main;
	}

	/** Clicks a button of from and starts, as the app would, the screen it asks for. */
	private static <T extends Activity> T open(Activity from, int button, Class<T> screen) {
		click(from, button);
		// Backend.open starts the screen that the click asked for, as the app would.
		return Backend.open(from, screen);
	}

	/**
	 * Fills the form, submits it and awaits the server's success toast, then requires isLogin to
	 * be true.
	 */
	private static void logIn(PerSonalLoginActivity login, String name, String psw) {
		type(login, R.id.et_login_user_name, name);
		type(login, R.id.et_login_user_psw, psw);
		click(login, R.id.btn_person_login);
		awaitToast("登录成功！");
		assertTrue(PersonalCenterFragment.isLogin);
	}

	/**
	 * Types all four registration fields, then submits; the caller checks the toast that follows.
	 */
	private static void fill(PerSonalRegActivity reg, String name, String psw, String psw2, String email) {
		type(reg, R.id.et_user_reg_name, name);
		type(reg, R.id.et_user_reg_psw, psw);
		type(reg, R.id.et_user_reg_psw_2, psw2);
		type(reg, R.id.et_user_reg_email, email);
		click(reg, R.id.btn_person_reg_reg);
	}

	/** Waits until the avatar shows a picture loaded from the backend. */
	private static void awaitAvatarLoaded() {
		Backend.idleUntil(() -> PersonalCenterFragment.btn_up_load_photo.getDrawable() != null
				&& shadowOf(PersonalCenterFragment.btn_up_load_photo.getDrawable()).getCreatedFromResId()
						!= R.drawable.img_personal_pic);
	}

	/**
	 * Compares through Arrays.toString so a failure shows both windows; a missing key reads as -1
	 * and fails.
	 */
	private void assertSilence(int... window) {
		SharedPreferences jpush = app.getSharedPreferences("jpush", Context.MODE_PRIVATE);
		assertEquals(Arrays.toString(window), Arrays.toString(new int[] { jpush.getInt("silence_start_hour", -1),
				jpush.getInt("silence_start_minute", -1), jpush.getInt("silence_end_hour", -1),
				jpush.getInt("silence_end_minute", -1) }));
	}

	/** The size shown as "清空缓存 ( 12.3KB )", in bytes. */
	private static double cacheBytes(String shown) {
		// The unit's index is the power of 1024: "12.3KB" gives 12.3 × 1024 = 12595.2. Any other
		// unit fails the match, and the shown text becomes the failure message.
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("清空缓存 \\( ([\\d.]+)(Byte|KB|MB) \\)").matcher(shown);
		assertTrue(shown, m.matches());
		return Double.parseDouble(m.group(1)) * Math.pow(1024, Arrays.asList("Byte", "KB", "MB").indexOf(m.group(2)));
	}

	private static void confirm() {
		// Presses the positive button of the newest alert dialog, then idles so its action runs.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(dialog.getContext().getMainLooper()).idle();
	}

	private static void awaitToast(String text) {
		// Waits until the newest toast has exactly the given text, so an earlier toast with other
		// text does not end the wait.
		Backend.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static void click(Activity a, int id) {
		// Idling after each click runs whatever the click posted to the main looper before the
		// test goes on.
		a.findViewById(id).performClick();
		shadowOf(a.getMainLooper()).idle();
	}

	/**
	 * setText fires the field's text listeners right away, which is what the colour checks in the
	 * registration test depend on.
	 */
	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}
}

/*
 * Drives the booking screens and the consultation chat end to end under Robolectric, against the
 * server held by Backend. Each test clicks real views and waits with Backend.idleUntil until
 * asynchronous work has reached the main looper. It then checks the toasts, the view state, the
 * records the server kept and the intents the screens started. Screens are opened one at a time:
 * the intent a screen starts is read from its shadow and used to build the next activity. The
 * helpers choose, openChat and account wrap the multi-step gestures the tests repeat.
 */
package com.ixvivan.ganylqx.main.function;

import static com.ixvivan.ganylqx.Backend.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.google.gson.JsonObject;
import com.ixvivan.ganylqx.Backend;
import com.ixvivan.ganylqx.chat.MainTiJianJiGouZiXunActivity;
import com.ixvivan.ganylqx.main.function.yuyue.MainJianCeYuYueActivity;
import com.ixvivan.ganylqx.personalcenter.PerSonalRegActivity;
import com.ixvivan.ganylqx.main.function.yuyue.MainYuYueJieGuoActivity;
import com.zalrorix.portals_package2925.MainActivity;
import com.zalrorix.portals_package2925.R;

/** Booking a test (亲子鉴定 → 检测预约 → result) and the consultation chat. */
@RunWith(RobolectricTestRunner.class)
public class BookingAndChatTest {

	@Before
	public void setUp() {
		// Runs before every test so that bookings and scripted replies from an earlier test do not
		// carry over; chat accounts are the exception, as account() notes.
		Backend.reset();
	}

	@Test
	public void bookingPicksOfficeSubjectDoctorAndDateAndIsKeptAndShown() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_main_yimingqinzijianding).performClick();
		// getNextStartedActivity takes the intent off the shadow's queue, so it is read once and
		// passed on; building the next screen from it keeps whatever extras it carries.
		Intent start = shadowOf(main).getNextStartedActivity();
		assertEquals(MainQinZiJianDingActivity.class.getName(), start.getComponent().getClassName());
		Activity entry = Robolectric.buildActivity(MainQinZiJianDingActivity.class, start).setup().get();
		assertEquals("亲子鉴定", text(entry, R.id.tv_main_qinzijianding_title));
		entry.findViewById(R.id.btn_main_qinzijianding_jianceyuyue).performClick();
		Intent intent = shadowOf(entry).getNextStartedActivity();
		assertEquals(MainJianCeYuYueActivity.class.getName(), intent.getComponent().getClassName());
		// The booking screen is built from the intent the entry screen sent; the second test
		// reaches the same screen directly by putting key_type "4" itself.
		Activity yy = Robolectric.buildActivity(MainJianCeYuYueActivity.class, intent).setup().get();

		// 科目 and 医生 each need the choice before
		yy.findViewById(R.id.btn_jianceyuyue_kemu).performClick();
		// With no office chosen, the subject selector only toasts and opens no drop-down, so a
		// plain click is used here rather than choose().
		assertEquals("请选择科室", ShadowToast.getTextOfLatestToast());
		yy.findViewById(R.id.btn_jianceyuyue_dorctor).performClick();
		assertEquals("请选择科目", ShadowToast.getTextOfLatestToast());

		// choose returns the rows the drop-down listed and picks the given index: index 1 of the
		// three offices is 外科, which then becomes the selector's text.
		assertEquals(Arrays.asList("内科", "外科", "儿科"), choose(yy, R.id.btn_jianceyuyue_keshi, 1));
		assertEquals("外科", text(yy, R.id.btn_jianceyuyue_keshi));
		// The subject list depends on the office picked before, so only the two subjects of 外科
		// appear; index 0 is 骨科.
		assertEquals(Arrays.asList("骨科", "普外科"), choose(yy, R.id.btn_jianceyuyue_kemu, 0));
		assertEquals(Arrays.asList("赵医生"), choose(yy, R.id.btn_jianceyuyue_dorctor, 0));
		assertEquals("赵医生", text(yy, R.id.btn_jianceyuyue_dorctor));
		yy.findViewById(R.id.btn_jianceyuyue_time).performClick();
		// The date selector opens a DatePickerDialog, taken here as the latest dialog shown.
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so month 0 with day 5 comes back as month 1 in the
		// button text, with no zero padding.
		date.updateDate(2026, 0, 5);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The positive button's result is posted, so the main looper is drained before the button
		// text is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2026-1-5", text(yy, R.id.btn_jianceyuyue_time));
		((EditText) yy.findViewById(R.id.et_yuyue_name)).setText("李四");
		((EditText) yy.findViewById(R.id.et_yuyue_idcard)).setText("420100199202020022");
		((EditText) yy.findViewById(R.id.et_yuyue_p_hc_id)).setText("HC-7");
		((RadioButton) yy.findViewById(R.id.rb_nv)).setChecked(true);

		// the phone is missing: nothing is sent
		int before = Backend.SERVER.list("bookings").size();
		// Every field but the phone is filled: the submit stops at the check, and the count taken
		// just before is what the later +1 is measured against.
		yy.findViewById(R.id.btn_main_commityuyue).performClick();
		assertEquals("亲！你还有该填写的信息没有填哦！", ShadowToast.getTextOfLatestToast());

		((EditText) yy.findViewById(R.id.et_yuyue_tel)).setText("13900000009");
		yy.findViewById(R.id.btn_main_commityuyue).performClick();
		// The submit completes asynchronously; the success toast marks the point where the server
		// holds the booking.
		Backend.idleUntil(() -> "提交信息成功".equals(ShadowToast.getTextOfLatestToast()));
		List<JsonObject> bookings = Backend.SERVER.list("bookings");
		assertEquals(before + 1, bookings.size());
		JsonObject b = bookings.get(0);
		// Each pair is a field name and the string the server must have kept. The ids follow the
		// rows picked: office index 1 gives "2", subject index 0 gives "3" and doctor index 0
		// gives "4". p_usex "2" follows from rb_nv being checked.
		String[][] kept = { { "p_offic_id", "2" }, { "p_subject_id", "3" }, { "p_doctor_id", "4" },
				{ "p_date", "2026-1-5" }, { "p_uname", "李四" }, { "p_usex", "2" },
				{ "p_idcard", "420100199202020022" }, { "p_tel", "13900000009" }, { "p_hc_id", "HC-7" },
				{ "p_type", "4" } };
		for (String[] k : kept) {
			// The field name is passed as the assertion message, so a failure names the field that
			// differs.
			assertEquals(k[0], k[1], b.get(k[0]).getAsString());
		}

		// After a successful submit, the booking screen starts the result screen, and that intent
		// carries everything the result screen shows.
		Intent next = shadowOf(yy).getNextStartedActivity();
		assertEquals(MainYuYueJieGuoActivity.class.getName(), next.getComponent().getClassName());
		Activity result = Robolectric.buildActivity(MainYuYueJieGuoActivity.class, next).setup().get();
		// On success the success layout shows and the failure layout is gone.
		assertEquals(View.VISIBLE, result.findViewById(R.id.layout_yuyue_chenggong).getVisibility());
		assertEquals(View.GONE, result.findViewById(R.id.layout_yuyue_shibai).getVisibility());
		assertEquals("预约科室：外科", text(result, R.id.tv_yuyuejieguo_keshi));
		assertEquals("预约科目：骨科", text(result, R.id.tv_yuyuejieguo_kemu));
		assertEquals("预约医生：赵医生", text(result, R.id.tv_yuyuejieguo_docter));
		assertEquals("预约时间：2026-1-5", text(result, R.id.tv_yuyuejieguo_time));
		assertEquals("患者姓名：李四", text(result, R.id.tv_yuyuejieguo_name));
		// The stored p_usex "2" is shown as 女 here.
		assertEquals("患者性别：女", text(result, R.id.tv_yuyuejieguo_sex));
		assertEquals("身份证号：420100199202020022", text(result, R.id.tv_yuyuejieguo_idcard));
		assertEquals("手机号码：13900000009", text(result, R.id.tv_yuyuejieguo_tel));
	}

	@Test
	public void changingTheOfficeClearsSubjectAndDoctorAndAFailedBookingShowsTheFailure() {
		// The same toast follows a bad body and a 500 alike, as both halves of this test check.
		String offline = "世界最远的距离就是没有网，请检查你的网络设置！";
		// Written before the screen is built, so a true state is already stored when the booking
		// later fails; the result screen must still show the failure.
		RuntimeEnvironment.getApplication().getSharedPreferences("yuyueInfo", 0).edit().putBoolean("state", true).commit();
		// Opened directly rather than from the home screen, with key_type set by hand.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainJianCeYuYueActivity.class).putExtra("key_type", "4");
		Activity yy = Robolectric.buildActivity(MainJianCeYuYueActivity.class, intent).setup().get();
		// The first offices request gets a bad body, so the first tap only toasts; the later
		// choose() taps the selector again and gets the real list.
		Backend.SERVER.answerNext("offices/getAllOffices", 200, BAD);
		yy.findViewById(R.id.btn_jianceyuyue_keshi).performClick();
		Backend.idleUntil(() -> offline.equals(ShadowToast.getTextOfLatestToast()));

		choose(yy, R.id.btn_jianceyuyue_keshi, 1);
		choose(yy, R.id.btn_jianceyuyue_kemu, 0);
		choose(yy, R.id.btn_jianceyuyue_dorctor, 0);
		// Picking another office after a subject and doctor were set must clear both, as the next
		// line checks.
		choose(yy, R.id.btn_jianceyuyue_keshi, 0);
		assertEquals(Arrays.asList("", ""), Arrays.asList(text(yy, R.id.btn_jianceyuyue_kemu), text(yy, R.id.btn_jianceyuyue_dorctor)));
		// The dialog is confirmed with its preset date, which is enough to fill the time field.
		yy.findViewById(R.id.btn_jianceyuyue_time).performClick();
		((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		((EditText) yy.findViewById(R.id.et_yuyue_name)).setText("李四");
		((EditText) yy.findViewById(R.id.et_yuyue_idcard)).setText("420100199202020022");
		((EditText) yy.findViewById(R.id.et_yuyue_tel)).setText("13900000009");
		yy.findViewById(R.id.btn_main_commityuyue).performClick();
		// The cleared subject and doctor leave the form incomplete, so the check stops the submit.
		assertEquals("亲！你还有该填写的信息没有填哦！", ShadowToast.getTextOfLatestToast());

		// the booking fails: the result screen says so, not an earlier booking's success
		choose(yy, R.id.btn_jianceyuyue_kemu, 0);
		choose(yy, R.id.btn_jianceyuyue_dorctor, 0);
		// The booking request gets a 500 with an empty body; the screen reports it with the
		// network toast and still starts the result screen.
		Backend.SERVER.answerNext("offices/addPreorders", 500, "");
		yy.findViewById(R.id.btn_main_commityuyue).performClick();
		Backend.idleUntil(() -> offline.equals(ShadowToast.getTextOfLatestToast()));
		// open builds the screen the booking screen started; there the failure layout must be
		// visible.
		Activity result = open(yy, MainYuYueJieGuoActivity.class);
		assertEquals(View.VISIBLE, result.findViewById(R.id.layout_yuyue_shibai).getVisibility());
	}

	@Test
	public void chatFromAPackageLogsInSendsAndShowsWhatArrives() throws Exception {
		// Registering through the app is what makes h11patient known to the chat login;
		// chatLoginFailsForAnUnknownAccount shows that a name never registered is refused.
		Activity reg = Robolectric.buildActivity(PerSonalRegActivity.class).setup().get();
		((EditText) reg.findViewById(R.id.et_user_reg_name)).setText("h11patient");
		((EditText) reg.findViewById(R.id.et_user_reg_psw)).setText("pass11");
		((EditText) reg.findViewById(R.id.et_user_reg_psw_2)).setText("pass11");
		((EditText) reg.findViewById(R.id.et_user_reg_email)).setText("h11@example.com");
		reg.findViewById(R.id.btn_person_reg_reg).performClick();
		Backend.idleUntil(() -> "注册成功！".equals(ShadowToast.getTextOfLatestToast()));
		Activity chat = openChat("h11patient", "pass11");
		assertEquals("登陆聊天服务器成功！", ShadowToast.getTextOfLatestToast());
		ListView list = (ListView) chat.findViewById(R.id.lv_taocanzixun_show);
		View send = chat.findViewById(R.id.btn_sendmsg);

		// An empty box is refused before anything is sent, so the list stays empty.
		send.performClick();
		assertEquals("发送的消息不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals(0, list.getAdapter().getCount());

		((EditText) chat.findViewById(R.id.et_msgbox)).setText("想预约体检");
		send.performClick();
		Backend.idleUntil(() -> "发送成功！".equals(ShadowToast.getTextOfLatestToast()));
		// Clearing the toasts makes the next wait hold out for the second send's own success
		// toast, not the first one's.
		ShadowToast.reset();
		((EditText) chat.findViewById(R.id.et_msgbox)).setText("周六可以吗");
		send.performClick();
		((EditText) chat.findViewById(R.id.et_msgbox)).setText("下午"); // typed before the send is confirmed
		Backend.idleUntil(() -> "发送成功！".equals(ShadowToast.getTextOfLatestToast()));
		// The second send's success must leave alone what was typed after that send started.
		assertEquals("下午", text(chat, R.id.et_msgbox));
		// Row 0 is the user's first message: it uses the user's layout rather than the other
		// side's, and its progress bar is hidden once it is sent.
		View mine = list.getAdapter().getView(0, null, list);
		assertEquals(View.VISIBLE, mine.findViewById(R.id.layout_people).getVisibility());
		assertEquals(View.GONE, mine.findViewById(R.id.layout_customer).getVisibility());
		assertEquals("想预约体检", text(mine, R.id.tv_people_msg));
		assertEquals(View.GONE, mine.findViewById(R.id.progressBar1).getVisibility());

		// the desk answers: the other end of the chat gets its account only now
		account("support_account", "support-pw");
		// A message from the desk to h11patient, sent through the same EMChatManager instance the
		// app uses.
		EMMessage m = EMMessage.createSendMessage(EMMessage.Type.TXT);
		m.setFrom("support_account");
		m.setReceipt("h11patient");
		m.addBody(new TextMessageBody("请明天上午来"));
		// The send's outcome is not checked here; arrival is checked through the list instead.
		EMCallBack none = new EMCallBack() {
			public void onSuccess() {
			}

			public void onProgress(int progress, String status) {
			}

			public void onError(int code, String message) {
			}
		};
		EMChatManager.getInstance().sendMessage(m, none);
		// Two sent messages plus the one received make three rows, so row 2 is the reply.
		Backend.idleUntil(() -> list.getAdapter().getCount() == 3);
		View theirs = list.getAdapter().getView(2, null, list);
		assertEquals(View.VISIBLE, theirs.findViewById(R.id.layout_customer).getVisibility());
		assertEquals(View.GONE, theirs.findViewById(R.id.layout_people).getVisibility());
		assertEquals("请明天上午来", text(theirs, R.id.tv_customer_msg));

		// both messages were kept for the desk, sent before it had an account
		EMChatManager.getInstance().login("support_account", "support-pw", none);
		List<String> kept = new ArrayList<String>();
		// Logged in as the desk, its conversation with h11patient holds both earlier messages in
		// sending order, compared in the body's toString form.
		for (EMMessage sent : EMChatManager.getInstance().getConversation("h11patient").getAllMessages()) {
			kept.add(sent.getBody().toString());
		}
		assertEquals(Arrays.asList("txt:\"想预约体检\"", "txt:\"周六可以吗\""), kept);
	}

	@Test
	public void chatLoginFailsForAnUnknownAccount() {
		// The name was never registered, so the chat login fails and says so.
		openChat("h11_nobody", "none");
		assertEquals("登陆聊天服务器失败！", ShadowToast.getTextOfLatestToast());
	}

	/** The chat as a package's 咨询预约 starts it, with this user's stored name and password. */
	private static Activity openChat(String user, String psw) {
		// The chat screen logs in with the name and password in these prefs, so they are written
		// before any screen is built.
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("user", 0);
		prefs.edit().putString("username", user).putString("psw", psw).commit();
		Intent start = new Intent(RuntimeEnvironment.getApplication(), MainJianCeJiGouTaoCanDetailsActivity.class)
				.putExtra("p_id", "101");
		// p_id "101" is the package whose name the next wait expects.
		Activity pack = Robolectric.buildActivity(MainJianCeJiGouTaoCanDetailsActivity.class, start).setup().get();
		// The consult button is pressed only after the package has loaded.
		Backend.idleUntil(() -> text(pack, R.id.tv_taocandetails_name).startsWith("基础基因检测套餐"));
		pack.findViewById(R.id.btn_chakantaocan_zhixunyuyue).performClick();
		Intent intent = shadowOf(pack).getNextStartedActivity();
		assertEquals(MainTiJianJiGouZiXunActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(MainTiJianJiGouZiXunActivity.class, intent).setup().get();
	}

	/** Chat accounts live for the whole JVM: an account made before is fine. */
	private static void account(String name, String psw) {
		try {
			// Throws when the account already exists, which the catch below treats as success.
			EMChatManager.getInstance().createAccountOnServer(name, psw);
		} catch (EaseMobException taken) {
			// made by an earlier test
		}
	}

	/** Taps a selector, waits for its drop-down, and picks a row; answers the rows it listed. */
	private static List<String> choose(Activity a, int selector, int pick) {
		// The popup showing before the tap is remembered, so the wait can tell the new drop-down
		// from one left over by an earlier selector.
		PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		a.findViewById(selector).performClick();
		Backend.idleUntil(() -> {
			PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			// The drop-down may depend on a server reply, so it can appear only after the tap
			// returns; it must also be showing.
			return p != null && p != before && p.isShowing();
		});
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertNotSame(before, popup);
		ListView rows = (ListView) popup.getContentView().findViewById(R.id.lv_popuwindow_yuyue);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			// Each row's name is read by building the row view from the adapter, as the list
			// itself would.
			names.add(text(rows.getAdapter().getView(i, null, rows), R.id.tv_yuyue_name));
		}
		// The click at the pick position fires the screen's item listener, which is what sets the
		// selector's text.
		rows.performItemClick(null, pick, 0);
		return names;
	}
}

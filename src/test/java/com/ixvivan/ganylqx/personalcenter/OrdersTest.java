/*
 * Checks the personal-centre lists for a user logged in the way the login screen leaves things:
 * logIn writes the user prefs, sets isLogin, builds MainActivity and shows the personal tab.
 * open() clicks a button inside the fragment tagged tab3, and Backend.open builds the screen that
 * click started. Expected product names come from TITLES by p_id, and order() reads a record back
 * from Backend.SERVER to see what a delete or refund changed. The helpers at the end run the
 * shared fault sequences (empty page, failed load-more, bad body), queuing each reply before the
 * action that sends the request.
 */
package com.ixvivan.ganylqx.personalcenter;

import static com.ixvivan.ganylqx.Backend.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixvivan.ganylqx.Backend;
import com.ixvivan.ganylqx.fragment.PersonalCenterFragment;
import com.ixvivan.ganylqx.productcenter.ShopDetailsActivity;
import com.ixvivan.ganylqx.xListview.XListView;
import com.zalrorix.portals_package2925.App;
import com.zalrorix.portals_package2925.MainActivity;
import com.zalrorix.portals_package2925.R;

/**
 * Personal centre with user tester3 (u_id 3) logged in: orders, awaiting shipment / receipt,
 * evaluations, refunds and favourites. tester3's seed data: 12 orders (o_id 19 down to 8, goods
 * p_id 1 to 12) and 12 favourites (p_id 15 down to 4), so each list has a second page.
 */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
	/**
	 * Built anew in logIn; open() reaches the personal fragment through its fragment manager.
	 */
	private MainActivity main;

	@Before
	public void logIn() {
		// Reset comes before the prefs are written, and before MainActivity is built, so the
		// screens read this test's state.
		Backend.reset();
		// what PerSonalLoginActivity leaves after tester3 logs in (auto-login off)
		PersonalCenterFragment.isLogin = true;
		// pic is built from the backend's own url(), so the avatar request goes to the same
		// backend.
		RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit()
				.putString("username", "tester3").putString("psw", "abc789")
				.putString("pic", Backend.SERVER.url() + "pic/user3.png").putBoolean("auto_login", false)
				.putBoolean("rem_psw", true).putBoolean("is_success", true).putString("u_id", "3").commit();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The personal tab must be shown so the tab3 fragment has a view, and idling lets the
		// fragment finish attaching before open() looks it up.
		main.findViewById(R.id.btn_main_personal).performClick();
		shadowOf(main.getMainLooper()).idle();
	}

	/** Taps a button of the personal tab and starts the screen it asks for. */
	private <T extends Activity> T open(int button, Class<T> screen) {
		// getView() on a fragment that is not attached returns null, so open() works only after
		// logIn has shown the personal tab.
		main.getSupportFragmentManager().findFragmentByTag("tab3").getView().findViewById(button).performClick();
		return Backend.open(main, screen);
	}

	/**
	 * Returns null when no order has that o_id; the delete test uses this to show a record is
	 * gone.
	 */
	private static JsonObject order(String oId) {
		for (JsonObject o : Backend.SERVER.list("orders")) {
			if (o.get("o_id").getAsString().equals(oId)) {
				return o;
			}
		}
		return null;
	}

	/**
	 * Index p_id - 1: p_id 1 is 电子血压计 and p_id 15 is 医用口罩.
	 */
	private static final String[] TITLES = { "电子血压计", "血糖仪", "电子体温计", "按摩椅", "家用制氧机", "雾化器", "折叠轮椅",
			"助听器", "体脂秤", "护腰带", "四脚拐杖", "颈椎理疗仪", "足浴盆", "颈椎枕", "医用口罩" };

	/**
	 * titles(1, 3) gives the names of p_id 1 and 3 in that order; a p_id of 0 or above 15 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static List<String> titles(int... pIds) {
		List<String> out = new ArrayList<String>();
		for (int p : pIds) {
			out.add(TITLES[p - 1]);
		}
		return out;
	}

	@Test
	public void myOrdersPageOnDeleteAndOpenDetailsThenEvaluation() {
		PerSonalMyListActivity screen = open(R.id.btn_personal_mylist, PerSonalMyListActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.lv_personal_mylist_show);
		// Page one holds 10 of tester3's 12 orders.
		Backend.idleUntil(() -> count(list) == 10);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.layout_loading).getVisibility());
		View first = row(list, 0);
		assertEquals("电子血压计", text(first, R.id.tv_personal_mylist_context));
		// Price and paid amount are shown with two decimals, e.g. 299 as ￥299.00 and 实付:299.00.
		assertEquals("￥299.00", text(first, R.id.tv_personal_mylist_price));
		assertEquals("实付:299.00", text(first, R.id.tv_personal_mylist_count));

		// load-more: the second page follows the rows already shown
		loadMore(list);
		Backend.idleUntil(() -> count(list) == 12);
		// After load-more the 12 rows run p_id 1 to 12, page two appended after page one.
		assertEquals(titles(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12), rows(list, R.id.tv_personal_mylist_context));

		// 删除 the second order (o_id 18): gone from the backend, the list reloads without it
		row(list, 1).findViewById(R.id.btn_personal_mylist_del).performClick();
		// After a delete the list reloads from page one, so the count falls back to 10; the toast
		// confirms the delete was reported.
		Backend.idleUntil(() -> count(list) == 10 && "删除订单成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(null, order("18"));
		// With o_id 18 (p_id 2) gone, page one is p_id 1 and 3 to 11.
		assertEquals(titles(1, 3, 4, 5, 6, 7, 8, 9, 10, 11), rows(list, R.id.tv_personal_mylist_context));

		// 详情 of the first order (o_id 19)
		row(list, 0).findViewById(R.id.btn_personal_mylist_details).performClick();
		PerSonalMyListDetailsActivity details = Backend.open(screen, PerSonalMyListDetailsActivity.class);
		// The details arrive asynchronously; a non-empty state text means they have landed.
		Backend.idleUntil(() -> text(details.getWindow().getDecorView(), R.id.tv_list_state).length() > 0);
		View d = details.getWindow().getDecorView();
		assertEquals("未发货", text(d, R.id.tv_list_state));
		assertEquals("电子血压计", text(d, R.id.tv_personal_mylist_details_context));
		assertEquals("￥299.00", text(d, R.id.tv_personal_mylist_details_price));
		// Unlike the list row, the details screen writes 实付 with a full-width colon.
		assertEquals("实付：299.00", text(d, R.id.tv_personal_mylist_details_count));
		assertEquals("订购人姓名：收货人19", text(d, R.id.tv_listdetails_name));
		assertEquals("订购人电话：027-88880019", text(d, R.id.tv_listdetails_tel));
		assertEquals("订购人手机：13800000019", text(d, R.id.tv_listdetails_phone));
		assertEquals("订购人QQ：200019", text(d, R.id.tv_listdetails_qq));
		assertEquals("支付方式：在线支付", text(d, R.id.tv_listdetails_pay));
		ImageView pic = (ImageView) details.findViewById(R.id.iv_personal_mylist_details_pic);
		// The product picture loads separately, after the text fields.
		Backend.idleUntil(() -> pic.getDrawable() != null);

		// 评价 there opens the evaluation screen for this order
		details.findViewById(R.id.btn_mylistdetails_pingjia).performClick();
		PersonalPingJiaActivity pingjia = Backend.open(details, PersonalPingJiaActivity.class);
		assertEquals("电子血压计", ((TextView) pingjia.findViewById(R.id.tv_pingjia_shopname)).getText().toString());
		assertEquals("￥299.00", ((TextView) pingjia.findViewById(R.id.tv_pingjia_price)).getText().toString());
		// p_u_id reaches the evaluation screen through its Intent and holds the stored u_id.
		assertEquals("3", pingjia.getIntent().getStringExtra("p_u_id"));
	}

	@Test
	public void myOrdersStayWholeAfterADeleteOnPageTwoAndOutlastBadAnswers() {
		PerSonalMyListActivity screen = open(R.id.btn_personal_mylist, PerSonalMyListActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.lv_personal_mylist_show);
		Backend.idleUntil(() -> count(list) == 10);
		// Both pages shown, 12 rows, before the delete below.
		emptyPageThenLoadMore(list, "products/getOrders", 12);
		// 删除 o_id 18 with both pages shown: the next load-more brings only the rest
		row(list, 1).findViewById(R.id.btn_personal_mylist_del).performClick();
		// The delete reloads page one: 10 rows of the 11 orders left.
		Backend.idleUntil(() -> count(list) == 10);
		loadMore(list);
		// The load-more brings only the one remaining order, p_id 12, not a repeat of rows already
		// shown.
		Backend.idleUntil(() -> count(list) == 11);
		assertEquals(titles(1, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12), rows(list, R.id.tv_personal_mylist_context));
		failedLoadMoreThenRetry(screen, list, "products/getOrders", BAD);

		// 详情 and 评价 before the details came, and after they came as a bad body
		row(list, 0).findViewById(R.id.btn_personal_mylist_details).performClick();
		// Queued after the click but before Backend.open builds the details screen, which sends
		// the request.
		Backend.SERVER.answerNext("products/getDescByOid", 200, BAD);
		PerSonalMyListDetailsActivity details = Backend.open(screen, PerSonalMyListDetailsActivity.class);
		// The first 评价 click comes before any reply, then the bad body shows the no-network toast.
		details.findViewById(R.id.btn_mylistdetails_pingjia).performClick();
		Backend.idleUntil(() -> NO_NET.equals(ShadowToast.getTextOfLatestToast()));
		details.findViewById(R.id.btn_mylistdetails_pingjia).performClick();
		// After the bad body a second 评价 click still starts no screen.
		assertNull(shadowOf(details).getNextStartedActivity());
	}

	@Test
	public void awaitingShipmentListsUnsentOrdersAndRemindSellerDialsTheServiceNumber() {
		PerSonalDaiFaHuoActivity screen = open(R.id.btn_personal_daifahuo, PerSonalDaiFaHuoActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.lv_personal_daifahuo_show);
		Backend.idleUntil(() -> count(list) > 0);
		// Only the unsent orders are listed: p_id 1, 2, 7 and 10.
		assertEquals(titles(1, 2, 7, 10), rows(list, R.id.tv_personal_daifuohuo_context));
		// Row 2 is p_id 7, with price and paid amount both 860.00.
		assertEquals("￥860.00", text(row(list, 2), R.id.tv_personal_price));
		assertEquals("实付:860.00", text(row(list, 2), R.id.tv_personal_count_daifahuoprice));

		row(list, 0).findViewById(R.id.btn_person_tixingmaijia).performClick();
		// The dial Intent starts only after a reply arrives, so the test peeks until one is
		// queued.
		Backend.idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
		Intent dial = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The number dialled is the a_tel of the backend's about record.
		assertEquals("tel:" + Backend.SERVER.about().get("a_tel").getAsString(), dial.getDataString());
	}

	@Test
	public void awaitingShipmentOutlastsABadBodyAnEmptyResultAndABadServiceNumber() {
		Backend.SERVER.answerNext("products/getOrdersSend", 200, BAD);
		PerSonalDaiFaHuoActivity screen = open(R.id.btn_personal_daifahuo, PerSonalDaiFaHuoActivity.class);
		View list = screen.findViewById(R.id.lv_personal_daifahuo_show);
		// The bad body shows the retry layout; the retry is answered with an empty result.
		Backend.idleUntil(() -> screen.findViewById(R.id.layout_loading_crey).getVisibility() == View.VISIBLE);
		Backend.SERVER.answerNext("products/getOrdersSend", 200, EMPTY);
		screen.findViewById(R.id.btn_result).performClick();
		Backend.idleUntil(() -> list.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, screen.findViewById(R.id.layout_loading).getVisibility());

		// A second screen gets normal replies and all four unsent orders.
		PerSonalDaiFaHuoActivity again = open(R.id.btn_personal_daifahuo, PerSonalDaiFaHuoActivity.class);
		View rows = again.findViewById(R.id.lv_personal_daifahuo_show);
		Backend.idleUntil(() -> count(rows) == 4);
		final int[] answered = { 0 };
		// A bad getAboutUs reply has no visible effect, so a finished-request listener counts when
		// that request has been answered.
		App.queue.addRequestFinishedListener(r -> answered[0] += r.getUrl().endsWith("getAboutUs") ? 1 : 0);
		Backend.SERVER.answerNext("getAboutUs", 200, BAD);
		row(rows, 0).findViewById(R.id.btn_person_tixingmaijia).performClick();
		Backend.idleUntil(() -> answered[0] == 1);
		// Once the bad reply is answered, no dial Intent is started.
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	@Test
	public void awaitingReceiptListsSentOrdersAndOpensTheShippingStatus() {
		PerSonalDaiShouHuoActivity screen = open(R.id.btn_personal_daishouhuo, PerSonalDaiShouHuoActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.lv_personal_daishouhuo_show);
		Backend.idleUntil(() -> count(list) > 0);
		// Only the sent orders: p_id 3, 4 and 8.
		assertEquals(titles(3, 4, 8), rows(list, R.id.tv_personal_daifuohuo_context));
		assertEquals("实付:6800.00", text(row(list, 1), R.id.tv_personal_daishouhuo_countprice));

		// 查看物流 of the order o_id 16 (sent, refund under way)
		row(list, 1).findViewById(R.id.btn_personal_daishouhuo_chakanwuliu).performClick();
		PerSonalDaiFaHuoZhuangTaiActivity status = Backend.open(screen, PerSonalDaiFaHuoZhuangTaiActivity.class);
		// Row 1 is o_id 16, passed to the status screen through its Intent.
		assertEquals("16", status.getIntent().getStringExtra("o_id"));
		TextView state = (TextView) status.findViewById(R.id.tv_personal_fahuozhuangtai);
		Backend.idleUntil(() -> state.getText().length() > 0);
		assertEquals("已发货", state.getText().toString());
		ListView timeline = (ListView) status.findViewById(R.id.lv_timeonline);
		// o_id 16 has four shipping timeline entries; the first is read back from the adapter.
		assertEquals(4, timeline.getAdapter().getCount());
		View first = timeline.getAdapter().getView(0, null, timeline);
		assertEquals("2015-07-10", text(first, R.id.show_time));
		assertEquals("货物已经到........", text(first, R.id.title));
	}

	@Test
	public void awaitingReceiptOutlastsAnEmptyResultAndAPaidOrderShowsItsShipping() {
		Backend.SERVER.answerNext("products/getOrdersSend", 200, EMPTY);
		PerSonalDaiShouHuoActivity empty = open(R.id.btn_personal_daishouhuo, PerSonalDaiShouHuoActivity.class);
		// With an empty result the list still shows and the spinner hides.
		Backend.idleUntil(() -> empty.findViewById(R.id.lv_personal_daishouhuo_show).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, empty.findViewById(R.id.layout_loading).getVisibility());

		// 查看物流 of o_id 17 (sent and paid): first as a bad body, then as sent
		PerSonalDaiShouHuoActivity screen = open(R.id.btn_personal_daishouhuo, PerSonalDaiShouHuoActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.lv_personal_daishouhuo_show);
		// Three rows of sent orders; row 0 is o_id 17.
		Backend.idleUntil(() -> count(list) == 3);
		Backend.SERVER.answerNext("products/getDescByOid", 200, BAD);
		row(list, 0).findViewById(R.id.btn_personal_daishouhuo_chakanwuliu).performClick();
		Backend.open(screen, PerSonalDaiFaHuoZhuangTaiActivity.class);
		// The first status screen gets the bad body and only the no-network toast is checked.
		Backend.idleUntil(() -> NO_NET.equals(ShadowToast.getTextOfLatestToast()));
		row(list, 0).findViewById(R.id.btn_personal_daishouhuo_chakanwuliu).performClick();
		TextView state = (TextView) Backend.open(screen, PerSonalDaiFaHuoZhuangTaiActivity.class)
				.findViewById(R.id.tv_personal_fahuozhuangtai);
		Backend.idleUntil(() -> state.getText().length() > 0);
		// A sent and paid order shows both words in its state text.
		assertEquals("已发货 付款", state.getText().toString());
	}

	@Test
	public void evaluationIsSentWithItsRatingsAndKeptByTheBackend() {
		PerSonalDaiPingJiaActivity screen = open(R.id.btn_personal_daipingjia, PerSonalDaiPingJiaActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.lv_personal_daipingjia_show);
		Backend.idleUntil(() -> count(list) == 10);
		// Row 3 is p_id 4, 按摩椅.
		assertEquals("按摩椅", text(row(list, 3), R.id.tv_personal_daipingjia_context));

		row(list, 3).findViewById(R.id.btn_personal_pingjia).performClick();
		PersonalPingJiaActivity pingjia = Backend.open(screen, PersonalPingJiaActivity.class);
		assertEquals("按摩椅", ((TextView) pingjia.findViewById(R.id.tv_pingjia_shopname)).getText().toString());
		assertEquals("￥6800.00", ((TextView) pingjia.findViewById(R.id.tv_pingjia_price)).getText().toString());
		ImageView pic = (ImageView) pingjia.findViewById(R.id.iv_pingjia_shop_pic);
		Backend.idleUntil(() -> pic.getDrawable() != null);

		((RatingBar) pingjia.findViewById(R.id.rb_sitedetail_ratingbar_miaosuxiangfu)).setRating(4);
		((RatingBar) pingjia.findViewById(R.id.rb_sitedetail_ratingbar_speed)).setRating(3);
		((RatingBar) pingjia.findViewById(R.id.rb_sitedetail_ratingbar_fuwutaidu)).setRating(5);
		EditText text = (EditText) pingjia.findViewById(R.id.et_pinglun);
		text.setText("坐着很舒服");
		// The review count is taken first, so exactly one new review is expected.
		int before = Backend.SERVER.list("reviews").size();
		pingjia.findViewById(R.id.btn_sendpingjia).performClick();
		Backend.idleUntil(() -> "评论成功！".equals(ShadowToast.getTextOfLatestToast()));
		// The text box is cleared after a successful send.
		assertEquals("", text.getText().toString());
		assertEquals(before + 1, Backend.SERVER.list("reviews").size());
		// The new review is expected at index 0 of the backend's list.
		JsonObject kept = Backend.SERVER.list("reviews").get(0);
		assertEquals("坐着很舒服", kept.get("p_desc").getAsString());
		// Each rating bar maps to one field: miaosuxiangfu to p_grade_desc, speed to p_grade_dist,
		// fuwutaidu to p_grade_attitude.
		assertEquals("4", kept.get("p_grade_desc").getAsString());
		assertEquals("3", kept.get("p_grade_dist").getAsString());
		assertEquals("5", kept.get("p_grade_attitude").getAsString());
		assertEquals("3", kept.get("p_u_id").getAsString());

		// the review shows under the order's product, 按摩椅 (p_id 4)
		Intent product = new Intent(main, ShopDetailsActivity.class).putExtra("p_id", "4");
		Activity details = Robolectric.buildActivity(ShopDetailsActivity.class, product).setup().get();
		View comments = details.findViewById(R.id.lv_shop_details_pingjia_show);
		// p_id 4 is expected to have only the review just sent.
		Backend.idleUntil(() -> count(comments) == 1);
		View comment = row(comments, 0);
		assertEquals("坐着很舒服", text(comment, R.id.tv_pinglun_desc));
		// The review shows the user name tester3 from the logged-in user.
		assertEquals("tester3", text(comment, R.id.tv_pinglun_username));
	}

	@Test
	public void awaitingEvaluationOutlastsAnEmptyPageAFailedLoadMoreAndABadBody() {
		PerSonalDaiPingJiaActivity screen = open(R.id.btn_personal_daipingjia, PerSonalDaiPingJiaActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.lv_personal_daipingjia_show);
		Backend.idleUntil(() -> count(list) == 10);
		emptyPageThenLoadMore(list, "products/getOrders", 12);
		// Two failures in a row: a 500 with an empty body, then a 200 with a bad body.
		failedLoadMoreThenRetry(screen, list, "products/getOrders", "");
		failedLoadMoreThenRetry(screen, list, "products/getOrders", BAD);
	}

	@Test
	public void refundsShowEachStateAndOnlyAPaidOrderCanAskForARefund() {
		PerSonalTuiKuanActivity screen = open(R.id.btn_personal_tuikuan, PerSonalTuiKuanActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.lv_personal_tuikuan_show);
		Backend.idleUntil(() -> count(list) == 10);
		// Row i is o_id 19 - i, so rows 0, 1, 3 and 4 are o_id 19, 18, 16 and 15.
		assertEquals("已付款", text(row(list, 0), R.id.tv_personal_tuikuan_state));
		assertEquals("未付款", text(row(list, 1), R.id.tv_personal_tuikuan_state));
		assertEquals("退款中", text(row(list, 3), R.id.tv_personal_tuikuan_state));
		assertEquals("退款成功", text(row(list, 4), R.id.tv_personal_tuikuan_state));
		assertEquals("￥158.00", text(row(list, 1), R.id.tv_personal_tuikuan_price));

		// load-more: the second page follows the rows already shown
		loadMore(list);
		Backend.idleUntil(() -> count(list) == 12);
		assertEquals(titles(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12), rows(list, R.id.tv_personal_tuikuan_context));

		// an unpaid order (o_id 18) and one already refunding (o_id 16) are refused
		for (int i : new int[] { 1, 3 }) {
			// Cleared before each click, so the assertion reads only this click's toast; the
			// refusal is shown without a request.
			ShadowToast.reset();
			row(list, i).findViewById(R.id.btn_personal_tuikuan_list).performClick();
			assertEquals("条件不符，申请失败！", ShadowToast.getTextOfLatestToast());
		}
		// The refused order's o_state stays "0".
		assertEquals("0", order("18").get("o_state").getAsString());

		// the paid order o_id 19
		row(list, 0).findViewById(R.id.btn_personal_tuikuan_list).performClick();
		Backend.idleUntil(() -> "申请退款成功！".equals(ShadowToast.getTextOfLatestToast()));
		// The paid order's o_state becomes "2"; the reopened list below shows it as 退款中.
		assertEquals("2", order("19").get("o_state").getAsString());
		screen.findViewById(R.id.btn_personal_tuikuan_back).performClick();
		assertTrue(screen.isFinishing());
		PerSonalTuiKuanActivity again = open(R.id.btn_personal_tuikuan, PerSonalTuiKuanActivity.class);
		ListView list2 = (ListView) again.findViewById(R.id.lv_personal_tuikuan_show);
		Backend.idleUntil(() -> count(list2) == 10);
		// A fresh screen reloads page one, so the changed state shows on row 0.
		assertEquals("退款中", text(row(list2, 0), R.id.tv_personal_tuikuan_state));
	}

	@Test
	public void refundsOutlastAnEmptyPageAndABadBody() {
		PerSonalTuiKuanActivity screen = open(R.id.btn_personal_tuikuan, PerSonalTuiKuanActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.lv_personal_tuikuan_show);
		Backend.idleUntil(() -> count(list) == 10);
		emptyPageThenLoadMore(list, "products/getOrders", 12);
		// A bad body on refresh after both pages were shown still brings up the retry layout.
		badBodyShowsTheRetryLayout(screen, "products/getOrders");
	}

	@Test
	public void favouritesShowEachProductAndPageOn() {
		PerSonalMyCollectionActivity screen = open(R.id.btn_personal_mycollect, PerSonalMyCollectionActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.lv_personal_collection_show);
		Backend.idleUntil(() -> count(list) == 10);
		View first = row(list, 0);
		// Favourites run from p_id 15 down, so the first row is 医用口罩.
		assertEquals("医用口罩", text(first, R.id.tv_mycollection_name));
		assertEquals("25.00", text(first, R.id.tv_mycollection_price));
		assertEquals("编号:15", text(first, R.id.tv_mycollection_number));
		assertEquals("单位:盒", text(first, R.id.tv_mycollection_unit));
		assertEquals("积分:25", text(first, R.id.tv_mycollection_points));
		assertEquals("重量:0.2kg", text(first, R.id.tv_mycollection_weight));
		assertEquals("品牌:稳健", text(first, R.id.tv_mycollection_brand));
		ImageView pic = (ImageView) first.findViewById(R.id.iv_mycollection_img);
		Backend.idleUntil(() -> pic.getDrawable() != null);
		assertNotNull(pic.getDrawable());

		loadMore(list);
		Backend.idleUntil(() -> count(list) == 12);
		// Both pages: p_id 15 down to 4.
		assertEquals(titles(15, 14, 13, 12, 11, 10, 9, 8, 7, 6, 5, 4), rows(list, R.id.tv_mycollection_name));
	}

	@Test
	public void favouritesOutlastAnEmptyPageAndABadBody() {
		PerSonalMyCollectionActivity screen = open(R.id.btn_personal_mycollect, PerSonalMyCollectionActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.lv_personal_collection_show);
		Backend.idleUntil(() -> count(list) == 10);
		emptyPageThenLoadMore(list, "products/getCollectByUid", 12);
		badBodyShowsTheRetryLayout(screen, "products/getCollectByUid");
	}

	/**
	 * The toast text the screens show when a reply is a bad body.
	 */
	private static final String NO_NET = "世界最远的距离就是没有网，请检查你的网络设置！";

	/** An empty page answers a load-more; the next load-more brings that page, so the list has all its rows. */
	private static void emptyPageThenLoadMore(View list, String route, int all) {
		// The queued empty page answers the first load-more; loadMore is called again on every
		// round until the list holds all rows.
		Backend.SERVER.answerNext(route, 200, EMPTY);
		loadMore(list);
		Backend.idleUntil(() -> {
			loadMore(list);
			return count(list) == all;
		});
	}

	/** A load-more that fails (body "": a server error) shows the retry layout; retry shows the first page. */
	private static void failedLoadMoreThenRetry(Activity screen, View list, String route, String body) {
		// An empty body is sent as a 500 failure, any other body as a 200, so one helper covers
		// both faults.
		Backend.SERVER.answerNext(route, body.isEmpty() ? 500 : 200, body);
		loadMore(list);
		Backend.idleUntil(() -> screen.findViewById(R.id.layout_loading_crey).getVisibility() == View.VISIBLE);
		screen.findViewById(R.id.btn_result).performClick();
		Backend.idleUntil(() -> list.getVisibility() == View.VISIBLE);
		// Retry brings only page one, so 10 rows, whatever had been shown before.
		assertEquals(10, count(list));
	}

	/** A refresh answered with a bad body shows the retry layout. */
	private static void badBodyShowsTheRetryLayout(Activity screen, String route) {
		Backend.SERVER.answerNext(route, 200, BAD);
		((XListView.IXListViewListener) screen).onRefresh();
		Backend.idleUntil(() -> screen.findViewById(R.id.layout_loading_crey).getVisibility() == View.VISIBLE);
	}
}

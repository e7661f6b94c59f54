/*
 * Drives the products flow in Robolectric: the products tab of MainActivity, a product's details,
 * favourites, the buy screen's quantity, the order form and online payment, each test starting
 * from Backend.reset. Screens are reached as a user would. Each helper builds the activity whose
 * Intent the previous screen started, so helpers run in order: openProducts sets the main field
 * that openDetails, next(main) and fromPersonalTab rely on. Loss of network is imitated by
 * swapping the JVM-wide default ProxySelector and putting it back in finally. Login state is the
 * static PersonalCenterFragment.isLogin plus the "user" preferences that logIn writes.
 */
package com.ixvivan.ganylqx.productcenter;

import static com.ixvivan.ganylqx.Backend.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.ixvivan.ganylqx.Backend;
import com.ixvivan.ganylqx.fragment.PersonalCenterFragment;
import com.ixvivan.ganylqx.personalcenter.PerSonalLoginActivity;
import com.ixvivan.ganylqx.personalcenter.PerSonalMyCollectionActivity;
import com.ixvivan.ganylqx.personalcenter.PerSonalMyListActivity;
import com.ixvivan.ganylqx.xListview.XListView;
import com.pingplusplus.android.PaymentActivity;
import com.zalrorix.portals_package2925.App;
import com.zalrorix.portals_package2925.MainActivity;
import com.zalrorix.portals_package2925.R;

/** The products tab, a product's details, favourites, quantity, the order form and paying. */
@RunWith(RobolectricTestRunner.class)
public class ProductsTest {
	/**
	 * The toast the app shows when a request fails, awaited both for no network and for an answer
	 * the app cannot use.
	 */
	private static final String NO_NET = "世界最远的距离就是没有网,请检查你的网络设置";
	/** No network: every connection goes to a port where nothing listens. */
	private static final ProxySelector DOWN = new ProxySelector() {
		@Override
		public List<Proxy> select(URI uri) {
			// Every connection is sent to port 1 on loopback, where it is expected to be refused.
			return Arrays.asList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)));
		}

		@Override
		public void connectFailed(URI uri, SocketAddress sa, IOException e) {
		}
	};
	/**
	 * Replaced by openProducts and by tests that build MainActivity themselves; next(main),
	 * fromPersonalTab and the looper idling read whichever was built last.
	 */
	private MainActivity main;

	@Test
	public void productTabRetriesOfflineThenShowsPagesLoadsMoreAndRefreshes() {
		Backend.reset();
		// The default selector is kept so finally can restore it; left swapped, it would cut the
		// network for later tests too.
		ProxySelector net = ProxySelector.getDefault();
		View tab;
		ProxySelector.setDefault(DOWN);
		try {
			main = Robolectric.buildActivity(MainActivity.class).setup().get();
			// The home tab loads at start and fails too, so its toast is awaited and cleared
			// before the products tab's own failure is checked.
			Backend.idleUntil(() -> ShadowToast.showedToast(NO_NET)); // the home tab's ads
			ShadowToast.reset();
			main.findViewById(R.id.btn_main_product).performClick();
			shadowOf(main.getMainLooper()).idle();
			// Tab fragments are tagged tab1 to tab3 in button order; tab2 is the products tab.
			tab = main.getSupportFragmentManager().findFragmentByTag("tab2").getView();
			Backend.idleUntil(() -> tab.findViewById(R.id.layout_loading_crey).getVisibility() == View.VISIBLE);
			assertTrue(ShadowToast.showedToast(NO_NET));
		} finally {
			ProxySelector.setDefault(net);
		}
		// With the proxy restored, the retry button loads page 1 again, this time successfully.
		tab.findViewById(R.id.btn_result).performClick();
		XListView list = (XListView) tab.findViewById(R.id.lv_productcenter_show);
		Backend.idleUntil(() -> list.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, tab.findViewById(R.id.layout_loading_crey).getVisibility());
		// Page 1 holds ten rows; the first is checked field by field, with the prefixes the row
		// adds.
		assertEquals(10, count(list));
		View row = row(list, 0);
		int[] ids = { R.id.tv_productcenter_name, R.id.tv_productcenter_price, R.id.tv_productcenter_number,
				R.id.tv_productcenter_brand, R.id.tv_productcenter_unit, R.id.tv_productcenter_points,
				R.id.tv_productcenter_weight };
		// Prices show two decimals here, so 299 reads ￥299.00.
		String[] shown = { "电子血压计", "￥299.00", "编号:1", "品牌:欧姆龙", "单位:台", "积分:299", "重量:0.5kg" };
		for (int i = 0; i < ids.length; i++) {
			assertEquals(shown[i], text(row, ids[i]));
		}
		ImageView pic = (ImageView) row.findViewById(R.id.iv_productcenter);
		// The picture arrives after the text, so it is waited for rather than asserted at once.
		Backend.idleUntil(() -> pic.getDrawable() != null);

		// 查看更多 (the footer) adds page 2 after page 1
		HeaderViewListAdapter all = (HeaderViewListAdapter) list.getAdapter();
		// The footer is the wrapping adapter's last item, reached at getCount() - 1; clicking its
		// content view is how the test asks for more.
		all.getView(all.getCount() - 1, null, list).findViewById(R.id.xlistview_footer_content).performClick();
		// Page 2 brings five more, and numbers 1 to 15 in order show it was appended after page 1.
		Backend.idleUntil(() -> count(list) == 15);
		List<String> numbers = new ArrayList<String>();
		for (int i = 1; i <= 15; i++) {
			numbers.add("编号:" + i);
		}
		assertEquals(numbers, rows(list, R.id.tv_productcenter_number));

		// pulling the list down at its top reloads page 1; a finger puts the window in touch mode, where
		// the list's top is its (empty) header row
		list.getViewRootImpl().touchModeChanged(true);
		list.setSelection(0);
		Backend.idleUntil(() -> list.getFirstVisiblePosition() == 0);
		// Down, move and up share one timestamp; dragging from y 0 to 600 and releasing there is
		// the pull the test expects to refresh.
		long t = SystemClock.uptimeMillis();
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 0 }, { MotionEvent.ACTION_MOVE, 600 },
				{ MotionEvent.ACTION_UP, 600 } }) {
			list.onTouchEvent(MotionEvent.obtain(t, t, e[0], 0, e[1], 0));
		}
		// A refresh replaces rather than appends, so the list drops back from 15 to the ten rows
		// of page 1.
		Backend.idleUntil(() -> count(list) == 10);
		assertEquals(numbers.subList(0, 10), rows(list, R.id.tv_productcenter_number));
	}

	@Test
	public void productTabBadEmptyAndFailedAnswersEndTheLoadAndTheNextLoadWorks() {
		Backend.reset();
		String route = "products/getallpros";
		// Only the first products request gets a BAD 200 answer, so the first load fails and the
		// retry layout shows.
		Backend.SERVER.answerNext(route, 200, BAD);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_main_product).performClick();
		shadowOf(main.getMainLooper()).idle();
		View tab = main.getSupportFragmentManager().findFragmentByTag("tab2").getView();
		View retry = tab.findViewById(R.id.layout_loading_crey);
		XListView list = (XListView) tab.findViewById(R.id.lv_productcenter_show);
		Backend.idleUntil(() -> retry.getVisibility() == View.VISIBLE);
		tab.findViewById(R.id.btn_result).performClick();
		Backend.idleUntil(() -> count(list) == 10);

		// an empty page ends the load-more; the next one asks for page 2 again
		int[] answered = { 0 };
		// Counts finished requests for the products route, because an empty page changes no row
		// and leaves nothing visible to wait for.
		App.queue.addRequestFinishedListener(r -> answered[0] += r.getUrl().endsWith(route) ? 1 : 0);
		Backend.SERVER.answerNext(route, 200, EMPTY);
		loadMore(list);
		Backend.idleUntil(() -> answered[0] == 1);
		loadMore(list);
		// Reaching 15 shows that the empty answer left the rows and the page to ask for unchanged.
		Backend.idleUntil(() -> count(list) == 15);

		// a failed load-more shows the retry button, which shows the list from page 1
		Backend.SERVER.answerNext(route, 500, "");
		loadMore(list);
		Backend.idleUntil(() -> retry.getVisibility() == View.VISIBLE);
		tab.findViewById(R.id.btn_result).performClick();
		Backend.idleUntil(() -> list.getVisibility() == View.VISIBLE);
		// Retrying starts over at page 1, so only the first ten rows remain.
		assertEquals(Arrays.asList("编号:1", "编号:2", "编号:3", "编号:4", "编号:5", "编号:6", "编号:7", "编号:8", "编号:9",
				"编号:10"), rows(list, R.id.tv_productcenter_number));
	}

	@Test
	public void rowOpensDetailsWithFieldsTwicePicturesDescriptionAndComments() throws IOException {
		Backend.reset();
		// A comment is posted before the screen opens; the list is expected to show it first,
		// under the anonymous name, ahead of the two already in the data.
		post("app/products/addPingLunPro", "p_pro_id=1&p_u_id=99&p_desc=%E4%B8%8D%E9%94%99"); // no such user
		ShopDetailsActivity details = openDetails(0);
		// Row 0 is product 1, passed to the details screen as the p_id extra.
		assertEquals("1", details.getIntent().getStringExtra("p_id"));
		Backend.idleUntil(() -> count(details.findViewById(R.id.lv_shop_details_pingjia_show)) == 3);
		assertEquals("电子血压计", text(details, R.id.tv_productcenter_details_title));
		int[][] fields = { { R.id.tv_productcenter_details_price, R.id.tv_productcenter_details_price1 },
				{ R.id.tv_productcenter_details_number, R.id.tv_productcenter_details_number1 },
				{ R.id.tv_productcenter_details_brand, R.id.tv_productcenter_details_brand1 },
				{ R.id.tv_productcenter_details_unit, R.id.tv_productcenter_details_unit1 },
				{ R.id.tv_productcenter_details_points, R.id.tv_productcenter_details_points1 },
				{ R.id.tv_productcenter_details_weight, R.id.tv_productcenter_details_weight1 } };
		// Details use full-width colons, unlike the list rows. Each field appears in two views,
		// and both are checked.
		String[] shown = { "￥299.00", "编号：1", "品牌：欧姆龙", "单位：台", "积分：299", "重量：0.5kg" };
		for (int i = 0; i < fields.length; i++) {
			assertEquals(shown[i], text(details, fields[i][0]));
			assertEquals(shown[i], text(details, fields[i][1]));
		}
		ViewPager pages = (ViewPager) details.findViewById(R.id.index_ViewPager).findViewById(R.id.adv_pager);
		assertEquals(2, pages.getAdapter().getCount());
		ImageView pic = (ImageView) details.findViewById(R.id.iv_shop_pic1);
		Backend.idleUntil(() -> pic.getDrawable() != null);
		// The description is HTML loaded into a WebView, read back through its shadow.
		assertEquals("<p>电子血压计，品牌欧姆龙，单位台。</p>",
				shadowOf((WebView) details.findViewById(R.id.web_shop_details_desc)).getLastLoadDataWithBaseURL().data);
		ListView comments = (ListView) details.findViewById(R.id.lv_shop_details_pingjia_show);
		assertEquals(Arrays.asList("匿名", "tester2", "tester1"), rows(comments, R.id.tv_pinglun_username));
		assertEquals(Arrays.asList("不错", "物流很快", "质量不错"), rows(comments, R.id.tv_pinglun_desc));

		// a bad answer to the comments: the screen says so and stays
		Backend.SERVER.answerNext("products/getPingLunByPid", 200, BAD);
		ShadowToast.reset();
		openDetails(0);
		Backend.idleUntil(() -> ShadowToast.showedToast(NO_NET));
	}

	@Test
	public void favouriteAsksToLogInThenAddsTheProductWhichMyFavouritesLists() {
		Backend.reset();
		// Logged out, the favourite button only toasts and starts the login screen, adding
		// nothing.
		logIn(false);
		ShopDetailsActivity details = openDetails(1);
		details.findViewById(R.id.btn_shop_details_addcollection).performClick();
		assertEquals("亲！你还没有登录，请先登录", ShadowToast.getTextOfLatestToast());
		assertEquals(PerSonalLoginActivity.class.getName(), next(details).getComponent().getClassName());

		// Logged in as user 2, row 1 (product 2) is added; the favourites on the server are then
		// searched for that pair.
		logIn(true);
		ShopDetailsActivity again = openDetails(1);
		again.findViewById(R.id.btn_shop_details_addcollection).performClick();
		Backend.idleUntil(() -> ShadowToast.showedToast("添加收藏成功！"));
		boolean kept = false;
		for (JsonObject f : Backend.SERVER.list("favourites")) {
			// |= keeps kept true once any row matches, so other favourites in the data do not
			// matter.
			kept |= f.get("u_id").getAsString().equals("2") && f.get("p_id").getAsString().equals("2");
		}
		assertTrue(kept);
		// The collection screen is built from the main activity that openDetails just made.
		ListView mine = (ListView) fromPersonalTab(R.id.btn_personal_mycollect, PerSonalMyCollectionActivity.class)
				.findViewById(R.id.lv_personal_collection_show);
		Backend.idleUntil(() -> mine.getVisibility() == View.VISIBLE);
		assertTrue(rows(mine, R.id.tv_mycollection_name).contains("血糖仪"));
	}

	@Test
	public void buyCountsUpAndDownNotBelowZeroAndSendsTheTotalToTheOrderForm() {
		Backend.reset();
		logIn(true);
		ShopDetailsActivity details = openDetails(1);
		details.findViewById(R.id.btn_shop_buy).performClick();
		Activity buy = Robolectric.buildActivity(ShopBuyActvity.class, next(details)).setup().get();
		assertEquals("血糖仪", text(buy, R.id.tv_buy_shop_context));
		assertEquals("￥158.0", text(buy, R.id.tv_buy_shop_price));
		// Starting from one, plus and minus step the count and minus stops at zero: 1, 2, 1, 0, 0,
		// 1, 2, 3.
		int[] clicks = { R.id.btn_lijibuy_aplus, R.id.btn_lijibuy_reduction, R.id.btn_lijibuy_reduction,
				R.id.btn_lijibuy_reduction, R.id.btn_lijibuy_aplus, R.id.btn_lijibuy_aplus, R.id.btn_lijibuy_aplus };
		int[] counts = { 2, 1, 0, 0, 1, 2, 3 };
		for (int i = 0; i < clicks.length; i++) {
			buy.findViewById(clicks[i]).performClick();
			assertEquals(counts[i] + "", text(buy, R.id.tv_lijibuy_number));
			assertEquals("共计" + counts[i] + "件商品:", text(buy, R.id.tv_count_shop));
			// The total is the count times 158.0 joined as a double, so three items read ￥474.0.
			assertEquals("￥" + counts[i] * 158.0, text(buy, R.id.tv_count_price));
		}
		((EditText) buy.findViewById(R.id.et_liuyan)).setText("请尽快发货");
		buy.findViewById(R.id.btn_buy_shop_commitlist).performClick();
		Intent form = next(buy);
		assertEquals(ShopListInfoActivity.class.getName(), form.getComponent().getClassName());
		// The form gets the last total as text, 3 × 158.0 = 474.0, along with product 2, user 2
		// and the message.
		assertEquals("474.0", form.getStringExtra("p_price"));
		assertEquals("2", form.getStringExtra("p_id"));
		assertEquals("2", form.getStringExtra("u_id"));
		assertEquals("请尽快发货", form.getStringExtra("msg"));
	}

	@Test
	public void orderFormNeedsLoginAndEveryFieldThenOrdersCashOnDelivery() {
		Backend.reset();
		logIn(true);
		ShopListInfoActivity form = orderForm();
		// isLogin is cleared after the form is built, so the login check is made on the click
		// itself.
		PersonalCenterFragment.isLogin = false;
		form.findViewById(R.id.btn_shop_list_info_ok).performClick();
		assertEquals("抱歉!您还没有登录不能提交订单！", ShadowToast.getTextOfLatestToast());
		PersonalCenterFragment.isLogin = true;
		form.findViewById(R.id.btn_shop_list_info_ok).performClick();
		// Logged in but with empty fields, the form refuses before sending anything.
		assertEquals("亲！信息还没有填完哦！", ShadowToast.getTextOfLatestToast());

		// Delivery item 0 and payment item 1 are stored as o_dist_type 0 and o_pay_type 1.
		fill(form, 0, 1);
		assertEquals("邮寄", text(form, R.id.tv_shouhuo_peisongfangshi));
		assertEquals("货到付款", text(form, R.id.tv_shouhuo_payfangshi));
		form.findViewById(R.id.btn_shop_list_info_ok).performClick();
		Backend.idleUntil(() -> ShadowToast.showedToast("提交订单成功！"));
		JsonObject order = Backend.SERVER.list("orders").get(0);
		// orderForm bought two, so the price is 2 × 158.0 = 316.0, and cash on delivery leaves
		// o_state at 0.
		assertEquals(Arrays.asList("2", "2", "316.0", "1", "0", "湖北省", "武汉市洪山区1号", "430070", "收货人", "0",
				"请尽快发货"), values(order, "o_u_id", "o_p_id", "o_price", "o_pay_type", "o_dist_type",
						"o_province_get", "o_city_get", "o_code_get", "o_name_get", "o_state", "o_message_get"));
		shadowOf(main.getMainLooper()).idle();
		// With cash on delivery, nothing further is started once the main looper is idle.
		assertNull(shadowOf(form).getNextStartedActivity());
		ListView mine = (ListView) fromPersonalTab(R.id.btn_personal_mylist, PerSonalMyListActivity.class)
				.findViewById(R.id.lv_personal_mylist_show);
		Backend.idleUntil(() -> mine.getVisibility() == View.VISIBLE);
		assertEquals("血糖仪", rows(mine, R.id.tv_personal_mylist_context).get(0));
		assertEquals("￥316.0", rows(mine, R.id.tv_personal_mylist_price).get(0));
	}

	@Test
	public void onlinePaymentLeavesTheOrderUnpaidUntilThePaymentSucceeds() {
		Backend.reset();
		logIn(true);
		ShopListInfoActivity form = orderForm();
		// Delivery item 1 and payment item 0 give pickup and online payment.
		fill(form, 1, 0);
		assertEquals("自取", text(form, R.id.tv_shouhuo_peisongfangshi));
		assertEquals("在线支付", text(form, R.id.tv_shouhuo_payfangshi));
		// Each round submits a new order; the first leaves the payment unapproved, the second
		// approves it.
		for (boolean paid : new boolean[] { false, true }) {
			ShadowToast.reset();
			form.findViewById(R.id.btn_shop_list_info_ok).performClick();
			Backend.idleUntil(() -> shadowOf(form).peekNextStartedActivity() != null);
			assertTrue(ShadowToast.showedToast("提交订单成功！"));
			Intent pay = next(form);
			assertEquals(main.getPackageName() + ".wxapi.WXPayEntryActivity", pay.getComponent().getClassName());
			String charge = pay.getStringExtra(PaymentActivity.EXTRA_CHARGE);
			// The charge amount is in hundredths, so 316.0 becomes 31600.
			assertTrue(charge, charge.contains("\"amount\":31600") && charge.contains("\"channel\":\"alipay\""));
			if (paid) {
				// Only in the second round is the next payment approved, so the result handed back
				// differs.
				PaymentActivity.approveNext();
			}
			Activity payment = Robolectric.buildActivity(PaymentActivity.class, pay).setup().get();
			// The payment's result is handed to the form by hand, because the form and the payment
			// activity were built separately.
			shadowOf(form).receiveResult(pay, shadowOf(payment).getResultCode(),
					shadowOf(payment).getResultIntent());
			if (paid) {
				Backend.idleUntil(() -> ShadowToast.showedToast("支付成功！支付金额：316.0"));
				assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
			} else {
				shadowOf(main.getMainLooper()).idle();
				assertNull(ShadowAlertDialog.getLatestAlertDialog());
			}
			List<String> states = new ArrayList<String>();
			for (JsonObject o : Backend.SERVER.list("orders")) {
				if (values(o, "o_u_id", "o_p_id").equals(Arrays.asList("2", "2"))) {
					states.add(o.get("o_state").getAsString());
				}
			}
			// Orders are expected newest first. After round one there is only the unpaid order
			// (0); after round two the new one is paid (1) and the first stays 0.
			assertEquals(paid ? Arrays.asList("1", "0") : Arrays.asList("0"), states);
		}
	}

	@Test
	public void aFailedChargeRequestLeavesTheOrderButtonWorking() {
		Backend.reset();
		logIn(true);
		ShopListInfoActivity form = orderForm();
		fill(form, 1, 0);
		ProxySelector net = ProxySelector.getDefault();
		int before = Backend.SERVER.list("orders").size();
		ProxySelector.setDefault(new ProxySelector() { // no network for the charge request (OkHttp asks for "/")
			@Override
			public List<Proxy> select(URI uri) {
				// Only the charge request, whose path is "/", fails; every other request goes
				// through the saved selector.
				if ("/".equals(uri.getPath())) {
					throw new IllegalStateException("no network");
				}
				return net.select(uri);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress sa, IOException e) {
			}
		});
		try {
			form.findViewById(R.id.btn_shop_list_info_ok).performClick();
			// The failed charge shows a dialog, while its order is already stored.
			Backend.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		} finally {
			ProxySelector.setDefault(net);
		}
		// With the network back, the same button works again and starts the payment, so two orders
		// were added in all.
		form.findViewById(R.id.btn_shop_list_info_ok).performClick();
		Backend.idleUntil(() -> shadowOf(form).peekNextStartedActivity() != null);
		assertEquals(before + 2, Backend.SERVER.list("orders").size());
	}

	// ---- the way there ----

	/** The products tab of a new MainActivity, once its list shows. */
	private XListView openProducts() {
		// main is replaced on every call, so next(main) afterwards reads this activity.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_main_product).performClick();
		shadowOf(main.getMainLooper()).idle();
		XListView list = (XListView) main.getSupportFragmentManager().findFragmentByTag("tab2").getView()
				.findViewById(R.id.lv_productcenter_show);
		Backend.idleUntil(() -> list.getVisibility() == View.VISIBLE);
		return list;
	}

	private ShopDetailsActivity openDetails(int row) {
		XListView list = openProducts();
		// Position row + 1 skips the list's header row at position 0.
		list.performItemClick(null, row + 1, 0);
		// The started Intent is only recorded, so the test builds the details activity from it
		// itself.
		ShopDetailsActivity details = Robolectric.buildActivity(ShopDetailsActivity.class, next(main)).setup().get();
		Backend.idleUntil(() -> details.findViewById(R.id.myscrollView).getVisibility() == View.VISIBLE);
		return details;
	}

	/** The second product, bought twice, on to the order form. */
	private ShopListInfoActivity orderForm() {
		ShopDetailsActivity details = openDetails(1);
		details.findViewById(R.id.btn_shop_buy).performClick();
		Activity buy = Robolectric.buildActivity(ShopBuyActvity.class, next(details)).setup().get();
		// One plus click from one makes two items, so the form's total is 316.0.
		buy.findViewById(R.id.btn_lijibuy_aplus).performClick();
		((EditText) buy.findViewById(R.id.et_liuyan)).setText("请尽快发货");
		buy.findViewById(R.id.btn_buy_shop_commitlist).performClick();
		return Robolectric.buildActivity(ShopListInfoActivity.class, next(buy)).setup().get();
	}

	/** Fills the form's fields and picks the delivery and payment items. */
	private static void fill(Activity form, int delivery, int payment) {
		int[] ids = { R.id.et_shouhuo_area, R.id.et_shouhuo_address, R.id.et_shouhuo_youbian, R.id.et_shouhuo_name,
				R.id.et_shouhuo_tel, R.id.et_shouhuo_phone, R.id.et_shouhuo_qq };
		String[] values = { "湖北省", "武汉市洪山区1号", "430070", "收货人", "027-87654321", "13900000000", "123456" };
		for (int i = 0; i < ids.length; i++) {
			((EditText) form.findViewById(ids[i])).setText(values[i]);
		}
		int[][] pickers = { { R.id.tv_shouhuo_peisongfangshi, delivery }, { R.id.tv_shouhuo_payfangshi, payment } };
		for (int[] p : pickers) {
			form.findViewById(p[0]).performClick();
			// Each picker opens a popup; its list is found through the latest popup window the
			// application shadow recorded.
			ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
					.getContentView().findViewById(R.id.lv_popuwindow_yuyue);
			// Both position and id are the item index.
			items.performItemClick(null, p[1], p[1]);
		}
	}

	/** The screen that an entry of MainActivity's personal tab starts, built. */
	private <T extends Activity> T fromPersonalTab(int id, Class<T> screen) {
		main.findViewById(R.id.btn_main_personal).performClick();
		shadowOf(main.getMainLooper()).idle();
		main.findViewById(id).performClick();
		Intent intent = next(main);
		// Checks which screen the entry started before building it, so a wrong target fails here.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Logged in as tester2 (what the login screen keeps), or logged out. */
	private static void logIn(boolean in) {
		// Sets both the static flag and the preferences, since the screens read both; u_id 2 is
		// the user the later assertions expect.
		PersonalCenterFragment.isLogin = in;
		RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit()
				.putString("username", "tester2").putString("psw", "abc456").putString("pic", "")
				.putBoolean("auto_login", false).putBoolean("rem_psw", true).putBoolean("is_success", true)
				.putString("u_id", "2").commit();
	}

	private static Intent next(Activity a) {
		// getNextStartedActivity also takes the Intent off the queue, so each started screen is
		// read once; peekNextStartedActivity leaves it there.
		return shadowOf(a).getNextStartedActivity();
	}

	private static List<String> values(JsonObject row, String... keys) {
		List<String> out = new ArrayList<String>();
		for (String k : keys) {
			// A missing key gives null from get, so the call fails with a NullPointerException
			// instead of adding anything.
			out.add(row.get(k).getAsString());
		}
		return out;
	}

	/** A form POST straight to the backend stand-in, to put a row in its data. */
	private static void post(String route, String form) throws IOException {
		// Goes around the app, so the row exists before any screen loads.
		HttpURLConnection c = (HttpURLConnection) new URL(Backend.SERVER.url() + route).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		// Reading the response code sends the request and waits for the answer; anything but 200
		// fails the test here.
		assertEquals(200, c.getResponseCode());
	}
}

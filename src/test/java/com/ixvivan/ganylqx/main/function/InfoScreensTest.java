/*
 * Drives the 资讯, 供求, 展会 and 加盟 screens under Robolectric. Each test clicks a home-tab button on a
 * fresh MainActivity and builds the Activity named by the recorded Intent; tab hosts go one step
 * further, building each tab's Activity from the Intent held in its TabHost spec. Lists are
 * checked by row text against names made by titles() or read back from Backend.SERVER records,
 * then paged with loadMore and clicked through to a details screen. The fault tests call
 * Backend.SERVER.answerNext before building the screen that makes the request, so that order must
 * hold. pagesGoOnAfterFaults runs one shared empty/bad/failed reply sequence against any paged
 * list screen.
 */
package com.ixvivan.ganylqx.main.function;

import static com.ixvivan.ganylqx.Backend.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixvivan.ganylqx.Backend;
import com.ixvivan.ganylqx.main.function.gongqiu.GFenLeiSecondActivity;
import com.ixvivan.ganylqx.main.function.gongqiu.GongQiuActivity;
import com.ixvivan.ganylqx.main.function.gongqiu.QFenLeiFirstActivity;
import com.ixvivan.ganylqx.main.function.gongqiu.QuanBuProductsAcvivity;
import com.ixvivan.ganylqx.main.function.jiameng.JiaMengDetailsActivity;
import com.ixvivan.ganylqx.main.function.jiameng.JiaMnengActivity;
import com.ixvivan.ganylqx.main.function.zhanhui.ZhanHuiActivity;
import com.ixvivan.ganylqx.main.function.zhanhui.ZhanHuiDetailsActivity;
import com.ixvivan.ganylqx.main.function.zixun.FenLeiFirstActivity;
import com.ixvivan.ganylqx.main.function.zixun.FenLeiSecondActivity;
import com.ixvivan.ganylqx.main.function.zixun.FenLeiThreeActivity;
import com.ixvivan.ganylqx.main.function.zixun.ZiXunActivity;
import com.ixvivan.ganylqx.main.function.zixun.ZiXunDetailsActivity;
import com.ixvivan.ganylqx.productcenter.ShopDetailsActivity;
import com.ixvivan.ganylqx.xListview.XListView;
import com.zalrorix.portals_package2925.MainActivity;
import com.zalrorix.portals_package2925.R;

/** 资讯, 供求, 展会 and 加盟, each opened from its home-tab button, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {
	/**
	 * Built again for every test in openHome; open() clicks its buttons and reads the Intents it
	 * started from its shadow.
	 */
	private MainActivity main;

	@Before
	public void openHome() {
		// Reset runs before MainActivity is built, so whatever MainActivity requests during setup
		// meets the backend's reset state.
		Backend.reset();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Runs work that setup posted to the main looper, so no test clicks a button before the
		// home screen has finished starting.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void ziXunTabsShowTheirTypesPageOnInOrderAndOpenDetails() {
		// open casts to the class given, so a button that starts some other screen fails here with
		// a ClassCastException.
		ZiXunActivity zixun = open(R.id.btn_main_jianceyuyue, ZiXunActivity.class);
		// Tags and classes are paired by index; tabs() asserts that each spec's Intent names the
		// class at the same index.
		Activity[] tabs = tabs(zixun, R.id.tabhost, new String[] { "zixun_one", "zixun_two", "zixun_three" },
				FenLeiFirstActivity.class, FenLeiSecondActivity.class, FenLeiThreeActivity.class);
		XListView one = list(tabs[0], R.id.lv_main_zixunones);
		XListView two = list(tabs[1], R.id.lv_main_zixuntwos);
		XListView three = list(tabs[2], R.id.lv_main_zixunthrees);
		// The three tabs load independently, so the test waits for all three before asserting any
		// rows.
		Backend.idleUntil(() -> shown(one) && shown(two) && shown(three));
		// The expected lists show that page one holds at most 10 rows: the first category fills
		// it, while the other two have only two entries each.
		assertEquals(titles("健康资讯", 10), rows(one, R.id.zixun_theme));
		assertEquals(titles("行业动态", 2), rows(two, R.id.zixun_theme));
		assertEquals(titles("政策法规", 2), rows(three, R.id.zixun_theme));

		// the second page goes after the first: row 10 stays before row 11
		loadMore(one);
		// The second page adds one row, so 11 rows means it has arrived; the assertion then checks
		// that it was appended after row 10 rather than before it.
		Backend.idleUntil(() -> rows(one, R.id.zixun_theme).size() == 11);
		assertEquals(titles("健康资讯", 11), rows(one, R.id.zixun_theme));

		// Position 11 selects the row titled 健康资讯11, as the i_id and title checks below confirm,
		// so click positions here run one ahead of row indices.
		one.performItemClick(null, 11, 0);
		// The click was handled by the tab Activity, so the started Intent is read from tabs[0]'s
		// shadow; getNextStartedActivity also removes it from that queue.
		Intent intent = shadowOf(tabs[0]).getNextStartedActivity();
		assertEquals("11", intent.getStringExtra("i_id"));
		// details takes the scroll, title, date and web view ids in that order, then the expected
		// title, date and HTML in the same order.
		Activity details = details(ZiXunDetailsActivity.class, intent, R.id.zxdescsrc, R.id.zxdescth,
				R.id.zxdesctime, R.id.zxdescwebView, "健康资讯11", "2015-07-10", "<p>健康资讯11的正文。</p>");
		backAndHome(details, R.id.zxdesc_back, R.id.zxdesc_home);
		backAndHome(zixun, R.id.zixun_back, R.id.zixun_home);
	}

	@Test
	public void ziXunListAndDetailsGetOverBadEmptyAndFailedAnswers() {
		// FenLeiFirstActivity is built on its own here, without its tab host; twoPages is the
		// first 11 names because that category has 11 entries.
		pagesGoOnAfterFaults(FenLeiFirstActivity.class, R.id.lv_main_zixunones, "infos/getInfomationsByPage",
				R.id.zixun_theme, titles("健康资讯", 11));

		// a bad body on the details shows the retry button, and retry shows the details
		Backend.SERVER.answerNext("infos/getInfomationsByDesc", 200, BAD);
		// i_id 11 is the same entry the tab test opens, so after the retry its title is known.
		Activity details = Robolectric.buildActivity(ZiXunDetailsActivity.class,
				new Intent().putExtra("i_id", "11")).setup().get();
		// layout_loading_crey is the layout that holds btn_result, the retry button clicked next.
		Backend.idleUntil(() -> visible(details, R.id.layout_loading_crey));
		details.findViewById(R.id.btn_result).performClick();
		// No fault is queued for the retried request, so the normal reply arrives and the
		// zxdescsrc scroll view is shown.
		Backend.idleUntil(() -> visible(details, R.id.zxdescsrc));
		assertEquals("健康资讯11", text(details, R.id.zxdescth));
	}

	@Test
	public void gongQiuTabsListDemandSupplyAndAllProductsPagedAndOpenAProduct() {
		GongQiuActivity gongqiu = open(R.id.btn_main_gerenqinzijianding, GongQiuActivity.class);
		Activity[] tabs = tabs(gongqiu, R.id.gqtabhost, new String[] { "qiugou", "gongying", "allproducts" },
				QFenLeiFirstActivity.class, GFenLeiSecondActivity.class, QuanBuProductsAcvivity.class);
		XListView demand = list(tabs[0], R.id.lv_main_qiugousons);
		XListView supply = list(tabs[1], R.id.lv_main_gongyinsons);
		XListView all = list(tabs[2], R.id.lv_main_allproducts);
		Backend.idleUntil(() -> shown(demand) && shown(supply) && shown(all));
		// products("2") keeps the titles whose p_demand is "2", in record order; the supply tab is
		// expected to hold the "1" records.
		assertEquals(products("2"), rows(demand, R.id.tv_productcenter_name));
		assertEquals(products("1"), rows(supply, R.id.tv_productcenter_name));
		List<String> every = products(null);
		// More than 10 products are needed, or the all-products tab would have no second page to
		// load.
		assertTrue(every.size() > 10);
		assertEquals(every.subList(0, 10), rows(all, R.id.tv_productcenter_name));

		// Two pages of 10 rows are expected, capped at the product count; with 14 products, for
		// example, twoPages holds 14 titles and the second page holds 4.
		List<String> twoPages = every.subList(0, Math.min(20, every.size()));
		loadMore(all);
		Backend.idleUntil(() -> rows(all, R.id.tv_productcenter_name).size() == twoPages.size());
		assertEquals(twoPages, rows(all, R.id.tv_productcenter_name));

		// the last row of the second page
		all.performItemClick(null, twoPages.size(), 0);
		Intent intent = shadowOf(tabs[2]).getNextStartedActivity();
		assertEquals(ShopDetailsActivity.class.getName(), intent.getComponent().getClassName());
		// The p_id is taken from the unfiltered products list at index twoPages.size() - 1, which
		// matches only because the all-products tab shows the records in that same order.
		assertEquals(Backend.SERVER.list("products").get(twoPages.size() - 1).get("p_id").getAsString(),
				intent.getStringExtra("p_id"));
		backAndHome(gongqiu, R.id.gongqiu_back, R.id.gongqiu_home);
	}

	@Test
	public void gongQiuListGetsOverBadEmptyAndFailedPages() {
		List<String> every = products(null);
		// The first 20 titles at most, the same two pages the tab test expects.
		pagesGoOnAfterFaults(QuanBuProductsAcvivity.class, R.id.lv_main_allproducts, "products/getallpros",
				R.id.tv_productcenter_name, every.subList(0, Math.min(20, every.size())));
	}

	@Test
	public void zhanHuiAndJiaMengListTheirTypesPagedAndOpenDetails() {
		// Each row holds the home button, list id, category name, details class and the four view
		// ids in the order details() takes them.
		Object[][] screens = {
				{ R.id.btn_main_sifaqinzijianding, R.id.lv_main_zhanhuis, "展会", ZhanHuiDetailsActivity.class,
						new int[] { R.id.zhanhuisrc, R.id.zhanhuith, R.id.zhanhuitime, R.id.zhanhuiwebView } },
				{ R.id.btn_main_taierqinzijianding, R.id.lv_main_jiamengs, "加盟", JiaMengDetailsActivity.class,
						new int[] { R.id.zsjmsrc, R.id.zsdexcth, R.id.zsdexctime, R.id.zhaowebView } } };
		for (Object[] s : screens) {
			String name = (String) s[2];
			// Activity.class makes the cast always succeed; the class actually built comes from
			// the started Intent.
			Activity screen = open((Integer) s[0], Activity.class);
			XListView list = list(screen, (Integer) s[1]);
			// list is a new local on each pass, so each lambda captures the current screen's list.
			Backend.idleUntil(() -> shown(list));
			assertEquals(titles(name, 10), rows(list, R.id.zixun_theme));
			loadMore(list);
			Backend.idleUntil(() -> rows(list, R.id.zixun_theme).size() == 11);
			assertEquals(titles(name, 11), rows(list, R.id.zixun_theme));

			list.performItemClick(null, 11, 0);
			// info() finds the record by its title and throws AssertionError if none has that
			// title; its i_id, i_date and i_desc supply the expected values.
			JsonObject row = info(name + "11");
			Intent intent = shadowOf(screen).getNextStartedActivity();
			assertEquals(row.get("i_id").getAsString(), intent.getStringExtra("i_id"));
			int[] ids = (int[]) s[4];
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) s[3];
			// Unlike the 资讯 test, the date and HTML expected here are read from the record, not
			// written out.
			details(cls, intent, ids[0], ids[1], ids[2], ids[3], name + "11", row.get("i_date").getAsString(),
					row.get("i_desc").getAsString());
		}
	}

	@Test
	public void zhanHuiAndJiaMengRecoverFromBadEmptyAndFailedReplies() {
		pagesGoOnAfterFaults(ZhanHuiActivity.class, R.id.lv_main_zhanhuis, "infos/getInfomationsByPage",
				R.id.zixun_theme, titles("展会", 11));
		pagesGoOnAfterFaults(JiaMnengActivity.class, R.id.lv_main_jiamengs, "infos/getInfomationsByPage",
				R.id.zixun_theme, titles("加盟", 11));

		// Only the retry layout is checked for these two details screens; unlike the 资讯 one, no
		// retry is clicked.
		for (Class<? extends Activity> cls : asList(ZhanHuiDetailsActivity.class, JiaMengDetailsActivity.class)) {
			// Queued inside the loop, because each build makes its own request and would otherwise
			// meet the normal reply.
			Backend.SERVER.answerNext("infos/getInfomationsByDesc", 200, BAD);
			Activity details = Robolectric.buildActivity(cls, new Intent().putExtra("i_id", "16")).setup().get();
			Backend.idleUntil(() -> visible(details, R.id.layout_loading_crey));
		}
	}

	/**
	 * A list screen (twoPages: its first two pages' texts) meets an empty first page, which ends the
	 * spinner; a bad body and a failed next page, whose retry button shows page 1; an empty next page,
	 * after which load-more brings the next page.
	 */
	private static void pagesGoOnAfterFaults(Class<? extends Activity> cls, int listId, String route, int textId,
			List<String> twoPages) {
		// An empty first page: the list must be shown and the layout_loading spinner hidden, with
		// no rows expected.
		Backend.SERVER.answerNext(route, 200, EMPTY);
		Activity empty = Robolectric.buildActivity(cls).setup().get();
		Backend.idleUntil(() -> visible(empty, listId) && !visible(empty, R.id.layout_loading));

		Backend.SERVER.answerNext(route, 200, BAD);
		Activity a = Robolectric.buildActivity(cls).setup().get();
		// The list is taken once here, so every later step checks the same view of this screen.
		XListView list = list(a, listId);
		Backend.idleUntil(() -> visible(a, R.id.layout_loading_crey));
		a.findViewById(R.id.btn_result).performClick();
		Backend.idleUntil(() -> shown(list));
		// After the retry, page one is shown: the first 10 of twoPages.
		assertEquals(twoPages.subList(0, 10), rows(list, textId));

		// A 500 with an empty body is the failed load-more case.
		Backend.SERVER.answerNext(route, 500, "");
		loadMore(list);
		Backend.idleUntil(() -> visible(a, R.id.layout_loading_crey));
		a.findViewById(R.id.btn_result).performClick();
		Backend.idleUntil(() -> visible(a, listId));
		// Retry after the failed load-more shows page one again, so only 10 rows are expected, not
		// the rows shown before the failure.
		assertEquals(twoPages.subList(0, 10), rows(list, textId));

		// One empty reply is queued; it answers one load-more, and later load-mores must still
		// bring the missing page.
		Backend.SERVER.answerNext(route, 200, EMPTY);
		Backend.idleUntil(() -> {
			// Idling first lets the previous load-more land before the row count is read.
			shadowOf(Looper.getMainLooper()).idle();
			// A load-more is asked for only while rows are missing; the exact-size check and the
			// assertion that follows catch any duplicated or misplaced rows.
			if (count(list) < twoPages.size()) {
				loadMore(list);
			}
			return count(list) == twoPages.size();
		});
		assertEquals(twoPages, rows(list, textId));
	}

	private static boolean visible(Activity a, int id) {
		// findViewById returning null here would throw a NullPointerException, so every id passed
		// must exist in the Activity's layout.
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** Clicks a home-tab button and builds the screen it starts. */
	private <T extends Activity> T open(int button, Class<T> cls) {
		main.findViewById(button).performClick();
		// The button starts its screen through main, so the Intent is read from main's shadow,
		// then built with that Intent so its extras reach the new screen.
		Intent intent = shadowOf(main).getNextStartedActivity();
		return cls.cast(Robolectric.buildActivity(classOf(intent), intent).setup().get());
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> classOf(Intent intent) {
		try {
			// A missing class becomes an AssertionError, so the test fails on an assertion instead
			// of a checked exception.
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Each tab's content Activity, built from the Intent its spec holds (the class is checked). */
	private static Activity[] tabs(Activity host, int tabHost, String[] tags, Class<?>... classes) {
		TabHost th = (TabHost) host.findViewById(tabHost);
		Activity[] out = new Activity[tags.length];
		for (int i = 0; i < tags.length; i++) {
			// Robolectric does not run a tab's content Intent, so it is read from the spec's
			// shadow and built by hand in the next lines.
			Intent intent = shadowOf(shadowOf(th).getSpecByTag(tags[i])).getContentAsIntent();
			assertEquals(classes[i].getName(), intent.getComponent().getClassName());
			out[i] = Robolectric.buildActivity(classOf(intent), intent).setup().get();
		}
		return out;
	}

	private static XListView list(Activity a, int id) {
		return (XListView) a.findViewById(id);
	}

	private static boolean shown(XListView list) {
		// Visibility alone is not enough: the adapter is checked too so the list has been given
		// its rows.
		return list.getVisibility() == View.VISIBLE && list.getAdapter() != null;
	}

	/**
	 * Names run from 1 to n, e.g. titles("展会", 3) gives 展会1, 展会2, 展会3.
	 */
	private static List<String> titles(String name, int n) {
		List<String> out = new ArrayList<String>();
		for (int i = 1; i <= n; i++) {
			out.add(name + i);
		}
		return out;
	}

	/** The stand-in's product titles with this p_demand (all of them for null), in its order. */
	private static List<String> products(String demand) {
		List<String> out = new ArrayList<String>();
		for (JsonObject p : Backend.SERVER.list("products")) {
			// A null demand keeps every product; otherwise p_demand must equal it exactly as a
			// string.
			if (demand == null || demand.equals(p.get("p_demand").getAsString())) {
				out.add(p.get("p_title").getAsString());
			}
		}
		return out;
	}

	private static JsonObject info(String title) {
		for (JsonObject i : Backend.SERVER.list("infos")) {
			if (title.equals(i.get("i_title").getAsString())) {
				return i;
			}
		}
		throw new AssertionError(title);
	}

	/** Builds a details screen and checks its title, date and HTML once it is shown. */
	private static Activity details(Class<? extends Activity> cls, Intent intent, int scroll, int title, int date,
			int web, String... expected) {
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		Activity a = Robolectric.buildActivity(cls, intent).setup().get();
		Backend.idleUntil(() -> a.findViewById(scroll).getVisibility() == View.VISIBLE);
		assertEquals(expected[0], ((TextView) a.findViewById(title)).getText().toString());
		assertEquals(expected[1], ((TextView) a.findViewById(date)).getText().toString());
		// The HTML passed to loadDataWithBaseURL is what is compared, so a screen that used
		// loadData instead would fail here.
		assertEquals(expected[2], shadowOf((WebView) a.findViewById(web)).getLastLoadDataWithBaseURL().data);
		return a;
	}

	/** Home starts MainActivity on its home tab; back closes the screen. */
	private static void backAndHome(Activity a, int back, int home) {
		// isMain is set false first, so the assertTrue below proves it was the home click that set
		// it.
		MainActivity.isMain = false;
		a.findViewById(home).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(MainActivity.isMain);
		// The back button is clicked after home, and must finish the screen.
		a.findViewById(back).performClick();
		assertTrue(a.isFinishing());
	}
}

/*
 * Walks the organ, package, detail and health-management screens reached from MainActivity's home
 * tab. It checks the rows they show, the intents they start, and how they recover from scripted
 * bad, empty and failed replies. Each test scripts a reply with Backend.SERVER.answerNext where
 * needed, then clicks or refreshes, then waits with Backend.idleUntil for the retry layout, the
 * list or a toast. Lists page ten rows at a time, so the paging tests count 10, then 11 or 12
 * after a load-more. setUp fixes the area and the user in shared preferences and logs out; the
 * helpers at the end open screens and read rows the same way for every test.
 */
package com.ixvivan.ganylqx.main.function;

import static com.ixvivan.ganylqx.Backend.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.RatingBar;

import com.google.gson.JsonObject;
import com.ixvivan.ganylqx.Backend;
import com.ixvivan.ganylqx.chat.MainTiJianJiGouZiXunActivity;
import com.ixvivan.ganylqx.fragment.PersonalCenterFragment;
import com.ixvivan.ganylqx.main.function.jiankangguanli.*;
import com.ixvivan.ganylqx.main.function.tijianjigou.MainTiJianJiGouActivity;
import com.ixvivan.ganylqx.main.function.tijianjigou.MainTiJianJiGouTaoCanActivity;
import com.ixvivan.ganylqx.main.function.tijianjigou.MainTiJianJiGouTaoCanDetailsActivity;
import com.ixvivan.ganylqx.personalcenter.PerSonalLoginActivity;
import com.ixvivan.ganylqx.productcenter.ShopListInfoActivity;
import com.ixvivan.ganylqx.xListview.XListView;
import com.zalrorix.portals_package2925.MainActivity;
import com.zalrorix.portals_package2925.R;

/** 体检机构, 检测机构 (organs, their packages, package details, buying) and 健康管理, from the home tab. */
@RunWith(RobolectricTestRunner.class)
public class HealthScreensTest {

	@Before
	public void setUp() {
		// Clears the server state and scripted replies left by an earlier test.
		Backend.reset();
		// area_id selects which organs the lists ask for: area 1 gives three organs, while area 3
		// gives the eleven 江汉 organs used by the paging tests.
		prefs("area").edit().putString("area_id", "1").commit();
		// u_id "2" is the user that every order intent and stored comment is checked against.
		prefs("user").edit().putString("u_id", "2").commit();
		// isLogin is static, so it keeps its value across tests in one JVM and must be reset here.
		PersonalCenterFragment.isLogin = false;
	}

	@Test
	public void tiJianJiGouOpensAnOrgansPackagesAndDetailsAndBuysWithItsPriceAndTheUser() {
		MainTiJianJiGouActivity organs = fromHome(R.id.btn_main_tijianjigou, MainTiJianJiGouActivity.class);
		XListView list = (XListView) organs.findViewById(R.id.lv_main_tijianjigou_show);
		// The list becomes visible only after its first page has loaded, so its visibility marks
		// the end of the load.
		Backend.idleUntil(() -> list.getVisibility() == View.VISIBLE);
		assertEquals(asList("武昌健康体检中心", "江城体检医院", "东湖体检中心"), rows(list, R.id.tv_tijianjigou_name));
		// Row 1 is the second organ; its package button starts a screen with that organ's t_id, 5.
		row(list, 1).findViewById(R.id.btn_main_tijianjigou_taocan).performClick();
		assertEquals("5", shadowOf(organs).getNextStartedActivity().getStringExtra("t_id"));

		// A tap on the row itself opens that organ's package grid.
		list.performItemClick(null, 1, 0);
		MainTiJianJiGouTaoCanActivity grid = open(organs, MainTiJianJiGouTaoCanActivity.class);
		AdapterView<ListAdapter> cells = grid.findViewById(R.id.gv_tijiaotaocan_context);
		// The grid has no adapter until the packages arrive.
		Backend.idleUntil(() -> cells.getAdapter() != null);
		assertEquals(asList("入职体检套餐", "中老年体检套餐"), rows(cells, R.id.tv_taocan_name));
		row(cells, 1).findViewById(R.id.btn_taocan_vip).performClick();
		// The VIP button passes the package id, the user from prefs, and the price exactly as
		// shown, "799.00".
		assertOrder(shadowOf(grid).getNextStartedActivity(), "105", "799.00");

		row(cells, 0).findViewById(R.id.btn_taocan_chakan).performClick();
		Activity details = open(grid, MainTiJianJiGouTaoCanDetailsActivity.class);
		Backend.idleUntil(() -> !"".equals(text(details, R.id.tv_taocandetails_name)));
		assertEquals(asList("入职体检套餐", "199.00", "159.00", "18岁以上成人", "入职体检套餐，早发现早治疗。",
				"血常规、尿常规、肝功能", "高血压、糖尿病"), detailTexts(details));
		// getNextStartedActivity consumes each intent, so checking after every click sees that
		// click's own screen; both buttons lead to the chat screen.
		for (int chat : new int[] { R.id.btn_chakantaocan_zhixunyuyue, R.id.btn_chakantaocan_qqzhixun }) {
			details.findViewById(chat).performClick();
			assertStarted(details, MainTiJianJiGouZiXunActivity.class);
		}
		details.findViewById(R.id.btn_chakantaocan_buy).performClick();
		Intent buy = shadowOf(details).getNextStartedActivity();
		// The price reaches the intent in a different form than it is shown: 199.00 on screen,
		// "199.0" in the extra, unlike the VIP button's text.
		assertOrder(buy, "104", "199.0");
		// Building the order screen from this intent checks that it starts with these extras.
		Robolectric.buildActivity(ShopListInfoActivity.class, buy).setup();
	}

	@Test
	public void jianCeJiGouOpensAnOrgansPackagesAndDetailsAndBuysWithItsPriceAndTheUser() {
		MainJianCeJiGouActivity organs = fromHome(R.id.btn_main_jiancejigou, MainJianCeJiGouActivity.class);
		XListView list = (XListView) organs.findViewById(R.id.lv_main_jiancejigou_show);
		Backend.idleUntil(() -> list.getVisibility() == View.VISIBLE);
		assertEquals(asList("武昌基因检测中心", "洪山医学检验所", "楚天亲子鉴定中心"), rows(list, R.id.tv_jiancejigou_name));

		list.performItemClick(null, 1, 0);
		MainJianCeJiGouTaoCanActivity grid = open(organs, MainJianCeJiGouTaoCanActivity.class);
		AdapterView<ListAdapter> cells = grid.findViewById(R.id.gv_tijiaotaocan_context);
		Backend.idleUntil(() -> cells.getAdapter() != null);
		assertEquals(asList("基础基因检测套餐", "亲子鉴定套餐"), rows(cells, R.id.tv_taocan_name));
		row(cells, 0).findViewById(R.id.btn_taocan_vip).performClick();
		// Here the first package's VIP button gives package 101 at "680.00".
		assertOrder(shadowOf(grid).getNextStartedActivity(), "101", "680.00");

		row(cells, 1).findViewById(R.id.btn_taocan_chakan).performClick();
		Activity details = open(grid, MainJianCeJiGouTaoCanDetailsActivity.class);
		Backend.idleUntil(() -> !"".equals(text(details, R.id.tv_taocandetails_name)));
		// Index 1 of detailTexts is the price field.
		assertEquals("2000.00", detailTexts(details).get(1));
		details.findViewById(R.id.btn_chakantaocan_buy).performClick();
		Intent buy = shadowOf(details).getNextStartedActivity();
		// Shown as 2000.00 but sent as "2000.0", the same conversion as on the other organ screen.
		assertOrder(buy, "102", "2000.0");
		Robolectric.buildActivity(ShopListInfoActivity.class, buy).setup();
	}

	@Test
	public void jianCeJiGouScreensRecoverFromEmptyBadAndFailedReplies() {
		// An empty first reply still ends the loading: the list shows with no rows and the loading
		// layout hides.
		Backend.SERVER.answerNext("organs/getAllOrgansByXid", 200, EMPTY);
		MainJianCeJiGouActivity organs = Robolectric.buildActivity(MainJianCeJiGouActivity.class).setup().get();
		XListView list = (XListView) organs.findViewById(R.id.lv_main_jiancejigou_show);
		View retry = organs.findViewById(R.id.layout_loading_crey);
		Backend.idleUntil(() -> list.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, organs.findViewById(R.id.layout_loading).getVisibility());
		Backend.SERVER.answerNext("organs/getAllOrgansByXid", 200, BAD);
		// A refresh with a bad reply shows the retry layout instead of the list.
		organs.onRefresh();
		Backend.idleUntil(() -> retry.getVisibility() == View.VISIBLE);
		// btn_result is the retry button inside that layout; with no reply scripted, the three
		// organs come back.
		organs.findViewById(R.id.btn_result).performClick();
		Backend.idleUntil(() -> count(list) == 3);
		// a failed load-more: retry shows the list from its first page
		Backend.SERVER.answerNext("organs/getAllOrgansByXid", 500, "");
		// A 500 during a load-more shows retry; after retry the list holds the first page again,
		// three rows, rather than the earlier rows plus more.
		loadMore(list);
		Backend.idleUntil(() -> retry.getVisibility() == View.VISIBLE);
		organs.findViewById(R.id.btn_result).performClick();
		Backend.idleUntil(() -> list.getVisibility() == View.VISIBLE);
		assertEquals(3, count(list));

		Backend.SERVER.answerNext("organs/getPackageBytid", 200, BAD);
		list.performItemClick(null, 1, 0);
		// The grid opened after a bad packages reply; packagesRecover drives its retry.
		packagesRecover(open(organs, MainJianCeJiGouTaoCanActivity.class));
		Backend.SERVER.answerNext("organs/getPackBypid", 200, BAD);
		// Details for package 101 with a bad reply must show the failure price.
		badDetails(MainJianCeJiGouTaoCanDetailsActivity.class, "101");
	}

	@Test
	public void organsOfTheChosenAreaPageOnInOrderAndRefreshBackToTheFirstPage() {
		// Area 3 has eleven organs, one more than a page.
		prefs("area").edit().putString("area_id", "3").commit();
		MainTiJianJiGouActivity organs = fromHome(R.id.btn_main_tijianjigou, MainTiJianJiGouActivity.class);
		XListView list = (XListView) organs.findViewById(R.id.lv_main_tijianjigou_show);
		Backend.idleUntil(() -> list.getVisibility() == View.VISIBLE);
		assertEquals(10, rows(list, R.id.tv_tijianjigou_name).size());
		loadMore(list);
		// The second page adds its single row after the first ten, giving 11.
		Backend.idleUntil(() -> count(list) == 11);
		List<String> names = rows(list, R.id.tv_tijianjigou_name);
		for (int i = 0; i < 11; i++) {
			// The names run from 江汉体检中心1 to 11 in order, so page 2 follows page 1 with no row
			// repeated or lost.
			assertEquals("江汉体检中心" + (i + 1), names.get(i));
		}
		// A refresh drops the second page and shows the first ten again.
		organs.onRefresh();
		Backend.idleUntil(() -> count(list) == 10);
	}

	@Test
	public void tiJianJiGouScreensRecoverFromBadEmptyAndFailedReplies() {
		prefs("area").edit().putString("area_id", "3").commit();
		// A bad first reply leaves the list hidden and shows retry.
		Backend.SERVER.answerNext("organs/getAllOrgansByXid", 200, BAD);
		MainTiJianJiGouActivity organs = Robolectric.buildActivity(MainTiJianJiGouActivity.class).setup().get();
		XListView list = (XListView) organs.findViewById(R.id.lv_main_tijianjigou_show);
		View retry = organs.findViewById(R.id.layout_loading_crey);
		Backend.idleUntil(() -> retry.getVisibility() == View.VISIBLE);
		organs.findViewById(R.id.btn_result).performClick();
		Backend.idleUntil(() -> count(list) == 10);
		// an empty reply to a load-more: the next load-more asks for that page again
		Backend.SERVER.answerNext("organs/getAllOrgansByXid", 200, EMPTY);
		// Polled repeatedly: while the empty reply leaves ten rows, the load-more is triggered
		// again until the repeated request for page 2 adds row 11; the guard stops asking once it
		// has.
		Backend.idleUntil(() -> {
			if (count(list) < 11) {
				loadMore(list);
			}
			return count(list) == 11;
		});
		// a failed load-more: retry shows the list from its first page
		Backend.SERVER.answerNext("organs/getAllOrgansByXid", 500, "");
		loadMore(list);
		Backend.idleUntil(() -> retry.getVisibility() == View.VISIBLE);
		organs.findViewById(R.id.btn_result).performClick();
		Backend.idleUntil(() -> count(list) == 10);
		// After the retry the first row is organ 1 again.
		assertEquals("江汉体检中心1", rows(list, R.id.tv_tijianjigou_name).get(0));

		Backend.SERVER.answerNext("organs/getPackageBytid", 200, BAD);
		list.performItemClick(null, 1, 0);
		packagesRecover(open(organs, MainTiJianJiGouTaoCanActivity.class));
		Backend.SERVER.answerNext("organs/getPackBypid", 200, BAD);
		badDetails(MainTiJianJiGouTaoCanDetailsActivity.class, "104");
	}

	@Test
	public void healthHubShowsEachSectionAndEachMoreListsThatSectionPagingOnInOrder() {
		MainJianKangGuanLiActivity hub = hub();
		String[][] sections = { { "1", "tv_jiangkangzhuanjia_title" }, { "2", "tv_jiangkangguanli_dongtai" },
				{ "3", "tv_jiangkangguanli_zixun" }, { "4", "tv_jiangkangguanli_tongdao" },
				{ "5", "tv_jiangkangguanli_guanli" } };
		for (String[] s : sections) {
			for (int i = 1; i <= 2; i++) {
				// Ids are looked up by name; for example, tv_jiangkangguanli_zixun plus 2 is
				// section 3's second title and must read 第3类文章2.
				assertEquals("第" + s[0] + "类文章" + i, text(hub, id(s[1] + i)));
			}
		}
		int[] more = { R.id.btn_jiangkangzhuanjia_more, R.id.layout_jiankangguanli_new_more,
				R.id.layout_jiankangguanli_zhixun_more, R.id.layout_jiankangguanli_tongdao_more,
				R.id.layout_jiankangguanli_guanli_more };
		// Screens are matched to the buttons by index, and every more screen uses the same list
		// id.
		List<Class<? extends Activity>> screens = asList(MainJianKangGuanLiZhuanJiaMoreActivity.class,
				MainJianKangGuanLiNewMoreActivity.class, MainJianKangGuanLiZiXunMoreActivity.class, MainJianKangGuanLiTongDaoMoreActivity.class,
				MainJianKangGuanLiGuanLiMoreActivity.class);
		for (int k = 0; k < more.length; k++) {
			hub.findViewById(more[k]).performClick();
			Activity section = open(hub, screens.get(k));
			XListView list = (XListView) section.findViewById(R.id.lv_main_jiangkangzhuanjia_more_show);
			Backend.idleUntil(() -> list.getVisibility() == View.VISIBLE);
			assertEquals("第" + (k + 1) + "类文章1", rows(list, R.id.tv_jiangkangzhuanjia_title).get(0));
			if (k == 0) { // the 12 experts: the second page goes after the first
				loadMore(list);
				// Section 1 has twelve articles, ten on page one and two after the load-more, so
				// index 9 holds the tenth and index 11 the twelfth.
				Backend.idleUntil(() -> count(list) == 12);
				assertEquals("第1类文章10", rows(list, R.id.tv_jiangkangzhuanjia_title).get(9));
				assertEquals("第1类文章12", rows(list, R.id.tv_jiangkangzhuanjia_title).get(11));
			}
		}

		// The second expert block opens that expert's details, whose intro is the second section-1
		// article.
		hub.findViewById(R.id.layout_zhuanjia2).performClick();
		Activity expert = open(hub, MainZhuanJiaDetailsActivity.class);
		Backend.idleUntil(() -> "第1类文章2".equals(text(expert, R.id.tv_zhuanjiadetails_jianjie)));
	}

	@Test
	public void healthHubEndsItsLoadOnAnEmptyOrBadReplyAndATapOnAMissingExpertOpensNothing() {
		Backend.SERVER.answerNext("news/getallbypages?n_type=1", 200, EMPTY); // the experts
		MainJianKangGuanLiActivity hub = fromHome(R.id.btn_main_jiangkangguanli, MainJianKangGuanLiActivity.class);
		// The empty reply is keyed to the n_type=1 request, and the hub must still show its
		// layout.
		Backend.idleUntil(() -> hub.findViewById(R.id.layout_jiankangguanli).getVisibility() == View.VISIBLE);
		hub.findViewById(R.id.layout_zhuanjia1).performClick();
		// With no expert loaded, a tap on the first expert block starts nothing.
		assertNull(shadowOf(hub).getNextStartedActivity());

		// A bad reply to the retried load ends in the network toast.
		Backend.SERVER.answerNext("news/getallbypages", 200, BAD);
		hub.findViewById(R.id.btn_result).performClick();
		Backend.idleUntil(() -> "世界最远的距离就是没有网，请检查你的网络设置！".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void moreListEndsItsLoadOnAnEmptyOrBadReplyAndRetriesFromTheFirstPage() {
		Backend.SERVER.answerNext("news/getallbypages", 200, EMPTY);
		MainJianKangGuanLiZhuanJiaMoreActivity more = Robolectric.buildActivity(MainJianKangGuanLiZhuanJiaMoreActivity.class).setup().get();
		XListView list = (XListView) more.findViewById(R.id.lv_main_jiangkangzhuanjia_more_show);
		Backend.idleUntil(() -> list.getVisibility() == View.VISIBLE);
		more.onLoadMore(); // a pull-up on the list with no rows
		// The first page came back empty, so this load-more asks for page one and gets ten rows.
		Backend.idleUntil(() -> count(list) == 10);
		for (String bad : new String[] { "", BAD }) { // a failed, then a bad load-more; retry
			// The first pass gets a 500 with an empty body, the second a 200 with BAD; both must
			// show the retry layout.
			Backend.SERVER.answerNext("news/getallbypages", bad.isEmpty() ? 500 : 200, bad);
			loadMore(list);
			Backend.idleUntil(() -> more.findViewById(R.id.layout_loading_crey).getVisibility() == View.VISIBLE);
			more.findViewById(R.id.btn_result).performClick();
			Backend.idleUntil(() -> list.getVisibility() == View.VISIBLE);
			// Retry reloads from the first page: ten rows, starting at 第1类文章1.
			assertEquals(asList(10, "第1类文章1"), asList(count(list), rows(list, R.id.tv_jiangkangzhuanjia_title).get(0)));
		}
		// An empty reply to this load-more leaves page two unfetched, so the poll keeps pulling up
		// until page two's two rows make twelve.
		Backend.SERVER.answerNext("news/getallbypages", 200, EMPTY);
		Backend.idleUntil(() -> { // an empty load-more, then page 2 again
			loadMore(list);
			return count(list) == 12;
		});
	}

	@Test
	public void expertPageShowsTheRetryOnABadReplyAndItsListLoadsAFailedPageAgain() {
		// The description gets a bad reply and the list's first page a 500, so the screen shows
		// retry.
		Backend.SERVER.answerNext("news/getDesc", 200, BAD);
		Backend.SERVER.answerNext("news/getallbypages", 500, "");
		MainZhuanJiaDetailsActivity expert = Robolectric.buildActivity(MainZhuanJiaDetailsActivity.class,
				new Intent().putExtra("n_id", "2")).setup().get();
		Backend.idleUntil(() -> expert.findViewById(R.id.layout_loading_crey).getVisibility() == View.VISIBLE);
		// The retry's list request fails again but the description loads, so the list stays empty
		// until a load-more.
		Backend.SERVER.answerNext("news/getallbypages", 500, "");
		expert.findViewById(R.id.btn_result).performClick();
		Backend.idleUntil(() -> "第1类文章2".equals(text(expert, R.id.tv_zhuanjiadetails_jianjie)));
		XListView list = (XListView) expert.findViewById(R.id.lv_zhuanjiadetails_show);
		loadMore(list); // the list's first page failed
		// The load-more after the failed first page asks for page one and gets ten rows.
		Backend.idleUntil(() -> count(list) == 10);
		// A failed request for page two; the poll asks again until the list has twelve rows.
		Backend.SERVER.answerNext("news/getallbypages", 500, "");
		Backend.idleUntil(() -> {
			loadMore(list);
			return count(list) == 12;
		});
	}

	@Test
	public void articleShowsItsLatestCommentAndTakesOneFromALoggedInUserOnly() {
		MainJianKangGuanLiActivity hub = hub();
		hub.findViewById(R.id.tv_jiangkangguanli_tongdao1).performClick();
		// The first tongdao row opens article 17, as the stored comment's n_id shows below.
		MainJanKangGuanLiContextDetailsActivity article = open(hub, MainJanKangGuanLiContextDetailsActivity.class);
		// The title and the latest comment arrive separately, so the wait covers both.
		Backend.idleUntil(() -> "第4类文章1".equals(text(article, R.id.tv_contextdetails_title))
				&& "评论6：很有帮助".equals(text(article, R.id.tv_jiangkangguanlidetails_context)));
		WebView web = article.findViewById(R.id.web_contextdetails_context);
		// The body is loaded into the WebView as data and read back through its shadow.
		assertEquals("<p>第4类第1篇文章的正文。</p>", shadowOf(web).getLastLoadData().data);

		int comments = Backend.SERVER.list("comments").size();
		View send = article.findViewById(R.id.btn_jiangkangguanli_details_addComment);
		send.performClick();
		// Logged out, the send toasts and opens the login screen instead of sending.
		assertEquals("亲！你还没有登录哦，请先登录", ShadowToast.getTextOfLatestToast());
		assertStarted(article, PerSonalLoginActivity.class);

		PersonalCenterFragment.isLogin = true;
		send.performClick();
		assertEquals("还是写点什么吧！", ShadowToast.getTextOfLatestToast());
		// Logged in but with an empty box, nothing reaches the server.
		assertEquals(comments, Backend.SERVER.list("comments").size());

		((EditText) article.findViewById(R.id.et_jiankangguanli_putpingjia)).setText("讲得清楚");
		((RatingBar) article.findViewById(R.id.rb_jiankangguanli_detail_ratingbar)).setRating(3);
		send.performClick();
		Backend.idleUntil(() -> "评价成功！".equals(ShadowToast.getTextOfLatestToast()));
		// A successful send empties the input box.
		assertEquals("", text(article, R.id.et_jiankangguanli_putpingjia));
		JsonObject kept = Backend.SERVER.list("comments").get(0);
		// The comment keeps the article id, the user from prefs, the text and the rating 3, all as
		// strings.
		assertEquals(asList("17", "2", "讲得清楚", "3"), asList(kept.get("n_id").getAsString(),
				kept.get("p_u_id").getAsString(), kept.get("p_desc").getAsString(), kept.get("p_grade").getAsString()));

		article.findViewById(R.id.btn_main_jiangkangguanli_contextdetails_pingjia_more).performClick();
		Activity all = open(article, MainJianKangGuanLiPingJiaMoreActivity.class);
		XListView list = (XListView) all.findViewById(R.id.lv_main_jiangkangguanli_pingjia_show);
		Backend.idleUntil(() -> count(list) == 2);
		// The new comment is listed before the older one.
		assertEquals(asList("讲得清楚", "评论6：很有帮助"), rows(list, R.id.tv_jiangkangguanlidetails_context));
	}

	@Test
	public void articleEndsItsLoadOnABadOrEmptyReplyAndTakesACommentAsTheUserLoggedInSince() {
		// The screen is created with no u_id stored.
		prefs("user").edit().remove("u_id").commit();
		Backend.SERVER.answerNext("news/getComment", 200, EMPTY);
		// The comment load gets an empty reply and the description a bad one; only the bad one
		// brings up retry.
		Backend.SERVER.answerNext("news/getDesc", 200, BAD);
		MainJanKangGuanLiContextDetailsActivity article = Robolectric.buildActivity(
				MainJanKangGuanLiContextDetailsActivity.class, new Intent().putExtra("n_id", "17")).setup().get();
		Backend.idleUntil(() -> article.findViewById(R.id.layout_loading_crey).getVisibility() == View.VISIBLE);
		// An empty description reply still ends the load and shows the article layout.
		Backend.SERVER.answerNext("news/getDesc", 200, EMPTY);
		article.findViewById(R.id.btn_result).performClick();
		Backend.idleUntil(() -> article.findViewById(R.id.layout_jiankangguanli_contextdetails).getVisibility() == View.VISIBLE);

		// u_id is set only now, after the screen was built.
		prefs("user").edit().putString("u_id", "2").commit();
		PersonalCenterFragment.isLogin = true;
		((EditText) article.findViewById(R.id.et_jiankangguanli_putpingjia)).setText("讲得清楚");
		article.findViewById(R.id.btn_jiangkangguanli_details_addComment).performClick();
		Backend.idleUntil(() -> "评价成功！".equals(ShadowToast.getTextOfLatestToast()));
		// The stored user is the one in prefs at send time, "2".
		assertEquals("2", Backend.SERVER.list("comments").get(0).get("p_u_id").getAsString());
	}

	/** A packages grid whose first reply was bad: retry, then an empty reply ends the loading. */
	private static void packagesRecover(Activity grid) {
		// Retry must be showing after the first, bad reply before it can be clicked.
		Backend.idleUntil(() -> grid.findViewById(R.id.layout_loading_crey).getVisibility() == View.VISIBLE);
		Backend.SERVER.answerNext("organs/getPackageBytid", 200, EMPTY);
		grid.findViewById(R.id.btn_result).performClick();
		// An empty reply hides the loading layout and leaves the grid visible with no cells.
		Backend.idleUntil(() -> grid.findViewById(R.id.layout_loading).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, grid.findViewById(R.id.gv_tijiaotaocan_context).getVisibility());
	}

	/** Package details whose reply is bad show the failure prices. */
	private static void badDetails(Class<? extends Activity> cls, String pId) {
		Activity details = Robolectric.buildActivity(cls, new Intent(app(), cls).putExtra("p_id", pId)).setup().get();
		// "00.00" is the price text shown after a bad detail reply.
		Backend.idleUntil(() -> "00.00".equals(text(details, R.id.tv_taocandetails_price)));
	}

	// --- helpers ---

	public static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	public static android.content.SharedPreferences prefs(String name) {
		// MODE_PRIVATE is 0, the same value BookingAndChatTest passes by number.
		return app().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public static int id(String name) {
		// getIdentifier returns 0 when no id has that name.
		return app().getResources().getIdentifier(name, "id", app().getPackageName());
	}

	public static MainJianKangGuanLiActivity hub() {
		MainJianKangGuanLiActivity hub = fromHome(R.id.btn_main_jiangkangguanli, MainJianKangGuanLiActivity.class);
		// Waits until the hub layout shows and the first titles of sections 2 to 5 are filled,
		// since the tests read them straight after.
		Backend.idleUntil(() -> hub.findViewById(R.id.layout_jiankangguanli).getVisibility() == View.VISIBLE
				&& "第5类文章1".equals(text(hub, R.id.tv_jiangkangguanli_guanli1))
				&& "第4类文章1".equals(text(hub, R.id.tv_jiangkangguanli_tongdao1))
				&& "第3类文章1".equals(text(hub, R.id.tv_jiangkangguanli_zixun1))
				&& "第2类文章1".equals(text(hub, R.id.tv_jiangkangguanli_dongtai1)));
		return hub;
	}

	/** The screen a home-tab button of MainActivity opens. */
	public static <T extends Activity> T fromHome(int button, Class<T> screen) {
		// A new MainActivity per call; the intent the button starts is handed to open.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(button).performClick();
		return open(main, screen);
	}

	public static void assertStarted(Activity from, Class<?> screen) {
		// Consumes the next started intent, so calls must follow clicks one for one.
		assertEquals(screen.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
	}

	/** The order form, with the package, the user of the prefs and the price as text. */
	public static void assertOrder(Intent intent, String pId, String price) {
		assertEquals(ShopListInfoActivity.class.getName(), intent.getComponent().getClassName());
		// msg is expected to be a single space, and u_id the "2" written in setUp.
		assertEquals(asList(pId, "2", price, " "), asList(intent.getStringExtra("p_id"),
				intent.getStringExtra("u_id"), intent.getStringExtra("p_price"), intent.getStringExtra("msg")));
	}

	public static List<String> detailTexts(Activity details) {
		List<String> out = new ArrayList<String>();
		for (int id : new int[] { R.id.tv_taocandetails_name, R.id.tv_taocandetails_price,
				R.id.tv_taocandetails_huiyuanPrice, R.id.tv_taocandetails_shiyongpeple, R.id.tv_taocandetails_yiyi,
				R.id.tv_taocandetails_mainxiangmu, R.id.tv_taocandetails_eails }) {
			// Texts are trimmed before comparison, in the order of the ids above: name, price,
			// member price, then the remaining fields.
			out.add(text(details, id).trim());
		}
		return out;
	}
}

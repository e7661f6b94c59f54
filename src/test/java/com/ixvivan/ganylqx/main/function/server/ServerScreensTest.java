/*
 * Checks the 服务介绍 screens reached from the home tab, using helpers imported from HealthScreensTest
 * and Backend. MainServerActivity shows six categories, each with its first two article titles and
 * a more button that starts MainServerMoreActivity with n_type; row k of ROWS stands for n_type 6
 * + k, and titles follow the pattern 第N类文章i. An article opens MainServerDetailsActivity, where
 * comments need a logged-in user, and MainServerPingJiaActivity lists all comments. setUp leaves
 * u_id "3" in the user prefs but isLogin false, and each test changes both as its case needs.
 * Fault tests queue answerNext replies before building the screen or clicking the button that
 * sends the request.
 */
package com.ixvivan.ganylqx.main.function.server;

import static com.ixvivan.ganylqx.Backend.*;
import static com.ixvivan.ganylqx.main.function.HealthScreensTest.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.ixvivan.ganylqx.Backend;
import com.ixvivan.ganylqx.fragment.PersonalCenterFragment;
import com.ixvivan.ganylqx.main.function.jiankangguanli.MainJanKangGuanLiContextDetailsActivity;
import com.ixvivan.ganylqx.personalcenter.PerSonalLoginActivity;
import com.ixvivan.ganylqx.xListview.XListView;
import com.zalrorix.portals_package2925.R;

/** 服务介绍 from the home tab: six categories, an article with its comments, a category's list; the screens nothing fills. */
@RunWith(RobolectricTestRunner.class)
public class ServerScreensTest {
	/**
	 * The order matters: index k here, index k in MORE and n_type 6 + k all refer to the same
	 * category.
	 */
	private static final String[] ROWS = { "chengrenjiance", "ertongjiance", "zhongliujiance", "xinnao", "mianyi", "tianfu" };
	private static final int[] MORE = { R.id.btn_main_server_crenjiance_more, R.id.layout_chilerjiance_more,
			R.id.layout_zhongliujiance_more, R.id.layout_xinnaojiance_more, R.id.layout_mianyijiance_more,
			R.id.layout_tianfujiance_more };

	@Before
	public void setUp() {
		Backend.reset();
		// u_id is stored while isLogin stays false; the comment test removes u_id and then sets
		// both before sending.
		prefs("user").edit().putString("u_id", "3").commit();
		PersonalCenterFragment.isLogin = false;
	}

	@Test
	public void sixCategoriesShowTheirTitlesAndEachMoreOpensItsPagedList() {
		MainServerActivity intro = fromHome(R.id.btn_main_fuwujieshao, MainServerActivity.class);
		// Each category loads separately, so the test waits until every second row shows a title
		// starting with 第 and the content layout is visible.
		Backend.idleUntil(() -> {
			for (String row : ROWS) {
				if (!text(intro, id("btn_main_server_" + row + "2")).startsWith("第")) {
					return false;
				}
			}
			return intro.findViewById(R.id.layout_serverjieshao_context).getVisibility() == View.VISIBLE;
		});
		for (int k = 0; k < 6; k++) {
			for (int i = 1; i <= 5; i++) {
				View row = intro.findViewById(id("btn_main_server_" + ROWS[k] + i));
				// Only the first two of five rows per category are expected to show; rows 3 to 5
				// must be GONE.
				assertEquals(i <= 2 ? View.VISIBLE : View.GONE, row.getVisibility());
				if (i <= 2) {
					// The category number is 6 + k, so k = 0 expects 第6类文章1 and 第6类文章2.
					assertEquals("第" + (6 + k) + "类文章" + i, text(intro, row.getId()));
				}
			}
			intro.findViewById(MORE[k]).performClick();
			Intent more = shadowOf(intro).getNextStartedActivity();
			// n_type is passed as a string, e.g. "10" for k = 4.
			assertEquals((6 + k) + "", more.getStringExtra("n_type"));
			// Only the fifth category's list (n_type 10) is built and checked.
			if (k == 4) {
				MainServerMoreActivity list = Robolectric.buildActivity(MainServerMoreActivity.class, more).setup().get();
				XListView rows = (XListView) list.findViewById(R.id.lv_main_jiangkangzhuanjia_more_show);
				Backend.idleUntil(() -> rows.getVisibility() == View.VISIBLE);
				assertEquals(asList("第10类文章1", "第10类文章2"), rows(rows, R.id.tv_jiangkangzhuanjia_title));
				// Position 2 selects the second row, 第10类文章2, whose article id is expected to be
				// "30".
				rows.performItemClick(null, 2, 0);
				Intent article = shadowOf(list).getNextStartedActivity();
				assertEquals(MainJanKangGuanLiContextDetailsActivity.class.getName(), article.getComponent().getClassName());
				assertEquals("30", article.getStringExtra("n_id"));
			}
		}
	}

	@Test
	public void aCategoryWhoseReplyIsEmptyOrBadStaysBlankAndItsRowsOpenNothing() {
		// A fault on the shared route reaches only one of the six category requests, and the
		// query-string route aims the last fault at n_type 6.
		String[][] answers = { { "news/getallbypages", EMPTY }, { "news/getallbypages", BAD },
				{ "news/getallbypages?n_type=6", EMPTY } }; // the last for the adult category
		for (String[] answer : answers) {
			Backend.SERVER.answerNext(answer[0], 200, answer[1]);
			MainServerActivity intro = Robolectric.buildActivity(MainServerActivity.class).setup().get();
			// Exactly five titled first rows means one category got the fault and stayed blank.
			Backend.idleUntil(() -> titled(intro) == 5
					&& intro.findViewById(R.id.layout_serverjieshao_context).getVisibility() == View.VISIBLE);
			for (String row : ROWS) {
				// Every first row is clicked, but the blank category's row must start nothing.
				intro.findViewById(id("btn_main_server_" + row + "1")).performClick();
			}
			int opened = 0;
			// Each call removes one started Intent, so the loop counts everything the six clicks
			// started.
			while (shadowOf(intro).getNextStartedActivity() != null) {
				opened++;
			}
			assertEquals(5, opened);
		}
	}

	@Test
	public void moreListShowsRetryOnABadReplyAndPagesOnAfterAnEmptyOrFailedPage() {
		Backend.SERVER.answerNext("news/getallbypages", 200, BAD);
		// A more list for category 1, built directly with no intro screen.
		Intent start = new Intent(app(), MainServerMoreActivity.class).putExtra("n_type", "1");
		MainServerMoreActivity more = Robolectric.buildActivity(MainServerMoreActivity.class, start).setup().get();
		XListView list = (XListView) more.findViewById(R.id.lv_main_jiangkangzhuanjia_more_show);
		View retry = more.findViewById(R.id.layout_loading_crey);
		Backend.idleUntil(() -> retry.getVisibility() == View.VISIBLE);
		more.findViewById(R.id.btn_result).performClick();
		// Ten rows means the retry brought page one.
		Backend.idleUntil(() -> count(list) == 10);
		List<String> first = rows(list, R.id.tv_jiangkangzhuanjia_title);

		// an empty reply to a load-more: the next load-more asks for that page again
		Backend.SERVER.answerNext("news/getallbypages", 200, EMPTY);
		// The empty reply answers one load-more, so loadMore is repeated until category 1's
		// twelfth article has arrived.
		Backend.idleUntil(() -> {
			if (count(list) < 12) {
				loadMore(list);
			}
			return count(list) == 12;
		});
		// Index 11 is the twelfth row, the first row of page two.
		assertEquals("第1类文章12", rows(list, R.id.tv_jiangkangzhuanjia_title).get(11));

		// a failed load-more: retry shows the list from its first page
		Backend.SERVER.answerNext("news/getallbypages", 500, "");
		loadMore(list);
		Backend.idleUntil(() -> retry.getVisibility() == View.VISIBLE);
		more.findViewById(R.id.btn_result).performClick();
		Backend.idleUntil(() -> count(list) == 10);
		// The rows after retry equal those first shown, so retry starts again from page one.
		assertEquals(first, rows(list, R.id.tv_jiangkangzhuanjia_title));
	}

	@Test
	public void aTitleOpensItsArticleWhereALoggedInUserCommentsAndAllCommentsListIt() {
		// With u_id removed the user counts as logged out for the first send below.
		prefs("user").edit().remove("u_id").commit();
		MainServerActivity intro = fromHome(R.id.btn_main_fuwujieshao, MainServerActivity.class);
		Backend.idleUntil(() -> "第9类文章1".equals(text(intro, R.id.btn_main_server_xinnao1)));
		intro.findViewById(R.id.btn_main_server_xinnao1).performClick();
		MainServerDetailsActivity article = open(intro, MainServerDetailsActivity.class);
		// The title and the first comment come from separate requests, so the test waits for both.
		Backend.idleUntil(() -> "第9类文章1".equals(text(article, R.id.tv_contextdetails_title))
				&& "评论11：很有帮助".equals(text(article, R.id.tv_jiangkangguanlidetails_context)));
		WebView web = article.findViewById(R.id.web_contextdetails_context);
		// This screen's HTML is checked through loadData, not loadDataWithBaseURL as the info
		// screens use.
		assertEquals("<p>第9类第1篇文章的正文。</p>", shadowOf(web).getLastLoadData().data);

		View send = article.findViewById(R.id.btn_jiangkangguanli_details_addComment);
		send.performClick();
		assertEquals("亲！你还没有登录哦，请先登录", ShadowToast.getTextOfLatestToast());
		// A logged-out send shows the toast and also starts the login screen.
		assertStarted(article, PerSonalLoginActivity.class);
		prefs("user").edit().putString("u_id", "3").commit();
		// Both the stored u_id and isLogin are set before the next send counts as logged in.
		PersonalCenterFragment.isLogin = true;
		send.performClick();
		// Logged in but with nothing typed, the send is refused with a toast and no request.
		assertEquals("还是写点什么吧！", ShadowToast.getTextOfLatestToast());
		((EditText) article.findViewById(R.id.et_jiankangguanli_putpingjia)).setText("检测很及时");
		send.performClick();
		Backend.idleUntil(() -> "评价成功！".equals(ShadowToast.getTextOfLatestToast()));
		// The new comment is expected at index 0 of the backend's list.
		JsonObject kept = Backend.SERVER.list("comments").get(0);
		// The comment is kept against article 27, the one behind 第9类文章1, and user 3.
		assertEquals(asList("27", "3", "检测很及时"), asList(kept.get("n_id").getAsString(),
				kept.get("p_u_id").getAsString(), kept.get("p_desc").getAsString()));

		article.findViewById(R.id.btn_main_jiangkangguanli_contextdetails_pingjia_more).performClick();
		MainServerPingJiaActivity all = open(article, MainServerPingJiaActivity.class);
		XListView list = (XListView) all.findViewById(R.id.lv_main_jiangkangguanli_pingjia_show);
		// Two comments: the one just sent, listed before the older one.
		Backend.idleUntil(() -> count(list) == 2);
		assertEquals(asList("检测很及时", "评论11：很有帮助"), rows(list, R.id.tv_jiangkangguanlidetails_context));
	}

	@Test
	public void articleAndAllCommentsRecoverFromBadAndEmptyRepliesAndPageOnInOrder() {
		Backend.SERVER.answerNext("news/getDesc", 200, BAD);
		// Both the article and its comments get a bad body, so the retry layout appears.
		Backend.SERVER.answerNext("news/getComment", 200, BAD);
		Intent start = new Intent(app(), MainServerDetailsActivity.class).putExtra("n_id", "1");
		MainServerDetailsActivity article = Robolectric.buildActivity(MainServerDetailsActivity.class, start).setup().get();
		Backend.idleUntil(() -> article.findViewById(R.id.layout_loading_crey).getVisibility() == View.VISIBLE);
		// The retry is answered with an empty article; the check is only that the loading spinner
		// goes away.
		Backend.SERVER.answerNext("news/getDesc", 200, EMPTY);
		article.findViewById(R.id.btn_result).performClick();
		Backend.idleUntil(() -> article.findViewById(R.id.layout_loading).getVisibility() == View.GONE);

		Backend.SERVER.answerNext("news/getComment", 200, BAD);
		MainServerPingJiaActivity all = Robolectric.buildActivity(MainServerPingJiaActivity.class,
				start.setClass(app(), MainServerPingJiaActivity.class)).setup().get();
		XListView list = (XListView) all.findViewById(R.id.lv_main_jiangkangguanli_pingjia_show);
		View retry = all.findViewById(R.id.layout_loading_crey);
		Backend.idleUntil(() -> retry.getVisibility() == View.VISIBLE);
		Backend.SERVER.answerNext("news/getComment", 200, EMPTY);
		all.findViewById(R.id.btn_result).performClick();
		Backend.idleUntil(() -> list.getVisibility() == View.VISIBLE);
		// After the empty reply, onRefresh is called directly and the normal reply brings the
		// three comments.
		all.onRefresh();
		Backend.idleUntil(() -> count(list) == 3);
		List<String> first = rows(list, R.id.tv_jiangkangguanlidetails_context);

		// the next page goes after the rows shown
		Backend.SERVER.answerNext("news/getComment", 200,
				"{\"state\":\"true\",\"res\":{\"Listdates\":[{\"p_desc\":\"new\",\"p_grade\":\"4\"}]}}");
		// The queued one-row reply answers this load-more, so the fourth row is new.
		loadMore(list);
		Backend.idleUntil(() -> count(list) == 4);
		assertEquals("new", rows(list, R.id.tv_jiangkangguanlidetails_context).get(3));

		// a failed load-more: retry shows the list from its first page
		Backend.SERVER.answerNext("news/getComment", 500, "");
		loadMore(list);
		Backend.idleUntil(() -> retry.getVisibility() == View.VISIBLE);
		all.findViewById(R.id.btn_result).performClick();
		Backend.idleUntil(() -> list.getVisibility() == View.VISIBLE);
		// After the failed load-more, retry shows page one, the same three rows as before.
		assertEquals(first, rows(list, R.id.tv_jiangkangguanlidetails_context));
	}

	/** How many categories show a title in their first row. */
	private static int titled(MainServerActivity intro) {
		int n = 0;
		for (String row : ROWS) {
			// An empty first-row text means that category got no titles.
			n += text(intro, id("btn_main_server_" + row + "1")).isEmpty() ? 0 : 1;
		}
		return n;
	}
}

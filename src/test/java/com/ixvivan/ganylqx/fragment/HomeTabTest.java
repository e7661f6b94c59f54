/*
 * Drives the home screen end to end against the backend under Robolectric with native graphics, so
 * pictures are real bitmaps whose corner pixel can be compared. Each test resets the seed data and
 * two static flags, builds MainActivity, then follows the Intents it starts by building the next
 * screens from them. Network answers arrive on other threads, so checks that depend on them go
 * through Backend.idleUntil. Checks that depend only on clicks read the Intent queue and the
 * latest toast directly.
 */
package com.ixvivan.ganylqx.fragment;

import static com.ixvivan.ganylqx.Backend.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.JsonObject;
import com.ixvivan.ganylqx.Backend;
import com.ixvivan.ganylqx.main.MainAllAreasByIdActivity;
import com.ixvivan.ganylqx.main.MainGetAllCitysByPidActivity;
import com.ixvivan.ganylqx.main.MainNewsDetailsActivity;
import com.ixvivan.ganylqx.main.function.MainJianCeJiGouActivity;
import com.ixvivan.ganylqx.main.function.gongqiu.GongQiuActivity;
import com.ixvivan.ganylqx.main.function.jiameng.JiaMnengActivity;
import com.ixvivan.ganylqx.main.function.jiankangguanli.MainJianKangGuanLiActivity;
import com.ixvivan.ganylqx.main.function.server.MainServerActivity;
import com.ixvivan.ganylqx.main.function.tijianjigou.MainTiJianJiGouActivity;
import com.ixvivan.ganylqx.main.function.zhanhui.ZhanHuiActivity;
import com.ixvivan.ganylqx.main.function.zixun.ZiXunActivity;
import com.ixvivan.ganylqx.quickList.MainGetAllProviceActivity;
import com.zalrorix.portals_package2925.MainActivity;
import com.zalrorix.portals_package2925.R;

/** The home tab: location, the location picker, the ads, the home buttons, the back key. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTabTest {

	@Before
	public void setUp() {
		Backend.reset();
		// Static flags outlive a single test in the same JVM; clearing them stops what one test
		// left in them from reaching the next.
		PersonalCenterFragment.isLogin = false;
		MainActivity.isMain = false;
	}

	@Test
	public void firstLocationFixShowsItsCityAndIsKeptLaterFixesChangeNothing() throws Exception {
		ActivityController<MainActivity> main;
		// The fix delivered during setup comes from this property. Clearing it in finally keeps it
		// out of later tests, which then see the default city.
		System.setProperty("baidu.location", "30.52,114.31,武汉市");
		try {
			main = Robolectric.buildActivity(MainActivity.class).setup();
		} finally {
			System.clearProperty("baidu.location");
		}
		// The city appears only once the fix has gone through the listener, which may happen after
		// setup returns, hence the wait.
		Backend.idleUntil(() -> "武汉市".equals(locationButton(main.get()).getText().toString()));
		assertEquals("武汉市", prefs("area").getString("area", null));

		// the stand-in device gives one fix a start(): a later fix (another city) reaches the app's
		// listener through a second start
		java.lang.reflect.Field device = MainActivity.class.getDeclaredField("bdLocationListener");
		device.setAccessible(true);
		LocationClient later = new LocationClient(main.get());
		LocationClientOption option = new LocationClientOption();
		option.setIsNeedAddress(true);
		later.setLocOption(option);
		later.registerLocationListener((BDLocationListener) device.get(main.get()));
		// A different city, so any change on screen or in the stored area would show that the
		// later fix was taken.
		System.setProperty("baidu.location", "30.66,104.06,成都市");
		try {
			later.start();
		} finally {
			System.clearProperty("baidu.location");
		}
		// Runs whatever the second fix posted to the main thread before checking that nothing
		// changed.
		shadowOf(main.get().getMainLooper()).idle();
		assertEquals("武汉市", locationButton(main.get()).getText().toString());
		assertEquals("武汉市", prefs("area").getString("area", null));
	}

	@Test
	public void choosingProvinceCityAreaKeepsTheAreaShowsItAtHomeAndTheOrganListUsesIt() {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals("上海", locationButton(main.get()).getText().toString());
		locationButton(main.get()).performClick();
		Intent toProvinces = started(main.get(), MainGetAllProviceActivity.class);
		// Pausing and stopping main mirrors leaving it for the picker, so the later restart with
		// the returned Intent follows a real round trip.
		main.pause().stop();

		Activity provinces = Robolectric.buildActivity(MainGetAllProviceActivity.class, toProvinces).setup().get();
		ListView provinceList = (ListView) provinces.findViewById(R.id.city_list);
		// Waits for the province list to load; the seed data holds three provinces.
		Backend.idleUntil(() -> provinceList.getAdapter().getCount() == 3);
		assertEquals("湖北省", provinceList.getAdapter().getItem(0));
		provinceList.performItemClick(null, 0, 0);
		Intent toCities = started(provinces, MainGetAllCitysByPidActivity.class);
		assertEquals("1", toCities.getStringExtra("p_id"));

		Activity cities = Robolectric.buildActivity(MainGetAllCitysByPidActivity.class, toCities).setup().get();
		ListView cityList = (ListView) cities.findViewById(R.id.lv_mian_location_getAllcity_show);
		Backend.idleUntil(() -> rows(cityList, R.id.tv_main_mylocation_cityname)
				.equals(Arrays.asList("武汉市", "宜昌市")));
		cityList.performItemClick(null, 1, 0);
		Intent toAreas = started(cities, MainAllAreasByIdActivity.class);
		assertEquals("1", toAreas.getStringExtra("c_id"));

		Activity areas = Robolectric.buildActivity(MainAllAreasByIdActivity.class, toAreas).setup().get();
		ListView areaList = (ListView) areas.findViewById(R.id.lv_mian_location_getAllArea_show);
		Backend.idleUntil(() -> rows(areaList, R.id.tv_main_mylocation_cityname)
				.equals(Arrays.asList("武昌区", "洪山区", "江汉区")));
		// The confirm button is pressed first with nothing picked and then after a pick, so both
		// outcomes are checked on the same screen.
		View ok = areas.findViewById(R.id.btn_mylocation_cheakaddres);
		ok.performClick();
		assertEquals("请选择地区", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(areas).getNextStartedActivity());
		assertFalse(prefs("area").contains("area_id"));

		areaList.performItemClick(null, 2, 0);
		// Idles the looper so any redraw posted by the click has run before the row's check state
		// is read.
		shadowOf(areas.getMainLooper()).idle();
		// getChildAt counts on-screen children, so this relies on the list being short enough for
		// its rows to be laid out.
		assertTrue(((CheckedTextView) areaList.getChildAt(2).findViewById(R.id.rb_main_mylocation_cheak)).isChecked());
		ok.performClick();
		assertEquals("洪山区", prefs("area").getString("area", null));
		assertEquals("2", prefs("area").getString("area_id", null));
		Intent home = started(areas, MainActivity.class);
		// Delivers the Intent back to the same MainActivity instance and brings it to the front,
		// as returning from the picker would; the button must now show the chosen area.
		main.newIntent(home).restart().resume();
		shadowOf(main.get().getMainLooper()).idle();
		assertEquals("洪山区", locationButton(main.get()).getText().toString());

		// The organ list follows the stored area: only the organ for 洪山区 comes back, so with the
		// header and footer the count is 3.
		main.get().findViewById(R.id.btn_main_tijianjigou).performClick();
		Activity organs = Robolectric.buildActivity(MainTiJianJiGouActivity.class,
				started(main.get(), MainTiJianJiGouActivity.class)).setup().get();
		ListView organList = (ListView) organs.findViewById(R.id.lv_main_tijianjigou_show);
		// More than one child means the header plus at least one row has been laid out; child 1 is
		// the first organ.
		Backend.idleUntil(() -> organList.getVisibility() == View.VISIBLE && organList.getChildCount() > 1);
		assertEquals("洪山体检中心",
				((TextView) organList.getChildAt(1).findViewById(R.id.tv_tijianjigou_name)).getText().toString());
		assertEquals(3, organList.getAdapter().getCount()); // header, the one organ, footer
	}

	@Test
	public void adsFillTheBannerAndTheThreeImagesAndEachOpensItsDetail() {
		// The seed's ads, read straight from the server, supply the expected values for every
		// check below.
		List<JsonObject> ads = Backend.SERVER.list("ads");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewPager pager = (ViewPager) main.findViewById(R.id.adv_pager);
		ImageView[] fixed = { (ImageView) main.findViewById(R.id.main_d_img_1),
				(ImageView) main.findViewById(R.id.main_d_img_2), (ImageView) main.findViewById(R.id.main_d_img_3) };
		// Every ad but the last three goes to the banner. With seven ads there are four pages, and
		// ads 4, 5 and 6 fill the fixed images.
		Backend.idleUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == ads.size() - 3);

		// each banner page shows its ad's picture and opens that ad
		for (int page = 0; page < ads.size() - 3; page++) {
			JsonObject ad = ads.get(page);
			// Jumps to the page without animation, then idles so the page at that position is laid
			// out before it is looked up.
			pager.setCurrentItem(page, false);
			shadowOf(main.getMainLooper()).idle();
			ImageView shown = currentPage(pager);
			int expected = pictureColour(ad);
			// Images load asynchronously. The top-left pixel of the shown bitmap is compared with
			// the same pixel of the served picture, which requires the seed pictures to differ in
			// that corner.
			Backend.idleUntil(() -> colour(shown) == expected);
			// Each click is followed at once by started, which consumes that Intent, so the next
			// page's check sees only its own.
			shown.performClick();
			assertAdIntent(ad, started(main, MainNewsDetailsActivity.class));
		}
		// the last three ads in the three fixed images, in order
		Intent last = null;
		for (int i = 0; i < 3; i++) {
			// ads.size() - 3 + i picks the last three ads in order: with seven ads, indexes 4, 5
			// and 6 go to images 1, 2 and 3.
			JsonObject ad = ads.get(ads.size() - 3 + i);
			ImageView image = fixed[i];
			int expected = pictureColour(ad);
			Backend.idleUntil(() -> colour(image) == expected);
			image.performClick();
			last = started(main, MainNewsDetailsActivity.class);
			assertAdIntent(ad, last);
		}

		// last holds the Intent from the third fixed image, so the detail screen shows the final
		// ad.
		JsonObject ad = ads.get(ads.size() - 1);
		Activity detail = Robolectric.buildActivity(MainNewsDetailsActivity.class, last).setup().get();
		assertEquals(ad.get("a_title").getAsString(),
				((TextView) detail.findViewById(R.id.tv_main_guanggao_title)).getText().toString());
		assertEquals("日期：" + ad.get("a_date").getAsString(),
				((TextView) detail.findViewById(R.id.tv_main_guanggao_time)).getText().toString());
		// The description goes into the WebView as data with a base URL, and the shadow records
		// the last such call.
		assertEquals(ad.get("a_desc").getAsString(), shadowOf((WebView) detail.findViewById(
				R.id.web_main_guanggao_content)).getLastLoadDataWithBaseURL().data);
		ImageView picture = (ImageView) detail.findViewById(R.id.iv_main_guanggao_pic);
		int expected = pictureColour(ad);
		Backend.idleUntil(() -> colour(picture) == expected);
		detail.findViewById(R.id.btn_news_details_back).performClick();
		assertTrue(detail.isFinishing());
	}

	@Test
	public void withoutTheBackendTheBannerShowsTheFourBundledPicturesAndTheNetworkToast() throws IOException {
		// Every connection that consults the default ProxySelector is sent to a local port where
		// nothing listens, so all backend requests fail. The original selector is restored in
		// finally, even if the wait fails.
		ProxySelector before = ProxySelector.getDefault();
		// Binding port 0 picks a free port. Closing the socket leaves that port unused, so
		// connecting there is refused.
		ServerSocket closed = new ServerSocket(0);
		InetSocketAddress nowhere = new InetSocketAddress("127.0.0.1", closed.getLocalPort());
		closed.close();
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				return Collections.singletonList(new Proxy(Proxy.Type.HTTP, nowhere));
			}

			@Override
			public void connectFailed(URI uri, SocketAddress sa, IOException e) {
			}
		});
		MainActivity main;
		try {
			main = Robolectric.buildActivity(MainActivity.class).setup().get();
			// The network-failure toast marks the point where the ads request has failed and the
			// fallback is in place.
			Backend.idleUntil(() -> "世界最远的距离就是没有网,请检查你的网络设置".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			ProxySelector.setDefault(before);
		}
		ViewPager pager = (ViewPager) main.findViewById(R.id.adv_pager);
		// With no ads, the banner falls back to four pictures bundled with the app.
		assertEquals(4, pager.getAdapter().getCount());
		int[] bundled = { R.drawable.img_main_loop_0, R.drawable.img_main_loop_1, R.drawable.img_main_loop_2,
				R.drawable.img_main_loop_3 };
		for (int page = 0; page < 4; page++) {
			pager.setCurrentItem(page, false);
			shadowOf(main.getMainLooper()).idle();
			ImageView shown = currentPage(pager);
			// The expected colour comes from decoding the bundled drawable itself, so the check
			// does not depend on what the picture shows.
			int expected = BitmapFactory.decodeResource(main.getResources(), bundled[page]).getPixel(0, 0);
			Backend.idleUntil(() -> colour(shown) == expected);
		}
	}

	@Test
	public void aBadAdsAnswerShowsTheBundledBannerAndWithTwoAdsTheFixedImagesOpenNothing() {
		// A body that is not JSON makes parsing fail, and the screen treats that like a missing
		// network: a toast and the bundled banner.
		Backend.SERVER.answerNext("ads/getAdsByPages", 200, BAD);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// showedToast looks at every toast shown, not only the latest, so a later toast cannot
		// hide this one.
		Backend.idleUntil(() -> ShadowToast.showedToast("世界最远的距离就是没有网,请检查你的网络设置"));
		assertEquals(4, ((ViewPager) main.findViewById(R.id.adv_pager)).getAdapter().getCount());

		// Two ads with empty picture paths, fewer than the three fixed images need.
		String ad = "{\"a_title\":\"t\",\"a_date\":\"d\",\"a_pic\":\"\",\"a_desc\":\"x\"}";
		Backend.SERVER.answerNext("ads/getAdsByPages", 200,
				"{\"state\":\"true\",\"res\":{\"Listdates\":[" + ad + "," + ad + "]}}");
		MainActivity two = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewPager pager = (ViewPager) two.findViewById(R.id.adv_pager);
		// An adapter of any size shows the answer has been handled before the images are tapped.
		Backend.idleUntil(() -> pager.getAdapter() != null);
		for (int id : new int[] { R.id.main_d_img_1, R.id.main_d_img_2, R.id.main_d_img_3 }) {
			two.findViewById(id).performClick();
			// Checked after each tap, so a start from any single image would be caught.
			assertNull(shadowOf(two).getNextStartedActivity());
		}
	}

	@Test
	public void homeButtonsOpenTheirScreensMoreToastsTheFirstBackOnlyWarnsAndOtherKeysPassOn() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Each button is paired with the screen it must start. started consumes each Intent, so
		// every button is checked against its own.
		Object[][] buttons = { { R.id.btn_main_jiancejigou, MainJianCeJiGouActivity.class },
				{ R.id.btn_main_gerenqinzijianding, GongQiuActivity.class },
				{ R.id.btn_main_fuwujieshao, MainServerActivity.class },
				{ R.id.btn_main_jianceyuyue, ZiXunActivity.class },
				{ R.id.btn_main_tijianjigou, MainTiJianJiGouActivity.class },
				{ R.id.btn_main_jiangkangguanli, MainJianKangGuanLiActivity.class },
				{ R.id.btn_main_sifaqinzijianding, ZhanHuiActivity.class },
				{ R.id.btn_main_taierqinzijianding, JiaMnengActivity.class } };
		for (Object[] b : buttons) {
			main.findViewById((Integer) b[0]).performClick();
			started(main, (Class<?>) b[1]);
		}
		// The loop has emptied the queue, so the null below means the more button started nothing.
		main.findViewById(R.id.btn_main_more).performClick();
		assertEquals("此功能待发开！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());

		// true means the back key was consumed: the first press only shows the warning, and the
		// activity keeps running.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("再按一次退出程序！", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		// false hands other keys back to the default handling.
		assertFalse(main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
	}

	// ---- helpers ----

	private static CheckedTextView locationButton(Activity main) {
		return (CheckedTextView) main.findViewById(R.id.btn_main_mylocation);
	}

	private static SharedPreferences prefs(String name) {
		// Reads the same private preferences file the app writes, through the test application.
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	private static ImageView currentPage(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			View child = pager.getChildAt(i);
			// ViewPager lays pages side by side, each one pager width wide, so the current page's
			// left edge is at currentItem × width; for example, page 2 of a 480 px pager starts at
			// 960.
			if (child.getLeft() == pager.getCurrentItem() * pager.getWidth()) {
				return (ImageView) child;
			}
		}
		throw new AssertionError("no page at " + pager.getCurrentItem());
	}

	private static int colour(ImageView view) {
		Drawable d = view.getDrawable();
		// Reads as 0 while no bitmap is set, so waits keep going until the picture arrives.
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getPixel(0, 0) : 0;
	}

	/** The colour of the ad's picture as the backend serves it. */
	private static int pictureColour(JsonObject ad) {
		// The ad's a_pic is a path appended to the server's base URL, the same full URL
		// assertAdIntent expects in the img extra.
		try (InputStream in = new URL(Backend.SERVER.url() + ad.get("a_pic").getAsString()).openStream()) {
			return BitmapFactory.decodeStream(in).getPixel(0, 0);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void assertAdIntent(JsonObject ad, Intent intent) {
		// These are the extras the detail screen shows: title, date, img as the full URL, and txt
		// as the HTML description.
		assertEquals(ad.get("a_title").getAsString(), intent.getStringExtra("title"));
		assertEquals(ad.get("a_date").getAsString(), intent.getStringExtra("date"));
		assertEquals(Backend.SERVER.url() + ad.get("a_pic").getAsString(), intent.getStringExtra("img"));
		assertEquals(ad.get("a_desc").getAsString(), intent.getStringExtra("txt"));
	}
}

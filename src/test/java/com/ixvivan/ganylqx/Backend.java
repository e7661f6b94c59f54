/*
 * Test support: a stub HTTP backend started once for the test JVM, plus helpers for waiting on the
 * main looper, reading texts, following started activities and reading the rows of lists. Tests
 * reset the server's seed data, build screens, then wait with idleUntil while requests complete on
 * other threads. started and open consume the most recent started Intent, so each Intent can be
 * checked only once.
 */
package com.ixvivan.ganylqx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrorix.portals_package2925.R;

import ganylqx.stub.StubServer;

/**
 * The backend stand-in for the tests: started once, on the port that the build reserved
 * ("stub.port"), where "ganylqx.server" points the app. Also the screen helpers the tests share.
 */
public final class Backend {
	/**
	 * Started when the class is first loaded. A missing or non-numeric stub.port property makes
	 * Integer.parseInt throw, and the class then fails to initialise.
	 */
	public static final StubServer SERVER = start();
	/** Raw answers for SERVER.answerNext: an empty result, and a body that is not JSON. */
	public static final String EMPTY = "{\"state\":\"true\",\"res\":\"\"}", BAD = "<html>busy</html>";

	private static StubServer start() {
		try {
			return StubServer.start(Integer.parseInt(System.getProperty("stub.port")));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The seed data again, for a test that starts from it. */
	public static void reset() {
		try {
			SERVER.reset();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs the main looper, its clock going on, until done holds; fails after about 20 s. */
	public static void idleUntil(BooleanSupplier done) {
		// Each pass advances the looper's clock by 100 ms, then sleeps 100 ms of real time so work
		// on other threads can deliver back; 200 passes give the roughly 20 s. done is checked
		// once more after the loop, so the assertion reports the final state.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		assertTrue("the screen did not change in time", done.getAsBoolean());
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The Intent of the screen that from started last, which must be of this class. */
	public static Intent started(Activity from, Class<?> screen) {
		// Consumes the most recent started Intent; if there is none, intent is null, getComponent
		// throws, and the test fails.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** The screen that from started last, built with that Intent. */
	public static <T extends Activity> T open(Activity from, Class<T> screen) {
		// setup takes the screen through create, start and resume, so it is on screen when it is
		// returned.
		return Robolectric.buildActivity(screen, started(from, screen)).setup().get();
	}

	/** A list's adapter of data rows (an XListView's header and footer left out), or null. */
	private static Adapter data(View list) {
		Adapter a = ((AdapterView<?>) list).getAdapter();
		// XListView's header and footer wrap the adapter in a HeaderViewListAdapter. Unwrapping it
		// makes positions count data rows only, so row 0 is the first data row.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	public static int count(View list) {
		// A list with no adapter yet counts as empty, so a wait on count works before any data
		// arrives.
		return data(list) == null ? 0 : data(list).getCount();
	}

	/** Data row i as the list draws it. */
	public static View row(View list, int i) {
		// Builds a fresh row view, with no view to reuse, instead of reading the on-screen
		// children, so rows outside the visible area can be read too.
		return data(list).getView(i, null, (ViewGroup) list);
	}

	/** One text of each data row. */
	public static List<String> rows(View list, int textId) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < count(list); i++) {
			out.add(text(row(list, i), textId));
		}
		return out;
	}

	/** A tap on an XListView's footer, then the 2 s the screens wait before they ask for the next page. */
	public static void loadMore(View list) {
		ListAdapter a = ((ListView) list).getAdapter();
		// The last position of the full adapter is the footer, and the wrapping adapter returns
		// the footer view itself. The click therefore reaches the listener XListView attaches,
		// which exists only after setPullLoadEnable(true).
		a.getView(a.getCount() - 1, null, (ListView) list).findViewById(R.id.xlistview_footer_content).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}
}

/*
 * Checks MainActivity's three bottom tabs. At start the home tab shows, and each button gives
 * itself the selected colour and icon and shows only its own fragment. After recreation the home
 * tab is the visible one. Fragments are found by the tags tab1 to tab3 in button order.
 */
package com.zalrorix.portals_package2925;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.Button;

import com.ixvivan.ganylqx.Backend;
import com.ixvivan.ganylqx.fragment.MainFragment;
import com.ixvivan.ganylqx.fragment.PersonalCenterFragment;
import com.ixvivan.ganylqx.fragment.ProductCenterFragment;

/** The start: MainActivity in its host, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void opensOnHomeAndEachTabButtonShowsItsOwnFragment() {
		Backend.reset();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Button[] buttons = { (Button) activity.findViewById(R.id.btn_main_main),
				(Button) activity.findViewById(R.id.btn_main_product),
				(Button) activity.findViewById(R.id.btn_main_personal) };
		int[][] icons = { { R.drawable.btn_main_main, R.drawable.btn_main_main1 },
				{ R.drawable.btn_main_product, R.drawable.btn_main_product1 },
				{ R.drawable.btn_main_personal, R.drawable.btn_main_personal1 } };
		Class<?>[] fragments = { MainFragment.class, ProductCenterFragment.class, PersonalCenterFragment.class };
		// The rounds are 0, 1, 2, 0. The first round only checks the start, and the last clicks
		// home after the other tabs.
		for (int chosen : new int[] { 0, 1, 2, 0 }) {
			// tab2 is null only before the product button was first clicked, which marks the first
			// round.
			if (chosen != 0 || activity.getSupportFragmentManager().findFragmentByTag("tab2") != null) {
				// the first round checks the start, on the home tab
				buttons[chosen].performClick();
			}
			shadowOf(activity.getMainLooper()).idle();
			for (int i = 0; i < 3; i++) {
				boolean selected = i == chosen;
				assertEquals(activity.getResources().getColor(selected ? R.color.green : R.color.huise2),
						buttons[i].getCurrentTextColor());
				// Icon index 1 is the selected drawable; compound drawable 1 is the top one.
				assertEquals(icons[i][selected ? 1 : 0],
						shadowOf(buttons[i].getCompoundDrawables()[1]).getCreatedFromResId());
				Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("tab" + (i + 1));
				if (selected) {
					assertTrue(fragments[i].isInstance(fragment));
					assertTrue(fragment.isVisible());
				} else {
					// A tab never opened has no fragment yet, so null also counts as not shown.
					assertTrue(fragment == null || !fragment.isVisible());
				}
			}
		}
	}

	@Test
	public void afterRecreationOnlyTheHomeTabShows() {
		Backend.reset();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		controller.get().findViewById(R.id.btn_main_product).performClick();
		shadowOf(controller.get().getMainLooper()).idle();
		// The recreated activity restores the fragments, tab2 among them, and the test expects
		// that one hidden.
		FragmentManager tabs = controller.recreate().get().getSupportFragmentManager();
		shadowOf(controller.get().getMainLooper()).idle();
		assertTrue(tabs.findFragmentByTag("tab1").isVisible());
		assertFalse(tabs.findFragmentByTag("tab2").isVisible());
	}
}

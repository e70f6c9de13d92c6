/*
 * Checks the catalogue screen reached from the main screen's title. Once its grid of 23 entries
 * has loaded, tapping an installed package's entry launches that package's activity. Tapping a
 * missing package's entry opens a market details URI, or shows a toast when nothing can take that
 * URI. Tapping position 17 finishes the screen. The package is registered with the shadow package
 * manager before the screen is built, so its install check sees it.
 */
package org.vv.cell.hlm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest {
	@Test
	public void gridOpensInstalledGamesStorePagesOrClosesOnOwnEntry() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.tvAppTitle.performClick();
		Intent more = shadowOf(main).getNextStartedActivity();
		assertEquals(MoreActivity.class.getName(), more.getComponent().getClassName());

		PackageInfo installed = new PackageInfo();
		installed.packageName = "org.vv.cell.xj";
		shadowOf(main.getPackageManager()).installPackage(installed);
		// The window is not attached until visible() below; only then does the grid lay out the
		// child views that the clicks use.
		ActivityController<MoreActivity> controller = Robolectric.buildActivity(MoreActivity.class, more)
				.create().start().postCreate(null).resume();
		MoreActivity activity = controller.get();
		GridView grid = activity.gvMore;
		// The list the grid reads changes only together with the grid's refresh.
		Wait.posted(activity.handler, 0x1001);
		assertEquals(grid.getCount(), activity.adapter.getCount());
		controller.visible();
		Wait.until(() -> grid.getCount() == 23 && grid.getChildCount() > 0);

		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Intent launch = shadowOf(activity).getNextStartedActivity();
		assertEquals("org.vv.cell.xj.WelcomeActivity", launch.getComponent().getClassName());

		grid.performItemClick(grid.getChildAt(2), 2, 2);
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals("market://details?id=org.vv.cell.bhsj", store.getDataString());
		// With activity checking on, startActivity fails for an intent nothing resolves, such as
		// the market URI, so the same tap must fall back to a toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		assertEquals("没有找到应用市场", ShadowToast.getTextOfLatestToast());

		assertFalse(activity.isFinishing());
		// A null view is passed, so the click handler must act on the position alone.
		grid.performItemClick(null, 17, 17);
		assertTrue(activity.isFinishing());
	}
}

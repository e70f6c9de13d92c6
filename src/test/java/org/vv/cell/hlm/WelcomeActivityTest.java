/*
 * Checks four steps of the launcher screen. The package's launch intent opens the welcome screen.
 * Its fog view sits in the activity's window and drifts left. Three seconds of main-looper time
 * bring up the main screen and finish this one. Destroying the activity drops the fog's bitmap.
 */
package org.vv.cell.hlm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
	@Test
	public void launcherShowsDriftingFogThenOpensCatalogue() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("org.vv.cell.hlm");
		assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());
		ActivityController<WelcomeActivity> controller = Robolectric
				.buildActivity(WelcomeActivity.class, launch).setup();
		WelcomeActivity activity = controller.get();
		FogView fog = activity.fogView;
		assertSame(activity.getWindow().getDecorView(), fog.getRootView());
		// left reaching -4 shows the fog has moved at least four units leftward from where it
		// began.
		Wait.until(() -> fog.left <= -4);

		// idleFor advances the looper clock, so a delayed post due within three seconds runs
		// without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(activity.isFinishing());

		controller.destroy();
		assertNull(fog.bitmap);
	}
}

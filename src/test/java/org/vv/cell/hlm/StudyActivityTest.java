/*
 * Drives the quiz screen under Robolectric. A helper answers the shown question through its radio
 * buttons and reads the verdict picture from the latest alert dialog. The tests check scoring, the
 * 60-step countdown pausing with the activity, and the end dialog's buttons. They also check that
 * leaving during the answer pause leaves the shared timer silent. TimerTool is reached through
 * getInstance, so each test stops it before returning.
 */
package org.vv.cell.hlm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.vv.business.TimerTool;
import org.vv.vo.Study;

@RunWith(RobolectricTestRunner.class)
public class StudyActivityTest {
	/** Answers the question on screen, rightly or not, and returns the picture it is shown. */
	static int answer(StudyActivity activity, boolean right) {
		Study study = activity.list.get(activity.currentIndex);
		// The correct text's position among the options is the radio button to press; a wrong pick
		// takes the next one, wrapping, so an answer at 3 gives 0.
		int index = Arrays.asList(study.getOptions()).indexOf(study.getAnswer());
		((RadioButton) activity.rdgOption.getChildAt(right ? index : (index + 1) % 4)).performClick();
		ImageView picture = (ImageView) ShadowAlertDialog.getLatestAlertDialog().getWindow()
				.findViewById(R.id.verifyGameBackground);
		return shadowOf(picture.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void timedQuizScoresAnswersPausesWithScreenAndEndsWithResult() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.btnTesting.performClick();
		Intent quiz = shadowOf(main).getNextStartedActivity();
		ActivityController<StudyActivity> controller = Robolectric.buildActivity(StudyActivity.class, quiz).setup();
		StudyActivity activity = controller.get();
		// Idles the main looper until the quiz leaves its ended state, before reading the first
		// question.
		Wait.until(() -> !activity.isEnd);
		assertFalse(activity.tvTitle.getText().toString().isEmpty());
		assertEquals(4, activity.rdgOption.getChildCount());
		assertEquals(60, activity.pbTime.getMax());
		assertEquals(60, activity.pbTime.getProgress());

		assertEquals(R.drawable.good_or_tick, answer(activity, true));
		assertEquals("答对 1 道题，答错 0 道题", activity.tvScore.getText().toString());
		// The verdict dialog closes by itself; the next answer waits for that, so the helper reads
		// the new dialog rather than this one.
		Wait.until(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals(4, activity.rdgOption.getChildCount());
		assertEquals(R.drawable.error, answer(activity, false));
		assertEquals("答对 1 道题，答错 1 道题", activity.tvScore.getText().toString());
		Wait.until(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());

		Wait.until(() -> activity.pbTime.getProgress() < 60);
		controller.pause();
		// The short sleep lets a tick already under way land before the paused value is taken.
		Wait.sleep(100);
		int paused = activity.pbTime.getProgress();
		Wait.sleep(1500);
		assertEquals(paused, activity.pbTime.getProgress());
		controller.resume();
		Wait.until(() -> activity.pbTime.getProgress() < paused);

		// Cutting the total time to 1 makes the countdown run out quickly and brings up the end
		// dialog.
		TimerTool.getInstance().setTotalTime(1);
		Wait.until(() -> activity.isEnd);
		AlertDialog end = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("答对 1 道，答错 1 道",
				((TextView) end.getWindow().findViewById(R.id.tv_result)).getText().toString());
		// Continue starts a new round: both counts go back to zero and the bar back to its full
		// 60.
		end.getWindow().findViewById(R.id.btn_continue).performClick();
		Wait.until(() -> !activity.isEnd);
		assertEquals("答对 0 道题，答错 0 道题", activity.tvScore.getText().toString());
		assertEquals(60, activity.pbTime.getProgress());

		TimerTool.getInstance().setTotalTime(1);
		Wait.until(() -> activity.isEnd);
		ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.btn_back).performClick();
		assertTrue(activity.isFinishing());
		TimerTool.getInstance().pauseTime();
	}

	@Test
	public void leavingDuringTheAnswerPauseLeavesTheTimerStopped() {
		ActivityController<StudyActivity> controller = Robolectric.buildActivity(StudyActivity.class).setup();
		StudyActivity activity = controller.get();
		Wait.until(() -> !activity.isEnd);
		answer(activity, true);
		activity.ivBack.performClick();
		controller.pause().stop().destroy();
		// The sleep outlasts the answer pause, and the idle pass delivers what it posted, so a
		// timer resumed after the pause would tick in the window below.
		Wait.sleep(2500);
		Wait.until(() -> true);
		int[] ticks = { 0 };
		TimerTool.getInstance().setTimeListener(new TimerTool.TimeListener() {
			public void timeout() {
			}

			public void timePerTarget(int timeLeft) {
				ticks[0]++;
			}
		});
		Wait.sleep(1500);
		TimerTool.getInstance().pauseTime();
		assertEquals(0, ticks[0]);
	}
}

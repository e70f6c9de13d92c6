/*
 * Drives the shared TimerTool singleton in real time. The listener records each remaining time it
 * is told and -1 for each timeout, and sleeps place every check about half a second away from a
 * tick. Because the instance is shared between tests, start pauses any running countdown first and
 * the After method pauses again.
 */
package org.vv.business;

import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;

public class TimerToolTest {
	final TimerTool timer = TimerTool.getInstance();
	final List<Integer> ticks = new CopyOnWriteArrayList<Integer>();

	void start(int total) {
		timer.pauseTime();
		timer.setTotalTime(total);
		timer.setTimeListener(new TimerTool.TimeListener() {
			public void timeout() {
				ticks.add(-1);
			}

			public void timePerTarget(int timeLeft) {
				ticks.add(timeLeft);
			}
		});
		timer.startTime();
	}

	@After
	public void stop() {
		timer.pauseTime();
	}

	@Test
	public void countsDownOncePerSecondToTimeoutAndStops() throws Exception {
		start(2);
		// A second start while running is ignored, so ticks still come once a second: 1 after 1 s,
		// then 0 and the timeout at 2 s.
		timer.startTime();
		Thread.sleep(1500);
		assertEquals(List.of(1), ticks);
		Thread.sleep(2000);
		assertEquals(List.of(1, 0, -1), ticks);
	}

	@Test
	public void pauseKeepsTimeLeftAndStartGoesOn() throws Exception {
		start(3);
		Thread.sleep(1500);
		timer.pauseTime();
		Thread.sleep(1200);
		assertEquals(List.of(2), ticks);
		timer.startTime();
		Thread.sleep(1500);
		assertEquals(List.of(2, 1), ticks);
	}
}

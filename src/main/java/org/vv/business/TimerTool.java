package org.vv.business;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Shared countdown in whole seconds. The ticks run on a Timer thread, not the UI thread.
 */
public class TimerTool {
	public interface TimeListener {
		void timeout();

		void timePerTarget(int timeLeft);
	}

	private static TimerTool instance;

	private int timeLeft;
	private TimeListener timeListener;
	/**
	 * The running countdown, null while stopped or paused; at most one runs at a time.
	 */
	private Timer timer;

	public static synchronized TimerTool getInstance() {
		if (instance == null) {
			instance = new TimerTool();
		}
		return instance;
	}

	/**
	 * 设置总时间（秒），剩余时间随之重置
	 */
	public synchronized void setTotalTime(int seconds) {
		timeLeft = seconds;
	}

	public synchronized void setTimeListener(TimeListener timeListener) {
		this.timeListener = timeListener;
	}

	/**
	 * 开始或继续计时
	 */
	public synchronized void startTime() {
		if (timer != null) {
			return;
		}
		final Timer owner = new Timer(true);
		timer = owner;
		owner.schedule(new TimerTask() {
			@Override
			public void run() {
				tick(owner);
			}
		}, 1000, 1000);
	}

	/**
	 * 暂停计时，保留剩余时间
	 */
	public synchronized void pauseTime() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	private void tick(Timer owner) {
		TimeListener listener;
		int left;
		synchronized (this) {
			// A tick of a countdown that was paused meanwhile is dropped.
			if (timer != owner) {
				return;
			}
			left = --timeLeft;
			if (left <= 0) {
				pauseTime();
			}
			listener = timeListener;
		}
		if (listener != null) {
			listener.timePerTarget(left);
			if (left <= 0) {
				listener.timeout();
			}
		}
	}
}

/*
 * Runs a timed multiple-choice quiz: questions from StudyDataLoader are drawn at random, shown as
 * radio buttons and scored as soon as one is picked. Game flow goes through the handler's three
 * messages. MSG_START_GAME resets the counts, shows a question and starts the shared TimerTool
 * singleton. A pick pauses the timer and shows a right or wrong dialog, and two seconds later
 * MSG_NEXT_SUBJECT shows a new question and restarts the timer. TIME_OUT, posted by the timer
 * listener, ends the round with a summary dialog. isEnd tells the lifecycle methods whether a
 * round is running and so whether to pause or resume the timer.
 */
package org.vv.cell.hlm;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.InterstitialAd;

import java.util.List;
import java.util.Random;

import org.vv.business.StudyDataLoader;
import org.vv.business.TimerTool;
import org.vv.vo.Study;

public class StudyActivity extends Activity {
	/**
	 * Message codes for handler, so the background thread and the timer callback hand their work
	 * back to the thread the handler was created on.
	 */
	private static final int MSG_NEXT_SUBJECT = 4096;
	private static final int MSG_START_GAME = 4097;
	private static final int TIME_OUT = 0x1002;
	AlertDialog verifyDialog;

	/**
	 * Index into list of the question on screen; next() picks it at random, so a question can
	 * repeat, and the answer listener reads it back.
	 */
	int currentIndex = 0;
	int rightCount;
	int wrongCount;
	RadioGroup rdgOption;
	ImageView ivBack;
	TextView tvScore;
	TextView tvTitle;
	ProgressBar pbTime;
	/**
	 * Round length handed to TimerTool and used as the progress bar's maximum, in whatever unit
	 * TimerTool counts.
	 */
	int totalTime = 60;
	/**
	 * Starts true, so onResume leaves the timer alone until MSG_START_GAME has set it up and
	 * cleared this flag.
	 */
	boolean isEnd = true;
	List<Study> list;
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_NEXT_SUBJECT:
				// A screen left during the feedback delay takes no next question and leaves the
				// shared timer stopped.
				if (isFinishing()) {
					break;
				}
				if (verifyDialog != null && verifyDialog.isShowing()) {
					verifyDialog.dismiss();
				}
				next();
				TimerTool.getInstance().startTime();
				break;
			case MSG_START_GAME:
				isEnd = false;
				rightCount = 0;
				wrongCount = 0;
				tvScore.setText("答对 " + rightCount + " 道题，答错 " + wrongCount + " 道题");
				next();

				// Length and bar are set before the listener is attached and the timer started, so
				// the first tick lands on a full bar.
				TimerTool.getInstance().setTotalTime(totalTime);
				pbTime.setMax(totalTime);
				pbTime.setProgress(totalTime);

				TimerTool.getInstance().setTimeListener(new TimerTool.TimeListener() {

					@Override
					public void timeout() {
						// Ending goes through the handler rather than straight to showEndDialog
						// from the timer's callback.
						handler.sendEmptyMessage(TIME_OUT);
					}

					@Override
					public void timePerTarget(int timeLeft) {
						System.out.println(timeLeft);
						pbTime.setProgress(timeLeft);
					}

				});
				TimerTool.getInstance().startTime();
				break;
			case TIME_OUT:
				isEnd = true;
				showEndDialog("答对 " + rightCount + " 道，答错 " + wrongCount + " 道");
				break;
			}
		}

	};

	float density;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_study);
		// Show an interstitial ad roughly one time in eight
		if (new Random().nextInt(8) == 1) {
			final InterstitialAd interstitial = new InterstitialAd(this, "YOUR_ADMOB_PUBLISHER_ID");
			AdRequest adRequest = new AdRequest();
			interstitial.setAdListener(new AdListener() {
				@Override
				public void onReceiveAd(Ad ad) {
					interstitial.show();
				}

				public void onPresentScreen(Ad ad) {
				}

				public void onLeaveApplication(Ad ad) {
				}

				public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
				}

				public void onDismissScreen(Ad ad) {
				}
			});

			interstitial.loadAd(adRequest);
		}

		// Cached for dip2px; it is set before MSG_START_GAME is handled, which is when next()
		// first builds buttons.
		density = getResources().getDisplayMetrics().density;
		pbTime = (ProgressBar) findViewById(R.id.pb_time);

		ivBack = (ImageView) findViewById(R.id.iv_back);
		ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				StudyActivity.this.finish();
				StudyActivity.this.overridePendingTransition(R.anim.scale_big, R.anim.view_move_right_hide);
			}
		});
		tvScore = (TextView) findViewById(R.id.tv_score);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		rdgOption = (RadioGroup) findViewById(R.id.rdg_option);
		tvScore.setText("答对 " + rightCount + " 道题，答错 " + wrongCount + " 道题");
		rdgOption.setOnCheckedChangeListener(rdgExamOptionEvent);
		// next() calls nextInt(list.size()), which throws if this list is empty.
		list = StudyDataLoader.read();

		handler.sendEmptyMessage(MSG_START_GAME);
	}

	private void next() {
		currentIndex = new Random().nextInt(list.size());
		tvTitle.setText(list.get(currentIndex).getTitle());
		String[] options = list.get(currentIndex).getOptions();

		// Old buttons go first; each new button's id is its option index, 0 to n-1, which the
		// answer listener uses to look the option back up.
		rdgOption.removeAllViews();
		for (int i = 0; i < options.length; i++) {
			final String option = options[i];
			RadioButton button = new RadioButton(this);
			button.setTextColor(Color.BLACK);
			button.setText(option);
			button.setPadding(dip2px(44), dip2px(2), 0, dip2px(2));
			button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			button.setId(i);

			rdgOption.addView(button);
		}
	}

	private RadioGroup.OnCheckedChangeListener rdgExamOptionEvent = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {

			// The timer stops while the feedback dialog is up, so the two-second pause costs no
			// round time.
			TimerTool.getInstance().pauseTime();


			Study study = list.get(currentIndex);
			// checkedId works as an array index only because next() gave each button its position
			// as its id.
			String option = study.getOptions()[checkedId];
			boolean isRight = false;
			if (option.equals(study.getAnswer())) {
				rightCount++;
				System.out.println(option);
				isRight = true;
			} else {
				wrongCount++;
				System.out.println("正确答案：" + study.getAnswer());
			}
			tvScore.setText("答对 " + rightCount + " 道题，答错 " + wrongCount + " 道题");

			// Kept in a field so MSG_NEXT_SUBJECT can dismiss it; made non-cancelable so only that
			// message closes it.
			verifyDialog = new AlertDialog.Builder(StudyActivity.this).create();
			verifyDialog.show();
			verifyDialog.setCancelable(false);
			verifyDialog.setCanceledOnTouchOutside(false);
			Window window = verifyDialog.getWindow();
			// The custom layout is set after show(), once the dialog has built its own window
			// content, so it isn't replaced and findViewById can see it.
			window.setContentView(R.layout.study_verify_dialog);
			ImageView ivBackgound = (ImageView) window.findViewById(R.id.verifyGameBackground);
			if (isRight) {
				ivBackgound.setImageResource(R.drawable.good_or_tick);
			} else {
				ivBackgound.setImageResource(R.drawable.error);
			}

			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						// If the sleep is interrupted, the stack trace is printed and the next
						// question is posted early.
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					handler.sendEmptyMessage(MSG_NEXT_SUBJECT);
				}
			}).start();

		}
	};

	/**
	 * Shows the score with two choices: continue posts MSG_START_GAME for a fresh round, the other
	 * button leaves the screen.
	 */
	private void showEndDialog(String result) {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		dlg.setCancelable(false);
		dlg.setCanceledOnTouchOutside(false);
		Window window = dlg.getWindow();
		window.setContentView(R.layout.study_end_dialog);
		ImageButton btnContinue = (ImageButton) window.findViewById(R.id.btn_continue);
		btnContinue.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.cancel();
				handler.sendEmptyMessage(MSG_START_GAME);
			}
		});
		TextView tvScore = (TextView) window.findViewById(R.id.tv_result);
		tvScore.setText(result);
		ImageButton btnBye = (ImageButton) window.findViewById(R.id.btn_back);
		btnBye.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				StudyActivity.this.finish();
				StudyActivity.this.overridePendingTransition(R.anim.scale_big, R.anim.view_move_right_hide);
			}
		});
	}

	public int px2dip(float pxValue) {
		return (int) (pxValue / density + 0.5f);
	}

	/**
	 * Adding 0.5 before the cast rounds to the nearest pixel: 2 dip at density 1.75 gives 3.5 +
	 * 0.5 = 4.0, so 4 px.
	 */
	public int dip2px(float dipValue) {
		return (int) (dipValue * density + 0.5f);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here and plays the same exit animation as the back image; other keys go
		// to the default handling.
		boolean retVal = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			this.finish();
			this.overridePendingTransition(R.anim.scale_big, R.anim.view_move_right_hide);
			break;
		default:
			retVal = super.onKeyDown(keyCode, event);
			break;
		}
		return retVal;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The timer is paused only mid-round, so leaving during the end dialog doesn't touch it.
		if (!isEnd) {
			TimerTool.getInstance().pauseTime();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!isEnd) {
			TimerTool.getInstance().startTime();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The shared timer outlives this screen, so it lets go of the listener that holds it.
		TimerTool.getInstance().setTimeListener(null);
	}
}

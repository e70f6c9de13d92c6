/*
 * Start screen: the welcome picture with fog drifting over it, then the puzzle catalogue.
 */
package org.vv.cell.hlm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.ViewGroup.LayoutParams;

public class WelcomeActivity extends Activity {
	FogView fogView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);

		// FogView draws only with the size given to its constructor.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		fogView = new FogView(this, dm.widthPixels, dm.heightPixels);
		addContentView(fogView, new LayoutParams(dm.widthPixels, dm.heightPixels));
		fogView.showFog(2, 50);

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
				finish();
			}
		}, 3000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		fogView.close();
	}
}

/*
 * Shows a custom dialog of difficulty buttons, enabling only the levels up to the unlocked one
 * passed in, and reports the chosen level to a listener before dismissing. show() must run first,
 * because it creates the dialog that both click handlers dismiss.
 */
package org.vv.cell.hlm;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;

public class AlertDifficult
{
	interface IDifficultListener
	{
		void easy();

		void normal();

		void hard();

		void crazy();
	}
	AlertDialog dlg;
	private Context context;
	/**
	 * Highest unlocked level: 0 enables easy only, 1 adds normal, 2 adds hard, and any other value
	 * leaves all four enabled.
	 */
	private int difficult;
	private IDifficultListener listener;

	public AlertDifficult(Context context, int difficult, IDifficultListener listener)
	{
		this.context = context;
		this.difficult = difficult;
		this.listener = listener;
	}

	public void show()
	{
		dlg = new AlertDialog.Builder(context).create();
		dlg.show();
		// The content is set after show(), once the dialog's window exists, so the layout's
		// buttons are looked up from that window.
		Window win = dlg.getWindow();
		win.setContentView(R.layout.alert_difficult);
		Button btnEasy = (Button) win.findViewById(R.id.btn_easy);
		Button btnNormal = (Button) win.findViewById(R.id.btn_normal);
		Button btnHard = (Button) win.findViewById(R.id.btn_hard);
		Button btnCrazy = (Button) win.findViewById(R.id.btn_crazy);
		Button btnBack = (Button) win.findViewById(R.id.btn_back);
		btnBack.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dlg.dismiss();
			}
		});
		btnEasy.setOnClickListener(clickListener);
		btnNormal.setOnClickListener(clickListener);
		btnHard.setOnClickListener(clickListener);
		btnCrazy.setOnClickListener(clickListener);
		if (difficult == 0)
		{
			btnNormal.setEnabled(false);
			btnHard.setEnabled(false);
			btnCrazy.setEnabled(false);
		}
		else if (difficult == 1)
		{
			btnHard.setEnabled(false);
			btnCrazy.setEnabled(false);
		}
		else if (difficult == 2)
		{
			btnCrazy.setEnabled(false);
		}
	}

	View.OnClickListener clickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.btn_easy:
					listener.easy();
					break;
				case R.id.btn_normal:
					listener.normal();
					break;
				case R.id.btn_hard:
					listener.hard();
					break;
				case R.id.btn_crazy:
					listener.crazy();
					break;
				default:
					break;
			}
			// Dismisses after every click routed here, including ids that match no case above.
			dlg.dismiss();
		}
	};
}

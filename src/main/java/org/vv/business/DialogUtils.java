/*
 * Wraps AlertDialog.Builder into three static calls that build and show a dialog at once: a
 * message with one button, a two-button confirmation, and a three-button choice. The last two hand
 * each press to a caller-supplied callback interface, one method per button.
 */
package org.vv.business;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 通用对话框
 */
public class DialogUtils {
	/**
	 * Callback for showConfirmDialog: doOKButton runs on the positive button and doCancelButton on
	 * the negative one.
	 */
	public interface IButtonClick {
		void doOKButton();

		void doCancelButton();
	}

	/**
	 * Callback for showThreeConfirmDialog, one method per button in the argument order first,
	 * second, third.
	 */
	public interface IThreeButtonClick {
		void firstButton();

		void secondButton();

		void thirdButton();
	}

	/**
	 * 提示信息
	 */
	public static void showMsgDialog(Context context, String title, String msg) {
		// The button has a null listener, so pressing it only dismisses the dialog.
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setPositiveButton("确定", null).show();
	}

	/**
	 * 确定/取消
	 */
	public static void showConfirmDialog(Context context, String title, String msg,
			final IButtonClick click) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						click.doOKButton();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						click.doCancelButton();
					}
				}).show();
	}

	/**
	 * 三个按钮，依次对应firstButton、secondButton、thirdButton
	 */
	public static void showThreeConfirmDialog(Context context, String title, String msg,
			String first, String second, String third, final IThreeButtonClick click) {
		// Callbacks are bound to the button roles positive, neutral and negative; where each role
		// appears on screen is left to the platform's dialog layout.
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setPositiveButton(first, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						click.firstButton();
					}
				}).setNeutralButton(second, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						click.secondButton();
					}
				}).setNegativeButton(third, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						click.thirdButton();
					}
				}).show();
	}
}

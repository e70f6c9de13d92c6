/*
 * Runs the puzzle screen under Robolectric, opening GameActivity with a step and a level in its
 * intent and reading and setting its fields directly. Helpers tap a cell by aiming at its centre
 * from the image offsets and per-cell size, and read the bitmap currently shown. The tests cover
 * sliding with its move count, pause and saved record; exchange mode with swaps and rotation on a
 * tall picture; and the question asked before leaving.
 */
package org.vv.cell.hlm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.vv.business.ImageUtils;
import org.vv.business.SDCardHelper;
import org.vv.business.XmlUtils;
import org.vv.vo.Box;
import org.vv.vo.Step;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
	/**
	 * The level goes in as selectDifficult; the checks below show level 1 gives a 3x3 board, 2 a
	 * 4x4 and 3 a 5x5.
	 */
	static GameActivity play(Step step, int level) {
		Intent intent = new Intent().putExtra("step", step).putExtra("selectDifficult", level);
		return Robolectric.buildActivity(GameActivity.class, intent).setup().get();
	}

	static void tap(GameActivity game, int x, int y) {
		// x is the first index of boxes and runs horizontally, y the second and runs vertically;
		// the touch lands in the middle of cell (x, y).
		game.ivMain.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
				game.leftOffset + game.imgWPerSize * x + game.imgWPerSize / 2f,
				game.topOffset + game.imgHPerSize * y + game.imgHPerSize / 2f, 0));
	}

	static Bitmap shown(GameActivity game) {
		return ((BitmapDrawable) game.ivMain.getDrawable()).getBitmap();
	}

	/** Puts every tile of a 3x3 board home but the last, which waits beside the gap, then slides it home. */
	static void slideLastTileHome(GameActivity game) {
		Box[][] solved = new Box[3][3];
		for (Box[] column : game.boxes) {
			for (Box box : column) {
				solved[box.getX()][box.getY()] = box;
			}
		}
		// The tile homed at (1,2) takes the gap's home (2,2) and the gap box moves to (1,2), so
		// one tap on (2,2) slides that tile home and completes the board.
		solved[2][2] = solved[1][2];
		solved[1][2] = game.boxes[game.emptyBoxX][game.emptyBoxY];
		game.boxes = solved;
		game.drawBox();
		tap(game, 2, 2);
	}

	@Test
	public void slidingTilesCountsMovesPausesAndRecordsTheWin() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Wait.until(() -> new File(SDCardHelper.getCacheDir() + "index.xml").exists());
		main.gvCatelog.performItemClick(null, 0, 0);
		GameActivity game = Robolectric.buildActivity(GameActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		assertEquals(4, play(game.step, 2).size);
		assertEquals(5, play(game.step, 3).size);

		game.ivStartGame.performClick();
		assertEquals(3, game.boxes.length);
		// Once started, the view shows the drawn board newb rather than the whole picture.
		assertSame(game.newb, shown(game));
		int ex = game.emptyBoxX, ey = game.emptyBoxY;
		// The cell left of the gap, or right of it when the gap is in column 0, so this tap is
		// always beside the gap and counts one move.
		int nx = ex > 0 ? ex - 1 : ex + 1;
		Box neighbour = game.boxes[nx][ey];
		tap(game, nx, ey);
		assertSame(neighbour, game.boxes[ex][ey]);
		assertEquals("移动次数：1", game.tv_xy.getText().toString());
		// This cell differs from the gap in both coordinates, for example gap (1,0) gives (2,2),
		// so it is never beside the gap and the tap must change neither the board nor the count.
		int fx = ex >= 2 ? 0 : 2, fy = ey >= 2 ? 0 : 2;
		Box far = game.boxes[fx][fy];
		tap(game, fx, fy);
		assertSame(far, game.boxes[fx][fy]);
		assertEquals(1, game.countStep);

		// The start button toggles pause: while paused the whole picture resizedBitmap is shown
		// and taps move nothing; a second press brings the board back.
		game.ivStartGame.performClick();
		assertSame(game.resizedBitmap, shown(game));
		tap(game, ex, ey);
		assertSame(neighbour, game.boxes[ex][ey]);
		game.ivStartGame.performClick();
		assertNotSame(game.resizedBitmap, shown(game));

		slideLastTileHome(game);
		assertEquals("成功过关", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, game.ivWin.getVisibility());
		// The win is saved as level 1, the level just played, for step 0.
		assertEquals(1, XmlUtils.getAllStep().get(0).getDifficult());
		game.ivWin.performClick();
		assertTrue(game.isFinishing());

		// Winning an easier level than the record keeps the record.
		Step record = new Step("p0.jpg", "sp0.jpg", 2, false);
		// The record is raised to 2 first, so winning level 1 below must leave it at 2.
		XmlUtils.updateStep(record);
		GameActivity replay = play(record, 1);
		replay.ivStartGame.performClick();
		slideLastTileHome(replay);
		assertTrue(replay.isComplete);
		assertEquals(2, XmlUtils.getAllStep().get(0).getDifficult());
	}

	@Test
	public void exchangeModeSwapsAndTurnsTilesUntilCrazyBoardIsSolved() {
		// A tall picture gives tiles that change shape when they turn.
		ImageUtils.saveBitmap(Bitmap.createBitmap(300, 400, Bitmap.Config.RGB_565), new File(SDCardHelper.getCacheDir() + "tall.jpg"));
		// Level 4 makes a 5x5 board, which the solving loop below walks.
		GameActivity game = play(new Step("tall.jpg", "s_tall.jpg", 3, true), 4);
		game.ivStartGame.performClick();
		// A 300x400 picture split into equal cells gives cells taller than wide.
		assertTrue(game.imgHPerSize > game.imgWPerSize);
		game.ivMode.performClick();
		assertTrue(game.isExchangeMode);
		// Switching to exchange mode must leave at least one tile rotated off zero.
		boolean turned = false;
		for (Box[] column : game.boxes) {
			for (Box box : column) {
				turned |= box.getRotateType() != 0;
			}
		}
		assertTrue(turned);
		// In exchange mode the first tap selects a tile and shows the rotate buttons; tapping it
		// again deselects it and hides them.
		tap(game, 0, 0);
		assertEquals(View.VISIBLE, game.btnRotateLeft.getVisibility());
		Box first = game.boxes[0][0];
		int rotate = first.getRotateType();
		game.btnRotateLeft.performClick();
		// Java's % keeps the sign, so a tile at 0 turned left reads (0 - 1) % 4 = -1, and a right
		// turn restores the earlier value.
		assertEquals((rotate - 1) % 4, first.getRotateType());
		game.btnRotateRight.performClick();
		assertEquals(rotate, first.getRotateType());
		tap(game, 0, 0);
		assertEquals(View.GONE, game.btnRotateLeft.getVisibility());

		// Solves the board cell by cell: find where the tile homed at (i, j) lies, swap it home
		// with two taps counted as one move, then turn it right until its rotation is 0.
		// isComplete must stay false until the last tile is fixed.
		for (int i = 0; i < 5; i++) {
			for (int j = 0; j < 5; j++) {
				int a = 0, b = 0;
				for (int x = 0; x < 5; x++) {
					for (int y = 0; y < 5; y++) {
						if (game.boxes[x][y].getX() == i && game.boxes[x][y].getY() == j) {
							a = x;
							b = y;
						}
					}
				}
				Box box = game.boxes[a][b];
				if (a != i || b != j) {
					int moves = game.countStep;
					tap(game, a, b);
					tap(game, i, j);
					assertSame(box, game.boxes[i][j]);
					assertEquals(moves + 1, game.countStep);
				}
				if (box.getRotateType() != 0) {
					tap(game, i, j);
					while (box.getRotateType() != 0) {
						assertFalse(game.isComplete);
						game.btnRotateRight.performClick();
					}
					tap(game, i, j);
				}
			}
		}
		assertTrue(game.isComplete);
		assertEquals(View.VISIBLE, game.ivWin.getVisibility());
	}

	@Test
	public void leavingAsksOnlyOnceTheGameHasStarted() {
		Step step = new Step("p1.jpg", "sp1.jpg", 0, false);
		GameActivity idle = play(step, 1);
		// Before the game starts, back closes the screen without asking.
		idle.btnBack.performClick();
		assertTrue(idle.isFinishing());

		GameActivity game = play(step, 1);
		game.ivStartGame.performClick();
		game.btnBack.performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("拼图还没有完成，要放弃吗？", shadowOf(ask).getMessage().toString());
		// The negative button keeps the game open; the click arrives through the looper, hence the
		// wait.
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Wait.until(() -> !ask.isShowing());
		assertFalse(game.isFinishing());

		// The hardware back key asks again with a new dialog, and its positive button ends the
		// game.
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(ask, again);
		again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Wait.until(game::isFinishing);
	}
}

/*
 * Runs the puzzle catalogue under Robolectric against the real index.xml and cache folder, so
 * later steps of a test see what earlier steps wrote, and results are read back through XmlUtils.
 * open() sets the activity up once and afterwards pauses and resumes it, waiting until the step
 * list has been replaced and the grid has children; that is how edits made to the index take
 * effect. The tests cover the first build of the twelve built-in puzzles, level choice by record,
 * long-press clear and delete, menu reset and exit, and a custom puzzle made from camera or
 * gallery through crop.
 */
package org.vv.cell.hlm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.vv.business.FileUtils;
import org.vv.business.SDCardHelper;
import org.vv.business.XmlUtils;
import org.vv.cell.async.AsyncImageLoader;
import org.vv.vo.Step;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * One controller per test instance; open() and the camera test both use it, and after
	 * recreate() get() returns the new activity.
	 */
	ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);

	/** Starts (or resumes) the catalogue and waits until it has read the list and shown it. */
	MainActivity open() {
		MainActivity activity = controller.get();
		// The old list reference marks a reload: the wait below needs the activity to assign a new
		// list, not refill this one.
		List<Step> before = activity.steps;
		// An empty list means the controller has not been set up yet.
		boolean first = before.isEmpty();
		if (first) {
			controller.setup();
		} else {
			controller.pause().resume();
		}
		File index = new File(SDCardHelper.getCacheDir() + "index.xml");
		// After the first setup the index file existing marks the end of the build; on later calls
		// a new list object marks the reread.
		Wait.until(() -> (first ? index.exists() : activity.steps != before)
				&& activity.gvCatelog.getChildCount() > 0);
		Wait.sleep(50);
		Wait.until(() -> true);
		return activity;
	}

	static int starResource(GridView grid, int pos, int star) {
		// Each grid item is a LinearLayout with the thumbnail as child 0 and a row of star
		// ImageViews as child 1; star indexes that row and the result is the resource the star
		// drawable came from.
		LinearLayout item = (LinearLayout) grid.getChildAt(pos);
		ImageView iv = (ImageView) ((LinearLayout) item.getChildAt(1)).getChildAt(star);
		return shadowOf(iv.getDrawable()).getCreatedFromResId();
	}

	static AlertDialog latestDialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	/** Presses a dialog button; the dialog delivers the click through the main looper. */
	static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		Wait.until(() -> true);
	}

	/** Plays the system media provider, which the framework asks to scan a camera's output file. */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// Every call gets a fixed media content URI under EXTRA_STREAM; the other provider
			// methods return empty results.
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
			return out;
		}

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Copies the bundled p3.jpg in as both the picture and its s_-prefixed thumbnail, then appends
	 * a custom step with record 0 to the index.
	 */
	static File customPuzzle(String name) {
		File img = new File(SDCardHelper.getCacheDir() + name);
		File src = new File(MainActivityTest.class.getClassLoader().getResource("org/vv/data/p3.jpg").getFile());
		FileUtils.copy(src, img);
		FileUtils.copy(src, new File(SDCardHelper.getCacheDir() + "s_" + name));
		XmlUtils.insertNewStep(new Step(name, "s_" + name, 0, true));
		return img;
	}

	@Test
	public void firstStartBuildsFramedBuiltInPuzzlesAndLaterStartReadsIndex() {
		// The lifecycle stops short of visible(), so the count check below runs before the grid is
		// laid out.
		MainActivity activity = controller.create().start().postCreate(null).resume().get();
		// The list the grid reads changes only together with the grid's refresh.
		Wait.posted(activity.handler, 4097);
		assertEquals(activity.gvCatelog.getCount(), activity.adapter.getCount());
		controller.visible();
		Wait.until(() -> activity.gvCatelog.getChildCount() > 0);
		assertEquals(12, activity.steps.size());
		List<Step> index = XmlUtils.getAllStep();
		assertEquals(12, index.size());
		assertEquals("p11.jpg", index.get(11).getImgName());
		assertEquals("sp11.jpg", index.get(11).getThumbImgName());

		GridView grid = activity.gvCatelog;
		ImageView thumb = (ImageView) ((LinearLayout) grid.getChildAt(0)).getChildAt(0);
		Wait.until(() -> thumb.getDrawable() instanceof BitmapDrawable);
		Bitmap framed = ((BitmapDrawable) thumb.getDrawable()).getBitmap();
		assertEquals(120, framed.getWidth());
		assertEquals(150, framed.getHeight());
		// A step with record 0 shows all four stars gray.
		for (int i = 0; i < 4; i++) {
			assertEquals(R.drawable.ic_star_gray, starResource(grid, 0, i));
		}

		// A record of 3 lights stars 0 to 2 and leaves the fourth gray; the new activity finds it
		// because it reads the existing index.
		XmlUtils.updateStep(new Step("p0.jpg", "sp0.jpg", 3, false));
		MainActivity later = Robolectric.buildActivity(MainActivity.class).setup().get();
		Wait.until(() -> later.steps.size() == 12 && later.gvCatelog.getChildCount() > 0);
		assertEquals(3, later.steps.get(0).getDifficult());
		assertEquals(R.drawable.ic_star, starResource(later.gvCatelog, 0, 2));
		assertEquals(R.drawable.ic_star_gray, starResource(later.gvCatelog, 0, 3));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void unreadableThumbnailGivesNoPicture() throws Exception {
		// The thumbnail file exists but is empty, so decoding yields nothing and the loader must
		// return null.
		new File(SDCardHelper.getCacheDir() + "s_400.jpg").createNewFile();
		AsyncImageLoader loader = new AsyncImageLoader(RuntimeEnvironment.getApplication());
		assertNull(loader.loadImageFromUrl(new Step("400.jpg", "s_400.jpg", 0, true)));
	}

	@Test
	public void tapOpensLevelOneOrLevelDialogOrReportsMissingImage() {
		MainActivity activity = open();
		// Built-in step 0 has no record, so a tap starts the game at level 1 without asking.
		activity.gvCatelog.performItemClick(null, 0, 0);
		Intent game = shadowOf(activity).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
		assertEquals("p0.jpg", ((Step) game.getSerializableExtra("step")).getImgName());
		assertEquals(1, game.getIntExtra("selectDifficult", 0));

		// With a record of 2, levels reach one above it: hard (3) can be chosen and crazy (4)
		// cannot.
		XmlUtils.updateStep(new Step("p1.jpg", "sp1.jpg", 2, false));
		// A custom step whose picture does not exist is appended as position 12.
		XmlUtils.insertNewStep(new Step("gone.jpg", "s_gone.jpg", 0, true));
		activity = open();
		activity.gvCatelog.performItemClick(null, 1, 1);
		AlertDialog levels = latestDialog();
		assertTrue(levels.getWindow().findViewById(R.id.btn_easy).isEnabled());
		assertTrue(levels.getWindow().findViewById(R.id.btn_normal).isEnabled());
		assertFalse(levels.getWindow().findViewById(R.id.btn_crazy).isEnabled());
		levels.getWindow().findViewById(R.id.btn_hard).performClick();
		// Choosing a level closes the dialog and starts the game with that level, 3 for hard.
		assertFalse(levels.isShowing());
		game = shadowOf(activity).getNextStartedActivity();
		assertEquals("p1.jpg", ((Step) game.getSerializableExtra("step")).getImgName());
		assertEquals(3, game.getIntExtra("selectDifficult", 0));

		// The missing picture gives a message dialog and no game.
		activity.gvCatelog.performItemClick(null, 12, 12);
		assertEquals("图像文件不存在，请删除后重新制作生成", shadowOf(latestDialog()).getMessage().toString());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void longPressClearsRecordsAndDeletesCustomPuzzles() {
		open();
		// A record on built-in step 2 gives the clear below something to reset.
		XmlUtils.updateStep(new Step("p2.jpg", "sp2.jpg", 4, false));
		File kept = customPuzzle("100.jpg");
		File deleted = customPuzzle("200.jpg");
		// Custom 100.jpg gets a record of 2 so its clear can be checked; the list is now 12
		// built-ins plus two custom steps.
		XmlUtils.updateStep(new Step("100.jpg", "s_100.jpg", 2, true));
		MainActivity activity = open();
		assertEquals(14, activity.steps.size());
		GridView grid = activity.gvCatelog;

		// A long press on a built-in step asks to clear its record; the positive button resets it
		// to 0 and the stars turn gray.
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 2, 2);
		press(latestDialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, XmlUtils.getAllStep().get(2).getDifficult());
		Wait.until(() -> starResource(grid, 2, 0) == R.drawable.ic_star_gray);

		// On a custom step the dialog has three buttons: neutral clears the record and keeps the
		// files, positive deletes the puzzle.
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 12, 12);
		AlertDialog choice = latestDialog();
		assertEquals("清除记录", choice.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
		press(choice, AlertDialog.BUTTON_NEUTRAL);
		assertEquals(0, XmlUtils.getAllStep().get(12).getDifficult());
		assertTrue(kept.exists());

		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 13, 13);
		AlertDialog delete = latestDialog();
		assertEquals("删除拼图", delete.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		// Deleting removes the step from the list and the index and deletes both the picture and
		// its s_ thumbnail.
		press(delete, AlertDialog.BUTTON_POSITIVE);
		assertEquals(13, activity.steps.size());
		assertEquals(13, XmlUtils.getAllStep().size());
		assertFalse(deleted.exists());
		assertFalse(new File(SDCardHelper.getCacheDir() + "s_200.jpg").exists());
	}

	@Test
	public void menuResetRebuildsBuiltInPuzzlesAndExitAsksOnBack() {
		open();
		// A record and a custom puzzle exist before the reset, so the reset must undo both.
		XmlUtils.updateStep(new Step("p5.jpg", "sp5.jpg", 2, false));
		File custom = customPuzzle("300.jpg");
		MainActivity activity = open();
		assertEquals(13, activity.steps.size());

		// Menu item 2 is disabled while the SD card is not mounted; the menu is built anew after
		// each state change to see the effect.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		assertFalse(menu.findItem(2).isEnabled());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		assertTrue(menu.findItem(2).isEnabled());
		shadowOf(activity).clickMenuItem(2);
		// Confirming the reset brings back the twelve built-in steps with no records and deletes
		// the custom picture.
		press(latestDialog(), AlertDialog.BUTTON_POSITIVE);
		Wait.until(() -> activity.gvCatelog.getCount() == 12);
		List<Step> index = XmlUtils.getAllStep();
		assertEquals(12, index.size());
		assertEquals(0, index.get(5).getDifficult());
		assertFalse(custom.exists());

		// Back on the catalogue asks before exiting; only the positive button finishes.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog ask = latestDialog();
		assertEquals("确定要退出吗?", shadowOf(ask).getTitle().toString());
		assertFalse(activity.isFinishing());
		press(ask, AlertDialog.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());

		MainActivity other = open();
		// Menu item 3 finishes the catalogue without asking.
		shadowOf(other).clickMenuItem(3);
		assertTrue(other.isFinishing());
	}
	@Test
	public void cameraOrGalleryThroughCropMakesCustomPuzzle() {
		// The fake media provider is registered before any camera result is handled.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		MainActivity first = open();
		File photo = new File(MainActivityTest.class.getClassLoader().getResource("org/vv/data/p6.jpg").getFile());

		first.btnCamera.performClick();
		latestDialog().getWindow().findViewById(R.id.btn_camera).performClick();
		Intent camera = shadowOf(first).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The catalogue may be made anew while the camera is in front.
		controller.recreate();
		MainActivity activity = controller.get();
		ShadowActivity shadow = shadowOf(activity);
		// The camera result carries no data, so the photo is read from tmp.jpg in the cache
		// folder, which the test fills itself, and that file URI goes to the crop intent.
		Uri tmp = Uri.fromFile(new File(SDCardHelper.getCacheDir() + "tmp.jpg"));
		FileUtils.copy(photo, new File(tmp.getPath()));
		shadow.receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadow.getNextStartedActivity();
		assertEquals(tmp, crop.getData());
		// A cancelled crop adds no puzzle, so the list stays at twelve.
		shadow.receiveResult(crop, Activity.RESULT_CANCELED, null);
		Wait.sleep(200);
		Wait.until(() -> true);
		assertEquals(12, activity.steps.size());

		activity.btnCamera.performClick();
		latestDialog().getWindow().findViewById(R.id.btn_pic).performClick();
		Intent pick = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// From the gallery the picked URI itself goes to the crop intent.
		shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		crop = shadow.getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(Uri.fromFile(photo), crop.getData());
		// The crop's target comes from the intent's output extra, and the test writes the cropped
		// picture there itself.
		FileUtils.copy(photo, new File(((Uri) crop.getParcelableExtra("output")).getPath()));
		shadow.receiveResult(crop, Activity.RESULT_OK, null);
		Wait.posted(activity.handler, 4099);
		assertEquals(activity.gvCatelog.getCount(), activity.adapter.getCount());
		// Making the puzzle shows a progress dialog that is dismissed when done, and the new step
		// is the thirteenth.
		Wait.until(() -> activity.steps.size() == 13);
		Wait.until(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);

		Step made = activity.steps.get(12);
		assertTrue(made.isCustom());
		// The thumbnail name is the image name with s_ in front, and the thumbnail is 60 pixels
		// wide.
		assertEquals("s_" + made.getImgName(), made.getThumbImgName());
		assertTrue(new File(SDCardHelper.getCacheDir() + made.getImgName()).exists());
		BitmapFactory.Options thumb = new BitmapFactory.Options();
		thumb.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(SDCardHelper.getCacheDir() + made.getThumbImgName(), thumb);
		assertEquals(60, thumb.outWidth);
		assertEquals(made.getImgName(), XmlUtils.getAllStep().get(12).getImgName());

		activity.gvCatelog.performItemClick(null, 12, 12);
		GameActivity game = Robolectric.buildActivity(GameActivity.class, shadow.getNextStartedActivity()).setup().get();
		assertEquals(made.getImgName(), game.step.getImgName());
		// Opening the new puzzle gives a game whose scaled picture is 300 pixels wide.
		assertEquals(300, game.resizedBitmap.getWidth());
	}
}

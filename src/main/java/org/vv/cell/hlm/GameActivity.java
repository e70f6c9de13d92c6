/*
 * Runs a sliding-tile picture puzzle on one screen. onCreate reads the chosen image and difficulty
 * from the Intent, and initData scales that image to fit the screen. The start button first calls
 * initGame, which cuts the image into a size-by-size grid of Box tiles, blanks the last one and
 * shuffles them; later presses pause and resume. Each tap then updates the shared boxes array and
 * the empty-cell coordinates, and calls verifyWinned and drawBox, which redraws the whole board
 * into ivMain. Move mode slides a tile into the gap, exchange mode swaps any two picked cells, and
 * the advanced level also lets a picked tile be turned.
 */
package org.vv.cell.hlm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.EmbossMaskFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.InterstitialAd;

import java.io.InputStream;
import java.util.Random;

import org.vv.business.BoxService;
import org.vv.business.FileUtils;
import org.vv.business.ImageUtils;
import org.vv.business.SDCardHelper;
import org.vv.business.XmlUtils;
import org.vv.vo.Box;
import org.vv.vo.Step;

/**
 * 游戏界面<br>
 */
public class GameActivity extends Activity {

	/**
	 * 游戏开始和暂停
	 */
	boolean isStart = false;
	/**
	 * Starts true so taps and rotations are ignored until the start button has built the board.
	 */
	boolean isPause = true;

	// 增加返回键
	Button btnBack;

	// 左旋转/右旋转
	Button btnRotateLeft, btnRotateRight;

	// 选中的棋子
	Box selectedBox;
	/**
	 * Set only for the advanced level (difficulty 4): tiles start at random quarter turns and the
	 * rotate buttons may appear.
	 */
	boolean isRotate;
	// 进入游戏的模式
	int selectDifficult;
	// 用于保存主的Bitmap对象，暂停时显示原来的图片
	Bitmap resizedBitmap;

	// 显示移动次数的文本
	TextView tv_xy;

	// 游戏流程类
	Step step;

	// 保存切出来的棋子的背景
	Box[][] boxes;

	// 棋子的偏移量 这里指背景区域的偏移
	int leftOffset = 10;
	/**
	 * Pixel margin between the view's edge and the board, used both when drawing and when mapping
	 * a touch to a cell.
	 */
	int topOffset = 10;

	// 每个棋子的宽度和高度
	int imgWPerSize, imgHPerSize;

	/**
	 * Board size in pixels, set by initData and divided by size in initGame to get the cell pitch.
	 */
	int newWidth;
	int newHeight;

	// 空的坐标
	int emptyBoxX;
	/**
	 * Grid position of the gap. In move mode drawBox sets it to whichever cell has no bitmap; in
	 * exchange mode the gap is filled, so the touch handler moves it by hand.
	 */
	int emptyBoxY;
	/**
	 * Cell picked first in exchange mode; the rotate buttons also act on this cell.
	 */
	int selX;
	int selY;
	/**
	 * Copy of the last tile's picture, taken before that cell is blanked; it fills the gap in
	 * exchange mode and again when the puzzle is solved.
	 */
	Bitmap emptyBitmap;

	// 每行/每列的棋子数
	int size = 3;

	boolean isComplete = false;

	// 移动次数
	int countStep = 0;

	Paint paint;

	boolean isExchangeMode = false;

	ImageView ivMain;
	ImageView ivStartGame;
	ImageView ivWin;

	ImageView ivMode;

	Paint bgImagePaint;

	// 初始化游戏
	private void initData() {

		// ARGB_8888 at sample size 1 decodes the picture at full size and colour depth before it
		// is scaled.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		options.inPurgeable = true;
		options.inInputShareable = true;
		options.inSampleSize = 1;

		Bitmap bmp = null;

		// 如果不是自定义的图片, 则从Jar包中读入
		if (step.isCustom()) {
			// Custom pictures are read from the cache folder; built-in ones are read as class-path
			// resources under org/vv/data.
			bmp = BitmapFactory.decodeFile(SDCardHelper.getCacheDir() + step.getImgName(), options);
		} else {
			InputStream in = this.getClass().getClassLoader().getResourceAsStream("org/vv/data/" + step.getImgName());
			bmp = BitmapFactory.decodeStream(in, null, options);
			FileUtils.close(in);
		}

		// 屏幕测量
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// 设置主图的长/宽
		int newHeight = dm.heightPixels - topOffset * 2;
		int newWidth = dm.widthPixels - leftOffset * 2;

		int width = bmp.getWidth();
		int height = bmp.getHeight();

		// The shorter screen side becomes the board width, and the height keeps the picture's
		// aspect ratio. Example: on a 480x800 screen the locals are 460 and 780, so the width is
		// 460; a 600x800 picture is scaled by 460/600 ≈ 0.767, giving a height of 613.
		this.newWidth = newHeight < newWidth ? newHeight : newWidth;
		float scaleWidth = this.newWidth / (float) width;
		float scaleHeight = scaleWidth;

		this.newHeight = (int) (height * scaleHeight);

		// CREATE A MATRIX FOR THE MANIPULATION
		Matrix matrix = new Matrix();
		// RESIZE THE BIT MAP
		matrix.postScale(scaleWidth, scaleHeight);

		// "RECREATE" THE NEW BITMAP
		resizedBitmap = Bitmap.createBitmap(bmp, 0, 0, width, height, matrix, true);

		// Until the game starts, the view shows the whole picture.
		ivMain.setImageBitmap(resizedBitmap);
	}

	/**
	 * 初始化游戏<br>
	 * 用于给棋子赋值和一些必要的设置<br>
	 * function initGame<br>
	 * 
	 */
	private void initGame() {

		// The paint gets a soft emboss effect, which is applied when non-rotated tiles are copied
		// onto their own bitmaps.
		bgImagePaint = new Paint();
		bgImagePaint.setAlpha(60);
		// 设置画笔
		paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);

		float[] direction = new float[] { 1, 1, 1 };
		float light = 0.8f;
		float specular = 5;
		float blur = 3.5f;
		EmbossMaskFilter emboss = new EmbossMaskFilter(direction, light, specular, blur);
		paint.setMaskFilter(emboss);

		// 得到每个棋子的宽高
		imgWPerSize = newWidth / size;
		// Cell pitch. Each tile is cut 2 px smaller than this, so a thin seam shows between tiles
		// when they are drawn at full pitch.
		imgHPerSize = newHeight / size;

		boxes = new Box[size][size];
		// Declared outside the loops, so it stays 0 for every tile when isRotate is off.
		int rotateType = 0;

		// 开始切图

		for (int i = 0; i < size; i++) {
			for (int j = 0; j < size; j++) {

				boxes[i][j] = new Box();

				// 如果为高级模式, 则要求图片要产成旋转的效果
				if (isRotate) {

					// Each tile gets its own random quarter turn from 0 to 3, which is stored as
					// its rotateType and must be turned back to 0 before pass() can succeed.
					rotateType = new Random().nextInt(4);
					Matrix m = new Matrix();
					m.setRotate(90 * rotateType, imgWPerSize - 2, imgHPerSize - 2);
					Bitmap newB = Bitmap.createBitmap(resizedBitmap, imgWPerSize * i, imgHPerSize * j, imgWPerSize - 2, imgHPerSize - 2, m, true);
					boxes[i][j].setBitmap(newB);
				} else {

					Bitmap newB = Bitmap.createBitmap((imgWPerSize - 2), (imgHPerSize - 2), Bitmap.Config.RGB_565);
					Canvas newCanvas = new Canvas(newB);

					Bitmap rB = Bitmap.createBitmap(resizedBitmap, imgWPerSize * i, imgHPerSize * j, (imgWPerSize - 2), (imgHPerSize - 2));
					newCanvas.drawBitmap(rB, 0, 0, paint);
					boxes[i][j].setBitmap(newB);

				}

				// 设置每个对象其当前的坐标位置
				boxes[i][j].setX(i);
				// The tile's home cell. pass() compares it with the cell the tile finally sits in.
				boxes[i][j].setY(j);
				boxes[i][j].setRotateType(rotateType);

			}
		}

		// 置空最后一个棋子
		emptyBitmap = Bitmap.createBitmap(boxes[size - 1][size - 1].getBitmap());
		// The bottom-right tile becomes the gap, and drawBox finds it by its null bitmap.
		boxes[size - 1][size - 1].setBitmap(null);

		// 打乱棋子的顺序
		boxes = new BoxService().randomBoxesArray(boxes, size * size);
	}

	/**
	 * 提示退出对话框<br>
	 * 如果游戏还没有完成, 是否放弃该游戏<br>
	 * function dialog<br>
	 * 
	 */
	protected void dialog() {
		// Asked only while a game is running; "放弃" closes the screen with the slide-out animation,
		// and "继续" just closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("拼图还没有完成，要放弃吗？");

		builder.setPositiveButton("放弃", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				GameActivity.this.finish();
				overridePendingTransition(R.anim.view_move_right_show, R.anim.view_move_right_hide);
			}
		});

		builder.setNegativeButton("继续", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.create().show();
	}

	/**
	 * touch event <br>
	 * 
	 */
	private View.OnTouchListener imageTouchListener = new View.OnTouchListener() {

		// Every touch is reported as handled, so no other view gets it.
		public boolean onTouch(View v, MotionEvent event) {
			// 仅考虑按下, 其它动作不处理
			if (event.getAction() == MotionEvent.ACTION_DOWN) {

				if (isComplete || isPause) {
					return true;
				}

				// 此处要换算一下
				int m = ((int) event.getX() - leftOffset);
				int n = ((int) event.getY() - topOffset);

				// Turns a pixel into a cell by integer division. Example: x = 250 with a 10 px
				// margin and a 153 px pitch gives m = 240, so xx = 1.
				int xx = m / imgWPerSize;
				int yy = n / imgHPerSize;

				// 判断点击的范围是否超越了有效主区域
				if (xx < 0 || xx >= size || yy < 0 || yy >= size) {
					return true;
				}

				// 开始处理移动, 选框交换的功能
				if (isExchangeMode) {

					// In exchange mode the first tap picks a cell and the second tap swaps it with
					// the tapped cell.
					if (selectedBox == null) {
						selectedBox = boxes[xx][yy];
						selX = xx;
						selY = yy;
						if (isRotate) {
							btnRotateLeft.setVisibility(View.VISIBLE);
							btnRotateRight.setVisibility(View.VISIBLE);
						}
					} else {
						// 如果只是点击自身, 不用处理
						if (selX != xx || selY != yy) {
							// If either cell is the gap, the gap coordinates move to the other
							// cell, because drawBox cannot find a filled gap.
							if (selX == emptyBoxX && selY == emptyBoxY) {
								emptyBoxX = xx;
								emptyBoxY = yy;
							} else if (xx == emptyBoxX && yy == emptyBoxY) {
								emptyBoxX = selX;
								emptyBoxY = selY;
							}
							// 进行棋子的转换
							boxes[selX][selY] = boxes[xx][yy];
							boxes[xx][yy] = selectedBox;
							countStep++;
						}
						// Tapping the same cell twice only cancels the pick and costs no move.
						selectedBox = null;
						if (isRotate) {
							btnRotateLeft.setVisibility(View.GONE);
							btnRotateRight.setVisibility(View.GONE);
						}
					}
				} else if (boxes[xx][yy].getBitmap() != null) {
					// 点击的棋子与空棋子相邻时, 两者交换
					if ((xx + 1 == emptyBoxX) && yy == emptyBoxY) {
						Box ob = boxes[xx][yy];
						boxes[xx][yy] = boxes[xx + 1][yy];
						boxes[xx + 1][yy] = ob;
						countStep++;
					} else if ((xx - 1) == emptyBoxX && yy == emptyBoxY) {
						Box ob = boxes[xx][yy];
						boxes[xx][yy] = boxes[xx - 1][yy];
						boxes[xx - 1][yy] = ob;
						countStep++;
					} else if (xx == emptyBoxX && yy + 1 == emptyBoxY) {
						Box ob = boxes[xx][yy];
						boxes[xx][yy] = boxes[xx][yy + 1];
						boxes[xx][yy + 1] = ob;
						countStep++;
					} else if (xx == emptyBoxX && yy - 1 == emptyBoxY) {
						Box ob = boxes[xx][yy];
						boxes[xx][yy] = boxes[xx][yy - 1];
						boxes[xx][yy - 1] = ob;
						countStep++;
					}
				}
				tv_xy.setText("移动次数：" + countStep);

				// The win check runs before redrawing, so the drawn board already shows the
				// restored last tile.
				verifyWinned();
				drawBox();

			}
			return true;
		}
	};

	Canvas canvasTemp;

	/**
	 * 根据Box类, 绘制整个游戏的棋盘
	 * 
	 */
	public void drawBox() {

		if (boxes == null) {
			return;
		}

		// Create a new mutable bitmap
		newb = Bitmap.createBitmap(ivMain.getWidth(), ivMain.getHeight(), Bitmap.Config.ARGB_8888);

		// 拼块的时候, 这个temp需要创建一次
		canvasTemp = new Canvas(newb);

		// 缺省的, 把画布用0来填充, 其它也可以
		canvasTemp.drawColor(0);

		// 画各个棋子
		for (int i = 0; i < boxes.length; i++) {
			for (int j = 0; j < boxes[i].length; j++) {

				if (boxes[i][j].getBitmap() != null) {
					canvasTemp.drawBitmap(boxes[i][j].getBitmap(), leftOffset + imgWPerSize * i, topOffset + imgHPerSize * j, null);
				} else {
					// Scanning for the null bitmap keeps the gap coordinates in step after a
					// move-mode slide.
					emptyBoxX = i;
					emptyBoxY = j;
				}
			}
		}

		// 如果当前是对调模式同时selectedBox不空时，框住它
		if (isExchangeMode) {
			if (selectedBox != null) {
				// 构造一个画笔
				Paint p = new Paint();
				p.setColor(0xFFFF6B23);
				p.setStrokeWidth(5);
				p.setAntiAlias(true);
				p.setStyle(Paint.Style.STROKE);
				// The highlight is drawn as an outline inset 2 px from the picked cell, with its
				// right and bottom edges drawn 4 px short of the cell's edge.
				canvasTemp.drawRect(leftOffset + imgWPerSize * selX + 2, topOffset + imgHPerSize * selY + 2, leftOffset + imgWPerSize * selX + imgWPerSize
						- 4, topOffset + imgHPerSize * selY + imgHPerSize - 4, p);
			}
		}
		ivMain.setImageBitmap(newb);
	}

	Bitmap newb;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game);

		// nextInt(8) == 1 holds on about one visit in eight; only then is a full-screen ad
		// requested, and it is shown as soon as it loads.
		if (new Random().nextInt(8) == 1) {
			final InterstitialAd interstitial = new InterstitialAd(this, "YOUR_AD_UNIT_ID");

			AdRequest adRequest = new AdRequest();

			interstitial.setAdListener(new AdListener() {
				public void onReceiveAd(Ad ad) {
					interstitial.show();
				}

				@Override
				public void onDismissScreen(Ad ad) {
				}

				@Override
				public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
				}

				@Override
				public void onLeaveApplication(Ad ad) {
				}

				@Override
				public void onPresentScreen(Ad ad) {
				}
			});
			interstitial.loadAd(adRequest);
		}

		btnRotateLeft = ((Button) this.findViewById(R.id.btn_rotate_left));
		btnRotateRight = ((Button) this.findViewById(R.id.btn_rotate_right));

		btnRotateLeft.setVisibility(View.GONE);
		btnRotateRight.setVisibility(View.GONE);

		ivWin = (ImageView) this.findViewById(R.id.iv_win);
		ivWin.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				finish();
				overridePendingTransition(R.anim.view_move_right_show, R.anim.view_move_right_hide);
			}
		});
		ivWin.setVisibility(View.GONE);

		// 对调模式
		ivMode = (ImageView) this.findViewById(R.id.iv_mode);
		ivMode.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {

				if (isComplete) {
					return;
				}
				// Switching modes changes the gap: exchange mode fills it with emptyBitmap so it
				// can be picked like a tile, and move mode blanks it again and drops any pending
				// pick.
				isExchangeMode = !isExchangeMode;
				if (isExchangeMode) {
					ivMode.setImageResource(R.drawable.round_red_btn);
					Toast t = Toast.makeText(GameActivity.this, "切换到对调模式", Toast.LENGTH_SHORT);
					t.setGravity(Gravity.TOP, 0, ImageUtils.dip2px(GameActivity.this, 80));
					t.show();

					if (boxes != null) {
						boxes[emptyBoxX][emptyBoxY].setBitmap(emptyBitmap);
					}

					drawBox();

					Animation shake = AnimationUtils.loadAnimation(GameActivity.this, R.anim.vv_shake);
					ivMain.startAnimation(shake);
				} else {
					if (isRotate) {
						btnRotateLeft.setVisibility(View.GONE);
						btnRotateRight.setVisibility(View.GONE);
					}
					selectedBox = null;

					ivMode.setImageResource(R.drawable.round_blue_btn);
					Toast t = Toast.makeText(GameActivity.this, "切换到移动模式", Toast.LENGTH_SHORT);
					t.setGravity(Gravity.TOP, 0, ImageUtils.dip2px(GameActivity.this, 80));
					t.show();

					if (boxes != null) {
						boxes[emptyBoxX][emptyBoxY].setBitmap(null);
					}

					drawBox();
					Animation shake = AnimationUtils.loadAnimation(GameActivity.this, R.anim.vv_shake);
					ivMain.startAnimation(shake);
				}

			}
		});

		btnBack = (Button) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (isStart) {
					dialog();
				} else {
					GameActivity.this.finish();
					overridePendingTransition(R.anim.view_move_right_show, R.anim.view_move_right_hide);
				}
			}
		});

		// 得到选择的Step
		Intent intent = getIntent();
		// step and size must be read before initData, which loads step's picture, and before the
		// start button runs initGame.
		step = (Step) intent.getSerializableExtra("step");
		selectDifficult = intent.getIntExtra("selectDifficult", 0);

		// 如果是高级模式
		if (selectDifficult == 4) {
			isRotate = true;
			// Difficulty 4 gives a 5x5 rotating board; any other value v gives (v + 2) per side,
			// so the default of 0 gives 2x2.
			size = selectDifficult + 1;
		} else {
			size = selectDifficult + 2;

		}

		ivStartGame = (ImageView) this.findViewById(R.id.iv_start_game);
		ivStartGame.setOnClickListener(new StartGameEvent());

		tv_xy = (TextView) this.findViewById(R.id.tv_xy);
		tv_xy.setText("点击开始 →");

		ivMain = (ImageView) this.findViewById(R.id.iv_main);

		// 设置TOUCH
		ivMain.setOnTouchListener(imageTouchListener);

		// 初始化, 图片定义等
		initData();

		btnRotateLeft.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// A solved or paused board takes no turns.
				if (isComplete || isPause) {
					return;
				}
				Matrix m = new Matrix();
				// Turns the picked tile a quarter turn about the cell's centre and lowers its
				// rotateType. The picked cell comes from exchange mode, the only mode in which
				// these buttons are shown.
				m.setRotate(-90, imgWPerSize / 2, imgHPerSize / 2);
				// A tile turned by a quarter is as wide as the cell is high, so the whole bitmap is
				// turned at its own size.
				Bitmap oldB = boxes[selX][selY].getBitmap();
				Bitmap newB = Bitmap.createBitmap(oldB, 0, 0, oldB.getWidth(), oldB.getHeight(), m, true);

				boxes[selX][selY].setBitmap(newB);
				// The gap keeps its turned picture for when exchange mode fills it again.
				if (selX == emptyBoxX && selY == emptyBoxY) {
					emptyBitmap = newB;
				}
				int rotate = boxes[selX][selY].getRotateType();

				boxes[selX][selY].setRotateType((rotate - 1) % 4);

				drawBox();

				System.out.println("rotate:" + boxes[selX][selY].getRotateType());

				verifyWinned();
			}
		});

		btnRotateRight.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// A solved or paused board takes no turns.
				if (isComplete || isPause) {
					return;
				}
				Matrix m = new Matrix();
				// Like the left button but clockwise: rotateType goes up by one and wraps with %
				// 4, so 3 becomes 0.
				m.setRotate(90, imgWPerSize / 2, imgHPerSize / 2);
				// A tile turned by a quarter is as wide as the cell is high, so the whole bitmap is
				// turned at its own size.
				Bitmap oldB = boxes[selX][selY].getBitmap();
				Bitmap newB = Bitmap.createBitmap(oldB, 0, 0, oldB.getWidth(), oldB.getHeight(), m, true);

				boxes[selX][selY].setBitmap(newB);
				// The gap keeps its turned picture for when exchange mode fills it again.
				if (selX == emptyBoxX && selY == emptyBoxY) {
					emptyBitmap = newB;
				}
				int rotate = boxes[selX][selY].getRotateType();

				boxes[selX][selY].setRotateType((rotate + 1) % 4);

				drawBox();

				System.out.println("rotate:" + boxes[selX][selY].getRotateType());

				verifyWinned();
			}
		});
	}

	/**
	 * Only the first back-key event (repeat count 0) is taken here; it asks before leaving a
	 * running game, and every other key goes to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean flag = false;
		// 按下键盘上返回按钮
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			flag = true;

			if (isStart) {
				dialog();
			} else {
				GameActivity.this.finish();
				overridePendingTransition(R.anim.view_move_right_show, R.anim.view_move_right_hide);
			}
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * Solved when every tile has rotateType 0 and its stored home x,y equals the cell it is in.
	 * The first mismatch returns false, and the gap tile counts like any other.
	 */
	public boolean pass() {
		// 每个棋子的rotateType为0且都在原位置, 则通关
		for (int i = 0; i < boxes.length; i++) {
			for (int j = 0; j < boxes[i].length; j++) {
				int x = boxes[i][j].getX();
				int y = boxes[i][j].getY();

				// 如果存在某个点的旋转角度不为0, 则不过关
				if (boxes[i][j].getRotateType() != 0) {
					System.out.println("no pass()" + boxes[i][j].getRotateType());
					return false;
				}
				if (x == i && y == j) {
					continue;
				} else {
					Log.i("i", String.valueOf(x));
					Log.i("j", String.valueOf(y));
					return false;
				}
			}
		}
		return true;
	}

	protected void verifyWinned() {

		if (pass()) {

			// The missing bottom-right piece is put back so the finished picture is whole.
			boxes[size - 1][size - 1].setBitmap(emptyBitmap);

			// 恭喜过关
			Toast.makeText(this.getApplicationContext(), "成功过关", Toast.LENGTH_LONG).show();
			isStart = false;
			isComplete = true;
			isPause = true;
			// Disabling start and setting isComplete stops further taps, rotations, mode changes
			// and restarts.
			ivStartGame.setEnabled(false);

			int difficult = this.step.getDifficult();
			// 记录本关通过的难度; only a level above the record is kept, so replaying an easier
			// level leaves the record as it is
			if (this.selectDifficult > difficult && this.selectDifficult <= difficult + 1 && difficult <= 4) {
				this.step.setDifficult(this.selectDifficult);
				XmlUtils.updateStep(this.step);
			}
			ivWin.setVisibility(View.VISIBLE);

			Animation pushDown = AnimationUtils.loadAnimation(GameActivity.this, R.anim.scale_big);
			ivWin.startAnimation(pushDown);

		}
	}

	/**
	 * The first click builds, shuffles and draws a new board. Each later click toggles pause,
	 * which shows the whole unsplit picture in place of the board.
	 */
	class StartGameEvent implements View.OnClickListener {

		public void onClick(View v) {

			if (!isStart) {

				initGame();

				isStart = true;
				isPause = false;

				ivStartGame.setImageResource(R.drawable.ic_switch_on);

				// 构造棋盘
				drawBox();
			} else {

				if (!isPause) {
					ivStartGame.setImageResource(R.drawable.ic_switch_off);
					ivMain.setImageBitmap(resizedBitmap);
					isPause = true;
				} else {
					ivStartGame.setImageResource(R.drawable.ic_switch_on);
					isPause = false;

					drawBox();
				}
			}
		}
	}
}

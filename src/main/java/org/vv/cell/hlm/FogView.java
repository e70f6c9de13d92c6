/*
 * Animates a cloud image scrolling left across a fixed-size view and wraps it without a visible
 * seam. showFog prepares a scaled cloud and an offscreen bitmap. A worker thread then redraws the
 * offscreen bitmap every sleepTime ms and posts UPDATE_DRAW, so the UI thread invalidates and
 * onDraw copies the bitmap. close stops the thread, waits for it to end and then recycles both
 * bitmaps.
 */
package org.vv.cell.hlm;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import java.io.InputStream;

import org.vv.business.FileUtils;

public class FogView extends View
{
	int left = 0;
	int top = 0;
	int moveStep = 2;
	long sleepTime = 200;
	private volatile boolean stopRequested = true;
	private Thread runThread;
	Bitmap bitmap, bgBitmap;
	Canvas canvas;
	private static final int UPDATE_DRAW = 0x1000;
	int leftMargin = 0;
	Context context;
	/**
	 * Set only by the (Context, int, int) constructor, which is also the only one that stores
	 * context, so showFog and onMeasure depend on that constructor.
	 */
	private int viewWidth, viewHeight;
	Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case UPDATE_DRAW:
					invalidate();
					break;
			}
		}
	};

	public FogView(Context context, int width, int height)
	{
		super(context);
		this.context = context;
		viewWidth = width;
		viewHeight = height;
	}

	public FogView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public FogView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	private int measureLength(int measureSpec)
	{
		return MeasureSpec.getSize(measureSpec);
	}

	public void close()
	{
		handler.removeMessages(UPDATE_DRAW);
		stopRequested = true;
		if (runThread != null)
		{
			runThread.interrupt();
			// The bitmaps are recycled only once the worker has finished its last frame.
			try
			{
				runThread.join();
			}
			catch (InterruptedException e)
			{
				Thread.currentThread().interrupt();
			}
		}
		if (bgBitmap != null)
		{
			if (bgBitmap.isRecycled() == false)
			{
				bgBitmap.recycle();
				bgBitmap = null;

			}
		}
		if (bitmap != null)
		{
			if (bitmap.isRecycled() == false)
			{
				bitmap.recycle();
				bitmap = null;
			}
		}
		
		System.gc();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		if (bitmap != null && bitmap.isRecycled() == false)
		{
			canvas.drawBitmap(bitmap, 0, 0, null);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		setMeasuredDimension(viewWidth, viewHeight);
	}

	public void showFog(int step, int st)
	{
		moveStep = step;
		sleepTime = st;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		opts.inJustDecodeBounds = false;
		opts.inPurgeable = true;// 同时设置才会有效
		opts.inInputShareable = true;// 当系统内存不够时候图片自动被回收
		// Decodes at half size, then scales so the height equals viewHeight and the aspect ratio
		// is kept.
		opts.inSampleSize = 2;
		InputStream in = context.getResources().openRawResource(R.drawable.cloud1);
		Bitmap tem = BitmapFactory.decodeStream(in, null, opts);
		FileUtils.close(in);
		int w = tem.getWidth();
		int h = tem.getHeight();
		Matrix m = new Matrix();
		float scaleHeight = ((float) viewHeight / h);
		m.postScale(scaleHeight, scaleHeight);
		bgBitmap = Bitmap.createBitmap(tem, 0, 0, w, h, m, true);
		tem.recycle();
		if (tem.isRecycled() == false)
		{
			tem.recycle();
			System.gc();
		}
		// The left offset at which the cloud's right edge meets the view's right edge.
		leftMargin = viewWidth - bgBitmap.getWidth();
		bitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bitmap);
		// Cleared before the worker starts, so a close that comes first still stops it.
		stopRequested = false;
		runThread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				while (!stopRequested)
				{
					if (bgBitmap == null)
					{
						break;
					}
					left -= moveStep;
					bitmap.eraseColor(0);
					if (bgBitmap != null)
					{
						canvas.drawBitmap(bgBitmap, left, top, null);
						// Past leftMargin, a second copy drawn just after the first fills the gap.
						// With viewWidth 480 and a cloud 1000 wide, leftMargin is -520 and the
						// reset threshold is -1000. At that point the second copy sits at 0, the
						// same as left = 0, so the jump cannot be seen.
						if (left <= leftMargin)
						{
							canvas.drawBitmap(bgBitmap, bgBitmap.getWidth() + left, top, null);
							if (left <= leftMargin - viewWidth)
							{
								left = 0;
							}
						}
					}
					handler.sendEmptyMessage(UPDATE_DRAW);
					try
					{
						Thread.sleep(sleepTime);
					}
					catch (InterruptedException e)
					{
						// Restores the interrupt status; the loop ends because close sets
						// stopRequested before it interrupts.
						Thread.currentThread().interrupt();
					}
				}
			}
		});
		runThread.start();
	}
}

/*
 * Loads step thumbnails set inside a photo-frame drawable and caches them by thumbnail name in
 * soft references. loadDrawable answers from the cache while the referenced bitmap is still alive.
 * Otherwise it starts a thread that calls loadImageFromUrl, stores the result and posts it through
 * a Handler, so the callback runs on the thread that called loadDrawable. Custom steps read from
 * the SD card cache directory, while other steps read bundled resources under org/vv/data/.
 */
package org.vv.cell.async;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.vv.business.FileUtils;
import org.vv.business.ImageUtils;
import org.vv.business.SDCardHelper;
import org.vv.cell.hlm.R;
import org.vv.vo.Step;

public class AsyncImageLoader
{
	public interface ImageCallback
	{
		void imageLoaded(Bitmap bitmap, String imageName);
	}

	Context context;
	/**
	 * Keys are thumbnail names, and a soft value can be cleared by the GC, so a present key does
	 * not guarantee a usable bitmap. The loader threads write it while the UI thread reads it.
	 */
	private Map<String, SoftReference<Bitmap>> imageCache;

	public AsyncImageLoader(Context context)
	{
		this.context = context;
		imageCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>();
	}

	public int getSize()
	{
		return imageCache.size();
	}

	/**
	 * Returns a cached bitmap at once, or null after scheduling a load whose result, possibly
	 * null, arrives through imageCallback. The Handler binds to the calling thread's Looper, so
	 * this must be called from a thread that has one, such as the UI thread.
	 */
	public Bitmap loadDrawable(final Step step, final ImageCallback imageCallback)
	{
		if (imageCache.containsKey(step.getThumbImgName()))
		{
			Bitmap soft = imageCache.get(step.getThumbImgName()).get();
			if (soft != null)
			{
				return soft;
			}
		}
		final Handler handler = new Handler()
		{
			@Override
			public void handleMessage(Message message)
			{
				imageCallback.imageLoaded((Bitmap) message.obj, step.getThumbImgName());
			}
		};
		new Thread()
		{
			@Override
			public void run()
			{
				Bitmap bitmap = loadImageFromUrl(step);
				// A null result is cached too; its reference yields null, so the next call loads
				// again.
				imageCache.put(step.getThumbImgName(), new SoftReference<Bitmap>(bitmap));
				Message message = handler.obtainMessage(0, bitmap);
				handler.sendMessage(message);
			}
		}.start();
		return null;
	}

	public Bitmap loadImageFromUrl(Step step)
	{
		Bitmap bit = null;
		if (step.getThumbImgName() != null && !"".equals(step.getThumbImgName()))
		{
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
			opts.inPurgeable = true; // 同时设置才会有效
			opts.inInputShareable = true;// 当系统内存不够时候图片自动被回收
			opts.inSampleSize = 1;
			Bitmap bm = null;
			if (step.isCustom())
			{
				File f = new File(SDCardHelper.getCacheDir() + step.getThumbImgName());
				if(!f.exists())
				{
					File f1 = new File(SDCardHelper.getCacheDir() + step.getImgName());
					if(f1.exists())
					{
						Bitmap tem = BitmapFactory.decodeFile(SDCardHelper.getCacheDir() + step.getImgName(), opts);
						Bitmap thumb = Bitmap.createBitmap((int) (tem.getWidth() * 0.2f), (int) (tem.getHeight() * 0.2f), Bitmap.Config.ARGB_8888);
						Canvas canvas = new Canvas(thumb);
						PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
						canvas.setDrawFilter(pfd);
						Matrix m = new Matrix();
						m.postScale(0.2f, 0.2f);
						canvas.drawBitmap(tem, m, null);
						// Writes the reduced copy under the thumbnail name that the decode below
						// reads.
						ImageUtils.saveBitmap(thumb, new File(SDCardHelper.getCacheDir() + step.getThumbImgName()));
						if (tem != null)
						{
							if(tem.isRecycled()==false)
							{
								tem.recycle();
							}
						}
					}
					else
					{
						// Neither the thumbnail nor the full image exists, so no bitmap is
						// produced.
						return null;
					}
				}
				bm = BitmapFactory.decodeFile(SDCardHelper.getCacheDir() + step.getThumbImgName(), opts);
			}
			else
			{
				InputStream in = AsyncImageLoader.class.getClassLoader().getResourceAsStream("org/vv/data/" + step.getThumbImgName());
				bm = BitmapFactory.decodeStream(in, null, opts);
				FileUtils.close(in);
			}
			// An unreadable thumbnail or picture gives no bitmap, as a missing one does.
			if (bm == null)
			{
				return null;
			}
			Bitmap bgb = BitmapFactory.decodeResource(context.getResources(), R.drawable.bg_photo_frame);
			// The frame's size sets the result's size: the photo is stretched to a square whose
			// side is the frame's width, and the frame is drawn over it. For example, a 120x150
			// frame gives a 120x150 bitmap holding a 120x120 photo.
			bit = Bitmap.createBitmap(bgb.getWidth(), bgb.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bit);
			canvas.drawBitmap(Bitmap.createScaledBitmap(bm, bgb.getWidth(), bgb.getWidth(), false), 0, 0, null);
			canvas.drawBitmap(bgb, 0, 0, null);
			if (bm != null && bm.isRecycled() == false)
			{
				bm.recycle();
			}
			if (bgb != null && bgb.isRecycled() == false)
			{
				bgb.recycle();
			}
		}
		return bit;
	}
}

/*
 * Main screen of a picture puzzle game, showing a grid of puzzles listed in index.xml in the SD
 * card cache directory, each with its thumbnail and four stars that reflect its recorded
 * difficulty. Tapping a puzzle opens GameActivity with its Step and a chosen difficulty, and a
 * long press offers to clear the record or, for custom puzzles, delete them. A new custom puzzle
 * starts from the camera or gallery, passes through the system crop activity into tmp.jpg, and is
 * then turned into an image, a thumbnail and a new Step by GenImgThread. The steps list is shared
 * by the adapter, the click listeners and resetData, and it changes only on the UI thread: the
 * worker threads hand their results there and report back through handler messages that refresh
 * the grid.
 */
package org.vv.cell.hlm;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdRequest.ErrorCode;
import com.google.ads.InterstitialAd;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.vv.business.DialogUtils;
import org.vv.business.DialogUtils.IButtonClick;
import org.vv.business.DialogUtils.IThreeButtonClick;
import org.vv.business.FileUtils;
import org.vv.business.ImageUtils;
import org.vv.business.SDCardHelper;
import org.vv.business.XmlUtils;
import org.vv.cell.async.AsyncImageLoader;
import org.vv.cell.async.AsyncImageLoader.ImageCallback;
import org.vv.cell.hlm.AlertDifficult.IDifficultListener;
import org.vv.vo.Step;

public class MainActivity extends Activity {
	private static final String TAG = "MainActivity";
	/**
	 * Message codes handled by the handler below, next to UPDATE_DATA.
	 */
	private static final int CREATE_IMG_START = 4098;
	private static final int CREATE_IMG_END = 4099;
	/**
	 * Request codes for onActivityResult: camera and gallery results both lead to the crop screen,
	 * and the crop result leads to puzzle generation.
	 */
	private static final int CAMERA_RETURN = 2001;
	private static final int PHOTO_RETURN = 2002;
	private static final int PHOTO_CROP_RETURN = 2003;
	/**
	 * Number of built-in puzzles that resetData creates, named p0.jpg to p11.jpg with thumbnails
	 * sp0.jpg to sp11.jpg.
	 */
	int imgCount = 12;
	/**
	 * Backing list for the grid adapter; initData replaces it when the index file exists,
	 * otherwise resetData clears and refills it.
	 */
	List<Step> steps = new ArrayList<Step>();

	GridView gvCatelog;
	Button btnCamera;
	Button btnTesting;
	TextView tvAppTitle;

	MyAdapter adapter;

	/**
	 * Created in onCreate; the handler shows and dismisses it.
	 */
	ProgressDialog progressDialog;

	/**
	 * 退出应用
	 */
	private void exit() {
		finish();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// 如果存在索引文件则读取，否则新建文件并初始化
		File file = new File(SDCardHelper.getCacheDir() + "index.xml");
		// Runs on a background thread started in onResume. The list the grid reads is replaced on
		// the UI thread, ahead of the UPDATE_DATA that refreshes the grid; with no index yet,
		// resetData builds the default puzzles and writes the index there.
		if (file.exists()) {
			final List<Step> list = XmlUtils.getAllStep();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					steps = list;
				}
			});
		} else {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					resetData();
				}
			});
		}
	}

	private static final int UPDATE_DATA = 4097;
	/**
	 * Runs on the UI thread, so worker threads post these codes instead of touching the adapter or
	 * dialog directly.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_DATA:
				adapter.notifyDataSetChanged();
				break;
			case CREATE_IMG_START:
				// The isShowing checks keep a repeated message from showing the dialog twice or
				// dismissing one that is not shown.
				if (progressDialog != null && !progressDialog.isShowing()) {
					progressDialog.show();
				}
				break;
			case CREATE_IMG_END:
				adapter.notifyDataSetChanged();
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * The cache file tmp.jpg, which serves as the camera output, the crop output and the source
	 * decoded after cropping. It is set when the activity is made, so it is still there when the
	 * activity was recreated while the camera or crop app was in front.
	 */
	Uri tmpUri = Uri.fromFile(new File(SDCardHelper.getCacheDir() + "tmp.jpg"));

	/**
	 * 剪切图片
	 * @param uri
	 */
	private void openCrop(Uri uri){
		// 调用系统的截图功能
		 Intent intent = new Intent("com.android.camera.action.CROP"); 
		 // Asks for a 1:1 crop scaled to 600 by 600 pixels, written as JPEG to tmpUri instead of
		 // being returned in the result intent, so onActivityResult reads the file at tmpUri.
		 intent.setDataAndType(uri, "image/*"); 
		// 设置裁剪 
		 intent.putExtra("crop", "true"); 
		// aspectX aspectY 是宽高的比例 
		 intent.putExtra("aspectX", 1); 
		 intent.putExtra("aspectY", 1); 
		// outputX outputY 是裁剪图片宽高 
		 intent.putExtra("outputX", 600);  
		 intent.putExtra("outputY", 600); 
		 intent.putExtra("scale", true); 
		 intent.putExtra("output", tmpUri); 
		 intent.putExtra("return-data", false); 
		 intent.putExtra("outputFormat",
				 Bitmap.CompressFormat.JPEG.toString());
		 intent.putExtra("noFaceDetection", true); // no face detection
		 startActivityForResult(intent, PHOTO_CROP_RETURN);
	}

	/**
	 * 重新设置数据
	 */
	private void resetData() {
		// Deletes every file in the cache directory, which removes custom puzzle images and
		// thumbnails too, then the index itself.
		File folder = new File(SDCardHelper.getCacheDir());
		if (folder.exists()) {
			for(File f : folder.listFiles()){
				f.delete();
			}
		}
		
		File file = new File(SDCardHelper.getCacheDir() + "index.xml");
		if (file.exists()) {
			file.delete();
		}

		// Cleared first so that repeated resets do not duplicate entries; with imgCount 12 the
		// list ends with p0.jpg/sp0.jpg through p11.jpg/sp11.jpg, difficulty 0 and not custom, and
		// XmlUtils.init writes them out.
		steps.clear();

		for (int i = 0; i < imgCount; i++) {
			steps.add(new Step("p" + i + ".jpg", "sp" + i + ".jpg", 0, false));
		}
		XmlUtils.init(steps);
	}

	/**
	 * 显示相机选项
	 */
	private void showCameraAlert() {
		// The custom layout is set on the dialog window after show(), and the buttons are then
		// looked up from that window.
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.camera_alert);
		Button btnPickPhoto = (Button) window.findViewById(R.id.btn_pic);
		Button btnCaptureCamera = (Button) window.findViewById(R.id.btn_camera);
		
		// Assigned before either button is pressed, so the camera and the later crop both target
		// the same tmp.jpg.
		tmpUri = Uri.fromFile(new File(SDCardHelper.getCacheDir()+ "tmp.jpg"));
		
		btnPickPhoto.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Gallery pick; the chosen image comes back as the result intent's data Uri.
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
				intent.setType("image/*");
				intent.putExtra("return-data", false);
				startActivityForResult(intent, PHOTO_RETURN);
				dialog.dismiss();
			}
		});

		// 照相
		btnCaptureCamera.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The camera writes the full photo to tmpUri, so the result intent's data is not
				// read for CAMERA_RETURN.
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						tmpUri);
				startActivityForResult(intent, CAMERA_RETURN);
				dialog.dismiss();
			}
		});
	}

	protected void exitDialog() {
		// Confirmation shown on BACK; only the positive button calls exit, which finishes the
		// activity.
		Builder builder = new Builder(this);
		builder.setTitle("确定要退出吗?");
		builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				exit();
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, requestCode+"");
		// Only successful results are handled, so cancelling the picker, camera or crop creates
		// nothing.
		if (resultCode == RESULT_OK) {
			Options op = new Options();
			// RGB_565 takes two bytes per pixel instead of four, so a 600 by 600 crop decodes to
			// 720,000 bytes instead of 1,440,000; a sample size of 1 keeps full resolution.
			op.inPreferredConfig = Bitmap.Config.RGB_565;
			op.inPurgeable = true;
			op.inInputShareable = true;
			 op.inSampleSize =1;
			Bitmap bm =null;
			switch (requestCode) {
			case CAMERA_RETURN:
				// Camera chain: the captured tmp.jpg is cropped in place.
				openCrop(tmpUri);
				
				break;
			case PHOTO_RETURN:
				// Gallery chain: the picked image is the crop source, while the crop output still
				// goes to tmpUri.
				Uri u = data.getData();

				System.out.println(u.getPath());
				openCrop(u);
				
				
				break;
			case PHOTO_CROP_RETURN:
				try {
					// Decodes the cropped tmp.jpg on the UI thread and hands the bitmap to
					// GenImgThread; if the file cannot be opened, the exception is printed and no
					// puzzle is made.
					InputStream in = getContentResolver().openInputStream(tmpUri);
					bm = BitmapFactory.decodeStream(in, null, op);
					FileUtils.close(in);
					new Thread(new GenImgThread(bm)).start();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				
				break;
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		// nextInt(8) returns 0 to 7, so roughly one launch in eight requests an interstitial,
		// which is shown only once onReceiveAd reports it loaded.
		if(new Random().nextInt(8) == 1){
			final InterstitialAd interstitial = new InterstitialAd(this, "YOUR_AD_UNIT_ID");
			AdRequest ar = new AdRequest();

			interstitial.setAdListener(new AdListener() {
				@Override
				public void onReceiveAd(Ad ad) {
					interstitial.show();
				}

				@Override
				public void onPresentScreen(Ad ad) {
				}

				@Override
				public void onLeaveApplication(Ad ad) {
				}

				@Override
				public void onFailedToReceiveAd(Ad ad, ErrorCode errorCode) {
				}

				@Override
				public void onDismissScreen(Ad ad) {
				}
			});

			interstitial.loadAd(ar);
		}
		gvCatelog = (GridView) findViewById(R.id.gv_catelog);
		btnCamera = (Button) findViewById(R.id.btn_camera);
		btnTesting = (Button) findViewById(R.id.btn_testing);
		tvAppTitle = (TextView) findViewById(R.id.tv_app_title);

		btnTesting.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, StudyActivity.class));
				overridePendingTransition(R.anim.view_move_left_show,
						R.anim.scale_small);
			}
		});

		tvAppTitle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, MoreActivity.class));
				overridePendingTransition(R.anim.view_move_left_show,
						R.anim.scale_small);
			}
		});

		// Not cancellable by touching outside, so it stays up until CREATE_IMG_END dismisses it.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在创建拼图...");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCanceledOnTouchOutside(false);

		btnCamera.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showCameraAlert();
			}
		});

		gvCatelog.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int pos,
					long id) {
				// pos indexes the same list the adapter draws; a custom puzzle whose image file is
				// gone only gets a message and no game starts.
				final Step step = steps.get(pos);
				if(step.isCustom() && !(new File(SDCardHelper.getCacheDir()+step.getImgName()).exists())){
					DialogUtils.showMsgDialog(MainActivity.this, "提示", "图像文件不存在，请删除后重新制作生成");
					return;
				}
				
				// With a recorded difficulty, AlertDifficult lets the player choose: easy passes
				// 1, normal 2, hard 3 and crazy 4 as selectDifficult; with 0 the game starts
				// directly at 1.
				int difficult = step.getDifficult();
				if(difficult>0){
					AlertDifficult alert = new AlertDifficult(
							MainActivity.this, difficult,
							new IDifficultListener() {
								@Override
								public void easy() {
									Intent intent = new Intent(
											MainActivity.this,
											GameActivity.class);
									intent.putExtra("step", step);
									intent.putExtra("selectDifficult", 1);
									startActivity(intent);
									overridePendingTransition(
											R.anim.view_move_left_show,
											R.anim.view_move_left_hide);
								}
	
								@Override
								public void normal() {
									Intent intent = new Intent(
											MainActivity.this,
											GameActivity.class);
									intent.putExtra("step", step);
									intent.putExtra("selectDifficult", 2);
									startActivity(intent);
									overridePendingTransition(
											R.anim.view_move_left_show,
											R.anim.view_move_left_hide);
								}
	
								@Override
								public void crazy() {
									Intent intent = new Intent(
											MainActivity.this,
											GameActivity.class);
									intent.putExtra("step", step);
									intent.putExtra("selectDifficult", 4);
									startActivity(intent);
									overridePendingTransition(
											R.anim.view_move_left_show,
											R.anim.view_move_left_hide);
								}
	
								@Override
								public void hard() {
									Intent intent = new Intent(
											MainActivity.this,
											GameActivity.class);
	
									intent.putExtra("step", step);
									intent.putExtra("selectDifficult", 3);
									startActivity(intent);
									overridePendingTransition(
											R.anim.view_move_left_show,
											R.anim.view_move_left_hide);
								}
							});
					alert.show();
				}else{
					Intent intent = new Intent(
							MainActivity.this,
							GameActivity.class);
							intent.putExtra("step", step);
							intent.putExtra("selectDifficult", 1);
							startActivity(intent);
							overridePendingTransition(
									R.anim.view_move_left_show,
									R.anim.view_move_left_hide);
				}
			}
		});
		gvCatelog.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int pos, long id) {
				// Returning true consumes the long press, so the item click does not also fire.
				// Custom puzzles get delete, clear and cancel; built-in ones can only have their
				// record cleared.
				final Step step = steps.get(pos);
				if(step.isCustom()){
					DialogUtils.showThreeConfirmDialog(MainActivity.this, "提示", "请选择操作？",
							"删除拼图", "清除记录", "取消", new IThreeButtonClick() {
								
								@Override
								public void thirdButton() {
								}
								
								@Override
								public void secondButton() {
									//清除记录
									step.setDifficult(0);
									XmlUtils.updateStep(step);
									adapter.notifyDataSetChanged();
								}
								
								@Override
								public void firstButton() {
									//删除拼图
									XmlUtils.removeCustomStep(step);
									// Removes the entry from the index, then from the list at the
									// position captured when the long press happened, then deletes
									// its image and thumbnail files.
									steps.remove(pos);
									File file = new File(SDCardHelper.getCacheDir()+ step.getImgName());
									if(file.exists()){
										file.delete();
									}
									file = new File(SDCardHelper.getCacheDir()+ step.getThumbImgName());
									if(file.exists()){
										file.delete();
									}
									adapter.notifyDataSetChanged();
								
								}
							});
					
					
				}else{
					DialogUtils.showConfirmDialog(MainActivity.this, "提示", "无法删除内部拼图，是否清空记录", new IButtonClick() {
						
						@Override
						public void doOKButton() {
							step.setDifficult(0);
							XmlUtils.updateStep(step);
							adapter.notifyDataSetChanged();
						}
						
						@Override
						public void doCancelButton() {
						}
					});

				}
				return true;
			}
		});
		adapter = new MyAdapter();
		gvCatelog.setAdapter(adapter);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		 // Item ids 2 and 3 are the ones switched on in onOptionsItemSelected; reset is disabled
		 // when SDCardHelper reports no SD card.
		 MenuItem reset = menu.add(0, 2, 1, "重置").setIcon(
		 android.R.drawable.ic_menu_delete);
		 menu.add(0, 3, 2, "退出").setIcon(
		 android.R.drawable.ic_menu_set_as);
		if (!SDCardHelper.hasSDCard()) {
			reset.setEnabled(false);
		}
		return true;// 返回为true 则显示系统menu
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result =false;
		// 是否释放按下的是BACK键
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			exitDialog();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 2:
			// On confirmation, data is rebuilt on the calling thread and UPDATE_DATA triggers the
			// grid refresh.
			DialogUtils.showConfirmDialog(MainActivity.this, "提示",
					"是否清除所有记录和自拍拼图", new IButtonClick() {

						@Override
						public void doOKButton() {
							resetData();
							handler.sendEmptyMessage(UPDATE_DATA);
						}

						@Override
						public void doCancelButton() {
						}
					});
			break;
		case 3:
			exit();
			break;
		}
		// Returns false for every item, after the chosen action has run.
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Reloads on every resume, for example when coming back from GameActivity, so stars
		// reflect newly saved records; reading runs off the UI thread and the refresh goes through
		// the handler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				initData();
				handler.sendEmptyMessage(UPDATE_DATA);
			}
		}).start();

	}

	/**
	 * Builds a fresh view tree for each position: the thumbnail above a row of four stars.
	 */
	class MyAdapter extends BaseAdapter {

		AsyncImageLoader asyncImageLoader = new AsyncImageLoader(
				MainActivity.this);

		@Override
		public int getCount() {
			return steps.size();
		}

		@Override
		public Object getItem(int position) {
			return steps.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			final Step step = steps.get(position);

			LinearLayout ll = new LinearLayout(MainActivity.this);
			ll.setOrientation(LinearLayout.VERTICAL);
			ll.setGravity(Gravity.CENTER);

			ImageView iv = new ImageView(MainActivity.this);
			iv.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			// The tag is the thumbnail name, which the callback uses to find the view; if that
			// view is no longer on screen, findViewWithTag returns null and the late image is
			// dropped.
			iv.setTag(step.getThumbImgName());
			Bitmap bigBitmap = asyncImageLoader.loadDrawable(step,new ImageCallback() {
				@Override
				public void imageLoaded(Bitmap bitmap, String imageName) {
					if (bitmap != null) {
						// 获取到该view，并设置图片
						ImageView iv = (ImageView) gvCatelog.findViewWithTag(imageName);
						if (iv != null) {
							iv.setImageBitmap(bitmap);
						}
					}
				}
			});

			// A non-null return is shown at once; otherwise the frame placeholder stays until
			// imageLoaded supplies the bitmap.
			if (bigBitmap == null) {
				iv.setImageResource(R.drawable.bg_photo_frame);
			} else {
				iv.setImageBitmap(bigBitmap);
			}

			// 星级显示区域
			LinearLayout llStar = new LinearLayout(MainActivity.this);
			llStar.setOrientation(LinearLayout.HORIZONTAL);
			llStar.setGravity(Gravity.CENTER);

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.setMargins(0, ImageUtils.dip2px(MainActivity.this, 5), 0,
					ImageUtils.dip2px(MainActivity.this, 5));
			llStar.setLayoutParams(lp);

			// Draws difficult filled stars then 4 minus difficult gray ones; difficulty 3 gives
			// three filled stars and one gray.
			int difficult = step.getDifficult();
			for (int i = 0; i < difficult; i++) {
				ImageView ivStar = new ImageView(MainActivity.this);
				ivStar.setScaleType(ScaleType.FIT_XY);
				ivStar.setLayoutParams(new LinearLayout.LayoutParams(
						ImageUtils.dip2px(MainActivity.this, 16), ImageUtils
								.dip2px(MainActivity.this, 16)));
				ivStar.setImageResource(R.drawable.ic_star);
				llStar.addView(ivStar);
			}
			for (int i = 0; i < 4 - difficult; i++) {
				ImageView ivStar = new ImageView(MainActivity.this);
				ivStar.setScaleType(ScaleType.FIT_XY);
				ivStar.setLayoutParams(new LinearLayout.LayoutParams(
						ImageUtils.dip2px(MainActivity.this, 16), ImageUtils
								.dip2px(MainActivity.this, 16)));
				ivStar.setImageResource(R.drawable.ic_star_gray);
				llStar.addView(ivStar);
			}

			ll.addView(iv);
			ll.addView(llStar);

			return ll;
		}

	}

	/**
	 * Takes over the decoded crop bitmap and recycles it once the thumbnail is saved.
	 */
	class GenImgThread implements Runnable {
		Bitmap bigBitmap;

		public GenImgThread(Bitmap bm) {
			bigBitmap = bm;
		}

		@Override
		public void run() {
			handler.sendEmptyMessage(CREATE_IMG_START);
			// Named after the current time in milliseconds, so each generated puzzle gets its own
			// file.
			File newImg = new File(SDCardHelper.getCacheDir()
					+ System.currentTimeMillis() + ".jpg");
			// 保存源文件
			FileUtils.copy(
					new File(SDCardHelper.getCacheDir() + "tmp.jpg"),
					newImg);

			Bitmap thumb = Bitmap.createBitmap((int) (bigBitmap.getWidth() * 0.2f),
					(int) (bigBitmap.getHeight() * 0.2f), Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(thumb);
			canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
					Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

			Matrix matrix = new Matrix();

			matrix.postScale(0.2f, 0.2f);
			canvas.drawBitmap(bigBitmap, matrix, null);

			// The thumbnail name is the image name prefixed with "s_", and it is saved from the
			// copy reduced to a fifth.
			File file = new File(SDCardHelper.getCacheDir() + "s_"
					+ newImg.getName());// 新生成的图片
			ImageUtils.saveBitmap(thumb, file);

			// New custom puzzles start with difficulty 0 and are written to the index before being
			// appended, on the UI thread, to the list the grid reads.
			final Step step = new Step(newImg.getName(), file.getName(), 0, true);

			XmlUtils.insertNewStep(step);

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					steps.add(step);
				}
			});

			if (bigBitmap != null && !bigBitmap.isRecycled()) {
				bigBitmap.recycle();
				bigBitmap = null;
			}

			// Refreshes the grid and dismisses the progress dialog if it is showing.
			handler.sendEmptyMessage(CREATE_IMG_END);
		}
	}
}

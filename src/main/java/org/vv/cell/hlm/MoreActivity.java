/*
 * Shows a grid of related puzzle apps, marks each tile with whether that app is on the device, and
 * opens, installs or closes on tap. Each onResume starts a worker thread that decodes the two
 * badge bitmaps and builds the entry list. It hands the list to the main thread, then sends
 * UPDATE_DATA so the handler tells the adapter to redraw. The adapter and the click listener both
 * read the shared icons list by position, and the adapter checks install state per tile while
 * drawing. The back button and the back key both finish with the same slide animation.
 */
package org.vv.cell.hlm;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MoreActivity extends Activity {
	/**
	 * Replaced as a whole on the main thread by initData; it stays empty until the first load, so
	 * the grid starts with no tiles.
	 */
	List<Icon> icons = new ArrayList<Icon>();
	Button btnBack;
	GridView gvMore;
	private static final int UPDATE_DATA = 0x1001;
	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may touch the
	 * adapter; adapter is assigned in onCreate, which runs before any onResume load can send
	 * UPDATE_DATA.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case(UPDATE_DATA):
				adapter.notifyDataSetChanged();
				break;
			}
		};
	};
	
	/**
	 * Badges drawn into the bottom-right corner of each tile; initData sets them on the worker
	 * thread before UPDATE_DATA leads to any tile being drawn.
	 */
	Bitmap installBitmap ;
	Bitmap noInstallBitmap ;
	MyAdapter adapter ;

	/**
	 * getPackageInfo throws NameNotFoundException for a package not on the device, so a normal
	 * return means the package is installed.
	 */
	private boolean checkInstall(String packageName) {
		boolean installed = false;
		try {
			getPackageManager().getPackageInfo(packageName, 0);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}
	
	private void initData() {
		// Decodes at full size (sample size 1) in 32-bit ARGB; the same options are used again per
		// tile in getView.
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		opt.inSampleSize = 1;
		installBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_install, opt);
		noInstallBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_noinstall, opt);
		
		
		String[] names = 
			{"智能拼图","智能拼图仙剑篇","智能拼图冰河世纪","智能拼图凯蒂猫",
				"智能拼图巧虎版","智能拼图朵拉版","智能拼图火影忍者","智力拼图功夫熊猫",
				"智力拼图加勒比海盗","智力拼图十二星座","智力拼图变形金刚","智力拼图喜洋洋",
				"智力拼图圣斗士","智力拼图奥运版","智力拼图小熊维尼","智力拼图手绘美女",
				"智力拼图托马斯","智力拼图梦回红楼","智力拼图海绵宝宝","智力拼图盛夏版",
				"智力拼图迪斯尼","智力拼图风景油画","哈利波特实景拼图"};
		String[] packages = {
				"org.vv.gameCell","org.vv.cell.xj","org.vv.cell.bhsj","org.vv.cell.kitty",
				"org.vv.cell.qiaohu","org.vv.puzzle.dola","org.vv.cell.hyrz","org.vv.cell.gfxm",
				"org.vv.cell.jlbhd","org.vv.cell.xz","org.vv.cell.bxjg","org.vv.cell.xiyy",
				"org.vv.cell.sds","org.vv.puzzle.olympic","org.vv.cell.xxwn","org.vv.cell.shmn",
				"org.vv.cell.tms","org.vv.cell.hlm","org.vv.cell.hmbb","org.vv.puzzle.summer",
				"org.vv.puzzle.disney","org.vv.cell.oilpainting","org.vv.gameCell.hlbt"};
		int[] imgs = { R.drawable.ic0, R.drawable.ic1, R.drawable.ic2,
				R.drawable.ic3, R.drawable.ic4, R.drawable.ic5, R.drawable.ic6,
				R.drawable.ic7, R.drawable.ic8, R.drawable.ic9, R.drawable.ic10,
				R.drawable.ic11, R.drawable.ic12, R.drawable.ic13,
				R.drawable.ic14, R.drawable.ic15, R.drawable.ic16,
				R.drawable.ic17, R.drawable.ic18, R.drawable.ic19,
				R.drawable.ic20, R.drawable.ic21, R.drawable.ic22};
		
		int len = names.length;
		// The three arrays are parallel: index i of names, packages and imgs describe the same
		// entry, so all must keep the same length and order or the loop throws or pairs a name
		// with the wrong package or icon. The new list takes the old one's place on the main
		// thread, ahead of the UPDATE_DATA that refreshes the grid.
		final List<Icon> list = new ArrayList<Icon>();
		for(int i = 0; i < len; i++){
			Icon icon = new Icon(names[i],imgs[i],false,packages[i]);
			list.add(icon);
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				icons = list;
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);
		
		//ad
		// nextInt(8) gives 0..7, so the interstitial is requested on about one visit in eight.
		if(new Random().nextInt(8) == 1){
			// The ad is shown as soon as it loads; the other callbacks do nothing, so a failed
			// request has no visible effect.
			final InterstitialAd interstitial = new InterstitialAd(this, "YOUR_AD_UNIT_ID");
		    AdRequest request = new AdRequest();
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
				public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
				}
				@Override
				public void onDismissScreen(Ad ad) {
				}
			});
		    interstitial.loadAd(request);
		}
		
		btnBack = (Button) findViewById(R.id.btn_back);
		gvMore =(GridView)findViewById(R.id.gv_more);
		
		//back to main menu
		btnBack.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Same finish-and-slide as the back key in onKeyDown; the transition call comes
				// after finish so it applies to this exit.
				MoreActivity.this.finish();
				MoreActivity.this.overridePendingTransition(R.anim.view_move_right_show, R.anim.view_move_right_hide);
			}
		});

		gvMore.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String packageName = icons.get(position).getPackageName();
				// Tapping this app's own entry just closes the screen instead of relaunching it.
				if(MoreActivity.this.getPackageName().equals(packageName)){
					MoreActivity.this.finish();
				} else if(checkInstall(packageName)){
					//if installed then start
					ComponentName cn=new ComponentName(packageName, packageName+".WelcomeActivity");
					Intent i=new Intent();
					i.setComponent(cn);
					i.setAction(Intent.ACTION_VIEW);
					MoreActivity.this.startActivity(i);
				} else {
					//goto market
					Intent intent = new Intent(Intent.ACTION_VIEW);
					// Not installed: opens the store page for the package; with no app handling
					// market URIs, the player is told so.
					intent.setData(Uri.parse("market://details?id="+packageName));
					try {
						MoreActivity.this.startActivity(intent);
					} catch (ActivityNotFoundException e) {
						Toast.makeText(MoreActivity.this, "没有找到应用市场", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		
		adapter = new MyAdapter();
		gvMore.setAdapter(adapter);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press is handled; auto-repeats of a held key and all other keys go to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			this.finish();
			this.overridePendingTransition(R.anim.view_move_right_show, R.anim.view_move_right_hide);
			return true;
		}
		else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume redraws the grid, and the redraw runs checkInstall again for
		// each tile, so badges reflect an app installed from the store before the user came back.
		new Thread(new Runnable() {
			@Override
			public void run() {
				MoreActivity.this.initData();
				MoreActivity.this.handler.sendEmptyMessage(UPDATE_DATA);
			}
		}).start();
	}
	
	//-------------inner class--------------
	 class Icon{
		private String name;
		private int imgId;
		private boolean installed;
		private String packageName;
		/**
		 * Holds one tile's label, drawable resource id and package name; initData passes false for
		 * installed on every entry.
		 */
		public Icon(String name, int imgId, boolean installed,
				String packageName) {
			super();
			this.name = name;
			this.imgId = imgId;
			this.installed = installed;
			this.packageName = packageName;
		}
		public int getImgId() {
			return imgId;
		}
		public String getName() {
			return name;
		}
		public String getPackageName() {
			return packageName;
		}
		public boolean isInstalled() {
			return installed;
		}
		public void setImgId(int imgId) {
			this.imgId = imgId;
		}
		public void setInstalled(boolean installed) {
			this.installed = installed;
		}
		public void setName(String name) {
			this.name = name;
		}
		public void setPackageName(String packageName) {
			this.packageName = packageName;
		}
		
	}

	 /**
	  * Reads straight from the activity's icons list, so a swapped-in list shows only after
	  * notifyDataSetChanged.
	  */
	 class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return icons.size();
		}

		@Override
		public Object getItem(int position) {
			return MoreActivity.this.icons.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Positions double as ids because the entries have no other numeric key.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh layout and bitmap are built on each call without reusing convertView, and
			// checkInstall runs for the tile every time.
			Icon icon = icons.get(position);
			
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
			opt.inPurgeable = true;
			opt.inInputShareable = true;
			opt.inSampleSize = 1;
			Bitmap originBitmap = BitmapFactory.decodeResource(
					MoreActivity.this.getResources(), icon.getImgId(), opt);
			// Resource bitmaps decode as immutable and Canvas needs a mutable one, so the badge is
			// drawn onto a mutable copy and the decoded original stays untouched.
			Bitmap icBitmap = originBitmap.copy(Bitmap.Config.ARGB_8888, true);
			Canvas canvas = new Canvas(icBitmap);
			
			if (checkInstall(icon.getPackageName())) {
				// Badge placed bottom-right: on a 72x72 tile with a 24x24 badge the offset is
				// 72-24 = 48 on each axis, so it covers pixels 48 to 71.
				canvas.drawBitmap(MoreActivity.this.installBitmap, canvas
						.getWidth()
						- MoreActivity.this.installBitmap.getWidth(), canvas
						.getHeight()
						- MoreActivity.this.installBitmap.getHeight(), null);
			} else {
				canvas.drawBitmap(MoreActivity.this.noInstallBitmap, canvas
						.getWidth()
						- MoreActivity.this.noInstallBitmap.getWidth(), canvas
						.getHeight()
						- MoreActivity.this.noInstallBitmap.getHeight(), null);
			}
			
			LinearLayout ll = new LinearLayout(MoreActivity.this);
			ll.setOrientation(LinearLayout.VERTICAL);
			ImageView iv = new ImageView(MoreActivity.this);
			iv.setImageBitmap(icBitmap);
			TextView tv = new TextView(MoreActivity.this);
			tv.setText(icon.getName());
			// Opaque ARGB color: alpha FF, red 0x50, green 0x32, blue 0.
			tv.setTextColor(0xFF503200);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			tv.setGravity(Gravity.CENTER_HORIZONTAL);
			// A fixed two lines keeps every cell the same height whether or not a name wraps.
			tv.setLines(2);
			
			ll.addView(iv);
			ll.addView(tv);
			
			return ll;
		}
		
	}
}

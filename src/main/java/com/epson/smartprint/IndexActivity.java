/*
 * Drives the home screen: a banner background that cycles through up to four cached images, a set
 * of tiles that each start another screen with their own extras, a two-press Back exit, and a
 * background version check. When online and the INDEX preference check is true, get_imgs fetches a
 * JSON list of image URLs on a worker thread, and mDownloadRunnable saves each image under
 * ALBUM_PATH as INDEX_<i>.png. The timer task and swipes in onTouch both change the shared static
 * tag and send message 0, which loads INDEX_<tag>.png as the background. Message 3 reads the
 * installed version and getVersion asks the server, posting message 4 to offer an update.
 */
package com.epson.smartprint;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.epson.android.smartprint.R;
import com.epson.service.getversion_impl;
import com.epson.service.getversion_service;
import com.epson.smartprint.editor.ActivityCanvasEditor;
import com.epson.smartprint.identification.ImageCropActivity;
import com.epson.smartprint.service.Index_Get_img_impl;
import com.epson.smartprint.service.Index_Get_img_service;
import com.epson.smartprint.service.Tools_net;
import com.epson.smartprint.web.WebActivity;
import com.galdaria.mingpian.MP_IndexActivity;
import com.galdaria.share.ShareManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.vhow.paintpad.tools.SDCardTools;

/**
 * 首页
 * 
 */
public class IndexActivity extends Activity implements View.OnTouchListener {
	// 图片保存目录（SD卡路径下的 epson 目录）
	public String ALBUM_PATH = Environment.getExternalStorageDirectory().getPath() + "/epson/";

	/************************** 使用handler实现异步加载图片！ ***********************/
	public static List<String> list = new ArrayList<String>();
	/************************** 切换相册 ***********************/
	public static int tag = 0;// 图片选择的索引
	// 按下时的X坐标
	private float touchDownX;

	/**
	 * X of the last ACTION_UP; onTouch compares it with touchDownX, and a gap of more than 100
	 * pixels counts as a swipe.
	 */
	private float touchUpX;
	private ViewFlipper viewFlipper;
	private LinearLayout layout;
	private boolean move;
	/*********** 版本检查接口 **********/
	getversion_service getversion_service;
	/**
	 * Download link from the version response; the getVersion worker thread writes it before it
	 * sends message 4, and the update dialog's confirm button opens it.
	 */
	String version;// 版本号
	String url;// 下载地址
	Bitmap bitmap = null;
	/**
	 * Reset to null before each URL in mDownloadRunnable, so a failed download does not leave the
	 * previous image in place.
	 */
	private Bitmap downloadedBitmap;
	private Bitmap bannerBitmap;
	/**
	 * Passed as the paperOrientation extra to each tile that starts an editor.
	 */
	private int paperOrientation = 0;
	/**
	 * True for the two seconds after a first Back press; a second Back inside that window finishes
	 * the activity.
	 */
	private Boolean mEndConfirm = false;

	/********************* 进入相册首页接口 ***********************/
	private Index_Get_img_service index_Get_img_service;

	/**
	 * Back needs two presses within 2000 ms: the first sets mEndConfirm, shows a toast and
	 * schedules a daemon timer that clears the flag; the second finishes.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (mEndConfirm) {
				mEndConfirm = false;
				finish();
			} else {
				mEndConfirm = true;
				Toast.makeText(this, R.string.message_end_confirm, Toast.LENGTH_SHORT).show();
				tEndConfirmTimer = new Timer(true);
				tEndConfirmTimer.schedule(new TimerTask() {

					@Override
					public void run() {
						mEndConfirm = false;
					}
				}, 2000);
			}
			// Returning true consumes Back, so the default handling does not finish the activity
			// on the first press.
			return true;
		}
		// 让事件继续传播下去
		return super.onKeyDown(keyCode, event);
	}

	private Timer tEndConfirmTimer;
	// 切换首页顶部图片的定时器
	private Timer timer;

	int[] tupian = { R.drawable.main_index_bg };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Sets up the layout, starts the version check and the banner timer, then wires each tile.
		super.onCreate(savedInstanceState);
		// 无标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_index_two);
		/************************** 清空图片地址列表 ***********************/
		try {
			// list is static and shared across instances, and get_imgs appends four entries to it,
			// so it is emptied before any new fetch.
			list.clear();
		} catch (Exception exception) {

		}
		/************************** 检查版本更新 ***********************/
		handler.sendEmptyMessage(3);
		/************************** 定时执行切换首页顶部图片 ***********************/
		timer = new Timer(true);
		// First banner tick after 1 s, then every 5 s; the timer is a daemon and onDestroy cancels
		// it.
		timer.schedule(task, 1000, 5000);// 延时1000ms，每隔5000ms执行一次task
		// 切换相册
		viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
		// Swipes over the flipper go to onTouch, which changes the banner index rather than
		// flipping views.
		viewFlipper.setOnTouchListener(this);
		// 找到窗口的相应组建 LinearLayout
		layout = (LinearLayout) this.findViewById(R.id.main_linear);
		// 判断是否联网
		if (Tools_net.check_connect_net(IndexActivity.this)) {
			move = true;

			// When this check is true, the key is written and the image list is fetched behind a
			// waiting dialog; message 1 closes the dialog once downloading ends or fails.
			if (Utils.getSharePreference(getApplicationContext(), "INDEX")) {
				Utils.setSharePreference(getApplicationContext(), "INDEX", "INDEX");
				Tools_net.closeDialog();
				Tools_net.waitingNoTitle(this, "请稍候...");

				get_imgs();
			}

			Log.e("____index___", Tools_net.check_connect_net(IndexActivity.this) + "");
		} else {
			move = false;
			Log.e("____index", Tools_net.check_connect_net(IndexActivity.this) + "");
		}
		ImageView shoujike = (ImageView) findViewById(R.id.shoujike);
		shoujike.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(getApplication(), SelectSizeOfSJK.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		ImageView persion = (ImageView) findViewById(R.id.persion);
		persion.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(IndexActivity.this, ImageCropActivity.class);
				// Each tile passes its own bg code: 10 here, then 2, 4, 7, 8, 11, 100, 104 and 103
				// for the tiles below.
				it.putExtra("bg", 10);
				startActivity(it);
			}
		});
		ImageView hongbao = (ImageView) findViewById(R.id.hongbao);
		hongbao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tiles that start ActivityCanvasEditor differ only in bg, paperType and extra
				// flags; dataType is 0 for each of them.
				Intent it = new Intent();
				it.setClass(IndexActivity.this, ActivityCanvasEditor.class);
				it.putExtra("bg", 2);
				it.putExtra("dataType", 0);
				it.putExtra("paperType", 2);
				it.putExtra("paperOrientation", paperOrientation);
				IndexActivity.this.startActivity(it);
			}
		});
		ImageView heka = (ImageView) findViewById(R.id.heka);
		heka.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				it.setClass(IndexActivity.this, ActivityCanvasEditor.class);
				it.putExtra("bg", 4);
				it.putExtra("dataType", 0);
				it.putExtra("paperType", 4);
				it.putExtra("paperOrientation", paperOrientation);
				IndexActivity.this.startActivity(it);
			}
		});
		ImageView card = (ImageView) findViewById(R.id.card);
		card.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				it.setClass(IndexActivity.this, ActivityCanvasEditor.class);
				it.putExtra("bg", 7);
				it.putExtra("dataType", 0);
				it.putExtra("paperType", 7);
				it.putExtra("paperOrientation", paperOrientation);
				IndexActivity.this.startActivity(it);
			}
		});

		ImageView mp = (ImageView) findViewById(R.id.mp);
		mp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				// This tile starts MP_IndexActivity instead of the editor, but sends the same set
				// of extras.
				it.setClass(IndexActivity.this, MP_IndexActivity.class);
				it.putExtra("bg", 8);
				it.putExtra("dataType", 0);
				it.putExtra("paperType", 8);
				it.putExtra("paperOrientation", paperOrientation);
				IndexActivity.this.startActivity(it);
			}
		});

		ImageView rili = (ImageView) findViewById(R.id.rili);
		rili.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				it.setClass(IndexActivity.this, ActivityCanvasEditor.class);
				it.putExtra("bg", 11);
				it.putExtra("dataType", 0);
				it.putExtra("paperType", 11);
				// Only this tile sets isHor, and sets it to false.
				it.putExtra("isHor", false);
				it.putExtra("paperOrientation", paperOrientation);
				IndexActivity.this.startActivity(it);
			}
		});
		ImageView qiqiu = (ImageView) findViewById(R.id.qiqiu);
		qiqiu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(IndexActivity.this, ActivityCanvasEditor.class);
				// Here bg and paperType differ: bg 100 is sent with paperType 1.
				intent.putExtra("bg", 100);
				intent.putExtra("dataType", 0);
				intent.putExtra("paperType", 1);
				intent.putExtra("paperOrientation", paperOrientation);
				IndexActivity.this.startActivity(intent);
			}
		});
		ImageView shanzi = (ImageView) findViewById(R.id.shanzi);
		shanzi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(IndexActivity.this, ActivityCanvasEditor.class);
				// bg 104 is sent with paperType 0.
				intent.putExtra("bg", 104);
				intent.putExtra("dataType", 0);
				intent.putExtra("paperType", 0);
				intent.putExtra("paperOrientation", paperOrientation);
				IndexActivity.this.startActivity(intent);
			}
		});
		ImageView tietu = (ImageView) findViewById(R.id.tietu);
		tietu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(IndexActivity.this, SelectModelOfTZ.class);
				it.putExtra("bg", 103);
				startActivity(it);
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Stops the banner task so it no longer posts message 2 to this activity's handler once
		// the activity is destroyed.
		timer.cancel();
		super.onDestroy();
	}

	/**
	 * 分享按钮
	 * 
	 * @param source
	 */
	public void share(View source) {

		ShareManager shareManager = new ShareManager(this);
		shareManager.share(null);
	}

	/**
	 * 信息按钮
	 * 
	 * @param source
	 */
	public void myInfo(View source) {

		Intent it = new Intent(this, VersionActivity.class);
		startActivity(it);
	}

	/************************ 进入相册获取图片的方法 ***********************/
	public void get_imgs() {
		// The service call and JSON parsing run on a new thread, which keeps the network request
		// off the UI thread.
		index_Get_img_service = new Index_Get_img_impl();
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = index_Get_img_service.get_img();
				if (result != null && !result.equals("")) {
					String img1 = null;
					String img2 = null;
					String img3 = null;
					String img4 = null;
					try {
						JSONObject jsonObject = new JSONObject(result);
						JSONArray numberList = jsonObject.getJSONArray("number");
						// Only the first four entries of the number array are kept; if there are
						// fewer, the unused slots stay null and are still added, so a successful
						// parse always appends exactly four entries.
						for (int i = 0; i < numberList.length(); i++) {
							if (i == 0) {
								img1 = numberList.getString(i);
							} else if (i == 1) {
								img2 = numberList.getString(i);
							} else if (i == 2) {
								img3 = numberList.getString(i);
							} else if (i == 3) {
								img4 = numberList.getString(i);
							}
						}
						list.add(img1);
						list.add(img2);
						list.add(img3);
						list.add(img4);
						// Downloads run on a further thread, so this parsing thread ends right
						// away.
						new Thread(mDownloadRunnable).start();// 一次性获取所有图片

					} catch (JSONException e) {
						e.printStackTrace();
						Log.e("____img1", "00");
						handler.sendEmptyMessage(1);
					}
				} else {
					// A null or empty response also sends message 1 and falls back to the bundled
					// default background.
					handler.sendEmptyMessage(1);
					try {
						layout.setBackgroundResource(R.drawable.main_index_bg);
					} catch (Exception exception) {

					}
				}

			}
		}).start();
		return;
	}

	/*---------------------------下载图片的方法------------------->>>>>>> */
	private Runnable mDownloadRunnable = new Runnable() {
		@Override
		public void run() {
			// Saves entry i as INDEX_i.png, so the file index matches the banner index tag that
			// message 0 reads. Each download's failure is caught and logged, and the loop goes on
			// to the next entry; message 1 is sent once the loop ends.
			for (int i = 0; i < list.size(); i++) {
				URL myFileUrl = null;
				downloadedBitmap = null;
				try {
					myFileUrl = new URL(list.get(i).toString());
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
				// 创建URL对象,myFileUrl为一个http地址
				try {
					HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
					conn.setDoInput(true);// 设置允许输入
					conn.connect();// 连接
					InputStream is = conn.getInputStream();// 获得输入流
					downloadedBitmap = BitmapFactory.decodeStream(is);// 把输入流解码成Bitmap
					is.close();
					File dirFile = new File(ALBUM_PATH);
					if (!dirFile.exists()) {// 判断是否存在
						// mkdir creates only the last path level, so the parent storage directory
						// must already exist.
						dirFile.mkdir();
					}

					File myCaptureFile = new File(ALBUM_PATH + "INDEX_" + i + ".png");
					BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));// 创建BufferedOutputStream对象，用于存储流数据
					// PNG is lossless, so Bitmap.compress ignores the quality value 30.
					downloadedBitmap.compress(Bitmap.CompressFormat.PNG, 30, bos);// 以PNG格式将位图写入指定的输出流
					bos.flush();// 刷新缓冲器
					bos.close();// 关闭流
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("IOException", "===========下载完成！");
				}
			}
			handler.sendEmptyMessage(1);
		}
	};

	/**
	 * Created during field initialisation on the UI thread, so handleMessage runs there. Worker
	 * threads and the timer reach the views only through these codes: 0 shows a banner, 1 closes
	 * the dialog, 2 advances the banner, 3 starts the version check, 4 shows the update dialog.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				try {
					// A missing file or a failed decode gives null here, and the bundled default
					// background is shown instead.
					bannerBitmap = getLoacalBitmap(SDCardTools.getSDPath() + "/epson/" + "INDEX_" + tag + ".png"); // 从本地取图片//
					if (bannerBitmap == null) {
						layout.setBackgroundResource(R.drawable.main_index_bg);
						break;
					}
					BitmapDrawable bd = new BitmapDrawable(bannerBitmap);
					layout.setBackgroundDrawable(bd);
				} catch (Exception exception) {
					layout.setBackgroundResource(R.drawable.main_index_bg);
				}
				break;
			case 1:
				try {
					Tools_net.closeDialog();
				} catch (Exception exception) {

				}
				handler.removeCallbacks(mDownloadRunnable);// 消除异步
				break;
			/*********** 定时执行相册图片切换 **********/
			case 2:
				// Steps tag through 0 to 3 and wraps to 0: tag 1 becomes 2, and tag 3 becomes 0.
				// When the INDEX check is true, tag is held at 0 instead of advancing.
				if (tag < 3) {
					if (Utils.getSharePreference(getApplicationContext(), "INDEX")) {
						tag = 0;// 图片选择的索引
						handler.sendEmptyMessage(0);// 切换显示图片
					} else {
						tag++;// 图片选择的索引
						handler.sendEmptyMessage(0);// 切换显示图片
					}

				} else {
					tag = 0;// 图片选择的索引
					handler.sendEmptyMessage(0);// 切换显示图片
				}

				break;
			/*********** 查看最新版本 **********/
			case 3:
				// Builds the service and reads the installed versionName before getVersion starts
				// its thread, which uses both fields; if the package is not found, version stays
				// as it was.
				getversion_service = new getversion_impl();
				try {
					PackageManager packageManager = getPackageManager();
					PackageInfo packInfo = packageManager.getPackageInfo("com.epson.android.smartprint", 0);
					version = packInfo.versionName;
					Log.e("版本：", version);
				} catch (android.content.pm.PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				getVersion();
				break;
			/***************** 软件更新提升 ****************/
			case 4:
				// Shown on the UI thread; confirm opens url in whatever app handles ACTION_VIEW,
				// and cancel only closes the dialog.
				Dialog dialog = new AlertDialog.Builder(IndexActivity.this).setTitle("提示")// 设置对话框标题

						.setMessage("发现新的版本,是否更新?")// 设置显示的内容

						.setPositiveButton("确认", new DialogInterface.OnClickListener() {// 添加确定按钮

									@Override
									public void onClick(DialogInterface dialog, int which) {
										// 浏览器下载

										Uri uri = Uri.parse(url);
										Intent it = new Intent(Intent.ACTION_VIEW, uri);
										startActivity(it);
									}
								}).setNegativeButton("取消", new DialogInterface.OnClickListener() {// 添加返回按钮

									@Override
									public void onClick(DialogInterface dialog, int which) {// 响应事件

									}

								}).create();// 在创建一个对话框

				dialog.show();// 显示对话框
				break;

			default:
				break;
			}
		}
	};

	/** 根据本地路径读取图片 */
	public static Bitmap getLoacalBitmap(String url) {
		// Returns null when the file cannot be opened; decodeStream also returns null for data it
		// cannot decode, so callers must check for null.
		try {
			FileInputStream fis = new FileInputStream(url);
			Bitmap bitmap = BitmapFactory.decodeStream(fis); // /把流转化为Bitmap图片
			fis.close();
			return bitmap;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/*-------------------------更新版本----------------------------->>>>>>> */
	public void getVersion() {
		// Runs the request on a worker thread. url is stored whatever the status; any nonzero
		// status posts message 4, and status 0 does nothing. Parse errors or missing fields are
		// caught and logged, so no dialog appears.
		new Thread(new Runnable() {
			@Override
			public void run() {

				String versionresult = getversion_service.get_info(version);
				try {
					JSONObject jsonObject = new JSONObject(versionresult);
					int status = jsonObject.getInt("status");
					url = jsonObject.getString("data");
					if (status != 0) {
						handler.sendEmptyMessage(4);
					}
				} catch (Exception e) {

					e.printStackTrace();
				}

			}
		}).start();

	}

	/**
	 * 图片切换
	 */
	TimerTask task = new TimerTask() {
		// Runs on the timer's own thread, so it only posts message 2 and leaves all view changes
		// to the handler.
		public void run() {
			Message message = new Message();
			message.what = 2;
			handler.sendMessage(message);
		}
	};

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning true on ACTION_DOWN keeps the gesture's later events, including ACTION_UP,
		// coming to this listener.
		boolean isDown = false;
		// 按下
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			touchDownX = event.getX();
			isDown = true;
			// 松开
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			touchUpX = event.getX();
			isDown = true;
			// 向右滑动
			if (touchUpX - touchDownX > 100) {

				// A right swipe uses the same rules as message 2: step forward, wrapping from 3 to
				// 0, or stay at 0 when the INDEX check is true.
				if (tag < 3) {
					if (Utils.getSharePreference(getApplicationContext(), "INDEX")) {
						tag = 0;// 图片选择的索引
						handler.sendEmptyMessage(0);// 切换显示图片
					} else {
						tag++;// 图片选择的索引
						handler.sendEmptyMessage(0);// 切换显示图片
					}

				} else {
					tag = 0;// 图片选择的索引
					handler.sendEmptyMessage(0);// 切换显示图片
				}

				Log.e("显示下一个View", "显示下一个View" + tag);
				// 向左滑动
			} else if (touchDownX - touchUpX > 100) {
				Log.e("显示下shang个View", "显示shang个View" + tag);
				// A left swipe steps back and wraps from 0 to 3; for example, tag 2 becomes 1.
				// When the INDEX check is true, any nonzero tag jumps to 3 instead.
				if (tag != 0) {
					if (Utils.getSharePreference(getApplicationContext(), "INDEX")) {
						tag = 3;// 图片选择的索引
						handler.sendEmptyMessage(0);// 切换显示图片
					} else {
						tag--;// 图片选择的索引
						handler.sendEmptyMessage(0);// 切换显示图片
					}

				} else {
					tag = 3;// 图片选择的索引
					handler.sendEmptyMessage(0);// 切换显示图片
				}

			}
		}
		return isDown;
	}

	// 打开网页链接
	public void webLinks(View source) {
		String urlString = "";
		// This local tag hides the static banner index and does not change it; a tag that is not
		// numeric makes parseInt throw.
		int tag = Integer.parseInt(source.getTag().toString());
		Intent intent = new Intent();
		// Tags 1, 2 and 3 each pick a fixed page, and 1 also sets isRedirect; any other number
		// leaves urlString empty, so nothing is started.
		if (tag == 1) {
			urlString = "http://www1.printshop.example/wirelesssolution/printer/IPrint_online.html";
			intent.putExtra("isRedirect", true);
		} else if (tag == 2) {
			urlString = "http://m.printshop.example/campaign/kuaileyin/recmd_product.html";
		} else if (tag == 3) {
			urlString = "http://m.printshop.example/campaign/kuaileyin/gonglue.html";
		}
		if (urlString != null && !urlString.equals("")) {
			intent.setClass(this, WebActivity.class);
			intent.putExtra("url", urlString);
			this.startActivity(intent);
		}
	}
}

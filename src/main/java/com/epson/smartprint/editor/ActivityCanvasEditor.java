/*
 * Runs the editor screen for one printable page, picked by the integer bg extra, and hands drawing
 * to a ViewEditorCanvas and its paper. onCreate reads the intent extras and uses bg to set the
 * title, the print and save prompts, the toolbars and the first-run guide. Most toolbar taps go
 * through onClick and isMoveMode, so they do nothing while stamp or trimming mode is open. Print,
 * save and share flatten the paper with makeAllOneBitmap and then write a file, send it to another
 * app's activity or return it to the caller. Two-sided pages start a new instance of this activity
 * and pass the flattened front through the static mybitmap and mybitmap2. Stamp download is a
 * chain of handler messages: get_imgs sends 6 and then 2, message 2 parses the JSON and sends 3,
 * message 3 starts mRunnable, and mRunnable sends 5 to open the picker.
 */
package com.epson.smartprint.editor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.epson.android.smartprint.R;
import com.epson.service.Get_info;
import com.epson.smartprint.HelpActivity;
import com.epson.smartprint.Utils;
import com.epson.smartprint.ViewPagerActivity;
import com.epson.smartprint.WritingActivity;
import com.epson.smartprint.actionbar.ActionBarActivity;
import com.epson.smartprint.editor.stamp.local.StampLayout;
import com.epson.smartprint.editor.stamp.user.ImageUserStamActivity;
import com.epson.smartprint.service.Get_imgs_impl;
import com.epson.smartprint.service.Get_imgs_service;
import com.epson.smartprint.service.Tools_net;
import com.epson.smartprint.util.CommonUtils;
import com.epson.smartprint.util.ImageInfoUtil;
import com.epson.smartprint.web.WebActivity;
import com.epson.tuya.paint.TuyaActivity;
import com.galdaria.share.ShareManager;

import dalvik.system.VMRuntime;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.velbemex.android.smartprint.image.ImageConverter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.taptwo.android.widget.viewflow.example.CircleViewFlowExample;

public class ActivityCanvasEditor extends ActionBarActivity implements
		View.OnClickListener {
	/**
	 * 24 * 1024 * 1024 = 25,165,824 bytes. onCreate passes it to VMRuntime.setMinimumHeapSize as a
	 * heap floor before any page bitmaps are built.
	 */
	private static final int CWJ_HEAP_SIZE = 24 * 1024 * 1024;

	// 编辑模式
	public static final int MODE_NORMAL = 0;
	/**
	 * Values for the static DISPLAY_MODE. The resize and rotation branches of onClick swap
	 * sub-toolbars only when DISPLAY_MODE equals MODE_SUB_SHOWN. Within this class DISPLAY_MODE is
	 * only read there and keeps its initial MODE_NORMAL.
	 */
	public static final int MODE_SUB_SHOWN = 1;
	public static final int MODE_RESIZE = 2;
	public static final int MODE_ROATATION = 3;

	/**
	 * Static, so every instance of the activity in the process sees the same value.
	 */
	public static int DISPLAY_MODE = MODE_NORMAL;
	/**
	 * Passed to VMRuntime.setTargetHeapUtilization in onCreate together with the minimum heap
	 * size.
	 */
	private static final float TARGET_HEAP_UTILIZATION = 0.75f;
	/**
	 * Set by the die-cut / non-die-cut prompts that print and save show for bg 8 and 9, right
	 * after paper.setMo gets the same choice.
	 */
	protected boolean isMo = false;// 是否模切

	private Bitmap bitmap;

	public String title2 = "";

	/**
	 * Folder for downloaded stamps. mRunnable writes each stamp here as category_index.png, and
	 * fileIsExists resolves names relative to it, so the trailing slash must stay.
	 */
	public String ALBUM_PATH = Environment.getExternalStorageDirectory()
			.getPath() + "/epson/";
	/**
	 * Raw JSON text from the stamp service. It is set on the get_imgs worker thread and read on
	 * the UI thread by handler case 2, and StampLayout also receives it when the picker is built.
	 */
	private String result = "";

	/**
	 * Request code for the ViewPagerActivity that nextClick starts for bg 6. onActivityResult
	 * reads the "id" extra of its result and passes it to paper.changeCard.
	 */
	public static final int CHANGE_PIC = 10086;
	private String title = "";
	/**
	 * Both orientation fields come from the same extra in onCreate. paperOrientation is forwarded
	 * to the next page's activity, and mPaperOrientation goes to editorCanvas.initialize.
	 */
	private int paperOrientation = 0;
	private int mPaperOrientation;
	/**
	 * list and list2 are not read or written by the code in this class.
	 */
	private List<String> list = new ArrayList<String>();
	public List<Map<String, ?>> list2 = new ArrayList<Map<String, ?>>();
	/**
	 * Captured in onCreate, and again when the bg 104 cancel path rebuilds the action bar.
	 */
	public static Resources sEditActivityRsources;
	/**
	 * The resize, rotate and trimming buttons and toolbars are static, so they are shared by all
	 * instances. onClick and the stamp OK button change their backgrounds and visibility only when
	 * CommonUtils.isTablet is true.
	 */
	public static ImageButton sResize200BtnHoney;
	public static ImageButton sResize150BtnHoney;
	public static ImageButton sResize100BtnHoney;
	public static ImageButton sResize50BtnHoney;
	public static ImageButton sResize30BtnHoney;
	public static ImageButton sRotateLeftBtnHoney;
	public static ImageButton sRotateRightBtnHoney;
	public static ImageButton sRotate270BtnHoney;
	public static ImageButton sRotate180BtnHoney;
	public static ImageButton sRotate90BtnHoney;
	public static ImageButton sRotate0BtnHoney;
	public static ImageButton sTrimmingBtnHoney;
	public static ImageButton sResizeBtnHoney;
	public static ImageButton sRoatateBtnHoney;
	public static LinearLayout sResizeToolbar;
	public static LinearLayout sRoatateToolbar;
	/**
	 * The selection sub-toolbar. It is looked up in onCreate, and the trash confirm hides it after
	 * deleting the active picture.
	 */
	public static LinearLayout sSelectedToolBar;
	/**
	 * Stamp category keys. Index i picks the JSON array for row i of stampUrls and the file prefix
	 * for that row's downloads, so the order must match between handler case 2 and mRunnable.
	 */
	String[] names = new String[] { "tuan", "shengdan", "wanju", "katong",
			"hongbao" };
	/**
	 * The year extra. In onCreate it picks which month drawable is stamped onto calendar pages
	 * 12-23, and nextClick forwards it to the following month.
	 */
	private String year = null;

	/**
	 * When true, save returns the flattened page to the caller as PNG bytes instead of writing a
	 * file, and bg 8 gets a different title and save branch.
	 */
	public boolean is_mp_edit = false;

	/**
	 * Together with is_mp_edit, makes onStart load the "bitmap" byte extra once. onStart then
	 * clears it so a later onStart does not load it again.
	 */
	private boolean hasBitmap = false;

	/**
	 * Runs the stamp workflow on the UI thread. 0 decodes the tapped stamp, 1 enters stamp mode
	 * and closes the picker, 2 parses the service JSON, 3 starts the download, 5 ends the download
	 * and opens the picker, and 6 shows the waiting dialog. Other codes are ignored.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// url_imgs was stored by mStampItemClickListener just before it sent this message,
				// so it holds the tapped item.
				returnBitMap(url_imgs);
				break;

			case 1:
				// Sent by returnBitMap's thread after paper.stampBitmap is set, so stamp mode
				// starts with the image in place. alertDialog is the picker stored by
				// selectStampDialog.
				setOperateMode(1);
				alertDialog.dismiss();
				break;
			case 2:
				try {
					// result is expected to be an object whose keys are the category names and
					// whose values are arrays of URL strings. stampUrls gets one row per key, and
					// row i is filled from names[i]. For example, five keys give five rows, read
					// in names order.
					JSONObject demoJson = new JSONObject(result);
					stampUrls = new String[demoJson.length()][];
					for (int i = 0; i < demoJson.length(); i++) {
						JSONArray numberList = demoJson.getJSONArray(names[i]);
						// Records how many URLs each category has. A "tuan" array of 12 URLs sets
						// yz1 to 12. The five counts are stored through Get_info.set_yz_info once
						// all rows are parsed.
						if (names[i].equals("tuan")) {

							yz1 = numberList.length();
						} else if (names[i].equals("shengdan")) {
							yz2 = numberList.length();
						} else if (names[i].equals("wanju")) {
							yz3 = numberList.length();
						} else if (names[i].equals("katong")) {
							yz4 = numberList.length();
						} else if (names[i].equals("hongbao")) {
							yz5 = numberList.length();
						}

						// A new array is made for each category, so every row of stampUrls keeps
						// its own array. After the loop, categoryUrls just points at the last row.
						categoryUrls = new String[numberList.length()];

						for (int j = 0; j < numberList.length(); j++) {
							categoryUrls[j] = numberList.getString(j);
						}

						stampUrls[i] = categoryUrls;
					}
					Get_info.set_yz_info(ActivityCanvasEditor.this, yz1, yz2,
							yz3, yz4, yz5);

					// The download starts only after parsing succeeds. If a key is missing or the
					// JSON is malformed, the exception is logged and no message 3 is sent.
					handler.sendEmptyMessage(3);
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("错误:", e.toString());
				}

				break;
			case 3:
				// Replaces the waiting dialog opened by message 6 with a stamp-loading one. The
				// network work then runs on a new thread, so the UI thread is never blocked.
				Tools_net.closeDialog();
				Tools_net.waitingNoTitle(ActivityCanvasEditor.this,
						"印章加载，请稍候...");
				new Thread(mRunnable).start();
				break;
			case 5:
				try {
					// A failure to close the dialog is ignored, so the flag write and the picker
					// below still run.
					Tools_net.closeDialog();
				} catch (Exception e) {

				}

				// Writes loding = 1. setStampDialog reads it and opens the picker directly next
				// time, without downloading again.
				Get_info.set_loding(ActivityCanvasEditor.this, 1);
				handler.removeCallbacks(mRunnable);
				selectStampDialog();

				break;
			case 6:
				// get_imgs sends this from its worker thread, so the dialog is created on the UI
				// thread. It has no break, but it is the last case.
				Tools_net.waitingNoTitle(ActivityCanvasEditor.this, "首次使用印章，印章信息获取中...");
			}
		}
	};

	/**
	 * The stamp picker shown by selectStampDialog, kept so message 1 can close it once the chosen
	 * stamp is decoded.
	 */
	AlertDialog alertDialog;
	private ImageView baocunimView;
	/**
	 * Per-category URL counts filled by handler case 2. They are stored through Get_info and not
	 * otherwise read here.
	 */
	private int yz1;
	private int yz3;
	private int yz2;
	private int yz5;
	private int yz4;
	/**
	 * Rows follow the order of names and columns follow the URL's index in its category. mRunnable
	 * reads it on its own thread after handler case 2 has filled it.
	 */
	private String[][] stampUrls;
	private String[] categoryUrls;
	private ImageView fenxiangimView;
	private ImageView dayinimView;
	private int number;
	public ImageView heplImageView;
	private Get_imgs_service get_imgs_service;
	/**
	 * The last stamp decoded by mRunnable. It is reset to null before each URL, so a failed decode
	 * cannot reuse the previous image.
	 */
	private Bitmap downloadedStamp;
	/**
	 * initButtonPrint and initButtonSave set this to true. For bg 7, 8 and 11-22, nextClick shows
	 * a "print or save first" dialog until it is true, and a new instance starts with false.
	 */
	private boolean isNext;
	private int currentIndex;
	private String url_imgs;
	/**
	 * Static, so a flattened front page survives the finish of one instance and the start of the
	 * next. Print, save and share pass it as the second argument of makeAllOneBitmap.
	 */
	private static Bitmap mybitmap;
	/**
	 * Holds the bg 104 page flattened with setMo(false). mybitmap holds the setMo(true) version.
	 * For bg 88, print and save choose between them by sort.
	 */
	private static Bitmap mybitmap2;
	/**
	 * The "data" parcelable extra. For bg 10, onCreate passes it with number to paper.setPerson.
	 */
	private Bitmap person;
	/**
	 * Page selector from the intent. The bg 104 cancel path can change it to 88 in place. Almost
	 * every branch in this class tests it.
	 */
	private int bg;
	private int tag;
	int dataType;
	int paperType;
	int importMode;
	boolean hasOneBitmap;
	/**
	 * Defaults to -1 from the "sealIndex" extra. Any other value makes save store a temp bitmap
	 * and return this index to the caller instead of writing a file.
	 */
	int sealIndex;
	String name;
	View viewStamp;
	public ImageButton imageButton;
	/**
	 * Static lock flag toggled by the toolbar_suoding button, so its state carries over to later
	 * instances in the same process.
	 */
	public static boolean suoding = false;
	/**
	 * The adapter item's toString() is used as a file path. returnBitMap decodes it with
	 * BitmapFactory.decodeFile, so the picker's items must be local paths.
	 */
	AdapterView.OnItemClickListener mStampItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			url_imgs = parent.getAdapter().getItem(position).toString();
			handler.sendEmptyMessage(0);
		}
	};

	// 该循环为印章下载函数
	private Runnable mRunnable = new Runnable() {

		@Override
		public void run() {
			// Runs on a worker thread. Each URL is downloaded, decoded and saved as a PNG named
			// names[i] + "_" + j. For example, row 2, column 1 becomes ALBUM_PATH + "wanju_1.png".
			for (int i = 0; i < stampUrls.length; i++) {
				for (int j = 0; j < stampUrls[i].length; j++) {
					URL myFileUrl = null;
					downloadedStamp = null;
					try {
						myFileUrl = new URL(stampUrls[i][j]);
					} catch (MalformedURLException e) {
						e.printStackTrace();
						// A malformed URL is skipped and the rest of the row is still tried.
						continue;
					}
					try {
						HttpURLConnection conn = (HttpURLConnection) myFileUrl
								.openConnection();
						conn.setDoInput(true);
						conn.connect();
						InputStream is = conn.getInputStream();
						downloadedStamp = BitmapFactory.decodeStream(is);
						is.close();
						// If the response is not a decodable image, BitmapFactory returns null and
						// nothing is written for that entry.
						if (downloadedStamp == null) {
							continue;
						}
						File dirFile = new File(ALBUM_PATH);
						if (!dirFile.exists()) {
							// mkdir creates only the last folder, so the external storage root
							// must already exist.
							dirFile.mkdir();
						}
						File myCaptureFile = new File(ALBUM_PATH + names[i]
								+ "_" + j + ".png");
						BufferedOutputStream bos = new BufferedOutputStream(
								new FileOutputStream(myCaptureFile));
						// PNG is lossless, so Bitmap.compress ignores the quality value 80 here.
						downloadedStamp.compress(Bitmap.CompressFormat.PNG, 80, bos);
						bos.flush();
						bos.close();
					} catch (IOException e) {
						e.printStackTrace();
						Log.e("IOException", "===========下载完成！");
					}
				}
				// Completion is signalled after row index 4, the fifth category, matching the five
				// names. Message 5 then closes the loading dialog and opens the picker.
				if (i == 4) {
					Log.e("下载完成", "===========下载完成！");
					handler.sendEmptyMessage(5);
				} else {
					Log.e("下载...", "===========下载/...！");
				}
			}
		}
	};
	private boolean isHor = true;
	public static String TAG = ActivityCanvasEditor.class.getSimpleName();

	public ActivityCanvasEditor() {
	}

	/**
	 * Decodes the path on a new thread, stores the image in paper.stampBitmap and sends message 1.
	 * The decoded stamp reaches the paper through that field, and the method returns the
	 * activity's bitmap field, which the call in handler case 0 ignores.
	 */
	public Bitmap returnBitMap(final String url) {

		new Thread(new Runnable() {

			@Override
			public void run() {
				Bitmap bitmap = BitmapFactory.decodeFile(url, null);
				editorCanvas.paper.stampBitmap = bitmap;
				handler.sendEmptyMessage(1);
			}
		}).start();
		return bitmap;
	}

	/**
	 * Shown by nextClick when the current page has not yet been printed or saved, which is when
	 * isNext is false.
	 */
	private void showNextDialog(Context context) {
		Dialog alertDialog = new AlertDialog.Builder(context).setTitle("提示")
				.setMessage("请先打印或保存").setPositiveButton("确认", null).create();
		alertDialog.show();
	}

	/** 按钮是否可用 **/
	private boolean isMoveMode() {
		// Gate for most toolbar actions. operateMode 1 (stamp) shows the finish-stamp toast, and 2
		// or 101 show the finish-trimming toast. In those modes it returns false and the action is
		// skipped. Any other mode returns true.
		boolean flag = true;
		if (operateMode == 1) {
			flag = false;
			Toast.makeText(this, R.string.message_must_finish_stanp_mode,
					Toast.LENGTH_SHORT).show();
		} else if (operateMode == 2 || operateMode == 101) {
			flag = false;
			Toast.makeText(this, R.string.message_must_finish_trimming,
					Toast.LENGTH_SHORT).show();
		}

		return flag;
	}

	/**
	 * 照片扫面添加到图库中*
	 */
	private static void scanPhotos(String fileName, Context context) {
		// Asks the media scanner to index the new file, so it shows up in the device gallery
		// without a rescan.
		Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri uri = Uri.fromFile(new File(fileName));
		scanIntent.setData(uri);
		context.sendBroadcast(scanIntent);
	}

	/**
	 * Writes the bitmap as a PNG to fname, whatever fname's extension. When asked and the write
	 * succeeds, it also shows a dialog and triggers a media scan. It returns whether a file was
	 * written.
	 */
	public static boolean saveAllOneBitmap(String fname, Bitmap allOneBitmap,
			boolean bShowMessage, Context context) {
		Log.e("saveAllOneBitmap", "saveAllOneBitmap");
		FileOutputStream fos = null;
		boolean bRet = false;

		final String dirName = Environment.getExternalStorageDirectory()
				.toString() + "/epsonpic/";
		File fileDir = new File(dirName);
		// This folder is fixed and does not depend on fname. Every caller in this class builds
		// fname inside it, so creating it here is what lets createNewFile succeed.
		if (!fileDir.exists()) {
			fileDir.mkdirs();
		}

		File f = new File(fname);
		try {
			// createNewFile returns false if the file already exists. Nothing is written then, and
			// bRet stays false. Names carry second-level timestamps, so two saves within the same
			// second produce only one file.
			if (f.createNewFile()) {
				fos = new FileOutputStream(f);
				// A null bitmap leaves a new empty file and a false result.
				if (allOneBitmap != null) {
					allOneBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
					fos.flush();
					bRet = true;
				}
			}
			if (fos != null) {
				fos.close();
			}
		} catch (Exception err) {
			Log.e("", err.toString());
		}

		// The dialog and the scan run only when the caller asked for a message and the PNG was
		// written.
		if (bShowMessage && bRet) {
			try {
				// The context is cast to reach the save text and bg. If it is not this activity,
				// the ClassCastException falls through to the fixed-message dialog below.
				final ActivityCanvasEditor ace = (ActivityCanvasEditor) context;

				Dialog alertDialog = new AlertDialog.Builder(context).setTitle(
						"提示").setMessage(ace.save).setPositiveButton("确认",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// For bg 100, confirming opens a new instance for bg 101 with
								// paperType 1 and the same orientation, then finishes this one, so
								// saving the front leads straight to the back.
								if (ace.bg == 100) {

									ace.editorCanvas.paper.setMo(true);
									Intent intent = new Intent();
									intent.setClass(ace,
											ActivityCanvasEditor.class);
									intent.putExtra("bg", ace.bg + 1);
									intent.putExtra("dataType", 0);
									intent.putExtra("paperType", 1);
									intent.putExtra("paperOrientation",
											ace.paperOrientation);
									ace.startActivity(intent);
									ace.finish();
								}
							}
						}).create();
				alertDialog.show();

				try {
					scanPhotos(fname, context);
				} catch (Exception err) {
					Log.e("", err.toString());
				}

			} catch (Exception err) {

				Dialog alertDialog = new AlertDialog.Builder(context).setTitle(
						"提示").setMessage(
						"图片已保存到epsonpic文件夹中。可通过iPrint手机打印或导入电脑打印。打印时请使用A4纸，有边距打印。")
						.setPositiveButton("确认", null).create();
				alertDialog.show();

				try {
					scanPhotos(fname, context);
				} catch (Exception err2) {
					Log.e("", err2.toString());
				}

			}

		}

		// True only when a new file was created and a non-null bitmap was compressed into it.
		return bRet;
	}

	// ---------------------------------------------------------------------------------
	final int[][] filter_bitmap_resources = new int[][] {
			{ R.drawable.filter_sample_01, R.drawable.filter_sample_02,
					R.drawable.filter_sample_03 },
			{ R.drawable.filter_sample_04, R.drawable.filter_sample_05,
					R.drawable.filter_sample_06 } };

	/**
	 * Unmodifiable Integer-to-Integer map. Keys 0-3 map to 4, 3, 0 and 6, and keys 4 through 24
	 * all map to 8.
	 */
	private static final Map PAPER_SIZE_MAP;

	static {
		final Map paperSizeMap = new HashMap();

		paperSizeMap.put(0, 4);
		paperSizeMap.put(1, 3);
		paperSizeMap.put(2, 0);
		paperSizeMap.put(3, 6);
		paperSizeMap.put(4, 8);
		paperSizeMap.put(5, 8);
		paperSizeMap.put(6, 8);
		paperSizeMap.put(7, 8);
		paperSizeMap.put(8, 8);
		paperSizeMap.put(9, 8);
		paperSizeMap.put(10, 8);
		paperSizeMap.put(11, 8);
		paperSizeMap.put(12, 8);
		paperSizeMap.put(13, 8);
		paperSizeMap.put(14, 8);
		paperSizeMap.put(15, 8);
		paperSizeMap.put(16, 8);
		paperSizeMap.put(17, 8);
		paperSizeMap.put(18, 8);
		paperSizeMap.put(19, 8);
		paperSizeMap.put(20, 8);
		paperSizeMap.put(21, 8);
		paperSizeMap.put(22, 8);
		paperSizeMap.put(23, 8);
		paperSizeMap.put(24, 8);

		PAPER_SIZE_MAP = Collections.unmodifiableMap(paperSizeMap);
	}

	/**
	 * Indexed by the tapped position in the first filter grid. Position 1 passes 0.8 to
	 * ImageConverter.convertToMono. The cast to Double in convertImage relies on these autoboxed
	 * doubles.
	 */
	private static final Map MONO_SCALE_MAP;

	static {
		final Map monoScaleMap = new HashMap();

		monoScaleMap.put(0, 1.0);
		monoScaleMap.put(1, 0.8);
		monoScaleMap.put(2, 0.6);

		MONO_SCALE_MAP = Collections.unmodifiableMap(monoScaleMap);
	}

	/**
	 * Indexed by the tapped position in the second grid. Each entry holds the red, green and blue
	 * factors for convertToSepia. Position 2 passes 0.8, 0.7 and 0.6.
	 */
	private static final Map SEPIA_SCALE_MAP;

	static {
		final Map sepiaScaleMap = new HashMap();

		{
			final HashMap inner = new HashMap();
			inner.put("red", 0.9);
			inner.put("green", 0.7);
			inner.put("blue", 0.4);
			sepiaScaleMap.put(0, inner);
		}

		{
			final HashMap inner = new HashMap();
			inner.put("red", 1.0);
			inner.put("green", 0.7);
			inner.put("blue", 0.4);
			sepiaScaleMap.put(1, inner);
		}

		{
			final HashMap inner = new HashMap();
			inner.put("red", 0.8);
			inner.put("green", 0.7);
			inner.put("blue", 0.6);
			sepiaScaleMap.put(2, inner);
		}

		SEPIA_SCALE_MAP = Collections.unmodifiableMap(sepiaScaleMap);
	}

	/**
	 * Fills grid h with the sample images in row h of filter_bitmap_resources. Grid 0 is the mono
	 * filter and grid 1 the sepia filter, and a tap sends the grid index as the filter type and
	 * the position as the scale key to the confirm dialog.
	 */
	private void setFilterDialog() {
		final int[] gridIds = new int[] { R.id.filter_image_grid0,
				R.id.filter_image_grid1 };

		final View view = LayoutInflater.from(this).inflate(
				R.layout.editor_filter, null);
		final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

		alertDialog.setTitle(getString(R.string.title_select_filter));
		alertDialog.setView(view);
		alertDialog.setPositiveButton(getString(R.string.btn_cancel), null);

		final AlertDialog dialog = alertDialog.show();

		final DisplayMetrics dm = new DisplayMetrics();
		final WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

		wm.getDefaultDisplay().getMetrics(dm);

		final ArrayList arrayGridView = new ArrayList();
		for (int h = 0; h < filter_bitmap_resources.length; ++h) {

			final ArrayList bitmaps = new ArrayList();
			for (int i = 0; i < filter_bitmap_resources[h].length; ++i) {
				// The sample bitmaps are decoded again each time the dialog opens and are handed
				// to FilterBitmapAdapter.
				final Bitmap bitmap = BitmapFactory.decodeResource(
						getResources(), filter_bitmap_resources[h][i]);

				bitmaps.add(bitmap);
			}
			final GridView gridview = (GridView) view
					.findViewById(gridIds[h]);
			gridview.setAdapter(new FilterBitmapAdapter(this, bitmaps));

			// Added at index h, so indexOf(parent) in the listener gives back the same h as the
			// filter type.
			arrayGridView.add(h, gridview);

			final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(final AdapterView<?> parent,
						final View v, final int position, final long id) {
					// -1 means the clicked grid is not in the list, and the tap is ignored.
					final int gridIndex = arrayGridView.indexOf(parent);

					if (gridIndex > -1) {
						setFilterOperateConfirmDialog(
								ActivityCanvasEditor.this, dialog, gridIndex,
								position);
					}
				}
			};

			gridview.setOnItemClickListener(itemClickListener);
		}
	}

	/**
	 * Asks for confirmation. Yes flattens the page, runs it through the chosen filter and replaces
	 * the paper's content, then closes the filter picker passed in as alertDialog. No leaves the
	 * picker open.
	 */
	public static void setFilterOperateConfirmDialog(
			final ActivityCanvasEditor activity, final AlertDialog alertDialog,
			final int type, final int position) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);

		builder.setTitle(activity.getString(R.string.filter_confirm_title));
		builder.setMessage(activity.getString(R.string.filter_confirm_summary));
		builder.setCancelable(true);

		builder.setPositiveButton(activity.getString(R.string.btn_yes),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog,
							final int which) {
						// The flattened page is copied to a mutable ARGB_8888 bitmap because
						// convertImage recycles the bitmap it is given.
						final Bitmap paperBitmap = activity.editorCanvas.paper
								.makeAllOneBitmap(false);
						Bitmap filteredBitmap = null;

						if (paperBitmap != null) {
							filteredBitmap = convertImage(paperBitmap.copy(
									Bitmap.Config.ARGB_8888, true), type,
									position);
							if (filteredBitmap != null) {
								filteredBitmap = filteredBitmap.copy(Bitmap.Config.ARGB_8888,
										true);
								activity.editorCanvas.paper
										.replaceOneBitmap(filteredBitmap);
								activity.editorCanvas.invalidate();
							}
						}

						// The flattened original is released once the filtered version has been
						// handed over.
						if (paperBitmap != null) {
							paperBitmap.recycle();
						}

						if (filteredBitmap != null) {
							filteredBitmap.recycle();
						}

						alertDialog.dismiss();
					}

					// Writes the bitmap to tmp/tmp.jpg on the SD card as a JPEG at quality 100 and
					// recycles it. The converter then rewrites the same file in place, and the
					// result is decoded. JPEG drops alpha, so transparent areas do not survive.
					private Bitmap convertImage(final Bitmap bitmap,
							final int filterType, final int filterIndex) {
						final File file = new File(
								CommonUtils.getSDCartPath() + "/tmp/tmp.jpg");
						// Creates the tmp folder on first use, so the FileOutputStream can open
						// the file.
						file.getParentFile().mkdirs();

						try {
							final FileOutputStream outputStream = new FileOutputStream(
									file, false);

							bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
									outputStream);
							bitmap.recycle();

							// Type 0 applies the mono scale and type 1 applies the sepia factors
							// for filterIndex. Any other type decodes the unfiltered JPEG.
							if (filterType == 0) {
								ImageConverter.convertToMono(
										CommonUtils.getSDCartPath()
												+ "/tmp/tmp.jpg",
										CommonUtils.getSDCartPath()
												+ "/tmp/tmp.jpg",
										(Double) MONO_SCALE_MAP
												.get(filterIndex));
							} else if (filterType == 1) {
								ImageConverter
										.convertToSepia(
												CommonUtils.getSDCartPath()
														+ "/tmp/tmp.jpg",
												CommonUtils.getSDCartPath()
														+ "/tmp/tmp.jpg",
												(Double) ((HashMap) SEPIA_SCALE_MAP
														.get(filterIndex))
														.get("red"),
												(Double) ((HashMap) SEPIA_SCALE_MAP
														.get(filterIndex))
														.get("green"),
												(Double) ((HashMap) SEPIA_SCALE_MAP
														.get(filterIndex))
														.get("blue"));
							}

							if (outputStream != null) {
								try {
									outputStream.close();
								} catch (final IOException ex) {
								}
							}
						} catch (final Exception e) {
						}

						return BitmapFactory
								.decodeFile(CommonUtils.getSDCartPath()
										+ "/tmp/tmp.jpg");
					}
				});

		builder.setNegativeButton(activity.getString(R.string.btn_no),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog,
							final int which) {
					}
				});

		builder.create();

		builder.show();
	}

	// ---------------------------------------------------------------------------------
	ViewEditorCanvas editorCanvas;
	/**
	 * 0 is move, 1 is stamp and 2 is trimming. setOperateMode uses it to index strOperateInfo, so
	 * only 0 to 2 are valid there.
	 */
	int operateMode;
	final int[] strOperateInfo = new int[] { // operateMode:0_1_2
	R.string.operate_mode_move, R.string.operate_mode_stamp,
			R.string.operate_mode_trimming, };

	/**
	 * Resolves the name against ALBUM_PATH. A missing file and any exception both give false.
	 */
	public boolean fileIsExists(String url) {
		try {
			File f = new File(ALBUM_PATH + url);
			if (!f.exists()) {

				return false;

			} else {
				return true;
			}
		} catch (Exception e) {

			return false;

		}

	}

	/**
	 * Stores the mode and shows its label. Mode 0 hides the OK button and the trimming toolbar,
	 * and modes 1 and 2 show both. onCreate calls this before editorCanvas is assigned, which
	 * works because the canvas check below skips the redraw.
	 */
	public void setOperateMode(int mode) {
		operateMode = mode;

		// メッセージ表示
		final TextView infoTextView = (TextView) this
				.findViewById(R.id.textModeInfo);

		infoTextView.setText(getString(strOperateInfo[operateMode]));

		final Button buttonStampOk = (Button) this
				.findViewById(R.id.buttonStampOk);
		switch (operateMode) {
		case 0:
			buttonStampOk.setVisibility(Button.INVISIBLE);
			final LinearLayout toolbarTrimming = (LinearLayout) this
					.findViewById(R.id.ll_trimming);
			toolbarTrimming.setVisibility(LinearLayout.GONE);
			break;
		case 1: {
			// スタンプ操作OKボタン
			buttonStampOk.setVisibility(Button.VISIBLE);

			final LinearLayout toolbarTrimming2 = (LinearLayout) this
					.findViewById(R.id.ll_trimming);
			toolbarTrimming2.setVisibility(LinearLayout.VISIBLE);
		}
			break;
		// Trimming is bound to the picture selected on the paper, so onClick enters this mode only
		// when activePicture is non-null.
		case 2: {
			// トリミング操作OKボタン
			editorCanvas.trimming.setCurrentPicture(editorCanvas.paper.activePicture);
			buttonStampOk.setVisibility(Button.VISIBLE);

			final LinearLayout toolbarTrimming3 = (LinearLayout) this
					.findViewById(R.id.ll_trimming);
			toolbarTrimming3.setVisibility(LinearLayout.VISIBLE);
		}
			break;
		default:
			break;
		}

		if (editorCanvas != null) {
			editorCanvas.invalidate();
		}
	}

	// ---------------------------------------------------------------------------------
	/** 读图像 　Dialog　 **/
	private void setSelectPhotoReadingType() {
		// Item 0 opens the gallery picker with request 0, item 1 opens the camera with request 1,
		// and item 2 closes the dialog. The image comes back in onActivityResult. If no camera app
		// exists, the ActivityNotFoundException is swallowed and nothing happens.
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(getResources().getString(
				R.string.dialog_title_select_photo_reading_type));
		builder.setItems(
				getResources().getStringArray(R.array.select_reading_type),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							Log.e("==========", "startActivityForResult(intent, 0);");
							final Intent intent = new Intent();
							// Reset so the imported picture goes through addPictureFromGallery in
							// mode 0.
							importMode = 0;
							intent.setType("image/*");
							intent.setAction("android.intent.action.GET_CONTENT");
							startActivityForResult(intent, 0);
							break;
						case 1:
							try {
								Log.e("==========", "startActivityForResult(intent, 1);");
								final Intent captureIntent = new Intent(
		                                MediaStore.ACTION_IMAGE_CAPTURE, null);
								startActivityForResult(captureIntent, 1);
							} catch (final ActivityNotFoundException err) {
							}
							break;
						case 2:
							dialog.dismiss();
							break;
						default:
							break;
						}
					}
				});

		builder.show();
	}

	/** 印章来源选择对话框 **/
	private void setStampDialog() {
		// Item 0 opens the user stamp activity with request code 1, so its result is imported like
		// a camera picture in onActivityResult. Item 1 is local stamps, which are downloaded first
		// when needed.
		String[] items = new String[] { "自创印章", "本地印章" };
		final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setItems(items, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0: {
					Intent intent = new Intent(ActivityCanvasEditor.this,
							ImageUserStamActivity.class);
					startActivityForResult(intent, 1);
					break;
				}
				case 1: {
					// The stored "loding" flag is unboxed directly, so the map must hold an
					// Integer under that key. Unless it is 1, or bg is 103, the download chain
					// starts and the picker opens later from handler case 5.
					int loding = (Integer) Get_info.get_loding(
							ActivityCanvasEditor.this).get("loding");
					// 首次使用时先下载印章
					if (loding != 1 && bg != 103) {
						Log.e("======loding != 1======",
								"========loding != 1========");
						get_imgs_service = new Get_imgs_impl();
						get_imgs();
						break;
					}
					Log.e("============", "================");
					selectStampDialog();
					break;
				}
				default:
					break;
				}
			}
		});
		alertDialog.show();
	}

	/** 贴纸对话框 **/
	private void selectStampDialog() {
		// The dialog's content is a StampLayout built from the tap listener, bg and the raw stamp
		// JSON. The shown dialog is kept in the alertDialog field so handler case 1 can close it
		// after a stamp is chosen.
		final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

		if (bg == 2 || bg == 3 || bg == 104||bg==88) {
			viewStamp = LayoutInflater.from(this).inflate(
					R.layout.editor_stamp_hongbao, null);
			Log.e("____", "setStampDialog123");
		}
		else {
			viewStamp = LayoutInflater.from(this).inflate(
					R.layout.editor_stamp, null);
			
		}
		alertDialog.setTitle(getString(R.string.title_select_stamp));
		alertDialog.setView(new StampLayout(this, mStampItemClickListener,bg,result));
		Log.e("______StampLayout：","______"+bg);
		alertDialog.setPositiveButton(getString(R.string.btn_cancel), null);

		this.alertDialog = alertDialog.show();
		final DisplayMetrics dm = new DisplayMetrics();
		final WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

		wm.getDefaultDisplay().getMetrics(dm);


	}

	/**
	 * Flattens the page with mybitmap, saves it as a timestamped PNG without a dialog, frees the
	 * bitmap and passes the file path to ShareManager. The return value of saveAllOneBitmap is not
	 * checked before sharing.
	 */
	public void	shareAction(){
		Bitmap bitmap = editorCanvas.paper.makeAllOneBitmap(false, mybitmap);
		// The quoted parts are literal, so names follow IMG_yyyyMMdd_HHmmss.png with the current
		// time.
		final SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmss'.png'");
		final String fname = dateFormat.format(new Date(System
				.currentTimeMillis()));

		final String dirName = Environment.getExternalStorageDirectory()
				.toString() + "/epsonpic/" + fname;

		this.saveAllOneBitmap(dirName, bitmap, false, this);
		if (bitmap != null) {
			bitmap.recycle();
		}
		ShareManager mShareManager = new ShareManager(this);
		mShareManager.share(dirName);
		
		
	}

	/**
	 * Marks the page as done and branches on bg. bg 2, 4 and 104 lead to the next side of the
	 * page. Other pages set the die-cut flag and prompt text, then call doPrintDialog, except bg
	 * 100, which goes to save.
	 */
	public void initButtonPrint() {
		isNext = true;

		// The next instance gets bg 88 for bg 104 and bg + 1 for bg 2 and 4, so 2 leads to 3 and 4
		// leads to 5. Only bg 4 forwards isHor.
		if (bg == 2 || bg == 4 || bg == 104) {


			final Intent it = new Intent();
			it.setClass(this, ActivityCanvasEditor.class);
			if (bg == 104) {
				it.putExtra("bg", 88);
			} else {
				it.putExtra("bg", bg + 1);
			}
			if (bg == 4) {
				it.putExtra("isHor", isHor);

			}
			it.putExtra("dataType", 0);
			if (bg == 104) {
				it.putExtra("paperType", 0);
				editorCanvas.paper.setMo(true);
				it.putExtra("paperOrientation", paperOrientation);
				// bg 104 is flattened twice, once with die-cut on into mybitmap and once with it
				// off into mybitmap2. setMo must come right before each makeAllOneBitmap. For bg
				// 88, sort later picks which one is printed or saved.
				mybitmap = editorCanvas.paper.makeAllOneBitmap(true, null);
				editorCanvas.paper.setMo(false);
				mybitmap2 = editorCanvas.paper.makeAllOneBitmap(true, null);
				Dialog alertDialog = new AlertDialog.Builder(this)
						.setTitle("提示")
						.setMessage("是否编辑扇子反面")
						.setIcon(R.drawable.ic_launcher)
						.setPositiveButton("确认",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										startActivity(it);
										finish();

									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Cancel keeps editing in this instance but turns it into
										// bg 88, both locally and in Paper's static bg. It shows
										// the share and save buttons, changes the print icon and
										// rebuilds the action bar. Later print and save then
										// follow the bg 88 paths.
										bg = 88;
										Paper.bg = 88;

										fenxiangimView.setVisibility(View.VISIBLE);
										baocunimView.setVisibility(View.VISIBLE);
										dayinimView.setBackgroundResource(R.drawable.button_dy);
										addActionBarItems(R.layout.actionbar_editor_canvas);
										((TextView) findViewById(R.id.title))
												.setText("扇子反面");
										sEditActivityRsources = getResources();
										initButton();
									}
								}).create();
				alertDialog.show();
			}

			else if (bg == 4) {
				Dialog alertDialog = new AlertDialog.Builder(this)
						.setTitle("提示")
						.setMessage("是否编辑贺卡反面")
						.setIcon(R.drawable.ic_launcher)
						.setPositiveButton("确认",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// For bg 4 the extras and the flattening wait for the
										// confirm, so cancelling leaves mybitmap and the page
										// unchanged.
										it.putExtra("paperType", bg + 1);
										it.putExtra("paperOrientation",
												paperOrientation);

										mybitmap = editorCanvas.paper
												.makeAllOneBitmap(true, null);
										startActivity(it);

										finish();
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {

									}
								}).create();
				alertDialog.show();

			} else {

				// The front of bg 2 is flattened with die-cut on before bg 3 opens with paperType
				// 3.
				if (bg == 2) {
					editorCanvas.paper.setMo(true);
				}
				it.putExtra("paperType", bg + 1);
				it.putExtra("paperOrientation", paperOrientation);

				mybitmap = editorCanvas.paper.makeAllOneBitmap(true, null);

				startActivity(it);

				finish();
			}

		} else if (bg == 0 || bg == 1 || bg == 200 || bg == 201 || bg == 104||bg==88) {
			String message = "";
			if (bg == 0 || bg == 1 || bg == 200 || bg == 201) {
				message = "你打印的是模切纸还是非模切纸，请选择相应保存方式。";
			} else {
				message = "你打印是模切纸还是非模切纸，如果在无法找到你的打印机请保存用iPrint打印。";
			}
			Dialog alertDialog = new AlertDialog.Builder(this)
					.setTitle("提示")
					.setMessage(message)
					.setIcon(R.drawable.ic_launcher)
					.setPositiveButton("模切纸",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									sort = true;
									editorCanvas.paper.setMo(true);
									if (bg == 88) {
										alert = "图片已保存到epsonpic文件夹中。可通过iPrint手机打印或导入电脑打印。打印时请使用A4纸，有边距打印。";
									} else if (bg == 201) {
										alert = "图片已保存到epsonpic文件夹中。可通过iPrint手机打印或导入电脑打印。打印时请使用7寸照片纸，有边距打印。";

									} else {
										alert = "图片已保存到epsonpic文件夹中。可通过iPrint手机打印或导入电脑打印。打印时请使用6寸照片纸，有边距打印。";
									}
									doPrintDialog();
								}
							})
					.setNegativeButton("非模切纸",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									sort = false;
									editorCanvas.paper.setMo(false);
									if (bg == 88) {
										alert = "图片已保存到epsonpic文件夹中。可通过iPrint手机打印或导入电脑打印。打印时请使用A4纸，有边距打印。";
									} else if (bg == 201) {
										alert = "图片已保存到epsonpic文件夹中。可通过iPrint手机打印或导入电脑打印。打印时请使用7寸照片纸，有边距打印。";
									} else {
										alert = "图片已保存到epsonpic文件夹中。可通过iPrint手机打印或导入电脑打印。打印时请使用6寸照片纸，有边距打印。";
									}
									doPrintDialog();
								}
							}).create();
			alertDialog.show();
		} else if (bg == 8 || bg == 9) {
			Dialog alertDialog = new AlertDialog.Builder(this)
					.setTitle("提示")
					.setMessage("你打印是模切纸还是非模切纸，如果在无法找到你的打印机请保存用iPrint打印。")
					.setIcon(R.drawable.ic_launcher)
					.setPositiveButton("模切纸",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									editorCanvas.paper.setMo(true);
									alert = "图片已保存到epsonpic文件夹中。可通过iPrint手机打印或导入电脑打印。打印时请使用A4纸，有边距打印。";
									doPrintDialog();
									isMo = true;
								}
							})
					.setNegativeButton("非模切纸",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									editorCanvas.paper.setMo(false);
									alert = "图片已保存到epsonpic文件夹中。可通过iPrint手机打印或导入电脑打印。打印时请使用A4纸，有边距打印。";
									doPrintDialog();
									isMo = false;
								}
							}).create();
			alertDialog.show();
		} else if (bg == 5 || bg == 103 || bg == 101 || bg == 3) {
			editorCanvas.paper.setMo(true);
			alert = "图片已保存到epsonpic文件夹中。可通过iPrint手机打印或导入电脑打印。打印时请使用A4纸，有边距打印。";
			doPrintDialog();
		} else if (bg >= 11 && bg <= 23 || bg == 10 || bg == 6 || bg == 7) {
			editorCanvas.paper.setMo(true);
			alert = "图片已保存到epsonpic文件夹中。可通过iPrint手机打印或导入电脑打印。打印时请使用6寸照片纸，有边距打印。";
			doPrintDialog();
		} else if (bg == 100) {
			editorCanvas.paper.setMo(true);
			alert = "图片已保存到epsonpic文件夹中。可通过iPrint手机打印或导入电脑打印。打印时请使用A4纸，有边距打印。";
			initButtonSave();
		} else {
			doPrintDialog();
		}
	}

	// 打印弹出框
	private void doPrintDialog() {

		// Confirm runs doPrint. Cancel just closes the dialog.
		Dialog alertDialog = new AlertDialog.Builder(this).setTitle("提示")
				.setMessage(alert).setIcon(R.drawable.ic_launcher)
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						doPrint();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).create();
		alertDialog.show();

	}

	// 打印提示文字
	private String alert = "请使用6寸照片纸打印";
	/**
	 * True when the user last picked die-cut in a print or save prompt. For bg 88 it picks
	 * mybitmap over mybitmap2.
	 */
	public boolean sort;
	/**
	 * Flattens the page with the die-cut flag already set and saves it under a .jpg name, although
	 * the content is PNG. It then sends the file with ACTION_SEND to a fixed activity in another
	 * app's package. If that app is missing, it offers to install the bundled copy.
	 */
	public void doPrint() {
		Log.e("doPrint", "doPrint___" + bg);
		Bitmap bitmap;
		if (bg == 88) {

			// Paper's static bg is set so the flattening below also treats the page as bg 88.
			Paper.bg = 88;

			if (bg == 88 && sort) {
				Log.e("8888888", "8888888");
				bitmap = editorCanvas.paper.makeAllOneBitmap(true, mybitmap);
			} else {
				bitmap = editorCanvas.paper.makeAllOneBitmap(true, mybitmap2);
			}

		} else {
			bitmap = editorCanvas.paper.makeAllOneBitmap(true, mybitmap);
		}
		final SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmss'.jpg'");
		final String fname = dateFormat.format(new Date(System
				.currentTimeMillis()));

		final String dirName = Environment.getExternalStorageDirectory()
				.toString() + "/epsonpic/" + fname;

		this.saveAllOneBitmap(dirName, bitmap, false, this);
		if (bitmap != null) {
			bitmap.recycle();
		}

		try {
			final Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setComponent(new ComponentName("epson.print",
					"epson.print.ActivityViewImageSelect"));

			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(dirName)));
			intent.setType("image/jpeg");

			startActivity(intent);

		} catch (ActivityNotFoundException err) {
			Dialog alertDialog = new AlertDialog.Builder(this).setTitle("提示")
					.setMessage("请安装Epson iPrint后重试")
					.setIcon(R.drawable.ic_launcher)
					.setPositiveButton("确认", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							installApk(ActivityCanvasEditor.this);
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					}).create();

			alertDialog.show();

		}

	}

	/**
	 * Copies the APK resource from the class path into the app's files folder, opened
	 * world-readable so the package installer can read it. It then starts ACTION_VIEW with the
	 * package-archive type. A failed copy is ignored, and the install intent is still sent.
	 */
	public void installApk(Context context) {
		Intent intent = new Intent();

		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(android.content.Intent.ACTION_VIEW);
		try {
			InputStream input = this.getClass().getResourceAsStream(
					"/assets/Epson_iPrint_16.apk");
			FileOutputStream output = context.openFileOutput(
					"Epson_iPrint_16.apk", Context.MODE_WORLD_READABLE);
			int read = 0;
			byte[] bytes = new byte[1024];
			// Copies in 1 KB blocks until read returns -1 at end of stream.
			while ((read = input.read(bytes)) != -1) {
				output.write(bytes, 0, read);
			}
			output.flush();
			input.close();
			output.close();
		} catch (Exception e) {

		}

		File file = new File(context.getFilesDir().getPath()
				+ "/Epson_iPrint_16.apk");
		// 設定intent的file與MimeType
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	/** 保存 **/
	public void initButtonSave() {

		// The first group covers bg 0, 1, 200, 201, 104, 88 and 2. bg 2 is saved at once with
		// die-cut on. The others ask die-cut or not, and 201 gets the 7-inch save text while the
		// rest get 6-inch.
		isNext = true;// 允许进入下一步

		if (bg == 0 || bg == 1 || bg == 200 || bg == 201 || bg == 104
				|| bg == 88 || bg == 2) {
			if (bg == 100 || bg == 2) {
				editorCanvas.paper.setMo(true);
				save = "图片已保存到epsonpic文件夹中。可通过iPrint手机打印或导入电脑打印。打印时请使用A4纸，有边距打印。";
				initButtonSaveDialog();
			} else {
				if (bg == 88) {
					title2 = "图片已保存到epsonpic文件夹中。可通过iPrint手机打印或导入电脑打印。打印时请使用A4纸，有边距打印。";
				}

				// This local variable hides the alert field, so the print prompt text is not
				// touched.
				String alert = "你打印是模切纸还是非模切纸，请选择相应保存方式。";

				Dialog alertDialog = new AlertDialog.Builder(this).setTitle("提示")
						.setMessage(alert).setIcon(R.drawable.ic_launcher)
						.setPositiveButton("模切纸", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								sort = true;
								editorCanvas.paper.setMo(true);
								if (bg == 201) {
									save = "图片已保存到epsonpic文件夹中。可通过iPrint手机打印或导入电脑打印。打印时请使用7寸照片纸，有边距打印。";
								} else {
									save = "图片已保存到epsonpic文件夹中。可通过iPrint手机打印或导入电脑打印。打印时请使用6寸照片纸，有边距打印。";
								}

								initButtonSaveDialog();
							}
						}).setNegativeButton("非模切纸", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								sort = false;
								editorCanvas.paper.setMo(false);
								if (bg == 201) {
									save = "图片已保存到epsonpic文件夹中。可通过iPrint手机打印或导入电脑打印。打印时请使用7寸照片纸，有边距打印。";
								} else {
									save = "图片已保存到epsonpic文件夹中。可通过iPrint手机打印或导入电脑打印。打印时请使用6寸照片纸，有边距打印。";
								}
								initButtonSaveDialog();
							}
						}).create();
				alertDialog.show();
			}

		} else if (bg == 8 && !is_mp_edit || bg == 9) {
			Dialog alertDialog = new AlertDialog.Builder(this).setTitle("提示")
					.setMessage("你打印是模切纸还是非模切纸，请选择相应保存方式。")
					.setIcon(R.drawable.ic_launcher)
					.setPositiveButton("模切纸", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							editorCanvas.paper.setMo(true);
							save = "图片已保存到epsonpic文件夹中。可通过iPrint手机打印或导入电脑打印。打印时请使用A4纸，有边距打印。";
							isMo = true;
							initButtonSaveDialog();
						}
					}).setNegativeButton("非模切纸", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							editorCanvas.paper.setMo(false);
							save = "图片已保存到epsonpic文件夹中。可通过iPrint手机打印或导入电脑打印。打印时请使用A4纸，有边距打印。";
							isMo = false;
							initButtonSaveDialog();
						}
					}).create();
			alertDialog.show();
		} else {

			// Sets die-cut and the save text for the pages listed. Other pages keep the save text
			// from onCreate and the paper's current die-cut flag.
			if (bg == 100 || bg == 101) {
				editorCanvas.paper.setMo(true);
				save = "图片已保存到epsonpic文件夹中。可通过iPrint手机打印或导入电脑打印。打印时请使用A4纸，有边距打印。";
			} else if (bg == 5 || bg == 103 || bg == 101 || bg == 3) {
				editorCanvas.paper.setMo(true);
				save = "图片已保存到epsonpic文件夹中。可通过iPrint手机打印或导入电脑打印。打印时请使用A4纸，有边距打印。";

			} else if (bg >= 11 && bg <= 23 || bg == 10) {
				editorCanvas.paper.setMo(true);
				save = "图片已保存到epsonpic文件夹中。可通过iPrint手机打印或导入电脑打印。打印时请使用6寸照片纸，有边距打印。";
			} else if (bg == 6 || bg == 7) {
				editorCanvas.paper.setMo(true);
				save = "图片已保存到epsonpic文件夹中。可通过iPrint手机打印或导入电脑打印。打印时请使用6寸照片纸，有边距打印。";
			}

			Log.e("========:", "initButtonSaveDialog___tietu");
			initButtonSaveDialog();
		}

	}

	// 保存提示文字
	private String save = "请使用6寸照片纸打印\n请选择'有边距打印'";

	// 保存所有
	public void initButtonSaveDialog() {

		// Flattens the page with the false flag and, for bg 88, the front chosen by sort. The
		// result then goes to one of three places: the sealIndex caller, the is_mp_edit caller, or
		// a new file with a dialog.
		final Bitmap bitmap;
		if (bg == 88) {

			if (bg == 88 && sort) {
				bitmap = editorCanvas.paper.makeAllOneBitmap(false, mybitmap);
			} else {
				bitmap = editorCanvas.paper.makeAllOneBitmap(false, mybitmap2);
			}

		} else {
			bitmap = editorCanvas.paper.makeAllOneBitmap(false, mybitmap);
		}

		if (sealIndex != -1) {
			Log.e("====sealIndex", "sealIndex");
			// Stored through UtilBitmap so the caller can read it back. onStart of an instance
			// started with "oneBitmap" loads it with loadTempBitmap.
			UtilBitmap.saveTempBitmap(this, bitmap);
			final Intent intent = new Intent();
			final Bundle bundle = new Bundle();
			bundle.putInt("index", sealIndex);
			intent.putExtras(bundle);
			this.setResult(RESULT_OK, intent);
			this.finish();

		}

		else if (is_mp_edit) {
			Intent intent = new Intent();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// The whole PNG goes into the "bitmap" extra of the result. onStart reads that same
			// extra name when the editor is opened with is_mp_edit and hasBitmap.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
			intent.putExtra("bitmap", baos.toByteArray());
			setResult(RESULT_OK, intent);
			finish();
		} else {

			final SimpleDateFormat dateFormat = new SimpleDateFormat(
					"'IMG'_yyyyMMdd_HHmmss'.jpg'");
			final String fname = dateFormat.format(new Date(System
					.currentTimeMillis()));
			boolean isShowDialog = true;
			final String dirName = Environment.getExternalStorageDirectory()
					.toString() + "/epsonpic/" + fname;
			// With the dialog on, saveAllOneBitmap shows the save text and, for bg 100, chains to
			// bg 101. Like print, it uses a .jpg name for PNG content.
			this.saveAllOneBitmap(dirName, bitmap, isShowDialog, this);
			if (bitmap != null) {
				bitmap.recycle();
			}

		}

	}

	/** 待确认按钮触发 **/
	public void initButtonStampOk() {
		// In trimming mode, OK applies the crop with updateCurrentPicture and resets the tablet
		// button backgrounds. In any mode it then returns to move mode, which also ends stamp
		// mode.
		final Button buttonStampOk = (Button) this
				.findViewById(R.id.buttonStampOk);

		buttonStampOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (operateMode) {
				case 2:
					editorCanvas.trimming.updateCurrentPicture();
					// button非选中状态
					if (CommonUtils.isTablet(getApplicationContext())) {
						sTrimmingBtnHoney.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.tuya_bgbottominit));
						sRoatateBtnHoney
								.setBackgroundDrawable(getResources()
										.getDrawable(
												R.drawable.tuya_bgbottominit));
						sResizeBtnHoney.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.tuya_bgbottominit));
					}
					break;
				default:
					break;
				}

				setOperateMode(0);
			}
		});
	}

	/** 删除 **/
	public void initButtonTrash() {
		// Deleting needs at least one picture, move mode and a selected picture, and each missing
		// condition shows its own toast. The delete itself happens only after the confirm dialog.
		final ImageButton buttonTrash = (ImageButton) this
				.findViewById(R.id.toolbar_trash);

		buttonTrash.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (editorCanvas.paper.getPictureNum() != 0) {
					if (isMoveMode()) {
						if (editorCanvas.paper.activePicture == null) {
							Toast.makeText(
									getBaseContext(),
									getBaseContext().getString(
											R.string.trash_not_selected),
									Toast.LENGTH_SHORT).show();
						} else {
							final AlertDialog.Builder alertDialog = new AlertDialog.Builder(
									ActivityCanvasEditor.this);

							alertDialog.setTitle(getBaseContext().getString(
									R.string.trash_title));
							alertDialog
									.setMessage(getBaseContext().getString(
											R.string.trash_summary));
							alertDialog.setCancelable(true);
							alertDialog
									.setPositiveButton(getBaseContext()
											.getString(R.string.btn_ok),
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														final DialogInterface dialog,
														final int which) {
													editorCanvas.paper
															.deleteCurrentPicture();
													sSelectedToolBar
															.setVisibility(View.GONE);
													editorCanvas.invalidate();
												}
											});
							alertDialog
									.setNegativeButton(getBaseContext()
											.getString(R.string.btn_cancel),
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														final DialogInterface dialog,
														final int which) {
												}
											});
							alertDialog.create();
							alertDialog.show();
						}
					}
				} else {
					Toast.makeText(getBaseContext(),
							getBaseContext().getString(R.string.trash_no_picture),
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/** 撤销上一步 **/
	public void initButtonUndo() {
		// Undo is not gated by isMoveMode, so it also runs during stamp or trimming mode.
		final ImageButton buttonUndo = (ImageButton) this
				.findViewById(R.id.toolbar_undo);

		buttonUndo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				editorCanvas.paper.execUndo();
				editorCanvas.invalidate();
			}
		});
	}

	/**
	 * Handles request 0 (gallery), request 1 (camera, and also the user stamp, text and drawing
	 * activities, which use code 1) and CHANGE_PIC. Other request codes and any result other than
	 * RESULT_OK are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("onActivityResult====：", resultCode + "////" + requestCode);

		if (requestCode == 0 || requestCode == 1 || requestCode == CHANGE_PIC) {
			if (resultCode == RESULT_OK) {
				Log.e("=====选取返回：", resultCode + "");
				if (requestCode == CHANGE_PIC) {
					Bundle bundle = data.getExtras();// 根据图片id更改图片
					int id = bundle.getInt("id");
					editorCanvas.paper.changeCard(id);
					editorCanvas.invalidate();
				} else {
					// Asks for a collection before decoding a possibly large image.
					System.gc();
					int degrees = 0;
					Bitmap picture = null;
					// Gallery path: the EXIF rotation is read from the real file path first, and a
					// failure leaves degrees at 0. The full image is then decoded, and on
					// OutOfMemoryError it is decoded again with inSampleSize 2, which halves both
					// sides and keeps a quarter of the pixels.
					if (requestCode == 0) {
						Uri uri = data.getData();
											
						ImageInfoUtil imageInfo = new ImageInfoUtil(this);
						try {
							String path = imageInfo.getRealPathFromURI(uri);
							degrees = imageInfo.getImgRotate(path);
						} catch (Exception e1) {
							e1.printStackTrace();
						} // 获取图片的旋转角度，有些系统把拍照的图片旋转了，有的没有旋转

						try {
							final InputStream inputStream = getContentResolver()
									.openInputStream(data.getData());

							picture = BitmapFactory.decodeStream(
									inputStream, null, null);

							inputStream.close();
						} catch (final Exception e) {
						} catch (OutOfMemoryError e) {
							try {
								final InputStream inputStream = getContentResolver()
										.openInputStream(data.getData());
								final BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();

								bmpFactoryOptions.inSampleSize = 2;

								picture = BitmapFactory.decodeStream(
										inputStream, null, bmpFactoryOptions);

								inputStream.close();
							} catch (final Exception err) {
							} catch (OutOfMemoryError errr) {

								UtilAlertDialog
										.createOk(
												this,
												getString(R.string.error_title),
												getString(R.string.error_summary_outofmemory),
												false);
							}
						}

					} else {
						// Request 1 first tries a parcelable "data" bitmap, then a "data" byte
						// array. Byte arrays over 100000 bytes get inSampleSize = size / 100000.
						// For example, 350000 bytes gives 3, which the decoder rounds down to the
						// power of two 2.
						picture = data.getParcelableExtra("data");
						if (picture == null) {
							byte[] bytes = data.getByteArrayExtra("data");
							if (bytes == null) {
								Toast.makeText(this, "数据保存失败，请重试！", Toast.LENGTH_SHORT).show();
								return;

							}
							InputStream is = new ByteArrayInputStream(bytes);
							BitmapFactory.Options newOpts = new BitmapFactory.Options();

							int size = 0;
							try {
								// available() on a ByteArrayInputStream returns its full unread
								// length, so size is the byte count of the array.
								size = is.available();
							} catch (IOException e) {
								e.printStackTrace();
							}
							if (size > 100000) {
								// 数据超过此值时按比例设置采样率
								newOpts.inSampleSize = size / 100000;
							}
							picture = BitmapFactory.decodeStream(is, null,
									newOpts);
						}
						if (picture == null) {
							Toast.makeText(this, "数据保存失败，请重试！", Toast.LENGTH_SHORT).show();
							return;
						}
					}
					if (picture == null) {
						Toast.makeText(this, "数据保存失败，请重试！", Toast.LENGTH_SHORT).show();

						return;
					}
					// degrees is set only on the gallery path, so camera and byte-array images are
					// never rotated here.
					if (degrees != 0) {
						Matrix matrix = new Matrix();
						matrix.postRotate(degrees);
						picture = Bitmap.createBitmap(picture, 0, 0,
								picture.getWidth(), picture.getHeight(),
								matrix, true);
					}
					int width = picture.getWidth();
					int height = picture.getHeight();
					Log.e("f1：", "___" + picture.getWidth() + "----"
							+ picture.getHeight());
					// Fits the picture within 640 x 960 using the larger of the two ratios. For
					// example, 1920 x 1080 gives 3.0 and 1.125, so it is scaled by 3.0 to 640 x
					// 360. Pictures already within both limits are added unscaled.
					float ratio = width / 640.0f;// 判断图片大小
					float heightRatio = height / 960.0f;// 判断图片大小

					if (ratio > 1 || heightRatio > 1) {
						if (heightRatio > ratio) {
							ratio = heightRatio;
						}
						int scaledWidth = (int) (width / ratio);
						int scaledHeight = (int) (height / ratio);
						Bitmap scaledBitmap = Bitmap.createScaledBitmap(
								picture, scaledWidth, scaledHeight, true);
						Log.e("i-50：", "___" + (scaledWidth - 50) + "----" + importMode);
						// The scaled copy is handed to the paper and the original is recycled. A
						// refused add shows the paper-bitmap error here and the out-of-memory
						// error on the unscaled path.
						boolean added = editorCanvas.paper
								.addPictureFromGallery(scaledBitmap, importMode);
						picture.recycle();
						if (!added)
							UtilAlertDialog
									.createOk(
											this,
											getString(R.string.error_title),
											getString(R.string.error_summary_paper_bitmap_notcreate),
											false);
						editorCanvas.invalidate();
					} else {

						boolean added = editorCanvas.paper
								.addPictureFromGallery(picture, importMode);
						editorCanvas.invalidate();
						if (!added)
							UtilAlertDialog
									.createOk(
											this,
											getString(R.string.error_title),
											getString(R.string.error_summary_outofmemory),
											false);
					}
				}

			}
		}
	}

	@Override
	public void onClick(View v) {
		Log.e("onClick", "onClick");
		switch (v.getId()) {
		case R.id.main_help_2:
			Log.e("onClick222222222", "onClick2222222222");

			final Intent it2 = new Intent(this, HelpActivity.class); // 帮助界面

			it2.putExtra("bg", bg);
			startActivity(it2);
			break;
		case R.id.toolbar_suoding:
			// Flips the static lock flag and swaps the button's background to match.
			if (suoding == false) {
				suoding = true;
				imageButton.setBackgroundResource(R.drawable.suoding_p);
			} else {
				imageButton.setBackgroundResource(R.drawable.suoding);
				suoding = false;
			}
			break;
		default:

			break;
		}

		if (v.getId() == R.id.toolbar_print) {
			if (isMoveMode()){
				Log.e("initButtonPrint:", "initButtonPrint");
				initButtonPrint();
			}
		}

		else if (v.getId() == R.id.toolbar_save) {
			if (isMoveMode()){
				initButtonSave();
				Log.e("initButtonSave:", "initButtonSave");
			}
		} else if (v.getId() == R.id.toolbar_fx) {

			if (isMoveMode()){
				setFilterDialog();
				Log.e("setFilterDialog:", "setFilterDialog");
			}
		} else if (v.getId() == R.id.toolbar_photo) {
			if (isMoveMode()){
				setSelectPhotoReadingType();
				Log.e("setSelectPhotoReadingType:", "setSelectPhotoReadingType");
			}

		} else if (v.getId() == R.id.toolbar_fav) {
			if (isMoveMode()){
				fileIsExists("wanju_1.png");
				// The stamp source dialog opens only in move mode. The file checks around it only
				// feed a log message.
				setStampDialog();
				Log.e("setStampDialog___:",
						"________:" + fileIsExists("wanju_1.png"));
			}

		} else if (v.getId() == R.id.toolbar_trimming) {// 修剪
			// Trimming needs a selected picture, and otherwise a toast is shown. On tablets the
			// rotate and resize bars are hidden and the button backgrounds reset before entering
			// mode 2.
			if (isMoveMode()){
				boolean isShowSubToolbar = true;
				if (editorCanvas.paper.activePicture == null) {
					isShowSubToolbar = false;
				}

				if (!isShowSubToolbar) {
					Toast.makeText(
							ActivityCanvasEditor.this,
							getResources().getString(
									R.string.message_must_select_picture),
							Toast.LENGTH_SHORT).show();
				} else {
					if (CommonUtils.isTablet(ActivityCanvasEditor.this)) {
						sRoatateToolbar
								.setVisibility(View.GONE);
						sResizeToolbar.setVisibility(View.GONE);
						sTrimmingBtnHoney.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.tuya_bgbottominit));
						sRoatateBtnHoney.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.tuya_addpicbutton_selected));
						sResizeBtnHoney.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.tuya_addpicbutton_selected));
					}
					setOperateMode(2);
					Log.e("setOperateMode:", "setOperateMode");
				}
			}

		} else if (v.getId() == R.id.buttonShare) {
			if (isMoveMode()){
				shareAction();
			}

		} else if (v.getId() == R.id.toolbar_resize) {
			// The resize and rotation buttons only swap which sub-toolbar is visible, and only
			// when DISPLAY_MODE is MODE_SUB_SHOWN.
			if (isMoveMode()){
				if (ActivityCanvasEditor.DISPLAY_MODE == ActivityCanvasEditor.MODE_SUB_SHOWN) {
					sRoatateToolbar.setVisibility(View.GONE);
					sResizeToolbar.setVisibility(View.VISIBLE);
					sResizeBtnHoney.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.tuya_bgbottominit));
					sRoatateBtnHoney.setBackgroundDrawable(getResources()
							.getDrawable(
									R.drawable.tuya_addpicbutton_selected));
					sTrimmingBtnHoney.setBackgroundDrawable(getResources()
							.getDrawable(
									R.drawable.tuya_addpicbutton_selected));
				}
			}

		} else if (v.getId() == R.id.toolbar_rotation) {
			if (isMoveMode()){
				if (ActivityCanvasEditor.DISPLAY_MODE == ActivityCanvasEditor.MODE_SUB_SHOWN) {
					sResizeToolbar.setVisibility(View.GONE);
					sRoatateToolbar.setVisibility(View.VISIBLE);
					sRoatateBtnHoney.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.tuya_bgbottominit));
					sResizeBtnHoney.setBackgroundDrawable(getResources()
							.getDrawable(
									R.drawable.tuya_addpicbutton_selected));
					sTrimmingBtnHoney.setBackgroundDrawable(getResources()
							.getDrawable(
									R.drawable.tuya_addpicbutton_selected));
				}
			}

		} else if (v.getId() == R.id.toolbar_rotation_left) {
			if (isMoveMode()){
				// Left and right rotate by -0.1 and +0.1, and the 90, 180 and 270 buttons pass
				// PI/2, PI and 3PI/2 to the same relative call. The 0 button uses
				// setAngleCurrentPicture instead.
				editorCanvas.paper.rotateCurrentPicture(-0.1f);
				editorCanvas.invalidate();
			}

		} else if (v.getId() == R.id.toolbar_rotation_right) {
			if (isMoveMode()){
				editorCanvas.paper.rotateCurrentPicture(0.1f);
				editorCanvas.invalidate();
			}

		} else if (v.getId() == R.id.toolbar_rotation_0) {
			if (isMoveMode()){
				editorCanvas.paper.setAngleCurrentPicture(0);
				editorCanvas.invalidate();
			}

		} else if (v.getId() == R.id.toolbar_rotation_90) {
			if (isMoveMode()){
				editorCanvas.paper.rotateCurrentPicture((float) (Math.PI * 1 / 2));
				editorCanvas.invalidate();
			}

		} else if (v.getId() == R.id.toolbar_rotation_180) {
			if (isMoveMode()){
				editorCanvas.paper.rotateCurrentPicture((float) (Math.PI * 2 / 2));
				editorCanvas.invalidate();
			}

		} else if (v.getId() == R.id.toolbar_rotation_270) {
			if (isMoveMode()){
				editorCanvas.paper.rotateCurrentPicture((float) (Math.PI * 3 / 2));
				editorCanvas.invalidate();
			}

		} else if (v.getId() == R.id.toolbar_resize_30) {
			if (isMoveMode()){
				// A false return means the paper refused the scale, shown with the shrink message
				// for 0.3 and 0.5 and the enlarge message for 1.5 and 2.0. The 1.0 button uses
				// setScaleCurrentPicture instead.
				if (!editorCanvas.paper.scaleCurrentPicture(0.3f)) {
					Toast.makeText(this,
							getString(R.string.message_scaledown_not_operation),
							Toast.LENGTH_SHORT).show();
				}
				editorCanvas.invalidate();
			}

		} else if (v.getId() == R.id.toolbar_resize_50) {
			if (isMoveMode()){
				if (!editorCanvas.paper.scaleCurrentPicture(0.5f)) {
					Toast.makeText(this,
							getString(R.string.message_scaledown_not_operation),
							Toast.LENGTH_SHORT).show();
				}
				editorCanvas.invalidate();
			}

		} else if (v.getId() == R.id.toolbar_resize_100) {
			if (isMoveMode()){
				editorCanvas.paper.setScaleCurrentPicture(1.0f);
				editorCanvas.invalidate();
			}

		} else if (v.getId() == R.id.toolbar_resize_150) {
			if (isMoveMode()){
				if (!editorCanvas.paper.scaleCurrentPicture(1.5f)) {
					Toast.makeText(this,
							getString(R.string.message_scaleup_not_operation),
							Toast.LENGTH_SHORT).show();
				}
				editorCanvas.invalidate();
			}

		} else if (v.getId() == R.id.toolbar_resize_200) {
			if (isMoveMode()){
				if (!editorCanvas.paper.scaleCurrentPicture(2.0f)) {
					Toast.makeText(this,
							getString(R.string.message_scaleup_not_operation),
							Toast.LENGTH_SHORT).show();
				}
				editorCanvas.invalidate();
			}

		}
	}

	/**
	 * On a worker thread, message 6 opens the waiting dialog, the service call fills result, and
	 * message 2 starts parsing. If the service returns null or an empty string, no further message
	 * is sent.
	 */
	public void get_imgs() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				handler.sendEmptyMessage(6);

				result = get_imgs_service.get_imgs();

				if (result != null && !result.equals("")) {
					handler.sendEmptyMessage(2);
				}
			}
		}).start();
	}

	/**
	 * The launching intent must carry extras, because getExtras is read without a null check. bg
	 * is read first because almost every later step, from the window feature to the title and
	 * toolbars, branches on it.
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Bundle extras = this.getIntent().getExtras();
		dataType = extras.getInt("dataType");
		paperType = extras.getInt("paperType");
		paperOrientation = mPaperOrientation = extras.getInt("paperOrientation");
		bg = extras.getInt("bg");

		if (bg == 104) {
			// requestWindowFeature has to run before setContentView, otherwise Android throws.
			requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题栏
		}

		// 定制VM堆内存参数
		VMRuntime.getRuntime()
				.setTargetHeapUtilization(TARGET_HEAP_UTILIZATION);
		// The heap is tuned before setContentView and before any page bitmap is created.
		VMRuntime.getRuntime().setMinimumHeapSize(CWJ_HEAP_SIZE);

		this.setContentView(R.layout.editor_canvas);

		is_mp_edit = getIntent().getBooleanExtra("is_mp_edit", false);
		hasBitmap = getIntent().getBooleanExtra("hasBitmap", false);
		person = getIntent().getParcelableExtra("data");
		number = getIntent().getIntExtra("number", 0);
		currentIndex = getIntent().getIntExtra("currentIndex", 0);
		title = getIntent().getStringExtra("title");
		importMode = 0;

		heplImageView = (ImageView) this.findViewById(R.id.main_help_2);
		heplImageView.setOnClickListener(this);

		imageButton = (ImageButton) findViewById(R.id.toolbar_suoding);
		imageButton.setOnClickListener(this);
		// bg 104 uses its own title bar with back, share, save and print. Other pages hide that
		// bar.
		if (bg != 104) {
			final RelativeLayout linearLayout = (RelativeLayout) this
					.findViewById(R.id.title_linear);
			linearLayout.setVisibility(LinearLayout.GONE);
		} else {
			RelativeLayout title_back = (RelativeLayout) this
					.findViewById(R.id.title_back_1);
			title_back.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();

				}
			});
			final RelativeLayout linearLayout = (RelativeLayout) this
					.findViewById(R.id.title_linear);
			linearLayout.setVisibility(LinearLayout.VISIBLE);
			fenxiangimView = (ImageView) this.findViewById(R.id.fenxiang);
			fenxiangimView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					shareAction();
				}
			});
			baocunimView = (ImageView) this.findViewById(R.id.baocun);
			baocunimView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					initButtonSave();
				}
			});

			dayinimView = (ImageView) this.findViewById(R.id.dayin);
			// For bg 104 the print button first leads to the back side, so it starts with the
			// "next" image. The cancel path in initButtonPrint swaps it for the print image.
			dayinimView.setBackgroundResource(R.drawable.button_next1);
			dayinimView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					initButtonPrint();
				}
			});
		}

		// For these pages a guide activity opens when Utils.getSharePreference returns true for
		// the page's key, after the key is written back. "number" is the guide's page count: 5, or
		// 4 for bg 104.
		if (bg == 2 && Utils.getSharePreference(getApplicationContext(), "hongbao")) {
			Utils.setSharePreference(getApplicationContext(), "hongbao",
					"hongbao");// 存值
			final Intent it = new Intent(this, CircleViewFlowExample.class); // 帮助界面

			it.putExtra("bg", bg);
			it.putExtra("number", 5);
			startActivity(it);
		} else if (bg == 4
				&& Utils.getSharePreference(getApplicationContext(), "heka")) {

			Utils.setSharePreference(getApplicationContext(), "heka", "heka");// 存值
			final Intent it = new Intent(this, CircleViewFlowExample.class); // 帮助界面
			it.putExtra("bg", bg);
			it.putExtra("number", 5);
			startActivity(it);
		} else if (bg == 7
				&& Utils.getSharePreference(getApplicationContext(), "mingxinpian")) {

			Utils.setSharePreference(getApplicationContext(), "mingxinpian",
					"mingxinpian");// 存值
			final Intent it = new Intent(this, CircleViewFlowExample.class); // 帮助界面

			it.putExtra("bg", bg);
			it.putExtra("number", 5);
			startActivity(it);
		} else if (bg == 11
				&& Utils.getSharePreference(getApplicationContext(), "rili")) {

			Utils.setSharePreference(getApplicationContext(), "rili", "rili");// 存值
			final Intent it = new Intent(this, CircleViewFlowExample.class); // 帮助界面

			it.putExtra("bg", bg);
			it.putExtra("number", 5);
			startActivity(it);
		} else if (bg == 104
				&& Utils.getSharePreference(getApplicationContext(), "shanzi")) {

			Utils.setSharePreference(getApplicationContext(), "shanzi", "shanzi");// 存值
			final Intent it = new Intent(this, CircleViewFlowExample.class); // 帮助界面

			it.putExtra("bg", bg);
			it.putExtra("number", 4);
			startActivity(it);
		} else if (bg == 100
				&& Utils.getSharePreference(getApplicationContext(), "qiqiu")) {

			Utils.setSharePreference(getApplicationContext(), "qiqiu", "qiqiu");// 存值
			final Intent it = new Intent(this, CircleViewFlowExample.class); // 帮助界面

			it.putExtra("bg", bg);
			it.putExtra("number", 5);
			startActivity(it);
		} else if (bg == 103
				&& Utils.getSharePreference(getApplicationContext(), "tietu")) {

			Utils.setSharePreference(getApplicationContext(), "tietu", "tietu");// 存值
			final Intent it = new Intent(this, CircleViewFlowExample.class); // 帮助界面

			it.putExtra("bg", bg);
			it.putExtra("number", 5);
			startActivity(it);
		}

		// Defaults to horizontal. Later pages receive it from the previous page through the
		// "isHor" extra.
		isHor = getIntent().getBooleanExtra("isHor", true);

		// Sets the title and the print and save texts for each page. Pages not listed keep the
		// default texts in the fields.
		if (bg == 0) {
			setTitle("返回");

			final TextView textView = (TextView) this.findViewById(R.id.title);
			textView.setText("iphone4/4s");
		} else if (bg == 100) {
			setTitle("返回");
			final TextView textView = (TextView) this.findViewById(R.id.title);
			textView.setText("气球正面");
			alert = "请使用A4纸打印";
			save = "请使用A4纸打印\n请选择'有边距打印'";
		} else if (bg == 101) {
			setTitle("返回");
			final TextView textView = (TextView) this.findViewById(R.id.title);
			textView.setText("气球反面");
			alert = "请使用A4纸打印";
			save = "请使用A4纸打印\n请选择'有边距打印'";
		} else if (bg == 104) {
			setTitle("返回");
			final TextView textView = (TextView) this.findViewById(R.id.title);
			textView.setText("扇子正面");
			alert = "请使用A4纸打印";
			save = "请使用A4纸打印\n请选择'有边距打印'";

		} else if (bg == 1) {

			setTitle("返回");

			final TextView textView = (TextView) this.findViewById(R.id.title);
			textView.setText("iphone5/5s");
		} else if (bg == 200) {

			setTitle("返回");

			final TextView textView = (TextView) this.findViewById(R.id.title);
			textView.setText("iphone6");
		} else if (bg == 201) {

			setTitle("返回");

			final TextView textView = (TextView) this.findViewById(R.id.title);
			textView.setText("iphone6plus");
		} else if (bg == 2) {

			setTitle("返回");
			final TextView textView = (TextView) this.findViewById(R.id.title);
			textView.setText("红包正面");
			alert = "请使用A4纸打印";
			save = "请使用A4纸打印\n请选择'有边距打印'";
		} else if (bg == 3) {

			setTitle("返回");
			final TextView textView = (TextView) this.findViewById(R.id.title);
			textView.setText("红包反面");
			alert = "请使用A4纸打印";
			save = "请使用A4纸打印\n请选择'有边距打印'";
		} else if (bg == 88) {

			setTitle("返回");
			final TextView textView = (TextView) this.findViewById(R.id.title);
			textView.setText("扇子反面");

			alert = "请使用A4纸打印";
			save = "请使用A4纸打印\n请选择'有边距打印'";
		} else if (bg == 4) {

			setTitle("返回");
			final TextView textView = (TextView) this.findViewById(R.id.title);
			textView.setText("贺卡正面");
			alert = "请使用A4纸打印";
			save = "请使用A4纸打印\n请选择'有边距打印'";
		} else if (bg == 5) {

			setTitle("返回");
			final TextView textView = (TextView) this.findViewById(R.id.title);
			textView.setText("贺卡反面");
			alert = "请使用A4纸打印";
			save = "请使用A4纸打印\n请选择'有边距打印'";
		} else if (bg == 7) {

			setTitle("返回");
			final TextView textView = (TextView) this.findViewById(R.id.title);
			textView.setText("明信片正面");

			// alert still holds its initial default here, so bg 7's print prompt becomes the
			// next-step hint followed by that default text.
			alert = "如果需要编辑背面可输入邮编和地址的明信片模板请点击下一步\n" + alert;
			save = "请使用iPrint 6寸照片纸打印  请选择'有边距打印 '\n如果需要编辑背面可输入邮编和地址的明信片模板请点击下一步";
		} else if (bg == 6) {

			setTitle("返回");
			final TextView textView = (TextView) this.findViewById(R.id.title);
			textView.setText("明信片反面");

			alert = "请使用 6寸照片纸打印  请选择'有边距打印 '";
			save = "您所编辑的是背面可输入邮编和地址的明信片模版\n请使用6寸照片纸打印";
		} else if (bg == 8 && !is_mp_edit) {

			setTitle("返回");
			final TextView textView = (TextView) this.findViewById(R.id.title);
			textView.setText("名片正面");
			alert = "请使用A4纸打印";
			save = "请使用A4纸打印\n请选择'有边距打印'";

		} else if (bg == 8 && is_mp_edit) {
			setTitle("返回");
			final TextView textView = (TextView) this.findViewById(R.id.title);
			textView.setText("名片");
			save = "您确定进行保存吗？";
		} else if (bg == 9) {

			setTitle("返回");
			final TextView textView = (TextView) this.findViewById(R.id.title);
			textView.setText("名片反面");
			alert = "请使用A4纸打印";
			save = "请使用A4纸打印\n请选择'有边距打印'";
		} else if (bg == 103) {
			setTitle("返回");
			final TextView textView = (TextView) this.findViewById(R.id.title);
			textView.setText("贴纸");
			save = "您确定进行保存吗？";
		} else if (bg == 10) {

			setTitle("返回");
			final TextView textView = (TextView) this.findViewById(R.id.title);
			textView.setText(title);
		} else if (bg == 11) {

			setTitle("返回");
			final TextView textView = (TextView) this.findViewById(R.id.title);
			textView.setText("台历封面");
		} else if (bg == 12) {
			setTitle("返回");
			final TextView textView = (TextView) this.findViewById(R.id.title);
			textView.setText("一月");

		} else if (bg == 13) {
			setTitle("返回");
			final TextView textView = (TextView) this.findViewById(R.id.title);
			textView.setText("二月");

		} else if (bg == 14) {
			setTitle("返回");
			final TextView textView = (TextView) this.findViewById(R.id.title);
			textView.setText("三月");

		} else if (bg == 15) {
			setTitle("返回");
			final TextView textView = (TextView) this.findViewById(R.id.title);
			textView.setText("四月");

		} else if (bg == 16) {
			setTitle("返回");
			final TextView textView = (TextView) this.findViewById(R.id.title);
			textView.setText("五月");

		} else if (bg == 17) {
			setTitle("返回");
			final TextView textView = (TextView) this.findViewById(R.id.title);
			textView.setText("六月");

		} else if (bg == 18) {
			setTitle("返回");
			final TextView textView = (TextView) this.findViewById(R.id.title);
			textView.setText("七月");

		} else if (bg == 19) {
			setTitle("返回");
			final TextView textView = (TextView) this.findViewById(R.id.title);
			textView.setText("八月");

		} else if (bg == 20) {
			setTitle("返回");
			final TextView textView = (TextView) this.findViewById(R.id.title);
			textView.setText("九月");

		} else if (bg == 21) {
			setTitle("返回");
			final TextView textView = (TextView) this.findViewById(R.id.title);
			textView.setText("十月");

		} else if (bg == 22) {
			setTitle("返回");
			final TextView textView = (TextView) this.findViewById(R.id.title);
			textView.setText("十一月");

		} else if (bg == 23) {
			setTitle("返回");
			final TextView textView = (TextView) this.findViewById(R.id.title);
			textView.setText("十二月");

		} else if (bg == 103) {
			setTitle("返回");
			final TextView textView = (TextView) this.findViewById(R.id.title);
			textView.setText("贴纸");

		}

		// The orientation toggle is shown for bg 4 to 7 and 11 to 23, except 5. A tap flips isHor
		// and rotates both the paper and the canvas.
		if (bg >= 4 && bg <= 7 || bg >= 11 && bg <= 23) {
			Log.e("bg", bg + "");
			// 横竖切换按钮，贺卡反面不显示
			if (bg == 5) {
				final ImageView reverTextImageView = (ImageView) this
						.findViewById(R.id.change);
				reverTextImageView.setVisibility(ImageView.GONE);
			} else {
				final ImageView reverTextImageView = (ImageView) this
						.findViewById(R.id.change);
				reverTextImageView.setVisibility(ImageView.VISIBLE);
				reverTextImageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						isHor = !isHor;

						if (isHor) {
							v.setBackgroundResource(R.drawable.heng);
						} else {
							v.setBackgroundResource(R.drawable.shu);
						}
						editorCanvas.paper.setHor(isHor);
						editorCanvas.paper.turn(false);// 传递旋转标记
						editorCanvas.paper.roate();
						editorCanvas.roate();
						editorCanvas.invalidate();
					}
				});
			}

		}

		// A missing "sealIndex" gives -1, which keeps the normal save flow. "oneBitmap" makes
		// onStart load the temp bitmap once.
		sealIndex = extras.getInt("sealIndex", -1);
		hasOneBitmap = extras.getBoolean("oneBitmap", false);

		final TextView textView = (TextView) this
				.findViewById(R.id.textPaperInfo);
		textView.setText("");

		// Runs before editorCanvas is assigned. Mode 0 touches only views, and setOperateMode's
		// null check skips the redraw.
		setOperateMode(0);

		this.editorCanvas = (ViewEditorCanvas) this
				.findViewById(R.id.viewEditorCanvas);

		// Must come before any use of editorCanvas.paper below, since the paper's layout depends
		// on the data type, paper type, orientation, bg and currentIndex passed here.
		editorCanvas.initialize(this, dataType, paperType, mPaperOrientation, bg,
				currentIndex);

		// 文字
		final ImageButton buttonTextInsert = (ImageButton) this
				.findViewById(R.id.toolbar_zt);

		buttonTextInsert.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text and drawing activities use request code 1, so their "data" result is
				// imported through the camera path of onActivityResult.
				Intent intent = new Intent(ActivityCanvasEditor.this,
						WritingActivity.class);
				startActivityForResult(intent, 1);
			}
		});

		// 涂鸦（手绘）
		final ImageButton buttonHand = (ImageButton) this
				.findViewById(R.id.toolbar_sx);

		buttonHand.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ActivityCanvasEditor.this,
						TuyaActivity.class);
				startActivityForResult(intent, 1);
			}
		});

		initButtonUndo();
		initButtonTrash();// 删除
		initButtonStampOk();
		sSelectedToolBar = (LinearLayout) findViewById(R.id.toolbar_sub);

		final ImageButton buttonFx = (ImageButton) findViewById(R.id.toolbar_fx);
		buttonFx.setOnClickListener(this);
		final ImageButton buttonPhoto = (ImageButton) findViewById(R.id.toolbar_photo);
		buttonPhoto.setOnClickListener(this);
		final ImageButton buttonFav = (ImageButton) findViewById(R.id.toolbar_fav);
		buttonFav.setOnClickListener(this);
		final ImageButton buttonTrimming = (ImageButton) findViewById(R.id.toolbar_trimming);
		buttonTrimming.setOnClickListener(this);
		// The bg 104 cancel path in initButtonPrint repeats this pair when it turns the page into
		// bg 88.
		addActionBarItems(R.layout.actionbar_editor_canvas);
		sEditActivityRsources = getResources();
		initButton();

		// Calendar pages get an immediate rotation from isHor here, and orientationChange below
		// can rotate them again once its delay ends.
		if (bg >= 11 && bg <= 23) {
			editorCanvas.paper.setHor(isHor);
			editorCanvas.paper.turn(false);// 传递旋转标记
			editorCanvas.paper.roate();
			editorCanvas.roate();
			editorCanvas.invalidate();
		}
		// bg 10 hides the main and image toolbars and the lock button, and hands the passed
		// picture and number to the paper.
		if (bg == 10) {
			LinearLayout toolbar = ((LinearLayout) findViewById(R.id.toolbar));
			toolbar.setVisibility(View.GONE);

			imageButton.setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.img_toolbar)).setVisibility(View.GONE);
			editorCanvas.paper.setPerson(person, number);
		}

		// Months 12 to 23 stamp one of two month images at (300, 300), chosen by the year string.
		// Any other year, or none, adds nothing.
		year = getIntent().getStringExtra("year");
		if (year != null && year.equals("2014")) {
			if (bg == 12) {
				initData(R.drawable.year2014month1, 300, 300);

			} else if (bg == 13) {
				initData(R.drawable.year2014month2, 300, 300);

			} else if (bg == 14) {
				initData(R.drawable.year2014month3, 300, 300);

			} else if (bg == 15) {
				initData(R.drawable.year2014month4, 300, 300);

			} else if (bg == 16) {
				initData(R.drawable.year2014month5, 300, 300);

			} else if (bg == 17) {
				initData(R.drawable.year2014month6, 300, 300);

			} else if (bg == 18) {
				initData(R.drawable.year2014month7, 300, 300);

			} else if (bg == 19) {
				initData(R.drawable.year2014month8, 300, 300);

			} else if (bg == 20) {
				initData(R.drawable.year2014month9, 300, 300);

			} else if (bg == 21) {
				initData(R.drawable.year2014month10, 300, 300);

			} else if (bg == 22) {
				initData(R.drawable.year2014month11, 300, 300);

			} else if (bg == 23) {
				initData(R.drawable.year2014month12, 300, 300);

			}

		} else if (year != null && year.equals("2015")) {
			if (bg == 12) {
				initData(R.drawable.year2015month1, 300, 300);

			} else if (bg == 13) {
				initData(R.drawable.year2015month2, 300, 300);

			} else if (bg == 14) {
				initData(R.drawable.year2015month3, 300, 300);

			} else if (bg == 15) {
				initData(R.drawable.year2015month4, 300, 300);

			} else if (bg == 16) {
				initData(R.drawable.year2015month5, 300, 300);

			} else if (bg == 17) {
				initData(R.drawable.year2015month6, 300, 300);

			} else if (bg == 18) {
				initData(R.drawable.year2015month7, 300, 300);

			} else if (bg == 19) {
				initData(R.drawable.year2015month8, 300, 300);

			} else if (bg == 20) {
				initData(R.drawable.year2015month9, 300, 300);

			} else if (bg == 21) {
				initData(R.drawable.year2015month10, 300, 300);

			} else if (bg == 22) {
				initData(R.drawable.year2015month11, 300, 300);

			} else if (bg == 23) {
				initData(R.drawable.year2015month12, 300, 300);

			}

		}
		// Starts the delayed rotation check after the canvas has been set up.
		orientationChange();

	}

	/**
	 * Shows the next-step button and its panel for bg 6, 7, 8 and 11 to 22, so the last month, 23,
	 * has none. bg 6 shows the change-background image on that button.
	 */
	private void initButton() {
		if (bg == 2 || bg == 4 || bg == 104 || bg == 100) {
			try {
				if (bg == 2 || bg == 100 || bg == 4 || bg == 104) {
					Log.e("====", bg + "GONE");
				} else {
					Log.e("====", bg + "VISIBLE");
					heplImageView.setVisibility(View.VISIBLE);
					heplImageView.setFocusable(true);
				}

			} catch (final Exception err) {
				err.printStackTrace();
				Log.e("----", err.toString());
			}

		}
		if (bg == 7 || bg == 6) {
			final ImageButton fornextImageButton = (ImageButton) this
					.findViewById(R.id.fornext);
			fornextImageButton.setVisibility(ImageButton.VISIBLE);

			final LinearLayout linearLayout = (LinearLayout) this
					.findViewById(R.id.nextbg);
			linearLayout.setVisibility(LinearLayout.VISIBLE);

			if (bg == 6) {
				fornextImageButton.setBackgroundResource(R.drawable.button_change_bg);
			}

		}
		if (bg == 8) {
			final ImageButton fornextImageButton = (ImageButton) this
					.findViewById(R.id.fornext);
			fornextImageButton.setVisibility(ImageButton.VISIBLE);

			final LinearLayout linearLayout = (LinearLayout) this
					.findViewById(R.id.nextbg);
			linearLayout.setVisibility(LinearLayout.VISIBLE);
		}
		if (bg == 11 || bg == 12 || bg == 13 || bg == 14 || bg == 15
				|| bg == 16 || bg == 17 || bg == 18 || bg == 19 || bg == 20
				|| bg == 21 || bg == 22) {
			final ImageButton fornextImageButton = (ImageButton) this
					.findViewById(R.id.fornext);
			fornextImageButton.setVisibility(ImageButton.VISIBLE);

			final LinearLayout linearLayout = (LinearLayout) this
					.findViewById(R.id.nextbg);
			linearLayout.setVisibility(LinearLayout.VISIBLE);
		}
	}

	/**
	 * Menus are inflated only when CommonUtils.isOverHoney is true. bg 104 returns false and shows
	 * none because it has its own title bar. Otherwise true is returned without a menu.
	 */
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		if (CommonUtils.isOverHoney()) {
			if (bg == 104) {
				return false;
			}

			if (bg == 2 || bg == 4 || bg == 104 || bg == 100) {
				Log.e("0000", "000");
				this.getMenuInflater().inflate(R.menu.canvas_paper_hongbao,
						menu);
			} else {
				this.getMenuInflater().inflate(R.menu.canvas_paper, menu);
			}
			return super.onCreateOptionsMenu(menu);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem menuitem) {
		super.onOptionsItemSelected(menuitem);

		switch (menuitem.getItemId()) {
		case R.id.menu_share:
			shareAction();

			break;

		case R.id.menu_bc:
			initButtonSave();
			break;
		case R.id.menu_dy:
			initButtonPrint();
			break;

		default:
			break;
		}

		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Lets the canvas release its resources after the activity's own teardown.
		editorCanvas.onDestroy();
	}

	/**
	 * Reads the mode, then Paper and Trimming from tmpPaper.bin in the order onSaveInstanceState
	 * wrote them, restores their runtime state and deletes the file. On any exception the canvas
	 * keeps the state built in onCreate.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {

		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState == null)
			return;

		this.operateMode = savedInstanceState.getInt("operate_mode");
		Log.e("=====:", "销毁");
		// deserialize
		try {
			final FileInputStream fileInputStream = openFileInput("tmpPaper.bin");
			final BufferedInputStream bufferedInputStream = new BufferedInputStream(
					fileInputStream);
			final ObjectInputStream objectInputStream = new ObjectInputStream(
					bufferedInputStream);

			editorCanvas.paper = (Paper) objectInputStream.readObject();
			editorCanvas.paper.restoreFromSerial(this);

			this.editorCanvas.trimming = (Trimming) objectInputStream
					.readObject();
			// Trimming is restored against the canvas after the new paper is in place, then the
			// saved mode is shown again.
			editorCanvas.trimming.restoreFromSerial(this.editorCanvas);

			setOperateMode(operateMode);

			if (objectInputStream != null) {
				objectInputStream.close();
			}
			if (bufferedInputStream != null) {
				bufferedInputStream.close();
			}
			if (fileInputStream != null) {
				fileInputStream.close();
			}

			deleteFile("tmpPaper.bin");
		} catch (final Exception err) {
			err.printStackTrace();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

		// Writes the mode to the bundle and the paper and trimming to a private file, since the
		// page objects travel by Java serialization instead of through the Bundle.
		super.onSaveInstanceState(outState);

		Log.e("===onSaveInstanceState==:", "onSaveInstanceState销毁"
				+ operateMode);
		outState.putInt("operate_mode", operateMode);

		// serialize
		editorCanvas.paper.convertToSerial();
		// convertToSerial runs before writeObject so each object gets ready for serialization. The
		// paper-then-trimming order must match onRestoreInstanceState.
		editorCanvas.trimming.convertToSerial();

		try {
			final FileOutputStream fileOutputStream = openFileOutput(
					"tmpPaper.bin", MODE_PRIVATE);
			final BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(
					fileOutputStream);
			final ObjectOutputStream objectOutputStream = new ObjectOutputStream(
					bufferedOutputStream);

			objectOutputStream.writeObject(editorCanvas.paper);
			objectOutputStream.writeObject(editorCanvas.trimming);

			objectOutputStream.flush();

			if (objectOutputStream != null) {
				objectOutputStream.close();
			}
			if (bufferedOutputStream != null) {
				bufferedOutputStream.close();
			}
			if (fileOutputStream != null) {
				fileOutputStream.close();
			}
		} catch (final Exception err) {
			err.printStackTrace();
		}
	}

	/**
	 * Runs two one-time imports, each cleared by its flag so they do not repeat: the temp bitmap
	 * for "oneBitmap", and the caller's PNG for is_mp_edit with hasBitmap.
	 */
	@Override
	public void onStart() {
		super.onStart();

		if (this.hasOneBitmap) {
			Bitmap bitmap = UtilBitmap.loadTempBitmap(this);
			if (bitmap != null) {
				editorCanvas.paper.replaceOneBitmap(bitmap);

				// invalidate paper
				this.editorCanvas.invalidate();
			}
			this.hasOneBitmap = false;
		}

		if (is_mp_edit && hasBitmap) {
			byte[] bm = getIntent().getByteArrayExtra("bitmap");

			if (bm != null) {
				Bitmap bitmap = BitmapFactory.decodeByteArray(bm, 0, bm.length);

				if (bitmap != null) {
					// add bitmap!
					Size size = this.editorCanvas.paper.getBaseSize();
					// Scales the bitmap to 90% of the paper's base width and keeps its aspect. For
					// example, a base width of 1000 gives w = 900, and a 450-wide bitmap gets s =
					// 2.0, so it becomes 900 wide.
					float w = size.width * 9.0f / 10.0f;
					float width = bitmap.getWidth();
					float height = bitmap.getHeight();
					Matrix matrix = new Matrix();
					float s = w / width;
					matrix.postScale(s, s);
					Bitmap scaled = Bitmap.createBitmap(bitmap, 0, 0, (int) width,
							(int) height, matrix, true);
					this.editorCanvas.paper.replaceOneBitmap(scaled);

					// invalidate paper
					this.editorCanvas.invalidate();
				}
			}

			hasBitmap = false;
		}
	}

	/**
	 * Decodes the drawable into the paper's stamp slot and places it with addStampPicture1 at (x,
	 * y), the same slot returnBitMap fills for stamp mode.
	 */
	private void initData(int id, int x, int y) {

		editorCanvas.paper.stampBitmap = BitmapFactory.decodeResource(
				getResources(), id);

		editorCanvas.paper.addStampPicture1(x, y);

		if (editorCanvas != null) {
			editorCanvas.invalidate();
		}
	}

	// 方向变换
	public void orientationChange() {
		// Waits 20 ms, or 50 ms for bg 6, on a background thread, then sends message 1 so the
		// rotation check runs on the UI thread.
		new Thread() {
			@Override
			public void run() {
				int delay = 20;
				if (bg == 6) {
					delay = 50;
				}
				try {
					Thread.sleep(delay);
				} catch (final InterruptedException e) {
					e.printStackTrace();
				}
				Message msg = new Message();
				msg.what = 1;
				orientationHandler.sendMessage(msg);
				super.run();
			}

		}.start();
	}

	/**
	 * bg 4 to 7 start horizontal and rotate here only when isHor is false. bg 11 to 23 rotate here
	 * when isHor is true. Any other bg is left as is.
	 */
	private Handler orientationHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				if (bg >= 4 && bg <= 7 && !isHor) {
					editorCanvas.paper.setHor(isHor);
					editorCanvas.paper.turn(false);// 传递旋转标记
					editorCanvas.paper.roate();
					editorCanvas.roate();
					editorCanvas.invalidate();
				} else if (bg >= 11 && bg <= 23 && isHor) {
					editorCanvas.paper.setHor(isHor);
					editorCanvas.paper.turn(false);// 传递旋转标记
					editorCanvas.paper.roate();
					editorCanvas.roate();
					editorCanvas.invalidate();
				}

			}
			super.handleMessage(msg);
		}
	};

	/**
	 * The view's tag must parse as an integer, or parseInt throws. Tag 1 opens a fixed page, tag 2
	 * picks a page by bg, and a tag or bg with no match opens nothing.
	 */
	public void gotoWeb(View v) {
		String url = "";
		int tag = Integer.parseInt(v.getTag().toString());
		if (tag == 1) {
			url = "http://m.vendor.example/campaign/kuaileyin/recmd_product.html";
		} else if (tag == 2) {
			switch (bg) {
			case 0:
				url = "http://m.vendor.example/campaign/kuaileyin/sjk.html";
				break;
			case 1:
				url = "http://m.vendor.example/campaign/kuaileyin/sjk.html";
				break;
			case 2:
				url = "http://m.vendor.example/campaign/kuaileyin/hb.html";
				break;
			case 4:
				url = "http://m.vendor.example/campaign/kuaileyin/heka.html";
				break;
			case 3:
				url = "http://m.vendor.example/campaign/kuaileyin/heka.html";
				break;
			case 5:
				url = "http://m.vendor.example/campaign/kuaileyin/mxp.html";
				break;
			case 6:
				url = "http://m.vendor.example/campaign/kuaileyin/mxp.html";
				break;
			case 7:
				url = "http://m.vendor.example/campaign/kuaileyin/mxp.html";
				break;
			case 8:
				url = "http://m.vendor.example/campaign/kuaileyin/mp.html";
				break;
			case 9:
				url = "http://m.vendor.example/campaign/kuaileyin/mp.html";
				break;
			case 10:
				url = "http://m.vendor.example/campaign/kuaileyin/zjz.html";
				break;
			case 11:
				url = "http://m.vendor.example/campaign/kuaileyin/tl.html";
				break;
			case 12:
				url = "http://m.vendor.example/campaign/kuaileyin/tl.html";
				break;
			case 13:
				url = "http://m.vendor.example/campaign/kuaileyin/tl.html";
				break;
			case 14:
				url = "http://m.vendor.example/campaign/kuaileyin/tl.html";
				break;
			case 15:
				url = "http://m.vendor.example/campaign/kuaileyin/tl.html";
				break;
			case 16:
				url = "http://m.vendor.example/campaign/kuaileyin/tl.html";
				break;
			case 17:
				url = "http://m.vendor.example/campaign/kuaileyin/tl.html";
				break;
			case 18:
				url = "http://m.vendor.example/campaign/kuaileyin/tl.html";
				break;
			case 19:
				url = "http://m.vendor.example/campaign/kuaileyin/tl.html";
				break;
			case 20:
				url = "http://m.vendor.example/campaign/kuaileyin/tl.html";
				break;
			case 21:
				url = "http://m.vendor.example/campaign/kuaileyin/tl.html";
				break;
			case 22:
				url = "http://m.vendor.example/campaign/kuaileyin/tl.html";
				break;
			case 23:
				url = "http://m.vendor.example/campaign/kuaileyin/tl.html";
				break;
			case 88:
				url = "http://m.vendor.example/campaign/kuaileyin/sz.html";
				break;
			case 100:
				url = "http://m.vendor.example/campaign/kuaileyin/qiqiu.html";
				break;
			case 101:
				url = "http://m.vendor.example/campaign/kuaileyin/qiqiu.html";
				break;
			case 104:
				url = "http://m.vendor.example/campaign/kuaileyin/sz.html";
				break;
			case 200:
				url = "http://m.vendor.example/campaign/kuaileyin/sjk.html";
				break;
			case 201:
				url = "http://m.vendor.example/campaign/kuaileyin/sjk.html";
				break;
			default:
				break;
			}
		}
		if (url != null && !url.equals("")) {
			Intent intent = new Intent();
			intent.setClass(this, WebActivity.class);
			intent.putExtra("url", url);
			startActivity(intent);
		}

	}

	/**
	 * bg 7 opens bg 6 with paperType 6 and the same orientation, and bg 6 opens ViewPagerActivity
	 * for CHANGE_PIC. bg 8 leads to 9, bg 11 asks for a year before opening 12, and 12 to 22 open
	 * bg + 1 with the same year. Except for bg 6, each step waits for isNext.
	 */
	public void nextClick(View v) {

		if (bg == 6 || bg == 7) {
			if (!isNext && bg == 7) {

				showNextDialog(this);
			} else {

				if (bg == 6) {
					Intent intent = new Intent(this, ViewPagerActivity.class);
					startActivityForResult(intent, CHANGE_PIC);
				} else {
					Intent intent = new Intent();
					intent.setClass(this, ActivityCanvasEditor.class);
					intent.putExtra("bg", 6);
					intent.putExtra("dataType", 0);
					intent.putExtra("paperType", 6);
					intent.putExtra("isHor", isHor);
					intent.putExtra("paperOrientation", paperOrientation);
					startActivity(intent);
					finish();
				}

			}
		} else {
			if (bg == 8) {

				if (!isNext) {
					showNextDialog(this);
				} else {
					Intent intent = new Intent();
					intent.setClass(this, ActivityCanvasEditor.class);
					intent.putExtra("bg", 9);
					intent.putExtra("dataType", 0);
					intent.putExtra("paperType", 9);
					intent.putExtra("paperOrientation", paperOrientation);
					startActivity(intent);
					finish();
				}

			} else if (bg == 11 || bg == 12 || bg == 13 || bg == 14
					|| bg == 15 || bg == 16 || bg == 17 || bg == 18 || bg == 19
					|| bg == 20 || bg == 21 || bg == 22) {

				if (!isNext) {
					showNextDialog(this);
				} else {
					if (bg == 11) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								this);
						builder.setMessage("请选择日历年份");
						builder.setPositiveButton("2014年",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {

										Intent intent = new Intent();
										intent.setClass(
												ActivityCanvasEditor.this,
												ActivityCanvasEditor.class);
										intent.putExtra("bg", bg + 1);
										intent.putExtra("dataType", 0);
										intent.putExtra("paperType", bg + 1);
										intent.putExtra("paperOrientation",
												paperOrientation);
										intent.putExtra("isHor", isHor);
										intent.putExtra("year", "2014");
										startActivity(intent);
										finish();

									}
								});
						builder.setNegativeButton("2015年",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										Intent intent = new Intent();
										intent.setClass(
												ActivityCanvasEditor.this,
												ActivityCanvasEditor.class);
										intent.putExtra("bg", bg + 1);
										intent.putExtra("dataType", 0);
										intent.putExtra("paperType", bg + 1);
										intent.putExtra("paperOrientation",
												paperOrientation);
										intent.putExtra("isHor", isHor);
										intent.putExtra("year", "2015");
										startActivity(intent);
										finish();

									}
								});
						builder.create().show();
					} else {

						Intent intent = new Intent();
						intent.setClass(this, ActivityCanvasEditor.class);
						intent.putExtra("bg", bg + 1);
						intent.putExtra("dataType", 0);
						intent.putExtra("paperType", bg + 1);
						intent.putExtra("paperOrientation", paperOrientation);
						intent.putExtra("isHor", isHor);
						intent.putExtra("year", year);
						startActivity(intent);
						finish();
					}

				}
			}
		}


	}

	/**
	 * Maps the four image buttons to sizeAndTurn codes: 1 zoom in, 2 zoom out, 3 turn right, 4
	 * turn left.
	 */
	public void onImageChange(View v) {
		int vId = v.getId();
		switch (vId) {
		case R.id.size_zoom:
			editorCanvas.sizeAndTurn(1);
			break;
		case R.id.size_reduce:
			editorCanvas.sizeAndTurn(2);
			break;
		case R.id.turn_right:
			editorCanvas.sizeAndTurn(3);
			break;
		case R.id.turn_left:
			editorCanvas.sizeAndTurn(4);
			break;

		default:
			break;
		}
	}

}

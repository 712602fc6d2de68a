/*
 * Shows a sheet of thumbnail units, lets the user fill units with pictures, exports the composed
 * sheet as a JPEG and saves or reloads the sheet's per-unit bitmaps. onCreate reads dataType,
 * paperType and paperOrientation from the launching intent and gives the same three values to both
 * the canvas view and the copy-bitmap view. Later actions all work on thumbCanvas.paperThumb, the
 * model shared by export, save, restore and picture import. Picture import and sheet reload arrive
 * through onActivityResult under request codes 0, 1 and 2. Unit data is saved and loaded in
 * FileThumbTask off the main thread, with a spinner shown between onPreExecute and onPostExecute.
 */
package com.epson.smartprint.thumbnail;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;

import com.epson.android.smartprint.R;
import com.epson.smartprint.actionbar.ActionBarActivity;
import com.epson.smartprint.editor.ActivityCanvasEditor;
import com.epson.smartprint.editor.UtilAlertDialog;
import com.epson.smartprint.editor.UtilBitmap;
import com.epson.smartprint.util.CommonUtils;
import com.epson.smartprint.util.ImageInfoUtil;
import com.epson.smartprint.web.WebActivity;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ActivityThumbnail extends ActionBarActivity implements OnClickListener {

	public static String TAG = ActivityThumbnail.class.getSimpleName();

	public int operateMode;
	int importMode;
	ViewThumbnailCanvas thumbCanvas;
	ViewCopyBitmap thumbCopyBitmap;
	
	/**
	 * Name of the private data file that a load task reads; updateThumbnail sets it before
	 * starting the task.
	 */
	String loadDataFile;
	/**
	 * Set to null in onCreate; after a save task finishes, initialize is called on it only when it
	 * is non-null.
	 */
	ThumbController thumbController;
	Bitmap copyBitmap;
	
	/**
	 * These three values come from the intent extras and are written as the type header of each
	 * saved .inf file.
	 */
	int dataType;
	int paperType;
	int paperOrientation;
	
	String filePath;
	
	/**
	 * Task mode codes; doInBackground also returns them so onPostExecute knows which job finished.
	 */
	final int FILE_THUMB_TASK_LOAD		= 0;
	final int FILE_THUMB_TASK_SAVE		= 1;
	
	/**
	 * String resource ids for paper and seal names: four paper types followed by seven seal
	 * layouts.
	 */
	final int[] strPaperInfo = {
		R.string.paper_2l,				// ２Ｌ写真紙
		R.string.paper_l,				// Ｌ判写真紙
		R.string.paper_A4,				// Ａ４写真紙
		R.string.paper_postcard,		// 標準ハガキ
				
		R.string.seal_PSK4,				// 四角４面シール
		R.string.seal_PSK9,				// 四角９面シール
		R.string.seal_PSK16,			// 四角１６面シール
		R.string.seal_PSK20R,			// 四角２０面シール（丸切抜）
		R.string.seal_PS2,				// スワロ切り抜けシール２面
		R.string.seal_PS4,				// スワロ切り抜けシール４面
		R.string.seal_PS16,				// スワロ切り抜けシール１６面
	};

	/**
	 * 印刷ボタンの処理
	 */
	private void doPrint() {
		
		
		// 印刷
		Bitmap mSaveBitmap;

		// Renders every unit into one large-scale bitmap of the whole sheet.
		mSaveBitmap = thumbCanvas.paperThumb.makeAllOneBitmap(PaperThumb.PAPER_SCALE_LARGE);
		
		// Quoted parts are literal, so names look like IMG_ followed by eight date digits, an
		// underscore, six time digits and .jpg.
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss'.jpg'");
		filePath = dateFormat.format(new Date(System.currentTimeMillis()));
		// Kept in the field rather than a local because the dialog's click handler reads it after
		// this method has returned.
		filePath = Environment.getExternalStorageDirectory().toString()+"/epsonpic/"+filePath;
		// Same export call as saveCanvas, except this passes false where saveCanvas passes true.
		ActivityCanvasEditor.saveAllOneBitmap(filePath, mSaveBitmap, false, ActivityThumbnail.this);
		// The bitmap has already been handed to the save call, so it is released here to free its
		// pixel memory.
		if(mSaveBitmap!=null){
			mSaveBitmap.recycle();
		}
		// Tells the user where the image was saved; OK tries to hand the file to an external
		// printing activity.
		Dialog ld = new AlertDialog.Builder(ActivityThumbnail.this)
    	.setTitle("提示")
    	.setMessage("图片已保存到epsonpic文件夹中。可通过iPrint手机打印或导入电脑打印。打印时请使用A4纸，有边距打印。")
    	.setIcon(R.drawable.ic_launcher)
    	.setPositiveButton("确认",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialoginterface, int i) {
				try{
					
					Intent intent = new Intent(Intent.ACTION_SEND);//直接进入iPrint打印
					// An explicit component targets one activity of another app; if that app is
					// absent, startActivity throws ActivityNotFoundException and the catch below
					// offers to install it.
					intent.setComponent(new ComponentName("epson.print","epson.print.ActivityViewImageSelect"));  
      		     	intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));
	                intent.setType("image/jpeg");
	                startActivity(intent);
				}catch (ActivityNotFoundException anfe) { 
					// Fallback dialog; OK starts the bundled installer, Cancel does nothing.
					Dialog ld = new AlertDialog.Builder(ActivityThumbnail.this)
			    	.setTitle("提示")
			    	.setMessage("请安装Epson iPrint后重试")
			    	.setIcon(R.drawable.ic_launcher)
			    	.setPositiveButton("确认",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialoginterface, int i) {
							installApk(ActivityThumbnail.this);
						}
			    	})
			     	.setNegativeButton("取消",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialoginterface, int i) {

						}
			    	})
			     .create();
					ld.show();
				} 
			}
    	}).setNegativeButton("取消",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialoginterface, int i) {

			}
    	})
     .create();
		ld.show();

	}
	/**
	 * Copies an APK bundled as a classpath resource into this app's private files directory, then
	 * starts ACTION_VIEW with the package-archive MIME type so the system installer opens it. If
	 * the copy throws, the exception is caught and the installer intent is still sent for the same
	 * path.
	 */
	private void installApk(Context context){
		Intent intent = new Intent();
        //执行动作
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(android.content.Intent.ACTION_VIEW);
        try 
        {
                InputStream is = getClass().getResourceAsStream("/assets/Epson_iPrint_16.apk");
                FileOutputStream fos = context.openFileOutput("Epson_iPrint_16.apk", Context.MODE_WORLD_READABLE);
                // Copies in 1024-byte chunks until read returns -1 at end of stream.
                byte[] buffer = new byte[1024];
                int count = 0;
                while ((count = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, count);
                }
                fos.flush();
                is.close();
                fos.close();
        } 
        catch (Exception e){}
        // Rebuilt from getFilesDir because that is the directory openFileOutput wrote into.
        File files = new File(context.getFilesDir().getPath() + "/Epson_iPrint_16.apk");
        intent.setDataAndType(Uri.fromFile(files), "application/vnd.android.package-archive");
        //页面跳转
        startActivity(intent);
	}
	/**
	 * 編集途中のデータをファイルに保存
	 */
	private void saveCanvas() {
		// Asks for confirmation, then exports the sheet as a timestamped JPEG like doPrint, but
		// does not keep the path or offer printing.
		AlertDialog.Builder dlgSaveCanvas;
		dlgSaveCanvas = new AlertDialog.Builder(this);
		dlgSaveCanvas.setMessage(getBaseContext().getString(R.string.thumb_save_message));
		dlgSaveCanvas.setCancelable(true);
		
		dlgSaveCanvas.setPositiveButton(getBaseContext().getString(R.string.btn_ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialoginterface, int i) {
						
						Bitmap mSaveBitmap;
			
						mSaveBitmap = thumbCanvas.paperThumb.makeAllOneBitmap(PaperThumb.PAPER_SCALE_LARGE);
						
						SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss'.jpg'");
						String fileHeader = dateFormat.format(new Date(System.currentTimeMillis()));
						ActivityCanvasEditor.saveAllOneBitmap(Environment.getExternalStorageDirectory().toString()+"/epsonpic/"+fileHeader, mSaveBitmap, true, ActivityThumbnail.this);
						if(mSaveBitmap!=null){
							mSaveBitmap.recycle();
						}
					}
		});
		
		dlgSaveCanvas.setNegativeButton(getBaseContext().getString(R.string.btn_cancel),
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialoginterface, int i) {
					return;
		}});
		dlgSaveCanvas.create();
		dlgSaveCanvas.show();
	}
	
	/**
	 * Shared by the save button set up in onCreate and the action-bar print button set up in
	 * setActionBarItemsAction.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		
			case R.id.btn_print :
				doPrint();
				break;
				
			case R.id.buttonSave : {
				saveCanvas();
				break;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.thumbnail);

		importMode = 0;
		copyBitmap = null;
	
		// The launching intent must carry extras; getInt returns 0 for any missing key.
		Bundle extras = getIntent().getExtras();

		dataType = extras.getInt("dataType");
		paperType = extras.getInt("paperType");
		paperOrientation = extras.getInt("paperOrientation");

		// Both views get the same type, paper and orientation so they lay out the same sheet.
		thumbCanvas = (ViewThumbnailCanvas) findViewById(R.id.viewThumbCanvas);
		thumbCanvas.initialize(this, dataType, paperType, paperOrientation);

		thumbCopyBitmap = (ViewCopyBitmap) findViewById(R.id.viewCopyBitmap);
		thumbCopyBitmap.initialize(this, dataType, paperType, paperOrientation);

		Button btn = (Button) findViewById(R.id.buttonSave);
		btn.setOnClickListener(this);
		initButtonCancel();
		initButtonRestart();
		
		thumbController = null;
		addActionBarItems(R.layout.actionbar_activity_thumbnail);

	}
	
	/**
	 * オプションメニュー作成時
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		boolean result = true;
		// The menu is inflated only when CommonUtils.isOverHoney returns true; otherwise true is
		// returned with the menu left empty.
		if (CommonUtils.isOverHoney()) {
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.activity_thumbnail, menu);
			result = super.onCreateOptionsMenu(menu);
		}
		return result;
	}

	/**
	 * オプションメニュー選択時
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Only menu_print is handled here; every item is still passed on to the superclass.
		switch (item.getItemId()) {
			
			case R.id.menu_print:
				doPrint();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		thumbCanvas.onDestroy();
	}
    
	/**
	 * Wires the cancel button to a confirmation dialog whose OK saves the sheet in a background
	 * FileThumbTask.
	 */
	public void initButtonCancel() {
		Button btn;
		btn = (Button) findViewById(R.id.buttonCancel);
		btn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				AlertDialog.Builder dlgSaveCanvas;
				
				dlgSaveCanvas = new AlertDialog.Builder(ActivityThumbnail.this);
				dlgSaveCanvas.setMessage(getBaseContext().getString(R.string.thumb_break_message));
				dlgSaveCanvas.setCancelable(true);
				
				dlgSaveCanvas.setPositiveButton(getBaseContext().getString(R.string.btn_ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialoginterface, int i) {
								FileThumbTask asyncTask;
								
								// A new task is created for each click because an AsyncTask
								// instance can be executed only once.
								asyncTask = new FileThumbTask();
								asyncTask.execType = FILE_THUMB_TASK_SAVE;
								asyncTask.execute();
							}
				});
				
				dlgSaveCanvas.setNegativeButton(getBaseContext().getString(R.string.btn_cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialoginterface, int i) {
							return;
						}});
				dlgSaveCanvas.create();
				dlgSaveCanvas.show();
			}
		});
	}

	/**
	 * Opens the saved-sheet list with request code 2; its result is handled in onActivityResult,
	 * which reloads the chosen sheet.
	 */
	public void initButtonRestart() {
		Button btn;
		btn = (Button) findViewById(R.id.buttonRestart);
		btn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				
				intent.setClass(ActivityThumbnail.this, ActivityListThumb.class);		
				startActivityForResult(intent, 2);
			} 
		});
	}
	
	/**
	 * The sheet model is not put into the Bundle but serialized to the private file tmpPaper.bin;
	 * convertToSerial runs first to prepare paperThumb for ObjectOutputStream. Any write error is
	 * caught and ignored, so no temp file may exist at restore time.
	 */
	protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // 状態保存
    	thumbCanvas.paperThumb.convertToSerial();
    	
    	try {
    		final FileOutputStream fos = openFileOutput("tmpPaper.bin", MODE_PRIVATE);
            final BufferedOutputStream bos = new BufferedOutputStream(fos);
            final ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(thumbCanvas.paperThumb);
            oos.flush();
            if (oos != null) oos.close();
            if (bos != null) bos.close();
            if (fos != null) fos.close();
        } catch (Exception e) {
        }
    }
	
    /**
     * Runs only when a saved Bundle exists, meaning the activity is being recreated. It reads the
     * model back, rebinds it to this context through restoreFromSerial, redraws, and deletes the
     * temp file so a stale copy is not read later. If opening or reading fails, the paperThumb
     * built in onCreate stays and the file is not deleted.
     */
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        
        // 状態復帰
    	if (savedInstanceState != null) {
    		try {
    			final FileInputStream fis = openFileInput("tmpPaper.bin");
    			final BufferedInputStream bis = new BufferedInputStream(fis);
    			final ObjectInputStream ois = new ObjectInputStream(bis);
    			thumbCanvas.paperThumb = (PaperThumb)ois.readObject();
    			thumbCanvas.paperThumb.restoreFromSerial(this);
    			thumbCanvas.invalidate();
    			if (ois != null) ois.close();
    			if (bis != null) bis.close();
    			if (fis != null) fis.close();
    			deleteFile("tmpPaper.bin");
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    	}
    }
    
    /**
     * Reads the .dat format written by saveThumbnailData: an int version (skipped), an int unit
     * count, then for each unit an int length followed by that many PNG bytes. A length of 0
     * leaves that unit untouched; for example, count 3 with lengths 0, 120 and 0 updates only unit
     * 1. Any exception returns false, possibly after earlier units were already updated.
     */
    public boolean loadThumbnailData(String dataFile) {
   	
    	try {
	    	final FileInputStream fis = openFileInput(dataFile);
			final BufferedInputStream bis = new BufferedInputStream(fis);
			final DataInputStream dis = new DataInputStream(bis);
    	
			// 版（読み飛ばし）
			dis.readInt();
	    	
	    	int unitCount = dis.readInt();
	
	    	for (int j=0; j < unitCount; j++) {
	    		int length = dis.readInt();
	    		if (length > 0) {
	    			byte[] buf = new byte[length];
	    			dis.readFully(buf);
	    			
	    			Bitmap unitBitmap;
	    			// decodeByteArray returns null for bytes it cannot decode, and that null is
	    			// passed to the canvas unchanged.
	    			unitBitmap = BitmapFactory.decodeByteArray(buf, 0, buf.length);
	    			thumbCanvas.updateThumbBitmap(j, unitBitmap);
	    		}
	    	}			
			if (dis != null) dis.close();
			if (bis != null) bis.close();
			if (fis != null) fis.close();
			
			return true;
    	} catch (Exception e) {
    		return false;
    	}
    }

    /**
     * Writes the .dat format that loadThumbnailData reads, with version 1. A unit without a bitmap
     * is written as length 0, so unit indices still line up on reload.
     */
    public boolean saveThumbnailData(String dataFile) {

    	try {
			final FileOutputStream fos = openFileOutput(dataFile, MODE_PRIVATE);
			final BufferedOutputStream bos = new BufferedOutputStream(fos);
			final DataOutputStream dos = new DataOutputStream(bos);
			
			dos.writeInt(1);
			
			// 処理単位の個数書込み
	    	int unitCount = thumbCanvas.paperThumb.arrayThumb.size();
			dos.writeInt(unitCount);
	
	    	UnitThumbnail unitInfo;
	
	    	for (int j=0; j < unitCount; j++) {
	    		unitInfo = thumbCanvas.paperThumb.arrayThumb.get(j);
	    		if (unitInfo.unitBitmap == null) {
	    			dos.writeInt(0);
	    		} else {
	    			ByteArrayOutputStream baos = new ByteArrayOutputStream();
	    			// Each unit is stored as PNG, which is lossless.
	    			unitInfo.unitBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
	    			byte[] buf = baos.toByteArray();
	    			dos.writeInt(buf.length);
	    			
	    			dos.write(buf);
	    		}
	    	}
	    	if (dos != null) dos.close();
			if (bos != null) bos.close();
			if (fos != null) fos.close();
			return true;
    	} catch (Exception e) {
    		return false;
    	}
    }
    
	/**
	 * Writes the .inf record: int version 1, dataType, paperType, paperOrientation, then a
	 * length-prefixed UTF-8 creation time, a length-prefixed UTF-8 data file name and a
	 * length-prefixed small PNG preview. When the preview bitmap is null, the file ends right
	 * after the data file name. Returns false on any exception.
	 */
	public boolean saveThumbnailInfo(String dataFile, String infoFile) {
	   	
    	try {
    		final Date date = new Date(System.currentTimeMillis());
    		final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    		final String fileDate = dateFormat.format(date);
    		
    		final FileOutputStream fos = openFileOutput(infoFile, MODE_PRIVATE);
			final BufferedOutputStream bos = new BufferedOutputStream(fos);
			final DataOutputStream dos = new DataOutputStream(bos);
				    	
			// 版（固定）
			dos.writeInt(1);
			// 用紙種別
			dos.writeInt(dataType);
			dos.writeInt(paperType);
			dos.writeInt(paperOrientation);
			
			// ファイル作成日時
			byte[] buf = fileDate.getBytes("UTF-8");
			dos.writeInt(buf.length);
			dos.write(buf);

			// データファイル名
			buf = dataFile.getBytes("UTF-8");
			dos.writeInt(buf.length);
			dos.write(buf);
			
			// プレビュー画像データ
    		final Bitmap previewBitmap = thumbCanvas.paperThumb.makeAllOneBitmap(PaperThumb.PAPER_SCALE_SMALL);
    		if (previewBitmap != null) {
    			final ByteArrayOutputStream baos = new ByteArrayOutputStream();
    			previewBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
    			buf = baos.toByteArray();
    			dos.writeInt(buf.length);
    			
    			dos.write(buf);
    		}
    		
	    	if (dos != null) dos.close();
			if (bos != null) bos.close();
			if (fos != null) fos.close();
			return true;
    	} catch (Exception e) {
    		return false;
    	}
	}

    /**
     * ファイル読み込み、ファイル書き出し処理
     */
	public class FileThumbTask extends AsyncTask<Void, Void, Integer> {

		/**
		 * Defaults to load; callers set it before execute. A value other than 0 or 1 does no work,
		 * makes doInBackground return -1, and onPostExecute then only dismisses the dialog.
		 */
		public int execType = FILE_THUMB_TASK_LOAD;
		private ProgressDialog dialog = null;

		@Override
		protected void onPreExecute() {

			switch (execType) {
					case FILE_THUMB_TASK_LOAD:	
					{
						// This resolves to the task's own showDialog below, not
						// Activity.showDialog, because the inner class's method is found first.
						showDialog(R.string.progress_load_message);
						break;
					}
					case FILE_THUMB_TASK_SAVE:
					{
						showDialog(R.string.progress_save_message);
						break;
					}
			}
		}

		@Override
		protected Integer doInBackground(Void... params) {
			Integer result = -1;
			
			switch (execType) {
					case FILE_THUMB_TASK_LOAD:
						result = FILE_THUMB_TASK_LOAD;
						// Decoded units reach the canvas through updateThumbBitmap, and the redraw
						// waits for onPostExecute on the UI thread.
						loadThumbnailData(loadDataFile);
						break;
	
					case FILE_THUMB_TASK_SAVE:
						result = FILE_THUMB_TASK_SAVE;

	                	// One Date feeds both names, so the pair shares a stem such as TMB_ plus
	                	// date and time digits, differing only by .dat and .inf.
	                	final Date date = new Date(System.currentTimeMillis());
	                	final SimpleDateFormat dateFormat = new SimpleDateFormat("'TMB'_yyyyMMdd_HHmmss");
	                	
	                	final String dataFileName = dateFormat.format(date) + ".dat";
	                	final String infoFileName = dateFormat.format(date) + ".inf";
	            		// The data file is written first, and the info file stores its name, which
	            		// links the two.
	            		saveThumbnailData(dataFileName);
	            		saveThumbnailInfo(dataFileName, infoFileName);
						break;
			}
			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			switch (result) {
					case FILE_THUMB_TASK_LOAD:
						// Runs on the UI thread, so both views can be invalidated safely after a
						// load.
						thumbCanvas.invalidate();
						thumbCopyBitmap.invalidate();
						break;

					case FILE_THUMB_TASK_SAVE:
						if (thumbController != null) {
							thumbController.initialize();
						}
						break;
			}
			
			// Always dismissed, including when result is -1.
			dismissDialog();
		}

		protected void showDialog(int resource) {

			// Creates a spinner only when none is showing, so repeated calls do not stack dialogs.
			if (dialog == null) {
				dialog = new ProgressDialog(ActivityThumbnail.this);
				dialog.setMessage(getResources().getString(resource));
				dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				dialog.show();
			}
		}
		
		protected void dismissDialog() {
			if (dialog != null) {
				dialog.dismiss();
				// Clearing the reference lets a later showDialog create a fresh spinner.
				dialog = null;
			}
		}
	}
	
	@Override
	protected void setActionBarItemsAction() {
		// Wires the print button from the action-bar layout added in onCreate to this activity's
		// onClick.
		ImageButton btnPrint = (ImageButton) findViewById(R.id.btn_print);
		btnPrint.setOnClickListener(this);
		return;
	}
	

	/**
     * サムネイルデータ取り込み
     */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	
		Uri uri;
		InputStream inputStream;
	
		switch (requestCode) {
				case 2:
				{
					if (resultCode == RESULT_OK) {	
						// Reloads the sheet chosen in the list screen; paperType falls back to 4
						// when the extra is missing.
						updateThumbnail(data.getIntExtra("paperType", 4), data.getStringExtra("dataFile"));
					}
					break;
				}
				case 1:
					if (resultCode == RESULT_OK) {
						// Loads a temp bitmap left by another screen, recompresses it as JPEG
						// until it fits maxSize, decodes it back and places it in the unit given
						// by the "index" extra.
						Bitmap tempBitmap = null;
						tempBitmap = UtilBitmap.loadTempBitmap(this);

						int maxSize;
						// Byte limit per paper type; every type other than 4, 5 and 8 gets 100000.
						switch (paperType) {
						case 4:
							maxSize = 500000;
							break;
						case 5:
							maxSize = 200000;
							break;
						case 8:
							maxSize = 1000000;
							break;
				
						default:
							maxSize = 100000;
							break;
						}
						
						ByteArrayOutputStream mByteArrayOutputStream = new ByteArrayOutputStream();
						int qualitySize = 100;
						//1.退压缩至前面配置的大小（质量降到0为止）；
						tempBitmap.compress(Bitmap.CompressFormat.JPEG, qualitySize, mByteArrayOutputStream);
						// Quality drops by 10 per pass and the loop stops at quality 0 even if
						// still too large. With maxSize 200000, sizes of 450000 at 100, 310000 at
						// 90 and 190000 at 80 stop the loop at 80.
						while (mByteArrayOutputStream.toByteArray().length>maxSize && qualitySize > 0) {
							mByteArrayOutputStream.reset();
							qualitySize-=10;
							tempBitmap.compress(Bitmap.CompressFormat.JPEG, qualitySize, mByteArrayOutputStream);
						}
						ByteArrayInputStream mByteArrayInputStream = new ByteArrayInputStream(mByteArrayOutputStream.toByteArray());
						//2.将输入流中数据用于生成新的new bitmap;
						tempBitmap = BitmapFactory.decodeStream(mByteArrayInputStream, null, null);
						
						if (tempBitmap != null) {
							int targetPaper = data.getExtras().getInt("index");
							Log.e("===k=",String.valueOf(targetPaper));
							thumbCanvas.updateThumbBitmap(targetPaper, tempBitmap);
							
							thumbCanvas.invalidate();
						}
						// The temp bitmap file is deleted whether or not decoding succeeded.
						UtilBitmap.deleteTempBitmap(this);
					}
					break;
					
				case 0:
				{
					
					// Imports a picked image into the unit last hit on the canvas; hitSeal of -1
					// means no unit was selected, so nothing happens.
					if ((resultCode == RESULT_OK) && (thumbCanvas.hitSeal != -1)) {
						Log.e("onActivityResult:","j == -1 && thumbCanvas.hitSeal != -1");
						Bitmap mBitmap;
						
						try {
							uri = data.getData();
							
							int degree = 0;
							ImageInfoUtil mImageInfoUtil = new ImageInfoUtil(this);
							// Rotation comes from the image's metadata through ImageInfoUtil; any
							// failure leaves degree at 0.
							try {
								String mRealPathFromURI = mImageInfoUtil.getRealPathFromURI(uri);
								degree = mImageInfoUtil.getImgRotate(mRealPathFromURI);
							} catch (Exception e) {
								e.printStackTrace();
							}
							
							inputStream = getContentResolver().openInputStream(uri);

							BitmapFactory.Options newOpts = new BitmapFactory.Options();
							// The stream's available() count is used as the size estimate for the
							// limit check.
							int size = inputStream.available();
							
							int maxSize;
							switch (paperType) {
							case 4:
								maxSize = 500000;
								break;
							case 5:
								maxSize = 200000;
								break;
							case 8:
								maxSize = 1000000;
								break;
					
							default:
								maxSize = 100000;
								break;
							}
							
							// 読み込みサイズが上限を超える場合は間引いて読み込む
							if (size>maxSize){
								// Integer quotient used as the sample size: 1200000 bytes against
								// maxSize 500000 gives 2, so the decoder halves width and height.
								// Sizes at or under maxSize decode at full resolution.
								int be = size/maxSize;  
					            newOpts.inSampleSize = be;
							}
						      
						    mBitmap = BitmapFactory.decodeStream(inputStream, null, newOpts);
							inputStream.close();
							
							if(degree != 0){
								Matrix m = new Matrix();  
								// Rotates by the metadata angle with filtering so the picture
								// appears upright.
								m.postRotate(degree);
								mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(),  
								   mBitmap.getHeight(), m, true);
							}
							if (!thumbCanvas.paperThumb.arrayThumb.get(thumbCanvas.hitSeal).addPictureFromBitmap(mBitmap)) {
								UtilAlertDialog.createOk(this, getString(R.string.error_title), getString(R.string.error_summary_paper_bitmap_notcreate), false);
							}
							if(mBitmap!=null){
								mBitmap.recycle();
							}
						} catch (OutOfMemoryError e) {
							// Caught separately because OutOfMemoryError is an Error, not an
							// Exception.
							UtilAlertDialog.createOk(this, getString(R.string.error_title), getString(R.string.error_summary_outofmemory), false);
						} catch (Exception e) {
							UtilAlertDialog.createOk(this, getString(R.string.error_title), getString(R.string.error_summary_paper_bitmap_notcreate), false);
						}
						// Redraws in every outcome, including after an error dialog.
						thumbCanvas.invalidate();
					}
					break;

				}
			}   
	}
	
	/**
	 * サムネイルデータ更新
	 * 
	 * @param paperType
	 * @param dataFile
	 */
	public void updateThumbnail(int paperType, String dataFile) {
		// Stores the file name for the load task, resets both views to data type 1, the given
		// paper type and orientation 0, then loads unit bitmaps asynchronously. The paperType
		// parameter shadows the field, so the field keeps its earlier value.
		loadDataFile = dataFile;
		thumbCanvas.renewPaper(
							1,
							paperType,
							0);
		
		thumbCopyBitmap.reset(
				1,
				paperType,
				0);
		
		FileThumbTask asyncTask;
		asyncTask = new FileThumbTask();
		asyncTask.execType = FILE_THUMB_TASK_LOAD;
		asyncTask.execute();
	}
	
	public void webLinks(View v){
		// Opens a fixed page inside the app's own WebActivity by passing it as the "url" extra.
		final String url = "http://m.vendor.example/campaign/kuaileyin/recmd_product.html";
		Intent intent = new Intent();
		intent.setClass(ActivityThumbnail.this, WebActivity.class);
		intent.putExtra("url", url);
		startActivity(intent);
	}
}

/*
 * Editor screen, subclassing the canvas editor, that lays out a page background with image slots
 * scaled to fit the screen. Tapping a slot opens a menu to load, edit, copy, paste or delete its
 * image through one shared copy buffer. Results come back keyed by the slot's view id, and each
 * slot's tag string, "true" or "false", records whether it holds an image. Save, share and print
 * each render the page into a PNG in the "epsonpic" folder, then show a notice, hand the path to
 * the share manager, or send it to a print app.
 */
package com.galdaria.mingpian;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.epson.android.smartprint.R;
import com.epson.smartprint.editor.ActivityCanvasEditor;
import com.galdaria.share.ShareManager;
import com.galdaria.zlt.util.DeviceUtil;
import com.galdaria.zlt.util.LocalImageManager;
import com.galdaria.zlt.util.PromptDialogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class MP_PSK_Activity extends ActivityCanvasEditor {

	/**
	 * Null until the first copy. Pasting puts this same bitmap object into the target slot, so
	 * several slots may end up sharing it.
	 */
	private Bitmap copyImage;
	private ImageView imgModel;
	private RelativeLayout layoutBaseImgs;
	/**
	 * Fit limits for computeScale: the full device width, and 70% of the device height.
	 */
	private float maxWidth = DeviceUtil.width;
	private float maxHeight = DeviceUtil.height * 7.0F / 10.0F;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mp_psk);
		// bg size
		LinearLayout layoutImgs = (LinearLayout) findViewById(R.id.table_layout);
		// The inner table uses the scale computed for the 816x1164 background rather than its own.
		// Both therefore shrink by the same factor and the table keeps its proportion to the
		// background.
		layoutImgs.setLayoutParams(scaleImage(723, 1086,
				computeScale(816, 1164)));

		layoutBaseImgs = (RelativeLayout) findViewById(R.id.base_table_layout);
		layoutBaseImgs.setLayoutParams(scaleImage(816, 1164));

		imgModel = (ImageView) findViewById(R.id.imageView_tz_psk);
		imgModel.setLayoutParams(scaleImage(816, 1164));

	}

	/**
	 * img onclick listener
	 */
	public void onImgClick(View v) {
		// The clicked view's id identifies the slot. The edit action later uses it as the request
		// code, so the result finds the same view.
		selectThumbOperation(v.getId());
	}

	public void save (){
		// The bitmap is sized to imgModel's current width and height, so this must run after
		// layout; a zero size makes createBitmap throw.
		Bitmap bm = Bitmap.createBitmap(imgModel.getWidth(), imgModel.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bm);
		View view = findViewById(R.id.base_layout);
		// isMo is inherited. When it is set, only the table layout is drawn instead of the whole
		// base layout.
		if(isMo)
		view = findViewById(R.id.base_table_layout);
		view.draw(canvas);
		
		Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.tip1);
		// Places the logo so its bottom-right corner sits 40 px from the right edge and 5 px from
		// the bottom.
		canvas.drawBitmap(logo, bm.getWidth() - logo.getWidth()-40, bm.getHeight() - logo.getHeight()-5, null);
		
		DeviceUtil.saveBitmap(MP_PSK_Activity.this,bm,"epsonpic",Bitmap.CompressFormat.PNG);
		// Shows a fixed-text notice with a single button once the file is written.
		new PromptDialogUtil().initDialog(MP_PSK_Activity.this,
				"\u56fe\u7247\u5df2\u4fdd\u5b58\u5230epsonpic\u6587\u4ef6\u5939\u4e2d\u3002\u53ef\u901a\u8fc7iPrint\u624b\u673a\u6253\u5370\u6216\u5bfc\u5165\u7535\u8111\u6253\u5370\u3002\u6253\u5370\u65f6\u8bf7\u4f7f\u7528A4\u7eb8\uff0c\u6709\u8fb9\u8ddd\u6253\u5370\u3002",
				"\u786e\u5b9a");
	}
	
	
	/**
	 * Callback after picture selection or editing
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			Bitmap bitmap;
			// A result from the canvas editor carries its image as PNG bytes under "bitmap". Any
			// other result is decoded by LocalImageManager.
			byte[] img = data.getByteArrayExtra("bitmap");
			if (img != null) {
				bitmap = BitmapFactory.decodeByteArray(img, 0, img.length);
			} else {
				bitmap = LocalImageManager.result2Bitmap(this, requestCode,
						resultCode, data);
			}
			// The request code is the slot's view id, as passed to startActivityForResult by the
			// edit action, so this lookup finds the slot to fill.
			ImageView imgView = (ImageView) findViewById(requestCode);
			if (imgView != null) {
				imgView.setImageBitmap(bitmap);
				// Set image has set tag
				imgView.setTag("true");
			}
		}
	}

	/**
	 * img upload/edit/copy/paste/delete
	 */
	private void selectThumbOperation(final int imgId) {

		// edit the image
		ImageView img = (ImageView) findViewById(imgId);
		// whether the image set
		final String hasImg = img.getTag().toString();
		CharSequence items[] = null;
		final int[] indexes;
		// image setting
		if (hasImg.equals("false")) {
			// paste option exists
			if (copyImage != null) {
				items = new CharSequence[] {
						getResources().getString(R.string.thumb_operate_load),
						getResources().getString(R.string.thumb_operate_edit),
						getResources().getString(R.string.thumb_operate_paste),
						"\u53d6\u6d88"
						};
				// indexes maps each shown menu position to a fixed action code used by the switch,
				// so hidden options leave no gaps. For example, for an empty slot with a copy
				// held, position 2 (paste) maps to code 3.
				indexes = new int[] { 0, 1, 3, 5  };
			} else {
				items = new CharSequence[] {
						getResources().getString(R.string.thumb_operate_load),
						getResources().getString(R.string.thumb_operate_edit),
						"\u53d6\u6d88"
						};
				indexes = new int[] { 0, 1 , 5};
			}
		} else {
			if (copyImage != null) {
				items = new CharSequence[] {
						getResources().getString(R.string.thumb_operate_load),
						getResources().getString(R.string.thumb_operate_edit),
						getResources().getString(R.string.thumb_operate_copy),
						getResources().getString(R.string.thumb_operate_paste),
						getResources().getString(R.string.thumb_operate_delete),
						"\u53d6\u6d88" };
				indexes = new int[] { 0, 1, 2, 3, 4, 5 };
			} else {
				items = new CharSequence[] {
						getResources().getString(R.string.thumb_operate_load),
						getResources().getString(R.string.thumb_operate_edit),
						getResources().getString(R.string.thumb_operate_copy),
						getResources().getString(R.string.thumb_operate_delete),
						"\u53d6\u6d88" };
				indexes = new int[] { 0, 1 , 2 ,4 ,5};
			}
		}
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		dialogBuilder.setTitle("\u8bf7\u9009\u62e9\u64cd\u4f5c");
		dialogBuilder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (indexes[which]) {
				case 0:
					LocalImageManager loader = new LocalImageManager(
							MP_PSK_Activity.this);
					loader.getImageFromGallery(imgId);
					break;
				case 1:
					Intent intent = new Intent();
					intent.setClass(MP_PSK_Activity.this,
							ActivityCanvasEditor.class);
					intent.putExtra("is_mp_edit", true);
					intent.putExtra("bg", 8);
					intent.putExtra("dataType", 0);
					intent.putExtra("paperType", 8);
					intent.putExtra("paperOrientation", 0);
					// Only a filled slot sends its current pixels, taken from the drawing cache as
					// PNG bytes with hasBitmap set. PNG ignores the quality value of 100.
					if (hasImg.equals("true")) {
						ImageView img = (ImageView) findViewById(imgId);
						img.setDrawingCacheEnabled(true);
						Bitmap bm = img.getDrawingCache();
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
						intent.putExtra("bitmap", baos.toByteArray());
						intent.putExtra("hasBitmap", true);
						img.setDrawingCacheEnabled(false);
					}
					// The result returns to onActivityResult with imgId as its request code.
					startActivityForResult(intent, imgId);
					break;
				case 2:
					// copy the image
					ImageView image = (ImageView) findViewById(imgId);
					image.setDrawingCacheEnabled(true);
					Bitmap bm = image.getDrawingCache();
					// The pixels are copied into a new bitmap because disabling the drawing cache
					// afterwards releases the cached one. RGB_565 has no alpha channel, so
					// transparency in the slot is lost in the copy.
					copyImage = Bitmap.createBitmap(bm.getWidth(),
							bm.getHeight(), Bitmap.Config.RGB_565);
					Canvas copyCanvas = new Canvas(copyImage);
					copyCanvas.drawBitmap(bm, 0, 0, null);
					image.setDrawingCacheEnabled(false);
					break;
				case 3:
					// paste the image
					ImageView img = (ImageView) findViewById(imgId);
					img.setImageBitmap(copyImage);
					// Marking the slot "true" makes its next menu offer copy and delete.
					img.setTag("true");
					break;
				case 4:
					// delete the image
					ImageView delImg = (ImageView) findViewById(imgId);
					delImg.setImageBitmap(null);
					// Marking the slot "false" makes its next menu offer only load, edit and, if a
					// copy is held, paste.
					delImg.setTag("false");
					break;
				case 5:
					dialog.cancel();
					break;
				default:
					break;
				}
			}
		});
		dialogBuilder.setCancelable(true);
		AlertDialog imgUpDlg = dialogBuilder.create();
		imgUpDlg.show();
	}
	
	private RelativeLayout.LayoutParams scaleImage(float width,float height){
		// The scale comes from the same width and height, so the result fits the limits in
		// computeScale.
		float scale = computeScale(width, height);
		return scaleImage(width, height, scale);
	}
	private RelativeLayout.LayoutParams scaleImage(float width,float height,float scale){
		// The casts truncate, so 816 at scale 0.77 gives 628, not 628.32.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				(int) (width * scale),
				(int) (height * scale));
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		return params;
	}
	
	/**
	 * Only the longer side is tested: against maxWidth when wider, against maxHeight when taller.
	 * Square sizes and sizes within the limit keep scale 1, so the result never enlarges. For
	 * example, 816x1164 is taller; if maxHeight were 896, scale = 896/1164 ≈ 0.77.
	 */
	public float computeScale(float width,float height){
		float scale = 1;
    	if(width > height){
    		if(width > maxWidth){
    			scale = maxWidth / width;
    		}
    	}else if(height > width){
    		if(height > maxHeight){
    			scale = maxHeight / height;
    		}
    	}
    	 return scale;
	}

	@Override
	public void initButtonSaveDialog() {
		// Replaces the inherited save dialog, so the save button saves at once.
		save();
	}

	@Override
	public void shareAction() {
		// Same rendering as save but without the logo. The saved path goes straight to the share
		// manager.
		Bitmap bm = Bitmap.createBitmap(imgModel.getWidth(), imgModel.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bm);
		View view = findViewById(R.id.base_layout);
		if(isMo)
		view = findViewById(R.id.base_table_layout);
		view.draw(canvas);
		
		String imgPath = DeviceUtil.saveBitmap(MP_PSK_Activity.this,bm,"epsonpic",Bitmap.CompressFormat.PNG);
		
		ShareManager share = new ShareManager(MP_PSK_Activity.this);
		share.share(imgPath);
	}
	
	@Override
    public void doPrint() {
		Bitmap bm = Bitmap.createBitmap(imgModel.getWidth(), imgModel.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bm);
		View view = findViewById(R.id.base_layout);
		if(isMo)
		view = findViewById(R.id.base_table_layout);
		view.draw(canvas);
		String imgPath = DeviceUtil.saveBitmap(MP_PSK_Activity.this,bm,"epsonpic",Bitmap.CompressFormat.PNG);
		
		try {
			// Targets the explicit component named here instead of letting the system choose an
			// app. A file URI to the saved PNG is sent as the stream.
			Intent it = new Intent(Intent.ACTION_SEND);
			it.setComponent(new ComponentName("epson.print",
				"epson.print.ActivityViewImageSelect"));
			it.putExtra(Intent.EXTRA_STREAM,Uri.fromFile(new File(imgPath)));
			it.setType("image/png");
			startActivity(it);

		} catch (ActivityNotFoundException ex) {
				Dialog dialogs = new AlertDialog.Builder(this)
				.setTitle("\u63d0\u793a")
				.setMessage("\u8bf7\u5b89\u88c5Epson iPrint\u540e\u91cd\u8bd5")
				.setIcon(R.drawable.ic_launcher)
				.setPositiveButton("\u786e\u8ba4",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						installApk(MP_PSK_Activity.this);
					}
				})
				.setNegativeButton("\u53d6\u6d88",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create();
				dialogs.show();
		}
	}

	
	
	
	
}

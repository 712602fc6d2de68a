/*
 * Keeps a list of UnitPicture images on a virtual sheet and draws them on screen and into print
 * bitmaps. The constructor sizes the sheet at four pixels per entry of dataPaperSize. compRect
 * then fits the sheet into the canvas and sets drawScale and drawMargin, which the touch methods
 * use to turn screen points into sheet points before passing them to the active UnitPicture. draw
 * renders the on-screen preview and caches the decoded background in bmp and tmpBitmap, and
 * makeAllOneBitmap builds the full-resolution output from the same fields. The static bg code
 * selects the background, margins and post-processing, and a single undo slot (undoType,
 * undoPicture) records the last add, move, rotate/scale, delete or trim.
 */
package com.epson.smartprint.editor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;
import android.view.View;

import com.epson.android.smartprint.R;
import com.epson.smartprint.common.CommonConst;
import com.epson.smartprint.identification.util.CropUtil;
import com.epson.smartprint.util.LogWriter;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

//	紙

public class Paper implements Serializable {

	// シリアライズ用
	private static final long serialVersionUID = 1L;

	private final transient String TAG = Paper.class.getSimpleName();

	// 使用しているAcitivityのインスタンス
	transient Activity act;

	// 表示スケール（実数）：上位から受け取る
	float drawScale = 1.0f;

	// スケーリングdensity
	float scaledDensity;

	// 用紙情報 [x], [y]
	final int[][] dataPaperSize = { { 96, 146 }, { 96, 146 }, { 148, 195 },
			{ 148, 195 }, { 195, 297 }, { 97, 148 }, { 97, 148 }, { 97, 148 }, { 195, 297 },{90,55}, 
			{292,192},{192,292},{192,292},{192,292},{192,292},{192,292},{192,292},{192,292},{192,292},{192,292},{192,292},{192,292},{192,292},{192,292},{192,292},{192,292},{127,177}
			
	};

	// カットフレームのビットマップ
	final int[] cutFrameBitmap = { R.drawable.cut_frame_2, R.drawable.cut_frame_2, R.drawable.cut_frame_2,
			R.drawable.cut_frame_2, R.drawable.cut_frame_4, R.drawable.cut_frame_9, R.drawable.cut_frame_16,R.drawable.cut_frame_20r,R.drawable.cut_frame_2,
			R.drawable.cut_frame_4,R.drawable.cut_frame_16

	};

	// ------------------------------------------------
	// ＜フレーム＞
	// 用紙全体の矩形
	transient RectF srcRect, dstRect;
	// カットフレーム総矩形
	transient RectF spaceRect;
	// 背景の種類
	public static int bg = -1;
	
	// カットフレームイメージ
	transient Bitmap bitmapCutFrame;
	/**
	 * Source rectangle covering the whole cut-frame bitmap; the bitmap is drawn from it into
	 * dstRect, so the frame is stretched over the entire sheet. It stays null unless the
	 * constructor got sourcePattern 1.
	 */
	transient Rect rectCutFrame;
	// ------------------------------------------------
	// 画像保存データ(プライベート)

	transient Bitmap bmp = null;
	/**
	 * bmp is the preview background cache: draw decodes and scales it only while it is null and
	 * reuses it on later frames. tmpBitmap holds the unscaled decoded frame for some bg values,
	 * which makeAllOneBitmap stretches over the print, or for bg 10 the screen-sized copy of the
	 * photo sheet.
	 */
	transient Bitmap tmpBitmap = null;
	// 用紙のタイプ
	int paperType;

	// 用紙方向
	int paperOrientation;

	// データ元の種類
	int dataType;

	// 画像リスト
	List arrayPicture;

	// 編集中の画像
	public UnitPicture activePicture;

	// *** 戻す処理用データ 保存
	int undoType;
	/**
	 * With undoType it forms a single undo slot: 1 add, 2 move, 3 rotate/scale, 4 delete, 6 trim,
	 * 0 nothing. Each updateUndo call overwrites it, so only the most recent operation can be
	 * undone.
	 */
	UnitPicture undoPicture;

	// ＊ スタンプのビットマップ
	transient Bitmap stampBitmap;

	// マーカーのビットマップ
	transient Bitmap markerBitmap;

	// 用紙抽出ベース位置
	int basePositionX, basePositionY;

	// 紙サイズ
	Size baseSize;

	// 表示用:［描画用紙のサイズ］
	Size drawSize;

	// 表示用:[描画余白]
	Size drawMargin;

	// フィルタ済み画像を追加します
	public boolean addPictureFromFilterBitmap(Bitmap filterBitmap) {
		boolean result = false;

		// The unit gets a back-reference to this Paper, which it uses for the drawing scale and
		// shared bitmaps.
		UnitPicture tmpUnit = new UnitPicture(this);
		// If setBitmap fails, the list and the selection stay as they were and false is returned.
		result = tmpUnit.setBitmap(filterBitmap);

		// ユニット作成成功
		if (result) {

			// リストへ追加
			arrayPicture.add(tmpUnit);
			// Clearing every onActive flag and activePicture leaves the new image unselected. No
			// undo entry is written here, so the previous one stays in place.
			removeAllActive();
			activePicture = null;
		}

		return result;
	}

	//
	// Intentで受け渡された画像データを追加します
	// 引数：追加するBitmap情報 mode=0:通常画像 mode=1:フルサイズ画像
	public boolean addPictureFromGallery(Bitmap loadBitmap, int mode) {

		// The unit is built before the mode is checked, but it is only kept when its loader
		// reports success.
		UnitPicture tmpUnit = new UnitPicture(this);
		boolean result = false;

		// 追加モードごとに処理のみ
		switch (mode) {
		// Mode 0 uses the normal loader and mode 1 the full-size one; any other mode leaves result
		// false and adds nothing.
		case 0:
			result = tmpUnit.loadBitmapNormal(loadBitmap);
			break;
		case 1:
			result = tmpUnit.loadBitmapFullsize(loadBitmap);
			break;
		}

		// ユニット作成成功
		if (result) {

			// リストへ追加
			arrayPicture.add(tmpUnit);
			removeAllActive();
			// The add is recorded as undo type 1, so execUndo removes this unit from the list
			// again.
			activePicture = null;

			// バッファ保存
			updateUndo(1, tmpUnit);
		}
		return result;
	}

	// スタンプを追加します
	public boolean addStampPicture1(int touchX, int touchY) {

		UnitPicture tmpUnit = new UnitPicture(this);
		// The tap point becomes the stamp's sheet position by subtracting drawMargin and dividing
		// by drawScale, so compRect must already have run for the stamp to land under the finger.
		tmpUnit.positionX = convPaperAxisX(touchX);
		tmpUnit.positionY = convPaperAxisY(touchY);
		// Uses whatever stampBitmap currently holds; the constructor sets it to null, and
		// restoreFromSerial refills it from saved bytes.
		boolean result = tmpUnit.setStampBitmap(stampBitmap);

		// ユニット作成成功
		if (result) {

			// リストへ追加
			arrayPicture.add(tmpUnit);
			removeAllActive();
			activePicture = null;

			// バッファ保存
			updateUndo(1, tmpUnit);
		}
		return result;
	}

	// アクティブ画像をタッチ位置から変換した仮想用紙座標でチェック
	public void checkTouchUnit(int touchX, int touchY) {

		// 描画キャンバスの座標に変換する
		float x = convPaperAxisX(touchX);
		// Hit tests run in sheet units, which is the space UnitPicture positions are stored in.
		float y = convPaperAxisY(touchY);

		// 現在編集中の画像のタッチ検査
		boolean result = false;
		// The selected picture gets the first chance, so touching its edit handles keeps it
		// selected even when another picture lies on top at that point.
		if (activePicture != null) {
			result = activePicture.checkHitEdit(x, y);
		}
		// 現在編集中では無いので別の画像をチェック
		if (!result) {
			// Selection is cleared before the search, so at most one unit carries onActive
			// afterwards.
			removeAllActive();
			// タッチされている画像を探す（一番上に登録された画像から探索する）
			UnitPicture hitUnit = null;
			int hitIndex = -1;
			// The list is in drawing order and the last element is painted last, so scanning
			// backwards finds the visually topmost picture under the touch.
			for (int i = arrayPicture.size() - 1; i >= 0; i--) {
				UnitPicture tmpUnit = (UnitPicture) arrayPicture.get(i);
				if (tmpUnit.checkHitActive(x, y)) {
					hitUnit = tmpUnit;
					hitIndex = i;
					break;
				}
			}
			// A touch on empty paper hides the selection toolbar and drops the selection.
			if (hitUnit == null) {
				// 何にも当てはまらなければアクティブ解除
				toolBarSubDeActive();
				LogWriter.d(TAG,  "VISIBLE");
				Log.e(TAG,  "VISIBLE");
				 activePicture=null;
				return;
			} else {
				// 発見した画像をアクティブにする
				if (!ActivityCanvasEditor.suoding) {
					// 最前面へ移動
					activePicture = hitUnit;
					// Appending first and then removing by the old index moves the unit to the end
					// (the front). For example, [A,B,C] with a hit on B at index 1 becomes
					// [A,B,C,B] and then [A,C,B]; the index is still valid because the append goes
					// after it.
					arrayPicture.add(activePicture);
					arrayPicture.remove(hitIndex);
					activePicture.onActive = true;
					// Repeats the edit hit test on the newly active unit at the same sheet point,
					// so this touch can start an edit straight away.
					activePicture.checkHitEdit(x, y);
					toolBarSubActive();
					LogWriter.d(TAG, "GONE");
					Log.e(TAG, "GONE");
				} else {
					// ロック中は並び順を変えない
					activePicture = hitUnit;
					// While ActivityCanvasEditor.suoding is set, the hit unit is selected but
					// keeps its place in the stacking order.
					activePicture.onActive = true;
					activePicture.checkHitEdit(x, y);
					toolBarSubActive();
					LogWriter.d(TAG, "GONE");
					Log.e(TAG, "GONE");
				}

			}
		}
	}

	// 実際に使用する用紙の座標位置計算
	public void compRect(int CanvasW, int CanvasH) {

		// Fits the sheet into the canvas while keeping its aspect ratio. The result sets drawSize,
		// drawMargin, drawScale, dstRect and spaceRect, which draw, the touch conversions and
		// restoreFromSerial all read.
		float canvasRatio = 0.0f;
		float imageFlatRatio = 0.0f;

		// 基準座標
		srcRect = new RectF(0.0f, 0.0f, baseSize.width, baseSize.height);

		// 表示用の矩形を算出
		canvasRatio = drawSize.set(CanvasW, CanvasH);

		// 用紙サイズ比率に変更
		imageFlatRatio = baseSize.width / baseSize.height;

		// 高さ優先の場合 ////
		if (imageFlatRatio <= canvasRatio) {
			// 再計算
			drawSize.width = drawSize.height * imageFlatRatio;
			// Height-limited case: the width is derived from the height. If drawSize.height is
			// 1000 and the sheet is 384x584 (ratio about 0.6575), the width becomes 657.5. For bg
			// 6–7, 4–5 and 11–23 the margins are fractions (1/4.5, 1/5.5, 1/4) of the spare width
			// and of the full canvas height, so the sheet is offset from the centre.
			if (bg <= 7 && bg >= 6) {
				drawMargin.width = (CanvasW - drawSize.width) / 4.5f;
				drawMargin.height = CanvasH / 4.5f;
			} else if (bg <= 5 && bg >= 4) {
				drawMargin.width = (CanvasW - drawSize.width) / 5.5f;
				drawMargin.height = CanvasH / 5.5f;
			}else 
			if (bg <= 23 && bg >= 11) {
				drawMargin.width = (CanvasW - drawSize.width) / 4f;
				drawMargin.height = CanvasH / 4f;
			}else {
				// 左右センタリング
				drawMargin.width = (CanvasW - drawSize.width) / 2f;
				// Other bg values centre the sheet horizontally. A 1080 px canvas with a 657.5 px
				// sheet gets a left margin of 211.25 and a top margin of 0.
				drawMargin.height = 0;
			}

			// 幅優先の場合 ////
		} else {
			// 再計算
			drawSize.height = drawSize.width / imageFlatRatio;
			// Width-limited case: the height is derived from the width and the sheet is centred
			// vertically. The bg-specific margins apply only in the branch above.
			drawMargin.width = 0;
			// 上下センタリング
			drawMargin.height = (CanvasH - drawSize.height) / 2f;
		}

		// ドロースケール算出
		drawScale = drawSize.width / baseSize.width;

		// 表示用の矩形を算出
		// 用紙全体の矩形
		dstRect = new RectF(basePositionX + drawMargin.width, basePositionY + drawMargin.height, basePositionX + drawMargin.width
				+ drawSize.width, basePositionY + drawMargin.height + drawSize.height);

		// カットフレーム総矩形
		spaceRect = new RectF(basePositionX + drawMargin.width + (drawScale * 20), basePositionY + drawMargin.height + (drawScale * 20),
				basePositionX + drawMargin.width + drawSize.width - (drawScale * 20), basePositionY + drawMargin.height + drawSize.height
						- (drawScale * 20));

		// dstRect is the whole sheet on screen. spaceRect is dstRect inset by 20 sheet units on
		// each side, the same inset draw uses for its white area, dashed outline and background
		// centring.
		return;

	}

	// 保存時にプライベートをシリアル型に変換
	public void convertToSerial() {

		// 各区分ごとの変換＆コピー
		for (Iterator i = arrayPicture.iterator(); i.hasNext();) {
			// Each unit converts its own transient bitmaps to serializable form.
			UnitPicture tmpUnit = (UnitPicture) i.next();
			tmpUnit.convertToSerial();
		}

		// The selected picture is normally also in arrayPicture and gets converted again here.
		// undoPicture may be a deleted unit that is no longer in the list, so it needs its own
		// call.
		if (activePicture != null) {
			activePicture.convertToSerial();
		}

		if (undoPicture != null) {
			undoPicture.convertToSerial();
		}

		// 各イメージをバイト列化
		byteMarkerBitmap = null;
		// The byte fields are cleared first, so a bitmap that is null now cannot leave stale bytes
		// from an earlier save.
		byteCutFrameBitmap = null;
		byteStampBitmap = null;

		// One stream is reused for every image. The reset after each compress keeps one PNG from
		// being prefixed with the bytes of the previous one.
		ByteArrayOutputStream bao = new ByteArrayOutputStream();

		// マーカービットマップ
		if (markerBitmap != null) {
			markerBitmap.compress(Bitmap.CompressFormat.PNG, 100, bao);
			byteMarkerBitmap = bao.toByteArray();
		}
		bao.reset();

		// カットフレームビットマップ
		if (bitmapCutFrame != null) {
			bitmapCutFrame.compress(Bitmap.CompressFormat.PNG, 100, bao);
			byteCutFrameBitmap = bao.toByteArray();
		}
		bao.reset();

		// スタンプビットマップ
		if (stampBitmap != null) {
			stampBitmap.compress(Bitmap.CompressFormat.PNG, 100, bao);
			byteStampBitmap = bao.toByteArray();
		}
		bao.reset();

		// 肖像ビットマップ
		bytePerson = null;
		// The person photo used by the bg 10 sheet is saved the same way, so restoreFromSerial can
		// rebuild the sheet.
		if (person != null) {
			person.compress(Bitmap.CompressFormat.PNG, 100, bao);
			bytePerson = bao.toByteArray();
		}

		// 矩形の保存
		if (rectCutFrame == null) {
			// Rect and RectF are transient, so their corners are saved as primitives. A null
			// rectangle is saved as all zeros, which restoreFromSerial turns back into an empty
			// rectangle rather than null.
			rectCutFrameL = 0;
			rectCutFrameT = 0;
			rectCutFrameR = 0;
			rectCutFrameB = 0;
		} else {
			rectCutFrameL = rectCutFrame.left;
			rectCutFrameT = rectCutFrame.top;
			rectCutFrameR = rectCutFrame.right;
			rectCutFrameB = rectCutFrame.bottom;
		}

		if (srcRect == null) {
			srcRectL = 0;
			srcRectT = 0;
			srcRectR = 0;
			srcRectB = 0;
		} else {
			srcRectL = srcRect.left;
			srcRectT = srcRect.top;
			srcRectR = srcRect.right;
			srcRectB = srcRect.bottom;
		}

		if (dstRect == null) {
			dstRectL = 0;
			dstRectT = 0;
			dstRectR = 0;
			dstRectB = 0;
		} else {
			dstRectL = dstRect.left;
			dstRectT = dstRect.top;
			dstRectR = dstRect.right;
			dstRectB = dstRect.bottom;
		}

	}

	// 削除
	public boolean deleteCurrentPicture() {

		boolean result = false;

		// Returns false and changes nothing when no picture is selected.
		if (activePicture != null) {

			// 戻すためのバッファに現在のアクティブ画像を保持する
			updateUndo(4, activePicture);

			// The undo entry (type 4) is written before removal so execUndo can append the same
			// unit back; it then comes back on top of the stack.
			arrayPicture.remove(activePicture);
			removeAllActive();
			activePicture = null;

			result = true;
		}
		return result;
	}

	// 他のActive画像をクリア
	private void removeAllActive() {

		// Only the onActive flags are reset; callers clear activePicture themselves.
		for (Iterator i = arrayPicture.iterator(); i.hasNext();) {

			UnitPicture tmpUnit = (UnitPicture) i.next();
			tmpUnit.onActive = false;
		}
	}
	
	/**
	 * Changes static views held by ActivityCanvasEditor, so it has to run on the UI thread. Device
	 * type 0 shows the selection toolbar; type 1 sets DISPLAY_MODE to 1 and swaps the resize,
	 * rotate and trimming button backgrounds. Nothing happens while sSelectedToolBar is null.
	 */
	private void toolBarSubActive(){
		if (ActivityCanvasEditor.sSelectedToolBar != null) {
			if(CommonConst.DEVICE_TYPE==0){
				ActivityCanvasEditor.sSelectedToolBar.setVisibility(View.VISIBLE);
			}
			if(ActivityCanvasEditor.sResizeBtnHoney!=null&&CommonConst.DEVICE_TYPE==1){
				ActivityCanvasEditor.DISPLAY_MODE=1;
				ActivityCanvasEditor.sResizeBtnHoney.setBackgroundDrawable(ActivityCanvasEditor.sEditActivityRsources.getDrawable(R.drawable.toolbar_background_submenu));
				ActivityCanvasEditor.sRoatateBtnHoney.setBackgroundDrawable(ActivityCanvasEditor.sEditActivityRsources.getDrawable(R.drawable.stamp_roll_42));
				ActivityCanvasEditor.sTrimmingBtnHoney.setBackgroundDrawable(ActivityCanvasEditor.sEditActivityRsources.getDrawable(R.drawable.stamp_roll_42));
			}
		}
	
	}
	
	
	/**
	 * Reverse of toolBarSubActive. For device type 1 it also hides the rotate and resize toolbars
	 * and sets DISPLAY_MODE back to 0.
	 */
	private void toolBarSubDeActive(){
		if (ActivityCanvasEditor.sSelectedToolBar != null) {
			if(CommonConst.DEVICE_TYPE==0){
				ActivityCanvasEditor.sSelectedToolBar.setVisibility(View.GONE);
			}
			if(ActivityCanvasEditor.sResizeBtnHoney!=null&&CommonConst.DEVICE_TYPE==1){
				ActivityCanvasEditor.DISPLAY_MODE=0;
				ActivityCanvasEditor.sResizeBtnHoney.setBackgroundDrawable(ActivityCanvasEditor.sEditActivityRsources.getDrawable(R.drawable.stamp_roll_40));
				ActivityCanvasEditor.sRoatateBtnHoney.setBackgroundDrawable(ActivityCanvasEditor.sEditActivityRsources.getDrawable(R.drawable.stamp_roll_40));
				ActivityCanvasEditor.sTrimmingBtnHoney.setBackgroundDrawable(ActivityCanvasEditor.sEditActivityRsources.getDrawable(R.drawable.stamp_roll_40));
				
				ActivityCanvasEditor.sRoatateToolbar.setVisibility(View.GONE);
				ActivityCanvasEditor.sResizeToolbar.setVisibility(View.GONE);
			}
		}
 
	}
	
	
	
	

	// 各領域ごとの物理サイズをセットする
	// 引数 接続している親activityの参照ポインタ、
	// 表示倍率（実数、dpi用）、
	// データタイプ番号、
	// 用紙のタイプ、
	// 用紙方向、
	// 背景の種類、
	// インデックス
	public Paper(Activity rootActivity, float density, int sourcePattern,
			int base, int rotate,int bg,int index) {
		// Sets up the sheet geometry, the empty picture list and the shared bitmaps. compRect must
		// still be called with the canvas size before drawing or handling touches; until then
		// drawScale is 1 and the margins are 0.
		act = rootActivity;
		paperType = base;
		paperOrientation = rotate;
		scaledDensity = density;
		// bg is static, so this assignment changes the background code seen by every Paper
		// instance, not just the new one.
		Paper.bg = bg;
		// For bg 10, currentIndex selects the photo width in draw. A nonzero value also switches
		// entry 10 of the size table to portrait.
		currentIndex = index;

		// 用紙10の向きはインデックスで決まる
		if (index != 0) {
			// dataPaperSize is a per-instance array, so replacing rows here and below affects only
			// this Paper.
			dataPaperSize[10] = new int[]{192, 292};
		}
		
		dataType = sourcePattern;

		// 画像リストの生成
		arrayPicture = new ArrayList();

		// 編集中の画像はNULL
		activePicture = null;

		// バッファ保存クリア
		undoType = 0;

		// スタンプイメージ
		stampBitmap = null;

		// マーカーイメージ
		markerBitmap = BitmapFactory.decodeResource(act.getResources(),
				R.drawable.edit_marker);

		// 用紙抽出ベース位置変換
		basePositionX = 0;
		basePositionY = 0;

		// 基準用紙サイズ
		baseSize = new Size(0, 0);
		drawSize = new Size(0, 0);
		drawMargin = new Size(0, 0);

		// ------------------------------------------------
		// ＜フレーム＞
		// 用紙全体の矩形
		srcRect = new RectF();
		dstRect = new RectF();

		// カットフレーム総矩形
		spaceRect = new RectF();

		// カットフレームイメージ
		if (sourcePattern == 1) {
			// Cut frames are loaded only for sourcePattern 1. cutFrameBitmap has 11 entries, so
			// base must be below 11 in that case.
			bitmapCutFrame = BitmapFactory.decodeResource(act.getResources(),
					cutFrameBitmap[base]);
			rectCutFrame = new Rect(0, 0, bitmapCutFrame.getWidth(),
					bitmapCutFrame.getHeight());
			Log.e("-----------","bitmapCutFrame.getWidth():"+bitmapCutFrame.getWidth());
			Log.e("-----------","bitmapCutFrame.getHeight():"+bitmapCutFrame.getHeight());
		} else {
			bitmapCutFrame = null;
		}
		// Backgrounds 104, 88, 100 and 101 widen the sheet by 40 pixels. With base 0 and bg 104,
		// for example, baseSize becomes 96*4+40 = 424 by 146*4 = 584.
		int plus=0;
		// 一部の背景は幅を広げる
		if(bg == 104||bg == 88||bg == 100||bg == 101){
			plus=40;
		}else{
			plus=0;
		    
		}
		
		
		// These bg-specific row replacements have to come before baseSize is computed from the
		// table, or the sheet would get the default size.
		if(bg==4||bg==5){
			dataPaperSize[4] = new int[]{195, 148};
			dataPaperSize[5] = new int[]{195, 148};
		}
		else if(bg==7){
			dataPaperSize[7] = new int[]{146, 96};
		}else if(bg==6){
			dataPaperSize[6] = new int[]{146, 96};
		}
		
		else if(bg==8){
			dataPaperSize[8] = new int[]{90, 55};
		}

			// 基準の用紙サイズを設定
			baseSize.set((dataPaperSize[base][0] * 4)+plus,
					dataPaperSize[base][1] * 4);
			
			
			Log.e("dataPaperSize[j][0]:", dataPaperSize[base][0]+"___"+base);
			Log.e("dataPaperSize[j][0]:", dataPaperSize[base][1]+"");
	
	}

	/**
	 * isMo selects the alternate frame images and notice texts in makeAllOneBitmap, and it skips
	 * the cutting-guide overlay for bg 8 and 9.
	 */
	public boolean isMo() {
		return isMo;
	}

	public void setMo(boolean isMo) {
		this.isMo = isMo;
	}

	private boolean isMo = false;

	// *****************************************************************************
	// 描画処理
	public void draw(Canvas cnvs) {
		// Paints the printable area white, inset 20 sheet units (drawScale*20 pixels) from the
		// sheet edge.
		Paint paint=new Paint();
		paint.setColor(Color.WHITE);
		cnvs.drawRect(dstRect.left+(drawScale * 20), dstRect.top+(drawScale * 20), dstRect.right-(drawScale * 20), dstRect.bottom-(drawScale * 20), paint);

		
		// For these backgrounds the pictures and cut frame are painted first, so the background
		// bitmap lies over them. bg 2 also passes the test further down, so its pictures are
		// painted both under and over its background.
		if (bg == 0||bg == 1||bg == 200||bg == 201||bg==2||bg == 100||bg == 101||bg == 104||bg == 88) {
			// 各区分ごとのDraw
			for (Iterator i = arrayPicture.iterator(); i.hasNext();) {
				UnitPicture tmpUnit = (UnitPicture) i.next();
				tmpUnit.draw(cnvs);
			}

			//　カットフレームのコンパイル
			if (bitmapCutFrame != null) {
				cnvs.drawBitmap(bitmapCutFrame, rectCutFrame, dstRect, null);
			}
		}
		// Backgrounds are drawn only when dataType is 0.
		if(dataType == 0){
			
			// The decode and scale below run only while the cache is empty. Later frames take the
			// else branch and redraw the cached bitmap.
			if (bmp == null) {

					// 用紙フレームを描画する
					Bitmap bit = null;
					// Picks the background resource from bg. Codes without a case here (for
					// example 4, 5, 7–9, 11–23) leave bit null, so no background is drawn for them
					// apart from the bg 10 sheet below.
					if (bg == 0) {
						bit = BitmapFactory.decodeResource(act.getResources(),
								R.drawable.ke_iphone4);
					}else if(bg == 1){
						bit = BitmapFactory.decodeResource(act.getResources(),
								R.drawable.ke_iphone5);
					}else if(bg == 200){
						bit = BitmapFactory.decodeResource(act.getResources(),
								R.drawable.ke_iphone6);
					}else if(bg == 201){
						
						bit = BitmapFactory.decodeResource(act.getResources(),
								R.drawable.ke_iphone6plus);
					}
					
					else if(bg == 2){
						bit = BitmapFactory.decodeResource(act.getResources(),
								R.drawable.hongbao_3);
					}	else if(bg == 3){
						bit = BitmapFactory.decodeResource(act.getResources(),
								R.drawable.hongbao_2);
					}

					else if(bg == 6){
						bit = BitmapFactory.decodeResource(act.getResources(),
								R.drawable.card);
					}
					else if(bg == 100||bg == 101){
						bit = BitmapFactory.decodeResource(act.getResources(),
								R.drawable.qiqiu);
					}else if(bg == 104){
						bit = BitmapFactory.decodeResource(act.getResources(),
								R.drawable.shanzi);
					}else if(bg == 88){
						bit = BitmapFactory.decodeResource(act.getResources(),
								R.drawable.shanzi);
					}
					
					

					if (bit != null) {

						// bg 3 and 2 are enlarged by a fixed 1.12 regardless of drawScale, bg 6 is
						// stretched to spaceRect, and the remaining codes are drawn at their
						// decoded size.
						if (bg != 0&&bg != 1&&bg != 200&&bg != 201&&bg != 100&&bg != 101&&bg != 104&&bg != 88) {
							if (bg == 3) {
								Matrix matrix = new Matrix();
								matrix.postScale(1.12f, 1.12f);
								bmp = Bitmap.createBitmap(bit, 0, 0, bit.getWidth(),
		                                bit.getHeight(), matrix, true);
								
								
								// Centres the image in spaceRect. An image larger than spaceRect
								// gets a negative offset and overflows equally on both sides.
								cnvs.drawBitmap(bmp, spaceRect.left
										+ (spaceRect.width() - bmp.getWidth()) / 2,
										spaceRect.top
												+ (spaceRect.height() - bmp
														.getHeight()) / 2, null);
							}else if (bg == 2) {
								// The unscaled decode is kept in tmpBitmap; makeAllOneBitmap uses
								// it to decide whether to draw a frame.
								tmpBitmap = bit;
								Matrix matrix = new Matrix();
								matrix.postScale(1.12f, 1.12f);
								bmp = Bitmap.createBitmap(bit, 0, 0, bit.getWidth(),
		                                bit.getHeight(), matrix, true);
								cnvs.drawBitmap(bmp, spaceRect.left
										+ (spaceRect.width() - bmp.getWidth()) / 2,
										spaceRect.top
												+ (spaceRect.height() - bmp
														.getHeight()) / 2, null);
							}else if(bg == 6){
								// Scales each axis independently to spaceRect size (sheet size
								// minus 40 sheet units), so the card fills the area even when the
								// aspect ratios differ.
								Matrix matrix = new Matrix();
								matrix.postScale(
										(dstRect.right - dstRect.left - (drawScale * 40))
												/ bit.getWidth(),
								        (dstRect.bottom - dstRect.top - (drawScale * 40))
												/ bit.getHeight());
								bmp = Bitmap.createBitmap(bit, 0, 0, bit.getWidth(),
		                                bit.getHeight(), matrix, true);
								
								cnvs.drawBitmap(bmp, spaceRect.left
										+ (spaceRect.width() - bmp.getWidth()) / 2,
										spaceRect.top
												+ (spaceRect.height() - bmp
														.getHeight()) / 2, null);
							}
							else {
								bmp = Bitmap.createBitmap(bit, 0, 0, bit.getWidth(),
										bit.getHeight());
								cnvs.drawBitmap(bmp, spaceRect.left
										+ (spaceRect.width() - bmp.getWidth()) / 2,
										spaceRect.top
												+ (spaceRect.height() - bmp
														.getHeight()) / 2, null);
							}

						} else {
							// Frame backgrounds keep the unscaled decode for printing and are
							// stretched to spaceRect for display. If dstRect is 657.5 wide and
							// drawScale is about 1.712, the target width is 657.5−68.5 = 589, so a
							// 300 px frame gets an x scale of about 1.963.
							tmpBitmap = bit;
							Matrix matrix = new Matrix();
							matrix.postScale(
									(dstRect.right - dstRect.left - (drawScale * 40))
											/ bit.getWidth(),
							        (dstRect.bottom - dstRect.top - (drawScale * 40))
											/ bit.getHeight());
							bmp = Bitmap.createBitmap(bit, 0, 0, bit.getWidth(),
									bit.getHeight(), matrix, true);
							cnvs.drawBitmap(bmp, spaceRect.left
									+ (spaceRect.width() - bmp.getWidth()) / 2,
									spaceRect.top
											+ (spaceRect.height() - bmp
													.getHeight()) / 2, null);
						}
					}
					// bg 10 builds a full-resolution sheet of repeated person photos on white. It
					// only does so once setPerson has supplied a photo.
					if (bg == 10) {
						if (person != null) {
							Bitmap sheet = Bitmap.createBitmap(
									dataPaperSize[paperType][0] * 4,
									dataPaperSize[paperType][1] * 4,
									Config.RGB_565);
							Canvas sheetCanvas = new Canvas(sheet);
							sheetCanvas.drawColor(Color.WHITE);
							Matrix matrix = new Matrix();
							// Target photo width in sheet pixels, chosen by currentIndex. An index
							// outside 0–5 leaves it at 1.
							float pw = 1;
							if (currentIndex == 0) {
								pw = 200;
							} else if (currentIndex == 1) {
								pw = 280;
							} else if (currentIndex == 2) {
								pw = 264;
							} else if (currentIndex == 3) {
								pw = 400;
							} else if (currentIndex == 4) {
								pw = 360;
							} else if (currentIndex == 5) {
								pw = 280;
							}

							// Both axes use the width ratio, so the photo keeps its aspect ratio.
							matrix.postScale(pw / person.getWidth(), pw
									/ person.getWidth());
							Bitmap temp = Bitmap.createBitmap(person, 0, 0,
									person.getWidth(), person.getHeight(),
									matrix, true);
							// Lays out two rows of number/2 copies with 40 px gaps and centres the
							// block. On a 768 px wide sheet with 200 px photos and number 6, left
							// is (768−600−80)/2 = 44. With 250 px tall photos on a 1168 px sheet,
							// top is (1168−500−40)/2 = 314.
							int left = (dataPaperSize[paperType][0] * 4
									- temp.getWidth() * number / 2 - 40
									* (number / 2 - 1)) / 2;
							int top = (dataPaperSize[paperType][1] * 4
									- temp.getHeight() * 2 - 40) / 2;
							for (int i = 0; i < 2; i++) {
								for (int j = 0; j < number / 2; j++) {
									sheetCanvas.drawBitmap(temp, temp.getWidth() * j
											+ left + j * 40, 40 * i + top
											+ temp.getHeight() * i, null);
									int startPointX = temp.getWidth() * j + left
											+ j * 40;
									int startPointY = 40 * i + top + temp.getHeight()
											* i;
									int perWidth = temp.getWidth();
									int perHeight = temp.getHeight();

									// Five points tracing a closed outline 2 px outside the
									// photo's top-left and 1 px outside its bottom-right. The
									// first point is repeated to close the path passed to
									// CropUtil.drawLine.
									float[][] points = {
											{ startPointX - 2, startPointY - 2 },
											{ startPointX + perWidth + 1, startPointY - 2 },
											{ startPointX + perWidth + 1,
													startPointY + perHeight + 1 },
											{ startPointX - 2, startPointY + perHeight + 1 },
											{ startPointX - 2, startPointY - 2 } };
									CropUtil.drawLine(sheetCanvas, points);
								}
							}
							// bmp keeps the full-resolution sheet for makeAllOneBitmap to paint at
							// the origin; tmpBitmap gets the copy scaled to spaceRect for the
							// screen.
							bmp = sheet;
							
							// 表示用に縮小
							Matrix matrix2 = new Matrix();
							matrix2.postScale(
									(dstRect.right - dstRect.left - (drawScale * 40))
											/ sheet.getWidth(),
							        (dstRect.bottom - dstRect.top - (drawScale * 40))
											/ sheet.getHeight());
							tmpBitmap = Bitmap.createBitmap(sheet, 0, 0, sheet.getWidth(),
		                                sheet.getHeight(), matrix2, true);
							
							cnvs.drawBitmap(tmpBitmap, spaceRect.left
									+ (spaceRect.width() - tmpBitmap.getWidth()) / 2,
									spaceRect.top
											+ (spaceRect.height() - tmpBitmap
													.getHeight()) / 2, null);
						}
					}

			} else {

				// Cached path: bg 10 redraws the scaled sheet copy and every other code redraws
				// bmp, both centred in spaceRect.
				try {
					if (bg == 10) {
						cnvs.drawBitmap(tmpBitmap, spaceRect.left
								+ (spaceRect.width() - tmpBitmap.getWidth()) / 2,
								spaceRect.top
										+ (spaceRect.height() - tmpBitmap.getHeight()) / 2, null);
					}
					else{
						cnvs.drawBitmap(bmp, spaceRect.left
								+ (spaceRect.width() - bmp.getWidth()) / 2,
								spaceRect.top
										+ (spaceRect.height() - bmp.getHeight()) / 2, null);
						
					}
						
					
				} catch (Exception e) {
					// On any drawing failure both caches are cleared, so the next draw decodes
					// them again.
					bmp = null;
					tmpBitmap=null;
				}
			}
		}
		
		
		// Codes outside the frame group get their pictures and cut frame painted after, and
		// therefore over, the background.
		if (bg != 0&&bg != 1&&bg != 200&&bg != 201&&bg != 100&&bg != 101&&bg != 104&&bg != 88) {

			// 各区分ごとのDraw
			for (Iterator i = arrayPicture.iterator(); i.hasNext();) {
				UnitPicture tmpUnit = (UnitPicture) i.next();
				tmpUnit.draw(cnvs);
			}

			// カットフレームのコンパイル
			if (bitmapCutFrame != null) {
				cnvs.drawBitmap(bitmapCutFrame, rectCutFrame, dstRect, null);
			}

		}

		// Dashed outline (10 on, 8 off) on the same inset rectangle as the white fill.
		// setAlpha(255) overrides the 0x80 alpha in the colour, so the line is drawn opaque black.
		Paint p2 = new Paint();
		p2.setAntiAlias(true);
		p2.setPathEffect(new DashPathEffect(new float[] { 10, 8 }, 0));
		p2.setStrokeWidth(1);
		p2.setColor(0x80000000);
		p2.setAlpha(255);
		p2.setStyle(Style.STROKE);
		cnvs.drawRect((dstRect.left+(drawScale * 20)), dstRect.top+(drawScale * 20),dstRect.right-(drawScale * 20), dstRect.bottom-(drawScale * 20), p2);

	}



	// 移動
	public void moveTouchUnit(int moveFromX, int moveFromY, int amountX, int amountY) {

		// The start point is converted with the margin offset, but the drag amounts are only
		// divided by drawScale because a distance has no offset. A 30 px drag at drawScale 2
		// becomes 15 sheet units.
		if (activePicture != null) {

			// 　対応先を伝達
			activePicture.operation(convPaperAxisX(moveFromX),
					convPaperAxisY(moveFromY), amountX / drawScale, amountY
							/ drawScale);
		}

	}

	// *****************************************************************************
	// 変換：画面表示座標からペーパークラスの座標に変換
	// 横座標
	private float convPaperAxisX(int positionX) {
		// Inverse of the screen layout without basePositionX. With a margin of 211.25 and
		// drawScale 1.712, a touch at x 400 maps to (400−211.25)/1.712 ≈ 110.3 sheet units.
		return (positionX - drawMargin.width) / drawScale;
	}

	// 縦座標
	private float convPaperAxisY(int positionY) {
		return (positionY - drawMargin.height) / drawScale;
	}

	/**
	 * Returns the row array itself, so changes made by the caller, and by roate, alter this
	 * Paper's table.
	 */
	public int[] getDataPaperSize() {
		return dataPaperSize[paperType];
	}
	/**
	 * Replaces any earlier entry; the previous operation can no longer be undone.
	 */
	public void updateUndo(int undoType, UnitPicture undoUnit) {
		this.undoType = undoType;
		this.undoPicture = undoUnit;

	}

	// 戻す処理の実行
	public void execUndo() {

		// Type 1 leaves undoType unchanged, so a repeated undo calls remove on a unit that is
		// already gone and has no effect. Type 4 resets the type to 0 after re-adding, which stops
		// a second undo from inserting a duplicate. Types 2, 3 and 6 pass the call on to the unit
		// again each time, and any other type does nothing.
		switch (undoType) {

		// 追加を戻す
		case 1:

			if (undoPicture != null) {
				arrayPicture.remove(undoPicture);
			}

			break;

		// 移動を戻す
		case 2:

			if (undoPicture != null) {
				undoPicture.execUndoMove();
			}

			break;

		// 回転と拡大縮小を戻す
		case 3:

			if (undoPicture != null) {
				undoPicture.execUndoRotateScale();
			}

			break;

		// 削除を戻す
		case 4:

			if (undoPicture != null) {
				arrayPicture.add(undoPicture);
				updateUndo(0, undoPicture);
			}

			break;

		// 手動裁断を戻す
		case 6:

			if (undoPicture != null) {
				undoPicture.execUndoTrimming();
			}

			break;
		}

	}

	// 物理設定から基準用紙セットを取得
	public Size getBaseSize() {
		return baseSize;
	}

	// 角度の設定
	public void setAngleCurrentPicture(float angle) {

		if (activePicture != null) {
			activePicture.setAngle(angle);
		}

	}

	// 回転
	public void rotateCurrentPicture(float rotate) {

		if (activePicture != null) {
			activePicture.rotate(rotate);
		}

	}

	// スケーリング
	public boolean scaleCurrentPicture(float newScale) {

		// Reports success when nothing is selected.
		boolean result = true;
		if (activePicture != null) {
			result = activePicture.scaling(newScale);
		}
		return result;

	}

	// スケール値の設定
	public void setScaleCurrentPicture(float newScale) {

		if (activePicture != null) {
			activePicture.setScale(newScale);
		}

	}

	/**
	 * clear() does not reset activePicture or the undo entry. addPictureFromFilterBitmap sets
	 * activePicture to null only if the new unit is created.
	 */
	public void replaceOneBitmap(Bitmap bitmap) {

		arrayPicture.clear();
		addPictureFromFilterBitmap(bitmap);

	}

	// 余白
	public Size getDrawMargin() {
		// The getters return the live Size objects, so a caller that modifies them changes the
		// layout used by the coordinate conversions.
		return drawMargin;
	}

	// 表示イメージサイズ
	public Size getDrawSize() {
		return drawSize;
	}

	// 表示倍率の取得
	public float getDrawScale() {
		return drawScale;
	}

	// データ元の出所
	public int getDataType() {
		return dataType;
	}

	// データ元の出所
	public void setDataType(int type) {
		this.dataType = type;
	}

	// 画像数
	public int getPictureNum() {
		return arrayPicture.size();
	}

	// ********** 以下接続関連 *****************************************************************************

	public int cursorPositionX, cursorPositionY;

	/********************* 以下ロード・セーブ用の変数 *********************/

	byte[] byteMarkerBitmap;
	/**
	 * Filled only by convertToSerial and read back only by restoreFromSerial; they carry the
	 * transient bitmaps as PNG bytes.
	 */
	byte[] byteCutFrameBitmap;
	byte[] byteStampBitmap;

	/**
	 * Flattened corners of the transient rectangles. An all-zero set means the rectangle was null
	 * when saved.
	 */
	int rectCutFrameL, rectCutFrameT, rectCutFrameR, rectCutFrameB;
	float srcRectL, srcRectT, srcRectR, srcRectB;
	float dstRectL, dstRectT, dstRectR, dstRectB;

	/**
	 * Rebuilds transient state after deserialization. act is set first because the units and the
	 * bitmap decoding depend on this Paper's activity. bmp and tmpBitmap are not restored, so the
	 * first draw afterwards decodes the background again.
	 */
	public void restoreFromSerial(Activity act) {

		// アクティビティを渡す
		this.act = act;

		// 各区分ごとの復旧
		if (arrayPicture != null) {
			// arrayPicture is checked for null before the units are restored, each with a
			// back-reference to this Paper.
			for (Iterator i = arrayPicture.iterator(); i.hasNext();) {
				UnitPicture tmpUnit = (UnitPicture) i.next();
				tmpUnit.restoreFromSerial(this);
			}
		}

		// 運用中画像の復旧
		if (activePicture != null) {
			activePicture.restoreFromSerial(this);
		}

		// 戻す処理用画像の復旧
		if (undoPicture != null) {
			undoPicture.restoreFromSerial(this);
		}

		if (byteMarkerBitmap != null) {
			markerBitmap = BitmapFactory.decodeByteArray(byteMarkerBitmap, 0,
					byteMarkerBitmap.length);
		}

		if (byteCutFrameBitmap != null) {
			bitmapCutFrame = BitmapFactory.decodeByteArray(byteCutFrameBitmap,
					0, byteCutFrameBitmap.length);
		}

		if (byteStampBitmap != null) {
			stampBitmap = BitmapFactory.decodeByteArray(byteStampBitmap, 0,
					byteStampBitmap.length);
		}

		if (bytePerson != null) {
			person = BitmapFactory.decodeByteArray(bytePerson, 0,
					bytePerson.length);
		}

		// spaceRect is not saved. It is recomputed from the saved drawMargin, drawSize and
		// drawScale using the same 20-unit inset as compRect.
		rectCutFrame = new Rect(rectCutFrameL, rectCutFrameT, rectCutFrameR,
				rectCutFrameB);
		srcRect = new RectF(srcRectL, srcRectT, srcRectR, srcRectB);
		dstRect = new RectF(dstRectL, dstRectT, dstRectR, dstRectB);
		// カットフレーム総矩形
		spaceRect = new RectF(
				basePositionX + drawMargin.width + (drawScale * 20),
				basePositionY + drawMargin.height + (drawScale * 20),
				basePositionX + drawMargin.width + drawSize.width
						- (drawScale * 20),
				basePositionY + drawMargin.height + drawSize.height
						- (drawScale * 20));

	}

	// 破棄
	public void destroy() {

		// Releases each unit's resources and recycles the marker and stamp bitmaps. The cut frame,
		// bmp, tmpBitmap and person are not recycled here.
		for (int i = 0; i < arrayPicture.size(); i++) {
			UnitPicture tmp = (UnitPicture) arrayPicture.get(i);
			tmp.destroy();
		}

		if (markerBitmap != null) {
			markerBitmap.recycle();
			markerBitmap = null;
		}

		if (stampBitmap != null) {
			stampBitmap.recycle();
			stampBitmap = null;
		}

	}

	/**
	 * draw only builds the bg 10 sheet while bmp is null, so a photo set after the sheet has been
	 * cached does not appear until the cache is cleared.
	 */
	public void setPerson(Bitmap person, int numbers) {
		this.person = person;
		this.number = numbers;
	}

	private transient Bitmap person;// 裁切好的肖像
	byte[] bytePerson;
	/**
	 * Total number of photo copies, laid out as number/2 per row in two rows.
	 */
	private int number;// 张数
	private int currentIndex;

	public float getdstRectright() {
		return dstRect.right;
	}

	public float getdstRectbottom() {
		return dstRect.bottom;
	}

	/**
	 * Orientation flag read by turn, by the bg 6 print path and by the bg 4/5 combining in
	 * makeAllOneBitmap and add22Bitmap.
	 */
	private boolean isHor = true;

	public boolean isHor() {
		return isHor;
	}

	public void setHor(boolean isHor) {
		this.isHor = isHor;
	}

	/**
	 * Card resource that changeCard shows on screen. makeAllOneBitmap reloads it at full
	 * resolution for bg 6.
	 */
	private int id = R.drawable.card;// 贺卡图片ID

	/**
	 * Decodes the card at a quarter of its resolution (inSampleSize 4), applies turn(true), and
	 * stretches it to spaceRect size into bmp, so draw's cached path shows it without decoding
	 * again. compRect must have set dstRect beforehand.
	 */
	public void changeCard(int id) {
		this.id = id;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 4;
		bmp = BitmapFactory.decodeResource(act.getResources(), id, options);
		turn(true);
		Matrix matrix = new Matrix();
		// The size is read after turn, so a 90° rotation is taken into account when the scale
		// factors are computed.
		int w = bmp.getWidth();
		int h = bmp.getHeight();
		matrix.postScale(
				(dstRect.right - dstRect.left - (drawScale * 40))
						/ w,
		        (dstRect.bottom - dstRect.top - (drawScale * 40))
						/ h);
		bmp = Bitmap.createBitmap(bmp, 0, 0, w, h, matrix, true);

	}

	/**
	 * 图片角度
	 * 
	 * @param turn
	 */
	public void turn(boolean turn) {

		// A vertical layout (isHor false) rotates by 90° whatever turn is. Horizontal rotates by
		// 0° when turn is true and by −90° when it is false.
		if (bmp != null) {
			int degrees = 0;
			if (!isHor) {
				degrees = 90;
			} else {
				if (turn) {
					degrees = 0;
				} else {
					degrees = -90;
				}
			}
			Matrix mat = new Matrix();
			mat.postRotate(degrees);
			bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
					bmp.getHeight(), mat, true);
		}

	}

	/**
	 * Swaps width and height of the current table row and recomputes baseSize from it. The
	 * constructor's 40 px widening is not added here, and compRect has to run again before the
	 * screen layout matches.
	 */
	public void roate() {
		int temp = dataPaperSize[paperType][0];
		dataPaperSize[paperType][0] = dataPaperSize[paperType][1];
		dataPaperSize[paperType][1] = temp;
		baseSize.set(
				dataPaperSize[paperType][0] * 4,
				dataPaperSize[paperType][1] * 4);
	}

	public RectF getDstRect() {
		return dstRect;
	}

	// ・像印刷
	public Bitmap makeAllOneBitmap( boolean flag) {
				
				// Print size is four pixels per table unit; bg 104 and 88 force the width to 409.
				// The RGB_565 canvas has no alpha, so it is filled with white and the pictures are
				// painted in list order, with no background or notices.
				int width = dataPaperSize[paperType][0] * 4;
				int height = dataPaperSize[paperType][1] * 4;
				
				if(bg == 104||bg == 88){
					width=409;
				}

				// 空のキャンバスを生成
				Bitmap map = Bitmap.createBitmap(width,height,Config.RGB_565);


				if (map != null) {
					
					Canvas can = new Canvas(map);
					can.drawColor(Color.WHITE);
					// 上位確保済みの領域にコピー実行
					
					for (Iterator i = arrayPicture.iterator(); i.hasNext();) {
						UnitPicture tmpUnit = (UnitPicture) i.next();
						 tmpUnit.drawInnerCanvas(can);
					}
				}
		return map;
	}
	// ・像印刷
	public Bitmap makeAllOneBitmap( boolean flag,Bitmap otherSide) {
		// Builds the print bitmap in stages. First the background for bg 2, 3, 6, 10 and 103, then
		// the pictures, then for frame backgrounds the frame, tip image and notice text. Last come
		// bg-specific crops, shifts, tiling or joining with otherSide.
		Log.e("8888888", "8888888__"+bg);
		int width = dataPaperSize[paperType][0] * 4 ;
		int height = dataPaperSize[paperType][1] * 4 ;
		
		// These backgrounds force the print width to 409, matching the widened sheet they get in
		// the constructor.
		if(bg == 104||bg == 88||bg == 100||bg == 101){
			width=409;
		}
		
		// 空のキャンバスを生成
		Bitmap map = Bitmap.createBitmap(width,
				height,  Config.RGB_565);

		if (map != null) {
				Canvas can = new Canvas(map);
				// Turns on anti-aliasing and bitmap filtering for every draw on this canvas.
				can.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
				// 白で初期化
				can.drawColor(Color.WHITE);

				// 背景フレームを描画
				if ((bg==2||bg==3||bg==6||bg==10||bg==103)&&bmp != null) {
				        // The card is reloaded at full resolution instead of using the
				        // quarter-resolution screen copy. It is rotated 90° for a vertical layout
				        // and scaled with factors taken from the unrotated size toward 584x384.
				        if(bg == 6){
				        	Bitmap bit2 = BitmapFactory.decodeResource(act.getResources(),
									id);
					        Matrix matrix = new Matrix();
							if(!isHor){
								matrix.postRotate(90); 
							}
							matrix.postScale(584f / bit2.getWidth(), 384f / bit2.getHeight());
					        Bitmap resizeBmp = Bitmap.createBitmap(bit2, 0, 0,
				                         bit2.getWidth(),bit2.getHeight(), matrix, true);
					        can.drawBitmap(resizeBmp, 0, 0, null);
				        }else if(bg == 2){
				        	// Draws a different resource from the preview and overwrites bmp with
				        	// it, so the on-screen cache afterwards holds this enlarged image.
				        	Bitmap bit2 = BitmapFactory.decodeResource(act.getResources(),R.drawable.hongbao_1);
				        	 Matrix matrix = new Matrix();
				        	 matrix.postScale(1.12f, 1.12f);
							bmp = Bitmap.createBitmap(bit2, 0, 0,
					                bit2.getWidth(),
					                bit2.getHeight(), matrix, true);
						        can.drawBitmap(bmp, (map.getWidth()-bmp.getWidth())/2, (map.getHeight()-bmp.getHeight())/2, null);
				        }
				        else{
				        	// bg 3, 10 and 103 centre the cached bmp. For bg 10 that is the
				        	// full-resolution sheet, which is the same size as the canvas and
				        	// lands at the origin. bg 3 adds the tip image near the lower edge.
				        	can.drawBitmap(bmp, (map.getWidth()-bmp.getWidth())/2, (map.getHeight()-bmp.getHeight())/2, null);
				        	if(bg == 3){
				        		Bitmap hong = BitmapFactory.decodeResource(act.getResources(),R.drawable.tip1);
                                can.drawBitmap(hong, (map.getWidth()+hong.getWidth())/2-55, (map.getHeight()+bmp.getHeight())/2-30, null);
				        	}
				        	Log.e("_+______", "save");
				        	can.save(Canvas.ALL_SAVE_FLAG);
				        	can.restore();
				        }
				}

			// 上位確保済みの領域にコピー実行
		
			for (Iterator i = arrayPicture.iterator(); i.hasNext();) {
				UnitPicture tmpUnit = (UnitPicture) i.next();
				 tmpUnit.drawInnerCanvas(can);
			}
		}
	
		if (bg == 0||bg == 1||bg == 200||bg == 201||bg == 100||bg == 101||bg == 104||bg == 88) {
			// The frame step depends on tmpBitmap, which only draw fills. After restoreFromSerial,
			// or before the first draw, it is null and the frame and notices are skipped.
			if (tmpBitmap != null) {

				// 用紙フレームを描画する
				Bitmap bit = null;
				if (isMo) {
					if (bg == 0) {
						bit = BitmapFactory.decodeResource(act.getResources(),
								R.drawable.ke_iphone4_z);
					}else if(bg == 1){
						bit = BitmapFactory.decodeResource(act.getResources(),
								R.drawable.ke_iphone5_z);
					}else if(bg == 200){
						bit = BitmapFactory.decodeResource(act.getResources(),
								R.drawable.ke_iphone6_z);
					}else if(bg == 201){
						
						bit = BitmapFactory.decodeResource(act.getResources(),
								R.drawable.ke_iphone6plus_z);
					}else if (bg == 100) {
						bit = BitmapFactory.decodeResource(act.getResources(),
								R.drawable.qiqiu_tp);
					}else if (bg == 101) {
						bit = BitmapFactory.decodeResource(act.getResources(),
								R.drawable.qiqiu_tp);
					}else if (bg == 104) {
						bit = BitmapFactory.decodeResource(act.getResources(),
								R.drawable.shanzi_t);
					}
					else if (bg == 88) {
						bit = BitmapFactory.decodeResource(act.getResources(),
								R.drawable.shanzi_t);
					}
					else if(bg == 2){
						Log.e("========hongbao_1=====", "2222222222");
						bit = BitmapFactory.decodeResource(act.getResources(),
								R.drawable.hongbao_1);
					}
					
					
				}else{
					// Without isMo, the unscaled frame kept by draw is used.
					bit =tmpBitmap;
					
				}
				Log.e("========hong  canvas=====", "2222222222"+bg);
				Canvas canvas = new Canvas(map);
				canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
				// 选择的剪切帧粘贴
				 Rect rect = new Rect();
				 rect.set(0, 0, map.getWidth(), map.getHeight());
				 // A null source rectangle takes the whole frame, which is stretched over the full
				 // print bitmap.
				 canvas.drawBitmap(bit, null, rect, null);
				
				Bitmap hong = BitmapFactory.decodeResource(act.getResources(),R.drawable.tip1);
					// 等比例处理
				float xBili = (float)canvas.getWidth()/2.5f;
				float xBili2 = xBili/hong.getWidth();
				if(bg == 201){
					xBili2 = (float)canvas.getWidth()/2.5f/(float)hong.getWidth();
				}
				Matrix matrix = new Matrix();
				matrix.postScale(xBili2, xBili2);
				hong = Bitmap.createBitmap(hong, 0, 0,
		                hong.getWidth(),
		                hong.getHeight(), matrix, true);
				// Vertical correction subtracted from the tip position. For bg 88 and 104 it is
				// 7/20 of the height, for example 204 on a 584 px print.
				int yuliang = 0;
				if(bg == 0){
					yuliang = 100;
				}else if(bg == 1){
					yuliang = 90;
				}else if(bg == 3){
					yuliang = 50;
				}else if(bg == 88||bg == 104){
					yuliang = map.getHeight()*7/20;
				}else if(bg == 200){
					yuliang = 60;
				}else if(bg == 201){
					yuliang = 25;
				}else{
					yuliang = 65;
				}
					if(bg == 88||bg == 104||bg == 100||bg == 101||bg == 0||bg == 1||bg == 200||bg == 201||bg == 3||bg == 2){
						if(bg == 100||bg == 101){
							canvas.drawBitmap(hong, (map.getWidth() - hong.getWidth())/2+50, (map.getHeight()-hong.getHeight())*13/20, null);
						}else if(bg == 88||bg == 104){
							canvas.drawBitmap(hong, (map.getWidth() - hong.getWidth())/2+70, (map.getHeight()-hong.getHeight())*27/40, null);
						}else if(bg == 1||bg == 0||bg == 200){
							canvas.drawBitmap(hong, (map.getWidth() - hong.getWidth())/2+25, (map.getHeight() + bit.getHeight())/2-yuliang, null);
						}else if(bg == 201){
							canvas.drawBitmap(hong, (map.getWidth() - hong.getWidth())/2+25, (map.getHeight() + bit.getHeight())/2-yuliang, null);
						}else if(bg == 3){
							canvas.drawBitmap(hong, (map.getWidth() + hong.getWidth())/2, (map.getHeight() + bit.getHeight())/2-25, null);
						}else if(bg == 8){
							Log.e("=============", "*************");
							 canvas.drawBitmap(hong, (map.getWidth() - hong.getWidth())/2+50, (map.getHeight() + bit.getHeight())/2-yuliang, null);
						}
						
						
					}else{
						 canvas.drawBitmap(hong, (map.getWidth() + hong.getWidth())/4, (map.getHeight() + bit.getHeight())/2-yuliang, null);
					}
				
					// The save/restore pair limits the 4.2× scale used for bg 200 to the notice
					// text. The baselines are then 33−(2·10+7) = 6, 33−(10+7) = 16 and 26 px. For
					// bg 200 they are computed in scaled units and land at about 6.7 and 16.0 px.
					canvas.save();
					int x = 0;
					int y = 33;
					if(bg == 200){
						canvas.scale(4.2f, 4.2f);
					}
					String modelText = "";
					String str = "请确认你使用的是6寸照片纸";
					if(bg == 201){
						str = "请确认你使用的是7寸照片纸";	
					}
					if(isMo){
						str = "请确认您使用的纸张是带模切压痕的6寸照片纸";
						if(bg == 201){
							str = "请确认您使用的纸张是带模切压痕的7寸照片纸";	
						}
				  
					}
					String str1 = "请沿黑色裁切线内侧剪下图案";
					if(isMo){
                       str1 = "请沿模切线撕下图型";
					}
					if(bg == 0){
						modelText = "本图形适用手机机型：iphone4/4s,";
					}else if(bg == 1){
						modelText = "本图形适用手机机型：iphone5/5s,";
					}else  if(bg == 200){
						modelText = "本图形适用手机机型：iphone6,";
					}else if(bg == 201){
						modelText = "本图形适用手机机型：iphone6plus,";
					}
					// Decorative backgrounds get no notice text; the empty strings are still
					// passed to drawText.
					if(bg == 100||bg == 101||bg==104||bg==88||bg == 2 || bg == 3){
						str = "";
						modelText = "";
						str1 = "";
					}
					Paint small = new Paint();
					float samll1 = 10;
					float samll2 = 0;
					if(bg == 200){
						 samll1 = 2.2f ;
						 samll2 = 20;
					}
					if(bg == 200){
						small.setTextSize(2);
					}else{
						small.setTextSize(8);
					}
					small.setTextAlign(Align.LEFT);
					small.setAntiAlias(true);
					canvas.drawText(modelText, x, y-(samll1*2+7)-samll2, small);
					// When flag is true, one notice line is drawn. Otherwise a notice is built and
					// followed by a red segment and a final word, each placed at the measured
					// width of what comes before so the pieces join up.
					if(flag)
						 canvas.drawText(str, x, y-(samll1+7)-samll2, small);
						else{
							String sizewore = "6寸";
							if(bg == 201){
								sizewore = "7寸";
							}
							str = " 请使用"+sizewore+"照片纸，选择";
							if (isMo) {
								str = "请使用带模切压痕的"+sizewore+"照片纸，选择";
							}
							if(bg == 100||bg == 101||bg==104||bg==88||bg==2){
								str = "";
							}
							float modelWidth = small.measureText(modelText);
					        if(bg == 200){
                              canvas.drawText(str, x+modelWidth, y-(samll1*2+7)-samll2, small);
					        }else{
					        	 canvas.drawText(str, x, y-(samll1+7)-samll2, small);
					        }
							
							Paint psmall = new Paint();
							psmall.setColor(Color.RED);
							psmall.setAntiAlias(true);
							if(bg == 200){
								psmall.setTextSize(2);
							}else{
								psmall.setTextSize(8);
							}

							float strLength = small.measureText(str);
							// The red segment is skipped for bg 100 and 101.
							if(bg != 100&&bg != 101){
								if(bg == 200){
									canvas.drawText("有边距", x+strLength+modelWidth, y-(samll1*2+7)-samll2, psmall);
									canvas.drawText("打印", x+strLength+psmall.measureText("有边距")+modelWidth, y-(samll1*2+7)-samll2, small);
								}else{
									canvas.drawText("有边距", x+strLength, y-(samll1+7)-samll2, psmall);
									canvas.drawText("打印", x+strLength+psmall.measureText("有边距"), y-(samll1+7)-samll2, small);
								}
								
							}
						}
					if(bg == 200){
						 canvas.drawText(str1, x, y-(samll1+7)-samll2, small);
					}else{
						 canvas.drawText(str1, x, 26-samll2, small);
					}
					
					// Undoes the bg 200 scale before any later drawing on this bitmap.
					canvas.restore();
					Log.e("____", "save222__"+str1);
					canvas.save(Canvas.ALL_SAVE_FLAG);
					canvas.restore();
			} else {
				Log.e("____", "^^^^^^^^^^^^^^^^^");
			}

		} else {
			Log.e("____", "^^^^^^^^^^^^^^^^^22222222");
		}
		// bg 2 copies the result onto a new white sheet of the same size, shifted by half the
		// difference between the print width and bmp's width. Content pushed past the edges is cut
		// off.
		if(bg == 2){
			Bitmap sheet = Bitmap.createBitmap(width,
					height, Config.RGB_565);
			Canvas sheetCanvas = new Canvas(sheet);
			sheetCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
			sheetCanvas.drawColor(Color.WHITE);
			sheetCanvas.drawBitmap(map,  (map.getWidth()-bmp.getWidth())/2, 0, null);
			map = sheet;
		}
		// bg 3 crops the print from that same offset to the right edge, draws the crop at the
		// origin, and joins it side by side with otherSide when one is given.
		if(bg == 3){
			Log.e("-------",width+"*****"+height);
			Bitmap sheet = Bitmap.createBitmap(width,
					height, Config.RGB_565);
			Canvas sheetCanvas = new Canvas(sheet);
			sheetCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
			sheetCanvas.drawColor(Color.WHITE);
			sheetCanvas.drawBitmap(Bitmap.createBitmap(map, (map.getWidth()-bmp.getWidth())/2, 0, map.getWidth() - (map.getWidth()-bmp.getWidth())/2, map.getHeight()),  0,0, null);
			map = sheet;
			if(otherSide!=null)
				map =add2Bitmap(otherSide,map);
		}
		
		// bg 104 and 88 shift the print up by 21/80 of its height (h*59/80−h). With a 584 px
		// height that is 430−584 = −154, so the top part is clipped.
		if(bg == 104){
			Log.e("---104----",map.getHeight()+"*****"+map.getWidth()+"******"+((map.getHeight()-bmp.getHeight())/2));
			Bitmap sheet = Bitmap.createBitmap(width,
					height, Config.RGB_565);
			Canvas sheetCanvas = new Canvas(sheet);
			sheetCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
			sheetCanvas.drawColor(Color.WHITE);
			sheetCanvas.drawBitmap(map, 0, map.getHeight()*59/80-map.getHeight(), null);
			 map = sheet;
		}
		if(bg == 88){
			Log.e("---88----",map.getHeight()+"*****"+bmp.getHeight()+"******"+((map.getHeight()-bmp.getHeight())/2));
			Bitmap sheet = Bitmap.createBitmap(width,
					height, Config.RGB_565);
			Canvas sheetCanvas = new Canvas(sheet);
			sheetCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
			sheetCanvas.drawColor(Color.WHITE);
			sheetCanvas.drawBitmap(map, 0, map.getHeight()*59/80-map.getHeight(), null);
			 map = sheet;
			
			
			// bg 88 then stacks otherSide and this print with add22Bitmap.
			if(otherSide!=null)
				map =add22Bitmap(otherSide,map);
		}
		// bg 4 and 5 join otherSide side by side for a vertical layout and stacked for a
		// horizontal one.
		if(bg == 4||bg == 5){
			if(!isHor){
				if(otherSide!=null)
					map =add2Bitmap(otherSide,map);
			}else{
				if(otherSide!=null)
					map =add22Bitmap(otherSide,map);
			}
		}
		// Tiles the print into two columns at x 48 and 408 and five rows at y 42, 258, 474, 690
		// and 906 on an 816x1164 sheet. act must be an ActivityCanvasEditor for the is_mp_edit
		// check to work.
		if((bg == 8&&!((ActivityCanvasEditor)act).is_mp_edit)||bg==9){
			Bitmap sheet = Bitmap.createBitmap(816,
			            						1164, Config.RGB_565);
			Canvas sheetCanvas = new Canvas(sheet);
			sheetCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		    sheetCanvas.drawColor(Color.WHITE);
			for (int i = 0; i < 5 ; i++) {
				sheetCanvas.drawBitmap(map, (2 * 24), (10.5f + i * 54) * 4,
						null);
				sheetCanvas.drawBitmap(map, (17 * 24), (10.5f + i * 54) * 4,
						null);
			}
				     Bitmap bit2 = BitmapFactory.decodeResource(act.getResources(), R.drawable.tip1);
			        // Without isMo, a mutable copy of the cutting guide image is drawn at the
			        // sheet origin.
			        if(!isMo){
			        	Matrix matrix =new Matrix();
			        	bit2= BitmapFactory.decodeResource(act.getResources(), R.drawable.qie).copy(Bitmap.Config.ARGB_8888, true);
			        
            			bit2 = Bitmap.createBitmap(bit2, 0, 0,
			                 bit2.getWidth(),bit2.getHeight(), matrix, true);
            			sheetCanvas.drawBitmap(bit2, 0,0, null);
                     }
					// The tip image is placed relative to the single print size, at x = (print
					// width − tip width)·3 and y = 5·print height + 35.
					bit2 = BitmapFactory.decodeResource(act.getResources(), R.drawable.tip1);
			sheetCanvas.drawBitmap(bit2, (map.getWidth() - bit2.getWidth()) * 3, map.getHeight() * 5 + (30+5), null);
			map = sheet;
		}
		// Paints the full-resolution photo sheet from draw over everything drawn so far. The sheet
		// is opaque RGB_565, so it covers the background and pictures within its area.
		if(bg == 10){
			Canvas vas = new Canvas(map);
			vas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
			vas.drawBitmap(bmp, 0, 0, null);
		}
		if(bg == 11
				||bg == 12
				||bg == 13
				||bg == 14
				||bg == 15
				||bg == 16
				||bg == 17
				||bg == 18
				||bg == 19
				||bg == 20
				||bg == 21
				||bg == 22
				||bg == 23||bg == 7){
			// bg 7 and 11–23 copy the print and add the unscaled tip image at the bottom-right
			// corner with a 10 px margin. On a 768x1168 print with a 100x40 tip it lands at (658,
			// 1118).
			Matrix matrix =new Matrix();
	     	Bitmap hong = BitmapFactory.decodeResource(act.getResources(),R.drawable.tip1);
	     	hong = Bitmap.createBitmap(hong, 0, 0,
		                hong.getWidth(),
		                hong.getHeight(), matrix, true);
	     	Bitmap bmp22 = Bitmap.createBitmap(map, 0,0,
		                 map.getWidth(),map.getHeight(), matrix, true);
	     	Canvas vas = new Canvas(bmp22);
	     	vas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
	     	vas.drawBitmap(hong,map.getWidth()- hong.getWidth()-10, map.getHeight()- hong.getHeight()-10, null);
	     	map = bmp22;
		}

		return map;

	}
	/**
	 * 拼接bitmap（横）
	 * @param map2
	 * @param map
	 * @return
	 */
	private Bitmap add2Bitmap(Bitmap map2, Bitmap map) {
		// Result width is the sum of both widths and height the larger of the two. ARGB_8888
		// leaves any uncovered area transparent.
		Log.e("add2Bitmap", "add2Bitmap");
		int width = map2.getWidth()+ map.getWidth() ;
		int height = map.getHeight() > map2.getHeight() ? map.getHeight() : map2
				.getHeight();
		Bitmap tempBitmap = Bitmap.createBitmap(width,
				height, Config.ARGB_8888);
		Canvas tempCanvas = new Canvas(tempBitmap);
		// bg 4 and 5 put this print on the left and otherSide at x equal to otherSide's width.
		// Other codes put otherSide first and this print to its right.
		if(bg == 4||bg == 5){
			tempCanvas.drawBitmap(map, 0, 0, null);
			tempCanvas.drawBitmap(map2, map2.getWidth(), 0, null);
		}else{
			tempCanvas.drawBitmap(map2, 0, 0, null);
			tempCanvas.drawBitmap(map, map2.getWidth(), 0, null);
		}
		
		return tempBitmap;
	}
	/**
	 * 拼接bitmap（縦）
	 * @param map2
	 * @param map
	 * @return
	 */
	private Bitmap add22Bitmap(Bitmap map2, Bitmap map) {
		// Width is the larger of the two and height normally the sum, so the two images are
		// stacked.
		int width = map2.getWidth() > map.getWidth() ? map2
				.getWidth() : map.getWidth();
		int height = map.getHeight() + map2.getHeight();
			// bg 88 uses the taller height plus 1/100 of it. Two 584 px images give 584+5 = 589.
			if(bg == 88){
				 height = map2.getHeight() > map.getHeight() ? map2
			    		.getHeight() : map.getHeight();
			    height = height+height/100;
			}
		Bitmap tempBitmap = Bitmap.createBitmap(width,
						height, Config.ARGB_8888);
		Canvas tempCanvas = new Canvas(tempBitmap);
		// For bg 4, or bg 5 horizontal, this print is turned 180° and placed on top with otherSide
		// below it. rotate recycles the bitmap it was given when it returns a new one.
		if(bg == 4||(bg == 5&&isHor)){
			map =rotate(map, 180);
			tempCanvas.drawBitmap(map, 0, 0, null);
			tempCanvas.drawBitmap(map2, 0, map2.getHeight(), null);
		}else{
			tempCanvas.drawBitmap(map2, 0, 0, null);
			// Otherwise otherSide goes on top and this print starts at half of otherSide's height
			// plus 1/199 of it. For 584 px that is 292+2 = 294, so for bg 88 the lower part falls
			// outside the 589 px result.
			tempCanvas.drawBitmap(map, 0, map2.getHeight()/2+map2.getHeight()/199, null);
		}
		
		
		return tempBitmap;
	}
	/** 
	 * 旋转Bitmap 
	 * @param b 
	 * @param rotateDegree 
	 * @return 
	 */  
	public static Bitmap rotate(Bitmap b, int rotateDegree) {  
		// A zero angle or a null bitmap is returned unchanged.
		if(rotateDegree == 0 || b == null){
			return b;
		}
		Matrix matrix = new Matrix();
		// Rotates about the bitmap centre; createBitmap then grows the output so the turned image
		// fits.
		matrix.setRotate(rotateDegree, (float) b.getWidth() / 2f, (float) b.getHeight() / 2f);
		try {
			Bitmap b2 = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);
			// The input is recycled once a new bitmap exists, so callers must use only the
			// returned one. On OutOfMemoryError the input is returned unrotated and not recycled.
			if (b != b2) {
				b.recycle();
				b = b2;
			}
		} catch (OutOfMemoryError ex) {
			// メモリ不足時は元のビットマップを返す
		}
		return b;
	}
	    /** 
	     * 把图片变成圆角 
	     * @param bitmap 需要修改的图片 
	     * @return 圆角图片 
	     */  
	    private static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {  
	        // Output is a fully transparent bitmap of the same size.
	        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap  
	                .getHeight(), Config.ARGB_8888);  
	        output.eraseColor(0);
	        Canvas canvas = new Canvas(output);  
	        Paint paint = new Paint();  
				        int x = 50;
				        int y = 10;
				        // The rounded area is inset 50 px horizontally and 10 px vertically, with
				        // a 40 px corner radius.
				        final Rect rect = new Rect(x, y, bitmap.getWidth() - x,  
				                bitmap.getHeight() - y);  
				        final RectF rectF = new RectF(rect);  
	  
	        final float roundPx = 40;  
	  
	        paint.setAntiAlias(true);  
	        canvas.drawARGB(0, 0, 0, 0);  
	        paint.setColor(Color.WHITE);
	        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);  
	  
	        // SRC_IN keeps source pixels only where the white rounded rectangle was painted.
	        // Everything outside it stays transparent.
	        paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
	        canvas.drawBitmap(bitmap, rect, rect, paint); 
	  
	        return output;  
	    }  

}

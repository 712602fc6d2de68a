/*
 * Models one image unit placed on a paper thumbnail: its center, size, scale, rotation and edit
 * state, plus the bitmap and rectangles used to draw it. addPictureFromBitmap or updateBitmap
 * supplies the bitmap and picks the source rectangle from srcRectData by paper type. draw and
 * drawInnerCanvas turn the center and size into a destination rectangle, and checkHit tests a
 * point against the same box. Because the bitmap and rectangles are transient, convertToSerial
 * must run before serializing, and restoreFromSerial after reading back.
 */
package com.epson.smartprint.thumbnail;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;

import com.epson.smartprint.editor.Size;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;

public class UnitThumbnail implements Serializable {
	// クラス内定数
	private static final long serialVersionUID = 1L;
	private final transient int	OPERATION_MOVE = 0;

	// クラス内ストレージ変数の定義
	// 定数
	// 用紙タイプごとの元画像領域（左・上・右・下）
	static final int	srcRectData[][] = {
			{70,199,330,393,},
			{70,199,330,393,},
			{70,199,330,393,},
			{70,199,330,393,},
			{140,242,665,940,},
			{70,122,331,469,},
			{71,112,332,478,},
			{71,166,331,426,},
			{140,398,660,786,},
			{140,242,665,940,},
			{71,112,332,478,},
	};

	// 局所変数
	// 操作に関する変数
	float	hit_x;				// タッチ座標（画像上の座標）
	float	hit_y;				// タッチ座標（画像上の座標）
	float	oldRotateRadian;	// ピンチ操作開始時の角度
	float	oldBaseScale;		// ピンチ操作開始時のスケール

	// 共有変数
	transient PaperThumb	paper;		// 用紙サムネイルクラス
	int		index;						// 領域番号
	int		positionX;					// 中心点X座標
	int		positionY;					// 中心点Y座標
	/**
	 * Halves are taken with integer division, so an odd width of 51 gives a box 50 wide.
	 */
	int		width;
	int		height;
	int		dstWidth;
	int		dstHeight;
	transient Bitmap unitBitmap;		// ユニット画像
	transient Rect	srcRect;			// 元画像領域
	transient RectF	dstRect;			// 描画領域
	Size	srcSize;					// 元要素サイズ(作業用)
	Size	srcSizeOrg;					// 元要素サイズ
	float	baseScale;					// 拡大率
	float	baseLength;					// 中心から画像角までの長さ
	float	rotateRadian;				// 回転角度(ラジアン)
	float	beginRotate;				// 右クリック等で回転操作を始めた時点の画像角度
	float	baseRotate;					// 右クリック等で回転操作を始めた時点の、中心から座標までの角度
	boolean	onActive;					// 編集中か否か
	int		operationType;				// 操作種別（移動・回転・拡大縮小など）
	
	// バイナリデータとして保存するため
	byte[]	byteUnitBitmap;
	/**
	 * Plain copies of the transient rectangles, filled by convertToSerial and read back by
	 * restoreFromSerial.
	 */
	int		srcRectL;
	int		srcRectT;
	int		srcRectR;
	int		srcRectB;
	float	dstRectL;
	float	dstRectT;
	float	dstRectR;
	float	dstRectB;
	
	// コンストラクタ
	public UnitThumbnail(PaperThumb paper){
		// メンバクラス
		this.paper = paper;
		
		// 中心点のXY座標（unitBitmap数値単位の座標）
		positionX = 0;
		positionY = 0;
		
		// ユニット画像、参照元領域、描画先領域
		unitBitmap = null;
		srcRect = new Rect();
		dstRect = new RectF();
		srcSize = new Size(0,0);
		srcSizeOrg = new Size(0,0);
		
		// 拡大率・回転角度
		baseScale = 1.0f;
		oldBaseScale = 1.0f;
		rotateRadian = 0.0f;
		
		// 編集中か否か
		onActive = false;
		operationType = OPERATION_MOVE;
	}
	
	// ビットマップ画像の読み込み
	public boolean addPictureFromBitmap(Bitmap src){
		// Fits src, centered with its aspect ratio kept, inside a white paper-sized bitmap:
		// 800x1184 for paper types 4, 8 and 9, else 400x592. It then sets srcRect from row
		// paperType of srcRectData, so paperType must be 0 to 10. A null src returns false and
		// leaves the unit unchanged.
		boolean	returnValue = true;

		// 配置ユニットの読み込み
		if(src==null){
			// 画像リソースが無いのでこの時点でエラーとする
			returnValue = false;
		}else{
			Size sizePaper = new Size(0,0);

			// 用紙指定
			switch(paper.paperType){
			// 大きいサイズの用紙
			case 4:
			case 8:
			case 9:
				sizePaper.set(800.0f,1184.0f);
				break;
			// その他の用紙
			default:
				sizePaper.set(400.0f,592.0f);
				break;
			}
			float ratePaper = sizePaper.width / sizePaper.height;

			// 元画像のサイズ
			int width = src.getWidth();
			int height = src.getHeight();
			
			// 用紙幅に合わせた縮小率を決定
			float scaleRate = sizePaper.width / width;
			int scaleWidth = (int)(width * scaleRate);
			int scaleHeight = (int)(height * scaleRate);
			
			// 用紙サイズのBitmapを作成
			unitBitmap = Bitmap.createBitmap((int)sizePaper.width, (int)sizePaper.height, Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas();
			c.setBitmap(unitBitmap);
			
			// 背景を白く塗りつぶし
			c.drawColor(Color.WHITE);

			// 縦横比を比較して描画サイズと余白を決定
			float rate = (float)width / (float)height;
			float printRate = sizePaper.width / sizePaper.height;
			float fixPeriodicMarginX = 0.0f;
			float fixPeriodicMarginY = 0.0f;
			int drawWidth;
			int drawHeight;

			// A source narrower than the paper fills its height: 300x600 on 400x592 draws 296 wide
			// with a left margin of 52. A wider one fills its width: 1000x500 scales by 0.4 to
			// 400x200 with a top margin of 196.
			if(rate<=printRate){
				// 領域より元画像の方が縦長
				drawWidth = (int)(sizePaper.height * rate);
				drawHeight = (int)sizePaper.height;
				fixPeriodicMarginY = 0.0f;
				fixPeriodicMarginX = (int)((sizePaper.width - drawWidth) / 2.0f);
			}else{
				// 領域より元画像の方が横長→上下に余白
				drawWidth = scaleWidth;
				drawHeight = (int)(scaleWidth / rate);
				fixPeriodicMarginX = 0.0f;
				fixPeriodicMarginY = (int)((sizePaper.height - drawHeight) / 2.0f);
			}

			// 転送元・転送先の領域を決定
			Rect rectFrom = new Rect();
			Rect rectTo = new Rect();

			// 元画像
			rectFrom.set(0,0,width,height);

			// 描画先
			rectTo.set((int)fixPeriodicMarginX,(int)fixPeriodicMarginY,
					(int)(fixPeriodicMarginX + drawWidth),(int)fixPeriodicMarginY + drawHeight);

			// 変換ビットマップの作成
			c.drawBitmap(src,rectFrom,rectTo,null);
			
			// ユニットの参照元領域
			srcRect = new Rect(srcRectData[paper.paperType][0],srcRectData[paper.paperType][1],
					srcRectData[paper.paperType][2],srcRectData[paper.paperType][3]);
		}
		
		// ビットマップが作成された場合はtrueを返す
		return returnValue;
	}

	// クラス内のメソッド
	// タッチ処理による物体の選択
	public boolean checkHit(float x,float y){
		// タッチ座標が矩形内なら対象とみなす
		boolean bTouch = false;

		// 対象点の上下左右の位置を算出
		float valueL = positionX - (width/2);	// 矩形の左
		// All four tests are strict, so edges miss: with positionX 100 and width 51, x must lie
		// strictly between 75 and 125.
		float valueR = positionX + (width/2);	// 矩形の右
		float valueT = positionY - (height/2);	// 矩形の上
		float valueB = positionY + (height/2);	// 矩形の下

		// 位置関係判定
		if(valueL < x && x < valueR && valueT < y && y < valueB){
			// 選択された
			bTouch = true;
		}
		
		return bTouch;
	}
	
	// シリアライズ
	public void convertToSerial(){
		// ビットマップ
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument has no effect; with a null bitmap,
		// byteUnitBitmap keeps whatever it held before.
		if(unitBitmap!=null){
			unitBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			byteUnitBitmap = out.toByteArray();
		}
		
		// 描画元領域
		if(srcRect==null){
			srcRectL = 0;
			srcRectT = 0;
			srcRectR = 0;
			srcRectB = 0;
		}else{
			srcRectL = srcRect.left;
			srcRectT = srcRect.top;
			srcRectR = srcRect.right;
			srcRectB = srcRect.bottom;
		}
		
		// 描画先領域
		if(dstRect==null){
			dstRectL = 0.0f;
			dstRectT = 0.0f;
			dstRectR = 0.0f;
			dstRectB = 0.0f;
		}else{
			dstRectL = dstRect.left;
			dstRectT = dstRect.top;
			dstRectR = dstRect.right;
			dstRectB = dstRect.bottom;
		}
	}
	
	// メモリ削除
	public void destroy(){
		// Clearing the field after recycling makes draw and drawInnerCanvas return early.
		if(unitBitmap!=null){
			unitBitmap.recycle();
			unitBitmap = null;
		}
	}
	
	// シリアライズからのスタートアップ
	public void restoreFromSerial(PaperThumb paper){
		// 用紙オブジェクトの参照取得
		this.paper = paper;
		
		// ビットマップ
		if(byteUnitBitmap!=null){
			// Rebuilds the bitmap from the PNG bytes written by convertToSerial, after paper,
			// which is transient, has been reattached.
			unitBitmap = BitmapFactory.decodeByteArray(byteUnitBitmap,0,byteUnitBitmap.length);
		}
		
		// 参照用領域・描画先領域
		srcRect = new Rect(srcRectL, srcRectT, srcRectR, srcRectB);
		dstRect = new RectF(dstRectL, dstRectT, dstRectR, dstRectB);
		
	}
	
	// 画面描画
	public void draw(Canvas canvas){
		if(unitBitmap==null){
			return;
		}

		// Each edge is scaled by the paper's draw scale and shifted by its margin: center 200,
		// width 100, scale 0.5 and margin 10 give left 85 and right 135.
		float marginX = paper.getDrawMargin().width;
		float marginY = paper.getDrawMargin().height;
		float drawScale = paper.getDrawScale();
		
		// destRectを決定
		dstRect.left = (positionX - width / 2) * drawScale + marginX;
		dstRect.right = (positionX + width / 2) * drawScale + marginX;
		dstRect.top = (positionY - height / 2) * drawScale + marginY;
		dstRect.bottom = (positionY + height / 2) * drawScale + marginY;
		
		// 画面への転送
		canvas.drawBitmap(unitBitmap,srcRect,dstRect,null);
	}
	
	// 縮小しての描画
	public void drawInnerCanvas(Canvas canvas, int scaleX){
		if(unitBitmap==null){
			return;
		}
		
		// 縮小の割る数を算出
		int scale = 8 - scaleX + 1;
		
		// destRectを決定
		dstRect.left = (positionX - width / 2) / scale;
		dstRect.right = (positionX + width / 2) / scale;
		dstRect.top = (positionY - height / 2) / scale;
		dstRect.bottom = (positionY + height / 2) / scale;
		
		// 画面への転送
		canvas.drawBitmap(unitBitmap,srcRect,dstRect,null);
	}
	
	// ビットマップ更新
	public void updateBitmap(Bitmap src){
		unitBitmap = src;

		// 参照元領域
		if(unitBitmap!=null){
			// The source rectangle is reset only when a bitmap is given, from row paperType of
			// srcRectData.
			srcRect = new Rect(srcRectData[paper.paperType][0],srcRectData[paper.paperType][1],
					srcRectData[paper.paperType][2],srcRectData[paper.paperType][3]);
		}
	}
}

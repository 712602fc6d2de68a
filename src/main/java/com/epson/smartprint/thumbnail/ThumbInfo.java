/*
 * Plain record of one saved template, filled by ThumbController and shown in the thumbnail list.
 */
package com.epson.smartprint.thumbnail;

import android.graphics.Bitmap;

public class ThumbInfo {
	// クラス内ストレージ変数の定義
	// 変数
	int		dataType;
	int		paperType;				// 用紙タイプ
	int		paperOrientation;		// 用紙の向き
	Bitmap	imageThumb;				// サムネイル画像
	String	fileInfo;
	String	fileThumb;
	String	saveTime;
	boolean	checkDelete;
}

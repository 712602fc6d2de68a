/*
 * Holds editor state that other classes set and read across screens, and sets Commons.context at
 * startup so global helpers have an application context.
 */
package com.galdaria.epson;

import android.app.Application;
import android.os.Handler;

import com.galdaria.epson.edit_control.ControlView;
import com.galdaria.epson.view.canvas.BaseBimapMode;
import com.galdaria.utils.Commons;

import java.util.List;

/**
 * 应用程序
 */
public class MainApplication extends Application {

	/** 当前编辑页面的编辑控件（保存页面从这里取画布） */
	public ControlView controlView;
	/** 编辑控件接收相册/相机图片的 Handler（what=1001，数据 path、rotate） */
	public Handler handler;
	/** 贴纸单格编辑的图层，在编辑页面之间传递 */
	public List<BaseBimapMode> bitmapModes;

	@Override
	public void onCreate() {
		super.onCreate();
		// 图片缓存等全局工具使用的上下文，须最先设置
		Commons.context = getApplicationContext();
	}
}

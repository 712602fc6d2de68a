/*
 * Holds app-wide mutable settings as static fields: server endpoints built from one base address,
 * per-feature cache strings, display strings and a color palette map. The static block fills the
 * palette once when the class loads, before any caller can read it.
 */
package com.galdaria.utils;

import android.content.Context;
import android.graphics.Color;

import java.util.HashMap;

/**
 * 应用程序全局配置
 */
public class Commons {

	/**
	 * A global context shared by callers; it stays null until some code assigns it.
	 */
	public static Context context = null;

	// 应用图标
	public static String epsonIcon = "爱普生手机快乐印";
	// 图标颜色
	public static String epsonIconColor = "#919191";
	public static long expire = -1;
	/*** 服务器地址（系统属性 smartprint.server 可改为本机的替身服务器） */
	public static String URL_BASE = System.getProperty("smartprint.server", "http://server.example/");
	// 首页的广告
	public static String URL_AD = URL_BASE
			+ "mobile/index.php?act=index&op=index";
	/** 首页的广告（上次从此处获取的广告） 缓存 */
	public static String CACHE_AD = "";

	// 实体店购买打印机
	public static String URL_BUY = "http://shop.example/campaign/kuaileyin/recmd_product.html";
	/**
	 * Each URL_BASE-derived field concatenates URL_BASE once, during class initialization;
	 * reassigning URL_BASE later does not change any of them.
	 */
	public static String URL_HCBUY = URL_BASE
			+ "mobile/index.php?act=home&op=buy";

	/**
	 * Unlike most endpoints here, this one and URL_BUY are absolute and do not depend on URL_BASE.
	 */
	public static String URL_RECOMMEND = "http://printer.example/wirelesssolution/printer/IPrint_online.html";
	
	public static String URL_Version = URL_BASE
			+ "mobile/index.php?act=promote&op=promote_list";

	// 技巧分类
	public static String URL_SKILL_CLASS = URL_BASE
			+ "mobile/index.php?act=home&op=skill_class_list";
	// 技巧分类（上次从此处获取的分类） 缓存
	public static String CACHE_SKILL_CLASS = "";
	// 技巧列表
	public static String URL_SKILL_LIST = URL_BASE
			+ "mobile/index.php?act=home&op=skill_list";
	/** 技巧列表（上次从此处获取的列表） 缓存 */
	public static String CACHE_SKILL_LIST = "";
	// 意见反馈
	public static String URL_OPINION = URL_BASE
			+ "mobile/index.php?act=home&op=feedback";
	
	// 印章接口
	public static String URL_SEAL = URL_BASE
			+ "mobile/index.php?act=goods&op=goods_all";
	
	// 面具素材
	public static String URL_MianJu = URL_BASE
			+"mobile/index.php?act=mianju&op=mianju_list";
	
	public static String URL_PC = URL_BASE 
			+ "mobile/index.php?act=home&op=url&id=13";
	// 颜色表
	public static HashMap<Integer, Integer> colors;
	static {
		// Keys are palette indexes 0 to 22, and values are color ints from Color.parseColor, so
		// colors.get(7) returns an int ready for painting, while an index outside 0 to 22 returns
		// null.
		colors = new HashMap<Integer, Integer>();
		for (int i = 0; i < 23; i++) {
			String color = "";
			// Each index the loop reaches has its own case; raising the loop bound requires a
			// matching case with a parseable color string.
			switch (i) {
			case 0:
				color = "#ffffff";
				break;
			case 1:
				color = "#646464";
				break;
			case 2:
				color = "#3d3d3d";
				break;
			case 3:
				color = "#201422";
				break;
			case 4:
				color = "#000000";
				break;
			case 5:
				color = "#70554d";
				break;
			case 6:
				color = "#ad1805";
				break;
			case 7:
				color = "#e60312";
				break;
			case 8:
				color = "#f04343";
				break;
			case 9:
				color = "#ff8fa0";
				break;
			case 10:
				color = "#e85e01";
				break;
			case 11:
				color = "#ffea00";
				break;
			case 12:
				color = "#fffa80";
				break;
			case 13:
				color = "#a1dd20";
				break;
			case 14:
				color = "#00e1a1";
				break;
			case 15:
				color = "#02adbb";
				break;
			case 16:
				color = "#46bef6";
				break;
			case 17:
				color = "#17458a";
				break;
			case 18:
				color = "#6c8ae2";
				break;
			case 19:
				color = "#423572";
				break;
			case 20:
				color = "#8b49b9";
				break;
			case 21:
				color = "#fb0e6d";
				break;
			case 22:
				color = "#f65aca";
				break;
			}
			// parseColor reads #RRGGBB as a fully opaque color; a string it cannot parse throws
			// during class initialization, which leaves Commons unusable.
			int realColor = Color.parseColor(color);
			colors.put(i, realColor);
		}
	}

}

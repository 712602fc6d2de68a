/*
 * Launches one activity under Robolectric from system properties and lets it settle for three
 * seconds with the local server running. It then saves the rendered decor view as
 * target/start/<simple name>.png and writes its view tree to a text file beside it. Intent extras
 * come from start.extras. dump writes the tree depth first, one line per view.
 */
package com.galdaria.epson;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;

/**
 * 启动命令：在 Robolectric 中打开一个界面（默认为清单中的启动界面），
 * 把屏幕写成 target/start/<界面>.png，把视图树写成 target/start/<界面>.txt。
 * -Dstart.activity=类名，-Dstart.extras=键=值,键=值（整数值按 int 传入）。
 */
@RunWith(RobolectricTestRunner.class)
public class StartScreen {

	@Test
	public void start() throws Exception {
		StandIn.startServer();
		// 像手机一样：存储卡已挂载且有空间
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Storage is reported as mounted with 500 MB free before the activity is built.
		Editing.freeSpaceMB(500);
		String name = System.getProperty("start.activity", "com.galdaria.epson.activity.MainActivity");
		Intent intent = new Intent();
		String extras = System.getProperty("start.extras", "");
		// Pairs without "=" are skipped, so the default empty string adds no extras.
		for (String pair : extras.split(",")) {
			if (!pair.contains("=")) {
				continue;
			}
			// The pair is split at the first "=", so a value may itself contain "=".
			String key = pair.substring(0, pair.indexOf('=')), value = pair.substring(pair.indexOf('=') + 1);
			// "index_side=2" becomes the int 2 and "url=a" becomes a String. Digits beyond the int
			// range make parseInt throw.
			if (value.matches("-?\\d+")) {
				intent.putExtra(key, Integer.parseInt(value));
			} else {
				intent.putExtra(key, value);
			}
		}
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
		StandIn.settle(3000);
		Activity activity = controller.get();
		View root = activity.getWindow().getDecorView();
		// The bitmap matches the decor view's laid-out size after setup.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/start");
		dir.mkdirs();
		String base = type.getSimpleName();
		try (FileOutputStream out = new FileOutputStream(new File(dir, base + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		try (PrintWriter tree = new PrintWriter(new File(dir, base + ".txt"), "UTF-8")) {
			dump(root, "", tree);
		}
		System.out.println("screen: " + new File(dir, base + ".png").getAbsolutePath());
	}

	private static void dump(View view, String indent, PrintWriter out) {
		String id = "";
		if (view.getId() != View.NO_ID) {
			try {
				// Uses the resource name when the id resolves, and otherwise the raw number.
				id = " #" + view.getResources().getResourceEntryName(view.getId());
			} catch (RuntimeException e) {
				id = " #" + view.getId();
			}
		}
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		// Example line: TextView #title "iphone6" [0,0 100x40], with " gone" or " invisible" added
		// when the view is not visible.
		out.println(indent + view.getClass().getSimpleName() + id + text
				+ (view.getVisibility() == View.VISIBLE ? "" : view.getVisibility() == View.GONE ? " gone" : " invisible")
				+ " [" + view.getLeft() + "," + view.getTop() + " " + view.getWidth() + "x" + view.getHeight() + "]");
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				// Children are indented two more spaces than their parent.
				dump(group.getChildAt(i), indent + "  ", out);
			}
		}
	}
}

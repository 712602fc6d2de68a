/*
 * Tests the mask screens, with StandIn.startServer and StandIn.settle called before results are
 * read. MianJu_IndexActivity lists the masks: position 0 opens MianJu_Edit_KB_Activity, and the
 * server masks open MianJu_EditActivity once their package is downloaded and unzipped. The editor
 * test recolours the mask and checks both saved images. The other tests cut the network so the
 * stored answer is used, and plant a damaged package to check that it is refused, deleted and
 * fetched again.
 */
package com.galdaria.epson;

import android.app.AlertDialog;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.GridView;

import com.epson.android.smartprint.R;
import com.galdaria.epson.activity.mj.MianJu_EditActivity;
import com.galdaria.epson.activity.mj.MianJu_Edit_KB_Activity;
import com.galdaria.epson.activity.mj.MianJu_IndexActivity;
import com.galdaria.core.image.LocalImageManager;
import com.galdaria.epson.activity.promp.SuccessPrompActivity;
import com.galdaria.epson.model.MianJu;
import com.galdaria.utils.Commons;
import com.galdaria.utils.Md5Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** 面具：服务器列表 → 下载素材包并解压 → 编辑、换色 → 保存；无网络时的列表、损坏的素材包 */
@RunWith(RobolectricTestRunner.class)
public class MaskTest {

	@Test
	public void serverMaskDownloadsOpensEditorAndSaves() throws Exception {
		StandIn.startServer();
		GridView grid = openList();
		StandIn.settle(1000);
		// Three items: position 0 is the local DIY mask, and positions 1 and 2 come from the
		// server.
		assertEquals("本地 DIY 面具加服务器的两个", 3, grid.getAdapter().getCount());
		Activity index = (Activity) grid.getContext();
		grid.performItemClick(null, 0, 0);
		assertEquals(MianJu_Edit_KB_Activity.class.getName(), shadowOf(index).getNextStartedActivity().getComponent().getClassName());

		grid.performItemClick(null, 1, 1);
		// The editor is only started after settling, since the package for position 1 is fetched
		// first.
		StandIn.settle(1500);
		Intent edit = shadowOf(index).getNextStartedActivity();
		assertEquals(MianJu_EditActivity.class.getName(), edit.getComponent().getClassName());

		MianJu_EditActivity editor = Robolectric.buildActivity(MianJu_EditActivity.class, edit).setup().get();
		StandIn.settle(1000);
		// 换色：勾选后点面具，再在色条上选第 21 种颜色
		((CheckBox) editor.findViewById(R.id.rgb_check)).setChecked(true);
		View mask = editor.findViewById(R.id.canvasBackgroundView);
		ViewGroup control = (ViewGroup) mask.getParent();
		float x = mask.getLeft() + mask.getWidth() / 2f, y = mask.getTop() + mask.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		control.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		control.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		((SeekBar) editor.findViewById(R.id.rgb_seekbar)).setProgress(21);
		editor.findViewById(R.id.title_next_save_print).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The neutral button of the save dialog leads to SuccessPrompActivity, with the mask file
		// in url and the strap file in url2.
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		StandIn.settle(1500);
		Intent done = shadowOf(editor).getNextStartedActivity();
		assertEquals(SuccessPrompActivity.class.getName(), done.getComponent().getClassName());
		Bitmap saved = BitmapFactory.decodeFile(done.getStringExtra("url"));
		Bitmap strap = BitmapFactory.decodeFile(done.getStringExtra("url2"));
		// Entry 21 of Commons.colors corresponds to seekbar progress 21.
		int chosen = Commons.colors.get(21);
		assertColour("面具 mask1 换成所选颜色", chosen, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));
		assertColour("背带用同一颜色", chosen, strap.getPixel(94, 400));
	}

	/**
	 * Each of red, green and blue may differ by up to 6, and alpha is ignored.
	 */
	private static void assertColour(String message, int expected, int actual) {
		assertEquals(message, Color.red(expected), Color.red(actual), 6);
		assertEquals(message, Color.green(expected), Color.green(actual), 6);
		assertEquals(message, Color.blue(expected), Color.blue(actual), 6);
	}

	/**
	 * Each call builds a new index activity, so the second call in the offline test loads its list
	 * afresh.
	 */
	private GridView openList() {
		MianJu_IndexActivity index = Robolectric.buildActivity(MianJu_IndexActivity.class,
				new Intent().putExtra("titleText", "面具")).setup().get();
		return (GridView) index.findViewById(R.id.gridview);
	}

	@Test
	public void withoutNetworkTheListComesFromTheLastAnswer() throws Exception {
		StandIn.startServer();
		openList();
		StandIn.settle(1000);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Once the active network is cleared, the second list must already hold three items, taken
		// from the answer saved by the first, with no settle in between.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals("无网络时立即用保存的应答", 3, openList().getAdapter().getCount());
	}

	@Test
	public void damagedMaskPackageIsRefusedWithAMessage() throws Exception {
		StandIn.startServer();
		GridView grid = openList();
		StandIn.settle(1000);
		MianJu fox = (MianJu) grid.getAdapter().getItem(2);
		// The bad file is placed where item 2's package is kept, under MianJuPath with the hashed
		// image_rar as its name, so the click finds it there.
		File saved = new File(LocalImageManager.MianJuPath, Md5Utils.hashKeyForDisk(fox.image_rar));
		saved.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(saved)) {
			out.write("not a zip".getBytes());
		}
		grid.performItemClick(null, 2, 2);
		// Without any settle, the click must show a toast, leave the waiting dialog closed, start
		// nothing and delete the file.
		assertNotNull("提示解压失败的原因", ShadowToast.getTextOfLatestToast());
		assertFalse("等待框关闭", ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf((Activity) grid.getContext()).getNextStartedActivity());
		assertFalse("损坏的素材包已删除", saved.exists());
		// A second click then downloads the package again and, after settling, opens the editor.
		grid.performItemClick(null, 2, 2);
		StandIn.settle(1500);
		assertEquals("再次点击时重新下载", MianJu_EditActivity.class.getName(),
				shadowOf((Activity) grid.getContext()).getNextStartedActivity().getComponent().getClassName());
	}
}

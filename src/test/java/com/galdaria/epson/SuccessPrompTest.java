/*
 * Tests the page shown after a save by clicking views found by their text. setUp runs before each
 * test: it writes a 60x40 red JPEG, points the system property smartprint.printout at a new temp
 * folder and clears the selected printer. The print test then compares the copy and the jobs.txt
 * line left in that folder, and the second test follows the buy, PC-print and home links.
 */
package com.galdaria.epson;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.epson.isv.eprinterdriver.Ctrl.EPSetting;
import com.epson.isv.eprinterdriver.Common.EpsPrinter;
import com.galdaria.epson.activity.MainActivity;
import com.galdaria.epson.activity.promp.SuccessPrompActivity;
import com.galdaria.epson.activity.setting.WebActivity;
import com.galdaria.utils.Commons;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 保存成功页：打印、购买耗材、返回首页 */
@RunWith(RobolectricTestRunner.class)
public class SuccessPrompTest {

	private File picture;
	private File printout;

	/** 界面上写着 text 的视图 */
	static View withText(View view, String text) {
		// Searches depth first in child order and returns the first view whose whole text matches,
		// or null; click then fails with a NullPointerException.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = withText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static void click(Activity activity, String text) {
		withText(activity.getWindow().getDecorView(), text).performClick();
	}

	@Before
	public void setUp() throws Exception {
		StandIn.startServer();
		picture = new File(Environment.getExternalStorageDirectory(), "saved.jpg");
		Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		FileOutputStream out = new FileOutputStream(picture);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		printout = Files.createTempDirectory("printout").toFile();
		System.setProperty("smartprint.printout", printout.getPath());
		// EPSetting keeps one instance for the whole process, so the printer chosen by one test
		// would otherwise remain for the next.
		EPSetting.instance().setSelEpsPrinter(null);
	}

	private SuccessPrompActivity open() {
		// The job line checked below repeats this paperSize of 10.
		Intent intent = new Intent().putExtra("url", picture.getPath()).putExtra("paperSize", 10);
		return Robolectric.buildActivity(SuccessPrompActivity.class, intent).setup().get();
	}

	@Test
	public void printNeedsAPrinterThenReachesIt() throws Exception {
		SuccessPrompActivity promp = open();
		click(promp, "打印");
		assertEquals("请先在打印机设置中选择打印机", ShadowToast.getTextOfLatestToast());
		assertEquals(0, printout.list().length);

		EPSetting.instance().setSelEpsPrinter(new EpsPrinter("EP-A"));
		click(promp, "打印");
		StandIn.settle(100);
		assertEquals("打印完成", ShadowToast.getTextOfLatestToast());
		// Only copies whose names end in _saved.jpg count, and the bytes must equal the source
		// file's bytes.
		File[] copies = printout.listFiles((dir, name) -> name.endsWith("_saved.jpg"));
		assertEquals(1, copies.length);
		assertArrayEquals(Files.readAllBytes(picture.toPath()), Files.readAllBytes(copies[0].toPath()));
		String job = new String(Files.readAllBytes(new File(printout, "jobs.txt").toPath()), "UTF-8");
		// A job line holds the model name, the paper size and the source path, separated by tabs.
		assertTrue(job, job.contains("EP-A\t10\t" + picture.getPath()));
	}

	@Test
	public void buyOpensTheServersPageAndBackHomeLeavesOnlyHome() throws Exception {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		SuccessPrompActivity promp = open();
		click(promp, "购买耗材");
		// Waits until an activity start is recorded, with 5000 passed to Await.until as the limit.
		Await.until(() -> shadowOf(promp).peekNextStartedActivity() != null, 5000);
		Intent web = shadowOf(promp).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		// Calling startServer again must return the same base URL, ending in a slash, for this
		// expected value to hold.
		assertEquals(StandIn.startServer() + "files/page/buy.html", web.getStringExtra("url"));

		click(promp, "电脑打印");
		assertEquals(Commons.URL_PC, shadowOf(promp).getNextStartedActivity().getStringExtra("url"));

		WebActivity page = Robolectric.buildActivity(WebActivity.class, web).setup().get();
		// Going home must finish this page and the web page opened from it, while the home
		// activity stays.
		click(promp, "返回首页");
		assertTrue(promp.isFinishing());
		assertTrue(page.isFinishing());
		assertFalse(home.isFinishing());
	}
}

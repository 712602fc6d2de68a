/*
 * Robolectric test of the saved-images flow: it seeds the image directory with two JPEGs, checks
 * that the grid lists both, opens the browser on the second entry, prints it and then deletes it.
 * The browse intent carries the whole image list as a serializable extra. The selected entry's
 * path and name are what the print job and the deletion are checked against.
 */
package com.galdaria.epson;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.GridView;

import com.epson.android.smartprint.R;
import com.epson.isv.eprinterdriver.Common.EpsPrinter;
import com.epson.isv.eprinterdriver.Ctrl.EPSetting;
import com.galdaria.core.image.LocalImageManager;
import com.galdaria.epson.activity.me.ImageBrowseActivity;
import com.galdaria.epson.activity.me.ImagesActivity;
import com.galdaria.utils.DeviceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 我的图片：列出保存的图片，浏览并删除 */
@RunWith(RobolectricTestRunner.class)
public class MyImagesTest {

	/**
	 * Writes a 60x40 JPEG filled with one colour into LocalImageManager.path, creating the
	 * directory first so the write also works when it does not exist yet.
	 */
	private static File save(String name, int color) throws Exception {
		File dir = new File(LocalImageManager.path);
		dir.mkdirs();
		File file = new File(dir, name);
		Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file;
	}

	@Test
	public void savedImagesAreListedAndDeleteRemovesTheFile() throws Exception {
		// Files left by earlier runs would be listed too, so clearing them keeps the expected grid
		// count at exactly two.
		File[] old = new File(LocalImageManager.path).listFiles();
		for (int i = 0; old != null && i < old.length; i++) {
			old[i].delete();
		}
		// The part of each name before the underscore is later expected as the second field of the
		// print job line, e.g. "10" for 10_1000.jpg.
		save("10_1000.jpg", Color.RED);
		save("0_2000.jpg", Color.BLUE);
		DeviceUtil.initScreenSize(RuntimeEnvironment.getApplication());

		ImagesActivity images = Robolectric.buildActivity(ImagesActivity.class).setup().get();
		GridView grid = (GridView) images.findViewById(R.id.grid_my_image);
		assertEquals(2, grid.getCount());
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Intent browse = shadowOf(images).getNextStartedActivity();
		assertEquals(ImageBrowseActivity.class.getName(), browse.getComponent().getClassName());
		@SuppressWarnings("unchecked")
		HashMap<String, String> shown = ((List<HashMap<String, String>>) browse.getSerializableExtra("ImageList")).get(1);
		File file = new File(shown.get("path"), shown.get("name"));
		assertTrue(file.exists());

		ImageBrowseActivity browser = Robolectric.buildActivity(ImageBrowseActivity.class, browse).setup().get();
		EPSetting.instance().setSelEpsPrinter(new EpsPrinter("EP-A"));
		File printout = Files.createTempDirectory("printout").toFile();
		// jobs.txt is read from this directory, so the property must be set before the print
		// click.
		System.setProperty("smartprint.printout", printout.getPath());
		browser.findViewById(R.id.tv_print).performClick();
		StandIn.settle(100);
		String job = new String(Files.readAllBytes(new File(printout, "jobs.txt").toPath()), "UTF-8");
		// The expected line holds the printer name, the name prefix and the full path, separated
		// by tabs.
		assertTrue(job, job.contains("EP-A\t" + shown.get("name").split("_")[0] + "\t" + shown.get("path") + "/" + shown.get("name")));

		browser.findViewById(R.id.tv_delete).performClick();
		StandIn.settle(400);
		assertFalse(file.exists());
		// Only the other seeded image is left, and the browser stays open after the deletion.
		assertEquals(1, new File(LocalImageManager.path).list().length);
		assertFalse(browser.isFinishing());
	}
}

/*
 * Checks the phone-case size page. On first start it opens a four-page guide. Each size button
 * opens ActivityCanvasEditor with its own bg extra and title. A second start opens no guide.
 */
package com.galdaria.epson;

import android.content.Intent;
import android.widget.TextView;

import com.epson.android.smartprint.R;
import com.epson.smartprint.SelectSizeOfSJK;
import com.epson.smartprint.editor.ActivityCanvasEditor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.taptwo.android.widget.viewflow.example.CircleViewFlowExample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** 手机壳尺寸 -> 编辑 */
@RunWith(RobolectricTestRunner.class)
public class SelectSizeTest {

	@Test
	public void eachSizeOpensTheEditorWithItsCase() {
		SelectSizeOfSJK sizes = Robolectric.buildActivity(SelectSizeOfSJK.class).setup().get();
		// 首次使用先显示引导（4 页）
		Intent guide = shadowOf(sizes).getNextStartedActivity();
		assertEquals(CircleViewFlowExample.class.getName(), guide.getComponent().getClassName());
		assertEquals(4, guide.getIntExtra("number", 0));
		Robolectric.buildActivity(CircleViewFlowExample.class, guide).setup();

		int[] ids = { R.id.paper_ip4, R.id.paper_ip5, R.id.paper_ip6, R.id.paper_ip6_plus };
		// These arrays run parallel to ids and titles: index i gives the button, the expected bg
		// extra and the editor title, e.g. paper_ip6 gives 200 and "iphone6".
		int[] bgs = { 0, 1, 200, 201 };
		String[] titles = { "iphone4/4s", "iphone5/5s", "iphone6", "iphone6plus" };
		for (int i = 0; i < ids.length; i++) {
			sizes.findViewById(ids[i]).performClick();
			// getNextStartedActivity removes the intent it returns, so each pass sees only the
			// intent started by its own click.
			Intent edit = shadowOf(sizes).getNextStartedActivity();
			assertEquals(ActivityCanvasEditor.class.getName(), edit.getComponent().getClassName());
			assertEquals(bgs[i], edit.getIntExtra("bg", -1));
			ActivityCanvasEditor editor = Robolectric.buildActivity(ActivityCanvasEditor.class, edit).setup().get();
			assertEquals(titles[i], ((TextView) editor.findViewById(R.id.title)).getText().toString());
		}

		// 第二次进入不再显示引导
		SelectSizeOfSJK again = Robolectric.buildActivity(SelectSizeOfSJK.class).setup().get();
		// null means no guide was started on the second entry.
		assertNull(shadowOf(again).getNextStartedActivity());
	}
}

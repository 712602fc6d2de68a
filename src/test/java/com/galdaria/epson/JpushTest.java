/*
 * Opens JpushActivity with a JPush notification title and alert in its intent, and checks that
 * both are shown exactly as given.
 */
package com.galdaria.epson;

import android.content.Intent;
import android.widget.TextView;

import com.epson.android.smartprint.R;
import com.galdaria.epson.jpush.JpushActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;

/** 推送消息页：显示推送的标题和正文 */
@RunWith(RobolectricTestRunner.class)
public class JpushTest {

	@Test
	public void showsThePushedTitleAndText() {
		Intent intent = new Intent().putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, "新模板上线")
				.putExtra(JPushInterface.EXTRA_ALERT, "面具和气球有了新的素材。");
		JpushActivity message = Robolectric.buildActivity(JpushActivity.class, intent).setup().get();
		// The title view's id comes from the library R class com.galdaria.epson.lib.R, not the
		// app's R.
		assertEquals("新模板上线", ((TextView) message.findViewById(com.galdaria.epson.lib.R.id.title_text)).getText().toString());
		assertEquals("面具和气球有了新的素材。", ((TextView) message.findViewById(R.id.textView_jpush_content)).getText().toString());
	}
}

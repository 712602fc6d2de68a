/*
 * Drives the settings list row by row, with the local server started through StandIn answering the
 * network calls. Rate, recommend, buy and about open their pages, and the push toggle switches
 * JPush on and off. Feedback is posted and read back from the server. The version check either
 * downloads and installs an APK or reports that the app is current. The skills page loads its
 * categories and entries. Await.until polls for the results of background requests, up to 5000 ms
 * each.
 */
package com.galdaria.epson;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.epson.android.smartprint.R;
import com.epson.smartprint.LicenseActivity;
import com.galdaria.epson.activity.setting.AboutActivity;
import com.galdaria.epson.activity.setting.OpinionActivity;
import com.galdaria.epson.activity.setting.SettingActivity;
import com.galdaria.epson.activity.setting.SkillActivity;
import com.galdaria.epson.activity.setting.WebActivity;
import com.galdaria.utils.Commons;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 设置：推送开关、评分、推荐与购买页、意见反馈、检查新版、技巧、关于 */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

	private SettingActivity setting;
	private ListView rows;

	@Before
	public void setUp() throws Exception {
		// startServer starts the server only on its first call and afterwards just returns the
		// cached base URL.
		StandIn.startServer();
		setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		rows = (ListView) setting.findViewById(R.id.setting_list);
	}

	/**
	 * Clicks the row at the given position and returns the intent that click started, or null if
	 * it started none.
	 */
	private Intent clickRow(int position) {
		rows.performItemClick(rows.getChildAt(position), position, position);
		return shadowOf(setting).getNextStartedActivity();
	}

	@Test
	public void rateRecommendBuyAndAboutRows() {
		// Row 1 opens the market page of this package, rows 4 and 5 pass their URLs from Commons,
		// and row 8 opens About.
		assertEquals("market://details?id=com.epson.android.smartprint", clickRow(1).getDataString());
		assertEquals(Commons.URL_RECOMMEND, clickRow(4).getStringExtra("url"));
		assertEquals(Commons.URL_BUY, clickRow(5).getStringExtra("url"));
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, clickRow(8)).setup().get();
		assertEquals("版本 1.0", ((TextView) about.findViewById(R.id.versionString)).getText().toString());
		ArrayList<View> license = new ArrayList<View>();
		// The license entry is located by its visible text in the decor view, and the first match
		// is clicked.
		about.getWindow().getDecorView().findViewsWithText(license, "许可协议", View.FIND_VIEWS_WITH_TEXT);
		license.get(0).performClick();
		assertEquals(LicenseActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void pushToggleAndFeedbackReachTheStandIns() throws Exception {
		// Row 0's toggle stops push on the first click and resumes it on the second.
		rows.getChildAt(0).findViewById(R.id.togglebutton).performClick();
		assertTrue(JPushInterface.isPushStopped(setting));
		rows.getChildAt(0).findViewById(R.id.togglebutton).performClick();
		assertFalse(JPushInterface.isPushStopped(setting));

		Intent next = clickRow(7);
		OpinionActivity opinion = Robolectric.buildActivity(OpinionActivity.class, next).setup().get();
		// Committing an empty form must show the validation toast.
		opinion.findViewById(R.id.commit).performClick();
		assertEquals("反馈意见和联系方式不能为空！", ShadowToast.getTextOfLatestToast());

		// nanoTime makes the text unique, so the feedback stored on the server can be matched to
		// this run.
		String content = "打印很清楚 " + System.nanoTime();
		((TextView) opinion.findViewById(R.id.text_content)).setText(content);
		opinion.findViewById(R.id.commit).performClick();
		Await.until(() -> "提交成功，感谢您的反馈！".equals(ShadowToast.getTextOfLatestToast()), 5000);
		assertEquals("提交成功，感谢您的反馈！", ShadowToast.getTextOfLatestToast());
		try (InputStream in = new URL(StandIn.startServer() + "feedback").openStream()) {
			// The "\A" delimiter makes next() return the whole response body, which must contain
			// the content as a JSON field.
			assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("\"content\":\"" + content + "\""));
		}
	}

	@Test
	public void newerVersionIsDownloadedAndInstalled() throws Exception {
		clickRow(6);
		Await.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000);
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本，是否更新？", shadowOf(prompt).getMessage().toString());
		// Confirming starts the download. The install intent appears only after the download
		// completes, hence the wait.
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Await.until(() -> shadowOf(setting).peekNextStartedActivity() != null, 5000);
		Intent install = shadowOf(setting).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(Uri.parse(install.getDataString()).getPath());
		// The downloaded APK must have the same byte count as the served file.
		assertEquals(new File("stubs/server/data/files/smartprint.apk").length(), apk.length());
	}

	@Test
	public void sameVersionIsUpToDate() throws Exception {
		// Raising the installed versionCode to 2 makes the check report that no update is needed.
		shadowOf(setting.getPackageManager()).getInternalMutablePackageInfo(setting.getPackageName()).versionCode = 2;
		clickRow(6);
		Await.until(() -> ShadowToast.getTextOfLatestToast() != null, 5000);
		assertEquals("已是最新版本！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void skillsAreListedFromTheServer() throws Exception {
		SkillActivity skills = Robolectric.buildActivity(SkillActivity.class, clickRow(3)).setup().get();
		LinearLayout menu = (LinearLayout) skills.findViewById(R.id.skill_menu);
		ListView list = (ListView) skills.findViewById(R.id.skill_list);
		// Both the category menu and the entries load from the server, so the wait comes before
		// the count checks.
		Await.until(() -> list.getCount() == 2, 5000);
		assertEquals(2, menu.getChildCount());
		assertEquals("打印技巧", ((TextView) menu.getChildAt(0)).getText().toString());
		// 选中的分类与其他分类底色不同
		assertNotEquals(((ColorDrawable) menu.getChildAt(0).getBackground().getCurrent()).getColor(),
				((ColorDrawable) menu.getChildAt(1).getBackground().getCurrent()).getColor());
		assertEquals(2, list.getCount());
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent page = shadowOf(skills).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
		// Entry 1 opens WebActivity with a page URL on the local server.
		assertEquals(StandIn.startServer() + "files/page/skill2.html", page.getStringExtra("url"));

		// Choosing the second category reloads the list, which then has one entry.
		menu.getChildAt(1).performClick();
		Await.until(() -> list.getCount() == 1, 5000);
		assertEquals(1, list.getCount());
	}
}

/*
 * Checks how BaseControl turns server answers into the status and message given to dataCallback.
 * The answers are JSON files in a temporary folder, served by a local server for the whole class.
 * Code 200 with datas gives status 1. A datas.error field gives status 2 with that text. Any other
 * code, missing datas, or a 404 gives status 0. Further tests cover skill categories falling back
 * to a cache, and ads and masks keeping nothing offline.
 */
package com.galdaria.epson;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.ListView;

import com.androidquery.util.AQUtility;
import com.epson.android.smartprint.R;
import com.galdaria.epson.activity.setting.SkillActivity;
import com.galdaria.epson.adapter.MainGridAdapter;
import com.galdaria.epson.adapter.MianJuGridAdapter;
import com.galdaria.epson.net.http.AdControl;
import com.galdaria.epson.net.http.BaseControl;
import com.galdaria.epson.net.http.MianJuControl;
import com.galdaria.standin.StandInServer;
import com.galdaria.utils.Commons;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 接口回答的分支：BaseControl 按 code 与 datas.error 分出的状态，技巧列表在服务器出错时用缓存 */
@RunWith(RobolectricTestRunner.class)
public class BaseControlTest {

	/**
	 * Started once before all tests and stopped once after them, so every test shares the same
	 * base URL.
	 */
	private static StandInServer answers;

	/** 记下 dataCallback 收到的状态和错误信息 */
	static class Recorder extends BaseControl {
		/**
		 * -1 means the callback has not run yet. ask() waits until this value changes.
		 */
		int status = -1;
		String errorMsg;

		@Override
		public void dataCallback(String url, JSONObject object, int status, String errorMsg) {
			this.status = status;
			this.errorMsg = errorMsg;
		}
	}

	@BeforeClass
	public static void startAnswers() throws Exception {
		File data = Files.createTempDirectory("answers").toFile();
		// The files are named t_<op>.json to match act=t&op=<op> in ask(). op=missing has no file,
		// and the test expects a 404 for it.
		write(new File(data, "t_ok.json"), "{\"code\":200,\"datas\":{\"msg\":\"ok\"}}");
		write(new File(data, "t_error.json"), "{\"code\":200,\"datas\":{\"error\":\"参数错误\"}}");
		write(new File(data, "t_code.json"), "{\"code\":500,\"datas\":{}}");
		write(new File(data, "t_nodatas.json"), "{\"code\":200}");
		answers = StandInServer.start(0, data);
	}

	@AfterClass
	public static void stopAnswers() {
		answers.stop();
	}

	private static void write(File file, String text) throws Exception {
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	private Recorder ask(String op) throws Exception {
		final Recorder recorder = new Recorder();
		recorder.request(RuntimeEnvironment.getApplication(), answers.getBaseUrl() + "mobile/index.php?act=t&op=" + op, null);
		// Waits at most 5 s. If no callback arrives, status stays -1 and the caller's assertions
		// fail.
		Await.until(() -> recorder.status != -1, 5000);
		return recorder;
	}

	@Test
	public void statusFollowsTheAnswer() throws Exception {
		Recorder ok = ask("ok");
		assertEquals(1, ok.status);
		assertNull(ok.errorMsg);

		Recorder error = ask("error");
		assertEquals(2, error.status);
		assertEquals("参数错误", error.errorMsg);

		Recorder code = ask("code");
		assertEquals(0, code.status);
		// The message format is "code = <code>; 数据不正常。". Here the server code 500 appears in it.
		assertEquals("code = 500; 数据不正常。", code.errorMsg);

		Recorder nodatas = ask("nodatas");
		assertEquals(0, nodatas.status);
		assertEquals("code = 200; 数据不正常。", nodatas.errorMsg);

		Recorder missing = ask("missing");
		assertEquals(0, missing.status);
		// Only the prefix is checked, because the rest of the aquery message may vary. The message
		// itself is passed as the assertion text.
		assertTrue(missing.errorMsg, missing.errorMsg.startsWith("AjaxStatus = 404; aquery错误！"));
	}

	@Test
	public void skillsComeFromTheCacheWhenTheServerFails() throws Exception {
		StandIn.startServer();
		// 还没有缓存时服务器回答出错：没有分类，回调里也不出异常
		String firstUrl = Commons.URL_SKILL_CLASS;
		// A one-element array lets the lambda below record the exception, since it can only
		// capture effectively final locals.
		Throwable[] reported = new Throwable[1];
		// Exceptions thrown inside AQuery callbacks go to this handler instead of failing
		// silently. The finally block clears the handler again.
		AQUtility.setExceptionHandler((thread, e) -> reported[0] = e);
		// Commons.URL_SKILL_CLASS is a static field shared by every test. It is always restored in
		// finally so later screens use the normal URL.
		Commons.URL_SKILL_CLASS = answers.getBaseUrl() + "mobile/index.php?act=t&op=error";
		try {
			SkillActivity first = Robolectric.buildActivity(SkillActivity.class).setup().get();
			StandIn.settle(1000);
			assertEquals(0, first.menu.getChildCount());
			// String.valueOf shows the recorded exception, or "null", as the failure message.
			assertNull(String.valueOf(reported[0]), reported[0]);
		} finally {
			Commons.URL_SKILL_CLASS = firstUrl;
			AQUtility.setExceptionHandler(null);
		}

		// With the normal URL the screen loads two entries. This run must come before the offline
		// part, because it fills the cache that part reads.
		SkillActivity online = Robolectric.buildActivity(SkillActivity.class).setup().get();
		ListView onlineList = (ListView) online.findViewById(R.id.skill_list);
		Await.until(() -> onlineList.getCount() == 2, 5000);
		assertEquals(2, onlineList.getCount());

		String classUrl = Commons.URL_SKILL_CLASS;
		// No answer file exists for this path, so the request fails. The screen must then show the
		// two categories and two list entries cached by the online run.
		Commons.URL_SKILL_CLASS = answers.getBaseUrl() + "mobile/index.php?act=home&op=skill_class_list";
		try {
			SkillActivity offline = Robolectric.buildActivity(SkillActivity.class).setup().get();
			ListView offlineList = (ListView) offline.findViewById(R.id.skill_list);
			Await.until(() -> offlineList.getCount() == 2, 5000);
			assertEquals(2, offline.menu.getChildCount());
			assertEquals(2, offlineList.getCount());
		} finally {
			Commons.URL_SKILL_CLASS = classUrl;
		}
	}

	@Test
	public void adsAndMasksKeepNoAnswerWithoutDataForOfflineUse() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		String adUrl = Commons.URL_AD, maskUrl = Commons.URL_MianJu;
		// Both URLs point at an answer that has code 200 but no datas.
		Commons.URL_AD = Commons.URL_MianJu = answers.getBaseUrl() + "mobile/index.php?act=t&op=nodatas";
		try {
			MainGridAdapter ads = new MainGridAdapter(app, new ArrayList<>(), 1, 1);
			MianJuGridAdapter masks = new MianJuGridAdapter(app);
			new AdControl(ads).request(app);
			new MianJuControl(masks).request(app);
			StandIn.settle(1000);
			// Removing the active network makes the second round of requests take the offline
			// path.
			shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
			new AdControl(ads).request(app);
			new MianJuControl(masks).request(app);
			// Neither adapter may have kept data from the earlier answer without datas.
			assertNull(ads.getAdv());
			assertEquals(0, masks.getCount());
		} finally {
			Commons.URL_AD = adUrl;
			Commons.URL_MianJu = maskUrl;
		}
	}
}

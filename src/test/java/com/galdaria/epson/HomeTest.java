/*
 * Exercises MainActivity, the home grid. Before each test, StandIn.startServer is called, a fresh
 * home is set up and StandIn.settle(1500) is called. The tests click grid cells and the settings
 * icon, read the ad held by gridAdapter1, and step ad rotation by idling the main looper clock.
 * Editing.freeSpaceMB sets the free space before a cell click: 500 MB lets the product open, while
 * 5 MB is refused.
 */
package com.galdaria.epson;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;

import com.epson.android.smartprint.R;
import com.galdaria.epson.activity.MainActivity;
import com.galdaria.epson.activity.sjk.SJK_Activity;
import com.galdaria.epson.activity.setting.SettingActivity;
import com.galdaria.epson.adapter.MainGridAdapter;
import com.galdaria.epson.model.Adv;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 主页 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/**
	 * The controller is kept so the rotation test can pause, stop and destroy the home later.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity home;

	@Before
	public void setUp() throws Exception {
		StandIn.startServer();
		// setup() takes the activity through creation to resumed and visible.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		home = controller.get();
		StandIn.settle(1500);
	}

	@Test
	public void cellOpensItsScreenAndAdCellIsFilledFromServer() throws Exception {
		Editing.freeSpaceMB(500);
		GridView grid = (GridView) home.findViewById(R.id.viewpage).findViewById(R.id.gridview);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(SJK_Activity.class.getName(), next.getComponent().getClassName());

		assertNotNull("广告来自服务器", home.gridAdapter1.getAdv());
		// The ad link must start with the address in the smartprint.server system property
		// followed by files/page/ad.
		assertTrue(home.gridAdapter1.getAdv().link_url.startsWith(System.getProperty("smartprint.server") + "files/page/ad"));
		StandIn.settle(1500);
		// Child 5 of the grid is the ad cell; its image is only checked after a further settle.
		ImageView adCell = (ImageView) grid.getChildAt(5).findViewById(R.id.img_item);
		assertNotNull("广告图片已显示", adCell.getDrawable());

		home.findViewById(R.id.img_setting).performClick();
		assertEquals(SettingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void lowStorageRefusesToOpenAProduct() {
		Editing.freeSpaceMB(5);
		GridView grid = (GridView) home.findViewById(R.id.viewpage).findViewById(R.id.gridview);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		// With 5 MB free no activity is started, and a toast starting with 存储空间不足 explains why.
		assertNull(shadowOf(home).getNextStartedActivity());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("存储空间不足"));
	}

	@Test
	public void adsTurnOncePerSecondFromTheFirstNewAdUntilTheHomeCloses() throws Exception {
		// startServer returns the base address used to build the ad image links.
		String base = StandIn.startServer();
		Adv a = new Adv(base + "files/img/ad1.png", "a", null), b = new Adv(base + "files/img/ad2.png", "b", null),
				c = new Adv(base + "files/img/ad1.png", "c", null);
		MainGridAdapter ads = home.gridAdapter1;
		ads.setAdData(Arrays.asList(a, b, c));
		// The same list is set twice. If each call had started its own timer, two seconds would
		// give four steps and land on b (4 mod 3 = 1), not c.
		ads.setAdData(Arrays.asList(a, b, c));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertSame("两秒换两次", c, ads.getAdv());
		// A new list restarts at its first ad at once.
		ads.setAdData(Arrays.asList(a, b));
		assertSame("新的广告从第一张起", a, ads.getAdv());
		controller.pause().stop().destroy();
		// After destroy, one more second of idling must leave the ad at a, so rotation ends with
		// the home.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertSame("主页关闭后不再轮换", a, ads.getAdv());
	}
}

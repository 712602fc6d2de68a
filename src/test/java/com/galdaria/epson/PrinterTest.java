/*
 * Covers printer selection. When Wi-Fi is active, the first row of PrinterSettingActivity starts
 * PrinterSearchActivity for a result. The search lists the printers named in the
 * smartprint.printers property. The pick is stored in the EPSetting singleton and returned in the
 * result intent. The shared static selection is cleared before each test.
 */
package com.galdaria.epson;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.epson.android.smartprint.R;
import com.epson.isv.eprinterdriver.Ctrl.EPSetting;
import com.galdaria.epson.activity.print.PrinterSearchActivity;
import com.galdaria.epson.activity.print.PrinterSettingActivity;
import com.galdaria.epson.adapter.PrinterAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** 打印机设置：搜索打印机（替身），选一台，返回后显示其名称 */
@RunWith(RobolectricTestRunner.class)
public class PrinterTest {

	/** 当前网络：TYPE_WIFI 或 TYPE_MOBILE */
	static void network(int type) {
		// Marks the shadow ConnectivityManager's active network as connected with the given type.
		// The settings page's decision to search or refuse follows from this.
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				type, 0, true, NetworkInfo.State.CONNECTED));
	}

	@Before
	public void setUp() {
		// Two names give a search list of two rows, and the tests pick row 1, which is EP-B.
		System.setProperty("smartprint.printers", "EP-A,EP-B");
		// EPSetting and PrinterSearchActivity.epsPrinter are static, so a previous test's choice
		// would otherwise carry over.
		EPSetting.instance().setSelEpsPrinter(null);
		PrinterSearchActivity.epsPrinter = null;
	}

	@Test
	public void searchPickAndBackShowsThePrinter() throws Exception {
		network(ConnectivityManager.TYPE_WIFI);
		PrinterSettingActivity setting = Robolectric.buildActivity(PrinterSettingActivity.class).setup().get();
		ListView rows = (ListView) setting.findViewById(R.id.list);
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		ShadowActivity.IntentForResult started = shadowOf(setting).getNextStartedActivityForResult();
		assertEquals(PrinterSearchActivity.class.getName(), started.intent.getComponent().getClassName());

		PrinterSearchActivity search = Robolectric.buildActivity(PrinterSearchActivity.class, started.intent).setup().get();
		// The search answers in the background, and settling lets its rows reach the list.
		StandIn.settle(100);
		ListView list = (ListView) search.findViewById(R.id.list);
		assertEquals(2, list.getCount());
		list.performItemClick(list.getChildAt(1), 1, 1);
		// The back arrow's id comes from the library's R class, not the app's.
		search.findViewById(com.galdaria.epson.lib.R.id.left_image).performClick();

		assertEquals("EP-B", EPSetting.instance().getSelEpsPrinter().getModelName());
		// The search result is handed to the settings page, which then shows the chosen name in
		// row 0.
		shadowOf(setting).receiveResult(started.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
		PrinterAdapter.ViewHolder row = (PrinterAdapter.ViewHolder) rows.getChildAt(0).getTag();
		assertEquals("EP-B", row.textView2.getText().toString());
	}

	@Test
	public void hardwareBackKeyKeepsThePickedPrinter() throws Exception {
		// Built with no starting intent. The hardware back key must still store the pick and set a
		// result carrying printer_name.
		PrinterSearchActivity search = Robolectric.buildActivity(PrinterSearchActivity.class).setup().get();
		StandIn.settle(100);
		ListView list = (ListView) search.findViewById(R.id.list);
		list.performItemClick(list.getChildAt(1), 1, 1);
		search.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("EP-B", EPSetting.instance().getSelEpsPrinter().getModelName());
		assertEquals("EP-B", shadowOf(search).getResultIntent().getStringExtra("printer_name"));
	}

	@Test
	public void withoutWifiTheSearchIsRefused() {
		network(ConnectivityManager.TYPE_MOBILE);
		PrinterSettingActivity setting = Robolectric.buildActivity(PrinterSettingActivity.class).setup().get();
		ListView rows = (ListView) setting.findViewById(R.id.list);
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		// Without Wi-Fi nothing is started and only a toast appears.
		assertNull(shadowOf(setting).getNextStartedActivity());
		assertEquals("请连接wifi!", ShadowToast.getTextOfLatestToast());
	}
}

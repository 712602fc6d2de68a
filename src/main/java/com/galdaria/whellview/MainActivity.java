/*
 * Demo screen that fills a wheel dialog with the year strings 2015 to 2019 and shows it; null
 * listeners make the left button hide the dialog and leave the right one inert.
 */
package com.galdaria.whellview;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        List<String> items = new ArrayList<String>();
        for (int i = 2015; i < 2020; i++) {
            items.add(i + "");
        }

        DataDialog customDialog = new DataDialog(this, "取消", "确定", null, null);
        customDialog.setData(items);
        customDialog.show();

    }

}

/*
 * Shows the about screen with the installed app's version name. It also has handlers that close
 * the screen or open the license page.
 */
package com.galdaria.epson.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.epson.android.smartprint.R;
import com.epson.smartprint.LicenseActivity;
import com.galdaria.epson.activity.BaseActivity;

// 关于
public class AboutActivity extends BaseActivity {

    public void onClickButton(View v) {
        finish();
    }

    public void onClickLicense(View v) {
        startActivity(new Intent(this, LicenseActivity.class));
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        // requestWindowFeature must precede setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.version_activity);
        Context context = getApplicationContext();

        try {
            PackageManager pManager = context.getPackageManager();
            PackageInfo pInfo = pManager.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // Reads versionName from the package manager; if the package lookup fails, the text
            // view keeps its layout default.
            String version = "版本 " + pInfo.versionName;
            ((TextView) findViewById(R.id.versionString)).setText(version);

        } catch (PackageManager.NameNotFoundException e) {
        }
    }

    @Override
    public void initTitle() {
    }
}

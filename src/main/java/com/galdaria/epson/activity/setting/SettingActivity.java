/*
 * Lists the settings entries from SettingAdapter and turns a tap into an action. The action is
 * chosen by the row's position: opening the store listing, the tips, recommend and buy web pages,
 * a version check, feedback or about. The title bar's back image calls onBackPressed.
 */
package com.galdaria.epson.activity.setting;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.epson.android.smartprint.R;
import com.galdaria.epson.activity.BaseActivity;
import com.galdaria.epson.adapter.SettingAdapter;
import com.galdaria.epson.utils.UpdateUtil;
import com.galdaria.utils.Commons;

// 设置
public class SettingActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private ListView setting_ListView;
    private SettingAdapter settingAdapter;

    @Override
    public void initView() {
        setContentView(R.layout.activity_setting);
        setting_ListView = (ListView) findViewById(R.id.setting_list);
    }

    @Override
    public void initData() {
        settingAdapter = new SettingAdapter(this);
        setting_ListView.setAdapter(settingAdapter);
        setting_ListView.setOnItemClickListener(this);
    }

    @Override
    public void initTitle() {
        // The title resource goes through Html.fromHtml, so markup in it is rendered.
        TextView title_text = (TextView) findViewById(com.galdaria.epson.lib.R.id.title_text);
        String title = getResources().getString(R.string.setting);
        title_text.setText(Html.fromHtml(title));

        ImageView left_image = (ImageView) findViewById(com.galdaria.epson.lib.R.id.left_image);
        left_image.setImageResource(R.drawable.back);
        left_image.setOnClickListener(this);
        ImageView right_image = (ImageView) findViewById(com.galdaria.epson.lib.R.id.right_image);
        right_image.setVisibility(View.GONE);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case com.galdaria.epson.lib.R.id.left_image:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SettingAdapter.List_Item listItem = (SettingAdapter.List_Item) settingAdapter.getItem(position);
        switch (position) {
            case 0:
                break;
            case 1:
                String mAddress = "market://details?id=" + getPackageName();
                Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                marketIntent.setData(Uri.parse(mAddress));
                // With no app that handles market links, startActivity throws
                // ActivityNotFoundException; it is caught so the tap just does nothing.
                try {
                    startActivity(marketIntent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                break;
            case 3:
                Intent intent_skill = new Intent(this, SkillActivity.class);
                startActivity(intent_skill);
                break;
            case 4:
                // Both web entries reuse WebActivity and differ only in the url extra.
                Intent intent_recommend = new Intent(this, WebActivity.class);
                intent_recommend.putExtra("url", Commons.URL_RECOMMEND);
                startActivity(intent_recommend);
                break;
            case 5:
                // 在线购买
                Intent intent_buy = new Intent(this, WebActivity.class);
                intent_buy.putExtra("url", Commons.URL_BUY);
                startActivity(intent_buy);
                break;
            case 6:
                // 检查新版
                UpdateUtil.inspectVersion(this);
                break;
            case 7:
                Intent intent_opinion = new Intent(this, OpinionActivity.class);
                startActivity(intent_opinion);
                break;

            case 8:
                Intent intent_about = new Intent(this, com.galdaria.epson.activity.setting.AboutActivity.class);
                startActivity(intent_about);
                break;
            default:
                break;
        }
    }

}

/*
 * Collects feedback text and sends it to the feedback address through OpinionControl. It also sets
 * up the title bar with a back button that calls onBackPressed. Only non-empty text is sent; empty
 * text shows a toast instead.
 */
package com.galdaria.epson.activity.setting;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.epson.android.smartprint.R;
import com.galdaria.epson.activity.BaseActivity;
import com.galdaria.epson.net.http.OpinionControl;
import com.galdaria.epson.utils.CommonUtil;
import com.galdaria.utils.Commons;

import java.util.HashMap;

// 意见反馈
public class OpinionActivity extends BaseActivity {
    private Button commitButton;
    private TextView text_content;

    @Override
    public void initView() {
        setContentView(R.layout.activity_opinion);
        text_content = (TextView) findViewById(R.id.text_content);
        commitButton = (Button) findViewById(R.id.commit);
        commitButton.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initTitle() {

        // The title string resource is parsed as HTML, so any markup in it is rendered.
        TextView title_text = (TextView) findViewById(com.galdaria.epson.lib.R.id.title_text);
        String title = getResources().getString(R.string.title_opinion);
        title_text.setText(Html.fromHtml(title));

        ImageView left_image = (ImageView) findViewById(com.galdaria.epson.lib.R.id.left_image);
        left_image.setImageResource(R.drawable.back);
        left_image.setOnClickListener(this);
        // The right title-bar image is hidden because this screen has no right-side action.
        ImageView right_image = (ImageView) findViewById(com.galdaria.epson.lib.R.id.right_image);
        right_image.setVisibility(View.GONE);

    }

    public void onClick(View view) {
        switch (view.getId()) {
            case com.galdaria.epson.lib.R.id.left_image:
                onBackPressed();
                break;
            case R.id.commit:
                // Only emptiness is checked; whitespace-only text still passes.
                if (!TextUtils.isEmpty(text_content.getText().toString())) {
                    OpinionControl control = new OpinionControl();
                    HashMap<String, Object> data = new HashMap<String, Object>();
                    // The request map carries the typed content and an empty member_phone value.
                    data.put("content", text_content.getText().toString());
                    data.put("member_phone", "");
                    control.request(this, Commons.URL_OPINION, data);

                } else {
                    CommonUtil.showToastLong(context, "反馈意见和联系方式不能为空！");
                }
                break;

            default:
                break;
        }
    }
}

/*
 * Shows a list of tips, each with an image, title and description, read from the maps in
 * listItems. initView binds the adapter and click listener, then starts a SkillControl request to
 * the tips address. Tapping a row opens that row's wap_url in WebActivity. The rows come straight
 * from listItems, so what it holds decides what is shown.
 */
package com.galdaria.epson.activity.setting;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.epson.android.smartprint.R;
import com.galdaria.epson.activity.BaseActivity;
import com.galdaria.epson.net.http.SkillControl;
import com.galdaria.utils.Commons;

import java.util.ArrayList;
import java.util.HashMap;

// 技巧
public class SkillActivity extends BaseActivity {

    private TextView left_image;
    private TextView right_image;
    public LinearLayout menu;
    public ListView list;

    /**
     * Each map is read by the keys skill_pic, title, description and wap_url; a missing key yields
     * null for that field.
     */
    public ArrayList<HashMap<String, String>> listItems = new ArrayList<HashMap<String, String>>();

    /**
     * The adapter reads listItems directly. Its row count follows the list, but a ListView only
     * redraws after notifyDataSetChanged.
     */
    public BaseAdapter adapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return listItems.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId return placeholders; the click listener reads listItems by
            // position instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HashMap<String, String> item = listItems.get(position);
            String skill_pic = item.get("skill_pic");
            String title = item.get("title");
            String description = item.get("description");

            // A new row is inflated on every call, and convertView is not reused.
            View view = getLayoutInflater().inflate(R.layout.item_list_skill, null);
            ImageView imgView = (ImageView) view.findViewById(R.id.imageView_image);
            TextView titleView = (TextView) view.findViewById(R.id.textView_title);
            TextView contentView = (TextView) view.findViewById(R.id.textView_content);
            AQuery aq = new AQuery(context);
            // AQuery loads the image from the skill_pic value into the row's image view.
            aq.id(imgView).image(skill_pic);
            aq.id(titleView).text(title);
            aq.id(contentView).text(description);
            return view;
        }
    };

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position is used to index listItems, so it must match the adapter's row order.
            String wap_url = listItems.get(position).get("wap_url");
            Intent intent = new Intent(SkillActivity.this, WebActivity.class);
            intent.putExtra("url", wap_url);
            startActivity(intent);
        }
    };

    @Override
    public void initView() {
        setContentView(R.layout.activity_skill);
        menu = (LinearLayout) findViewById(R.id.skill_menu);
        list = (ListView) findViewById(R.id.skill_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(onItemClickListener);
        // The request is sent with a null parameter map.
        SkillControl control = new SkillControl();
        control.request(this, Commons.URL_SKILL_CLASS, null);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initTitle() {
        TextView title_text = (TextView) findViewById(com.galdaria.epson.lib.R.id.title_text);
        // The fixed title "技巧" still goes through Html.fromHtml like the other screens.
        String title = "技巧";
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
}

/*
 * Builds the settings list from three parallel arrays of nine entries each, pairing by index an
 * icon, a label string and an optional activity class name. Rows are recycled through a
 * ViewHolder, and each shows its icon to the left of the label. Row 0 also carries a toggle bound
 * to the JPush push service, whose listener is reset on every bind. Callers can read the class
 * name through getItem to decide what a tapped row opens.
 */
package com.galdaria.epson.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.jpush.android.api.JPushInterface;

import com.epson.android.smartprint.R;
import com.galdaria.epson.activity.setting.AboutActivity;
import com.galdaria.epson.activity.setting.OpinionActivity;

import java.util.ArrayList;
import java.util.List;

public class SettingAdapter extends BaseAdapter{

    private Context       context;
    private LayoutInflater layoutInflater;


    /**
     * One row: the icon drawable id, the resolved label, and the activity class name to open, or
     * null.
     */
    public class List_Item{
        public String text;
        public int image;
        public String clazz;
        public List_Item( int image,String text,String clazz) {
            this.text = text;
            this.image = image;
            this.clazz = clazz;
        }
    }

    /**
     * Index i here must line up with the same index in stringResId and clazz, because the
     * constructor loops over this array's length and reads the other two arrays at i.
     */
    int[] imageResId = {
            R.drawable.setting_01,
            R.drawable.setting_02,
            R.drawable.setting_03,
            R.drawable.setting_04,
            R.drawable.setting_05,
            R.drawable.setting_06,
            R.drawable.setting_07,
            R.drawable.setting_08,
            R.drawable.setting_09};

    int[] stringResId  ={
            R.string.setting_01,
            R.string.setting_02,
            R.string.setting_03,
            R.string.setting_04,
            R.string.setting_05,
            R.string.setting_06,
            R.string.setting_07,
            R.string.setting_08,
            R.string.setting_09
    };

    /**
     * Only rows 7 and 8 name an activity, the feedback and about screens; the rest are null.
     */
    String[] clazz = {
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            OpinionActivity.class.getName(),
            AboutActivity.class.getName()
    };

    private List<List_Item> datas = new ArrayList<>();

    public SettingAdapter(Context context) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);

        for (int i = 0; i < imageResId.length; i++) {
            // Labels are resolved once, when the adapter is built.
            String text = context.getResources().getString(stringResId[i]);
            datas.add(new List_Item(imageResId[i],text,clazz[i]));
        }
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if(convertView == null){
            convertView = layoutInflater.inflate(R.layout.list_item,null);

            holder = new ViewHolder();
            holder.textView = (TextView) convertView.findViewById(R.id.textView);
            holder.toggleButton = (ToggleButton)convertView.findViewById(R.id.togglebutton);

            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        Drawable drawable = context.getResources().getDrawable(datas.get(position).image);
        // setCompoundDrawables draws nothing without bounds, so the icon is fixed at 45 by 45 px.
        drawable.setBounds(0, 0, 45, 45);
        holder.textView.setCompoundDrawables(drawable, null, null, null);
        holder.textView.setText(datas.get(position).text);

        // Clearing the listener before the setChecked call below keeps that programmatic state
        // change from calling stopPush or resumePush.
        holder.toggleButton.setOnCheckedChangeListener(null);// 复用的行不带推送开关的监听
        if(position == 0){//推送
            holder.toggleButton.setVisibility(View.VISIBLE);
            holder.toggleButton.setTag(position);
            // Checked means push is running, so the toggle reflects the service's current state
            // each time the row is bound.
            holder.toggleButton.setChecked(!JPushInterface.isPushStopped(context));

            holder.toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked){
                        JPushInterface.resumePush(context.getApplicationContext());
                    }else {
                        JPushInterface.stopPush(context.getApplicationContext());
                    }
                }
            });

        }else if(position != 2){
            // Row 2 is left as is, so its toggle keeps the visibility it already has; every other
            // row after row 0 hides the toggle with GONE.
            holder.toggleButton.setVisibility(View.GONE);
        }

        return convertView;
    }

    private class ViewHolder{
        TextView textView;
        ToggleButton toggleButton;
    }
}

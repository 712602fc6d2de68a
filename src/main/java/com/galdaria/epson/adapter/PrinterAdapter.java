/*
 * Lists printer setting rows, each with a label and a state text, and builds a new view on every
 * getView call instead of recycling. The list holds one row, the printer, whose state is the
 * printer name read from PrinterSettingActivity when the adapter is created. Row 1 uses a
 * label-only layout, and rows 1, 3, 4 and 5 are not clickable. Every other row uses the two-text
 * layout, and only row 0 shows the arrow.
 */
package com.galdaria.epson.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.epson.android.smartprint.R;
import com.galdaria.epson.activity.print.PrinterSettingActivity;

import java.util.ArrayList;
import java.util.List;

public class PrinterAdapter extends BaseAdapter{

    private Context context;

    /**
     * Row data; the shorter constructors leave state null or remain_amount 0.
     */
    public class List_Item{
        public String text;
        public String state;
        public int remain_amount;

        public List_Item(String text, String state, int remain_amount) {
            this.text = text;
            this.state = state;
            this.remain_amount = remain_amount;
        }

        public List_Item(String text, String state) {
            this.text = text;
            this.state = state;
        }

        public List_Item(String text) {
            this.text = text;
        }
    }

    private List<List_Item> datas = new ArrayList<List_Item>();

    public PrinterAdapter(Context context) {
        this.context = context;
        // The name is read once here, so a later change to printerName shows only in a newly built
        // adapter.
        datas.add(new List_Item("打印机",  PrinterSettingActivity.printerName));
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
    public boolean isEnabled(int position) {

        // Disabled rows cannot be selected or clicked; other positions fall back to the
        // BaseAdapter default, which enables them.
        if (position == 4 || position ==1|| position ==3|| position ==5) {
            return false;
        }
        return super.isEnabled(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored and a fresh view is inflated each time, so no state carries over
        // between rows.
        ViewHolder holder = new ViewHolder();
        View v;
        if (position == 1) {
            v = LayoutInflater.from(context).inflate(R.layout.printer_item_3, null);
            holder.textView = (TextView) v.findViewById(R.id.text);
            holder.textView.setText(datas.get(position).text);
            v.setTag(holder);
        }else {
            v = LayoutInflater.from(context).inflate(R.layout.printer_item_1, null);
            holder.textView = (TextView) v.findViewById(R.id.text);
            holder.textView2 = (TextView) v.findViewById(R.id.text2);
            holder.textView2.setText(datas.get(position).state);
            holder.next = (ImageView) v.findViewById(R.id.next);
            holder.textView.setText(datas.get(position).text);
            v.setTag(holder);

            if (position ==0) {
                holder.next.setVisibility(View.VISIBLE);
            }else {
                // INVISIBLE rather than GONE keeps the arrow's space, so the texts line up across
                // rows.
                holder.next.setVisibility(View.INVISIBLE);
            }
        }
        return v;
    }

    public class ViewHolder{
        public TextView textView;
        public TextView textView2;
        public ImageView next;
    }
}

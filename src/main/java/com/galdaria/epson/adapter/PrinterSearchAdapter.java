/*
 * List adapter for printer names found by a search, each row with a radio button, where only the
 * row at checkedPosition is drawn checked. Rows are recycled, so the selection lives in the
 * adapter and not in the rows. addData appends a name and refreshes the list.
 */
package com.galdaria.epson.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.epson.android.smartprint.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索到的打印机列表（单选）
 */
public class PrinterSearchAdapter extends BaseAdapter {

	private Context context;
	private List<String> datas = new ArrayList<String>();
	/** 选中的位置 */
	public int checkedPosition = 0;

	public PrinterSearchAdapter(Context context) {
		this.context = context;
	}

	public void addData(String name) {
		datas.add(name);
		notifyDataSetChanged();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.printer_item_2, null);
			holder = new ViewHolder();
			holder.textView = (TextView) convertView.findViewById(R.id.text);
			holder.radioButton = (RadioButton) convertView.findViewById(R.id.radioButton);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.textView.setText(datas.get(position));
		// The listener is removed before setChecked, so the old listener of a recycled row, bound
		// to a different position, does not fire and overwrite checkedPosition.
		holder.radioButton.setOnCheckedChangeListener(null);
		holder.radioButton.setChecked(position == checkedPosition);
		// 选中时记下位置
		holder.radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Only a check records the position; unchecking leaves checkedPosition unchanged.
				if (isChecked) {
					checkedPosition = position;
				}
			}
		});
		return convertView;
	}

	public static class ViewHolder {
		public TextView textView;
		public RadioButton radioButton;
	}
}

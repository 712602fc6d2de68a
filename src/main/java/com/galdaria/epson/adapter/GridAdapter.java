/*
 * Supplies an image grid, optionally captioned, from GridItemModel entries built in the
 * constructors from parallel drawable and string resource id arrays. Each cell is inflated from
 * grid_card once and then recycled through a ViewHolder kept in the view's tag. getView resizes
 * the image on every call, so a column count set through setColumnCount applies on the next
 * redraw. Whether captions show is fixed by which constructor ran.
 */
package com.galdaria.epson.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.epson.android.smartprint.R;
import com.galdaria.epson.model.GridItemModel;

import java.util.ArrayList;
import java.util.List;

public class GridAdapter extends BaseAdapter
{

    private Context       context;

    private LayoutInflater layoutInflater;
    private int            columnCount      = 2;

    /**
     * True only when built with string ids; getView then shows the caption, otherwise it hides the
     * text view with GONE so it takes no space.
     */
    private boolean textview_IsShow;

    List<GridItemModel> list = new ArrayList<GridItemModel>();

    /**
     * Leaves the list empty and captions hidden, so getCount returns 0 until items are added.
     */
    public GridAdapter(Context context)
    {
        this.layoutInflater = LayoutInflater.from(context);
        this.context = context;

    }
    public GridAdapter(Context context,int[] imageResId)
    {
        this.layoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.textview_IsShow = false;
        if (imageResId != null) {
            for (int i = 0; i < imageResId.length; i++) {
                // Item ids start at 1 while grid positions start at 0, so entry i holds id i+1.
                list.add(new GridItemModel(i+1,imageResId[i]));
            }
        }
    }

    public GridAdapter(Context context,int[] imageResId,int[] StringResId) {
        this.layoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.textview_IsShow = true;
        if (imageResId!=null&&StringResId!=null) {
            for (int i = 0; i < imageResId.length; i++) {
                // Caption strings are resolved once here, taken from the same index as the image.
                String text = context.getResources().getString(StringResId[i]);
                list.add(new GridItemModel(i+1,imageResId[i],text));
            }
        }
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if(convertView == null){
            convertView = layoutInflater.inflate(R.layout.grid_card,null);

            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(com.galdaria.epson.lib.R.id.image);
            // Width is the parent width split by the column count minus a 15 px gap, and height is
            // the full share, both in integer division: a 720 px parent with 2 columns gives 345
            // by 360.
            holder.image.setLayoutParams(new LinearLayout.LayoutParams(parent.getWidth() / columnCount - 15, parent.getWidth() / columnCount ));
            holder.image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            holder.textView = (TextView) convertView.findViewById(R.id.textView);

            convertView.setTag(holder);
        }else{

            holder = (ViewHolder) convertView.getTag();
            holder.image = (ImageView) convertView.findViewById(com.galdaria.epson.lib.R.id.image);
            holder.image.setLayoutParams(new LinearLayout.LayoutParams(parent.getWidth() / columnCount - 15, parent.getWidth() / columnCount));
            holder.image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }

        // The drawable is set as background, not as the image source, so the FIT_CENTER scale type
        // does not apply to it.
        holder.image.setBackgroundResource(list.get(position).image);
        if(textview_IsShow){
            holder.textView.setVisibility(View.VISIBLE);
            holder.textView.setText(list.get(position).text);
        }else {
            holder.textView.setVisibility(View.GONE);
        }

        return convertView;
    }

    private class ViewHolder{
        ImageView image;
        TextView textView;
    }
}

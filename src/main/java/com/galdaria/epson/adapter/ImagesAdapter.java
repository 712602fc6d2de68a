/*
 * Shows photo files as fixed-height image cells, each file described by a map with "path" and
 * "name" keys. Bitmaps come from the shared ImageCache keyed by name; on a miss they are loaded
 * and compressed from storage through DeviceUtil and then cached. Cells are plain ImageViews
 * created in code and reused by swapping their bitmap.
 */
package com.galdaria.epson.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.galdaria.cache.saveImg.ImageCache;
import com.galdaria.utils.DeviceUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 功能： 照片列表
 */
public class ImagesAdapter extends BaseAdapter
{
    private Context                    context;
    private ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();

    public ImagesAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HashMap<String, String> map = items.get(position);
        ImageCache           imageCache = ImageCache.getInstance();
        // The lookup uses only the file name, not the path.
        Bitmap               bitmap     = imageCache.get(map.get("name"));
        if (bitmap == null) {
            // On a miss the file at path/name is decoded and compressed, then stored under the
            // name so later scrolls reuse it.
            bitmap = DeviceUtil.getimageFromSdFileAndCompress(map.get("path") + "/" + map.get("name"));
            imageCache.put(map.get("name"), bitmap);
        }

        if (convertView == null) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Each cell is full width and a third of DeviceUtil.width high: for a width of 1080
            // that is 360.
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int)(DeviceUtil.width/3f));
            imageView.setBackgroundColor(Color.parseColor("#999999"));
            // The 1 px padding over the grey background draws a thin frame around the picture.
            imageView.setPadding(1, 1, 1, 1);
            imageView.setImageBitmap(bitmap);
            imageView.setLayoutParams(params);
            convertView = imageView;
        }else {
            ImageView imageView =(ImageView) convertView;
            imageView.setImageBitmap(bitmap);
        }

        return convertView;
    }

    public void setItems(
            ArrayList<HashMap<String, String>> items)
    {
        // Keeps the caller's list itself, so remove below also changes that list.
        this.items = items;
        notifyDataSetChanged();
    }

    public void remove(int position){
        items.remove(position);
        notifyDataSetChanged();
    }
}

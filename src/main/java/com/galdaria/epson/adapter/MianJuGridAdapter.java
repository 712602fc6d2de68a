/*
 * Shows a grid of MianJu entries, two columns by default, with a caption under each image. setData
 * rebuilds the list with a local "DIY" entry first, followed by the given entries. Local entries
 * show a bundled drawable, while the others load button_image through the shared Volley image
 * loader. Views are recycled through a ViewHolder that also remembers the pending image request,
 * so the request can be cancelled when the cell is reused.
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

import com.android.volley.toolbox.ImageLoader;
import com.epson.android.smartprint.R;
import com.galdaria.cache.ImageCacheManager;
import com.galdaria.epson.model.MianJu;

import java.util.ArrayList;
import java.util.List;

public class MianJuGridAdapter extends BaseAdapter {

    private Context       context;

    private LayoutInflater layoutInflater;
    private int            columnCount      = 2;

    List<MianJu> list = new ArrayList<>();

    public MianJuGridAdapter(Context context) {
        this.layoutInflater = LayoutInflater.from(context);
        this.context = context;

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
            // Width is the parent width over columnCount minus 15 px, and height is the full
            // share: a 600 px parent with 3 columns gives 185 by 200.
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

        if (holder.container != null) {
            holder.container.cancelRequest();// 复用的格子不再接收之前请求的图片
        }
        // The DIY entry added in setData is local, so position 0 never starts a network request.
        if(list.get(position).is_local){
            holder.image.setImageResource(list.get(position).resid);
        }else {
            ImageCacheManager cacheManager = ImageCacheManager.getInstance();
            ImageLoader.ImageListener listener = ImageLoader.getImageListener(holder.image, 0,0);
            // The zeros mean no placeholder or error image; the container is kept so the cancel
            // above can stop this request later.
            holder.container = cacheManager.getImageLoader().get(list.get(position).button_image, listener);
        }

        holder.textView.setText(list.get(position).name);

        return convertView;
    }

    public void setData(List<MianJu> mianju_list) {
        // Clearing first means each call replaces everything, and the DIY entry appears exactly
        // once at the front.
        list.clear();
        list.add(new MianJu("DIY面具",true,R.drawable.mianju_kb_icon));
        list.addAll(mianju_list) ;

        notifyDataSetChanged();
    }

    private class ViewHolder{
        ImageView image;
        TextView textView;
        ImageLoader.ImageContainer container;
    }
}

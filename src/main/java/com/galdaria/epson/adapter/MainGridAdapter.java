/*
 * Fills a grid of fixed-size cells from GridItemModel entries; an entry whose image is -1 is an ad
 * slot showing the current entry of adv_list. setAdData replaces the ads, resets to the first one
 * and starts a one-second rotation. On each tick the runnable advances index and calls
 * notifyDataSetChanged, so the ad slot redraws with the next ad image, loaded through Volley.
 * stopAd ends the rotation, and getAdv returns whichever ad is showing at that moment.
 */
package com.galdaria.epson.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.epson.android.smartprint.R;
import com.galdaria.cache.ImageCacheManager;
import com.galdaria.epson.model.Adv;
import com.galdaria.epson.model.GridItemModel;

import java.util.ArrayList;
import java.util.List;

public class MainGridAdapter extends BaseAdapter{
    private List<GridItemModel>	gridItemModels;
    private Context context;
    private int width ,height;

    /**
     * Shared by getView, getAdv and the runnable, and kept between 0 and adv_list.size()-1 because
     * setAdData resets it to 0 and the runnable wraps it.
     */
    private int index = 0;

    private  List<Adv> adv_list = new ArrayList<>();

    public class ViewHolder{
        public ImageView img_item;
    }

    public MainGridAdapter(Context context, List<GridItemModel> gridItemModels, int width, int height){
        this.gridItemModels = gridItemModels;
        this.context = context;
        this.width = width;
        this.height = height;
    }

    @Override
    public int getCount() {
        return gridItemModels.size();
    }

    @Override
    public Object getItem(int position) {
        return gridItemModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if(convertView == null){
            vh = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.grid_item, null);
            vh.img_item = (ImageView)convertView.findViewById(R.id.img_item);
            convertView.setTag(vh);
        }else{
            vh = (ViewHolder) convertView.getTag();
        }

        // With no ads loaded, the ad slot is given no new image.
        if(gridItemModels.get(position).image==-1){//广告
            if (adv_list!=null&&adv_list.size()>0) {
                ImageCacheManager cacheManager = ImageCacheManager.getInstance();
                // The zeros mean no placeholder or error drawable.
                ImageLoader.ImageListener listener = ImageLoader.getImageListener(vh.img_item, 0,0);
                cacheManager.getImageLoader().get(adv_list.get(index).image, listener);
            }
        }else {
            vh.img_item.setImageResource(gridItemModels.get(position).image);
        }


        // Every cell is forced to the width and height given to the constructor, whatever the
        // layout asks for.
        AbsListView.LayoutParams param = new AbsListView.LayoutParams(width, height);
        convertView.setLayoutParams(param);

        return convertView;

    }

    public void setAdData(List<Adv> adv_list) {
        this.adv_list.clear();
        this.adv_list.addAll(adv_list);
        index = 0;
        notifyDataSetChanged();

        // Removing any pending run first keeps a second setAdData call from starting a parallel
        // rotation.
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 1000);
    }

    //停止广告轮播（页面销毁时）
    public void stopAd() {
        handler.removeCallbacks(runnable);
    }

    /**
     * Returns null when no ads are loaded; otherwise returns the ad the rotation currently shows.
     */
    public Adv  getAdv(){
        if (adv_list!=null&&adv_list.size()>0){
            return adv_list.get(index);
        }else {
            return null;
        }
    }

    //广告轮播
    private Handler   handler  = new Handler();
    /**
     * Runs on the handler's thread, the one that built the adapter, since the handler is created
     * with no looper argument.
     */
    private Runnable  runnable = new Runnable()
    {
        @Override
        public void run() {
            // With 0 or 1 ad the runnable does not repost itself, so the rotation ends on its own.
            if (adv_list!=null&&adv_list.size()>1) {
                //计数器自增
                if (index + 1 < adv_list.size()) {
                    // Advances unless already at the last ad, then wraps: with 3 ads index goes 0,
                    // 1, 2, 0, one step per second.
                    index++;
                }else {
                    index = 0;
                }

                notifyDataSetChanged();
                //间隔1秒后再次执行runnable
                handler.postDelayed(runnable,1000);
            }
        }
    };

}

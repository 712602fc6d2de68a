/*
 * Adapter for the sticker-sheet grid, where every cell takes its size, padding, shape and picture
 * path from one shared TieZhiMode. Callers fill a cell through the setTieZhiSrcModeItem overloads
 * and then let the grid redraw. getView turns the cell's path into a bitmap, which
 * Bitmap_ShapUtils cuts to shape for non-rectangular sheets, and stores results in the shared
 * ImageCache. tieZhiSrcModeList must hold at least rows × columns entries, because every position
 * up to that count indexes it directly.
 */
package com.galdaria.epson.activity.tiezhi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.epson.android.smartprint.R;
import com.galdaria.cache.saveImg.ImageCache;
import com.galdaria.epson.utils.BitmapUtil;
import com.galdaria.epson.view.canvas.BaseBimapMode;
import com.galdaria.utils.Md5Utils;

import java.util.List;

public class TZGridAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater layoutInflater;
    private TieZhiMode tieZhiMode;
    private ImageCache imageCache;

    public TZGridAdapter(Context context, TieZhiMode tieZhiMode) {
        this.layoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.tieZhiMode = tieZhiMode;
        imageCache = ImageCache.getInstance();
    }

    @Override
    public int getCount() {
        // There is one cell per grid slot; for example, 4 rows × 5 columns gives 20.
        return tieZhiMode.rows * tieZhiMode.columns;
    }

    @Override
    public Object getItem(int position) {
        // Every position returns the whole shared mode, not a per-cell entry.
        return tieZhiMode;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public TieZhiSrcMode getTieZhiSrcModeitem(int position) {
        return tieZhiMode.tieZhiSrcModeList.get(position);
    }

    /**
     * Replaces the cell's layers with clones of baseBimapModes instead of the caller's objects,
     * records path and sets type 0. A mode whose clone is refused is logged and left out.
     */
    public void setTieZhiSrcModeItem(int position, List<BaseBimapMode> baseBimapModes, String path) {
        tieZhiMode.tieZhiSrcModeList.get(position).bitmapModes.clear();
        tieZhiMode.tieZhiSrcModeList.get(position).path = path;
        for (int i = 0; i < baseBimapModes.size(); i++) {
            try {
                tieZhiMode.tieZhiSrcModeList.get(position).bitmapModes.add((BaseBimapMode) baseBimapModes.get(i).clone());
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
        tieZhiMode.tieZhiSrcModeList.get(position).type = 0;
    }

    /**
     * Path-only variant: it drops any stored layers and sets type 1.
     */
    public void setTieZhiSrcModeItem(int position, String path) {
        tieZhiMode.tieZhiSrcModeList.get(position).bitmapModes.clear();
        tieZhiMode.tieZhiSrcModeList.get(position).path = path;
        tieZhiMode.tieZhiSrcModeList.get(position).type = 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.tz_grid_item, null);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.img_item);
            convertView.setTag(holder);
        }

        holder = (ViewHolder) convertView.getTag();

        // Size and padding are applied again on every call because they come from the shared mode,
        // which may have changed since the view was built.
        holder.image.setLayoutParams(new RelativeLayout.LayoutParams
                (tieZhiMode.itemviewWidth, tieZhiMode.itemviewHeight));
        // 设置4个边的距离
        convertView.setPadding(tieZhiMode.itemviewHpading, tieZhiMode.itemviewVpading, tieZhiMode.itemviewHpading, tieZhiMode.itemviewVpading);
        // Rectangle sheets get no background here. Only rounded-rectangle and circle sheets get a
        // shape behind the image.
        if (tieZhiMode.type == TieZhiMode.Type_RoundRect) {
            GradientDrawable gradientDrawable = (GradientDrawable) context.getResources().getDrawable(R.drawable.shape_roundrect);
            gradientDrawable.setCornerRadius((float) (tieZhiMode.gridViewWidth * tieZhiMode.cornerRadius / TieZhiMode.baseA4Width));
            gradientDrawable.setBounds(0, 0, tieZhiMode.itemviewWidth, tieZhiMode.itemviewHeight);
            holder.image.setBackgroundDrawable(gradientDrawable);
        } else if (tieZhiMode.type == TieZhiMode.Type_Circle) {
            holder.image.setBackgroundResource(R.drawable.shape_circle);
        }

        // An empty or null path clears the image, so a recycled view does not keep a previous
        // cell's picture.
        if (!TextUtils.isEmpty(tieZhiMode.tieZhiSrcModeList.get(position).path)) {
            if (tieZhiMode.type == TieZhiMode.Type_Rect) {

                // Rectangle sheets show the file uncut, so the cache key is the hash of the path
                // alone.
                Bitmap bitmap = imageCache.get(Md5Utils.hashKeyForDisk(tieZhiMode.tieZhiSrcModeList.get(position).path));
                if (bitmap == null) {
                    bitmap = BitmapUtil.getImageFromSdFile(context, tieZhiMode.tieZhiSrcModeList.get(position).path);
                    imageCache.put(Md5Utils.hashKeyForDisk(tieZhiMode.tieZhiSrcModeList.get(position).path), bitmap);
                }
                holder.image.setImageBitmap(bitmap);
            }else {
                // 按图片、形状和格子大小缓存切好的图
                String cacheKey = Md5Utils.hashKeyForDisk(tieZhiMode.tieZhiSrcModeList.get(position).path + tieZhiMode.type + "_" + tieZhiMode.itemviewWidth + "_" + tieZhiMode.itemviewHeight);
                // The key mixes path, type and size; for example, a 120×80 cell appends "_120_80".
                // A change of shape or size therefore never reuses a cut made for other
                // dimensions.
                Bitmap bitmap = imageCache.get(cacheKey);
                if (bitmap == null) {
                    // bg 0 means no frame is drawn over the cut picture. The corner radius comes
                    // from the mode's cornerRadius and gridViewWidth.
                    bitmap = Bitmap_ShapUtils.getRoundedCornerBitmap(context,
                            BitmapUtil.getImageFromSdFile(context, tieZhiMode.tieZhiSrcModeList.get(position).path),
                            10, tieZhiMode.type, tieZhiMode.itemviewWidth, tieZhiMode.itemviewHeight, 0, (int) tieZhiMode.gridViewWidth, (float) tieZhiMode.cornerRadius);
                    imageCache.put(cacheKey, bitmap);
                }
                holder.image.setImageBitmap(bitmap);
            }
        } else {
            holder.image.setImageBitmap(null);
        }
        return convertView;
    }

    private class ViewHolder {
        ImageView image;
    }

}

/*
 * Grid adapter that shows one 90-pixel image cell per path in the given list, loading each image
 * through AsyncImageLoader. A cell shows the drawable returned by loadDrawable at once when there
 * is one, and a placeholder otherwise. The loader's callback fills the cell in later.
 */
package com.epson.smartprint.editor.stamp.local;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.epson.android.smartprint.R;
import com.epson.smartprint.service.AsyncImageLoader;

import java.util.ArrayList;
import java.util.List;

public class StampBitmapAdapter extends ArrayAdapter {
    /**
     * Holds the same list given to super, so adapter positions match list indices.
     */
    private List<String>    items= new ArrayList<String>();

    private Context     mContext;
    Bitmap[]            map;
    private AsyncImageLoader asyncImageLoader;

    public StampBitmapAdapter( Context context, List list) {
        super( context, 0, list );
        this.mContext	= context;
        this.map 		= new Bitmap[ list.size() ];
        this.items		= list;
        asyncImageLoader = new AsyncImageLoader();
        Log.e("_____size:",""+items.size());
    }
    
     @Override
     public View getView(int position, View convert, ViewGroup parent) {
         ImageView imageView = null;
         // Reuses a recycled cell when offered. New cells get a fixed 90x90 size, fit-centre
         // scaling and the stamp background.
         if (convert != null) {
             imageView = (ImageView) convert;
         } else {
          imageView = new ImageView(mContext);
          imageView.setLayoutParams(new AbsListView.LayoutParams(90, 90));
          imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
          imageView.setBackgroundResource(R.drawable.stamp_background);
         }
         // Tagging the cell with its path lets the callback find it, since findViewWithTag also
         // matches the view's own tag. If the cell is recycled for another path before the load
         // finishes, the lookup returns null and the late image is dropped instead of landing in
         // the wrong cell.
         imageView.setTag(items.get(position));
         Log.e(position+"____:",items.get(position));
         final ImageView callbackImageView = imageView;
         Drawable cachedImage = asyncImageLoader.loadDrawable(String.valueOf(items.get(position)), new AsyncImageLoader.ImageCallback() {
             @Override
             public void imageLoaded(Drawable imageDrawable,String imageUrl) {
             ImageView imageViewByTag = (ImageView) callbackImageView.findViewWithTag(imageUrl);
             if (imageViewByTag != null) {
                 imageViewByTag.setImageDrawable(imageDrawable);
             }
             }
         });
         // A null result means no drawable is ready yet; the placeholder stays until imageLoaded
         // replaces it.
         if (cachedImage == null) {
        	 imageView.setImageResource(R.drawable.clean_icon_pic_cache);
        	 Log.e("___:", "cachedImage==null");
         }else{
        	 imageView.setImageDrawable(cachedImage);
         }
         return imageView;
     }

}

/*
 * Feeds the thumbnail ListView from ThumbController's arrayListThumb, recycling row views through
 * a ViewHolder kept in each view's tag. Each row shows the image and save time, plus a checkbox,
 * visible only while enableDelete is set, that writes its state back to the entry's checkDelete
 * flag.
 */
package com.epson.smartprint.thumbnail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.epson.android.smartprint.R;

public class ThumbListAdapter extends BaseAdapter{
	// 変数
	private LayoutInflater mInflater;
	private Context mContext;
	private ThumbController mThumbController;
	
	  public ThumbListAdapter(Context context,ThumbController thumbcontroller){
	    mInflater = LayoutInflater.from(context);
		mContext = context;
		
		mThumbController = thumbcontroller;
	  }

	  // Listの中身の個数を渡す
	  public int getCount(){
	    // Reads the controller's list directly, so the count drops as soon as entries are removed;
	    // the list view catches up on notifyDataSetChanged.
	    return mThumbController.arrayListThumb.size();
	  }

	  // objectを渡す。とりあえず
	  public Object getItem(int position){
	    return null;
	  }

	  // idを渡す（常に0）
	  public long getItemId(int position){
	    return 0;
	  }

	  // 一行ごとのviewを渡す
	  public View getView(final int position, View view, ViewGroup parent){
		  
		  ViewHolder holder;
		  // A recycled view already carries its ViewHolder in its tag, so the child lookups run
		  // only when a row is first inflated.
		  if(view != null){
			  holder = (ViewHolder) view.getTag();
		  }else{
		      // なければ読み込む
		      //見た目のlayoutを指定
			  view = mInflater.inflate(R.layout.item_thumb, null);
		  		
		      holder = new ViewHolder(mContext);
		      holder.checkDelete = (CheckBox) view.findViewById(R.id.checkDelete);
		      holder.imageThumb = (ImageView) view.findViewById(R.id.imageThumb);
		      holder.textSaveTime = (TextView) view.findViewById(R.id.textSaveTime);
	          view.setTag(holder);
		  }
		  
		  // ThumbInfoを取得
		  final ThumbInfo thumbinfo = (ThumbInfo)(mThumbController.arrayListThumb.get(position));

		  // 値をセット
		  holder.checkDelete.setVisibility(mThumbController.enableDelete ? View.VISIBLE : View.INVISIBLE);
          // 再利用したviewの前の行のリスナーを外してから状態をセット
          holder.checkDelete.setOnCheckedChangeListener(null);
          // Setting the checked state while no listener is attached keeps the recycled row's old
          // listener from writing this state into another entry.
          holder.checkDelete.setChecked(thumbinfo.checkDelete);
          holder.checkDelete.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
        	@Override
        	public void onCheckedChanged (CompoundButton buttonView, boolean isChecked){
        		// Fetches the entry by position when the box changes, so the flag lands on
        		// whatever entry holds this row's position at that time.
        		ThumbInfo newinfo = (ThumbInfo)mThumbController.arrayListThumb.get(position);
				newinfo.checkDelete = isChecked;
				mThumbController.arrayListThumb.set(position, newinfo);
        	}
          });
          holder.imageThumb.setImageBitmap(thumbinfo.imageThumb);
          holder.textSaveTime.setText(thumbinfo.saveTime);

		  // 行ごとのviewを返す
		  return view;
	  }
	  
	  // 再利用するviewの型を定義
	  static class ViewHolder extends View {
	    CheckBox checkDelete;
	    ImageView imageThumb;
	    TextView textSaveTime;

	    public ViewHolder(Context context){
	      super(context);
	    }
	  }
}

/*
 * Holds one RecyclerView row, keeping its image view and passing clicks on the whole row to a
 * listener together with the row's adapter position.
 */
package com.galdaria.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.galdaria.epson.lib.R;

/**
 * 印章列表项
 */
public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

	public ImageView iv;
	private MyItemClickListener mListener;

	public MyViewHolder(View itemView, MyItemClickListener listener) {
		super(itemView);
		iv = (ImageView) itemView.findViewById(R.id.img_item);
		mListener = listener;
		itemView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (mListener != null) {
			// getAdapterPosition can be NO_POSITION (-1) while the adapter is updating, and that
			// value is passed on unchanged.
			mListener.onItemClick(v, getAdapterPosition());
		}
	}
}

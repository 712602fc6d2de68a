/*
 * Callback contract passing the clicked view and its position to a listener.
 */
package com.galdaria.viewholder;

import android.view.View;

public interface MyItemClickListener {


    public void onItemClick(View view, int position);
}

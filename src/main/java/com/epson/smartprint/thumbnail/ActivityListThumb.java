/*
 * Screen holding a thumbnail list, with a ThumbController that owns the list, the delete-mode flag
 * and the delete confirmation. onCreate sets the layout and action bar items, then gives the
 * controller this activity before initializing it. The trash menu item works in two steps: the
 * first press turns on delete mode and redraws the list, and a press while delete mode is on asks
 * the controller to confirm deleting files.
 */
package com.epson.smartprint.thumbnail;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;

import com.epson.android.smartprint.R;
import com.epson.smartprint.actionbar.ActionBarActivity;
import com.epson.smartprint.util.CommonUtils;

public class ActivityListThumb extends ActionBarActivity implements View.OnClickListener {
	ThumbController thumbController;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_thumbnail);
		addActionBarItems(R.layout.actionbar_list_thumbnail_activity);
		thumbController = new ThumbController();
		// The controller receives the activity before initialize runs, so initialization has it
		// available.
		thumbController.setPhone(this);
		thumbController.initialize();
	}
		
	@Override
	public void onDestroy(){
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The menu resource is inflated only when both checks pass; otherwise true is returned
		// with no items added from it.
		if( CommonUtils.isOverHoney() && ! CommonUtils.isTablet(getApplicationContext() ) ) {
			getMenuInflater().inflate(R.menu.activity_list_thumbnail, menu);
			
			return super.onCreateOptionsMenu(menu);
		} else {
			return true;
		}
	}

	@Override
	protected void setActionBarItemsAction() {
		ImageButton buttonTrash = (ImageButton)findViewById(R.id.buttonTrash);
		buttonTrash.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()) {
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
			case R.id.menu_trash:
				// enableDelete is state kept on the controller and shared with this activity.
				if( thumbController.enableDelete == true ) {
					thumbController.deleteFileConfirm();
				} else {
					// Start deleting mode
					thumbController.enableDelete = true;
					// Redrawing every row lets the visible thumbnails reflect delete mode.
					thumbController.listThumb.invalidateViews();
				}
				break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	
}

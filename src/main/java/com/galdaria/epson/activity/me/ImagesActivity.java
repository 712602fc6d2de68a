/*
 * Lists the files in LocalImageManager.path as a grid and opens ImageBrowseActivity on the tapped
 * one. The list is refilled on every onResume by scanning the directory, so files deleted in the
 * browser disappear on return. The shared ImageCache of decoded previews is emptied when the
 * activity is destroyed.
 */
package com.galdaria.epson.activity.me;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.epson.android.smartprint.R;
import com.galdaria.cache.saveImg.ImageCache;
import com.galdaria.core.image.LocalImageManager;
import com.galdaria.epson.activity.BaseActivity;
import com.galdaria.epson.adapter.ImagesAdapter;
import com.galdaria.epson.dialog.CustomProgressDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class ImagesActivity extends BaseActivity {
	private GridView gridView;
	private ImagesAdapter imagesAdapter;
	/**
	 * Entries map "path" to the directory and "name" to the file name; the adapter receives this
	 * same list in initData, so scanFile refills it in place.
	 */
	private ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(context, ImageBrowseActivity.class);
			// Passes the whole list and the tapped index; the browser parses each name's prefix as
			// a paper size.
			intent.putExtra("ImageList", list);
			intent.putExtra("position", position);
			startActivity(intent);
		}

	};

	@Override
	public void initView() {
		setContentView(R.layout.activity_my_images);
		gridView = (GridView) findViewById(R.id.grid_my_image);
		imagesAdapter = new ImagesAdapter(this);
		gridView.setAdapter(imagesAdapter);
		gridView.setOnItemClickListener(onItemClickListener);

		Drawable drawable = getResources().getDrawable(R.drawable.setting);
		drawable.setBounds(0, 0, 45, 45);

	}

	@Override
	public void initTitle() {
		TextView title_text = (TextView) findViewById(com.galdaria.epson.lib.R.id.title_text);
		String title = getResources().getString(R.string.my_image);
		title_text.setText(Html.fromHtml(title));
		ImageView left_image = (ImageView) findViewById(com.galdaria.epson.lib.R.id.left_image);
		left_image.setImageResource(R.drawable.back);
		left_image.setOnClickListener(this);
		ImageView right_image = (ImageView) findViewById(com.galdaria.epson.lib.R.id.right_image);
		right_image.setVisibility(View.GONE);

	}

	public void initData() {
		customProgressDialog = new CustomProgressDialog(context);

		imagesAdapter.setItems(list);
	}

	private void scanFile() {
		// Cleared first so repeated resumes do not duplicate entries.
		list.clear();
		String dirName = LocalImageManager.path;
		File f = new File(dirName);
		String[] files = f.list();
		// list() returns null when the path is not a directory or an I/O error occurs; the list
		// then stays empty and the adapter is not notified.
		if (files != null) {
			// newest files last on disk, listed first
			for (int i = files.length - 1; i >= 0; i--) {
				String name = files[i];
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("path", dirName);
				map.put("name", name);
				list.add(map);
			}
			imagesAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case com.galdaria.epson.lib.R.id.left_image:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ImageCache imageCache = ImageCache.getInstance();
		// Drops the decoded bitmaps that the browser cached under the name plus "max".
		imageCache.clear();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rescans on every return, picking up new saves and deletions.
		scanFile();
	}
}

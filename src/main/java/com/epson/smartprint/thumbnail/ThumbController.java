/*
 * Lists the saved templates in the activity's private file storage and lets the user pick, reload
 * or delete them. loadEditThumb parses each file ending in .inf with loadThumbnailInfo into
 * arrayListThumb. initListThumb then binds a ThumbListAdapter that reads that list and
 * enableDelete straight from this controller. setPhone or setTablet must run before initialize,
 * because they supply act and isTablet. On a phone a tap returns the template to the caller; on a
 * tablet a long press offers reload or delete, and deleteFileConfirm removes every checked entry.
 */
package com.epson.smartprint.thumbnail;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.epson.android.smartprint.R;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

public class ThumbController {
	// 変数
	Activity act;
	/**
	 * Set only by setTablet; it stays null on the phone path, where it is never used.
	 */
	ActivityThumbnail actThumb;
	boolean isTablet;
	ThumbListAdapter listAdapter;
	ListView listThumb;
	/**
	 * Shared with the adapter: row n of the list is element n here, so each removal must be
	 * followed by notifyDataSetChanged.
	 */
	List arrayListThumb;
	/**
	 * Read by the adapter to show or hide each row's delete checkbox; initialize resets it to
	 * false.
	 */
	boolean enableDelete;
	
	/**
	 * Must run after loadEditThumb, since setAdapter makes the adapter call getCount, which reads
	 * arrayListThumb.
	 */
	private void initListThumb(){
		// ListViewに一覧を表示
		listAdapter = new ThumbListAdapter(act,this);
		listThumb = (ListView)(act.findViewById(R.id.listView));
		listThumb.setAdapter(listAdapter);
		
		if(!isTablet){
			listThumb.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView parent, View view, int position, long id) {
					ThumbInfo thumbinfo = (ThumbInfo)(arrayListThumb.get(position));
					
					// データを呼び出し元に返す
					Intent intent = new Intent();
					// The caller receives the paper type as an int and, under dataFile, the
					// thumbnail file name read from the .inf file.
					intent.putExtra("paperType", thumbinfo.paperType);
		    		intent.putExtra("dataFile", thumbinfo.fileThumb);
		    		
		    		// サムネイル選択時
		    		act.setResult(Activity.RESULT_OK, intent);
		    		act.finish();
				}
			});
		}

		// 要素長押しで操作選択
		if(isTablet){
			listThumb.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
				CharSequence[] items;

				@Override
				public boolean onItemLongClick(AdapterView adapterview, View view, int position, long l) {
					// ダイアログに選択肢を表示
					items = new CharSequence[2];
					items[0] = act.getString(R.string.thumb_operate_reload);
					items[1] = act.getString(R.string.thumb_operate_delete);
					
					AlertDialog.Builder builder = new AlertDialog.Builder(act);
					builder.setTitle(act.getString(R.string.thumb_operate_title));
					builder.setItems(items, new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog, int which){
							// The entry is looked up when an option is chosen, using the row
							// position from the long press.
							ThumbInfo thumbinfo = (ThumbInfo)(arrayListThumb.get(position));

							switch(which){
							case 0:
								{
									// テンプレートを再読み込み
									Intent intent = new Intent();
									intent.putExtra("paperType", thumbinfo.paperType);
						    		intent.putExtra("dataFile", thumbinfo.fileThumb);

						    		// テンプレート読み込み
						    		actThumb.updateThumbnail(thumbinfo.paperType, thumbinfo.fileThumb);
								}
								break;
							case 1:
								{
									// テンプレートを削除
									act.deleteFile(thumbinfo.fileInfo);
									act.deleteFile(thumbinfo.fileThumb);

									// 配列から削除
									arrayListThumb.remove(position);
									listAdapter.notifyDataSetChanged();
								}
								break;
							default:
								break;
							}
						}
					});
					builder.setCancelable(true);
					AlertDialog alert = builder.create();
					alert.show();
					
					return false;
				}
			});
		}
	}
	
	private void loadEditThumb(){
		// 編集中テンプレート情報を管理する配列（サムネイル画像の読み込み）
		arrayListThumb = new ArrayList<ThumbInfo>();
		
		// テンプレートフォルダからサムネイルの読み込み
		String[] files = act.fileList();
		for(int cntFile=0;cntFile<files.length;cntFile++){
			if(files[cntFile].endsWith(".inf")==true){
				// テンプレート情報を読み込み
				ThumbInfo thumbinfo = loadThumbnailInfo(files[cntFile]);
				// 読み込めなかったテンプレートは一覧に載せない
				if(thumbinfo!=null){
					arrayListThumb.add(thumbinfo);
				}
			}
		}
	}
	
	public void deleteFileConfirm(){
		// 削除確認ダイアログ
		AlertDialog.Builder builder = new AlertDialog.Builder(act);
		builder.setMessage(act.getString(R.string.thumb_delete_message));
		builder.setCancelable(true);
		builder.setPositiveButton(act.getString(R.string.btn_ok), new DialogInterface.OnClickListener(){
			public  void onClick(DialogInterface dialog, int which){
				// 削除（削除した要素の位置は進めない）
				int i=0;
				while(i<arrayListThumb.size()){
					ThumbInfo thumbinfo = (ThumbInfo)arrayListThumb.get(i);
					if(thumbinfo.checkDelete==false){
						i++;
						continue;
					}
					
					// ファイルを削除
					act.deleteFile(thumbinfo.fileInfo);
					act.deleteFile(thumbinfo.fileThumb);
					
		    		// 配列から削除
		    		arrayListThumb.remove(i);
		    	}
				// リストを更新
				listAdapter.notifyDataSetChanged();
			}
		});
		builder.setNegativeButton(act.getString(R.string.btn_cancel), new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which){
				// 何もしない
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	public void initialize(){
		// 削除モードを無効にする
		enableDelete = false;
		
		// 編集中テンプレートの読み込み
		loadEditThumb();
		
		// 画面にListViewを表示
		initListThumb();
	}
	
	/**
	 * Reads one skipped big-endian int, then dataType, paperType and paperOrientation, then three
	 * blocks each led by an int length: save time text, thumbnail file name, and encoded image
	 * bytes decoded into a Bitmap. Any exception, such as a missing file or truncated data, yields
	 * null so loadEditThumb leaves the file out. Image bytes that fail to decode leave imageThumb
	 * null but keep the entry.
	 */
	public ThumbInfo loadThumbnailInfo(String fileName){
		// サムネイルを読み込み
		ThumbInfo thumbinfo = null;
		
		try{
			// テンプレート情報を作成
			thumbinfo = new ThumbInfo();
			thumbinfo.checkDelete = false;
			// Kept so that the .inf file itself can be deleted later.
			thumbinfo.fileInfo = new String(fileName);
			
			// テンプレート情報の読み込み
			FileInputStream fi = act.openFileInput(fileName);
			
			BufferedInputStream bi = new BufferedInputStream(fi);
			DataInputStream di = new DataInputStream(bi);
			
			// 先頭の値は使わない
			di.readInt();
			thumbinfo.dataType = di.readInt();
			thumbinfo.paperType = di.readInt();
			thumbinfo.paperOrientation = di.readInt();
			int saveTimeLength = di.readInt();
			byte[] bufTime = new byte[saveTimeLength];
			di.read(bufTime);
			thumbinfo.saveTime = new String(bufTime);
			
			int fileThumbLength = di.readInt();
			byte[] bufThumb = new byte[fileThumbLength];
			di.read(bufThumb);
			thumbinfo.fileThumb = new String(bufThumb);
			
			int imageSourceLength = di.readInt();
			
			// サムネイル画像の作成（バイト列→Bitmap）
			byte[] bufByteMemory = new byte[imageSourceLength];
			di.read(bufByteMemory);
			thumbinfo.imageThumb = BitmapFactory.decodeByteArray(bufByteMemory, 0, bufByteMemory.length);
			
			// ファイルを閉じる
			if(di!=null) di.close();
			if(bi!=null) bi.close();
			if(fi!=null) fi.close();
		}catch(Exception e){
			thumbinfo = null;
		}
		
		return thumbinfo;
	}
	
	/**
	 * Phone mode: a tap returns a result, and no long-press actions are set up.
	 */
	public void setPhone(Activity activity){
		this.act = activity;
		isTablet = false;
	}
	
	/**
	 * Tablet mode also keeps the ActivityThumbnail so a template can be reloaded in place.
	 */
	public void setTablet(ActivityThumbnail activity){
		this.act = activity;
		this.actThumb = activity;
		isTablet = true;
	}
}

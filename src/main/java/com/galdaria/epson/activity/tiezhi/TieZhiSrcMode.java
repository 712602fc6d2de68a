/*
 * Source for one collage cell: an image path (empty means no image), its edit layers, and a flag
 * telling whether the image was edited or taken straight from storage.
 */
package com.galdaria.epson.activity.tiezhi;

import com.galdaria.epson.view.canvas.BaseBimapMode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/*
 * 拼贴源素材实体
 */
public class TieZhiSrcMode implements Serializable {
	private static final long serialVersionUID = -6342732639717871448L;
	public final static int TieZhiSrc_edit = 0;
	public final static int TieZhiSrc_sd = 1;
	public String path = "";
	public List<BaseBimapMode> bitmapModes = new ArrayList<BaseBimapMode>();
	
	/**
	 * TieZhiSrc_edit 表示编辑过的图片，
	 * TieZhiSrc_sd 表示SD盘中获得的图片
	 */
	public int type = 0;
}

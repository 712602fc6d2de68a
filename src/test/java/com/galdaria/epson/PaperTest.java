/*
 * Exercises the older editor's Paper model directly. Each test starts from one paper holding a
 * 100x100 blue picture and reads results back through makeAllOneBitmap. Touches, moves, scaling,
 * undo and Java serialization are all checked by pixel colour or picture count.
 */
package com.galdaria.epson;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.epson.smartprint.editor.Paper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** 旧版编辑的用纸与图片单元：点中、移动、缩放、撤销 */
@RunWith(RobolectricTestRunner.class)
public class PaperTest {

	private Paper paper;
	private Activity act;

	@Before
	public void setUp() {
		act = Robolectric.buildActivity(Activity.class).setup().get();
		// 用纸 7（97x148 mm，4 px/mm），背景 0；画面与用纸同大，显示倍率 1
		paper = new Paper(act, 1f, 0, 7, 0, 0, 0);
		// 97 mm x 4 px/mm = 388 and 148 mm x 4 px/mm = 592, so the screen and the paper coincide
		// and (194, 296) is the paper centre.
		paper.compRect(388, 592);
		Bitmap blue = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		blue.eraseColor(Color.BLUE);
		assertTrue(paper.addPictureFromGallery(blue, 0));
	}

	private int pixel(int x, int y) {
		// Renders the whole paper on every call, so each check sees the state after all earlier
		// operations.
		return paper.makeAllOneBitmap(false).getPixel(x, y);
	}

	@Test
	public void hitSelectsAndMissDeselects() {
		// A touch at the centre lands on the picture. y=20 near the top edge does not, and that
		// miss clears activePicture.
		paper.checkTouchUnit(194, 296);
		assertNotNull(paper.activePicture);
		paper.checkTouchUnit(194, 20);
		assertNull(paper.activePicture);
	}

	@Test
	public void moveThenUndo() {
		assertEquals(Color.BLUE, pixel(194, 140));
		paper.checkTouchUnit(194, 296);
		// The picture is dragged 100 px down, from 296 to 396. Its old spot at y=140 turns white
		// and y=560 turns blue, and one undo puts it back.
		paper.moveTouchUnit(194, 396, 0, 100);
		assertEquals(Color.WHITE, pixel(194, 140));
		assertEquals(Color.BLUE, pixel(194, 560));
		paper.execUndo();
		assertEquals(Color.BLUE, pixel(194, 140));
	}

	@Test
	public void scaleDownAndRefuseBeyondThePaper() {
		paper.checkTouchUnit(194, 296);
		assertTrue(paper.scaleCurrentPicture(0.5f));
		assertEquals(Color.WHITE, pixel(40, 296));
		assertEquals(Color.BLUE, pixel(194, 296));
		// 缩小后裁剪：仍按缩小后的大小显示
		paper.activePicture.updateBitmap(Bitmap.createBitmap(paper.activePicture.getUnitBitmap()));
		assertEquals(Color.WHITE, pixel(40, 296));
		assertTrue(paper.scaleCurrentPicture(2.0f));
		assertTrue(paper.scaleCurrentPicture(2.0f));
		// From half size, two doublings succeed. The third would exceed the paper and is refused.
		assertFalse("不能放大到超过用纸", paper.scaleCurrentPicture(2.0f));
		paper.deleteCurrentPicture();
		assertEquals(0, paper.getPictureNum());
		paper.execUndo();
		assertEquals(1, paper.getPictureNum());
		paper.execUndo();
		// Undo re-adds the deleted picture once, and a further undo must not add a duplicate.
		assertEquals("再撤销不会重复加回", 1, paper.getPictureNum());
	}

	@Test
	public void fullSizePictureOfThePaperSizeIsKept() {
		Bitmap red = Bitmap.createBitmap(388, 592, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		// An immutable copy exactly the size of the paper must be accepted and must cover the
		// centre.
		assertTrue(paper.addPictureFromGallery(red.copy(Bitmap.Config.ARGB_8888, false), 1));
		assertEquals(Color.RED, pixel(194, 296));
	}

	@Test
	public void paperIsSavedAndRestoredAfterDrawing() throws Exception {
		paper.draw(new Canvas(Bitmap.createBitmap(388, 592, Bitmap.Config.ARGB_8888)));
		// The paper is drawn first, then convertToSerial prepares it for ObjectOutputStream, and
		// restoreFromSerial rebuilds it with the Activity.
		paper.convertToSerial();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new ObjectOutputStream(bytes).writeObject(paper);
		Paper restored = (Paper) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		restored.restoreFromSerial(act);
		assertEquals(1, restored.getPictureNum());
		assertEquals(Color.BLUE, restored.makeAllOneBitmap(false).getPixel(194, 296));
	}
}

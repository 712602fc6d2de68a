/*
 * Models one printable paper sheet holding a grid of photo slots, with a cut-frame mask and a
 * guide grid laid over them. renew picks a slot table and overlay images from the paper type and
 * builds one UnitThumbnail per slot. compRect fits the 800 by 1184 paper space into a view; draw
 * paints it there, and checkTouchSeal maps touches back to paper units to find a slot.
 * makeAllOneBitmap renders the sheet off-screen at a chosen zoom. Bitmaps, rects and the Activity
 * are transient, so convertToSerial must run before serializing and restoreFromSerial after
 * reading back.
 */
package com.epson.smartprint.thumbnail;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import com.epson.android.smartprint.R;
import com.epson.smartprint.editor.Size;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PaperThumb implements Serializable{
    private static final long serialVersionUID = 1L;
    transient Activity       act;
    public     transient final static int   PAPER_SIZE_WIDTH  = 100;
    public     transient final static int   PAPER_SIZE_HEIGHT = 148;
    public     transient final static int   PAPER_SCALE_LARGE = 8;
    public     transient final static int   PAPER_SCALE_SMALL = 1;

    /**
     * Indexed by the paper type passed to renew, so a type must lie from 0 to 10 or the lookup
     * throws; entries 0 to 3 and 8 share one mask.
     */
    static  final   transient int[]     maskBitmap ={R.drawable.all_mask_2_org,
                                                     R.drawable.all_mask_2_org,
                                                        R.drawable.all_mask_2_org,
                                                        R.drawable.all_mask_2_org,
                                                        R.drawable.all_mask_4_org,
                                                        R.drawable.all_mask_9_org,
                                                        R.drawable.all_mask_16_org,
                                                        R.drawable.all_mask_20r_org,
                                                        R.drawable.all_mask_2_org,
                                                        R.drawable.all_mask_4_org,
                                                        R.drawable.all_mask_16_org};

    /**
     * Guide overlay per paper type, parallel to maskBitmap and indexed the same way, so both
     * arrays must keep the same length and order.
     */
    static  final   transient int[]     gridBitmap ={R.drawable.all_guide_2,
                                                     R.drawable.all_guide_2,
                                                        R.drawable.all_guide_2,
                                                        R.drawable.all_guide_2,
                                                        R.drawable.all_guide_4,
                                                        R.drawable.all_guide_9,
                                                        R.drawable.all_guide_16,
                                                        R.drawable.all_guide_20r,
                                                        R.drawable.all_guide_2,
                                                        R.drawable.all_guide_4,
                                                        R.drawable.all_guide_16};


    // Thumbnail slots: { positionX, positionY, width, height }
    final           transient static int[][]   thumbPosition2 = 
    { 
           { 400, 313, 725, 550 },
           { 400, 868, 725, 550 }
    };

    /**
     * Used by both paper types 4 and 9; rows are in the same 800 by 1184 base units that renew
     * gives baseSize.
     */
    final           transient static int[][]   thumbPosition4 = 
    { 
           { 217, 322, 352, 468 },
           { 578, 322, 352, 468 },
           { 217, 861, 352, 468 },
           { 578, 861, 352, 468 },
    };
    
    /**
     * Nine slots for paper type 5, three columns by three rows.
     */
    final           transient static int[][]   thumbPosition9 = { 
            { 161, 286, 220, 280 },
            { 401, 286, 220, 280 },
            { 639, 286, 220, 280 },
            { 161, 590, 220, 280 },
            { 401, 590, 220, 280 },
            { 639, 590, 220, 280 },
            { 161, 894, 220, 280 },
            { 401, 894, 220, 280 },
            { 639, 894, 220, 280 },
    };

   /**
    * Sixteen slots shared by paper types 6 and 10, four columns by four rows.
    */
   final            transient    static int[][]   thumbPosition16 = { 
            { 150, 255, 150, 210 },
            { 318, 255, 150, 210 },
            { 485, 255, 150, 210 },
            { 653, 255, 150, 210 },
            { 150, 480, 150, 210 },
            { 318, 480, 150, 210 },
            { 485, 480, 150, 210 },
            { 653, 480, 150, 210 },
            { 150, 704, 150, 210 },
            { 318, 704, 150, 210 },
            { 485, 704, 150, 210 },
            { 653, 704, 150, 210 },
            { 150, 925, 150, 210 },
            { 318, 925, 150, 210 },
            { 485, 925, 150, 210 },
            { 653, 925, 150, 210 },
    };
       
   /**
    * Twenty square slots for paper type 7, four columns by five rows.
    */
   final             transient    static int[][]   thumbPosition20r = { 
            { 126, 193, 182, 182 },
            { 310, 193, 182, 182 },
            { 492, 193, 182, 182 },
            { 676, 193, 182, 182 },
                     
            { 126, 393, 182, 182 },
            { 310, 393, 182, 182 },
            { 492, 393, 182, 182 },
            { 676, 393, 182, 182 },
                     
            { 126, 593, 182, 182 },
            { 310, 593, 182, 182 },
            { 492, 593, 182, 182 },
            { 676, 593, 182, 182 },
                  
            { 126, 793, 182, 182 },
            { 310, 793, 182, 182 },
            { 492, 793, 182, 182 },
            { 676, 793, 182, 182 },
                
            { 126, 992, 182, 182 },
            { 310, 992, 182, 182 },
            { 492, 992, 182, 182 },
            { 676, 992, 182, 182 },
    };

   
    /**
     * Overlay images decoded in renew; both stay null unless the data type is 1, and draw and
     * makeAllOneBitmap skip them when null.
     */
    transient       Bitmap      bitmapCutFrame;
    transient       Bitmap      bitmapGrid;
    /**
     * Source rectangles covering each whole overlay bitmap, so drawBitmap stretches the full image
     * onto the target rectangle.
     */
    transient       Rect        rectCutFrame;
    transient       Rect        rectGrid;
    transient           RectF       srcRect;
    /**
     * Screen rectangle the paper fills, set by compRect; draw stretches both overlays onto it.
     */
    transient           RectF       dstRect;
           
      int         dataType;
      int         paperType;
      int         paperOrientation;
      /**
       * Offset added to dstRect in compRect; the constructor sets it to 0 and convPaperAxisX/Y do
       * not subtract it, so touch mapping assumes it stays 0.
       */
      int         basePositionX;
      int         basePositionY;
      /**
       * Screen pixels per paper unit, the same on both axes because compRect keeps the paper's
       * aspect ratio.
       */
      float       drawScale;
      /**
       * Last touch point in paper units, truncated to int by checkTouchSeal.
       */
      public int         cursorPositionX;
      public int         cursorPositionY;
      Size        baseSize;
      Size        drawSize;
      Size        drawMargin;
          
       
      List<UnitThumbnail> arrayThumb;

    //Save

       byte[]    byteCutFrameBitmap;
       /**
        * PNG bytes filled by convertToSerial and decoded back by restoreFromSerial; null when the
        * matching bitmap was null.
        */
       byte[]    byteGridBitmap;
      /**
       * Plain copies of the transient rectangles' edges so they survive serialization; all zero
       * when the rectangle was null.
       */
      int         rectCutFrameL;
      int         rectCutFrameT;
      int         rectCutFrameR;
      int         rectCutFrameB;
           
      int         rectGridL;
      int         rectGridT;
      int         rectGridR;
      int         rectGridB;
           
      float       srcRectL;
      float       srcRectT;
      float       srcRectR;
      float       srcRectB;
           
      float       dstRectL;
      float       dstRectT;
      float       dstRectR;
      float       dstRectB;   


    //--------------------------------
    //  Constructor
    //--------------------------------
    
    public  PaperThumb(Activity act, int dt, int pt, int po) {
                
        // Needed for resource decoding in renew and makeAllOneBitmap; being transient it is lost
        // on serialization and must be given again to restoreFromSerial.
        this.act            = act;

        basePositionX       = 0;
        basePositionY       = 0;
        // These objects must exist before renew, which calls baseSize.set and relies on destroy
        // seeing fields in a consistent state.
        baseSize            = new Size(0, 0);
        drawSize            = new Size(0, 0);
        drawMargin          = new Size(0, 0);

        srcRect             = new RectF();
        dstRect             = new RectF();
                
        renew(dt, pt, po);
    }
    //--------------------------------
    //  Convert Touch to Paper
    //--------------------------------
        
    private float  convPaperAxisX(int x1) {
        // Inverse of compRect's mapping with basePositionX at 0: with margin 0 and scale 1.35, a
        // touch at x 540 gives 540 / 1.35 = 400 paper units.
        return  (x1 - drawMargin.width) / drawScale;
    }
        
    private float  convPaperAxisY(int y1) {
        return  (y1 - drawMargin.height) / drawScale;
    }

    
    //--------------------------------
    //  Check Touch Seal for Allover
    //--------------------------------
    
    public int checkTouchSeal(int x, int y) {
        // Stays -1 when no slot is hit, which callers must treat as a miss.
        int         rc = -1;
        float       xt = convPaperAxisX(x);
        float       yt = convPaperAxisY(y);
        int         n;
        
        // The cursor is recorded even when no slot is hit.
        cursorPositionX = (int)xt;
        cursorPositionY = (int)yt;

        n = arrayThumb.size();
        // Slots are tested in list order and the first hit wins, so on overlap the lower index is
        // returned.
        for (int i=0; i<n; i++) {   
            if ( arrayThumb.get(i).checkHit(xt, yt) == true ) {
                rc = i;
                break;
            }
        }
        return  rc;
    }
    
    //--------------------------------
    //  Compute Rectangle
    //--------------------------------
    
    public void compRect(int x, int y) {
        // The value drawSize.set returns is compared as the view's width-to-height ratio against
        // the paper's ratio.
        float       scrAspect = drawSize.set(x, y);
        float       orgAspect;

        srcRect = new RectF(0, 0, baseSize.width, baseSize.height);
        // Both Size fields are floats, so this is a real ratio: 800 / 1184 is about 0.676 for the
        // data type 1 layouts.
        orgAspect = baseSize.width / baseSize.height;

        // When the paper is relatively narrower than the view, height is the limit; otherwise
        // width is. For a 1080 by 1920 view (ratio 0.5625 below 0.676) the else branch runs:
        // height 1080 / 0.676 is about 1598, vertical margin (1920 - 1598) / 2 is about 161, and
        // drawScale becomes 1080 / 800 = 1.35.
        if (orgAspect <= scrAspect) {
            // fit to height, center horizontally
            drawSize.width = drawSize.height * orgAspect;
            drawMargin.width = (x - drawSize.width) / 2.0f;
            drawMargin.height = 0;
        }
        else {
            // fit to width, center vertically
            drawSize.height = drawSize.width / orgAspect;
            drawMargin.width = 0;
            drawMargin.height = (y - drawSize.height) / 2.0f;
        }
        drawScale = drawSize.width / baseSize.width;
        dstRect = new RectF(basePositionX + drawMargin.width,
                            basePositionY + drawMargin.height,
                            basePositionX + drawMargin.width  + drawSize.width,
                            basePositionY + drawMargin.height + drawSize.height);            
    }
        
    /**
     * Must run before the object is serialized, since bitmaps and rects are transient and only
     * these plain fields are written.
     */
    public void convertToSerial() {

        // Each slot flattens its own transient state the same way before this sheet does.
        for (UnitThumbnail ui : arrayThumb) {
            ui.convertToSerial();
        }

        // Cleared first so a null bitmap does not leave bytes from an earlier call behind.
        byteCutFrameBitmap = null;
        byteGridBitmap     = null;

        ByteArrayOutputStream byteArray;
        byteArray = new ByteArrayOutputStream();

        if (bitmapCutFrame != null) {
            // PNG is lossless, so the quality argument has no effect and the restored bitmap
            // matches pixel for pixel.
            bitmapCutFrame.compress(Bitmap.CompressFormat.PNG, 100, byteArray);
            byteCutFrameBitmap = byteArray.toByteArray();
        }
        // Without this reset the grid bytes would be appended after the cut-frame bytes and both
        // would decode wrongly.
        byteArray.reset();
        if (bitmapGrid != null) {
            bitmapGrid.compress(Bitmap.CompressFormat.PNG, 100, byteArray);
            byteGridBitmap = byteArray.toByteArray();
        }
        // A null rectangle is stored as all zeros; restoreFromSerial then rebuilds an empty
        // rectangle, not null.
        if (rectCutFrame == null) {
            rectCutFrameL   = 0;
            rectCutFrameT   = 0;
            rectCutFrameR   = 0;
            rectCutFrameB   = 0;
        }
        else {
            rectCutFrameL   = rectCutFrame.left;
            rectCutFrameT   = rectCutFrame.top;
            rectCutFrameR   = rectCutFrame.right;
            rectCutFrameB   = rectCutFrame.bottom;
        }
      
        if (rectGrid == null) {
            rectGridL   = 0;
            rectGridT   = 0;
            rectGridR   = 0;
            rectGridB   = 0;
        }
        else {
            rectGridL   = rectGrid.left;
            rectGridT   = rectGrid.top;
            rectGridR   = rectGrid.right;
            rectGridB   = rectGrid.bottom;
        }
      
        if (srcRect == null) {
            srcRectL    = 0;
            srcRectT    = 0;
            srcRectR    = 0;
            srcRectB    = 0;
        }
        else {
            srcRectL    = srcRect.left;
            srcRectT    = srcRect.top;
            srcRectR    = srcRect.right;
            srcRectB    = srcRect.bottom;
        }
      
        if (dstRect == null) {
            dstRectL    = 0;
            dstRectT    = 0;
            dstRectR    = 0;
            dstRectB    = 0;
        }
        else {
            dstRectL    = dstRect.left;
            dstRectT    = dstRect.top;
            dstRectR    = dstRect.right;
            dstRectB    = dstRect.bottom;
        }    
    }

    /**
     * Releases slot resources and recycles both overlays; afterwards arrayThumb is null, so draw,
     * getPictureNum, checkTouchSeal and updateThumbBitmap throw until renew runs again.
     */
    public void destroy() {
        if (arrayThumb != null) {
            int n = arrayThumb.size() ;
            
            if ( n > 0) {
                for (UnitThumbnail ui : arrayThumb) {
                    ui.destroy();
                }
            }
            // Nulling the list also guards against destroying the same slots twice when renew
            // calls destroy.
            arrayThumb = null;
        }
        if (bitmapCutFrame != null) {
            bitmapCutFrame.recycle();
            bitmapCutFrame = null;
        } 
        if (bitmapGrid != null) {
            bitmapGrid.recycle();
            bitmapGrid = null;
        }
    }

    /**
     * Order sets the stacking: white background, then slot images, then the cut-frame mask over
     * them, then the guide grid on top.
     */
    public void draw(Canvas dc) {
        dc.drawColor(Color.WHITE);
        for (UnitThumbnail ui : arrayThumb) {
            ui.draw(dc);
        }
        if (bitmapCutFrame != null) {
            dc.drawBitmap(bitmapCutFrame, rectCutFrame, dstRect, null);
        }
            
            // Both overlays are stretched to the same dstRect, so they line up with each other
            // whatever their pixel sizes.
            if (bitmapGrid != null) {
                dc.drawBitmap(bitmapGrid, rectGrid, dstRect, null);
            }
    }
    
    public Size getBaseSize() {
        return baseSize;
    }

    public int getDataType() {
        return dataType;
    }

    /**
     * Returns the live objects rather than copies, so changes made by a caller also move where
     * convPaperAxisX/Y map touches.
     */
    public Size getDrawMargin() {
        return drawMargin;
    }
    
    public float getDrawScale() {
        return drawScale;
    }
    
    public Size getDrawSize() {
        return drawSize;
    }
    
    /**
     * Slot count for the current paper type, such as 2 for type 8 or 20 for type 7; 0 when the
     * data type is not 1 or the type has no slot table.
     */
    public int getPictureNum() {
        return arrayThumb.size();
    }

    /**
     * Renders without the grid overlay. With PAPER_SCALE_LARGE (8) the bitmap is 800 by 1184, the
     * same as baseSize, so slots land one pixel per paper unit; RGB_565 has no alpha channel, so
     * the white fill is kept.
     */
    public Bitmap makeAllOneBitmap(int zoomScale) {

        Bitmap ab   = Bitmap.createBitmap(PAPER_SIZE_WIDTH * zoomScale, PAPER_SIZE_HEIGHT * zoomScale, Bitmap.Config.RGB_565);

        if (ab != null) {
            Rect rcc = new Rect(0, 0, PAPER_SIZE_WIDTH * zoomScale, PAPER_SIZE_HEIGHT * zoomScale);
            Canvas c = new Canvas(ab);
            
            c.drawColor(Color.WHITE);
            for (UnitThumbnail ui : arrayThumb) {
                // Each slot draws itself scaled by zoomScale onto the bitmap's own canvas, not the
                // screen canvas.
                ui.drawInnerCanvas(c, zoomScale);
            }
            if (bitmapCutFrame != null) {
                // The mask is stretched over the whole bitmap, not dstRect, because this output
                // has no screen margins.
                c.drawBitmap(bitmapCutFrame, rectCutFrame, rcc, null);
            }
            // The tip image is decoded on every call and drawn 10 pixels in from the right edge
            // and 25 up from the bottom.
            Bitmap mgBmp = BitmapFactory.decodeResource(this.act.getResources(), R.drawable.tip1);
            c.drawBitmap(mgBmp, ab.getWidth() - mgBmp.getWidth()-10, 
                                   ab.getHeight() - mgBmp.getHeight()-25,null);
            return ab;
        }
        return ab;
    }

    //--------------------------------
    //  reNew
    //--------------------------------

    public void renew(int dt, int pt, int po) {
        int     n;
        dataType = dt;
        paperType= pt;
        paperOrientation = po;
        // Releases the previous overlays and slots before new ones are loaded, so repeated calls
        // do not keep old bitmaps alive.
        destroy();
        arrayThumb = new ArrayList<UnitThumbnail>();
        
        // data type 1: load overlay bitmaps and lay out the thumbnail slots
        if(dt == 1) {
            // pt indexes the mask and grid tables directly, so a value outside 0 to 10 throws
            // before the switch runs.
            bitmapCutFrame = BitmapFactory.decodeResource(act.getResources(), maskBitmap[pt]);
            
            bitmapGrid = BitmapFactory.decodeResource(act.getResources(), gridBitmap[pt]);
            rectCutFrame = new Rect(0,  0, bitmapCutFrame.getWidth(), bitmapCutFrame.getHeight());
            rectGrid = new Rect(0,  0, bitmapGrid.getWidth(), bitmapGrid.getHeight());
            // Every slot table is in this 800 by 1184 space; PAPER_SIZE_WIDTH and
            // PAPER_SIZE_HEIGHT times PAPER_SCALE_LARGE give the same numbers.
            baseSize.set(800.0f, 1184.0f);
            // Types 0 to 3 load overlays but match no case, leaving the slot list empty.
            switch (pt) {
            case 8 :
                Log.e("-----------", " int k1 = 0 int k1 = 0 int k1 = 0 int k1 = 0 int k1 = 0");
                for (n = 0; n < thumbPosition2.length; n++) {
                    UnitThumbnail ui = new UnitThumbnail(this);
                    // The index matches the list position, the same number checkTouchSeal returns
                    // and updateThumbBitmap takes.
                    ui.index        = n;
                    ui.positionX    = thumbPosition2[n][0];
                    ui.positionY    = thumbPosition2[n][1];
                    ui.width        = thumbPosition2[n][2];
                    ui.height       = thumbPosition2[n][3];
                    arrayThumb.add(ui);
                }
                break;
            case 4 :
                for (n = 0; n < thumbPosition4.length; n++) {
                    UnitThumbnail ui = new UnitThumbnail(this);
                    ui.index        = n;
                    ui.positionX    = thumbPosition4[n][0];
                    ui.positionY    = thumbPosition4[n][1];
                    ui.width        = thumbPosition4[n][2];
                    ui.height       = thumbPosition4[n][3];
                    arrayThumb.add(ui);
                }
                break;
            case 5 :
                for (n = 0; n < thumbPosition9.length; n++) {
                    UnitThumbnail ui = new UnitThumbnail(this);
                    ui.index        = n;
                    ui.positionX    = thumbPosition9[n][0];
                    ui.positionY    = thumbPosition9[n][1];
                    ui.width        = thumbPosition9[n][2];
                    ui.height       = thumbPosition9[n][3];
                    arrayThumb.add(ui);
                }
                break;
            case 6 :
                for (n = 0; n < thumbPosition16.length; n++) {
                    UnitThumbnail ui = new UnitThumbnail(this);
                    ui.index        = n;
                    ui.positionX    = thumbPosition16[n][0];
                    ui.positionY    = thumbPosition16[n][1];
                    ui.width        = thumbPosition16[n][2];
                    ui.height       = thumbPosition16[n][3];
                    arrayThumb.add(ui);
                }
                break;
            case 7:
                Log.e("---thumbPosition20r.length--", thumbPosition20r.length+"");
                for (n = 0; n < thumbPosition20r.length; n++) {
                    UnitThumbnail ui = new UnitThumbnail(this);
                    ui.index        = n;
                    ui.positionX    = thumbPosition20r[n][0];
                    ui.positionY    = thumbPosition20r[n][1];
                    ui.width        = thumbPosition20r[n][2];
                    ui.height       = thumbPosition20r[n][3];
                    arrayThumb.add(ui);
                }
                break;
            // Type 9 reuses the four-slot table and type 10 below reuses the sixteen-slot table;
            // only their mask and grid images differ from types 4 and 6.
            case 9 :
                for (n = 0; n < thumbPosition4.length; n++) {
                    UnitThumbnail ui = new UnitThumbnail(this);
                    ui.index        = n;
                    ui.positionX    = thumbPosition4[n][0];
                    ui.positionY    = thumbPosition4[n][1];
                    ui.width        = thumbPosition4[n][2];
                    ui.height       = thumbPosition4[n][3];
                    arrayThumb.add(ui);
                }
                break;
            case 10 :
                for (n = 0; n < thumbPosition16.length; n++) {
                    UnitThumbnail ui = new UnitThumbnail(this);
                    ui.index        = n;
                    ui.positionX    = thumbPosition16[n][0];
                    ui.positionY    = thumbPosition16[n][1];
                    ui.width        = thumbPosition16[n][2];
                    ui.height       = thumbPosition16[n][3];
                    arrayThumb.add(ui);
                }
                break;
            }
        }
        else {
            // Other data types keep the new empty slot list and no overlays, so draw paints only
            // white.
            bitmapCutFrame   = null;
            bitmapGrid       = null;
        }
    }


    public void replaceOneBitmap(Bitmap nb) {
        arrayThumb.clear();
    }
    
    /**
     * Call after deserialization; it reattaches the Activity and lets each slot rebuild from its
     * own saved fields.
     */
    public void restoreFromSerial(Activity activ) {
        act = activ;
        if (arrayThumb != null) {
            for (UnitThumbnail ui : arrayThumb) {
                ui.restoreFromSerial(this);
            }
        }
        // A bitmap whose bytes are null stays null, and draw skips it.
        if (byteCutFrameBitmap != null) {
            bitmapCutFrame = BitmapFactory.decodeByteArray(byteCutFrameBitmap, 0, byteCutFrameBitmap.length);
        }
        if (byteGridBitmap != null) {
            bitmapGrid = BitmapFactory.decodeByteArray(byteGridBitmap, 0, byteGridBitmap.length);
        }

         // Rectangles are always rebuilt, taking the all-zero edges when the saved one was null.
         rectCutFrame = new Rect(rectCutFrameL, rectCutFrameT, rectCutFrameR, rectCutFrameB);
         rectGrid     = new Rect(rectGridL,     rectGridT, rectGridR, rectGridB);
         srcRect      = new RectF(srcRectL, srcRectT, srcRectR, srcRectB);
         dstRect      = new RectF(dstRectL, dstRectT, dstRectR, dstRectB);
    }
    
    /**
     * Unlike renew, this does not reload overlays or rebuild slots.
     */
    public void setDataType(int dt) {
        dataType = dt;  
    }
    
    /**
     * n must be a valid slot index, such as a non-negative result of checkTouchSeal, or the list
     * lookup throws.
     */
    public void updateThumbBitmap(int n, Bitmap bmp) {
        arrayThumb.get(n).updateBitmap(bmp);
    }
}

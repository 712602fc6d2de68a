/*
 * Doodle screen that wires TuyaView to its controls. Undo and clear start disabled, are enabled by
 * the view's touch callback, and are set again from hasDrawing after an undo. The pen width bar, a
 * row of framed color swatches and the arrows beside the scrolling color row either push settings
 * into the view or reflect ColorScrollView's scroll position. OK compresses the drawing to PNG and
 * returns it, or shows a toast and stays when nothing is drawn.
 */
package com.epson.tuya.paint;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.epson.android.smartprint.R;
import com.epson.tuya.paint.view.ColorScrollView;
import com.epson.tuya.paint.view.OnScrollListener;
import com.epson.tuya.paint.view.TuyaView;
import com.epson.tuya.paint.view.TuyaViewonTouchEvent;

import java.io.ByteArrayOutputStream;

/**
 * Doodle screen: draw with the finger, pick color and pen width, undo / clear;
 * OK returns the drawing as PNG bytes in "data"
 */
public class TuyaActivity extends Activity {

    /**
     * Palette shown as swatches; selectColor indexes into it with the swatch's tag.
     */
    private static final int[] COLORS = { 0xFF000000, 0xFF7F7F7F, 0xFFFFFFFF,
            0xFFE53935, 0xFFFF7043, 0xFFFFB300, 0xFFFFEB3B, 0xFF8BC34A,
            0xFF43A047, 0xFF26C6DA, 0xFF1E88E5, 0xFF3949AB, 0xFF8E24AA,
            0xFFEC407A, 0xFF795548 };

    private TuyaView tuyaView;
    private View undoButton;
    private View clearButton;
    private LinearLayout colorList;
    private View leftArrow;
    private View rightArrow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.tuya_paint);

        tuyaView = (TuyaView) findViewById(R.id.tuya_view);
        undoButton = findViewById(R.id.tuya_undo);
        clearButton = findViewById(R.id.tuya_clear);
        // Both start disabled because the canvas starts empty.
        undoButton.setEnabled(false);
        clearButton.setEnabled(false);

        // Enables both buttons whenever TuyaView calls back through onTouchEvent.
        tuyaView.setTuyaViewonTouchEvent(new TuyaViewonTouchEvent() {
            @Override
            public void onTouchEvent() {
                undoButton.setEnabled(true);
                clearButton.setEnabled(true);
            }
        });

        undoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tuyaView.undo();
                // Reads hasDrawing after the undo, so both buttons follow whether the view still
                // reports a drawing.
                undoButton.setEnabled(tuyaView.hasDrawing());
                clearButton.setEnabled(tuyaView.hasDrawing());
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tuyaView.clear();
                undoButton.setEnabled(false);
                clearButton.setEnabled(false);
            }
        });

        final float density = getResources().getDisplayMetrics().density;
        SeekBar sizeBar = (SeekBar) findViewById(R.id.tuya_size);
        // Progress 0..29 maps to widths 1..30 dp; setProgress runs before the listener is
        // attached, so it does not call setPaintWidth and the view keeps its own starting width
        // until the bar moves.
        sizeBar.setMax(29);
        sizeBar.setProgress(5);
        sizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The +1 keeps the width at least 1 dp at progress 0; progress 5 gives 6 dp.
                tuyaView.setPaintWidth((progress + 1) * density);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // color bar
        colorList = (LinearLayout) findViewById(R.id.tuya_color_list);
        int size = (int) (40 * density);
        int margin = (int) (4 * density);
        for (int i = 0; i < COLORS.length; i++) {
            View swatch = new View(this);
            swatch.setBackgroundColor(COLORS[i]);
            // The tag carries the palette index for the shared click handler.
            swatch.setTag(i);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectColor((Integer) v.getTag());
                }
            });
            // the frame around a swatch shows the selection
            LinearLayout frame = new LinearLayout(this);
            // The padding leaves a margin of the frame's background visible around the swatch,
            // which selectColor uses as the selection border.
            frame.setPadding(margin, margin, margin, margin);
            frame.addView(swatch, new LinearLayout.LayoutParams(size, size));
            colorList.addView(frame);
        }
        // Selects black at start, after all frames exist, so the highlight loop finds them and the
        // pen color is set.
        selectColor(0);

        leftArrow = findViewById(R.id.tuya_left);
        rightArrow = findViewById(R.id.tuya_right);
        ColorScrollView colorScroll = (ColorScrollView) findViewById(R.id.tuya_colors);
        // The arrows show which way more colors can be scrolled: only the right arrow at the left
        // end, only the left arrow at the right end, both in between.
        colorScroll.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScroll() {
                leftArrow.setVisibility(View.VISIBLE);
                rightArrow.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLeft() {
                leftArrow.setVisibility(View.INVISIBLE);
                rightArrow.setVisibility(View.VISIBLE);
            }

            @Override
            public void onRight() {
                leftArrow.setVisibility(View.VISIBLE);
                rightArrow.setVisibility(View.INVISIBLE);
            }
        });

        findViewById(R.id.tuya_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        findViewById(R.id.tuya_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResultBitmap();
            }
        });
    }

    private void selectColor(int index) {
        tuyaView.setPaintColor(COLORS[index]);
        for (int i = 0; i < colorList.getChildCount(); i++) {
            // Colors the frame, not the swatch; child i of colorList is the frame of COLORS[i]
            // because frames were added in palette order.
            colorList.getChildAt(i).setBackgroundColor(i == index ? 0xFF1E88E5 : 0x00000000);
        }
    }

    private void setResultBitmap() {
        if (!tuyaView.hasDrawing()) {
            Toast.makeText(this, "请先涂鸦", Toast.LENGTH_SHORT).show();
            return;
        }
        Bitmap bitmap = tuyaView.getBitmap();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality of 100 has no effect; the result is sent as bytes rather
        // than a Bitmap.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        Intent data = new Intent();
        data.putExtra("data", baos.toByteArray());
        setResult(RESULT_OK, data);
        finish();
    }
}

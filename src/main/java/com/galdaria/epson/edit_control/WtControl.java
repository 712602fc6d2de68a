/*
 * Runs the transform panel. The wt_control view toggles it using the same shared
 * ControlView.curentView handoff as the seal panel. While the panel is open, four buttons step the
 * CanvasView's rotation and zoom by a fixed amount per tap.
 */
package com.galdaria.epson.edit_control;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.galdaria.anima.AnimationController;
import com.galdaria.epson.lib.R;
import com.galdaria.epson.view.canvas.CanvasView;

public class WtControl implements OnClickListener {
	private View wtcontrol;
	private CanvasView canvasView;
	private ImageView control_turn_left, control_turn_right, control_zoom,
			control_lessen;
	private View parentView;
	private Context context;

	/**
	 * initView registers only the four panel buttons; the wt_control trigger routed in onClick
	 * gets this listener from outside this class.
	 */
	public WtControl(View parentView, Context context, CanvasView canvasView) {
		this.context = context;
		this.canvasView = canvasView;
		this.parentView = parentView;
		initView();

	}

	private void initView() {
		wtcontrol = parentView.findViewById(R.id.layout_wtcontrol);
		control_turn_left = (ImageView) wtcontrol
				.findViewById(R.id.control_turn_left);
		control_turn_right = (ImageView) wtcontrol
				.findViewById(R.id.control_turn_right);
		control_zoom = (ImageView) wtcontrol.findViewById(R.id.control_zoom);
		control_lessen = (ImageView) wtcontrol
				.findViewById(R.id.control_lessen);
		control_turn_left.setOnClickListener(this);
		control_turn_right.setOnClickListener(this);
		control_zoom.setOnClickListener(this);
		control_lessen.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.wt_control) {
			if (wtcontrol.isShown()) {
				AnimationController.slideFadeOut(wtcontrol, 300, 100);
				AnimationController.slideFadeIn(
						parentView.findViewById(R.id.layout_top_control), 300,
						50);
			} else {
				// Whatever panel was opened last through curentView is hidden at once, so this
				// panel and that one are never shown together.
				if (ControlView.curentView != null && ControlView.curentView.isShown()) {
					ControlView.curentView.setVisibility(View.GONE);
				}
				ControlView.curentView = wtcontrol;
				AnimationController.slideFadeIn(wtcontrol, 300, 100);
				AnimationController.slideFadeOut(
						parentView.findViewById(R.id.layout_top_control), 300,
						50);
			}
		} else if (v.getId() == R.id.control_turn_left) {
			// Rotation moves one step per tap: -1 for left and +1 for right.
			canvasView.rotating(-1);
		} else if (v.getId() == R.id.control_turn_right) {
			canvasView.rotating(1);
		} else if (v.getId() == R.id.control_zoom) {
			// Zoom changes by a fixed 0.01 per tap, positive for control_zoom and negative for
			// control_lessen.
			canvasView.zoom(+0.01f);
		} else if (v.getId() == R.id.control_lessen) {
			canvasView.zoom(-0.01f);
		} 
	}
}

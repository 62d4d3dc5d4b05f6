/*
 * A bottom control whose toggle or center button fans out up to five action buttons. Expanding
 * makes the buttons visible and slides each one from an offset back to its laid-out place.
 * Collapsing slides them out to the offset and hides them, and the toggle spins a full turn, one
 * direction for each. Clicks are reported to a BottomActionListener: -1 for expand, -2 for
 * collapse, and 0 to 4 for the right, upper-right, top, upper-left and left buttons. Both
 * constructors end with collapse, so the view starts closed.
 */
package com.obmenix.browser.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.obmenix.browser.R;

public class BottomCircleView extends RelativeLayout implements View.OnClickListener {
	
	private Context context;

	Button toggleButton;
	private Button rightButton, topButton, leftButton;

	private Button upperRightButton;
	private View upperLeftButton;

	private TranslateAnimation rightShowAnim, upperRightShowAnim,
			topShowAnim, upperLeftShowAnim, leftShowAnim;

	private TranslateAnimation rightHideAnim, upperRightHideAnim, topHideAnim,
			upperLeftHideAnim, leftHideAnim;

	private RotateAnimation toggleOpenSpin, toggleCloseSpin;

	private BottomActionListener listener;

	/**
	 * Open state, set at the start of expand and collapse. setIcons reads it to pick the toggle
	 * background.
	 */
	boolean expanded = false;
	/**
	 * Only 1 is ever assigned, in initViews; the upper-left and left buttons take part in expand
	 * and collapse only when it is 1.
	 */
	private int layoutType;
	
	/**
	 * Toggle backgrounds for the closed and open states, taken from setIcons indexes 9 and 10.
	 */
	int normalIcon;
	int activeIcon;

	private Button centerButton;

	public BottomCircleView(Context context) {
		super(context);
		this.context = context;
		initViews();
		collapse();
	}

	public BottomCircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
		collapse();
	}

	/**
	 * Inflates the layout, replaces any existing children with it, wires each button to this
	 * listener and builds the animations. Offsets are ABSOLUTE pixels and slides last 200 ms.
	 */
	private void initViews() {
		layoutType = 1;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout layout = (RelativeLayout) inflater.inflate(2130903049, null);
		layout.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		removeAllViews();
		addView(layout);
		rightButton = (Button) layout.findViewById(R.id.bottom_right_button);
		rightButton.setOnClickListener(this);
		// Arguments are fromX, toX, fromY, toY, and positive y points down. This slide runs from
		// the resting spot to 80 px right and 10 px down; the hide animation runs the same path in
		// reverse.
		rightShowAnim = new TranslateAnimation(
				TranslateAnimation.ABSOLUTE, 0.0f,
				TranslateAnimation.ABSOLUTE, 80.0f,
				TranslateAnimation.ABSOLUTE, 0.0f,
				TranslateAnimation.ABSOLUTE, 10.0f);
		rightShowAnim.setDuration(200);
		rightHideAnim = new TranslateAnimation(
				TranslateAnimation.ABSOLUTE, 80.0f,
				TranslateAnimation.ABSOLUTE, 0.0f,
				TranslateAnimation.ABSOLUTE, 10.0f,
				TranslateAnimation.ABSOLUTE, 0.0f);
		rightHideAnim.setDuration(200);
		upperRightButton = (Button) layout.findViewById(R.id.bottom_upper_right_button);
		upperRightButton.setOnClickListener(this);
		upperRightShowAnim = new TranslateAnimation(
				TranslateAnimation.ABSOLUTE, 0.0f,
				TranslateAnimation.ABSOLUTE, 40.0f,
				TranslateAnimation.ABSOLUTE, 0.0f,
				TranslateAnimation.ABSOLUTE, 55.0f);
		upperRightShowAnim.setDuration(200);
		upperRightHideAnim = new TranslateAnimation(
				TranslateAnimation.ABSOLUTE, 40.0f,
				TranslateAnimation.ABSOLUTE, 0.0f,
				TranslateAnimation.ABSOLUTE, 55.0f,
				TranslateAnimation.ABSOLUTE, 0.0f);
		upperRightHideAnim.setDuration(200);
		topButton = (Button) layout.findViewById(R.id.bottom_top_button);
		topButton.setOnClickListener(this);
		topShowAnim = new TranslateAnimation(
				TranslateAnimation.ABSOLUTE, 0.0f,
				TranslateAnimation.ABSOLUTE, 0.0f,
				TranslateAnimation.ABSOLUTE, 0.0f,
				TranslateAnimation.ABSOLUTE, 75.0f);
		topShowAnim.setDuration(200);
		topHideAnim = new TranslateAnimation(
				TranslateAnimation.ABSOLUTE, 0.0f,
				TranslateAnimation.ABSOLUTE, 0.0f,
				TranslateAnimation.ABSOLUTE, 75.0f,
				TranslateAnimation.ABSOLUTE, 0.0f);
		topHideAnim.setDuration(200);
		// The upper-left button is kept as a plain View, so setIcons and onClick treat it only
		// through View methods.
		upperLeftButton = layout.findViewById(R.id.bottom_upper_left_button);
		upperLeftButton.setOnClickListener(this);
		upperLeftShowAnim = new TranslateAnimation(
				TranslateAnimation.ABSOLUTE, 0.0f,
				TranslateAnimation.ABSOLUTE, -40.0f,
				TranslateAnimation.ABSOLUTE, 0.0f,
				TranslateAnimation.ABSOLUTE, 55.0f);
		upperLeftShowAnim.setDuration(200);
		upperLeftHideAnim = new TranslateAnimation(
				TranslateAnimation.ABSOLUTE, -40.0f,
				TranslateAnimation.ABSOLUTE, 0.0f,
				TranslateAnimation.ABSOLUTE, 55.0f,
				TranslateAnimation.ABSOLUTE, 0.0f);
		upperLeftHideAnim.setDuration(200);
		leftButton = (Button) layout.findViewById(R.id.bottom_left_button);
		leftButton.setOnClickListener(this);
		leftShowAnim = new TranslateAnimation(
				TranslateAnimation.ABSOLUTE, 0.0f,
				TranslateAnimation.ABSOLUTE, -80.0f,
				TranslateAnimation.ABSOLUTE, 0.0f,
				TranslateAnimation.ABSOLUTE, 10.0f);
		leftShowAnim.setDuration(200);
		leftHideAnim = new TranslateAnimation(
				TranslateAnimation.ABSOLUTE, -80.0f,
				TranslateAnimation.ABSOLUTE, 0.0f,
				TranslateAnimation.ABSOLUTE, 10.0f,
				TranslateAnimation.ABSOLUTE, 0.0f);
		leftHideAnim.setDuration(200);
		centerButton = (Button) layout.findViewById(R.id.bottom_center_button);
		centerButton.setOnClickListener(this);
		toggleButton = (Button) layout.findViewById(R.id.bottom_toggle_button);
		toggleButton.setOnClickListener(this);
		// Both spins turn about the button's center at a constant rate over 300 ms and report to
		// the shared animationListener.
		toggleOpenSpin = new RotateAnimation(0.0f, 360.0f,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		toggleOpenSpin.setDuration(300);
		LinearInterpolator lin = new LinearInterpolator();
		toggleOpenSpin.setInterpolator(lin);
		toggleOpenSpin.setAnimationListener(animationListener);
		toggleCloseSpin = new RotateAnimation(0.0f, -360.0f,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		toggleCloseSpin.setDuration(300);
		toggleCloseSpin.setInterpolator(lin);
		toggleCloseSpin.setAnimationListener(animationListener);
	}

	public void expand() {
		expanded = true;
		// Uses the hide animations, which start at the offset and end at the resting spot, so
		// buttons fly in from beside the toggle as they become visible.
		toggleButton.startAnimation(toggleOpenSpin);
		upperRightButton.startAnimation(upperRightHideAnim);
		upperRightButton.setVisibility(VISIBLE);
		rightButton.startAnimation(rightHideAnim);
		rightButton.setVisibility(VISIBLE);
		topButton.startAnimation(topHideAnim);
		topButton.setVisibility(VISIBLE);
		if (layoutType == 1) {
			upperLeftButton.startAnimation(upperLeftHideAnim);
			upperLeftButton.setVisibility(VISIBLE);
			leftButton.startAnimation(leftHideAnim);
			leftButton.setVisibility(VISIBLE);
		}
	}

	/**
	 * The array needs at least 16 entries: indexes 8 to 15 are read and 0 to 7 are ignored. For
	 * example, resources[11] styles the right button and resources[15] the left one. The toggle
	 * gets the active or normal icon to match the current state.
	 */
	public void setIcons(int[] resources) {
		rightButton.setBackgroundResource(resources[11]);
		upperRightButton.setBackgroundResource(resources[12]);
		topButton.setBackgroundResource(resources[13]);
		upperLeftButton.setBackgroundResource(resources[14]);
		leftButton.setBackgroundResource(resources[15]);
		centerButton.setBackgroundResource(resources[8]);
		normalIcon = resources[9];
		activeIcon = resources[10];
		toggleButton.setBackgroundResource(expanded ? activeIcon : normalIcon);
	}

	public void collapse() {
		expanded = false;
		// Uses the show animations, which run from the resting spot out to the offset, while the
		// buttons are set GONE.
		toggleButton.startAnimation(toggleCloseSpin);
		upperRightButton.startAnimation(upperRightShowAnim);
		upperRightButton.setVisibility(GONE);
		rightButton.startAnimation(rightShowAnim);
		rightButton.setVisibility(GONE);
		topButton.startAnimation(topShowAnim);
		topButton.setVisibility(GONE);
		if (layoutType == 1) {
			upperLeftButton.startAnimation(upperLeftShowAnim);
			upperLeftButton.setVisibility(GONE);
			leftButton.startAnimation(leftShowAnim);
			leftButton.setVisibility(GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// The center and toggle buttons both flip the state, so each tap alternates between -1 and
		// -2.
		if (v == centerButton || v == toggleButton) {
			if (!expanded) {
				expand();
				if (listener != null)
					listener.onAction(-1);
			} else {
				collapse();
				if (listener != null)
					listener.onAction(-2);
			}
		} else if (v == rightButton) {
			if (listener != null)
				listener.onAction(0);
		} else if (v == upperRightButton) {
			if (listener != null)
				listener.onAction(1);
		} else if (v == topButton) {
			if (listener != null)
				listener.onAction(2);
		} else if (v == upperLeftButton) {
			if (listener != null)
				listener.onAction(3);
		} else if (v == leftButton) {
			if (listener != null)
				listener.onAction(4);
		}
	}

	/**
	 * Field initializers run before the constructor body, so this listener already exists when
	 * initViews attaches it to the spins.
	 */
	private Animation.AnimationListener animationListener = new CircleAnimationListener(this);

	public void setListener(BottomActionListener listener) {
		this.listener = listener;
	}
}

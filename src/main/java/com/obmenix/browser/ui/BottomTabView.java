/*
 * A strip of five tabs whose height is 40 dp scaled by AppConfig.density. It reuses the circle
 * control's view ids and reports taps to the same BottomActionListener type. updateTheme recolors
 * the strip from night mode or the AppConfig.theme number.
 */
package com.obmenix.browser.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.obmenix.browser.R;
import com.obmenix.browser.config.AppConfig;

public class BottomTabView extends LinearLayout implements View.OnClickListener {
	
	private Context context;
	
	private View firstTab;
	private View secondTab;
	private View thirdTab;
	private View fourthTab;
	private View fifthTab;
	private View tabBackground;

	private BottomActionListener listener;

	public BottomTabView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public BottomTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	private void initViews() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The height is computed in pixels; for example, a density of 1.5 gives (int) 60.0 = 60
		// px.
		LinearLayout layout = (LinearLayout) inflater.inflate(2130903050, null);
		layout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				(int) (40.0F * AppConfig.density)));
		removeAllViews();
		addView(layout);
		tabBackground = layout.findViewById(R.id.bottom_tab_background);
		firstTab = layout.findViewById(R.id.bottom_right_button);
		firstTab.setOnClickListener(this);
		secondTab = layout.findViewById(R.id.bottom_upper_right_button);
		secondTab.setOnClickListener(this);
		thirdTab = layout.findViewById(R.id.bottom_top_button);
		thirdTab.setOnClickListener(this);
		fourthTab = layout.findViewById(R.id.bottom_upper_left_button);
		fourthTab.setOnClickListener(this);
		fifthTab = layout.findViewById(R.id.bottom_left_button);
		fifthTab.setOnClickListener(this);
	}

	/**
	 * In night mode, applies a literal ARGB color and shows an extra view. Otherwise it hides that
	 * view and maps theme 1 to 5 to a color resource, with any other value using the default
	 * resource. backgroundColor therefore holds a color in one branch and a resource id in the
	 * other.
	 */
	public void updateTheme() {
		int backgroundColor;
		if (AppConfig.nightMode) {
			backgroundColor = 0xff515a61;
			findViewById(2131165215).setVisibility(View.VISIBLE);
			tabBackground.setBackgroundColor(backgroundColor);
		} else {
			findViewById(2131165215).setVisibility(View.GONE);
			switch (AppConfig.theme) {
			case 1:
				backgroundColor = 2131099688;
				break;
			case 2:
				backgroundColor = 2131099689;
				break;
			case 3:
				backgroundColor = 2131099690;
				break;
			case 4:
				backgroundColor = 2131099691;
				break;
			case 5:
				backgroundColor = 2131099692;
				break;
			default:
				backgroundColor = 2131099687;
				break;
			}
			tabBackground.setBackgroundColor(getResources().getColor(
					backgroundColor));
		}
	}

	/**
	 * Codes do not follow tab order: the second tab reports 4 and the fifth reports 1, while the
	 * first, third and fourth report 0, 2 and 3.
	 */
	@Override
	public void onClick(View v) {
		if (v == firstTab) {
			if (listener != null)
				listener.onAction(0);
		} else if (v == secondTab) {
			if (listener != null)
				listener.onAction(4);
		} else if (v == thirdTab) {
			if (listener != null)
				listener.onAction(2);
		} else if (v == fourthTab) {
			if (listener != null)
				listener.onAction(3);
		} else if (v == fifthTab) {
			if (listener != null)
				listener.onAction(1);
		}
	}

	public void setListener(BottomActionListener listener) {
		this.listener = listener;
	}
}

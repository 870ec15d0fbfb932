/*
 * Fills in a title bar found under R.id.titlebar in an activity's layout: a left icon, a title,
 * and two right-hand slots that each take an icon and a click listener. Every setter returns the
 * same instance for chaining. If the activity has no such view, the view fields stay null and the
 * setters that check them do nothing.
 */
package com.dalmeren.func.statusbar;

import android.app.Activity;
import android.support.annotation.DrawableRes;
import android.view.View;
import android.widget.TextView;

import com.dalmeren.func.R;

public class TitleBar {
	TextView leftText, rightText, rightText2, titleText;
	Activity activity;
	View titleBar;

	public TitleBar(Activity activity) {
		this.activity = activity;
		titleBar = activity.findViewById(R.id.titlebar);

		if (titleBar != null) {
			leftText = titleBar.findViewById(R.id.leftText);
			titleText = titleBar.findViewById(R.id.titleText);
			rightText = titleBar.findViewById(R.id.rightText);
			rightText2 = titleBar.findViewById(R.id.rightText2);
		}
	}

	public TitleBar setLeftIcon(@DrawableRes int id,
			View.OnClickListener listener) {
		if (leftText != null) {
			// The drawable goes on the left side only; 0 for the other sides means no drawable
			// there, and an id of 0 removes the icon.
			leftText.setCompoundDrawablesWithIntrinsicBounds(id, 0, 0, 0);
			leftText.setOnClickListener(listener);
		}

		return this;
	}

	public TitleBar setTitle(CharSequence title) {
		if (titleText != null) {
			titleText.setText(title);
		}
		return this;
	}

	public TitleBar setRightIcon2(@DrawableRes int id, View.OnClickListener listener) {
		if (rightText2 != null) {
			rightText2.setCompoundDrawablesWithIntrinsicBounds(id, 0, 0, 0);
			rightText2.setOnClickListener(listener);
		}

		return this;
	}
	
	public TitleBar setRightIcon(@DrawableRes int id, View.OnClickListener listener) {
		if (rightText != null) {
			rightText.setCompoundDrawablesWithIntrinsicBounds(id, 0, 0, 0);
			rightText.setOnClickListener(listener);
		}

		return this;
	}

	public TitleBar setRightText(CharSequence text) {
		if (rightText != null) {
			rightText.setText(text);
		}
		return this;
	}
	
	/**
	 * Sets text and listener in one step on the same view that setRightIcon and setRightText use.
	 */
	public TitleBar setRightTextWithListener(CharSequence text,View.OnClickListener onClickListener) {
		if (rightText != null) {
			rightText.setText(text);
			rightText.setOnClickListener(onClickListener);
		}
		return this;
	}

	public TitleBar setRightClickListener(View.OnClickListener listener) {
		rightText.setOnClickListener(listener);
		return this;
	}
}

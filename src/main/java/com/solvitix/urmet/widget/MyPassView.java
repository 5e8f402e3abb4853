package com.solvitix.urmet.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvitix.urmet.R;

/**
 * Password strength bar under a password field: three segments labelled weak, middle and strong.
 * Once bound with setEditextListener, it follows the field's text: an empty field greys all
 * three; otherwise 1, 2 or 3 segments light up (red, yellow, green) for a weak, middle or strong
 * password (see level).
 */
public class MyPassView extends LinearLayout {

	public static final int LEVEL_NONE = 0;
	public static final int LEVEL_WEAK = 1;
	public static final int LEVEL_MIDDLE = 2;
	public static final int LEVEL_STRONG = 3;

	private static final int COLOR_GRAY = Color.rgb(0xCC, 0xCC, 0xCC);
	private static final int COLOR_RED = Color.rgb(0xE5, 0x39, 0x35);
	private static final int COLOR_YELLOW = Color.rgb(0xFB, 0xC0, 0x2D);

	private final TextView[] segments = new TextView[3];
	private int level = LEVEL_NONE;
	private EditText editText;
	private final TextWatcher watcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			setLevel(level(s == null ? "" : s.toString()));
		}
	};

	public MyPassView(Context context) {
		this(context, null);
	}

	public MyPassView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		int[] labels = {R.string.weak, R.string.middle, R.string.strong};
		int gap = (int) (2 * context.getResources().getDisplayMetrics().density);
		for (int i = 0; i < 3; i++) {
			TextView tv = new TextView(context);
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(11);
			tv.setTextColor(Color.WHITE);
			tv.setText(labels[i]);
			LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
			lp.setMargins(gap, 0, gap, 0);
			addView(tv, lp);
			segments[i] = tv;
		}
		setLevel(LEVEL_NONE);
	}

	/** Follows the text of editText from now on (and shows its current strength). */
	public void setEditextListener(EditText editText) {
		if (this.editText != null) {
			this.editText.removeTextChangedListener(watcher);
		}
		this.editText = editText;
		if (editText != null) {
			editText.addTextChangedListener(watcher);
			setLevel(level(editText.getText() == null ? "" : editText.getText().toString()));
		}
	}

	/** The level shown: LEVEL_NONE .. LEVEL_STRONG. */
	public int getLevel() {
		return level;
	}

	/**
	 * Strength of a password: none when empty; weak when shorter than 6 characters or of one kind
	 * only (digits, lower case, upper case, other); middle with two kinds, or three kinds under 8
	 * characters; strong with three or more kinds and at least 8 characters.
	 */
	public static int level(String password) {
		if (password == null || password.isEmpty()) {
			return LEVEL_NONE;
		}
		boolean digit = false;
		boolean lower = false;
		boolean upper = false;
		boolean other = false;
		for (int i = 0; i < password.length(); i++) {
			char c = password.charAt(i);
			if (c >= '0' && c <= '9') {
				digit = true;
			} else if (c >= 'a' && c <= 'z') {
				lower = true;
			} else if (c >= 'A' && c <= 'Z') {
				upper = true;
			} else {
				other = true;
			}
		}
		int kinds = (digit ? 1 : 0) + (lower ? 1 : 0) + (upper ? 1 : 0) + (other ? 1 : 0);
		if (password.length() < 6 || kinds <= 1) {
			return LEVEL_WEAK;
		}
		if (kinds >= 3 && password.length() >= 8) {
			return LEVEL_STRONG;
		}
		return LEVEL_MIDDLE;
	}

	private void setLevel(int level) {
		this.level = level;
		int on;
		switch (level) {
			case LEVEL_WEAK:
				on = COLOR_RED;
				break;
			case LEVEL_MIDDLE:
				on = COLOR_YELLOW;
				break;
			case LEVEL_STRONG:
				on = getResources().getColor(R.color.pass_green);
				break;
			default:
				on = COLOR_GRAY;
				break;
		}
		for (int i = 0; i < segments.length; i++) {
			segments[i].setBackgroundColor(i < level ? on : COLOR_GRAY);
		}
	}
}

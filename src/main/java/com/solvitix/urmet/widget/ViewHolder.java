/*
 * Holds one public TextView field for callers to set and read.
 */
package com.solvitix.urmet.widget;

import android.widget.TextView;

public class ViewHolder {
    public TextView textView;
}

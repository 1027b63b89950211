/*
 * Shows the start-menu palette as a four-column grid built from the start_menu_colors array.
 * CustomColorAdapter does the rest: it marks the saved choice, and a click on an entry saves it
 * and ends the screen.
 */
package com.calroro.w10launcher.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.GridView;

import com.calroro.w10launcher.adapters.CustomColorAdapter;
import com.computer.desktop.ui.launcher.lite.R;

/**
 * The start-menu palette. A click saves the colour and closes with RESULT_OK (CustomColorAdapter).
 */
public class ColorsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GridView grid = new GridView(this);
        grid.setNumColumns(4);
        // The same array is indexed by "color_pos" in MainActivity.startMenuColor, so each entry's
        // position here is the number that gets stored.
        grid.setAdapter(new CustomColorAdapter(this, getResources().getStringArray(R.array.start_menu_colors)));
        setContentView(grid);
    }
}

/*
 * Shows the hint layout as its own screen and closes it when the main hint view is tapped, so any
 * tap on that view dismisses it.
 */
package com.lenovo.mgc.ui.hint;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.lenovo.mgc.R;

public class HintActivity extends Activity implements View.OnClickListener {
	private View hintView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hint_resource);
		hintView = findViewById(R.id.hint_main);
		hintView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}

/*
 * Text input window. The done button returns the current content text through ReturnListener and
 * dismisses, while cancel only dismisses. Options, which may be null, can set the input type and a
 * maximum length.
 */
package com.lenovo.mgc.ui.dialog;

import android.content.Context;
import android.text.InputFilter;
import android.view.View;
import android.widget.TextView;

import com.lenovo.mgc.R;

public class EditableDialog extends EditableWindow {
	private TextView vTitle;
	private TextView vContent;
	private Options options;

	public EditableDialog(Context context, ReturnListener returnListener,
			Options options) {
		super(context, R.layout.window_dialog, returnListener);
		vTitle = (TextView) this.getLayoutView().findViewById(R.id.title);
		vContent = (TextView) this.getLayoutView().findViewById(
				R.id.content_edittext);
		this.options = options;
		initView();
	}

	private void initView() {
		View vDone = getLayoutView().findViewById(R.id.done);
		vDone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				returnValue(vContent.getText().toString());

				dismiss();
			}
		});

		View vCancel = this.getLayoutView().findViewById(R.id.cancel);
		vCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dismiss();
			}
		});

		// -1 means the option is not set
		if (options != null && options.getInputType() != -1) {
			vContent.setInputType(options.getInputType());
		}

		// A length of 20 installs a LengthFilter that stops input beyond 20 characters, replacing
		// any filters the view had before.
		if (options != null && options.getInputLength() != -1) {
			vContent.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					options.getInputLength()) });
		}
	}

	protected void setTitle(String title) {
		// A null or empty title hides the title view instead of showing blank text.
		if (title != null && !title.equals("")) {
			vTitle.setText(title);
		} else {
			vTitle.setVisibility(View.GONE);
		}
	}

	protected void setContent(String content) {
		vContent.setText(content);
	}
}

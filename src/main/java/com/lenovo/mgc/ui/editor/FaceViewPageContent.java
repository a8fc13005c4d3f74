/*
 * Inflates card_face_page, then in onActivityCreated binds the grid to the adapter given through
 * setAdapter and turns each tap into an event for the listener passed to the constructor. For a
 * face cell, the text tag written by the adapter is wrapped in a SpannableString, with the face
 * drawable set as an ImageSpan sized from the screen density. setAdapter must be called before
 * onActivityCreated runs, or the grid gets a null adapter.
 */
package com.lenovo.mgc.ui.editor;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.lenovo.mgc.R;
import com.lenovo.mgc.base.app.BaseFragment;
import com.lenovo.mgc.ui.editor.apapter.GridViewFaceAdapter;
import com.lenovo.mgc.ui.editor.event.FaceDeleteEvent;
import com.lenovo.mgc.ui.editor.event.FaceEvent;
import com.lenovo.mgc.ui.personal.dialog.ReturnListener;

/**
 * One page of the face grid. A tapped face goes to the listener as a FaceEvent, the delete key
 * (the page's last cell) as a FaceDeleteEvent. The adapter must be set before the view is built.
 * Same page as ui.editor3.FaceViewPageContent, which posts on the older event bus instead.
 */
public class FaceViewPageContent extends BaseFragment {

	private GridViewFaceAdapter mGVFaceAdapter;
	private GridView mGridView;
	private ReturnListener listener;

	public FaceViewPageContent(ReturnListener listener) {
		this.listener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.card_face_page, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mGridView = (GridView) findViewById(getView(), R.id.editor_faces);
		mGridView.setAdapter(mGVFaceAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// FACES_PER_PAGE (29) is the index of the last cell, the delete key; every other
				// index is a face.
				if (position == GridViewFaceAdapter.FACES_PER_PAGE) {
					listener.onReturn(new FaceDeleteEvent());
				} else {
					// The span covers the whole face text, so the image replaces it on screen.
					String text = view.getTag().toString();
					SpannableString ss = new SpannableString(text);
					// The item id is the face's drawable resource id, so the span shows the same
					// image as the tapped cell.
					Drawable d = getResources().getDrawable((int) mGVFaceAdapter.getItemId(position));
					float density = view.getContext().getResources().getDisplayMetrics().density;
					// Example: at density 2 this gives 18 * 2 + 5 = 41 pixels square; intValue
					// drops any fraction.
					Float size = 18 * density + 5;
					d.setBounds(0, 0, size.intValue(), size.intValue());
					ss.setSpan(new ImageSpan(d, ImageSpan.ALIGN_BOTTOM), 0, text.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					listener.onReturn(new FaceEvent(ss));
				}
			}
		});
	}

	public void setAdapter(GridViewFaceAdapter faceAdapter) {
		mGVFaceAdapter = faceAdapter;
	}

}

/*
 * Shows one page of faces in a grid and turns taps into events on an EventManager passed in from
 * outside. A tap on the delete cell posts FaceDeleteEvent. Any other tap posts a FaceEvent whose
 * text is the cell's tag text, drawn as that face's image. setAdapter has to be called before
 * onActivityCreated, which attaches the adapter to the grid. setCurrEventManager has to be called
 * before the first tap.
 */
package com.lenovo.mgc.ui.editor3;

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
import com.lenovo.mgc.events.EventManager;
import com.lenovo.mgc.ui.editor3.apapter.GridViewFaceAdapter;
import com.lenovo.mgc.ui.editor3.event.FaceDeleteEvent;
import com.lenovo.mgc.ui.editor3.event.FaceEvent;

public class FaceViewPageContent extends BaseFragment {

	private GridViewFaceAdapter mGVFaceAdapter;
	private GridView mGridView;
	private EventManager currEventManager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	
		View view = inflater.inflate(R.layout.card_face_page, null);
		return view;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		View view = getView();
		mGridView = (GridView) findViewById(view, R.id.editor_faces);
		mGridView.setAdapter(mGVFaceAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// the last cell of the page is the delete key
				if (position == 29) {

					currEventManager.post(new FaceDeleteEvent());

				} else {

					// The view tag holds the face's text, which becomes the span's underlying
					// characters.
					SpannableString ss = new SpannableString(view.getTag()
							.toString());

					// The adapter's item id for a cell is used as the drawable resource id of its
					// face.
					Drawable d = getResources().getDrawable(
							(int) mGVFaceAdapter.getItemId(position));
					
					 float density = view.getContext().getResources().getDisplayMetrics().density;  
					 
					 // Size in pixels: 18 dp plus 5 px, for example density 2.0 gives 18 * 2.0 + 5
					 // = 41, so the drawable is 41 by 41.
					 Float size = 18 * density +5;
					
					d.setBounds(0, 0, size.intValue(),
							size.intValue());

					ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);

					// The image span covers the whole tag text, so the face shows as one picture
					// in place of those characters.
					ss.setSpan(span, 0, view.getTag().toString().length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					currEventManager.post(new FaceEvent(ss));
				}

			}
		});
	}

	public void setCurrEventManager(EventManager currEventManager) {
		this.currEventManager = currEventManager;
	}

	/**
	 * Unregisters from a manager that was injected from outside, so it does not keep a reference
	 * to this destroyed fragment.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (currEventManager != null) {
			currEventManager.unregister(this);
		}
	}

	public void setAdapter(GridViewFaceAdapter faceAdapter) {

		mGVFaceAdapter = faceAdapter;
	}

}

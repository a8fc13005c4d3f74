/*
 * Maps each cell of a face page to a face number, a drawable and a text tag, all derived from the
 * page number set through setPagePosition. getView builds square ImageView cells sized by
 * face_cell_size, reusing recycled views. It sets each image from getItemId and each tag from
 * getFaceText, and that tag is what the page fragment reads on a tap. imageIds holds 116 drawables
 * (indexes 0 to 115), so pages 0 to 3 fill exactly 4 * 29 = 116 faces.
 */
package com.lenovo.mgc.ui.editor.apapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lenovo.mgc.R;

/**
 * One page of the face grid: 30 cells, 29 faces and the delete key in the last cell (29). The
 * face of cell i on page p is number p * 29 + i; its text "[number]" is the cell's tag, and the
 * item id is its drawable resource id. UIHelper reads the same numbers through getImageIds.
 */
public class GridViewFaceAdapter extends BaseAdapter {

	/**
	 * Cells per page, including the delete key. getCount always returns this, so every page shows
	 * 30 cells.
	 */
	public static final int PAGE_SIZE = 30;
	/**
	 * The index of the delete cell, and also the step between the first face numbers of
	 * consecutive pages.
	 */
	public static final int FACES_PER_PAGE = PAGE_SIZE - 1;

	// 表情图片，下标即表情编号
	private static final int[] imageIds = {
			R.drawable.face_000, R.drawable.face_001, R.drawable.face_002, R.drawable.face_003, R.drawable.face_004, R.drawable.face_005,
			R.drawable.face_006, R.drawable.face_007, R.drawable.face_008, R.drawable.face_009, R.drawable.face_010, R.drawable.face_011,
			R.drawable.face_012, R.drawable.face_013, R.drawable.face_014, R.drawable.face_015, R.drawable.face_016, R.drawable.face_017,
			R.drawable.face_018, R.drawable.face_019, R.drawable.face_020, R.drawable.face_021, R.drawable.face_022, R.drawable.face_023,
			R.drawable.face_024, R.drawable.face_025, R.drawable.face_026, R.drawable.face_027, R.drawable.face_028, R.drawable.face_029,
			R.drawable.face_030, R.drawable.face_031, R.drawable.face_032, R.drawable.face_033, R.drawable.face_034, R.drawable.face_035,
			R.drawable.face_036, R.drawable.face_037, R.drawable.face_038, R.drawable.face_039, R.drawable.face_040, R.drawable.face_041,
			R.drawable.face_042, R.drawable.face_043, R.drawable.face_044, R.drawable.face_045, R.drawable.face_046, R.drawable.face_047,
			R.drawable.face_048, R.drawable.face_049, R.drawable.face_050, R.drawable.face_051, R.drawable.face_052, R.drawable.face_053,
			R.drawable.face_054, R.drawable.face_055, R.drawable.face_056, R.drawable.face_057, R.drawable.face_058, R.drawable.face_059,
			R.drawable.face_060, R.drawable.face_061, R.drawable.face_062, R.drawable.face_063, R.drawable.face_064, R.drawable.face_065,
			R.drawable.face_066, R.drawable.face_067, R.drawable.face_068, R.drawable.face_069, R.drawable.face_070, R.drawable.face_071,
			R.drawable.face_072, R.drawable.face_073, R.drawable.face_074, R.drawable.face_075, R.drawable.face_076, R.drawable.face_077,
			R.drawable.face_078, R.drawable.face_079, R.drawable.face_080, R.drawable.face_081, R.drawable.face_082, R.drawable.face_083,
			R.drawable.face_084, R.drawable.face_085, R.drawable.face_086, R.drawable.face_087, R.drawable.face_088, R.drawable.face_089,
			R.drawable.face_090, R.drawable.face_091, R.drawable.face_092, R.drawable.face_093, R.drawable.face_094, R.drawable.face_095,
			R.drawable.face_096, R.drawable.face_097, R.drawable.face_098, R.drawable.face_099, R.drawable.face_100, R.drawable.face_101,
			R.drawable.face_102, R.drawable.face_103, R.drawable.face_104, R.drawable.face_105, R.drawable.face_106, R.drawable.face_107,
			R.drawable.face_108, R.drawable.face_109, R.drawable.face_110, R.drawable.face_111, R.drawable.face_112, R.drawable.face_113,
			R.drawable.face_114, R.drawable.face_115
	};

	private Context context;
	/**
	 * Defaults to page 0. setPagePosition does not notify the grid, so it must be set before the
	 * grid first asks for views.
	 */
	private int pagePosition = 0;

	public GridViewFaceAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Returns the array itself, so a caller that writes into it changes the faces of every
	 * adapter.
	 */
	public static int[] getImageIds() {
		return imageIds;
	}

	public void setPagePosition(int pagePosition) {
		this.pagePosition = pagePosition;
	}

	@Override
	public int getCount() {
		return PAGE_SIZE;
	}

	@Override
	public Object getItem(int position) {
		return getFaceText(position);
	}

	@Override
	public long getItemId(int position) {
		// The delete cell must be checked first: on page 0, getFaceIndex(29) would give 29, which
		// is a real face.
		if (position == FACES_PER_PAGE) {
			return R.drawable.face_delete;
		}
		// Example: page 1, position 3 gives index 1 * 29 + 3 = 32, so face_032.
		return imageIds[getFaceIndex(position)];
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView == null) {
			imageView = new ImageView(context);
			int size = context.getResources().getDimensionPixelSize(R.dimen.face_cell_size);
			imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		} else {
			imageView = (ImageView) convertView;
		}
		// The cast loses nothing, because getItemId only returns int resource ids widened to long.
		imageView.setImageResource((int) getItemId(position));
		// The tag is set again on reuse, so a recycled cell never keeps the text of its previous
		// position.
		imageView.setTag(getFaceText(position));
		return imageView;
	}

	private int getFaceIndex(int position) {
		return pagePosition * FACES_PER_PAGE + position;
	}

	private String getFaceText(int position) {
		if (position == FACES_PER_PAGE) {
			// The delete cell gets empty text and an empty tag; the tap handler checks its
			// position before reading any tag.
			return "";
		}
		// Example: page 2, position 0 gives "[58]".
		return "[" + getFaceIndex(position) + "]";
	}
}

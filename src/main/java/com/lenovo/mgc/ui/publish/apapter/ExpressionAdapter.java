/*
 * Supplies a four-page pager of emoticon grids that writes into a PublishEditText. Each page is a
 * GridView backed by a GridViewFaceAdapter told which page it shows. Tapping a cell either deletes
 * from the editor or inserts the cell's tag text at the cursor, drawn as an image. A page removed
 * by destroyItem is kept and reused by the next instantiateItem instead of inflating a new layout.
 */
package com.lenovo.mgc.ui.publish.apapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.lenovo.mgc.R;
import com.lenovo.mgc.ui.editor.apapter.GridViewFaceAdapter;
import com.lenovo.mgc.widget.PublishEditText;

public class ExpressionAdapter extends PagerAdapter {

    private Context mContext;
    private PublishEditText publishEditText;
    /**
     * Only one removed page is held, so a second destroyItem before the next instantiateItem
     * replaces it.
     */
    private ViewHolder mViewHolder;

    public ExpressionAdapter(Context context, PublishEditText edit) {
        this.mContext = context;
        this.publishEditText = edit;
    }

    @Override
    public int getCount() {
        return 4;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the holder as the page key, so a view matches its key through
        // the holder's view.
        ViewHolder holder = (ViewHolder) object;
        return view == holder.view;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view;
        GridViewFaceAdapter adapter;
        ViewHolder holder;
        if (mViewHolder != null) {
            view = mViewHolder.view;
            adapter = mViewHolder.faceAdapter;
            holder = mViewHolder;
            // Cleared so the same cached page is never handed out twice.
            mViewHolder = null;
        } else {
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.card_face_page, null);
            adapter = new GridViewFaceAdapter(mContext);

            holder = new ViewHolder();
            holder.view = view;
            holder.faceAdapter = adapter;
        }

        final GridView gridView = (GridView) view.findViewById(R.id.editor_faces);
        // Set on every call because a reused holder may have shown a different page.
        adapter.setPagePosition(position);
        gridView.setAdapter(adapter);
        /** set listener */
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                GridView grid = (GridView) parent;
                // The grid's item id is used directly as the drawable resource id.
                int drawableId = (int) grid.getItemIdAtPosition(pos);

                // the last cell of each page is the delete key
                if (pos == 29) {
                    publishEditText.delete();
                } else {
                    SpannableString spannableString = new SpannableString(view.getTag()
                            .toString());
                    Drawable drawable = mContext.getResources().getDrawable(drawableId);
                    float pixelScale = view.getContext().getResources().getDisplayMetrics().density;
                    // For example, density 2 gives 18 * 2 + 5 = 41 pixels per side.
                    Float pixelFloatValue = Float.valueOf((18 * pixelScale + 5));
                    drawable.setBounds(0, 0, pixelFloatValue.intValue(), pixelFloatValue.intValue());
                    ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
                    // The span covers every character of the tag text, so the editor shows the
                    // picture while its text stays the tag.
                    spannableString.setSpan(imageSpan, 0, view.getTag().toString().length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    publishEditText.getText().insert(publishEditText.getSelectionStart(), spannableString);

                }
            }
        });
        container.addView(view);
        return holder;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Kept so the next instantiateItem can reuse this page.
        mViewHolder = (ViewHolder) object;
        container.removeView(mViewHolder.view);
    }

    protected class ViewHolder {
        public GridViewFaceAdapter faceAdapter;
        public View view;
    }
}

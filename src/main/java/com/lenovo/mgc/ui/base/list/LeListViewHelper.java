/*
 * Static helpers that build a list row for a view type and bind data to it. A row's ViewHolder
 * travels as the view's tag: CreateViewFromType sets it, and updateView and saveViewHolder read it
 * back, skipping views that have none.
 */
package com.lenovo.mgc.ui.base.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.lenovo.legc.loghelper.Logger;

import java.util.List;

public class LeListViewHelper {

    private LeListViewHelper() {

    }

    public static View CreateViewFromType(Context context, int viewTypeId) {
        View view = null;
        ViewType viewType = ViewTypes.getViewType(viewTypeId);
        // An unregistered type id yields a null view.
        if (viewType != null) {
            // Inflated without a parent, so the root layout parameters of the layout are not
            // applied.
            view = LayoutInflater.from(context).inflate(viewType.getLayoutResId(), null);
            try {
                //通过反射获得ViewHolder的实例
                ViewHolder holder = (ViewHolder) viewType.getViewHolderClass().newInstance();
                holder.init(context);
                // init runs before onCreate, and the tag is set last, once the holder has looked
                // up its views.
                holder.onCreate(view);
                view.setTag(holder);
            } catch (InstantiationException e) {
                Logger.getLogger(context).d(
                    "create viewHolder fail. viewType=" + viewType + " InstantiationException", e);
            } catch (IllegalAccessException e) {
                Logger.getLogger(context).d(
                    "create viewHolder fail. viewType=" + viewType + " IllegalAccessException", e);
            }
        }
        return view;
    }

    public static void updateView(View view, RawData rawData) {
        ViewHolder holder = (ViewHolder) view.getTag();
        if (holder != null) {
            holder.updateView(rawData);
        }
    }

    public static void saveViewHolder(View view, List<ViewHolder> viewHolders) {
        ViewHolder holder = (ViewHolder) view.getTag();
        if (holder != null) {
            viewHolders.add(holder);
        }
    }
}

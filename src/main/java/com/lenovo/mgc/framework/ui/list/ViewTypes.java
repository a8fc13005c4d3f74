/*
 * Registry of row kinds, filled once in a static initializer when the class is first used. Each id
 * constant is paired with a layout resource and a view-holder class, and the pair is stored in a
 * SparseArray keyed by that id. LeListViewHelper looks entries up by id to inflate rows, and
 * McListAdapter reports the entry count as its number of view types, so ids must stay below that
 * count.
 */
package com.lenovo.mgc.framework.ui.list;

import android.util.SparseArray;

import com.lenovo.mgc.R;
import com.lenovo.mgc.ui.editor3.menuitems.AttBackToParentItemViewHolder;
import com.lenovo.mgc.ui.editor3.menuitems.AttFileItemViewHolder;
import com.lenovo.mgc.ui.editor3.menuitems.AttFolderItemViewHolder;
import com.lenovo.mgc.ui.editor3.menuitems.ImageSelectorItemViewHolder;
import com.lenovo.mgc.ui.editor3.menuitems.ProductItemViewHolder;
import com.lenovo.mgc.ui.image.items.AlbumViewHolder;

public class ViewTypes {

	/**
	 * Written only by the static block, so after class initialisation lookups see a fixed set of
	 * six entries.
	 */
	private static SparseArray<ViewType> VIEW_TYPES = new SparseArray<ViewType>();

	public static final int PRODUCT_MENU_ITEM = 0;
	public static final int IMAGE_SELECTOR_ITEM = 1;
	public static final int ATT_BACK_ITEM = 2;
	public static final int ATT_FOLDER_ITEM = 3;
	public static final int ATT_FILE_ITEM = 4;
	public static final int ALBUM_FILTRATE = 5;
	/**
	 * No entry is stored under this id, so getViewType returns null for it.
	 */
	public static final int DRAFT_LIST = 43;

	static {
		ViewType productMenuItem = new ViewType(PRODUCT_MENU_ITEM, "productMenuItem", R.layout.editor_menu_item_product,
				ProductItemViewHolder.class);
		VIEW_TYPES.put(PRODUCT_MENU_ITEM, productMenuItem);

		ViewType imageSelectorItem = new ViewType(IMAGE_SELECTOR_ITEM, "imageSelectorItem", R.layout.editor_menu_item_selectable_image,
				ImageSelectorItemViewHolder.class);
		VIEW_TYPES.put(IMAGE_SELECTOR_ITEM, imageSelectorItem);

		ViewType attBackItem = new ViewType(ATT_BACK_ITEM, "attBackItem", R.layout.editor_menu_item_att_toparentfolder,
				AttBackToParentItemViewHolder.class);
		VIEW_TYPES.put(ATT_BACK_ITEM, attBackItem);

		ViewType attFolderItem = new ViewType(ATT_FOLDER_ITEM, "attFolderItem", R.layout.editor_menu_item_att_folder,
				AttFolderItemViewHolder.class);
		VIEW_TYPES.put(ATT_FOLDER_ITEM, attFolderItem);

		ViewType attFileItem = new ViewType(ATT_FILE_ITEM, "attFileItem", R.layout.editor_menu_item_att_file,
				AttFileItemViewHolder.class);
		VIEW_TYPES.put(ATT_FILE_ITEM, attFileItem);
		
		ViewType albumFiltrate = new ViewType(ALBUM_FILTRATE, "albumFiltrate", R.layout.card_album_filtrate,
				AlbumViewHolder.class);
		VIEW_TYPES.put(ALBUM_FILTRATE, albumFiltrate);

		
	}

	/**
	 * Returns null for an id with no entry, and CreateViewFromType then returns a null view.
	 */
	public static ViewType getViewType(int id) {
		return VIEW_TYPES.get(id);
	}

	public static int getViewTypeCount() {
		return VIEW_TYPES.size();
	}

}

/*
 * Binds an AlbumItemData to one album row. onCreate looks up the cover, name, count and tick views
 * once, and updateView refills them each time the row is shown with an item.
 */
package com.lenovo.mgc.ui.image.items;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.mgc.R;
import com.lenovo.mgc.base.adapter.params.ViewHolder;
import com.lenovo.mgc.context.MgcContextProxy;
import com.lenovo.mgc.utils.LogHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AlbumViewHolder extends ViewHolder {
    private ImageView albumPic;
    private TextView albumName;
    private TextView albumPicsCount;
    private ImageView vSelected;
    private AlbumItemData rawData;
    
    public void onCreate(View v) {
        albumPic = (ImageView) v.findViewById(R.id.albumImage);
        albumName = (TextView) v.findViewById(R.id.album_name);
        albumPicsCount = (TextView) v.findViewById(R.id.pics_count);
        vSelected = (ImageView) v.findViewById(R.id.isSelected);
    }

    public void updateView(Object iData) {

        if (!(iData instanceof AlbumItemData)) {
            // rawData still holds the previously bound item, or null, not the rejected object. The
            // row keeps whatever it showed before.
            LogHelper.e("AlbumItemViewHolder::update rawData type doesnt match " + rawData);
            return;
        }
        rawData = (AlbumItemData) iData;
        // The placeholder goes in first so a reused row never keeps the previous album's cover. It
        // stays when the album has no image file.
        albumPic.setImageResource(R.drawable.icon_default_image);
        if (rawData.getImage() != null) {
            // The file is turned into a URL string so the shared ImageLoader can fetch it.
            String imageUrl = MgcContextProxy.getLegcContext(context).getImageUrlFormFile(rawData.getImage());
            ImageLoader.getInstance().displayImage(imageUrl, albumPic);
        }
        albumName.setText(rawData.getAlbumName());
        // Example: 12 pictures shows " (12)" next to the name.
        albumPicsCount.setText(" (" + rawData.getPicsCount() + ")");
        if (rawData.isSelected()) {
            vSelected.setVisibility(View.VISIBLE);
        } else {
            // The tick is hidden explicitly so a reused row doesn't keep a tick from an earlier
            // selected album.
            vSelected.setVisibility(View.GONE);
        }

    }
}

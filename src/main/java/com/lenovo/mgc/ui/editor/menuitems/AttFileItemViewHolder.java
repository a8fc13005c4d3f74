/*
 * Shows one file row for attachment picking: a type icon chosen from the file extension, the name,
 * a readable size, the last-modified time and a selected or unselected marker. onCreate looks up
 * the views, and updateView fills them from an AttFileItemData. Clicks are not handled here.
 */
package com.lenovo.mgc.ui.editor.menuitems;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.mgc.R;
import com.lenovo.mgc.base.adapter.params.ViewHolder;
import com.lenovo.mgc.utils.DateUtil;
import com.lenovo.mgc.utils.FileUtils;
import com.lenovo.mgc.utils.LogHelper;

public class AttFileItemViewHolder extends ViewHolder {

    private ImageView vIcon;
    private TextView vFileName;
    private TextView vSize;
    private TextView vDate;
    private ImageView vSelector;

    private AttFileItemData rawData;

    @Override
    public void onCreate(View rootView) {
        this.vIcon = (ImageView) rootView.findViewById(R.id.icon);
        this.vFileName = (TextView) rootView.findViewById(R.id.filename);
        this.vSize = (TextView) rootView.findViewById(R.id.size);
        this.vDate = (TextView) rootView.findViewById(R.id.date);
        this.vSelector = (ImageView) rootView.findViewById(R.id.selector);
    }

    @Override
    public void updateView(Object data) {
        if (!(data instanceof AttFileItemData)) {
            LogHelper.e("AttFileItemViewHolder::updateView unmatch type ["
                    + (data == null ? "null" : data.getClass().getSimpleName()) + "]");
            return;
        }

        this.rawData = (AttFileItemData) data;

        // Lower-casing makes the suffix check case-insensitive, so REPORT.LOG gets the text icon.
        // Any suffix not listed, or a file with no suffix, gets the unknown icon.
        String filename = rawData.getFile().getName().toLowerCase();
        if (filename.endsWith(".txt") || filename.endsWith(".log")) {
            this.vIcon.setImageResource(R.drawable.icon_filetype_txt);
        } else if (filename.endsWith(".apk")) {
            this.vIcon.setImageResource(R.drawable.icon_filetype_apk);
        } else if (filename.endsWith(".rar") || filename.endsWith(".zip") || filename.endsWith(".7z")) {
            this.vIcon.setImageResource(R.drawable.icon_filetype_zip);
        } else {
            this.vIcon.setImageResource(R.drawable.icon_filetype_unknown);
        }
        this.vFileName.setText(rawData.getFile().getName());
        // Size and date are read from disk on every bind; File.length and lastModified return 0
        // for a file that has gone.
        this.vSize.setText(FileUtils.transforSize(rawData.getFile().length()));
        this.vDate.setText(DateUtil.getDateTimeString(rawData.getFile().lastModified()));
        // The marker reuses the user-selection drawables, chosen only by the item's selected flag.
        if (rawData.isSelected()) {
            this.vSelector.setImageResource(R.drawable.icon_discussion_user_selected);
        } else {
            this.vSelector.setImageResource(R.drawable.icon_discussion_user_normal);
        }

    }

}

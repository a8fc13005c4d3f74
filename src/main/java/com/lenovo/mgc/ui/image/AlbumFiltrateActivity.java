/*
 * Shows a list of photo albums to choose from, as an overlay on a backdrop that fades in. onCreate
 * reads a cached map of album directory paths to image file paths from AlbumDataManager. It marks
 * each album that holds an image the caller has already selected or queued. It then fills a
 * MgcMultiListAdapter with a fixed recent-images row, followed by one AlbumItemData row for each
 * album that has images. Choosing a row or pressing confirm finishes the activity, and the result
 * Intent's ALBUM_CATEGORY_KEY extra holds either the album path or the ALBUM_CONFIRM_KEY marker.
 */
package com.lenovo.mgc.ui.image;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lenovo.legc.protocolv3.DataDeserializeException;
import com.lenovo.legc.protocolv3.DataHelper;
import com.lenovo.legc.protocolv3.IData;
import com.lenovo.mgc.R;
import com.lenovo.mgc.base.adapter.MgcMultiListAdapter;
import com.lenovo.mgc.base.adapter.params.ViewTypeMapping;
import com.lenovo.mgc.base.app.MgcFragmentActivity;
import com.lenovo.mgc.db.manager.AlbumDataManager;
import com.lenovo.mgc.db.table.TAlbumData;
import com.lenovo.mgc.ui.editor.SelectImageActivity;
import com.lenovo.mgc.ui.image.items.AlbumItemData;
import com.lenovo.mgc.ui.image.items.AlbumViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AlbumFiltrateActivity extends MgcFragmentActivity implements OnClickListener {

    private AlbumDataManager albumDataManager;

    private ListView listView;

    private View transparentArea;

    private MgcMultiListAdapter mAdapter;

    private String albumCategory;

    private Button confirmButton;

    private TextView albumName;

    private List<IData> iDatas = new ArrayList<IData>();

    /**
     * Maps each album directory path to the image file paths inside it. onCreate replaces it with
     * the deserialized cache.
     */
    private Map<String, ArrayList<String>> album = new HashMap<String, ArrayList<String>>();

    private ArrayList<String> selectedPicFilePaths = new ArrayList<String>();

    /**
     * Holds the directory paths of albums that contain at least one incoming selected or queued
     * image. A path may appear more than once, which only matters to contains() checks.
     */
    private ArrayList<String> selectedAlbum = new ArrayList<String>();

    private ArrayList<String> picsForCompressedOrEdit = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_filtrate);
        listView = (ListView) findViewByResId(R.id.list);
        transparentArea = findViewByResId(R.id.TransparentArea);
        albumName = (TextView) findViewByResId(R.id.albumName);
        confirmButton = (Button) findViewByResId(R.id.confirmPicsButton);
        albumDataManager = AlbumDataManager.getInstance(this);
        // Only AlbumItemData is mapped, to view type 0 with card_album_filtrate and
        // AlbumViewHolder.
        final Map<String, ViewTypeMapping> viewTypeMappings = new HashMap<String, ViewTypeMapping>();
        final ViewTypeMapping vMapping = new ViewTypeMapping(0, R.layout.card_album_filtrate, AlbumViewHolder.class);
        viewTypeMappings.put(AlbumItemData.class.getName(), vMapping);
        if (mAdapter == null) {
            mAdapter = new MgcMultiListAdapter(this, viewTypeMappings, null);
        }
        listView.setAdapter(mAdapter);
        Intent intent = getIntent();
        // If nothing is cached under "mgc_album", or the cache fails to deserialize, onCreate
        // returns early. The list then stays empty and no click listeners are set, so neither the
        // backdrop nor the confirm button responds.
        TAlbumData albumData = albumDataManager.getAlbumData("mgc_album");
        if (albumData != null) {
            try {
                album = DataHelper.fromDataMap(albumData.getJsonCache());
            } catch (DataDeserializeException e) {
                return;
            }
            albumCategory = intent.getStringExtra("ALBUM_CATEGORY_KEY");
            selectedPicFilePaths = (ArrayList<String>) intent.getSerializableExtra("IMAGE_SELECT_KEY");
            picsForCompressedOrEdit = (ArrayList<String>) intent.getSerializableExtra("IMAGE_FOR_COMMPRESSED_OR_EDIT");
            String defaultAlbumImagePath = intent.getStringExtra("DEFAULT_ALBUM_IMAGE_PATH");
            // A file's album is the text before its last '/', for example /sdcard/DCIM/a.jpg gives
            // /sdcard/DCIM. The album is marked only if the cached map lists that exact file under
            // it.
            for (String selectedFilePath : selectedPicFilePaths) {
                String albumPath = selectedFilePath.substring(0, selectedFilePath.lastIndexOf("/"));
                ArrayList<String> picsInAlbum = album.get(albumPath);
                if (picsInAlbum != null && picsInAlbum.contains(selectedFilePath)) {
                    selectedAlbum.add(albumPath);
                }
            }

            // Images queued for compression or editing mark their album in the same way.
            for (String selectedFilePath : picsForCompressedOrEdit) {
                String albumPath = selectedFilePath.substring(0, selectedFilePath.lastIndexOf("/"));
                ArrayList<String> picsInAlbum = album.get(albumPath);
                if (picsInAlbum != null && picsInAlbum.contains(selectedFilePath)) {
                    selectedAlbum.add(albumPath);
                }
            }

            Iterator<Map.Entry<String, ArrayList<String>>> iter = album.entrySet().iterator();
            // The first row is a synthetic entry with a fixed count of 50 and the path marker
            // DEFALUT_ALBUM, which is returned to the caller if the row is tapped. Its cover comes
            // from the DEFAULT_ALBUM_IMAGE_PATH extra.
            AlbumItemData defaultAlbum = new AlbumItemData();
            defaultAlbum.setAlbumName(getString(R.string.recently_image));
            defaultAlbum.setPicsCount(50);
            defaultAlbum.setSelected(false);
            defaultAlbum.setAlbumPath("DEFALUT_ALBUM");
            if (defaultAlbumImagePath != null) {
                defaultAlbum.setImage(new File(defaultAlbumImagePath));
            } else {
                defaultAlbum.setImage(new File(""));
            }
            iDatas.add(defaultAlbum);
            // After the first row, rows come in HashMap iteration order, so they are not sorted.
            while (iter.hasNext()) {
                AlbumItemData rawData = new AlbumItemData();
                Map.Entry<String, ArrayList<String>> entry = (Map.Entry<String, ArrayList<String>>) iter.next();
                String albumPath = (String) entry.getKey();
                if (selectedAlbum.contains(albumPath))
                    rawData.setSelected(true);
                else
                    rawData.setSelected(false);

                // The display name is the last path segment, for example /sdcard/DCIM/Camera gives
                // Camera.
                String albumName = albumPath.split("/")[albumPath.split("/").length - 1];
                ArrayList<String> filePaths = (ArrayList<String>) entry.getValue();
                rawData.setAlbumPath(albumPath);

                if (albumName != null) {
                    rawData.setAlbumName(albumName);
                }
                // An album whose file list is null or empty gets no row at all.
                if (filePaths != null && filePaths.size() > 0) {
                    rawData.setPicsCount(filePaths.size());
                    Iterator<String> iterator = filePaths.iterator();
                    // Only the first picture of the album is considered for the cover
                    if (iterator.hasNext()) {
                        String filePath = iterator.next();
                        File image = new File(filePath);
                        // If the first file is missing or has zero length, the row gets no cover,
                        // and later files are not tried.
                        if (image.exists() && image.length() > 0) {
                            rawData.setImage(image);
                        }
                    }
                    iDatas.add(rawData);
                }
            }
            mAdapter.addAll(iDatas);
            albumName.setText(albumCategory);
            // The count comes only from the IMAGE_SELECT_KEY list and is shown against a cap of 4,
            // for example two selected images give (2/4).
            confirmButton.setText(getString(R.string.verify_title) + "(" + selectedPicFilePaths.size() + "/4)");
            confirmButton.setOnClickListener(this);
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.fade_in_anim);

            transparentArea.setOnClickListener(this);

            // The listener below sets the 0x80-alpha black backdrop when the fade-in starts.
            transparentArea.startAnimation(animation);
            animation.setAnimationListener(new AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    transparentArea.setBackgroundColor(0x80000000);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }
            });

            listView.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A row tap returns that row's album path with result code 0xce and closes the
                    // overlay.
                    IData rawData = (IData) mAdapter.getItem(position);
                    if (rawData instanceof AlbumItemData) {
                        rawData = (AlbumItemData) rawData;
                        String albumPath = ((AlbumItemData) rawData).getAlbumPath();
                        Intent intent = new Intent(view.getContext(), SelectImageActivity.class);
                        intent.putExtra("ALBUM_CATEGORY_KEY", albumPath);
                        setResult(0xce, intent);
                        finish();
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.TransparentArea:
                // No result is set, so the caller receives the default canceled result.
                transparentArea.setBackgroundColor(0x00000000);
                finish();
                break;
            case R.id.confirmPicsButton:
                // Confirm returns the ALBUM_CONFIRM_KEY marker in place of an album path, with the
                // same result code as a row tap.
                Intent intent = new Intent(v.getContext(), SelectImageActivity.class);
                intent.putExtra("ALBUM_CATEGORY_KEY", "ALBUM_CONFIRM_KEY");
                setResult(0xce, intent);
                finish();
                break;
        }


    }

    /**
     * Every exit passes through here, so each one plays the top-to-bottom close animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_close_from_top_to_bottom, 0);
    }

}

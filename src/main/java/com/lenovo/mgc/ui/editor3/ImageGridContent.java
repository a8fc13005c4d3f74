/*
 * Shows a grid of the device's JPEG and PNG images so the user can pick up to four, then hands the
 * chosen paths back to the calling activity. When the activity is created, it restores the earlier
 * selection from the launching intent and starts a MediaStore cursor loader. For the default album
 * it fills the grid with at most 50 recent images, while an AsyncTask groups every path by parent
 * folder into the album map and stores it as JSON. Selection changes arrive as Otto events on
 * currEventManager, which the adapter and EditorController also hold. These events keep
 * selectedPicFilePaths, each item's raw data, the visible cell and the confirm-button counter in
 * step. Tapping an image opens the editor and the album header opens a chooser; their results
 * update the grid or finish with result 203 carrying the selection and the edited originals.
 */
package com.lenovo.mgc.ui.editor3;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lenovo.mgc.R;
import com.lenovo.mgc.base.app.BaseFragment;
import com.lenovo.mgc.db.manager.AlbumDataManager;
import com.lenovo.mgc.db.table.TAlbumData;
import com.lenovo.mgc.events.EventManager;
import com.lenovo.mgc.framework.ui.list.LeListItem;
import com.lenovo.mgc.framework.ui.list.McListAdapter;
import com.lenovo.mgc.ui.editor3.controller.EditorController;
import com.lenovo.mgc.ui.editor3.event.SelectedPicEvent;
import com.lenovo.mgc.ui.editor3.event.UnSelectedPicEvent;
import com.lenovo.mgc.ui.editor3.menuitems.ImageSelectorItemRawData;
import com.lenovo.mgc.ui.image.AlbumFiltrateActivity;
import com.lenovo.mgc.ui.image.ImageEditorActivity;
import com.lenovo.mgc.utils.GuideFlagUtils;
import com.lenovo.mgc.utils.LogHelper;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Fragment whose fields carry the selection across editor and album round trips; it registers
 * itself on its own EventManager and handles clicks on the confirm button and album header.
 */
public class ImageGridContent extends BaseFragment implements View.OnClickListener {

    /**
     * Album key the chooser can send back to mean confirm and finish; onActivityResult compares
     * against the same literal text.
     */
    public static final String ALBUM_CONFIRM_KEY = "ALBUM_CONFIRM_KEY";
    /**
     * Marks the recent-images view; it travels in and out under ALBUM_CATEGORY_KEY, and other
     * screens must send exactly this spelled value.
     */
    public static final String DEFAULT_ALBUM = "DEFALUT_ALBUM";
    /**
     * Preference key under which GuideFlagUtils stores the current selection count after changes.
     */
    public static final String PICTURES_COUNT = "PICTURES_COUNT";

    private GridView gridView;
    private TextView albumCategory;
    private View picsCategoryArea;
    /**
     * All non-empty image paths from the last MediaStore load, newest modified first; null until
     * the loader delivers, so readers check for null.
     */
    private List<String> imagePaths;
    private Button confirmButton;

    private EventManager currEventManager;
    private EditorController editorController;

    private McListAdapter adapter;

    /**
     * Backing list shared with the adapter; its positions match grid positions, which the click
     * and event handlers rely on when they index by item position.
     */
    private List<LeListItem> items = new ArrayList<LeListItem>();

    /**
     * Holds either DEFAULT_ALBUM or a folder path used as a key of album; the label shows only its
     * last path segment.
     */
    private String albumKey;// 相册的名字
    private Gson gson;
    /**
     * Absolute path of the image last sent to the editor; read when the editor returns to know
     * which original to replace or remove.
     */
    private String picForEditFilePath;
    private ImagesCallback imagesCallback;
    /**
     * Paths currently chosen; onSelectedPicEvent refuses a new pick at four, and its size drives
     * the confirm label and the stored count.
     */
    private ArrayList<String> selectedPicFilePaths;
    /**
     * Original paths of images that went through the editor while selected; such an original is
     * shown as selected even when only its edited copy is in selectedPicFilePaths.
     */
    private ArrayList<String> picsForCompressedOrEdit;

    /**
     * Folder path mapped to the image paths in it; rebuilt by GetPicsFolder and read when the
     * album chooser returns a folder key.
     */
    private Map<String, ArrayList<String>> album;

    private AlbumDataManager albumDataManager;

    /**
     * Creates the collections up front so clicks and events have non-null lists before
     * onActivityCreated may replace them from the intent.
     */
    public ImageGridContent() {

        imagesCallback = new ImagesCallback();
        selectedPicFilePaths = new ArrayList<String>();
        picsForCompressedOrEdit = new ArrayList<String>();
        album = new HashMap<String, ArrayList<String>>();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Confirm returns the selection and edited originals with result code 203 and always
            // reports the default album key, whatever album is shown.
            case R.id.confirmPicsButton:
                Intent intent = new Intent();
                intent.putExtra("IMAGE_SELECT_KEY", selectedPicFilePaths);
                intent.putExtra("Picture_For_Compressed", picsForCompressedOrEdit);
                intent.putExtra("ALBUM_CATEGORY_KEY", DEFAULT_ALBUM);
                getActivity().setResult(203, intent);
                getActivity().finish();
                break;
            // Album header opens the chooser with the current label and selection; the first
            // loaded image path goes along, or null if nothing has loaded yet. The reply comes
            // back as result code 206.
            case R.id.picsCategoryArea:
                String defaultAlbumImagePath = null;
                Intent i = new Intent(v.getContext(), AlbumFiltrateActivity.class);
                i.putExtra("ALBUM_CATEGORY_KEY", albumCategory.getText());
                i.putExtra("IMAGE_SELECT_KEY", selectedPicFilePaths);
                i.putExtra("Picture_For_Compressed_Or_Edit", picsForCompressedOrEdit);
                if (imagePaths != null && imagePaths.size() > 0) {
                    defaultAlbumImagePath = imagePaths.get(0);
                }
                i.putExtra("DEFAULT_ALBUM_IMAGE_PATH", defaultAlbumImagePath);
                startActivityForResult(i, 206);
                break;
            default:
                break;
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Only looks views up here; listeners, adapter and loader are wired in onActivityCreated
        // once the activity and its intent exist.
        View view = inflater.inflate(R.layout.content_menu_image_picker, null);
        gridView = (GridView) findViewById(view, R.id.grid);
        confirmButton = (Button) findViewById(view, R.id.confirmPicsButton);
        picsCategoryArea = (View) findViewById(view, R.id.picsCategoryArea);
        albumCategory = (TextView) findViewById(view, R.id.picsCategory);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The event manager must exist before the controller and adapter below, which both receive
        // it.
        if (currEventManager == null) {
            initCurrEventManager();
        }
        gson = new Gson();

        albumDataManager = AlbumDataManager.getInstance(getActivity());

        // The controller is set on every item's raw data in the load methods, so it has to exist
        // before the loader delivers.
        editorController = new EditorController();
        editorController.setEventManager(currEventManager);
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            // These replace the lists made in the constructor. A missing extra leaves the
            // selection empty but makes picsForCompressedOrEdit null, which is why later code
            // checks picsForCompressedOrEdit for null.
            selectedPicFilePaths = (ArrayList<String>) intent
                    .getSerializableExtra("IMAGE_SELECT_KEY");
            if (selectedPicFilePaths == null) {
                selectedPicFilePaths = new ArrayList<String>();
            }
            picsForCompressedOrEdit = (ArrayList<String>) intent
                    .getSerializableExtra("Picture_For_Compressed");
            // Stores the count and shows it as n/4 on the confirm button; e.g. two paths passed in
            // give the label suffix (2/4).
            if (selectedPicFilePaths.size() > 0) {

                GuideFlagUtils.SaveData(getActivity(), PICTURES_COUNT,
                        selectedPicFilePaths.size());

                confirmButton.setText(getString(R.string.verify_title) + "("
                        + selectedPicFilePaths.size() + "/4)");
            } else {
                GuideFlagUtils.SaveData(getActivity(), PICTURES_COUNT, 0);
                confirmButton.setText(getString(R.string.verify_title) + "(" + 0 + "/4)");
            }


            // albumKey also gates onLoadFinished, which fills the grid itself only for the default
            // album.
            albumKey = intent.getStringExtra("ALBUM_CATEGORY_KEY");
            if (albumKey.equals(DEFAULT_ALBUM)) {
                albumCategory.setText(getString(R.string.recently_image));
            } else {
                // A folder key such as /sdcard/DCIM/Camera yields the label Camera.
                albumCategory.setText(albumKey.split("/")[albumKey.split("/").length - 1]);
            }
        }


        // The adapter is kept if it already exists and reads items directly, so later clears and
        // adds need only notifyDataSetChanged.
        if (adapter == null) {
            adapter = new McListAdapter(getActivity(), currEventManager, items);

        }

        gridView.setAdapter(adapter);
        // Loader id 0 uses ImagesCallback; its cursor arrives asynchronously and may refill the
        // grid after this method returns.
        getLoaderManager().initLoader(0, null, imagesCallback);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores taps before any images load; position indexes items directly because
                // grid and list share order.
                if (items != null && items.size() > 0) {
                    LeListItem leListItem = items.get(position);
                    ImageSelectorItemRawData imageSelectorItemRawData;
                    imageSelectorItemRawData = (ImageSelectorItemRawData) leListItem.getRawData();
                    // Deleted placeholders, made by onLoadAlbumImages for missing files, only show
                    // a toast instead of opening the editor.
                    if (imageSelectorItemRawData.isDeleted()) {
                        Toast.makeText(getActivity(), R.string.image_deleted, Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        File file = imageSelectorItemRawData.getImage();
                        onSelectPic(file, position);
                    }
                }
            }
        });
        picsCategoryArea.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    /**
     * 初始化eventbus
     */
    public void initCurrEventManager() {
        // Creates and registers at most once so the @Subscribe handlers receive selection events;
        // onDestroy unregisters.
        if (currEventManager == null) {
            currEventManager = new EventManager(getActivity());
            currEventManager.register(this);
        }
    }

    /**
     * 图片编辑器
     * 
     * @param file
     * @param position
     */
    private void onSelectPic(File file, int position) {
        // The editor receives the path, grid position and current selected state plus the
        // selection count; the path is also kept in picForEditFilePath for the 204 result.
        Intent intent = new Intent(getActivity(), ImageEditorActivity.class);
        SelectedPicture selectedPicture = new SelectedPicture();
        selectedPicture.setFilePath(file.getAbsolutePath());
        picForEditFilePath = file.getAbsolutePath();
        selectedPicture.setPostion(position);
        selectedPicture.setSelected(selectedPicFilePaths.contains(file.getAbsolutePath()));
        intent.putExtra("selected_picture_count", selectedPicFilePaths.size());
        // 传递选中图片参数
        intent.putExtra("picture_for_edited", selectedPicture);
        startActivityForResult(intent, 204);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on the result code the child activity set, not on the request code: 204 comes
        // from the editor, 206 from the album chooser.
        switch (resultCode) {
            case 204:
                if (data != null) {
                    // 图片进入编辑器，
                    SelectedPicture rSelectedPictureFromConfirmKey =
                            (SelectedPicture) data
                                    .getSerializableExtra("IAMGE_EDITOR_KEY");
                    // 非正常的按返回键
                    SelectedPicture rSelectedPictureFromBackKey =
                            (SelectedPicture) data
                                    .getSerializableExtra("IAMGE_EDITOR_BACK_KEY");
                    // Editor confirmed: the selection is updated and the fragment finishes right
                    // away with result 203.
                    if (rSelectedPictureFromConfirmKey != null) {
                        rSelectedPictureFromConfirmKey.getPostion();
                        String selectedEditedFilePath =
                                rSelectedPictureFromConfirmKey.getFilePath();
                        boolean isSelected = rSelectedPictureFromConfirmKey.isSelected();
                        if (isSelected) {
                            // If no path was kept here, the path the editor returns under its own
                            // key is used instead.
                            if (TextUtils.isEmpty(picForEditFilePath)) {
                                picForEditFilePath =
                                        data.getStringExtra(
                                                "IAMGE_EDITOR_FILEPATH_RETURN_KEY");
                            }
                            // A different returned path means an edited copy; the original-to-copy
                            // mapping is stored so unselecting the original can later find the
                            // copy, and the copy takes the original's place in the selection.
                            if (!picForEditFilePath.equals(selectedEditedFilePath)) {
                              //原图和编辑后，都是选中的，则需要替换一个
                                // 将待编辑的选中的图片路径的前缀和编辑后选中的图片路径存储起来
                                GuideFlagUtils.SaveFilePathForCompressed(getActivity(),
                                        picForEditFilePath, selectedEditedFilePath);
                                // 将未编辑前的选中的图片路径缓存从选中的图片队列中移除
                                selectedPicFilePaths.remove(picForEditFilePath);
                                // 将在编辑中图片选中后添加到选中图片队列中；
                                selectedPicFilePaths.add(selectedEditedFilePath);
                            } else {
                              //原图进入编辑器再出来，是没有编辑的图片
                                if (!selectedPicFilePaths.contains(selectedEditedFilePath)) {
                                    selectedPicFilePaths.add(selectedEditedFilePath);
                                }
                            }
                            // 将在编辑中进入编辑状态的图片缓存到picsForCompressedOrEdit队列中
                            picsForCompressedOrEdit.add(picForEditFilePath);
                        } else {
                            // 移除掉未选中的图片
                            selectedPicFilePaths.remove(picForEditFilePath);
                        }
                        // 确认选中的图片，结果返回
                        Intent intent = new Intent();
                        intent.putExtra("IMAGE_SELECT_KEY", selectedPicFilePaths);
                        intent.putExtra("Picture_For_Compressed", picsForCompressedOrEdit);
                        getActivity().setResult(203, intent);
                        getActivity().finish();
                    }
                    // Editor left without confirming: only the grid is synced with any toggle made
                    // inside the editor, and the fragment stays open.
                    if (rSelectedPictureFromBackKey != null) {
                        // 非正常按返回键返回
                        rSelectedPictureFromBackKey.getFilePath();
                        int position = rSelectedPictureFromBackKey.getPostion();
                        boolean selected = rSelectedPictureFromBackKey.isSelected();
                        // Child views exist only for visible cells, so the position is offset by
                        // the first visible one; e.g. position 12 with 9 first visible is child 3.
                        // An off-screen cell yields null and every update in this branch is
                        // skipped.
                        View child = gridView.getChildAt(position - gridView.getFirstVisiblePosition());
                        if (child != null) {
                            View unselectArea = child.findViewById(R.id.unselectedArea);
                            View selectArea = child.findViewById(R.id.selectedArea);
                            if (selected) {
                                // 跳转进编辑器的图片是未选中状态
                                if (!selectedPicFilePaths.contains(rSelectedPictureFromBackKey
                                        .getFilePath())) {
                                    // Selected in the editor but not here yet: mark the cell and
                                    // raw data, add the path, then store the count and refresh the
                                    // label.
                                    selectArea.setVisibility(View.VISIBLE);
                                    unselectArea.setVisibility(View.GONE);
                                    LeListItem leListItem = items.get(position);
                                    ImageSelectorItemRawData imageSelectorItemRawData;
                                    imageSelectorItemRawData =
                                            (ImageSelectorItemRawData) leListItem.getRawData();
                                    imageSelectorItemRawData.setSelected(true);
                                    selectedPicFilePaths.add(rSelectedPictureFromBackKey
                                            .getFilePath());
                                    GuideFlagUtils.SaveData(getActivity(),
                                            PICTURES_COUNT,
                                            selectedPicFilePaths.size());
                                    confirmButton.setText(getString(R.string.verify_title) + "("
                                            + selectedPicFilePaths.size() + "/4)");
                                }
                            } else {
                                // 跳转进编辑器的图片是选中状态
                                if (selectedPicFilePaths.contains(rSelectedPictureFromBackKey
                                        .getFilePath())) {
                                    // Unselected in the editor while selected here: clear the
                                    // mark, repaint, drop the path and refresh the label.
                                    selectArea.setVisibility(View.GONE);
                                    unselectArea.setVisibility(View.VISIBLE);
                                    LeListItem leListItem = items.get(position);
                                    ImageSelectorItemRawData imageSelectorItemRawData;
                                    imageSelectorItemRawData =
                                            (ImageSelectorItemRawData) leListItem.getRawData();
                                    imageSelectorItemRawData.setSelected(false);
                                    adapter.notifyDataSetChanged();
                                    selectedPicFilePaths.remove(rSelectedPictureFromBackKey
                                            .getFilePath());
                                    confirmButton.setText(getString(R.string.verify_title) + "("
                                            + selectedPicFilePaths.size() + "/4)");
                                }
                            }
                        }
                    }
                }
                break;
            // Chooser reply: the default key reloads recent images, the confirm key finishes with
            // the selection, and any other key is looked up as a folder in album.
            case 206:
                if (data != null) {
                    albumKey = data.getStringExtra("ALBUM_CATEGORY_KEY");
                    if (albumKey.equals(DEFAULT_ALBUM)) {
                        if (imagePaths != null && imagePaths.size() > 0) {
                            onLoadDefaultImages(imagePaths);
                        }
                        albumCategory.setText(getString(R.string.recently_image));
                    } else if (albumKey.equals("ALBUM_CONFIRM_KEY")) {
                        Intent intent = new Intent();
                        intent.putExtra("IMAGE_SELECT_KEY", selectedPicFilePaths);
                        intent.putExtra("Picture_For_Compressed", picsForCompressedOrEdit);
                        getActivity()
                                .setResult(203, intent);
                        getActivity().finish();
                    } else {
                        // This local shadows the field, so the recent-image list stays intact for
                        // a later return to the default album; a folder not in album leaves grid
                        // and label unchanged.
                        ArrayList<String> imagePaths = album.get(albumKey);
                        if (imagePaths != null) {
                            onLoadAlbumImages(imagePaths);
                            albumCategory.setText(albumKey.split("/")[albumKey.split("/").length - 1]);
                        }

                    }
                }
                break;
            default:
                break;

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initCurrEventManager so the bus stops delivering to this
        // fragment.
        if (currEventManager != null) {
            currEventManager.unregister(this);
        }
    }

    /**
     * default加载cursor给某个显示图片的方法
     */
    public void onLoadDefaultImages(List<String> paths) {
        items.clear(); // 默认相册，先清空之前显示的相册图片
        Set<String> pathsSet = new HashSet<String>();
        ArrayList<String> defaultPicFilePaths = new ArrayList<String>();
        for (String path : paths) {
            // Images whose parent folder is exactly the external-storage legc folder are skipped;
            // only the parent is compared, so files in its subfolders still show.
            String mgcAlbumPath = Environment.getExternalStorageDirectory() + "/legc";// 非论坛分享的图片
            if (path.length() > 0 && path.substring(0, path.lastIndexOf("/")).equals(mgcAlbumPath)) {
                continue;
            }

            File file = new File(path);

            // Only existing files are shown, each path once; the set drops repeats in the incoming
            // list.
            if (file.exists() && pathsSet.add(path)) {
                defaultPicFilePaths.add(path);
                ImageSelectorItemRawData rawData = new ImageSelectorItemRawData();
                File image = new File(path);
                rawData.setImage(image);

                // A path shows as selected if it is in the selection or is an edited original;
                // when picsForCompressedOrEdit is null or empty and the path is unselected,
                // setSelected is not called and the raw data keeps its initial state.
                if (selectedPicFilePaths.contains(path)) {
                    rawData.setSelected(true);
                } else if (picsForCompressedOrEdit != null && picsForCompressedOrEdit.size() > 0) {
                    if (picsForCompressedOrEdit.contains(path)) {
                        rawData.setSelected(true);
                    } else {
                        rawData.setSelected(false);
                    }
                }
                rawData.setController(editorController);
                items.add(new LeListItem(0, 1, rawData));
            }

            // Counts only added paths, so skipped or missing files do not use up the 50 slots.
            if (defaultPicFilePaths.size() >= 50) {
                break; // 默认相册最多显示50张图片
            }
        }
        // The adapter reads items directly, so one notify repaints the whole grid.
        adapter.notifyDataSetChanged();
    }

    /**
     * Shows a folder's list in full, with no cap or duplicate check; missing files become deleted
     * placeholders so positions still line up with the list.
     */
    public void onLoadAlbumImages(List<String> paths) {
        items.clear(); // 先清空之前显示的相册图片
        for (String path : paths) {
            String mgcAlbumPath = Environment.getExternalStorageDirectory() + "/legc";// 非论坛分享的图片
            if (path.substring(0, path.lastIndexOf("/")).equals(mgcAlbumPath)) {
                continue;
            }

            ImageSelectorItemRawData rawData = new ImageSelectorItemRawData();
            File image = new File(path);

            // Placeholder with an empty file and never selected; the grid click handler toasts for
            // these instead of opening the editor.
            if (!image.exists()) {
                rawData.setImage(new File(""));
                rawData.setSelected(false);
                rawData.setDeleted(true);
            } else {
                rawData.setImage(image);
                if (selectedPicFilePaths.contains(path)) {
                    rawData.setSelected(true);
                } else if (picsForCompressedOrEdit != null && picsForCompressedOrEdit.contains(path)) {
                    rawData.setSelected(true);
                } else {
                    rawData.setSelected(false);
                }
            }
            rawData.setController(editorController);
            items.add(new LeListItem(0, 1, rawData));
        }
        adapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onSelectedPicEvent(SelectedPicEvent rSelectedPicEvent) {
        boolean selected = rSelectedPicEvent.isSelected();
        if (selected) {
            if (selectedPicFilePaths.size() >= 4) {
                Toast.makeText(getActivity(), R.string.max_select_4_photo, Toast.LENGTH_SHORT)
                        .show();
            } else {
                File file = rSelectedPicEvent.getRawData().getImage();
                // Files over 2 MB (2*1024*1024 = 2,097,152 bytes) only trigger a warning; the
                // selection still goes ahead.
                if (file.length() > 2 * 1024 * 1024) {
                    Toast.makeText(getActivity(), getString(R.string.big_image_not_send),
                            Toast.LENGTH_SHORT).show();
                }
                int itemPosition = rSelectedPicEvent.getPosition();
                View child = null;
                // Position 0 maps straight to child 0; other positions are offset by the first
                // visible position, and an off-screen cell gives null so only the raw data is
                // updated.
                if (itemPosition == 0) {
                    child = gridView.getChildAt(0);
                } else {
                    child = gridView.getChildAt(
                            itemPosition - gridView.getFirstVisiblePosition());
                }
                if (child != null) {
                    View selectArea = child.findViewById(R.id.selectedArea);
                    View unselectArea = child.findViewById(R.id.unselectedArea);
                    selectArea.setVisibility(View.VISIBLE);
                    unselectArea.setVisibility(View.GONE);
                }
                LeListItem leListItem = items.get(itemPosition);
                ImageSelectorItemRawData imageSelectorItemRawData;
                imageSelectorItemRawData = (ImageSelectorItemRawData) leListItem.getRawData();
                imageSelectorItemRawData.setSelected(true);

                // A path already selected is not added twice, and an edited original is not
                // re-added because its copy stands for it; when picsForCompressedOrEdit is null
                // nothing is added.
                if (!selectedPicFilePaths.contains(file.getAbsolutePath())
                        && picsForCompressedOrEdit != null) {

                    if (!picsForCompressedOrEdit.contains(file.getAbsolutePath())) {
                        selectedPicFilePaths.add(file.getAbsolutePath());
                    }
                    GuideFlagUtils.SaveData(getActivity(), PICTURES_COUNT,
                            selectedPicFilePaths.size());
                }

                // The label follows the list size whichever branch ran above.
                int picsCount = selectedPicFilePaths.size();
                confirmButton.setText(getString(R.string.verify_title) + "(" + picsCount + "/4)");
            }
        }
    }

    @Subscribe
    public void onUnSelectedPicEvent(UnSelectedPicEvent rUnSelectedPicEvent) {
        // Clears the cell and raw data, then drops the path from the selection; if it is instead
        // an edited original, its mapped edited copy leaves the selection.
        File file = rUnSelectedPicEvent.getRawData().getImage();
        int itemPosition = rUnSelectedPicEvent.getPosition();
        // Same visible-child offset as the select handler; a null child only skips the view
        // change.
        View child = gridView.getChildAt(itemPosition - gridView.getFirstVisiblePosition());
        if (child != null) {
            View selectArea = child.findViewById(R.id.selectedArea);
            View unselectArea = child.findViewById(R.id.unselectedArea);

            selectArea.setVisibility(View.GONE);
            unselectArea.setVisibility(View.VISIBLE);

        }
        LeListItem leListItem = items.get(itemPosition);
        ImageSelectorItemRawData imageSelectorItemRawData;
        imageSelectorItemRawData = (ImageSelectorItemRawData) leListItem.getRawData();
        imageSelectorItemRawData.setSelected(false);
        String filePath = file.getAbsolutePath();
        if (selectedPicFilePaths.contains(filePath)) {
            selectedPicFilePaths.remove(filePath);
        } else if (picsForCompressedOrEdit.contains(filePath)) {
            picsForCompressedOrEdit.remove(filePath);
            // 将原图的选中和未选中状态及压缩图片都移除
            String filePathCompressedOrEdit = GuideFlagUtils.LoadFilePathForCompressed(
                    getActivity(), filePath);
            // When the mapped copy is still selected it is removed from the selection and its file
            // deleted, so unselecting the original discards the edit.
            if (selectedPicFilePaths.contains(filePathCompressedOrEdit)) {
                selectedPicFilePaths.remove(filePathCompressedOrEdit);
                File compressedImage = new File(filePathCompressedOrEdit);
                compressedImage.delete();
            }
        }
        // Stored count and label are refreshed even when nothing was removed.
        GuideFlagUtils.SaveData(getActivity(), PICTURES_COUNT,
                selectedPicFilePaths.size());

        int picsCount = selectedPicFilePaths.size();
        confirmButton.setText(getString(R.string.verify_title) + "(" + picsCount + "/4)");

    }

    /**
     * 获取系统默认相册加载文件列表
     */
    private class ImagesCallback implements LoaderManager.LoaderCallbacks<Cursor> {

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
            // Reads the id, type, file path and size columns of external MediaStore images.
            String[] projections = new String[] {
                    MediaStore.Images.Media._ID, MediaStore.Images.Media.MIME_TYPE,
                    MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE
            };
            // The two placeholders limit the query to JPEG and PNG.
            String selection = MediaStore.Images.Media.MIME_TYPE + " in (?,?)";
            String[] selectionArgs = new String[] {
                    "image/jpeg", "image/png"
            };
            // Newest modified first, so the 50-image cap in onLoadDefaultImages keeps the most
            // recent pictures.
            String sortOrder = MediaStore.Images.Media.DATE_MODIFIED + " desc";
            return new CursorLoader(getActivity(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projections, selection, selectionArgs, sortOrder);
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
            // Rebuilds imagePaths on each delivery, skipping empty paths; the cursor is walked by
            // its count rather than by the return of moveToNext.
            if (cursor != null) {
                imagePaths = new ArrayList<String>();
                int pathCount = cursor.getCount();
                LogHelper.i("ImageLoader cursor count = " + pathCount);
                cursor.moveToFirst();

                String imagePath = null;
                for (int i = 0; i < pathCount; i++) {
                    imagePath = cursor.getString(cursor
                            .getColumnIndex(MediaStore.Images.Media.DATA));
                    if (!TextUtils.isEmpty(imagePath)) {
                        imagePaths.add(imagePath);
                    }
                    cursor.moveToNext();
                }
                // The grid is filled here only for the default album; folder albums show when the
                // chooser returns. Folder grouping runs on every load so album stays current.
                if (albumKey.equals(DEFAULT_ALBUM)) {
                    onLoadDefaultImages(imagePaths);
                }
                // Grouping into folders runs off the main thread; its result is persisted, not
                // displayed.
                GetPicsFolder pics = new GetPicsFolder(imagePaths);
                pics.execute();


            }

        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {

        }

    }

    /**
     * 获取相册
     */
    private class GetPicsFolder extends AsyncTask<String, Integer, String> {
        /**
         * Holds the list passed in by the loader callback.
         */
        private List<String> paths;

        public GetPicsFolder(List<String> paths) {
            this.paths = new ArrayList<String>();
            this.paths = paths;

        }

        @Override
        protected String doInBackground(String... params) {
            // Each path is grouped once, keyed by its parent directory, everything before the last
            // slash; e.g. /sdcard/DCIM/Camera/a.jpg goes under /sdcard/DCIM/Camera.
            Set<String> pathsSet = new HashSet<String>();
            String dictionaryPath = null;
            // The map is rebuilt from scratch on each run; onActivityResult reads it on the main
            // thread.
            album.clear();

            for (String path : paths) {

                String mgcAlbumPath = Environment.getExternalStorageDirectory() + "/legc";// 非论坛分享的图片
                if (pathsSet.add(path)) {
                    // Paths without a slash, and a path equal to the legc folder path itself, are
                    // skipped.
                    if (path.contains("/") && !path.equals(mgcAlbumPath)) {
                        dictionaryPath = path.substring(0, path.lastIndexOf("/"));
                    } else {
                        continue;
                    }
                } else {
                    continue;
                }

                // Entries are only added here. The map is cleared at the start of each run, so
                // another load rebuilds the folders.
                if (!album.containsKey(dictionaryPath)) {
                    album.put(dictionaryPath, new ArrayList<String>());
                    album.get(dictionaryPath).add(path);
                } else {
                    album.get(dictionaryPath).add(path);
                }

            }
            // The result is unused; onPostExecute reads the album field instead.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Persists the whole folder map as JSON under the fixed name mgc_album through
            // AlbumDataManager, on the main thread once grouping is done.
            TAlbumData rAlbumData = new TAlbumData();
            rAlbumData.setAlbum("mgc_album");
            rAlbumData.setJsonCache(gson.toJson(album));

            albumDataManager.updateAlbumData(rAlbumData);

        }

    }



}

/*
 * Lets the user choose local images from a grid and returns the chosen paths, plus the original
 * paths of images the editor saved under a new path, to the calling activity as result 203. On
 * activity creation the earlier selection and album key are read from the launching intent. A
 * loader then queries the media store for JPEG and PNG images, newest first, and its result fills
 * the shared path list, shows the recent-images grid when the default album is active, and starts
 * a background task that groups the paths by folder and caches that grouping as JSON. Tapping a
 * tile opens the image editor and tapping the album header opens the album picker; both answer
 * through onActivityResult, which updates the two path lists, redraws a tile, reloads the grid or
 * finishes the activity. Select and deselect toggles on tiles arrive through onCallBackItem, which
 * refuses a select once four paths are chosen.
 */
package com.lenovo.mgc.ui.editor;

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
import com.lenovo.legc.protocolv3.IData;
import com.lenovo.mgc.R;
import com.lenovo.mgc.base.adapter.MgcMultiListAdapter;
import com.lenovo.mgc.base.adapter.params.CallbackItemListener;
import com.lenovo.mgc.base.adapter.params.ViewTypeMapping;
import com.lenovo.mgc.base.app.BaseFragment;
import com.lenovo.mgc.db.manager.AlbumDataManager;
import com.lenovo.mgc.db.table.TAlbumData;
import com.lenovo.mgc.ui.editor.menuitems.ImageSelectorItemData;
import com.lenovo.mgc.ui.editor.menuitems.ImageSelectorItemViewHolder;
import com.lenovo.mgc.ui.image.AlbumFiltrateActivity;
import com.lenovo.mgc.ui.image.ImageEditorActivity;
import com.lenovo.mgc.utils.ConstantUtils;
import com.lenovo.mgc.utils.GuideFlagUtils;
import com.lenovo.mgc.utils.LogHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ImageGridContent extends BaseFragment implements View.OnClickListener,CallbackItemListener{
	private GridView gridView;
	private MgcMultiListAdapter adapter;
	private Button confirmButton;
	private ImagesCallback imagesCallback = new ImagesCallback(); 
	/**
	 * Absolute paths of the chosen images, shown as the count on the confirm button;
	 * onActivityCreated replaces this list with the one from the launching intent.
	 */
	private ArrayList<String> selectedPicFilePaths = new ArrayList<String>(); 
	/**
	 * Paths that were tapped when the editor returned a different file; the returned path goes
	 * into selectedPicFilePaths and the tapped path is kept here, so both lists together mark a
	 * tile as selected.
	 */
	private ArrayList<String> picsForCompressedOrEdit = new ArrayList<String>(); 
	/**
	 * Folder path mapped to the image paths inside it, filled by GetPicsFolder on a background
	 * thread and read when the album picker returns a folder key.
	 */
	private Map<String,ArrayList<String>> album = new HashMap<String,ArrayList<String>>();
	private View picsCategoryArea;
	private TextView albumCategory;
	/**
	 * Album key for the recent-images grid rather than a single folder.
	 */
	public static final String DEFAULT_ALBUM = "DEFALUT_ALBUM";
	/**
	 * Key the album picker returns to mean finish with the current selection.
	 */
	public static final String ALBUM_CONFIRM_KEY="ALBUM_CONFIRM_KEY";
	private Gson gson;
	private AlbumDataManager albumDataManager;
	private SelectedPicture selectedPicFromConfirmKey; 
	private SelectedPicture selectedPicFromBackKey; 
	/**
	 * Album on screen, either DEFAULT_ALBUM or a folder path; onLoadFinished reads it to decide
	 * whether to rebuild the grid.
	 */
	private String albumKey;
	/**
	 * Path of the tile last sent to the editor, compared with the path the editor returns to
	 * detect that a new file was written.
	 */
	private String picForEditFilePath;
	private String mgcAlbumPath = Environment.getExternalStorageDirectory()+"/legc";
	/**
	 * Items shown in the grid, kept index-aligned with adapter positions so the back-key branch
	 * can update an item by its position.
	 */
	private List<IData> iDatas = new ArrayList<IData>();
	/**
	 * Non-empty DATA paths from the latest media query, newest first; null until the first load
	 * finishes.
	 */
	private List<String> imagePaths;
	public static final String PICTURES_COUNT = "PICTURES_COUNT";
	
	@Override
	public void onClick(View v) {
		// The album header opens the picker with request 206; confirm returns both lists with
		// DEFAULT_ALBUM as the album key and closes the activity.
		switch (v.getId()) {
		case R.id.picsCategoryArea:
			
			Intent intent = new Intent(v.getContext(),AlbumFiltrateActivity.class);
			intent.putExtra("ALBUM_CATEGORY_KEY", albumCategory.getText());
			intent.putExtra("IMAGE_SELECT_KEY", selectedPicFilePaths);
			intent.putExtra("IMAGE_FOR_COMMPRESSED_OR_EDIT", picsForCompressedOrEdit);
			
			// first existing, non-empty image is used as the default album cover
			String defaultAlbumImagePath = null;
			if(imagePaths!=null && imagePaths.size()>0) {
				for(String path:imagePaths){
					if(new File(path).exists() && new File(path).length()>0) {
						defaultAlbumImagePath = path;
						break;
					}
				}
				
			}
			
			// Stays null when imagePaths is not loaded yet or no file passes the existence and
			// size check.
			intent.putExtra("DEFAULT_ALBUM_IMAGE_PATH", defaultAlbumImagePath);
			startActivityForResult(intent,206);
			break;
		case R.id.confirmPicsButton:
			Intent upLoadIntent = new Intent();
			upLoadIntent.putExtra("IMAGE_SELECT_KEY", selectedPicFilePaths);
			upLoadIntent.putExtra("IMAGE_FOR_COMMPRESSED_OR_EDIT", picsForCompressedOrEdit);
			upLoadIntent.putExtra("ALBUM_CATEGORY_KEY", DEFAULT_ALBUM);
			this.getActivity().setResult(203, upLoadIntent);
			this.getActivity().finish();
			break;
		default:
			break;
		}
			
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Views are stored in fields here and wired up in onActivityCreated, so this must run
		// first.
		View view = inflater.inflate(R.layout.content_menu_image_picker, null);
		gridView = (GridView) findViewById(view, R.id.grid);
		confirmButton=(Button)findViewById(view, R.id.confirmPicsButton);
		picsCategoryArea = findViewById(view, R.id.picsCategoryArea);
		albumCategory=(TextView) findViewById(view,R.id.picsCategory);
		return view;
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter survives view recreation; it maps ImageSelectorItemData to a single tile
		// layout and passes this fragment as item callback, which routes tile toggles to
		// onCallBackItem.
		if (adapter == null) { 
			Map<String, ViewTypeMapping> viewTypeMappings = new HashMap<String, ViewTypeMapping>();
			ViewTypeMapping vMapping = new ViewTypeMapping(0,R.layout.editor_menu_item_selectable_image,ImageSelectorItemViewHolder.class);
			viewTypeMappings.put(ImageSelectorItemData.class.getName(), vMapping);
			adapter = new MgcMultiListAdapter(getActivity(), viewTypeMappings, this);
		}
		gson = new Gson();
		albumDataManager = AlbumDataManager.getInstance(getActivity());
		Intent intent = getActivity().getIntent();
		if(intent!=null){
			// Both lists are taken from the intent, replacing the empty lists created with the
			// fields.
			selectedPicFilePaths =(ArrayList<String>) intent.getSerializableExtra("IMAGE_SELECT_KEY");
			picsForCompressedOrEdit = (ArrayList<String>) intent.getSerializableExtra("IMAGE_FOR_COMMPRESSED_OR_EDIT");
			
			if(selectedPicFilePaths!=null && selectedPicFilePaths.size()>0){
				GuideFlagUtils.SaveData(getActivity(), PICTURES_COUNT, selectedPicFilePaths.size());
				// For example, two chosen paths label the button with the verify title followed by
				// "(2/4)".
				confirmButton.setText(getString(R.string.verify_title)+"("+""+selectedPicFilePaths.size()+"/4)");
			}else{
				GuideFlagUtils.SaveData(getActivity(), PICTURES_COUNT, 0);
				confirmButton.setText(getString(R.string.verify_title)+"(0/4)");
			}
				
			// Set before the loader can finish, since onLoadFinished calls equals on it; a folder
			// key such as "/sdcard/DCIM/Camera" shows "Camera" in the header.
			albumKey = intent.getStringExtra("ALBUM_CATEGORY_KEY");
			if(albumKey.equals(DEFAULT_ALBUM)){
				albumCategory.setText(getString(R.string.recently_image));
			}else{
				albumCategory.setText(albumKey.split("/")[albumKey.split("/").length-1]);
			}
		}
		gridView.setAdapter(adapter);
		// Loader id 0 runs the media query through imagesCallback.
		getLoaderManager().initLoader(0, null, imagesCallback);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ImageSelectorItemData imageSelectorItemRawData = (ImageSelectorItemData) adapter.getItem(position);
				// Deleted items are placeholders built by onLoadAlbumImages for missing files, so
				// tapping one only shows a toast.
				if(imageSelectorItemRawData.isDeleted()){
					Toast.makeText(getActivity(), R.string.image_deleted, Toast.LENGTH_SHORT).show();
				}else{
					File file = imageSelectorItemRawData.getImage();
					onSelectPic(file,position);
				}
			}
		});
		picsCategoryArea.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
	}

	/**
	 * Opens the editor with request 204 for the tapped file, passing its grid position, the
	 * current selection count and whether the file is already chosen, either directly or as the
	 * original of an edited image.
	 */
	private void onSelectPic(File file,int position) {

		Intent intent = new Intent(getActivity(), ImageEditorActivity.class);
		SelectedPicture selectedPicture = new SelectedPicture();
		selectedPicture.setFilePath(file.getAbsolutePath());
		picForEditFilePath = file.getAbsolutePath();
		selectedPicture.setPostion(position);
		boolean isSelected = false;
		if(selectedPicFilePaths.contains(file.getAbsolutePath()))
			isSelected = true;
		else if(picsForCompressedOrEdit.contains(file.getAbsolutePath()))
			isSelected = true;
		selectedPicture.setSelected(isSelected);
		intent.putExtra("selected_picture_count", selectedPicFilePaths.size());
		intent.putExtra("picture_for_edited",selectedPicture);
		startActivityForResult(intent, 204);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Dispatches on the result code, not the request code, so the editor must answer with 204
		// and the album picker with 206.
		switch (resultCode) {
		case 204:
			if(data!=null){
				// The editor can return a confirm result, which ends the activity, and a back
				// result, which only redraws one tile; confirm is handled first.
				selectedPicFromConfirmKey = (SelectedPicture) data.getSerializableExtra("IAMGE_EDITOR_KEY");
				selectedPicFromBackKey = (SelectedPicture) data.getSerializableExtra("IAMGE_EDITOR_BACK_KEY");
				if(selectedPicFromConfirmKey!=null){
					String filePath = selectedPicFromConfirmKey.getFilePath();
					boolean isSelected = selectedPicFromConfirmKey.isSelected();
					if(isSelected){
						// Falls back to the path the editor reports when no tapped path is
						// remembered.
						if(TextUtils.isEmpty(picForEditFilePath)){
							picForEditFilePath = data.getStringExtra("IAMGE_EDITOR_FILEPATH_RETURN_KEY");
						}
						// A different returned path means a new file was written. For example, if
						// a.jpg is selected and the editor returns a_edit.jpg, a.jpg is swapped
						// for a_edit.jpg in the selection and a.jpg is added to
						// picsForCompressedOrEdit.
						if(!picForEditFilePath.equals(filePath)){
							//compress or edited
							if(selectedPicFilePaths.contains(picForEditFilePath)){
								selectedPicFilePaths.remove(picForEditFilePath);
								selectedPicFilePaths.add(filePath);
								picsForCompressedOrEdit.add(picForEditFilePath);
							}else{
								if(selectedPicFilePaths.size()==0){
									selectedPicFilePaths.add(filePath);
									picsForCompressedOrEdit.add(picForEditFilePath);
								}else{
									// When other paths are chosen but not the tapped one, the
									// result of an earlier edit of the same tapped file is looked
									// up; if that result is selected, it is replaced by the new
									// result and its file is deleted.
									String filePathBeforeEdit = GuideFlagUtils.LoadFilePathForCompressed(getActivity(), picForEditFilePath);
									if(selectedPicFilePaths.contains(filePathBeforeEdit)){
										selectedPicFilePaths.remove(filePathBeforeEdit);
										selectedPicFilePaths.add(filePath);
										if(!picsForCompressedOrEdit.contains(picForEditFilePath))
											picsForCompressedOrEdit.add(picForEditFilePath);
										
										if(new File(filePathBeforeEdit).exists())
											new File(filePathBeforeEdit).delete();
											
									}else{
										selectedPicFilePaths.add(filePath);
										if(!picsForCompressedOrEdit.contains(picForEditFilePath))
											picsForCompressedOrEdit.add(picForEditFilePath);
									}
								}
								
							}
							// Records tapped path to result path, so a later edit or deselect of
							// the same image can find and remove the earlier result file.
							GuideFlagUtils.SaveFilePathForCompressed(getActivity(), picForEditFilePath,filePath);
						}else if(!selectedPicFilePaths.contains(filePath)){
							selectedPicFilePaths.add(filePath);
							picsForCompressedOrEdit.add(picForEditFilePath);
						}
						
					}else{
						// Deselect: drop the tapped path if it is chosen; otherwise drop any
						// earlier edit result mapped from it, delete that file, and delete the
						// returned file when it differs from the tapped one.
						if(selectedPicFilePaths.contains(picForEditFilePath)){
							selectedPicFilePaths.remove(picForEditFilePath);
						}else{
							
							String filePathBeforeEdit = GuideFlagUtils.LoadFilePathForCompressed(getActivity(), picForEditFilePath);
							if(selectedPicFilePaths.contains(filePathBeforeEdit)){
								selectedPicFilePaths.remove(filePathBeforeEdit);
								if(picsForCompressedOrEdit.contains(picForEditFilePath))
								picsForCompressedOrEdit.remove(picForEditFilePath);
							}
							
							if(new File(filePathBeforeEdit).exists())
								new File(filePathBeforeEdit).delete();
							if(!filePath.equals(picForEditFilePath) && new File(filePath).exists())
								new File(filePath).delete();
						}
							
					}
					// Any confirm from the editor ends the picker with result 203 and both lists,
					// but without an album key.
					Intent intentForConfirm = new Intent();
					intentForConfirm.putExtra("IMAGE_SELECT_KEY", selectedPicFilePaths);
					intentForConfirm.putExtra("IMAGE_FOR_COMMPRESSED_OR_EDIT", picsForCompressedOrEdit);
					this.getActivity().setResult(203, intentForConfirm);
					this.getActivity().finish();
				}
				if(selectedPicFromBackKey!=null){
					String filePath = selectedPicFromBackKey.getFilePath();
					int postion = selectedPicFromBackKey.getPostion();	
					boolean isSelected = selectedPicFromBackKey.isSelected();
					// Converts the adapter position to an on-screen child; when the tile has
					// scrolled off, the child is null and neither the tile nor the selection
					// changes.
					View childView = gridView.getChildAt(postion-gridView.getFirstVisiblePosition());
					if(childView!=null){
						View vUnSelect = childView.findViewById(R.id.unselectedArea);
						View vSelect = childView.findViewById(R.id.selectedArea);
						if(isSelected){
							if(!selectedPicFilePaths.contains(selectedPicFromBackKey.getFilePath())){
								vSelect.setVisibility(View.VISIBLE);	
								vUnSelect.setVisibility(View.GONE);
								((ImageSelectorItemData)iDatas.get(postion)).setSelected(true);
								selectedPicFilePaths.add(selectedPicFromBackKey.getFilePath());
								GuideFlagUtils.SaveData(getActivity(), PICTURES_COUNT, selectedPicFilePaths.size());
								confirmButton.setText(getString(R.string.verify_title)+"("+""+selectedPicFilePaths.size()+"/4)");
							}
						}else{
							if(selectedPicFilePaths.contains(selectedPicFromBackKey.getFilePath())){
								vSelect.setVisibility(View.GONE);	
								vUnSelect.setVisibility(View.VISIBLE);
								((ImageSelectorItemData)iDatas.get(postion)).setSelected(false);
								adapter.notifyDataSetChanged();
								selectedPicFilePaths.remove(selectedPicFromBackKey.getFilePath());
								confirmButton.setText(getString(R.string.verify_title)+"("+""+selectedPicFilePaths.size()+"/4)");
							}
						}
					}
				}
			}
			break;
		case 206:
			// The picker's key picks one of three actions: DEFAULT_ALBUM reloads the recent grid
			// from imagePaths, ALBUM_CONFIRM_KEY finishes with the selection, and any other key is
			// a folder path looked up in album, leaving the grid as is when it has no entry.
			if(data!=null){
				albumKey = data.getStringExtra("ALBUM_CATEGORY_KEY");
				if(albumKey.equals(DEFAULT_ALBUM)){
					if(imagePaths!=null && imagePaths.size()>0){
						onLoadDefaultImages(imagePaths);
					}
					albumCategory.setText(getString(R.string.recently_image));
				}else if(albumKey.equals(ALBUM_CONFIRM_KEY)){
					Intent intentForConfirm = new Intent();
					intentForConfirm.putExtra("IMAGE_SELECT_KEY", selectedPicFilePaths);
					intentForConfirm.putExtra("IMAGE_FOR_COMMPRESSED_OR_EDIT", picsForCompressedOrEdit);
					this.getActivity().setResult(203, intentForConfirm);
					this.getActivity().finish();
				}else{
					// This local list shadows the field and holds only that folder's paths.
					ArrayList<String> imagePaths = album.get(albumKey);
					if(imagePaths!=null){
						onLoadAlbumImages(imagePaths);
						albumCategory.setText(albumKey.split("/")[albumKey.split("/").length-1]);

					}
				}
			}
			break;
		}
	}

	/**
	 * Rebuilds the grid from paths whose file exists, skipping empty strings and duplicates and
	 * stopping after 50 unique paths; if the first 60 paths exist and are distinct, the loop stops
	 * after the 50th.
	 */
	public void onLoadDefaultImages(List<String> imagePaths){
		iDatas.clear();
		Set<String> set = new HashSet<String>();
		ArrayList<String> newPicFilePaths = new ArrayList<String>();
		for(String imagePath:imagePaths){
			if(imagePath.length()>0){
				File file = new File(imagePath);
				if(file.exists()){
					boolean b = set.add(imagePath);
					if(b){
						newPicFilePaths.add(imagePath);
						ImageSelectorItemData rawData = new ImageSelectorItemData();
						File image = new File(imagePath);
						rawData.setImage(image);
						if(selectedPicFilePaths.contains(imagePath)){
							rawData.setSelected(true);
						}else{
							// When picsForCompressedOrEdit is null or empty, setSelected is not
							// called for unchosen paths, so those items keep their initial value.
							if(picsForCompressedOrEdit!=null && picsForCompressedOrEdit.size()>0){
								if(picsForCompressedOrEdit.contains(imagePath)){
									rawData.setSelected(true);
								}else{
									rawData.setSelected(false);
								}
							}
						}
						iDatas.add(rawData);
					}
				}
			}
			// Checked after every path, including skipped ones, but only added paths raise the
			// count.
			if(newPicFilePaths.size()>=50){
				break;
			}
		}
		// Replaces the adapter contents wholesale, keeping adapter positions aligned with iDatas.
		adapter.getItems().clear();
		adapter.addAll(iDatas);
		
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Keeps every folder path, with no duplicate check or cap; a missing file becomes a deleted
	 * placeholder with an empty File, so positions still match the folder list.
	 */
	public void onLoadAlbumImages(List<String> albumImagePaths){
		iDatas.clear();
		for(String imagePath:albumImagePaths){
			ImageSelectorItemData rawData = new ImageSelectorItemData();
			File image = new File(imagePath);
			if(!image.exists()){
				rawData.setImage(new File(""));
				rawData.setSelected(false);
				rawData.setDeleted(true);
			}else{
				rawData.setImage(image);
				if(selectedPicFilePaths.contains(imagePath)){
					rawData.setSelected(true);
				}else{
					if(picsForCompressedOrEdit.contains(imagePath)){
						rawData.setSelected(true);
					}else{
						rawData.setSelected(false);
					}
				}
			}
			iDatas.add(rawData);
		}
		adapter.getItems().clear();
		adapter.addAll(iDatas);
		adapter.notifyDataSetChanged();
	}
	@Override
	public void onCallBackItem(int position, View view, Map<String, Object> params) {
		// The params carry the tile item and an action type whose string form parses to an int: 19
		// selects, 20 deselects and any other value is ignored.
		ImageSelectorItemData imageSelectorData = (ImageSelectorItemData) params.get(ConstantUtils.CALLITEMPARAMKEY_1);
		int type = Integer.parseInt((params.get(ConstantUtils.CALLITEMPARAMKEY_2)).toString());
		int picsCount;
		File file;
		String filePath,filePathCompressedOrEdit;
		switch(type){
			case 19:
				// With four paths chosen, only the toast appears and neither the tile nor the
				// lists change.
				if(selectedPicFilePaths.size()>=4){
					Toast.makeText(getActivity(), R.string.max_select_4_photo, Toast.LENGTH_SHORT).show();
					break;
				}
				file = imageSelectorData.getImage();
				// The view can be null; the item model and lists are updated anyway.
				if(view!=null){
					View vSelected = view.findViewById(R.id.selectedArea);
					View vUnselected = view.findViewById(R.id.unselectedArea);
					vSelected.setVisibility(View.VISIBLE);
					vUnselected.setVisibility(View.GONE);
				}
				imageSelectorData.setSelected(true);
				
				// A path already stored as an edited original is not added again, since its edit
				// result stands for it in the selection.
				if(!selectedPicFilePaths.contains(file.getAbsolutePath()) && picsForCompressedOrEdit!=null){
					if(!picsForCompressedOrEdit.contains(file.getAbsolutePath()))
						selectedPicFilePaths.add(file.getAbsolutePath());
					GuideFlagUtils.SaveData(getActivity(), PICTURES_COUNT, selectedPicFilePaths.size());
				}
				
				picsCount = selectedPicFilePaths.size();
				confirmButton.setText(getString(R.string.verify_title)+"("+""+picsCount+"/4)");
				break;
			case 20:
				file = imageSelectorData.getImage();
				if(view!=null){
					View vSelected = view.findViewById(R.id.selectedArea);
					View vUnselected = view.findViewById(R.id.unselectedArea);
					vSelected.setVisibility(View.GONE);
					vUnselected.setVisibility(View.VISIBLE);
				}
				imageSelectorData.setSelected(false);
				filePath = file.getAbsolutePath();
				if(selectedPicFilePaths.contains(filePath)){
					selectedPicFilePaths.remove(filePath);
				}else{
					// Deselecting an original whose edit result is selected removes that result
					// from the selection and deletes its file.
					if(picsForCompressedOrEdit.contains(filePath)){
						picsForCompressedOrEdit.remove(filePath);
						filePathCompressedOrEdit = GuideFlagUtils.LoadFilePathForCompressed(getActivity(), filePath);
						if(selectedPicFilePaths.contains(filePathCompressedOrEdit)){
							selectedPicFilePaths.remove(filePathCompressedOrEdit);
							new File(filePathCompressedOrEdit).delete();
						}
					}
					
				}
				GuideFlagUtils.SaveData(getActivity(), PICTURES_COUNT, selectedPicFilePaths.size());
				picsCount = selectedPicFilePaths.size();
				confirmButton.setText(getString(R.string.verify_title)+"("+""+picsCount+"/4)");
				break;
		}
	}
	
	/**
	 * Loader callbacks that query the media store and feed the grid and the folder grouping.
	 */
	private class ImagesCallback implements LoaderManager.LoaderCallbacks<Cursor> {
		
		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle args) {
			// Only the DATA column is read from the result.
			String[] projection = { MediaStore.Images.Media._ID, MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE };
			// Three placeholders match the three MIME types; newest modified first, so the default
			// grid shows the latest images.
			String selection = MediaStore.Images.Media.MIME_TYPE + " in (?,?,?)";
			String[] selectionArgs = { "image/jpeg", "image/png", "image/jpg" };
			String sortOrder = MediaStore.Images.Media.DATE_MODIFIED + " desc";
			return new CursorLoader(getActivity(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, sortOrder);
		}
		
		
		@Override
		public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
			if(data!=null){
				imagePaths = new ArrayList<String>();
				int count = data.getCount();
				LogHelper.i("ImageLoader cursor count = " + count);
				// Walks exactly count rows from the first one. The loader owns and closes the cursor.
				data.moveToFirst();
				for(int i = 0;i<count;i++){
					String imagePath = data.getString(data.getColumnIndex(MediaStore.Images.Media.DATA));
					
					if (!TextUtils.isEmpty(imagePath)) {
						imagePaths.add(imagePath);
					}
					data.moveToNext();
				}
				
				// The grid is rebuilt only for the recent-images album; a folder album keeps its
				// items until the picker chooses again.
				if(albumKey.equals(DEFAULT_ALBUM)){
					onLoadDefaultImages(imagePaths);
				}
				// Each load result starts a new grouping task over the same list.
				new GetPicsFolder(imagePaths).execute();
			}
		}

		@Override
		public void onLoaderReset(Loader<Cursor> loader) {
			
		}
	}
	
	/**
	 * Groups paths by parent folder on a background thread, then saves the grouping as JSON under
	 * the album name "mgc_album"; it uses the constructor's list and ignores the task parameters.
	 */
	private class GetPicsFolder extends AsyncTask<String,Integer,String>{
		private List<String> paths = new ArrayList<String>();
		
		public GetPicsFolder(List<String> paths) {
			this.paths = paths;
		}
		
		@Override
		protected String doInBackground(String... params) {
			Set<String> set = new HashSet<String>();
			// The shared map is cleared and refilled here, while onActivityResult reads it on the
			// main thread.
			album.clear();
			for(String path:paths){
				if (!TextUtils.isEmpty(path)) {
					boolean b = set.add(path); 
					if(b){
						if(path.contains("/")){
							// For example, "/storage/DCIM/Camera/a.jpg" is filed under
							// "/storage/DCIM/Camera"; paths without "/" and repeated paths are
							// skipped.
							String folderPath = path.substring(0, path.lastIndexOf("/"));
							if(!album.containsKey(folderPath)){
								album.put(folderPath, new ArrayList<String>());
								album.get(folderPath).add(path);
							}else{
								album.get(folderPath).add(path);
							}
							
						}
					}
				}
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			// Runs on the main thread after grouping and stores the whole map as one JSON string.
			TAlbumData albumData = new TAlbumData();
			albumData.setAlbum("mgc_album");
			albumData.setJsonCache(gson.toJson(album));
			albumDataManager.updateAlbumData(albumData);
		}
	}
}

/*
 * Fragment that loads one picture, named by the launching intent, into an EditableImageView. It
 * tracks whether that picture is selected against a running count capped at 4. It returns the
 * outcome to the calling activity with result code 0xcc. When an EditBeginEvent arrives through
 * onReturn, the picture is selected automatically and the back button starts asking before it
 * discards. The answer to that prompt comes back through onReturn as a Boolean. Confirm saves the
 * view's bitmap as a JPEG in a background task and returns the new file.
 */
package com.lenovo.mgc.ui.image;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.lenovo.mgc.R;
import com.lenovo.mgc.base.app.BaseFragment;
import com.lenovo.mgc.dialog.WaitingDialog;
import com.lenovo.mgc.ui.editor.SaveAlertDialog;
import com.lenovo.mgc.ui.editor.SelectedPicture;
import com.lenovo.mgc.ui.editor.event.EditBeginEvent;
import com.lenovo.mgc.ui.personal.dialog.ReturnListener;
import com.lenovo.mgc.utils.LocalImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.io.FilenameUtils;

public class ImageEditorContent extends BaseFragment implements OnClickListener, ReturnListener{

    private EditableImageView editableImageView;
    
    private WaitingDialog waitingDialog;

    /**
     * Set by SaveImageFileTask. It is null after a failed save, and then the result carries no
     * picture extra.
     */
    private File editedImage;
    
    private File rawImage;
    
    /**
     * JPEG quality on the 0–100 scale that Bitmap.compress takes.
     */
    private static final int JPEG_QUALITY = 80;
    
    /**
     * Becomes true once an edit begins. After that, the back button asks before discarding instead
     * of returning at once.
     */
    private boolean showAlertDialog = false;
    
    private SelectedPicture selectedPicture;
    
    /**
     * The original file path, returned unchanged under IAMGE_EDITOR_FILEPATH_RETURN_KEY on every
     * exit.
     */
    private String picForEditFilePath;
    
    private boolean isSelected;
    
    private View vBack;

    private int picPosition;
    
    private View vUnSelect;
    
    private View vSelect;
    
    /**
     * Starts from SELECTED_PICTURE_COUNT, or 0 if that extra is absent, and moves up and down with
     * the select markers and with edits.
     */
    private int selectedPicCount;
    
    private Button vConfirmButton;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.content_image_editor, null);
        editableImageView = (EditableImageView) findViewById(view, R.id.editableImageView);
        editableImageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        vBack = findViewById(view, R.id.back);
        vConfirmButton = (Button) findViewById(view, R.id.confirmPicsButton);
        vUnSelect = findViewById(view, R.id.unSelected);
        vSelect = findViewById(view, R.id.selected);
        return view;  
    }
    
    /**
     * The waiting dialog exists only when the raw file was found, so otherwise the save runs with
     * no progress indicator.
     */
    public void onSubmit() {
        if (waitingDialog != null) {
            waitingDialog.showAsFullScreen(getActivity());
        }
        new SaveImageFileTask().execute(new String[]{});
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        selectedPicCount = getActivity().getIntent().getIntExtra(ImageEditorActivity.SELECTED_PICTURE_COUNT, 0);
        
        selectedPicture = (SelectedPicture)getActivity().getIntent().getSerializableExtra(ImageEditorActivity.PICTRURE_FOR_EDITED);
        vBack.setOnClickListener(this);
        vUnSelect.setOnClickListener(this);
        vSelect.setOnClickListener(this);
        vConfirmButton.setOnClickListener(this);
        if(selectedPicture!=null) {
            picForEditFilePath = selectedPicture.getFilePath();
            isSelected = selectedPicture.isSelected();
            picPosition = selectedPicture.getPostion();
            // Markers are swapped here only for a preselected picture; otherwise the layout's
            // initial visibility stays.
            if(isSelected) {
                vSelect.setVisibility(View.VISIBLE);
                vUnSelect.setVisibility(View.GONE);
            }
            vConfirmButton.setText("确认" + "(" + selectedPicCount+"/4)");
            rawImage = new File(selectedPicture.getFilePath());
            // The edit listener and waiting dialog are set up only when the file exists, so a
            // missing file produces no edit events.
            if(rawImage.exists()) {
                editableImageView.setListener(this);
                waitingDialog = new WaitingDialog(getActivity());
                LocalImageLoader.load(rawImage.getAbsolutePath(), editableImageView);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // After an edit, SaveAlertDialog opens, and its answer returns through onReturn.
                // Otherwise the unedited picture state goes back at once under
                // IAMGE_EDITOR_BACK_KEY.
                if(showAlertDialog) {
                    SaveAlertDialog popupWindow = new SaveAlertDialog(getActivity(), this);
                    String message = getActivity().getString(R.string.drop_edited_image);
                    popupWindow.show(message, getString(R.string.yes), getString(R.string.no));    
                } else {
                    Intent intent = new Intent();
                    SelectedPicture selectedPic = new SelectedPicture();
                    selectedPic.setFilePath(rawImage.getAbsolutePath());
                    selectedPic.setSelected(isSelected);
                    selectedPic.setPostion(picPosition);
                    intent.putExtra("IAMGE_EDITOR_BACK_KEY", selectedPic);
                    intent.putExtra("IAMGE_EDITOR_FILEPATH_RETURN_KEY", picForEditFilePath);
                    getActivity().setResult(0xcc, intent);
                    getActivity().finish();
                }
                break;
            case R.id.confirmPicsButton:
                onSubmit();
                break;
            case R.id.unSelected:
                // Selecting is refused at the cap: with 4 already chosen, a tap only shows the
                // limit toast. Below the cap the count rises by one, for example 2 becomes (3/4).
                if (selectedPicCount >= 4) {
                    Toast.makeText(getActivity(), getString(R.string.max_select_4_photo), Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    selectedPicCount = selectedPicCount + 1;
                    vConfirmButton.setText(getString(R.string.verify_title) + "(" + selectedPicCount+"/4)");
                    vSelect.setVisibility(View.VISIBLE);
                    vUnSelect.setVisibility(View.GONE);
                    if(!isSelected) {
                        isSelected = true;
                    }
                    return;
                }
            case R.id.selected:
                // Deselecting lowers the count by one and updates the label, for example (3/4)
                // becomes (2/4).
                vUnSelect.setVisibility(View.VISIBLE);
                vSelect.setVisibility(View.GONE);
                selectedPicCount = selectedPicCount -1;
                vConfirmButton.setText(getString(R.string.verify_title) + "(" + selectedPicCount+"/4)");
                if(isSelected) {
                    isSelected = false;
                }
                return;
        }
    }
    
    /**
     * Returns null when no picture was passed in. Otherwise it returns a new snapshot of the raw
     * path, the selection flag and the position, which ImageEditorActivity sends back on the back
     * key.
     */
    public SelectedPicture getSelectedPicture() {
        SelectedPicture selectedPic = null;
        if(rawImage!=null) {
            selectedPic = new SelectedPicture();
            selectedPic.setFilePath(rawImage.getAbsolutePath());
            selectedPic.setSelected(isSelected);
            selectedPic.setPostion(picPosition);
        }
        return selectedPic;
    }
    
    public String getPicForEditFilePath() {
        return picForEditFilePath;
    }

    /**
     * Receives either an EditBeginEvent from the image view when editing starts, or a Boolean
     * answer from the discard prompt.
     */
    @Override
    public void onReturn(Object value) {
        if(value!=null){
            if(value instanceof EditBeginEvent) {
                // At the cap, an unselected picture cannot be edited, because the branch below
                // would select it and push the count past 4. A selected picture may still be
                // edited, and when the count is exactly 4 both markers are hidden.
                if (selectedPicCount >= 4) {
                    if (!isSelected) {
                        Toast.makeText(getActivity(), getString(R.string.max_select_4_photo), Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        showAlertDialog = true;
                        if(selectedPicCount == 4) {
                            vSelect.setVisibility(View.GONE);
                            vUnSelect.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // Below the cap, editing selects the picture and counts it once, for example 2
                    // with this picture unselected becomes 3. Both markers are hidden, so there is
                    // no toggle while editing.
                    showAlertDialog = true;
                    vSelect.setVisibility(View.GONE);
                    vUnSelect.setVisibility(View.GONE);
                    if(!isSelected) {
                        isSelected = true;
                        selectedPicCount++;
                    }
                    vConfirmButton.setText(getString(R.string.verify_title) + "(" + selectedPicCount+"/4)");
                }
            } else if(value instanceof Boolean) {
                boolean isSave = (Boolean) value;
                // A false answer drops the edit and returns the raw picture, the same as a plain
                // back. A true answer leaves the screen open.
                if(!isSave) {
                    Intent intent = new Intent();
                    SelectedPicture selectedPic = new SelectedPicture();
                    selectedPic.setFilePath(rawImage.getAbsolutePath());
                    selectedPic.setSelected(isSelected);
                    selectedPic.setPostion(picPosition);
                    intent.putExtra("IAMGE_EDITOR_BACK_KEY", selectedPic);
                    intent.putExtra("IAMGE_EDITOR_FILEPATH_RETURN_KEY", picForEditFilePath);
                    getActivity().setResult(0xcc, intent);
                    getActivity().finish();
                }
            }
        }
    }

    /**
     * Writes the view's cached bitmap into a legc folder on external storage. The file name is the
     * raw base name plus the current time in milliseconds, for example IMG_1.jpg becomes
     * IMG_1_<millis>.jpeg, so each save makes a new file.
     */
    private class SaveImageFileTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            Bitmap imageCache = editableImageView.getCache();
            if (rawImage != null) {
                String baseName = FilenameUtils.getBaseName(rawImage.getName());
                editedImage = new File(Environment.getExternalStorageDirectory() + "/legc",
                        baseName + "_" + System.currentTimeMillis() + ".jpeg");
                // If creating the file fails, editedImage becomes null. The write below then ends
                // in its catch, and the result stays null.
                if (!editedImage.exists()) {
                    try {
                        editedImage.createNewFile();
                    } catch (IOException e) {
                        editedImage = null;
                    }
                }
                try {
                    FileOutputStream fos = new FileOutputStream(editedImage, false);
                    // If compress returns false, the output is not usable, so the path is dropped.
                    boolean written = imageCache.compress(CompressFormat.JPEG, JPEG_QUALITY, fos);
                    fos.close();
                    if (!written) {
                        editedImage = null;
                    }
                } catch (Exception e) {
                    editedImage = null;
                }
            }
            return null;
        }
        

        @Override
        protected void onPostExecute(String result) {
            // Does nothing if the fragment is no longer attached. Otherwise it finishes even after
            // a failed save, with an intent that has no picture extra. A saved picture goes under
            // IAMGE_EDITOR_KEY, not the IAMGE_EDITOR_BACK_KEY used on the back paths.
            Activity activity = getActivity();
            if (activity != null) {
                Intent intent = new Intent();
                if (editedImage != null) {
                    SelectedPicture selectedPic = new SelectedPicture();
                    selectedPic.setFilePath(editedImage.getAbsolutePath());
                    selectedPic.setSelected(isSelected);
                    selectedPic.setPostion(picPosition);
                    intent.putExtra("IAMGE_EDITOR_KEY", selectedPic);
                    intent.putExtra("IAMGE_EDITOR_FILEPATH_RETURN_KEY", picForEditFilePath);
                }
                getActivity().setResult(0xcc, intent);
                activity.finish();
            }
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the waiting dialog if the fragment is destroyed while a save is still showing it.
        if(waitingDialog!=null&&waitingDialog.isShowing()) {
            waitingDialog.dismiss();
        }
    }
}

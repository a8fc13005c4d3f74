/*
 * Hosts ImageEditorContent as its content. The two constants are the intent extra keys that the
 * fragment reads as its input.
 */
package com.lenovo.mgc.ui.image;

import android.content.Intent;
import android.os.Bundle;

import com.lenovo.mgc.base.app.MgcFragmentActivity;

public class ImageEditorActivity extends MgcFragmentActivity {
    public static final String PICTRURE_FOR_EDITED = "picture_for_edited";

    public static final String SELECTED_PICTURE_COUNT = "selected_picture_count";

    private ImageEditorContent imageEditorContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        imageEditorContent = new ImageEditorContent();
        setMgcContent(imageEditorContent);
    }

    /**
     * The hardware back key skips the fragment's discard prompt. It returns the current picture
     * state and the original path with result code 0xcc.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("IAMGE_EDITOR_BACK_KEY", imageEditorContent.getSelectedPicture());
        intent.putExtra("IAMGE_EDITOR_FILEPATH_RETURN_KEY", imageEditorContent.getPicForEditFilePath());
        setResult(0xcc, intent);
        finish();
    }
}

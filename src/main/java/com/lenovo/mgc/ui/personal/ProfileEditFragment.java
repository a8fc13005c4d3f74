/*
 * Lets the user edit a profile that the host activity passes in as a serialized string.
 * onCreateView binds the views and prepares a camera capture file. onActivityCreated then parses
 * the profile, fills the form and creates the EditUserInfoContentHelp that shows the picker
 * popups, so clicks rely on that call having run. The avatar flow runs in steps: a camera or
 * gallery result goes to cropImage, and the crop result is saved as a PNG into tempAvatar, which
 * getAvatarFile exposes. getUserProfile writes the edited text back into the same profile object.
 */
package com.lenovo.mgc.ui.personal;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.legc.protocolv3.DataDeserializeException;
import com.lenovo.legc.protocolv3.DataHelper;
import com.lenovo.legc.protocolv4.user.PUserHomeProfile;
import com.lenovo.mgc.R;
import com.lenovo.mgc.base.app.BaseFragment;
import com.lenovo.mgc.context.MgcContextProxy;
import com.lenovo.mgc.ui.personal.dialog.EditableWindow;
import com.lenovo.mgc.utils.FileUtils;
import com.lenovo.mgc.utils.ImageUtils;
import com.lenovo.mgc.utils.LogHelper;
import com.lenovo.mgc.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ProfileEditFragment extends BaseFragment implements
        View.OnClickListener {
    /**
     * Folder name under the external storage root, used for both the camera capture file and the
     * crop output file.
     */
    public static final String DOWLOAD_DIR = "download";
    public final static String EXTRA_USER_ID = "userId";

    private View avatarLayout;
    private ImageView avatar;
    private EditText nickName;
    private EditText userDesc;

    private View sexLayout;
    private TextView sex;

    private EditText age;

    private View industryLayout;
    private TextView industry;

    private View locationLayout;
    private TextView province;
    private TextView city;

    private EditText phoneModel;
    private EditText realName;
    private EditText commonQq;
    private EditText phoneNum;

    private TextView simCard;
    private TextView simOthers;

    /**
     * Stays null when the intent extra cannot be deserialized; getUserProfile mutates and returns
     * this same instance.
     */
    private PUserHomeProfile userProfile;

    private EditableWindow sexEditor;
    private EditableWindow industryEditor;
    private EditableWindow locationEditor;
    private EditableWindow simEditor;

    private EditableWindow avatarEditor;

    private EditUserInfoContentHelp contentHelp = null;
    /**
     * Recorded through setOrigUri; a camera result (request 300) is cropped from this URI rather
     * than from the returned intent.
     */
    private Uri origUri;
    private Uri cropUri;
    /**
     * Stays null if external storage was not mounted when the view was created; it is handed to
     * the avatar menu as the capture target.
     */
    private File tempTakePhotoAvatar;
    /**
     * Set together with portraitPath and cropUri by getUploadTempFile, so it is null until the
     * first crop request.
     */
    private File tempAvatar;
    private String portraitPath;
    private File rootDir;

    private boolean needSave = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.mgc_fragment_edit_profile, null);

        avatarLayout = findViewById(v, R.id.avatarLayout);
        avatar = (ImageView) findViewById(v, R.id.avatar);
        nickName = (EditText) findViewById(v, R.id.nickName);
        userDesc = (EditText) findViewById(v, R.id.userDesc);

        sexLayout = findViewById(v, R.id.sexLayout);
        sex = (TextView) findViewById(v, R.id.sex);

        age = (EditText) findViewById(v, R.id.age);

        industryLayout = findViewById(v, R.id.industryLayout);
        industry = (TextView) findViewById(v, R.id.industry);

        locationLayout = findViewById(v, R.id.locationLayout);
        province = (TextView) findViewById(v, R.id.province);
        city = (TextView) findViewById(v, R.id.city);

        phoneModel = (EditText) findViewById(v, R.id.phoneModel);
        realName = (EditText) findViewById(v, R.id.realName);
        commonQq = (EditText) findViewById(v, R.id.commonQq);
        phoneNum = (EditText) findViewById(v, R.id.phoneNum);

        simCard = (TextView) findViewById(v, R.id.simCardInfo);
        simOthers = (TextView) findViewById(v, R.id.simOthers);

        // Only these five views open popups; the EditText fields are edited in place.
        avatarLayout.setOnClickListener(this);
        sexLayout.setOnClickListener(this);
        industryLayout.setOnClickListener(this);
        locationLayout.setOnClickListener(this);
        simCard.setOnClickListener(this);

        // For example, with a storage root of /storage/emulated/0 the capture file becomes
        // /storage/emulated/0/download/tempTakePhotoAvatar.png.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String sdCardRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
            File rootDir = new File(sdCardRoot + File.separator + DOWLOAD_DIR);
            if (!rootDir.exists()) {
                rootDir.mkdirs();
            }
            tempTakePhotoAvatar = new File(rootDir, "tempTakePhotoAvatar.png");
        }
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initData must come first because initView reads userProfile.
        initData();
        initView();
        contentHelp = new EditUserInfoContentHelp(this);
    }

    private void initData() {
        // The extra is parsed by DataHelper.fromData; on DataDeserializeException the error is
        // only logged, the profile stays null and initView fills nothing.
        String userProfileJson = getActivity().getIntent().getStringExtra(
                "userProfile");
        PUserHomeProfile pUserProfile = null;
        try {
            pUserProfile = (PUserHomeProfile) DataHelper
                    .fromData(userProfileJson);
        } catch (DataDeserializeException e) {
            LogHelper.e(e.getMessage());
        }
        userProfile = pUserProfile;
    }

    private void initView() {
        // Each field is set and recoloured dark only when its value is non-empty, so otherwise it
        // keeps the text and colour from the layout.
        if (userProfile != null) {
            String avatarFileName = userProfile.getAvatar().getFileName();
            String avatarUrl = MgcContextProxy.getLegcContext(getActivity())
                    .getImageUrl(avatarFileName, false);
            ImageUtils.displayImage(avatarUrl, avatar);
            nickName.setText(userProfile.getNickname());

            if (!TextUtils.isEmpty(userProfile.getUserDesc())) {
                userDesc.setText(userProfile.getUserDesc());
                userDesc.setTextColor(getResources().getColor(R.color.text_color_dark));
            }

            // sex codes: 1 = man, 2 = woman, 3 = secrecy
            String sexStr = null;
            // Any code other than 1, 2 or 3 leaves sexStr null, so the sex view keeps its layout
            // text.
            if (userProfile.getSex() == 2) {
                sexStr = getString(R.string.woman);
            } else if (userProfile.getSex() == 1) {
                sexStr = getString(R.string.man);
            } else if (userProfile.getSex() == 3) {
                sexStr = getString(R.string.secrecy);
            }
            if (!TextUtils.isEmpty(sexStr)){
                sex.setText(sexStr);
                sex.setTextColor(getResources().getColor(R.color.text_color_dark));
            }

            // An age of 0 is treated as unset, which matches getUserProfile writing 0 back for an
            // empty age field.
            if (userProfile.getAge() != 0){
                age.setText(userProfile.getAge() +"");
                age.setTextColor(getResources().getColor(R.color.text_color_dark));
            }

            if (!TextUtils.isEmpty(userProfile.getIndustry())){
                industry.setText(userProfile.getIndustry());
                industry.setTextColor(getResources().getColor(R.color.text_color_dark));
            }

            if (!TextUtils.isEmpty(userProfile.getProvince())){
                province.setText(userProfile.getProvince());
                province.setTextColor(getResources().getColor(R.color.text_color_dark));
            }

            if (!TextUtils.isEmpty(userProfile.getCity())){
                city.setText(userProfile.getCity());
                city.setTextColor(getResources().getColor(R.color.text_color_dark));
            }

            if (!TextUtils.isEmpty(userProfile.getPhoneModel())){
                phoneModel.setText(userProfile.getPhoneModel());
                phoneModel.setTextColor(getResources().getColor(R.color.text_color_dark));
            }

            if (!TextUtils.isEmpty(userProfile.getRealName())){
                realName.setText(userProfile.getRealName());
                realName.setTextColor(getResources().getColor(R.color.text_color_dark));
            }

            if (!TextUtils.isEmpty(userProfile.getCommonQq())){
                commonQq.setText(userProfile.getCommonQq());
                commonQq.setTextColor(getResources().getColor(R.color.text_color_dark));
            }

            if (!TextUtils.isEmpty(userProfile.getPhoneNum())){
                phoneNum.setText(userProfile.getPhoneNum());
                phoneNum.setTextColor(getResources().getColor(R.color.text_color_dark));
            }
            if (!TextUtils.isEmpty(userProfile.getSimOperators())){
                // Operators are stored comma-separated and shown one per line, so "A,B" displays
                // as "A\r\nB"; getUserProfile reverses this.
                simCard.setText(userProfile.getSimOperators().replaceAll(",","\r\n"));
                simCard.setTextColor(getResources().getColor(R.color.text_color_dark));
            }

            // The extra SIM line stays hidden unless the profile has a value for it.
            if (!TextUtils.isEmpty(userProfile.getSimOthers())){
                simOthers.setVisibility(View.VISIBLE);
                simOthers.setText(userProfile.getSimOthers().replaceAll(",","\r\n"));
                simOthers.setTextColor(getResources().getColor(R.color.text_color_dark));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.avatarLayout:
                // Each helper call receives the view it should update; getUserProfile reads none
                // of the sex, industry, province or city views.
                contentHelp.showAvatarMenu(avatarEditor, tempTakePhotoAvatar);
                break;
            case R.id.sexLayout:
                contentHelp.showSexEditor(sexEditor, sex);
                break;
            case R.id.industryLayout:
                contentHelp.showIndustryEditor(industryEditor, industry);
                break;
            case R.id.locationLayout:
                contentHelp.showLocationEditor(locationEditor, province, city);
                break;
            case R.id.simCardInfo:
                contentHelp.showSimEditor(simEditor, simCard);
                break;
            default:
                break;
        }

    }


    /**
     * Copies the form back into the profile loaded by initData, so it needs that parse to have
     * succeeded. Text is trimmed except the age and operator fields. The age text goes to
     * Integer.parseInt untrimmed, so "25" becomes 25, while text that is not a plain decimal
     * integer throws NumberFormatException.
     */
    public PUserHomeProfile getUserProfile() {
        userProfile.setNickname(nickName.getText().toString().trim());
        userProfile.setUserDesc(userDesc.getText().toString().trim());
        if (!TextUtils.isEmpty(age.getText().toString())) {
            userProfile.setAge(Integer.parseInt(age.getText().toString()));
        } else {
            userProfile.setAge(0);
        }
        userProfile.setPhoneModel(phoneModel.getText().toString().trim());
        userProfile.setRealName(realName.getText().toString().trim());
        userProfile.setCommonQq(commonQq.getText().toString().trim());
        userProfile.setPhoneNum(phoneNum.getText().toString().trim());

        // Undoes the display formatting, so "A\r\nB" is stored as "A,B".
        userProfile.setSimOperators(simCard.getText().toString().replaceAll("\r\n",","));
        userProfile.setSimOthers(simOthers.getText().toString().replaceAll("\r\n",",").trim());

        return userProfile;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored and the current avatar stays as it is.
        if (resultCode == Activity.RESULT_OK) {
            needSave = true;
            // 300: photo taken, 350: picked from gallery, 400: cropped image
            if (requestCode == 300) {
                // The camera (300) and gallery (350) results both lead to a crop request; a
                // gallery pick supplies its own URI in the returned intent.
                cropImage(origUri);
            } else if (requestCode == 350) {
                cropImage(data.getData());
            } else if (requestCode == 400) {
                if (data != null) {
                    Bitmap avatarBitmap;
                    // The cropper is asked to write to portraitPath, so that file is preferred.
                    // Otherwise, on API 22 and below the returned URI is resolved to a path, and
                    // on newer versions the bitmap is read from the "data" extra. 150 by 150
                    // matches the requested crop size.
                    if (new File(portraitPath).exists()) {
                        avatarBitmap = ImageUtils.loadImgThumbnail(portraitPath, 150
                                , 150);
                    } else {
                        if (Build.VERSION.SDK_INT <= 22) {
                            String filePath = ImageUtils.getRealFilePathFromUri(mActivity, data
                                    .getData());
                            avatarBitmap = ImageUtils.loadImgThumbnail(filePath, 150
                                    , 150);
                        } else {
                            Bundle extras = data.getExtras();
                            avatarBitmap = (Bitmap) extras.get("data");
                        }
                    }
                    avatar.setImageBitmap(avatarBitmap);
                    try {
                        // The result is re-encoded as PNG into tempAvatar, the file getAvatarFile
                        // hands out; PNG is lossless, so the quality argument has no effect.
                        // Failures are only logged.
                        avatarBitmap.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(tempAvatar));
                    } catch (Exception e) {
                        LogHelper.e("onActivityResult ::ACTIVITY_REQUEST_CROP_IMAGE ", e);
                    }
                }
            }
        }
    }

    private void cropImage(Uri data) {
        // This crop action is not guaranteed to have a handler; if none exists,
        // startActivityForResult throws and a toast is shown instead. The extras ask for a square
        // 1:1 crop scaled to 150 by 150.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(data, "image/*");
        // As a side effect, getUploadTempFile sets tempAvatar and portraitPath here, before the
        // crop starts, so the request 400 handler finds them.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getUploadTempFile(data));
        intent.putExtra("crop", "true");
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        try {
            startActivityForResult(intent, 400);
        } catch (Exception e) {
            if (getActivity() != null) {
                Toast.makeText(getActivity(), getString(R.string.no_cut_image), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Returns null until cropImage has run; after a successful crop it holds the PNG-encoded
     * avatar.
     */
    public File getAvatarFile() {
        return tempAvatar;
    }

    /**
     * Chooses the crop output file: the name is "mgc_" plus a 14-digit second-resolution timestamp
     * plus the source file's extension. For example, a source path ending ".png" gives
     * "mgc_<timestamp>.png", and a source with no extension gives a ".jpg" name. Two calls within
     * the same second produce the same name.
     */
    private Uri getUploadTempFile(Uri uri) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String sdCardRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
            rootDir = new File(sdCardRoot + File.separator + DOWLOAD_DIR);
            if (!rootDir.exists()) {
                rootDir.mkdirs();
            }
        } else {
            String avatarUploadFailed = getString(R.string.avatar_upload_failed);
            Toast.makeText(getMgcApplication().getApplicationContext(), avatarUploadFailed, Toast.LENGTH_SHORT)
                    .show();
        }
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());

        // First tries the helper for non-standard URIs, then falls back to resolving the URI
        // through the activity.
        String thePath = ImageUtils.getAbsolutePathFromNoStandardUri(uri);

        if (StringUtils.isEmpty(thePath)) {
            thePath = ImageUtils.getAbsoluteImagePath(getActivity(), uri);
        }
        String ext = FileUtils.getFileFormat(thePath);
        ext = StringUtils.isEmpty(ext) ? "jpg" : ext;
        String cropFileName = "mgc_" + timeStamp + "." + ext;

        portraitPath = rootDir + File.separator + cropFileName;
        tempAvatar = new File(portraitPath);

        cropUri = Uri.fromFile(tempAvatar);

        return cropUri;
    }


    /**
     * Stores the URI that the camera writes to, so request 300 can crop from it.
     */
    public void setOrigUri(Uri data) {
        origUri = data;
    }


}

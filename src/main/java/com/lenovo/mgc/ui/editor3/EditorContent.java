/*
 * Runs the input area for writing a new topic, a comment or a reply, or for resuming a saved
 * draft, and keeps the typed text, picked pictures, attachments and selected product group in step
 * between the views and an EditorController. onActivityCreated reads the launching intent
 * (protocol, refId, replyTo, draft index, group JSON), restores a draft if one is given, and wires
 * the buttons. Each button opens a picker page whose outcome comes back through onActivityResult,
 * keyed on the result code. Pictures over 200 KB are replaced by compressed copies; the
 * source-to-copy link is saved with GuideFlagUtils and the source tracked in
 * picForCompressedOrEdit, so copies can be found and deleted later. The @Subscribe methods react
 * to events on the activity's event bus, registered in onResume and removed in onDestroy, to
 * submit, cancel, save drafts and insert or delete faces, and they report results to the activity
 * before finishing it.
 */
package com.lenovo.mgc.ui.editor3;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lenovo.legc.protocolv3.DataDeserializeException;
import com.lenovo.legc.protocolv3.DataHelper;
import com.lenovo.legc.protocolv3.group.PGroup;
import com.lenovo.legc.protocolv3.topic.PComment;
import com.lenovo.mgc.R;
import com.lenovo.mgc.base.app.BaseFragment;
import com.lenovo.mgc.context.MgcContextProxy;
import com.lenovo.mgc.db.manager.DraftListManager;
import com.lenovo.mgc.db.manager.LoginManager;
import com.lenovo.mgc.db.table.TDraftList;
import com.lenovo.mgc.db.table.TLoginInfo;
import com.lenovo.mgc.dialog.DeletePop;
import com.lenovo.mgc.dialog.MsgDialog;
import com.lenovo.mgc.dialog.WaitingDialog;
import com.lenovo.mgc.events.EventManager;
import com.lenovo.mgc.framework.controller.event.RequestFailEvent;
import com.lenovo.mgc.ui.atmsg.AtMsgActivity;
import com.lenovo.mgc.ui.atmsg.UserInfoUtil;
import com.lenovo.mgc.ui.drafts.DraftItemData;
import com.lenovo.mgc.ui.editor3.apapter.GridViewFaceAdapter;
import com.lenovo.mgc.ui.editor3.apapter.ProductCenterAdapter;
import com.lenovo.mgc.ui.editor3.controller.EditorController;
import com.lenovo.mgc.ui.editor3.event.FaceDeleteEvent;
import com.lenovo.mgc.ui.editor3.event.FaceEvent;
import com.lenovo.mgc.ui.editor3.event.RemovePicEvent;
import com.lenovo.mgc.ui.editor3.event.SaveCancelEvent;
import com.lenovo.mgc.ui.editor3.event.SaveConfirmEvent;
import com.lenovo.mgc.ui.editor3.event.SubmitCancleEvent;
import com.lenovo.mgc.ui.editor3.event.SubmitCommentFinishEvent;
import com.lenovo.mgc.ui.editor3.event.SubmitFinishEvent;
import com.lenovo.mgc.ui.editor3.event.SubmitStartEvent;
import com.lenovo.mgc.ui.image.ImageEditorActivity;
import com.lenovo.mgc.utils.ConstantUtils;
import com.lenovo.mgc.utils.DimeTypeConvert;
import com.lenovo.mgc.utils.FileUtils;
import com.lenovo.mgc.utils.GuideFlagUtils;
import com.lenovo.mgc.utils.LocalImageLoader;
import com.lenovo.mgc.utils.LogHelper;
import com.lenovo.mgc.utils.StringUtils;
import com.lenovo.mgc.utils.UIHelper;
import com.lenovo.mgc.widget.FixGridLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

/**
 * 帖子发表、回复输入栏
 */
public class EditorContent extends BaseFragment {

    /**
     * Upper bound on comment length in characters. onSubmitStartEvent refuses a longer comment,
     * e.g. one of 2001 characters, and posts COMMENT_FLAG instead of sending it.
     */
    public static final int COMMENT_CONTENT_SIZE = 2000;

    /**
     * Message code that handler turns into the over-length toast.
     */
    private static final int COMMENT_FLAG = 1;

    /**
     * Shows the over-length toast and dismisses the waiting popup, which onSubmitStartEvent opens
     * before it checks the length, so the user is not left behind a spinner.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 评论超过2000字提示
                case COMMENT_FLAG:
                    String content = getString(R.string.comment_content_size, COMMENT_CONTENT_SIZE);
                    Toast.makeText(getActivity(), content, Toast.LENGTH_SHORT).show();
                    if (waitingDialog != null) {
                        waitingDialog.dismiss();
                    }
                    break;
            }
        }
    };

    /**
     * Input method service fetched in onActivityCreated; it shows and hides the keyboard as the
     * face panel closes and opens.
     */
    private InputMethodManager imm;

    /**
     * Container of the face pager; onActivityCreated and onResume test its visibility before
     * calling hideFace.
     */
    private View mGridView;

    /**
     * 图片
     */
    private FixGridLayout imageLayout;

    /**
     * 附件
     */
    private LinearLayout attLayout;

    /**
     * 产品中心选中产品图标
     */
    private ImageView vSelectedProduct;

    /**
     * 帖子内容输入框
     */
    private EditText inputbox;

    /**
     * Holds the selected pictures, attachments and group and sends the submit requests. It is
     * created in onActivityCreated, so every handler here assumes that method has already run.
     */
    private EditorController editorController;

    private ViewPager facesViewPager;

    private View btnProduct;

    private View btnAtFollow;

    private View btnPic;

    private View btnAtt;

    /**
     * Its tag doubles as the input-mode state: null while the face panel is hidden (keyboard mode)
     * and 1 while the panel is shown. showOrHideIMM branches on it.
     */
    private View btnFaces;
    
    private ImageView btnFacesIcon;

    /**
     * Event bus taken from EditorActivity in initCurrEventManager. It is null until the first
     * onResume, and it is handed to the controller and to the face pages.
     */
    private EventManager currEventManager;

    /**
     * 选中图片列表
     */
    private ArrayList<String> selectedPics = new ArrayList<String>();
    /**
     * 作为压缩源的图片列表
     */
    private ArrayList<String> picForCompressedOrEdit = new ArrayList<String>();
    /**
     * 压缩后或编辑后的图片列表
     */
    private ArrayList<String> picsAfterCompressedOrEdit = new ArrayList<String>();

    /**
     * 正在编辑的图片文件路径
     */
    private String picForEditFilePath;

    /**
     * 产品中心adapter
     */
    private ProductCenterAdapter centerAdapter = null;

    /**
     * 表情滑动底部图标dots
     */
    private ArrayList<View> dots = new ArrayList<View>();
    /**
     * Last selected face page, used to reset its dot to the normal drawable when another page is
     * selected.
     */
    private int oldPosition = 0;
    /**
     * Draft store. Drafts are read and written through the list returned for the "draft" key, and
     * draftPosition indexes into that list.
     */
    private DraftListManager draftListManager;
    /**
     * 草稿位置
     */
    private int draftPosition = -1;
    /**
     * 草稿是否更新标识
     */
    private boolean isDraft = false;
    /**
     * 草稿原始数据
     */
    private DraftItemData draftRawData;

    /**
     * Message popup used by showAlertDialog; onPause dismisses it.
     */
    private MsgDialog alertDialog;
    /**
     * Progress popup shown while a submit runs and dismissed on the finish, fail and over-length
     * paths.
     */
    private WaitingDialog waitingDialog;

    /**
     * Toast and alert texts, loaded once in onActivityCreated.
     */
    private String strSendSuccess;
    private String strSendFail;
    private String strNotSelectGroup;
    private String strNoContent;
    private String strReply;

    /**
     * Turns the cached draft JSON back into DraftItemData.
     */
    private Gson gson;
    
    /**
     * Group taken from the intent or from the product page; the controller holds the copy used for
     * submission.
     */
    private PGroup groupSelected = null;
    /**
     * 新手引导
     */
    private View editorHintImage;
    /**
     * True while the first-use hint over the product button is shown. It is read from the
     * HINT_OPERATIONS preferences and cleared when the hint is tapped.
     */
    private boolean isFirstSelectProduct = false;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates content_topic_editor and looks up its views here; listeners and state are
        // set in onActivityCreated, which runs after this.
        View view = inflater.inflate(R.layout.content_topic_editor, null);
        
        editorHintImage = findViewById(view, R.id.editor_hint_image);
        mGridView = findViewById(view, R.id.faces_layout);// faces_layout
        facesViewPager = (ViewPager) findViewById(view, R.id.faceViewPager);
        imageLayout = (FixGridLayout) findViewById(view, R.id.image_layout);
        attLayout = (LinearLayout) findViewById(view, R.id.att_layout);
        vSelectedProduct = (ImageView) findViewById(view, R.id.icon_selected_product);
        inputbox = (EditText) findViewById(view, R.id.inputbox);
        btnProduct = findViewById(view, R.id.btn_product);
        btnAtFollow = findViewById(view, R.id.btn_at_follow);
        btnPic = findViewById(view, R.id.btn_pic);
        btnAtt = findViewById(view, R.id.btn_att);
        btnFaces = findViewById(view, R.id.btn_faces);
        btnFacesIcon = (ImageView) findViewById(view, R.id.btn_faces_icon);
        return view;
    }
    
    /**
     * 跳转「产品中心」页面
     */
    private void startProductSelectPage() {
        // Opens the product picker. A chosen product comes back with result code 202 and the
        // "PRODUCT_KEY" extra.
        Intent intent = new Intent(getActivity(), SelectProductActivity.class);
        this.startActivityForResult(intent, 101);
    }
    
    /**
     * 跳转相册页面
     */
    private void startImageSelectPage() {
        // Passes the current selection and the list of compressed sources to the album. Its
        // result, code 203, replaces both lists.
        Intent intent = new Intent(getActivity(), SelectImageActivity.class);
        intent.putExtra("IMAGE_SELECT_KEY", selectedPics);
        intent.putExtra("Picture_For_Compressed", picForCompressedOrEdit);
        intent.putExtra("ALBUM_CATEGORY_KEY", "DEFALUT_ALBUM");
        this.startActivityForResult(intent, 203);
    }

    /**
     * 跳转文件夹页面
     */
    private void startAttSelectPage() {
        // Passes the controller's attachment array; the chosen files come back with result 205
        // under "ATT_RETURN_KEY".
        Intent intent = new Intent(getActivity(), SelectAttActivity.class);
        intent.putExtra("ATT_REQUEST_KEY", editorController.getSelectedAtts());
        this.startActivityForResult(intent, 205);
    }

    /**
     * 启动「@&关注」页面
     */
    private void startAtFollowSelectPage() {
        // Opens the user picker with user id 0. A picked nickname returns with result 201 and is
        // appended as "@name ".
        Intent intent = new Intent(getActivity(), AtMsgActivity.class);
        UserInfoUtil.setUserIdToExtar(intent, 0L);
        startActivityForResult(intent, 100);
    }
    
    /**
     * Sets up everything that needs the activity: strings, controller, managers, picture cell
     * size, listeners, dialogs and intent extras. With a draft index it restores the draft and
     * returns early, so drafts skip the reply-to default, the comment-mode button layout, the
     * first-use hint, clearCache and the "group" extra.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        strSendSuccess = getString(R.string.toast_send_success);
        strSendFail = getString(R.string.toast_send_fail);
        strNotSelectGroup = getString(R.string.toast_not_select_group);
        strNoContent = getString(R.string.toast_not_content);
        strReply = getString(R.string.reply);
        gson = new Gson();
        editorController = new EditorController();
        editorController.setContext(getActivity());
        loginManager = new LoginManager(getActivity().getApplicationContext());
        draftListManager = DraftListManager.getInstance(getActivity());
        // 根据屏幕的大小设置显示的图片高度
        DisplayMetrics metrics = getActivity().getResources().getDisplayMetrics();
        // Picks a square picture cell size from the screen width. For example, a 720 px wide
        // screen falls in the 601–800 range and gets 200×200 cells, and a 1080 px screen gets
        // 300×300.
        int width = metrics.widthPixels;
        if (width <= 600) {
            imageLayout.setmCellHeight(130);
            imageLayout.setmCellWidth(130);
        } else if (width <= 800) {
            imageLayout.setmCellHeight(200);
            imageLayout.setmCellWidth(200);
        } else if (width <= 1300) {
            imageLayout.setmCellHeight(300);
            imageLayout.setmCellWidth(300);
        } else {
            imageLayout.setmCellHeight(400);
            imageLayout.setmCellWidth(400);
        }
        
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Builds the face pager adapter only once per fragment instance.
        if (centerAdapter == null) {
            initFragments();
        }

        // Starts with the face panel closed, so keyboard mode is the first state.
        if (mGridView.getVisibility() == View.VISIBLE) {
            hideFace();
        }

        btnProduct.setOnClickListener(onClickListener);
        btnPic.setOnClickListener(onClickListener);
        btnAtt.setOnClickListener(onClickListener);
        btnAtFollow.setOnClickListener(onClickListener);

        btnFaces.setOnClickListener(onClickListener);
        // Tapping the text box forces keyboard mode: showIMM sets the face tag, so showOrHideIMM
        // shows the keyboard and hides the faces.
        inputbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showIMM();
            }
        });

        waitingDialog = new WaitingDialog(getActivity());
        alertDialog = new MsgDialog(getActivity());

        // The delete popup calls deleteAttPopClickListener with the path that an attachment row
        // passed to it.
        deleteAttPop = new DeletePop(getActivity(), deleteAttPopClickListener);

        // Extras from the launching intent set the mode. "protocol" selects topic or comment
        // submission, "refId" and "replyTo" feed submitComment, "draft" is an index into the saved
        // drafts or -1, and "group" is a serialized PGroup.
        protocol = getActivity().getIntent().getStringExtra("protocol");
        refId = getActivity().getIntent().getStringExtra("refId");
        replyTo = getActivity().getIntent().getStringExtra("replyTo");
        replyToNickname = getActivity().getIntent().getStringExtra("replyToNickname");
        draftPosition = getActivity().getIntent().getIntExtra("draft", -1);
        groupJson = getActivity().getIntent().getStringExtra("group");
        
        // Comment mode clears the text box hint.
        if ("/legc3/comment/submitComment".equals(protocol)) {
            inputbox.setHint("");
        }

        // Any non-negative index means a draft is being edited; isDraft later changes what cancel
        // and a finished submit do.
        if (draftPosition != -1) {
            if (draftPosition >= 0) {
                isDraft = true;

                // Looks the draft up by its position in the current draft list, so the index must
                // still match that list.
                List<TDraftList> draftList = draftListManager.getDraftsData("draft");
                TDraftList tDraftList = draftList.get(draftPosition);
                DraftItemData rawData = gson.fromJson(tDraftList.getJsonCache(), DraftItemData.class);

                if (rawData != null) {
                    draftRawData = rawData;

                    String content = rawData.getContent();
                    SpannableStringBuilder ss = UIHelper.parseFaceByText(getActivity(), content);
                    inputbox.setText(ss);
                    inputbox.setSelection(content.length());

                    // Adds each saved attachment path back to the controller and rebuilds the
                    // attachment rows after each one.
                    if (rawData.getAttFilePath().size() > 0) {
                        for (String ftp : rawData.getAttFilePath()) {
                            editorController.addAtt(new File(ftp));
                            updateSelectedAtts();
                        }
                    }
                    
                    // Keeps only the source pictures that still exist on disk.
                    if (rawData.getPicForCompressedOrEdit().size() > 0){
                    	for (String imageForCompressedOrEdit : rawData.getPicForCompressedOrEdit()){
                    		File imageFile = new File(imageForCompressedOrEdit);
                    		if (imageFile.exists()){
                    			picForCompressedOrEdit.add(imageForCompressedOrEdit);
                    		}
                    	}
                    }

                    // Re-adds each picture whose file still exists. For a missing one the user
                    // gets a toast, and the source entry whose saved copy path equals the missing
                    // path is dropped, so a deleted copy does not leave its source tracked.
                    if (rawData.getPicsFilePath().size() > 0) {
                        for (String image : rawData.getPicsFilePath()) {
                            File imageFile = new File(image);
                            if (imageFile.exists()) {
                                selectedPics.add(image);
                            } else {
                                Toast.makeText(getActivity(), R.string.drafts_image_deleted,Toast.LENGTH_SHORT).show();;
                                
                                if (picForCompressedOrEdit.size() > 0 ){
                                	String imageForCompressedBacUp = "";
                                	for (String imageForCompressedOrEdit : picForCompressedOrEdit){
                                		// Reads the copy path saved for this source and compares
                                		// it with the missing picture path.
                                		String imageOriginal =GuideFlagUtils.LoadFilePathForCompressed(getActivity(), imageForCompressedOrEdit);
                                		if (imageOriginal.equals(image)){
                                			imageForCompressedBacUp = imageForCompressedOrEdit;
                                			break;
                                		}
                                	}
                                	
                                	if (!TextUtils.isEmpty(imageForCompressedBacUp)){
                                		picForCompressedOrEdit.remove(imageForCompressedBacUp);
                                	}
                                }
                                
                            }

                            if (imageFile.exists()) {
                                editorController.addPic(new File(image));
                            }
                            // Runs for every saved path, whether or not the file exists, so the
                            // grid follows the controller after each step.
                            updateSelectedPics();
                        }
                    }

                    // Shows the saved group's logo and restores the group in the controller.
                    if (rawData.getGroup() != null) {// 显示选中的产品
                        String logoUrl = MgcContextProxy.getLegcContext(getActivity())
                                .getImageUrl(rawData.getGroup().getLogo().getFileName(), true);
                        ImageLoader.getInstance().displayImage(logoUrl, vSelectedProduct);
                        editorController.setSelectedGroup(rawData.getGroup());
                    }

                    // Draft restore ends here; the setup after this point is for new posts and
                    // comments only.
                    return;
                }

            }
        }
        // "0" marks a reply to the topic itself rather than to a floor comment; onSubmitStartEvent
        // tests for it.
        if (replyTo == null) {
            replyTo = "0";
        }

        type = getActivity().getIntent().getStringExtra("type");
        // Comment mode hides the attachment and product buttons, and hides pictures too unless the
        // comment comes from a topic detail "type". The @ button then gets a zero-weight layout
        // and an 80 dp minimum width.
        if ("/legc3/comment/submitComment".equals(protocol)) {// 评论隐藏产品贴的附件及图片
            btnAtt.setVisibility(View.INVISIBLE);
            btnProduct.setVisibility(View.GONE);
            if(!"/legc3/index/getTopicDetail".equals(type)){//如果不是文章详情评论，不能添加图片
                btnPic.setVisibility(View.GONE);
            }
            LayoutParams layoutParams = btnAtFollow.getLayoutParams();
            int height = layoutParams.height;
            btnAtFollow.setLayoutParams(new LinearLayout.LayoutParams(layoutParams.width, height, 0F));
            int px = (int) DimeTypeConvert.Dp2Px(getActivity(), 80F);
            btnAtFollow.setMinimumWidth(px);
        } else {
            // In topic mode the product hint shows until FIRST_PROD_SELECT has been stored as
            // false, which tapping the hint does.
            SharedPreferences sp = (SharedPreferences) getActivity().getApplication().getSharedPreferences(
                    "HINT_OPERATIONS", 0);
            isFirstSelectProduct = sp.getBoolean("FIRST_PROD_SELECT", true);
            if (isFirstSelectProduct) {
                editorHintImage.setOnClickListener(onClickListener);
                editorHintImage.setVisibility(View.VISIBLE);
            }
        }
        // Runs only on the non-draft path, after the mode setup.
        editorController.clearCache();
        
        // A "group" extra preselects a product: the JSON becomes a PGroup, its logo is shown and
        // it is set in the controller. A value that fails to deserialize only prints the stack
        // trace and leaves no group selected.
        if (groupJson != null) {
            try {
                PGroup group = (PGroup) DataHelper.fromData(groupJson);
                if (group != null) {// 显示选中的产品
                    String logoUrl = MgcContextProxy.getLegcContext(getActivity())
                            .getImageUrl(group.getLogo().getFileName(), true);
                    ImageLoader.getInstance().displayImage(logoUrl, vSelectedProduct);
                    editorController.setSelectedGroup(group);
                    groupSelected = group;
                }
            } catch (DataDeserializeException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Registers with the event bus on the first resume, toggles the soft keyboard, and returns to
     * keyboard mode if the face panel is open.
     */
    @Override
    public void onResume() {
        super.onResume();
        initCurrEventManager();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, android.view.inputmethod.InputMethodManager.HIDE_NOT_ALWAYS);
        if (mGridView.getVisibility() == View.VISIBLE) {
            hideFace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }
    
    /**
     * Takes the bus from EditorActivity, so this fragment must be hosted by that activity. The
     * null check makes registration happen once even though onResume runs many times, and the
     * controller gets the same bus.
     */
    public void initCurrEventManager() {
        if (currEventManager == null) {
            EditorActivity activity = (EditorActivity) getActivity();
            currEventManager = activity.getCurrEventManager();
            currEventManager.register(EditorContent.this);
            editorController.setEventManager(currEventManager);
        }
    }

    /**
     * Unregisters only if registration happened.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (currEventManager != null) {
            currEventManager.unregister(EditorContent.this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case 0: {
                showIMM();
                editorController.clearPics();
                // Clears the controller's pictures and re-adds them from selectedPics, because the
                // picture button clears them before the album opens.
                String filePathForDelete = null;
                for (String selectPicFilePath : selectedPics) {
                    File file = new File(selectPicFilePath);
                    // Scales each file over 200 KB (204800 bytes) into a new JPEG under external
                    // storage /legc, named base_timestamp.jpeg. For example, a 500 KB photo.png
                    // becomes legc/photo_<millis>.jpeg, and the controller gets that copy instead
                    // of the original.
                    if (file.length() > 200 * 1024) {
                        String baseName = FilenameUtils.getBaseName(file.getName());
                        File picForCompress = new File(Environment.getExternalStorageDirectory() + "/legc", baseName + "_" + System.currentTimeMillis() + ".jpeg");
                        Bitmap bitMap = FileUtils.getSmallBitmap(file.getAbsolutePath(), true);
                        if (picForCompress != null
                                && FileUtils.saveBitmap2File(bitMap, picForCompress.getAbsolutePath())
                                && picForCompress.exists()) {
                            // An addPic result of 1, 2 or 3 counts as a refusal: the selection
                            // path is marked for removal and the fresh copy is deleted. Any other
                            // result records the source path and saves the source-to-copy link so
                            // the copy can be cleaned up later.
                            int addResult = editorController.addPic(picForCompress);
                            if (addResult == 3 || addResult == 2 || addResult == 1) {
                                filePathForDelete = selectPicFilePath;// 将被移除的图片路径
                                picForCompress.delete();
                            } else {
                                picForCompressedOrEdit.add(file.getAbsolutePath());
                                GuideFlagUtils.SaveFilePathForCompressed(getActivity(), file.getAbsolutePath(), picForCompress.getAbsolutePath());
                            }
                        }
                    } else {
                        int result = editorController.addPic(file);
                        if (result == 3 || result == 2 || result == 1) {
                            filePathForDelete = selectPicFilePath;// 将被移除的图片路径
                        }
                    }
                }
                // filePathForDelete holds the path from the last refusal in the loop, and that
                // path is removed from the selection.
                if (filePathForDelete != null) {
                    selectedPics.remove(filePathForDelete);
                }
                updateSelectedPics();
                break;
            }
            case 202:
                // Stores the picked product both here and in the controller, then shows its logo.
                groupSelected = (PGroup) data.getSerializableExtra("PRODUCT_KEY");
                editorController.setSelectedGroup(groupSelected);

                // set icon
                String logoUrl = MgcContextProxy.getLegcContext(getActivity()).getImageUrl(
                        groupSelected.getLogo().getFileName(), true);
                ImageLoader.getInstance().displayImage(logoUrl, vSelectedProduct);
                showIMM();
                break;
            case 203:
                showIMM();
                // The album result replaces both the selection and the source list with the
                // picker's copies. Each picture is then re-added in the same way as in the cancel
                // branch.
                selectedPics = (ArrayList<String>) data.getSerializableExtra("IMAGE_SELECT_KEY");
                picForCompressedOrEdit = (ArrayList<String>) data.getSerializableExtra("Picture_For_Compressed");
                editorController.clearPics();
                String delete = null;
                for (String path : selectedPics) {
                    File selected = new File(path);
                    if (selected.length() > 200 * 1024) {
                    	String apendName = FilenameUtils.getBaseName(selected.getName());
                    	String format = ".jpeg";
                        File compressedFile = new File(Environment.getExternalStorageDirectory() + "/legc", apendName + "_" + System.currentTimeMillis() + format);
                        // This branch passes false to getSmallBitmap where the cancel branch
                        // passes true. If the bitmap is null or the save fails, the picture is not
                        // added to the controller.
                        Bitmap bitmap = FileUtils.getSmallBitmap(selected.getAbsolutePath(), false);
                        if (compressedFile != null && bitmap != null
                                && FileUtils.saveBitmap2File(bitmap, compressedFile.getAbsolutePath())) {
                            long lenth = compressedFile.length();
                            if (compressedFile.exists()) {
                                int addPicResult = editorController.addPic(compressedFile);
                                if (addPicResult == 3
                                        || addPicResult == 2
                                        || addPicResult == 1) {
                                    delete = path;// 将被移除的图片路径
                                    compressedFile.delete();
                                } else {
                                    // The source list is null if the picker omitted it; in that
                                    // case no link is saved for the copy.
                                    if (picForCompressedOrEdit != null) {
                                    	picForCompressedOrEdit.add(selected.getAbsolutePath());
                                        GuideFlagUtils.SaveFilePathForCompressed(getActivity(), selected.getAbsolutePath(), compressedFile.getAbsolutePath());
                                    }
                                }
                            }
                        }
                    } else {
                        int addPicResult = editorController.addPic(selected);
                        if (addPicResult == 3
                                || addPicResult == 2
                                || addPicResult == 1) {
                            delete = path;// 将被移除的图片路径
                        }
                    }
                }
                if (delete != null) {
                    selectedPics.remove(delete);
                }
                updateSelectedPics();
                break;
            case 205:
                showIMM();
                // Attachments arrive as an array of File, and the controller list is replaced only
                // when a non-null array comes back.
                Serializable attSerializable = data.getSerializableExtra("ATT_RETURN_KEY");
                if (attSerializable != null && attSerializable.getClass().isArray()) {
                    editorController.clearAtts();
                    Object[] objects = (Object[]) attSerializable;
                    for (int i = 0; i < objects.length; i++) {
                        File file = (File) objects[i];
                        editorController.addAtt(file);
                    }
                    updateSelectedAtts();
                }
                break;
            case 201:
                // Appends "@nickname " to the current text and re-parses faces so existing face
                // codes stay rendered. For example, "hi" with nickname "bob" gives "hi@bob ", and
                // the cursor moves to the end.
                if (data != null){
                    String nickName = data.getStringExtra("nickName");
                    if (StringUtils.isNotEmpty(nickName)) {
                        String atKey = inputbox.getText().toString() + "@" + nickName + " ";
                        SpannableStringBuilder ss = UIHelper.parseFaceByText(getActivity(), atKey);
                        inputbox.setText(ss);
                        // move cursor to end
                        inputbox.setSelection(ss.toString().length());
                    }
                    showIMM();
                }
                
                break;
            case 204:
                showIMM();
                if(data != null){
                    // The editor returns either a confirmed picture or, when backed out, the
                    // picture as it stood; a confirmed picture wins when both are present.
                    SelectedPicture confirmPicture = (SelectedPicture) data.getSerializableExtra("IAMGE_EDITOR_KEY");
                    SelectedPicture backPicture = (SelectedPicture) data.getSerializableExtra("IAMGE_EDITOR_BACK_KEY");
                    if(confirmPicture != null){
                        onAddEditedImageConfirm(confirmPicture, true);
                    }else if (backPicture != null){
                        onAddEditedImageBack(backPicture, false);
                    }
                }
                break;
        }
    }
    
    /**
     * Rebuilds the picture grid from the controller. It first drops every tracked source from
     * selectedPics, then adds each controller file path, so afterwards selectedPics holds the
     * displayed paths, with copies in place of their sources. Each tile gets an edit listener
     * carrying its grid position and a delete listener.
     */
    private void updateSelectedPics() {
        File[] selectedPics = editorController.getSelectedPics();
        imageLayout.removeAllViews();
        if (this.picForCompressedOrEdit != null && this.picForCompressedOrEdit.size() > 0) {
            for (String path : this.picForCompressedOrEdit) {
                if (this.selectedPics.contains(path))
                    this.selectedPics.remove(path);
            }
        }
        if (selectedPics != null && selectedPics.length > 0) {
            imageLayout.setVisibility(View.VISIBLE);
            int postion = 0;
            for (File file : selectedPics) {
                // 记录所有帖子图片文件路径
                if (!this.selectedPics.contains(file.getAbsolutePath()))
                    this.selectedPics.add(file.getAbsolutePath());

                View submitedPicture = LayoutInflater.from(getActivity()).inflate(R.layout.editor_content_item_submit_pic,
                        null);
                ImageView vPic = (ImageView) submitedPicture.findViewById(R.id.pic);
                View vDelete = submitedPicture.findViewById(R.id.delete);

                vPic.setOnClickListener(new ImageOnClickListener(file.getAbsolutePath(), postion, true));
                vDelete.setOnClickListener(new ImageDeleteOnClickListener(file));

                LocalImageLoader.load(file.getAbsolutePath(), vPic);
                imageLayout.addView(submitedPicture);
                postion++;
            }
            // With fewer than four pictures, a trailing add tile opens the album. For example, 3
            // pictures give 4 cells, and 4 pictures give 4 cells with no add tile.
            if (selectedPics.length < 4) {
                View submitedPicture = LayoutInflater.from(getActivity()).inflate(R.layout.editor_content_item_submit_pic,
                        null);
                ImageView vPic = (ImageView) submitedPicture.findViewById(R.id.pic);
                View vDelete = submitedPicture.findViewById(R.id.delete);
                vDelete.setVisibility(View.GONE);

                vPic.setImageResource(R.drawable.icon_pic_add);
                vPic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startImageSelectPage();
                    }
                });
                imageLayout.addView(submitedPicture);
            }
        } else {
            // With no pictures the whole grid is hidden, add tile included.
            imageLayout.setVisibility(View.GONE);
        }
    }
    
    /**
     * Handles leaving the image editor without confirming. If the picture is still selected and
     * its path is unchanged, the temporary source entry that ImageOnClickListener added is
     * dropped. If it was deselected, it leaves the controller; either its own source entry is
     * removed, or the source mapped to it is removed along with the displayed copy file, and then
     * the grid is rebuilt.
     */
    private void onAddEditedImageBack(SelectedPicture backPicture, boolean changed) {
        
        if (backPicture.isSelected()) {
            // 裁剪后图片
            if (backPicture.getFilePath().equals(picForEditFilePath)) {
                picForCompressedOrEdit.remove(picForEditFilePath);
            }
        } else {
            editorController.removePic(new File(picForEditFilePath));
            if (picForCompressedOrEdit.contains(picForEditFilePath)) {
                picForCompressedOrEdit.remove(picForEditFilePath);
            } else {
                String delete = null;
                if (picForCompressedOrEdit.size() > 0) {
                    for (String imageFileName : picForCompressedOrEdit) {
                        String originalImageName = GuideFlagUtils.LoadFilePathForCompressed(
                                this.getActivity(), imageFileName);
                        if (originalImageName.equals(picForEditFilePath)) {
                            new File(picForEditFilePath).delete();
                            delete = imageFileName;
                            break;
                        }
                    }
                }
                if (delete != null) {
                    picForCompressedOrEdit.remove(delete);
                }
            }
            selectedPics.remove(picForEditFilePath);
            updateSelectedPics();
        }
    }
    
    /**
     * Handles a confirmed edit. The old picture leaves the controller, the link from its source to
     * the edited file is updated, and the edited file is added back; callers pass changed as true.
     */
    private void onAddEditedImageConfirm(SelectedPicture confirmPicture, boolean changed) {

        editorController.removePic(new File(picForEditFilePath));

        File fileEdited = new File(confirmPicture.getFilePath());
        
        // Handles three cases. An untracked picture becomes a new source linked to the edited
        // file. A displayed copy, meaning one that some source maps to, is deleted when changed
        // and its source is relinked to the edited file. A tracked source is relinked, or is
        // dropped from the list when the editor returned the same path.
        if (picForCompressedOrEdit != null && picForCompressedOrEdit.size() == 0) {
            if (!picForEditFilePath.equals(confirmPicture.getFilePath())) {
                GuideFlagUtils.SaveFilePathForCompressed(this.getActivity(), picForEditFilePath,
                        confirmPicture.getFilePath());
                picForCompressedOrEdit.add(picForEditFilePath);
            }
        } else if (picForCompressedOrEdit != null && picForCompressedOrEdit.size() > 0) {
            if (!picForCompressedOrEdit.contains(picForEditFilePath)) {
                for (String imageFileName : picForCompressedOrEdit) {
                    String originalImageName = GuideFlagUtils.LoadFilePathForCompressed(this.getActivity(),
                            imageFileName);
                    if (originalImageName.equals(picForEditFilePath)) {
                        if (changed) {
                            new File(picForEditFilePath).delete();
                        }
                        GuideFlagUtils.SaveFilePathForCompressed(this.getActivity(), imageFileName,
                                confirmPicture.getFilePath());
                        break;
                    }
                }
            } else {
                if (!picForEditFilePath.equals(confirmPicture.getFilePath())) {
                    GuideFlagUtils.SaveFilePathForCompressed(this.getActivity(), picForEditFilePath,
                            confirmPicture.getFilePath());
                }else{
                    picForCompressedOrEdit.remove(picForEditFilePath);
                }
            }
        }

        // Only an addPic result of 0 updates the tile. If the user deselected the picture in the
        // editor, it is added only for the tile update and then removed again.
        int addPicResult = editorController.addPic(fileEdited);
        switch (addPicResult) {
            case 0:
                updateSingleEditedPicConfirm(confirmPicture);
                if (!confirmPicture.isSelected()) {
                    editorController.removePic(fileEdited);
                }
                break;
            default:
                break;
        }
    }
    
    /**
     * 更新单一编辑过的图片
     * 
     * @param confirmPicture
     */
    private void updateSingleEditedPicConfirm(SelectedPicture confirmPicture) {

        // Replaces the grid tile at the position the edit listener recorded, and removes the old
        // path from selectedPics.
        int index = confirmPicture.getPostion();
        selectedPics.remove(picForEditFilePath);

        imageLayout.removeViewAt(index);

        // If the picture is still selected, a new tile for the edited file goes in at the same
        // index, its path is recorded, and the picture count is saved under PICTURES_COUNT.
        if (confirmPicture.isSelected()) {

            String selectedPicturePath = confirmPicture.getFilePath();

            View submitedPicture = LayoutInflater.from(getActivity()).inflate(
                    R.layout.editor_content_item_submit_pic, null);
            ImageView vPic = (ImageView) submitedPicture.findViewById(R.id.pic);
            View vDelete = submitedPicture.findViewById(R.id.delete);

            vPic.setOnClickListener(new ImageOnClickListener(selectedPicturePath, index, true));
            vDelete.setOnClickListener(new ImageDeleteOnClickListener(new File(selectedPicturePath)));

            LocalImageLoader.load(selectedPicturePath, vPic);
            imageLayout.addView(submitedPicture, index);
            selectedPics.add(selectedPicturePath);

            GuideFlagUtils.SaveData(this.getActivity(), "PICTURES_COUNT", selectedPics.size());

        } else {
            
            // If the picture was deselected, the tile stays removed and leftover files are
            // deleted. The edited file is deleted when the old path was itself a tracked source;
            // both the old and edited files are deleted when a source maps to the edited path.
            if (picForCompressedOrEdit.contains(picForEditFilePath)) {
                picForCompressedOrEdit.remove(picForEditFilePath);
                new File(confirmPicture.getFilePath()).delete();
            } else {
                String delete = null;
                if (picForCompressedOrEdit.size() > 0) {
                    for (String imageFileName : picForCompressedOrEdit) {
                        String originalImageName = GuideFlagUtils.LoadFilePathForCompressed(
                                this.getActivity(), imageFileName);
                        if (originalImageName.equals(confirmPicture.getFilePath())) {
                            new File(picForEditFilePath).delete();
                            new File(confirmPicture.getFilePath()).delete();
                            delete = imageFileName;
                            break;
                        }
                    }
                }
                if (delete != null) {
                    picForCompressedOrEdit.remove(delete);
                }
            }

            // Going from four pictures to three needs the add tile back, because
            // updateSelectedPics draws it only below four; a size of 3 here means one of four was
            // just removed.
            if (selectedPics.size() == 3) {

                View submitedPicture = LayoutInflater.from(getActivity()).inflate(
                        R.layout.editor_content_item_submit_pic, null);
                ImageView vPic = (ImageView) submitedPicture.findViewById(R.id.pic);
                View vDelete = submitedPicture.findViewById(R.id.delete);
                vDelete.setVisibility(View.GONE);

                vPic.setImageResource(R.drawable.icon_pic_add);
                vPic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startImageSelectPage();
                    }
                });
                imageLayout.addView(submitedPicture);

                // 保存所有帖子图片文件名称
                GuideFlagUtils.SaveData(this.getActivity(), "PICTURES_COUNT", selectedPics.size());
            }

        }

    }
    
    /**
     * Rebuilds the attachment rows from the controller. Each row gets a long-press delete popup
     * keyed by the file's absolute path, an icon chosen from the lowercased name (e.g. "LOG.TXT"
     * gives the text icon, "a.7z" the archive icon) and the formatted file size.
     */
    private void updateSelectedAtts() {
        File[] selectedAtts = editorController.getSelectedAtts();
        attLayout.removeAllViews();
        if (selectedAtts != null && selectedAtts.length > 0) {
            attLayout.setVisibility(View.VISIBLE);
            for (File file : selectedAtts) {
                View selectedAtt = LayoutInflater.from(getActivity()).inflate(
                        R.layout.editor_content_item_selected_att, null);
                ImageView vIcon = (ImageView) selectedAtt.findViewById(R.id.icon);
                TextView vFilename = (TextView) selectedAtt.findViewById(R.id.filename);
                TextView vSize = (TextView) selectedAtt.findViewById(R.id.size);
                selectedAtt.setOnLongClickListener(new AttLongClickListener(1, file.getAbsolutePath(), vFilename));
                String l = file.getName().toLowerCase();
                if (l.endsWith(".apk")) {
                    vIcon.setImageResource(R.drawable.icon_filetype_apk);
                } else if (l.endsWith(".txt") || l.endsWith(".log")) {
                    vIcon.setImageResource(R.drawable.icon_filetype_txt);
                } else if (l.endsWith(".zip") || l.endsWith(".rar") || l.endsWith(".7z")) {
                    vIcon.setImageResource(R.drawable.icon_filetype_zip);
                } else {
                    vIcon.setImageResource(R.drawable.icon_filetype_unknown);
                }

                vFilename.setText(file.getName());
                vSize.setText(FileUtils.transforSize(file.length()));
                attLayout.addView(selectedAtt);
            }
        } else {
            attLayout.setVisibility(View.GONE);
        }

    }
    
    /**
     * Click on a picture tile opens it for editing. It stores the path in picForEditFilePath for
     * the result-204 handlers and opens the image editor with the path, grid position and
     * selection flag.
     */
    private class ImageOnClickListener implements OnClickListener {

        private String filePath;
        private int position;
        private boolean isSelected;

        public ImageOnClickListener(String filePath, int position, boolean isSelected) {
            this.filePath = filePath;
            this.position = position;
            this.isSelected = isSelected;
        }

        @Override
        public void onClick(View v) {
            picForEditFilePath = filePath;
            // A path that is not already the saved copy of some source is added to the source list
            // before editing; the back and confirm handlers later remove or relink it.
            boolean pictureUnCompressedOrEdit = true;
            if (picForCompressedOrEdit != null && picForCompressedOrEdit.size() > 0) {
                for (String imageFileName : picForCompressedOrEdit) {
                    String originalImageName = GuideFlagUtils.LoadFilePathForCompressed(v.getContext(), imageFileName);
                    if (originalImageName.equals(filePath)) {
                        pictureUnCompressedOrEdit = false;
                        break;
                    }
                }
            }
            if (pictureUnCompressedOrEdit && picForCompressedOrEdit != null)
                picForCompressedOrEdit.add(filePath);
            Intent intent = new Intent(getActivity(), ImageEditorActivity.class);
            SelectedPicture editedPicture = new SelectedPicture();
            editedPicture.setFilePath(filePath);
            editedPicture.setPostion(position);
            editedPicture.setSelected(isSelected);
            // The editor also receives the current picture count.
            intent.putExtra("selected_picture_count", selectedPics.size());
            intent.putExtra("picture_for_edited", editedPicture);
            startActivityForResult(intent, 204);
        }

    }

    /**
     * Delete tile: removes the picture from the controller and the selection. If it is the saved
     * copy of a tracked source, that source is dropped and the copy file deleted, then the grid is
     * redrawn.
     */
    private class ImageDeleteOnClickListener implements OnClickListener {

        private File file;

        public ImageDeleteOnClickListener(File file) {
            this.file = file;
        }

        @Override
        public void onClick(View v) {
            editorController.removePic(file);
            selectedPics.remove(file.getAbsolutePath());
            // 删除此图片对应的压缩后图片文件
            if (picForCompressedOrEdit != null && picForCompressedOrEdit.size() > 0) {
                boolean compressedImageFile = false;
                String originalImageName = "";
                String compressedImageName = "";
                for (String imageFileName : picForCompressedOrEdit) {
                    compressedImageName = GuideFlagUtils.LoadFilePathForCompressed(getActivity(), imageFileName);
                    if (compressedImageName.equals(file.getAbsolutePath())) {
                        compressedImageFile = true;
                        originalImageName = imageFileName;
                        break;
                    }
                }
                if (compressedImageFile && !originalImageName.equals("")) {
                    picForCompressedOrEdit.remove(originalImageName);
                    new File(compressedImageName).delete();
                }
            }
            updateSelectedPics();
        }

    }

    /**
     * Long-press on an attachment row opens the delete popup anchored at the file name view, and
     * returns false so the long press is reported as not consumed.
     */
    private class AttLongClickListener implements OnLongClickListener {

        private long id;
        private String data;
        private View anchor;

        public AttLongClickListener(long id, String data, View anchor) {
            this.id = id;
            this.data = data;
            this.anchor = anchor;
        }

        @Override
        public boolean onLongClick(View v) {
            deleteAttPop.showAsDropDown(id, data, anchor);
            return false;
        }

    }

    /**
     * Redraws the grid from the controller whenever a RemovePicEvent arrives on the bus.
     */
    @Subscribe
    public void onRemovePicEvent(RemovePicEvent event) {
        updateSelectedPics();
    }

    /**
     * 提交过程中按“取消”按钮回调事件
     * 需要判断：1、草稿还是新发帖（草稿->有更改 保存草稿，无更改，直接退出）
     *         2、非纯文字（仅图片/仅附件/图片+附件） 保存草稿|直接退出
     */
    @Subscribe
    public void onSubmitCancelEvent(SubmitCancleEvent onSubmitCancelEvent) {
        // Hides the keyboard before any dialog or exit.
        imm.hideSoftInputFromWindow(inputbox.getWindowToken(), 0);
        // If nothing was entered (no pictures, no attachments, empty text), exits at once with
        // result 401 and "mainref" false, without a save prompt.
        if (editorController.getSelectedPics().length <= 0
                && editorController.getSelectedAtts().length <= 0
                && inputbox.getText().toString().length() <= 0) {
            if (getActivity() != null) {
                Intent intent = new Intent();
                intent.putExtra("mainref", false);
                getActivity().setResult(401, intent);
                getActivity().finish();
            }

        } else if ("/legc3/index/submitTopic".equals(protocol)) {
            // A new topic asks whether to save a draft. An edited draft asks about updating only
            // if its text, pictures, attachments or group differ from the stored draft; otherwise
            // it exits.
            if (!isDraft) {
                SaveAlertDialog alertDialog = new SaveAlertDialog(getActivity(), currEventManager);
                String dialogStr = getActivity().getString(R.string.save_draft);
                alertDialog.show(dialogStr);
            } else {
                if (isContentChange() || isPicsChange() || isAttsChange() || isGroupChange()) {
                    SaveAlertDialog alertDialog = new SaveAlertDialog(getActivity(),
                            currEventManager);
                    String dialogStr = getActivity().getString(R.string.update_draft);
                    alertDialog.show(dialogStr);
                } else {// 未改动草稿，直接退出
                    if (getActivity() != null) {
                        Intent intent = new Intent();
                        intent.putExtra("mainref", false);
                        getActivity().setResult(401, intent);
                        getActivity().finish();
                    }
                }
            }
        } else {
            // Comments are never kept as drafts: this branch exits and deletes the compressed
            // copies.
            if (getActivity() != null) {
                Intent intent = new Intent();
                intent.putExtra("mainref", false);
                getActivity().setResult(401, intent);
                getActivity().finish();
            }
            clearTempFile();
        }

    }
    
    /**
     * 判断草稿内容是否改动
     */
    private boolean isContentChange() {
        // Compares the plain text with the draft's stored content, so face codes are compared as
        // their text form.
        String content = inputbox.getText().toString();
        return !content.equals(draftRawData.getContent());
    }

    /**
     * 判断草稿图片是否改动
     */
    private boolean isPicsChange() {
        // Reports a change when any current picture path is absent from the draft's saved paths.
        boolean isPicsChange = false;
        for (String path : selectedPics) {
            if (!draftRawData.getPicsFilePath().contains(path)) {
                isPicsChange = true;
                break;
            }
        }
        return isPicsChange;
    }

    /**
     * 判断草稿附件是否改动
     */
    private boolean isAttsChange() {
        // Runs the same check for attachment paths against the draft.
        boolean isAttsChange = false;
        File[] attArr = editorController.getSelectedAtts();
        for (File file : attArr) {
            if (!draftRawData.getAttFilePath().contains(file.getAbsolutePath())) {
                isAttsChange = true;
                break;
            }
        }
        return isAttsChange;
    }

    /**
     * 判断小组是否改动
     */
    private boolean isGroupChange() {
        // If the draft saved a group, compares its id with the controller's selected group; if it
        // saved none, any current selection counts as a change.
        boolean isContains = false;
        if (draftRawData.getGroup() != null) {
            // 草稿中小组id与当前选中小组id比较
            isContains = (draftRawData.getGroup().getId() != editorController.getSelectedGroup().getId() ? true : false);
        } else {
            isContains = (editorController.getSelectedGroup() != null) ? true : false;
        }
        return isContains;
    }

    /**
     * Target id passed to submitComment after Long.parseLong.
     */
    private String refId;

    /**
     * Submission endpoint from the intent. It decides between topic and comment handling
     * throughout and filters RequestFailEvents.
     */
    private String protocol;

    private String replyToNickname;
    private String replyTo;// 楼层设定 0表示回复主题 回复评论则使用评论回复id作为参数值传递

    /**
     * Source page of a comment; it controls picture button visibility, the analytics event and the
     * group check.
     */
    private String type;
    
    private DeletePop deleteAttPop;
    
    private LoginManager loginManager; 
    
    /**
     * Serialized PGroup from the "group" extra, read only on the non-draft path.
     */
    private String groupJson;

    /**
     * Validates the input, shows the waiting popup, then submits. A topic sends the text through
     * the controller, which already holds the pictures, attachments and group. A comment longer
     * than COMMENT_CONTENT_SIZE goes to the handler instead; otherwise an analytics event is
     * logged and submitComment is called.
     */
    @Subscribe
    public void onSubmitStartEvent(SubmitStartEvent onSubmitStartEvent) {
        LogHelper.d("EditorContent::onSubmitStartEvent");

        if (checkSubmitContent()) {
            showWaitingDialog();

            // 调用请求接口
            if ("/legc3/index/submitTopic".equals(protocol)) {// 发表帖子
                MobclickAgent.onEvent(getActivity(), "commit_topic");
                editorController.submitTopic(inputbox.getText().toString());
            } else if ("/legc3/comment/submitComment".equals(protocol)) {// 评论
                if (inputbox.getText().toString().length() > COMMENT_CONTENT_SIZE) {
                    handler.sendMessage(handler.obtainMessage(COMMENT_FLAG));
                }else{
                    // Chooses the analytics event. A "normal" login level logs the official-reply
                    // event; any other level, missing login info, or an exception while reading it
                    // falls back to the type-based event.
                    TLoginInfo loginInfo;
                    try { 
                        loginInfo = loginManager.getLoginInfo();
                        if(loginInfo!=null){
                            if("normal".equals(loginInfo.getLevel())){
                                MobclickAgent.onEvent(getActivity(), "official_reply_topic");
                            }else{
                                umengOnEvent(type);
                            }
                        }else{
                            umengOnEvent(type);
                        }
                    } catch (Exception e) {
                        umengOnEvent(type);
                    }
                    // A floor reply sends the floor id and prefixes the text. For example, replyTo
                    // "57", nickname "amy" and text "ok" send reply id 57 with body "<reply
                    // string> amy:ok". A topic reply sends reply id 0 and the bare text.
                    if(replyTo!=null && !"0".equals(replyTo)){// 回复楼层评论
                        editorController.submitComment(type, Long.parseLong(refId), Long.parseLong(replyTo),
                                strReply + " " + replyToNickname + ":"
                                        + inputbox.getText().toString());
                    }else{
                        editorController.submitComment(type, Long.parseLong(refId), 0L, inputbox.getText()
                                .toString());
                    }
                }

            }
        }
    }
    
    /**
     * Logs a reply event only for the topic-detail and announcement types; other types log
     * nothing.
     */
    private void umengOnEvent(String type){
        if ("/legc3/index/getTopicDetail".equals(type)) {
            MobclickAgent.onEvent(getActivity(), "reply_topic");
        } else if ("/legc3/product/getAnnoucementDetail".equals(type)) {
            MobclickAgent.onEvent(getActivity(), "reply_announcement");
        }
    }
    
    /**
     * 提交前检查
     */
    private boolean checkSubmitContent() {// 需要检查在没有选中产品的时候更不能发帖
        // The group check applies when type is submitTopic or absent; a missing group shows an
        // alert and stops before the text check. The text is trimmed, so "   " counts as empty and
        // shows the no-content alert.
        boolean isSubmit = false;
        if ("/legc3/index/submitTopic".equals(type) || type == null) {
            if (!editorController.isSelectedGroup()) {
                showAlertDialog(strNotSelectGroup);
                return false;
            }
        }

        if (TextUtils.isEmpty(inputbox.getEditableText().toString().trim())) {
            showAlertDialog(strNoContent);
        } else {
            isSubmit = true;
        }
        return isSubmit;
    }

    /**
     * After a topic is sent, deletes the temporary copies, clears the saved links, shows success
     * and finishes. A draft that was sent is removed from the store and the activity gets 802 with
     * "is_refresh"; a new topic gets 301 with "mainref" and the group id. Both pass on the
     * new-user task flag from the event.
     */
    @Subscribe
    public void onSubmitFinishEvent(SubmitFinishEvent onSubmitFinishEvent) {
        waitingDialog.dismiss();
        LogHelper.d("EditorContent::onSubmitFinishEvent");
        // clearTempFile runs before the saved links are cleared, because it reads those links to
        // find the copies.
        clearTempFile();
        GuideFlagUtils.DeleteFilePathData(getActivity());
        showAlertDialog(strSendSuccess);
        if (getActivity() != null) {
            loginManager.getLoginInfo();
            Intent intent = new Intent();
            if (isDraft) {
                List<TDraftList> draftList = draftListManager
                        .getDraftsData("draft");
                // Re-reads the draft list and deletes the entry at draftPosition if the list is
                // not empty.
                if(draftList != null && draftList.size()>0){
                    draftListManager.deleteOneDraftData(draftListManager.getDraftsData("draft")
                            .get(draftPosition));
                }
                
                intent.putExtra("is_refresh", true);
                intent.putExtra(ConstantUtils.IS_NEW_USER_TASK_FINISH, onSubmitFinishEvent.isTaksFinish());
                getActivity().setResult(802, intent);

            } else {
                intent.putExtra("mainref", true);
                PGroup group = editorController.getSelectedGroup();
                intent.putExtra(ConstantUtils.GROUP_ID_KEY, group.getId());
                intent.putExtra(ConstantUtils.IS_NEW_USER_TASK_FINISH, onSubmitFinishEvent.isTaksFinish());
                getActivity().setResult(301, intent);
            }
            
            getActivity().finish();
        }
    }
    
    /**
     * Handles the comment result. A comment with success status goes back with 303 under "comment"
     * and the activity finishes. A comment without success status shows the topic-deleted message,
     * and a null comment shows the repeated-submission message; in both of those cases the editor
     * stays open.
     */
    @Subscribe
    public void onSubmitCommentFinishEvent(SubmitCommentFinishEvent onSubmitFinishEvent) {
        waitingDialog.dismiss();
        LogHelper.d("EditorContent::onSubmitCommentFinishEvent");
        clearTempFile();
        PComment comment = onSubmitFinishEvent.getComment();
        if (comment != null && comment.isSuccessStatus()) {
            if (getActivity() != null) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("comment", comment);
                intent.putExtras(bundle);
                getActivity().setResult(303, intent);
                getActivity().finish();
            }
        } else if (comment != null && !comment.isSuccessStatus()) {
            String msg = getString(R.string.topic_already_del_nocomment);
            showAlertDialog(msg);
        } else {
            showAlertDialog(getString(R.string.submit_comment_repetition));
        }
    }

    /**
     * Only failures for this editor's protocol close the popup and show the send-failed text
     * followed by the server message.
     */
    @Subscribe
    public void onRequestFailEvent(RequestFailEvent requestFailEvent) {
        if (requestFailEvent.getProtocol().equals(protocol)) {
            waitingDialog.dismiss();

            LogHelper.d("EditorContent::onRequestFailEvent "
                    + requestFailEvent.getMessage());
            showAlertDialog(strSendFail + " " + requestFailEvent.getMessage());

        }
    }

    /**
     * Deletes only compressed or edited copies. It collects the saved copy path of every tracked
     * source, then deletes each controller file whose path is among them; original album pictures
     * are left alone.
     */
    private void clearTempFile() {
        if (picForCompressedOrEdit != null && picForCompressedOrEdit.size() > 0) {
            for (String imageFileName : picForCompressedOrEdit) {
                String fileName = GuideFlagUtils.LoadFilePathForCompressed(getActivity(), imageFileName);
                if (fileName != "") {
                    picsAfterCompressedOrEdit.add(fileName);
                }
            }
        }
        File[] smallPicFiles = editorController.getSelectedPics();
        if (smallPicFiles != null && smallPicFiles.length > 0) {
            for (File file : smallPicFiles) {
                if (picsAfterCompressedOrEdit.contains(file.getAbsolutePath())) {
                    file.delete();
                }
            }
        }
    }

    private void showWaitingDialog() {
        // Shows the waiting popup over the text box with a y offset of minus four fifths of its
        // height; e.g. a 100 px box gives -80.
        waitingDialog.showAsDropDown(inputbox, 0, -inputbox.getHeight() * 4 / 5, false);
    }

    /**
     * Uses the same placement as the waiting popup. Any exception while showing it is swallowed,
     * so a failed alert does not interrupt the calling event handler.
     */
    private void showAlertDialog(String text) {
        if (alertDialog != null) {
            try {
                alertDialog.showAsDropDown(text, inputbox, 0, -inputbox.getHeight() * 4 / 5);
            } catch (Exception e) {

            }
        }

    }

    // 表情
    private void initFragments() {
        // The pager starts with an empty page list, and showFace fills it each time the panel
        // opens. The four dots are found in the activity's layout, so that view must already
        // exist, as it does in onActivityCreated.
        List<Fragment> facePages = new ArrayList<Fragment>();
        facePages.clear();

        dots.clear();
        dots.add(getActivity().findViewById(R.id.imageView1));
        dots.add(getActivity().findViewById(R.id.imageView2));
        dots.add(getActivity().findViewById(R.id.imageView3));
        dots.add(getActivity().findViewById(R.id.imageView4));

        centerAdapter = new ProductCenterAdapter(getFragmentManager(), facePages);
        facesViewPager.setAdapter(centerAdapter);
        facesViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Highlights the dot for the new page and resets the previous one. Positions are taken
            // modulo the dot count; e.g. page 5 with four dots lights dot 1.
            @Override
            public void onPageSelected(int position) {
                if (dots.size() > 1) {
                    dots.get(position % dots.size()).setBackgroundResource(R.drawable.icon_face_dot_selected);
                    dots.get(oldPosition % dots.size()).setBackgroundResource(R.drawable.icon_face_dot_normal);
                    oldPosition = position;
                }
            }
        });

    }

    /**
     * Keyboard mode: null tag, hidden panel and the face icon on the button.
     */
    private void hideFace() {
        btnFaces.setTag(null);
        mGridView.setVisibility(View.GONE);
        btnFacesIcon.setImageResource(R.drawable.icon_face);
    }

    /**
     * Builds four fresh face pages, with page indexes 0 to 3, each given the bus. It then shows
     * the panel, switches the button to the keyboard icon and sets tag 1. The bus must be set by
     * this point, which onResume ensures.
     */
    private void showFace() {

        List<Fragment> facePages = new ArrayList<Fragment>();

        GridViewFaceAdapter adapter1 = new GridViewFaceAdapter(getActivity());
        adapter1.setPagePosition(0);
        FaceViewPageContent fvpc1 = new FaceViewPageContent();
        fvpc1.setCurrEventManager(currEventManager);
        fvpc1.setAdapter(adapter1);
        facePages.add(fvpc1);

        GridViewFaceAdapter adapter2 = new GridViewFaceAdapter(getActivity());
        adapter2.setPagePosition(1);
        FaceViewPageContent fvpc2 = new FaceViewPageContent();
        fvpc2.setCurrEventManager(currEventManager);
        fvpc2.setAdapter(adapter2);
        facePages.add(fvpc2);

        GridViewFaceAdapter adapter3 = new GridViewFaceAdapter(getActivity());
        adapter3.setPagePosition(2);
        FaceViewPageContent fvpc3 = new FaceViewPageContent();
        fvpc3.setCurrEventManager(currEventManager);
        fvpc3.setAdapter(adapter3);
        facePages.add(fvpc3);

        GridViewFaceAdapter adapter4 = new GridViewFaceAdapter(getActivity());
        adapter4.setPagePosition(3);
        FaceViewPageContent fvpc4 = new FaceViewPageContent();
        fvpc4.setCurrEventManager(currEventManager);
        fvpc4.setAdapter(adapter4);
        facePages.add(fvpc4);

        centerAdapter.setFragments(facePages);

        btnFaces.setTag(1);
        mGridView.setVisibility(View.VISIBLE);
        btnFacesIcon.setImageResource(R.drawable.icon_keyboard);

    }

    /**
     * Forces keyboard mode: setting the tag first makes showOrHideIMM take its show-keyboard
     * branch.
     */
    private void showIMM() {
        btnFaces.setTag(1);
        showOrHideIMM();
    }

    /**
     * Toggles between the two input modes using the button tag. A null tag means the faces are
     * hidden, so the keyboard is hidden and the faces shown; any other tag shows the keyboard and
     * hides the faces.
     */
    private void showOrHideIMM() {
        Object tag = btnFaces.getTag();
        if (tag == null) {
            // hide

            imm.hideSoftInputFromWindow(inputbox.getWindowToken(), 0); // 强制隐藏键盘
            showFace();
        } else {
            // show
            imm.showSoftInput(inputbox, 0);
            hideFace();
        }
    }

    /**
     * Shared click handler for the toolbar buttons and the hint image.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_product: // 商品
                	// Product picking is allowed only in topic mode.
                	if ("/legc3/index/submitTopic".equals(protocol)) {
                		startProductSelectPage();
                    }
                    break;
                case R.id.btn_pic: // 图片
                	// Clears the controller's pictures before opening the album; the album result
                	// (203) or a cancel (0) re-adds them from the selection.
                	if (selectedPics != null && selectedPics.size() > 0) {
						// 判断相册中图片是否被添加
						editorController.clearPics();
					}
					startImageSelectPage();
                    break;
                case R.id.btn_at_follow: // @关注
                    startAtFollowSelectPage();
                    break;
                case R.id.btn_att: // 附件
                    startAttSelectPage();
                    break;
                case R.id.btn_faces: // 表情
                    showOrHideIMM();
                    break;
                // Dismisses the first-use hint and stores FIRST_PROD_SELECT as false, so
                // onActivityCreated does not show it again.
                case R.id.editor_hint_image://新手引导
                    editorHintImage.setVisibility(View.GONE);
                    isFirstSelectProduct = false;
                    SharedPreferences sp = (SharedPreferences)getActivity().getApplication()
                            .getSharedPreferences(
                            "HINT_OPERATIONS", Context.MODE_PRIVATE);
                    Editor editor = sp.edit();
                    editor.putBoolean("FIRST_PROD_SELECT", false);
                    editor.commit();
                    break;
            }
        }
    };

    /**
     * Delete popup callback. data is the absolute path that AttLongClickListener supplied; the
     * file leaves the controller and the rows are rebuilt.
     */
    private DeletePop.OnClickListener deleteAttPopClickListener = new DeletePop.OnClickListener() {

        @Override
        public void onClick(long id, String data) {
            editorController.removeAtt(new File(data));
            updateSelectedAtts();
        }

    };

    // 表情
    @Subscribe
    public void onFaceEvent(FaceEvent faceEvent) {
        // Inserts the face span at the cursor.
        if (faceEvent != null) {
            SpannableString ss = faceEvent.getSs();
            inputbox.getText().insert(inputbox.getSelectionStart(), ss);

        }
    }

    /**
     * Handles backspace from the face panel. With the cursor after "]", it scans back to the
     * nearest "[" and deletes the whole bracketed text if UIHelper recognises it as a face,
     * otherwise one character. For example, "x[ab]" with the cursor at 5 finds "[" at index 1, so
     * bracketIndex is 3 and "[ab]" is tested; if no "[" exists the scan stops at the start of the
     * text.
     */
    @Subscribe
    public void onDeleteFaceEvent(FaceDeleteEvent faceDeleteEvent) {
        int selectStart = inputbox.getSelectionStart();
        int strLength = inputbox.getText().toString().length();
        // 光标在开头时没有可删除的字符
        if (strLength > 0 && selectStart > 0) {
            // Text shorter than three characters always loses just one character.
            if (strLength >= 3) {
                String str = inputbox.getText().toString();
                String last = str.substring(selectStart - 1, selectStart);
                if (last.equals("]")) {
                    // 向前查找与"]"配对的"["
                    int bracketIndex = 0;
                    for (int i = 1; i < selectStart; i++) {
                        bracketIndex = i;
                        if (str.substring(selectStart - i - 1, selectStart - i).equals("[")) {
                            break;
                        }
                    }
                    last = str.substring(selectStart - bracketIndex - 1, selectStart);
                    if (isFace(last)) {
                        inputbox.getText().delete(selectStart - bracketIndex - 1, selectStart);
                    } else {
                        inputbox.getText().delete(selectStart - 1, selectStart);
                    }
                } else {
                    inputbox.getText().delete(selectStart - 1, selectStart);
                }
            } else {
                inputbox.getText().delete(selectStart - 1, selectStart);
            }
        }
    }

    private boolean isFace(String str) {
        return UIHelper.isFace(str);
    }

    /**
     * Saves the editor state as a draft and finishes. Attachment paths, group, picture paths,
     * tracked sources, text and the current time are serialized to JSON. The temporary copies are
     * not deleted, because the saved picture paths point at them.
     */
    @Subscribe
    public void onSaveDraftEvent(SaveConfirmEvent onSaveConfirmEvent) {
        imm.hideSoftInputFromWindow(inputbox.getWindowToken(), 0);
        DraftItemData draftData = new DraftItemData();
        if (editorController.getSelectedAtts().length > 0) {
            for (File file : editorController.getSelectedAtts()) {
                draftData.getAttFilePath().add(file.getAbsolutePath());
            }

        }
        draftData.setGroup(editorController.getSelectedGroup());
        draftData.setPicsFilePath(selectedPics);
        draftData.setPicForCompressedOrEdit(picForCompressedOrEdit);
        draftData.setContent(inputbox.getText().toString());
        draftData.setDate(System.currentTimeMillis());

        TDraftList tDraftList = new TDraftList();

        // When a draft is being edited its existing row is taken and rewritten; otherwise a new
        // row is filled.
        if (draftPosition >= 0) {
            tDraftList = draftListManager.getDraftsData("draft").get(draftPosition);
        }

        tDraftList.setJsonCache(DataHelper.toJson(draftData));
        tDraftList.setDraft("draft");
        // After the first successful save, FIRST_DRAFT_TIP is set unless FIRST_DRAFT_TAG_FINISH is
        // already set.
        boolean result = draftListManager.updateDraftData(tDraftList);
        if (result) {
            Toast.makeText(getActivity(), getString(R.string.save_drafts_success), Toast.LENGTH_SHORT).show();
            // 显示首次写草稿提示图片
            boolean shareTagFinish = GuideFlagUtils.LoadData(getActivity(), "FIRST_DRAFT_TAG_FINISH");
            if (!shareTagFinish) {
                GuideFlagUtils.SaveData(getActivity(), "FIRST_DRAFT_TIP", true);
            }
        }
        if (getActivity() != null) {
            Intent intent = new Intent();
            intent.putExtra("mainref", false);
            // The activity gets 802 either way; an edited draft also sends the save result and its
            // position.
            if (isDraft) {
                intent.putExtra("isDraftUpdate", result);
                intent.putExtra("draftPosition", draftPosition);
            }
            getActivity().setResult(802, intent);
            getActivity().finish();
        }
        
    }

    /**
     * Leaving without saving exits with 401 and deletes the temporary copies.
     */
    @Subscribe
    public void onCancelSaveDraftEvent(SaveCancelEvent onCancelSaveConfirmEvent) {
        imm.hideSoftInputFromWindow(inputbox.getWindowToken(), 0);
        if (getActivity() != null) {
            Intent intent = new Intent();
            intent.putExtra("mainref", false);
            getActivity().setResult(401, intent);
            getActivity().finish();
        }

        clearTempFile();
    }
}

/*
 * Backs a post editor that either submits a new topic or a comment reply, chosen by the "protocol"
 * extra, and collects text, emoticons, @-mentions, a selected group, pictures and attachments.
 * Picker and image-editor activities are started for results, and onActivityResult merges their
 * output into EditorController, which holds the chosen pictures, attachments, group and activity
 * id, performs the submit and calls back onSuccess or onFailure. Large pictures are shrunk into
 * new files. selectedPics, picForCompressedOrEdit and a path mapping kept by GuideFlagUtils (from
 * an original path to its derived file) record which files are temporary, so clearTempFile can
 * delete only those. Topic drafts are read from DraftListManager by the "draft" position extra and
 * written back as JSON from onReturn once the user answers the save dialog. onActivityCreated
 * depends on the views bound in onCreateView.
 */
package com.lenovo.mgc.ui.editor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lenovo.legc.protocolv3.DataDeserializeException;
import com.lenovo.legc.protocolv3.DataHelper;
import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.PDataResponse;
import com.lenovo.legc.protocolv3.group.PGroup;
import com.lenovo.legc.protocolv3.topic.PComment;
import com.lenovo.legc.protocolv3.topic.PTopic;
import com.lenovo.mgc.R;
import com.lenovo.mgc.base.app.BaseFragment;
import com.lenovo.mgc.base.exception.MgcException;
import com.lenovo.mgc.base.http.DefaultMgcAsyncHttpClient;
import com.lenovo.mgc.context.MgcContextProxy;
import com.lenovo.mgc.db.manager.DraftListManager;
import com.lenovo.mgc.db.manager.LoginManager;
import com.lenovo.mgc.db.table.TDraftList;
import com.lenovo.mgc.db.table.TLoginInfo;
import com.lenovo.mgc.dialog.DeletePop;
import com.lenovo.mgc.dialog.MsgDialog;
import com.lenovo.mgc.dialog.WaitingDialog;
import com.lenovo.mgc.ui.atmsg.AtMsgActivity;
import com.lenovo.mgc.ui.atmsg.UserInfoUtil;
import com.lenovo.mgc.ui.drafts.DraftItemData;
import com.lenovo.mgc.ui.editor.apapter.GridViewFaceAdapter;
import com.lenovo.mgc.ui.editor.apapter.ProductCenterAdapter;
import com.lenovo.mgc.ui.editor.controller.EditorController;
import com.lenovo.mgc.ui.editor.event.FaceDeleteEvent;
import com.lenovo.mgc.ui.editor.event.FaceEvent;
import com.lenovo.mgc.ui.image.ImageEditorActivity;
import com.lenovo.mgc.ui.personal.dialog.ReturnListener;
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
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

/**
 * Acts as the HTTP response listener for submits, the ReturnListener for emoticon events and
 * save-dialog answers, and the click handler for the toolbar buttons bound in onCreateView.
 */
public class EditorContent extends BaseFragment implements
		DefaultMgcAsyncHttpClient.ResponseListener,ReturnListener, View.OnClickListener{
	/**
	 * Message code that the handler uses to report a comment longer than COMMENT_CONTENT_SIZE.
	 */
	private final static int COMMENT_FLAG = 1;
	/**
	 * Maximum comment length in characters; submitStartEvent refuses to send anything longer.
	 */
	public static final int COMMENT_CONTENT_SIZE = 2000 ;

	/**
	 * Request code for the product picker; its answer arrives with result code 202, not this
	 * value.
	 */
	private final static int REQUEST_SELECT_PRODUCT = 101;
	
	private final static int REQUEST_SELECT_AT_FOLLOW = 100;
	
	/**
	 * onActivityResult switches on the result code, so the image picker must return 203 as its
	 * result code for this case label to match.
	 */
	private final static int REQUEST_SELECT_IMAGE = 203;
	
	/**
	 * Also used as a case label in onActivityResult, so the attachment picker must return this
	 * value as its result code.
	 */
	private final static int REQUEST_SELECT_ATTACHMENTS = 205;
	private EditText inputbox;
	
	/**
	 * One-time hint overlay, shown while the FIRST_PROD_SELECT preference is still true and hidden
	 * for good once tapped.
	 */
	private View editorHintImage;
	
	/**
	 * Emoticon panel container; it is visible exactly while btnFaces carries a non-null tag.
	 */
	private View mGridView;
	
	//@ + 关注人
	private View btnAtFollow;
	//产品中心
	private View btnProduct;
	//选择的产品
	private ImageView vSelectedProduct;
	//添加图片
	private View btnPic;
	//图片
	private FixGridLayout imageLayout;
	
	private View btnAtt;
	//附件
	private LinearLayout attLayout;
	//笑脸
	private View btnFaces;
	
	/**
	 * Pager that holds the four emoticon pages; its adapter starts empty and is filled in
	 * showFace.
	 */
	private ViewPager facesViewPager;
	private ImageView btnFacesIcon;
	
	/**
	 * Keyboard service, used to swap between the soft keyboard and the emoticon panel.
	 */
	private InputMethodManager imm;
	//商品中心
	private boolean isFirstSelectProduct = false;
	/**
	 * Picture paths handed to the picker; after updateSelectedPics it holds the controller's file
	 * paths, with any original that has a derived file removed.
	 */
	private ArrayList<String> selectedPics = new ArrayList<String>();
	/**
	 * Original picture paths that have a compressed or edited copy, whose path is stored through
	 * GuideFlagUtils.SaveFilePathForCompressed; a freshly opened picture's own path is also added
	 * here as a marker.
	 */
	private ArrayList<String> picForCompressedOrEdit = new ArrayList<String>();
	/**
	 * Filled only by clearTempFile with the derived file paths that it is about to delete.
	 */
	private ArrayList<String> picsAfterCompressedOrEdit = new ArrayList<String>();
	private ProductCenterAdapter centerAdapter = null;
	
	/**
	 * The four page-indicator views under the emoticon pager, indexed by page number modulo their
	 * count.
	 */
	private ArrayList<View> dots=new ArrayList<View>();
	
	/**
	 * Last selected emoticon page, so that its dot can be reset when another page is chosen.
	 */
	private int oldPosition=0;
	
	private String refId;//父ID
	private String type;
	/**
	 * Stays "0" when no reply target is given; any other value makes submitStartEvent prefix the
	 * text with the reply label and nickname.
	 */
	private String replyTo;//回复人id，只有在回复别的评论时才有，回复主贴不需要
	private String replyToNickname;//回复人昵称，只有在回复别的评论时才有，回复主贴不需要
	
	private MsgDialog alertDialog;
	private WaitingDialog waitingDialog;
	private String strSendSuccess;//成功发帖
	private String strSendFail;//发帖失败
	private String strNotSelectGroup;//未选择产品中心
	private String strNoContent;//未填内容
	private String strReply;
	private DeletePop deleteAttPop;
	/**
	 * Picture returned when the image editor was left with back; used only when no confirmed
	 * picture came back.
	 */
	private SelectedPicture selectedPicFromBackKey;
	private SelectedPicture selectedPicFromConfirmKey;
	/**
	 * Path of the picture last opened in the image editor; the 204 result handlers use it to find
	 * which controller file and mapping entry to replace.
	 */
	private String picForEditFilePath;
	/**
	 * Selects topic mode ("/legc3/index/submitTopic") or comment mode
	 * ("/legc3/comment/submitComment"); it also drives onSuccess and the cancel flow.
	 */
	private String protocol;
	private EditorController editorController;
	private LoginManager loginManager;
	//草稿
	private DraftListManager draftListManager;
	private DraftItemData draftRawData;
	private Gson gson = new Gson();
	/**
	 * True once a saved draft has been restored; cancel and success then update or delete that
	 * draft instead of creating a new one.
	 */
	private boolean isDraft = false;
	private PGroup groupSelected = null;
	/**
	 * Index into the "draft" list, or -1 when no draft was opened.
	 */
	private int draftPosition = -1 ;
	/**
	 * Serialized PGroup passed in by the caller, parsed through DataHelper in onActivityCreated.
	 */
	private String groupJson;
	
	/**
	 * Only inflates the layout and wires the clicks; nothing from the intent is read until
	 * onActivityCreated, which also creates editorController, so none of these buttons may be
	 * pressed before then.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.content_topic_editor, null);
		editorHintImage = findViewById(view, R.id.editor_hint_image);
		
		mGridView = findViewById(view, R.id.faces_layout);
		facesViewPager = (ViewPager)findViewById(view,R.id.faceViewPager);
		//图片布局
		imageLayout = (FixGridLayout)findViewById(view, R.id.image_layout);
		//附件布局
		attLayout = (LinearLayout)findViewById(view, R.id.att_layout);
		//选择的产品
		vSelectedProduct = (ImageView)findViewById(view, R.id.icon_selected_product);
		inputbox = (EditText)findViewById(view, R.id.inputbox);
		btnProduct = findViewById(view, R.id.btn_product);
		btnAtFollow = findViewById(view, R.id.btn_at_follow);
		btnPic = findViewById(view, R.id.btn_pic);
		btnAtt = findViewById(view, R.id.btn_att);
		btnFaces = findViewById(view, R.id.btn_faces);
		btnFacesIcon = (ImageView)findViewById(view, R.id.btn_faces_icon);
		btnProduct.setOnClickListener(this);
		btnAtFollow.setOnClickListener(this);
		btnPic.setOnClickListener(this);
		btnFaces.setOnClickListener(this);
		btnAtt.setOnClickListener(this);
		editorHintImage.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch(id){
			case R.id.btn_product:
				// The product picker opens only in topic mode; in comment mode this button is
				// hidden anyway.
				if("/legc3/index/submitTopic".equals(protocol)){
					startProductSelectPage();
				}
				
				break;
				
			case R.id.btn_pic:
				// When pictures exist, the controller's list is cleared before the picker opens,
				// because the picker returns the full selection, which is then added again.
				if (selectedPics == null || selectedPics.size()<=0) {
					
				} else {
					editorController.clearPics();
				}
				startImageSelectPage();
				break;
				
			case R.id.btn_at_follow:
				startAtFollowSelectPage();
				break;
				
			case R.id.btn_faces:
				showOrHideIMM();
				break;
				
			case R.id.btn_att:
				startAttSelectPage();
				break;
				
			// Dismissing the hint also stores false under FIRST_PROD_SELECT, so onActivityCreated
			// never shows it again.
			case R.id.editor_hint_image:
				editorHintImage.setVisibility(View.GONE);
				isFirstSelectProduct = false;
				SharedPreferences shared = getActivity().getApplication().getSharedPreferences("HINT_OPERATIONS", Activity.MODE_PRIVATE);
				shared.edit().putBoolean("FIRST_PROD_SELECT", false).commit();
				break;
			default:
				break;
		}
	}
	
	private void startProductSelectPage(){
		Intent intent = new Intent(getActivity(), SelectProductActivity.class);
		startActivityForResult(intent, REQUEST_SELECT_PRODUCT);
	}
	
	/**
	 * Passes the current selection and the compressed or edited originals so the picker can show
	 * which pictures are already chosen.
	 */
	private void startImageSelectPage(){
		Intent intent = new Intent(getActivity(), SelectImageActivity.class);
		intent.putExtra("IMAGE_SELECT_KEY", selectedPics);
		//已编辑或者压缩的图片
		intent.putExtra("IMAGE_FOR_COMMPRESSED_OR_EDIT", picForCompressedOrEdit);
		intent.putExtra("ALBUM_CATEGORY_KEY", "DEFALUT_ALBUM");

		startActivityForResult(intent, REQUEST_SELECT_IMAGE);
	}
	
	private void startAttSelectPage(){
		Intent intent = new Intent(getActivity(), SelectAttActivity.class);
		// Sends the controller's current attachment array; the picker's answer replaces it as a
		// whole in onActivityResult.
		intent.putExtra("ATT_REQUEST_KEY", editorController.getSelectedAtts());
		startActivityForResult(intent, REQUEST_SELECT_ATTACHMENTS);
	}
	
	
	/**
	 * Adds the selected group's id when there is one; the chosen nickname comes back with result
	 * code 201.
	 */
	private void startAtFollowSelectPage(){
		Intent intent = new Intent(getActivity(), AtMsgActivity.class);
		if (groupSelected != null) {
			intent.putExtra(ConstantUtils.GROUP_ID_KEY_PRE, groupSelected.getId());
		}
		UserInfoUtil.setUserIdToExtar(intent, 0);
		startActivityForResult(intent, REQUEST_SELECT_AT_FOLLOW);
	}
	
	
	
	
	/**
	 * All intent-driven setup happens here: controller and managers, the emoticon pager, protocol,
	 * reply target, draft restore, comment-mode layout and the preselected group, in that order.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		editorController = new EditorController(getActivity(), this);
		loginManager = new LoginManager(getActivity().getApplicationContext());
		draftListManager = DraftListManager.getInstance(this.getActivity());
		waitingDialog = new WaitingDialog(getActivity());
		alertDialog = new MsgDialog(getActivity());
		deleteAttPop = new DeletePop(getActivity(), deleteAttPopClickListener);
		strSendSuccess = getString(R.string.toast_send_success);
		strSendFail = getString(R.string.toast_send_fail);
		strNotSelectGroup = getString(R.string.toast_not_select_group);
		strNoContent = getString(R.string.toast_not_content);
		strReply = getString(R.string.reply);
		screenApdarer();
		imm = (InputMethodManager)getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		
		
		
		// Builds the emoticon pager only once for this fragment instance, even if the activity is
		// created again.
		if ( centerAdapter == null) {
			initFragments();
		}
		if (mGridView.getVisibility() == View.VISIBLE) {
			hideFace();
		}
		
		inputbox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showIMM(); 
			}
		});

		// Must be read before the draft and layout checks below, since both branch on protocol.
		protocol = getActivity().getIntent().getStringExtra("protocol");
		String activityId=getActivity().getIntent().getStringExtra("activity_id");
		// A readable activity id is set on the controller and the product button stops reacting to
		// clicks; for example "12" becomes 12, while "abc" parses to the fallback -1 and is
		// ignored.
		if(StringUtils.isNotBlank(activityId)){
			long aId=StringUtils.toLong(activityId, -1);
			if(aId!=-1){
				editorController.setActivityId(aId);
				btnProduct.setOnClickListener(null);
			}
		}
		refId=getActivity().getIntent().getStringExtra("refId");
		type=getActivity().getIntent().getStringExtra("type");
		replyTo=getActivity().getIntent().getStringExtra("replyTo");
		// A missing reply target becomes "0", which submitStartEvent treats as replying to the
		// main post.
		if (replyTo==null) {
			replyTo="0";
		}
		replyToNickname=getActivity().getIntent().getStringExtra("replyToNickname");
		//草稿
		draftPosition = getActivity().getIntent().getIntExtra("draft", -1);
		groupJson = getActivity().getIntent().getStringExtra("group");
		
		if("/legc3/comment/submitComment".equals(protocol)) {
			inputbox.setHint("");
		}
		//草稿
		if (draftPosition != -1 && draftPosition >= 0) {
			// Restores the draft at the given position in the "draft" list from its JSON; when
			// that works, the method returns early, skipping the comment layout, the hint,
			// clearCache and the group extra.
			isDraft = true;
			TDraftList  tDraftList = draftListManager.getDraftsData("draft").get(draftPosition);
			//json to obj
			String json = tDraftList.getJsonCache();
			DraftItemData draftItemData = gson.fromJson(json, DraftItemData.class );
			if (draftItemData!=null) {
				drfatDataHandler(draftItemData);
				return;
			}	
		}
		
		// In comment mode the attachment and product buttons go away, and pictures stay only when
		// replying to a topic detail; the @ button gets weight 0 and an 80dp minimum width so it
		// keeps a fixed size.
		if ("/legc3/comment/submitComment".equals(protocol)) {
			btnAtt.setVisibility(View.INVISIBLE);
			btnProduct.setVisibility(View.GONE);
			
			if (!"/legc3/index/getTopicDetail".equals(type)) {
				btnPic.setVisibility(View.GONE);
			}
			ViewGroup.LayoutParams params = btnAtFollow.getLayoutParams();
			
			LinearLayout.LayoutParams paramsNew = new LinearLayout.LayoutParams(params.width, params.height, 0);
			btnAtFollow.setLayoutParams(paramsNew);
			int minimunWidth = (int)DimeTypeConvert.Dp2Px(getActivity(),80);
			btnAtFollow.setMinimumWidth(minimunWidth);
		} else {	
			// In topic mode the hint overlay appears until it has been dismissed once, as recorded
			// by the shared preference.
			SharedPreferences shared = getActivity().getApplication().getSharedPreferences("HINT_OPERATIONS", Activity.MODE_PRIVATE);
			isFirstSelectProduct = shared.getBoolean("FIRST_PROD_SELECT", true);
			if (isFirstSelectProduct) {
				editorHintImage.setOnClickListener(this);
				editorHintImage.setVisibility(View.VISIBLE);
			}
		}
		// Clears the controller's cache before the group from the intent is applied, so stale
		// selections do not mix with it.
		editorController.clearCache();
		PGroup pGroup = null;
		// groupSelected is set in both modes so the @ picker gets a group id, but the logo and
		// controller group are set only in topic mode; a parse failure is only printed.
		if (groupJson != null) {
			try {
				pGroup = (PGroup) DataHelper.fromData(groupJson);
				if (pGroup != null) {
					groupSelected = pGroup;
					if ("/legc3/index/submitTopic".equals(protocol)) {
						String url = MgcContextProxy.getLegcContext(getActivity()).getImageUrl(pGroup.getLogo().getFileName(),true);
						ImageLoader.getInstance().displayImage(url, vSelectedProduct);
						editorController.setSelectedGroup(pGroup);
					}
				}
			} catch (DataDeserializeException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Picks a square cell size for the picture grid from the screen width; for example a width of
	 * 720 falls into the "<=800" band and gives 200×200 cells, and anything over 1300 gives 400.
	 */
	private void screenApdarer() {
		int width = getActivity().getResources().getDisplayMetrics().widthPixels;
		if (width<=600) {
			imageLayout.setmCellHeight(130);
			imageLayout.setmCellWidth(130);
		} else if (width<=800) {
			imageLayout.setmCellHeight(200);
			imageLayout.setmCellWidth(200);
		} else if (width<=1300) {
			imageLayout.setmCellHeight(300);
			imageLayout.setmCellWidth(300);
		} else {
			imageLayout.setmCellHeight(400);
			imageLayout.setmCellWidth(400);
		}
	}
	
	/**
	 * Restores text (with emoticons rendered), attachments, compressed originals, pictures and
	 * group from a draft, in that order, so the original list is ready before missing pictures are
	 * cross-checked against it.
	 */
	private void drfatDataHandler(DraftItemData draftData) {
		draftRawData = draftData;
		String s = draftData.getContent();
		SpannableStringBuilder spannableStringBuilder =  UIHelper.parseFaceByText(getActivity(), s);
		inputbox.setText(spannableStringBuilder);
		// Places the cursor after the restored text, measured on the raw draft string.
		inputbox.setSelection(s.length());
		if (draftData.getAttFilePath().size() > 0) {
			for(String s1 : draftData.getAttFilePath()) {
				editorController.addAtt(new File(s1));
				// The attachment list is rebuilt after each file is added.
				updateSelectedAtts();
			}
		}
		// Only originals that still exist on disk are kept in picForCompressedOrEdit.
		if (draftData.getPicForCompressedOrEdit().size() > 0) {
			for(String s1:draftData.getPicForCompressedOrEdit()) {
				if (new File(s1).exists()) {
					picForCompressedOrEdit.add(s1);
				}
			}
		}
		if (draftData.getPicsFilePath().size() > 0) {
			for(String s1:draftData.getPicsFilePath()) {
				if (new File(s1).exists()) {
					selectedPics.add(s1);
				} else {
					// A draft picture that no longer exists triggers a toast, and the original
					// whose mapped path equals it is dropped from picForCompressedOrEdit.
					Toast.makeText(getActivity(), R.string.drafts_image_deleted, Toast.LENGTH_SHORT).show();
					//del from compressed array
					if (picForCompressedOrEdit.size()>0) {
						// Reverse lookup: searches the originals for the one whose stored derived
						// path is this missing file.
						String s2 ="";
						for(String s3 : picForCompressedOrEdit) {
							String s4 = GuideFlagUtils.LoadFilePathForCompressed(getActivity(), s3);
							if (s4.equals(s1)) {
								s2 = s3;
								break;
							}
						}
						if (!TextUtils.isEmpty(s2)) {
							picForCompressedOrEdit.remove(s2);
						}
						
					}
				}
				editorController.addPic(new File(s1));
				updateSelectedPics();
			}
		}
		
		// Shows the draft group's logo and makes it both the controller's and the @ picker's
		// group.
		if (draftData.getGroup()!=null) {
			String url = MgcContextProxy.getLegcContext(getActivity()).getImageUrl(draftData.getGroup().getLogo().getFileName(),true);
			ImageLoader.getInstance().displayImage(url, vSelectedProduct);
			editorController.setSelectedGroup(draftData.getGroup());
			groupSelected = draftData.getGroup();
		}		
		
	}

	/**
	 * Toggles the soft keyboard with HIDE_NOT_ALWAYS and closes the emoticon panel, so the editor
	 * resumes without the panel showing.
	 */
	@Override
	public void onResume() {
		super.onResume();	
		
		InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);   
		
		if (mGridView.getVisibility() == View.VISIBLE) {
			hideFace();
		}
	}

	/**
	 * Dismisses the alert so it does not outlive the visible screen.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (alertDialog != null) {
			alertDialog.dismiss();
		}
	}
	
	/**
	 * Dispatches on resultCode, not requestCode; a null data intent returns at once, so a picker
	 * closed without a result changes nothing.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (data == null) {
			return;
		}
		switch (resultCode) {
			// Appends "@" + nickname + space to the whole text and re-renders emoticons, then puts
			// the cursor at the end; for example "hi" with "nick" becomes "hi@nick ".
			case 201:
				String nickName = data
						.getStringExtra("nickName");
				if (StringUtils.isNotEmpty(nickName)) {
					String temp = inputbox.getText().toString() + "@"
							+ nickName + " ";
					SpannableStringBuilder spannableStringBuilder = UIHelper
							.parseFaceByText(getActivity(), temp);
					inputbox.setText(spannableStringBuilder);
					inputbox.setSelection(spannableStringBuilder.toString()
							.length());
				}
				showIMM();
				break;
				
			// Takes the PGroup from PRODUCT_KEY and uses it for both the controller and the @
			// picker, then shows its logo.
			case 202:
				
				PGroup pGroup = (PGroup)data.getSerializableExtra("PRODUCT_KEY");
				editorController.setSelectedGroup(pGroup);
				groupSelected = pGroup;
				String url = MgcContextProxy.getLegcContext(getActivity()).getImageUrl(pGroup.getLogo().getFileName(),true);
				ImageLoader.getInstance().displayImage(url, vSelectedProduct);
				showIMM();
				break;
			
			case REQUEST_SELECT_IMAGE:
				//软键盘
				showIMM();
				// Both lists are replaced by the picker's copies before every path is added to the
				// cleared controller again.
				selectedPics = (ArrayList<String>)data.getSerializableExtra("IMAGE_SELECT_KEY");
				picForCompressedOrEdit = (ArrayList<String>)data.getSerializableExtra("IMAGE_FOR_COMMPRESSED_OR_EDIT");
				
				editorController.clearPics();
				File currentFile = null;
				String impromperType = null;
				for (String filePath : selectedPics) {
					boolean isImpromperImage = false;
					currentFile = new File(filePath);
					// Files larger than 204800 bytes (200 × 1024) are shrunk into a new file; for
					// example 150 KB is added as is, while 300 KB is compressed first.
					if(currentFile.length() > 200 * 1024){
						String fileName = FilenameUtils.getBaseName(currentFile.getName());
						// The new file goes under "legc" on external storage as base name + "_" +
						// current millis + ".jpeg", so repeated compressions of the same picture
						// do not overwrite each other.
						File file = new File(Environment.getExternalStorageDirectory() + "/legc", fileName + "_" + System.currentTimeMillis() + ".jpeg");
						Bitmap b = FileUtils.getSmallBitmap(currentFile.getAbsolutePath(), false);
						  if (file != null && b != null) {
							  boolean isSavedSuccesss = FileUtils.saveBitmap2File(b, file.getAbsolutePath());
							  long tempLength = file.length();
							  if (isSavedSuccesss && file.exists()) {
								  // An addPic result of 1, 2 or 3 counts as a rejected picture:
								  // the compressed copy is deleted and the original path is noted
								  // for removal.
								  int t = editorController.addPic(file);
								  switch (t) {
								  case 3:
								  case 2:
								  case 1://压缩出的文件
									  isImpromperImage = true;
									  impromperType = filePath;
									  file.delete();
									  break;
				                  default:                	  
				                  	break;
								  }
				                  // For an accepted compressed copy, the original is recorded and
				                  // mapped to the copy, which lets updateSelectedPics, the editor
				                  // handlers and clearTempFile find the temporary file.
				                  if (!isImpromperImage) {
				                  	if (picForCompressedOrEdit!=null) {
				                  		picForCompressedOrEdit.add(currentFile.getAbsolutePath());
				                  		GuideFlagUtils.SaveFilePathForCompressed(getActivity(), currentFile.getAbsolutePath(), file.getAbsolutePath());
									}                 	
								  }
							  }
						  }
					} else {
						int result = editorController.addPic(currentFile);
						switch (result) {
						case 3:
						case 2:
						case 1:
							isImpromperImage = true;
							impromperType = filePath;
							break;
		                default:
		                	
		                	break;
						}
					}
			  }
				// impromperType holds the most recently rejected path, and that one path is
				// removed from selectedPics.
				if (impromperType!=null) {
					selectedPics.remove(impromperType);
				}
				
				// Rebuilding the grid also reconciles selectedPics with the controller's files.
				updateSelectedPics();
				
				break;
			case REQUEST_SELECT_ATTACHMENTS:
				
				showIMM();
				
				// ATT_RETURN_KEY is expected to hold an array of File; any other value leaves the
				// current attachments untouched.
				Serializable atts = data.getSerializableExtra("ATT_RETURN_KEY");
				if (atts != null && atts.getClass().isArray()) {
					editorController.clearAtts();
					Object[] files = (Object[])atts;
					for (int i=0;i<files.length;i++) {
						File att = (File)files[i];
						editorController.addAtt(att);
					}
					updateSelectedAtts();
				}
			
				break;
	            case 204:
	            	//软键盘
    				showIMM();
	            	// When both extras are present, the confirmed picture wins over the one from
	            	// the back key.
	            	selectedPicFromConfirmKey = (SelectedPicture)data.getSerializableExtra("IAMGE_EDITOR_KEY");
	            	selectedPicFromBackKey = (SelectedPicture)data.getSerializableExtra("IAMGE_EDITOR_BACK_KEY");
	            	if (data!=null ) {
		            	if (selectedPicFromConfirmKey!=null) {
		            		onAddEditedImageConfirm(selectedPicFromConfirmKey,true);
					    }else if (selectedPicFromBackKey!=null) {	    			
					    	onAddEditedImageBack(selectedPicFromBackKey,false);
					    }
					}
					break;
	            // Re-adds every path in selectedPics the same way as the image-picker case; here
	            // getSmallBitmap is called with true as its second argument.
	            case 0:
	            	showIMM();
	            	editorController.clearPics();
	            	File del = null;
	            	String filePathForDelete = null;
	        			for (String filePath : selectedPics) {
	        				boolean isImpromperImage = false;
	        				del = new File(filePath);
	        				if(del.length() > 200 * 1024){
	        					String fileName = FilenameUtils.getBaseName(del.getName());
	        					File file = new File(Environment.getExternalStorageDirectory() + "/legc", fileName + "_" + System.currentTimeMillis() + ".jpeg");
	        					Bitmap b = FileUtils.getSmallBitmap(del.getAbsolutePath(), true);
	        					  if (file != null ) {
	        						  boolean isSavedSuccesss = FileUtils.saveBitmap2File(b, file.getAbsolutePath());
	        						  if (isSavedSuccesss && file.exists()) {
	        							  int t = editorController.addPic(file);
	        							  switch (t) {
	        							  case 3:
	        							  case 2:
	        							  case 1://压缩出的文件
	        								  isImpromperImage = true;
	        								  filePathForDelete = filePath;
	        								  file.delete();
	        								  break;
	        			                  default:
	        			                  	break;
	        							  }
	        			                  if (!isImpromperImage) {
	        			                  	picForCompressedOrEdit.add(del.getAbsolutePath());
	        			                  	GuideFlagUtils.SaveFilePathForCompressed(getActivity(), del.getAbsolutePath(), file.getAbsolutePath());
	        			                  }
	        						  }
	        					  }
	        				} else {
	        					int t = editorController.addPic(del);
	        					switch (t) {
	        					case 3:
	        					case 2:
	        					case 1:
	        						isImpromperImage = true;
	        						filePathForDelete = filePath;
	        						break;
	  		                default:
	  		                	break;
	        					}
	        				}
	        			  }	            	
	            	// The most recently rejected original is dropped before the grid is rebuilt.
	            	if (filePathForDelete != null) {
	            		selectedPics.remove(filePathForDelete);
	            	}
	            	
	            	updateSelectedPics();
	            	break;
            	default:
				break;
		}
	}
	
	//图片
	private void updateSelectedPics() {
		
		// Clears the grid, drops originals that have derived copies from selectedPics, then adds a
		// tile per controller file and records its path; while fewer than 4 files exist an add
		// tile is appended, so 2 pictures give 3 tiles.
		File[] files = editorController.getSelectedPics();
		imageLayout.removeAllViews();
		if (picForCompressedOrEdit != null && picForCompressedOrEdit.size()>0) {
			for (String delpicure : picForCompressedOrEdit) {
				 if (selectedPics.contains(delpicure)) {
					 selectedPics.remove(delpicure);
				 }	
			}
		}
		if(files==null || files.length<=0){
			imageLayout.setVisibility(View.GONE);
			return;
		}
		imageLayout.setVisibility(View.VISIBLE);
		int index = 0;
		for (File file : files) {
			
			if (!selectedPics.contains(file.getAbsolutePath())) {
				selectedPics.add(file.getAbsolutePath());
			}		
			
			View pic = LayoutInflater.from(getActivity()).inflate(R.layout.editor_content_item_submit_pic, null);
			ImageView vPic = (ImageView)pic.findViewById(R.id.pic);
			View vDelete = pic.findViewById(R.id.delete);
			// The tile index is passed on and later used by updateSingleEditedPicConfirm to
			// replace this exact tile with removeViewAt.
			vPic.setOnClickListener(new ImageOnClickListener(file.getAbsolutePath(),index,true));
			vDelete.setOnClickListener(new ImageDeleteOnClickListener(file));
			LocalImageLoader.load(file.getAbsolutePath(), vPic);
			imageLayout.addView(pic);
			index++;
		}
		if (files.length<4) {
			View pic = LayoutInflater.from(getActivity()).inflate(R.layout.editor_content_item_submit_pic, null);
			ImageView vPic = (ImageView)pic.findViewById(R.id.pic);
			View vDelete = pic.findViewById(R.id.delete);
			vDelete.setVisibility(View.GONE);
			vPic.setImageResource(R.drawable.icon_pic_add);
			vPic.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startImageSelectPage();
				}
			});
			imageLayout.addView(pic);
		}
	}
	
	/**
	 * Opens the image editor for one tile; position is the tile's grid index and filePath the
	 * controller file shown there.
	 */
	private class ImageOnClickListener implements OnClickListener{
		
		private String filePath;
		private int position;
		private boolean isSelected;
		
		public ImageOnClickListener(String filePath,int position,boolean isSelected){
			this.filePath = filePath;
			this.position = position;
			this.isSelected = isSelected;
		}

		@Override
		public void onClick(View v) {

			picForEditFilePath = filePath;
			boolean isFirstTimeEditing = true;
			// When filePath is the derived file of some recorded original, the picture has been
			// processed before; otherwise its own path is added as a marker so the editor result
			// handlers can recognize it.
			if (picForCompressedOrEdit!=null && picForCompressedOrEdit.size()>0) {
				for (String pUncompeletePic : picForCompressedOrEdit) {
					String path = GuideFlagUtils.LoadFilePathForCompressed(v.getContext(), pUncompeletePic);
					if (path.equals(filePath)) {
						isFirstTimeEditing = false;
						break;
					}
				}
			}
			
			if (isFirstTimeEditing) {
				if (picForCompressedOrEdit!=null) {
					picForCompressedOrEdit.add(filePath);
				}
			}
			Intent intent = new Intent(getActivity(),ImageEditorActivity.class);
			SelectedPicture selectedPicture = new SelectedPicture();
			selectedPicture.setFilePath(filePath);
			selectedPicture.setPostion(position);
			selectedPicture.setSelected(isSelected);
			// The editor receives the current picture count and the picture, and answers with
			// result code 204.
			intent.putExtra("selected_picture_count", selectedPics.size());
			intent.putExtra("picture_for_edited", selectedPicture);
			
			startActivityForResult(intent, 204);
		
		}
		
	}
	
	
	/**
	 * Called when the editor was left with back; an unselected picture means the user removed it,
	 * while a selected one means it was kept unchanged.
	 */
	private void onAddEditedImageBack(SelectedPicture mSelectedPicture,boolean isOutter) {
		//当是删除 picForEditFilePath
		if (!mSelectedPicture.isSelected()) {
			
			// Removal: when the path is a marker it is just dropped; otherwise the original mapped
			// to it is found, the derived file on disk is deleted and the original is dropped.
			editorController.removePic(new File(picForEditFilePath));
			if (picForCompressedOrEdit.contains(picForEditFilePath)) {
					picForCompressedOrEdit.remove(picForEditFilePath);
			} else {
				String picForCompeletePath ="";
				if (picForCompressedOrEdit!=null&&picForCompressedOrEdit.size()>0) {
					for (String tempPic : picForCompressedOrEdit) {
						String pUncompeletePath = GuideFlagUtils.LoadFilePathForCompressed(getActivity(), tempPic);
						if (pUncompeletePath.equals(picForEditFilePath)) {
							picForCompeletePath = tempPic;
							File del = new File(picForEditFilePath);
							del.delete();
							
							break;
						}
					}
				}
				if (!TextUtils.isEmpty(picForCompeletePath)) {
					picForCompressedOrEdit.remove(picForCompeletePath);
				}
			}
			selectedPics.remove(picForEditFilePath);
			updateSelectedPics();
		} else {
			//保存的图片编辑结束按back键
			 if (mSelectedPicture.getFilePath().equals(picForEditFilePath)) {
				 // Back on a kept picture: a path equal to the one opened is a first-time marker,
				 // so it is removed again.
				 picForCompressedOrEdit.remove(picForEditFilePath);
			 }
		}
		
	}
	
	
	/**
	 * Replaces the opened file with the edited one in the controller and updates the mapping. For
	 * example, original A compressed to A1 (A→A1), then edited to A2: A1 is not itself listed, so
	 * the lookup finds A, deletes A1 (isOutter is true from the 204 case) and maps A→A2.
	 */
	private void onAddEditedImageConfirm(SelectedPicture mSelectedPicture,boolean isOutter) {
	
		editorController.removePic(new File(picForEditFilePath));

		File file = new File(mSelectedPicture.getFilePath());
		
		 // With no recorded originals, a changed path starts a new entry mapping the opened path
		 // to the edited file.
		 if (picForCompressedOrEdit != null &&  picForCompressedOrEdit.size() == 0) {
				if (!picForEditFilePath.equals(mSelectedPicture.getFilePath())) {
					GuideFlagUtils.SaveFilePathForCompressed(getActivity(), picForEditFilePath, mSelectedPicture.getFilePath());
					picForCompressedOrEdit.add(picForEditFilePath);
				}
		} else if( picForCompressedOrEdit != null && picForCompressedOrEdit.size()>0) {
			if (!picForCompressedOrEdit.contains(picForEditFilePath)) {	
				String picForCompeletePath ="";
					for (String tempPic : picForCompressedOrEdit) {
						String pUncompeletePath = GuideFlagUtils.LoadFilePathForCompressed(this.getActivity(), tempPic);
						if (pUncompeletePath.equals(picForEditFilePath)) {
							picForCompeletePath = tempPic;
							//编辑之前的图片删掉，需要更新指向
							if (isOutter) {
								File del = new File(picForEditFilePath);
								del.delete();
							}
							//更新映射文件路径
							GuideFlagUtils.SaveFilePathForCompressed(getActivity(), picForCompeletePath, mSelectedPicture.getFilePath());
							break;
						}
					}
					
			} else {
				// The opened path is a marker: a changed file is mapped from it, while an
				// unchanged path drops the marker since no derived file exists.
				if (!picForEditFilePath.equals(mSelectedPicture.getFilePath())) {
					GuideFlagUtils.SaveFilePathForCompressed(getActivity(), picForEditFilePath, mSelectedPicture.getFilePath());
				}	else {	
					picForCompressedOrEdit.remove(picForEditFilePath);
				}
			}
		}	
		
		 // Only an addPic result of 0 refreshes the grid tile; 1, 2 and 3 leave the grid as it
		 // was.
		 int t = editorController.addPic(file);
		 switch (t) {   
		 
	            case 1:
	                break;
	            case 2:
	                break;
	            case 3:
	                break;
	            case 0:
	            	updateSingleEditedPicConfirm(mSelectedPicture);
	            	
	            	break;
	            default:
	            	break;
	        
		 }
		
	}
	
	/**
	 * Updates one tile in place instead of rebuilding the grid, so the tile's position from
	 * ImageOnClickListener must still be valid.
	 */
	private void updateSingleEditedPicConfirm(SelectedPicture mSelectedPicture) {
		
		int position = mSelectedPicture.getPostion();
		selectedPics.remove(picForEditFilePath);
		imageLayout.removeViewAt(position);
		
		// A kept picture gets a new tile at the same index, and the picture count is saved under
		// PICTURES_COUNT.
		if (mSelectedPicture.isSelected()) {
			String filePath = mSelectedPicture.getFilePath();
			View pic = LayoutInflater.from(getActivity()).inflate(R.layout.editor_content_item_submit_pic, null);
			ImageView vPic = (ImageView)pic.findViewById(R.id.pic);
			View vDelete = pic.findViewById(R.id.delete);
			vPic.setOnClickListener(new ImageOnClickListener(filePath,position,true));
			vDelete.setOnClickListener(new ImageDeleteOnClickListener(new File(filePath)));
			LocalImageLoader.load(filePath, vPic);
			imageLayout.addView(pic,position);	


			selectedPics.add(filePath);	
			GuideFlagUtils.SaveData(getActivity(), "PICTURES_COUNT", selectedPics.size());
		} else {
			
			// An unselected result cleans up the mapping and deletes the edited file and, for a
			// mapped original, also the file that was opened.
			if (picForCompressedOrEdit.contains(picForEditFilePath)) {
				picForCompressedOrEdit.remove(picForEditFilePath);
				File del = new File(mSelectedPicture.getFilePath());
				del.delete();
			} else {
				String picForCompeletePath ="";
					for (String tempPic : picForCompressedOrEdit) {
						String pUncompeletePath = GuideFlagUtils.LoadFilePathForCompressed(getActivity(), tempPic);
						if (pUncompeletePath.equals(mSelectedPicture.getFilePath())) {
							picForCompeletePath = tempPic;
							File del = new File(picForEditFilePath);
							del.delete();
							File del1 = new File(mSelectedPicture.getFilePath());
							del1.delete();	
							break;
						}
					}
					if (!TextUtils.isEmpty(picForCompeletePath)) {
						picForCompressedOrEdit.remove(picForCompeletePath);
					}
			}
			
			//当从四张图片删除其中一张图片，添加图片出现
			if(selectedPics.size()==3 ){
				// With 3 pictures left the add tile is appended again, since a full grid of 4 has
				// no add tile.
				View pic = LayoutInflater.from(getActivity()).inflate(R.layout.editor_content_item_submit_pic, null);
				ImageView vPic = (ImageView)pic.findViewById(R.id.pic);
				View vDelete = pic.findViewById(R.id.delete);
				vDelete.setVisibility(View.GONE);
				vPic.setImageResource(R.drawable.icon_pic_add);
				vPic.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						startImageSelectPage();
					}
				});
				imageLayout.addView(pic);
				GuideFlagUtils.SaveData(getActivity(), "PICTURES_COUNT", selectedPics.size());
			}			
		}
		
	}
	
	
	
	/**
	 * Removes one picture tile; when the file is the derived copy of an original, the original's
	 * entry is dropped and the derived file at path, which equals this file, is deleted.
	 */
	private class ImageDeleteOnClickListener implements OnClickListener{
		
		private File file;
		public ImageDeleteOnClickListener(File file){
			this.file = file;
		}

		@Override
		public void onClick(View v) {
			editorController.removePic(file);
			selectedPics.remove(file.getAbsolutePath());
			
			String picForEditFilePath = "";
			String path = "";
			boolean isTemp = false;
			if (picForCompressedOrEdit!=null&&picForCompressedOrEdit.size()>0) {
				 for (String temp : picForCompressedOrEdit) {
					 path = GuideFlagUtils.LoadFilePathForCompressed(getActivity(), temp);
					 if (path.equals(file.getAbsolutePath())) {
						isTemp = true;
						picForEditFilePath = temp;
						break;
					}
				}
			}
			if (isTemp) {
				if (!picForEditFilePath.equals("")) {
					picForCompressedOrEdit.remove(picForEditFilePath);
					File pathToDelete = new File(path);
					pathToDelete.delete();
				}
			}	
			updateSelectedPics();
		}
	}
	//附件
	private void  updateSelectedAtts(){
		// Rebuilds the attachment rows from the controller and hides the list when it is empty.
		File[] files = editorController.getSelectedAtts();
		attLayout.removeAllViews();
		
		if(files==null || files.length<=0){
			attLayout.setVisibility(View.GONE);
			return;
		}
		attLayout.setVisibility(View.VISIBLE);
		for (File file : files) {
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.editor_content_item_selected_att, null);
			ImageView vIcon = (ImageView)view.findViewById(R.id.icon);
			TextView vFilename = (TextView)view.findViewById(R.id.filename);
			TextView vSize = (TextView)view.findViewById(R.id.size);
			
			// A long press opens the delete popup with the absolute path as its data, which
			// deleteAttPopClickListener turns back into a File.
			view.setOnLongClickListener(new AttLongClickListener(1, file.getAbsolutePath(), vFilename));
			
			// Icons are chosen on the lowercased name, so "NOTES.LOG" gets the text icon and
			// "a.7Z" the archive icon.
			String lName = file.getName().toLowerCase();
			if(lName.endsWith(".apk")){
				vIcon.setImageResource(R.drawable.icon_filetype_apk);
			}else if(lName.endsWith(".txt") || lName.endsWith(".log")){
				vIcon.setImageResource(R.drawable.icon_filetype_txt);
			}else if(lName.endsWith(".zip") || lName.endsWith(".rar") || lName.endsWith(".7z")){
				vIcon.setImageResource(R.drawable.icon_filetype_zip);
			}else{
				vIcon.setImageResource(R.drawable.icon_filetype_unknown);
			}
			
			vFilename.setText(file.getName());
			vSize.setText(FileUtils.transforSize(file.length()));
			attLayout.addView(view);
		}
	}
	
	
	/**
	 * Shows the delete popup under the file name view; returning false leaves the long click
	 * unconsumed.
	 */
	private class AttLongClickListener implements OnLongClickListener{
		
		private long id;
		private String data;
		private View anchor;
		
		public AttLongClickListener(long id,String data,View anchor){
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
	 * Removes the attachment whose absolute path the popup hands back, then redraws the list.
	 */
	private DeletePop.OnClickListener deleteAttPopClickListener = new DeletePop.OnClickListener(){

		@Override
		public void onClick(long id, String data) {
			editorController.removeAtt(new File(data));
			updateSelectedAtts();
		}
	};
	
	
	/**
	 * 取消事件
	 */
	public void submitCancelEvent() {
		
		imm.hideSoftInputFromWindow(inputbox.getWindowToken(), 0);
		
		

		// With nothing entered, the activity finishes with result 401. In topic mode a new post
		// prompts to save a draft and a changed draft prompts to update it; an unchanged draft
		// just finishes. In comment mode it finishes and deletes temporary pictures. The save
		// prompt's answer comes back through onReturn as a Boolean.
		if (editorController.getSelectedPics().length > 0
				|| editorController.getSelectedAtts().length > 0
				|| inputbox.getText().toString().length() > 0) {
			if ("/legc3/index/submitTopic".equals(protocol)) {
	
				if (!isDraft) {
					SaveAlertDialog draftPopWindow =  new SaveAlertDialog(getActivity(), this);
					String s = getActivity().getString(R.string.save_draft);
					draftPopWindow.show(s);
				} else {
					if ( isContentChange() || isPicsChange() || isAttsChange() || isGroupChange() ) {
						SaveAlertDialog draftPopWindow =  new SaveAlertDialog(getActivity(), this);
						String s = getActivity().getString(R.string.update_draft);
						draftPopWindow.show(s);
					} else {
						if (getActivity() != null) {
							Intent intent = new Intent();
							intent.putExtra("mainref", false);
							getActivity().setResult(401, intent);
							getActivity().finish();
						}
					}
				}	
			} else {	
				if (getActivity() != null) {
					Intent intent = new Intent();
					intent.putExtra("mainref", false);
					getActivity().setResult(401, intent);
					getActivity().finish();
				}
				clearTempFile();
			}		
		} else {
			if (getActivity() != null) {
				Intent intent = new Intent();
				intent.putExtra("mainref", false);
				getActivity().setResult(401, intent);
				getActivity().finish();
			}
		}	
	}
	
	
	/**
	 * Compares plain text only, so emoticon spans that render the same text count as unchanged.
	 */
	private boolean isContentChange() {
		if (!inputbox.getText().toString().equals(draftRawData.getContent())) {
			return true;
		}
		return false;
	}
	
	/**
	 * Reports a change when the list has been emptied or holds a path the draft lacks; for example
	 * the current [a] against the draft [a, b] counts as unchanged.
	 */
	private boolean isPicsChange() {
		boolean isChange = false;
		if (selectedPics.size() == 0 && draftRawData.getPicsFilePath().size() != 0) {
			isChange = true;
		} else {
			for (String s : selectedPics) {
				if (!draftRawData.getPicsFilePath().contains(s)) {
					isChange = true;
					break;
				}
			}
		}
	
		return isChange;
	}
	
	/**
	 * Same rule as isPicsChange, applied to attachment absolute paths.
	 */
	private boolean isAttsChange() {
		boolean isChange = false;
		
		if (editorController.getSelectedAtts().length == 0 && draftRawData.getAttFilePath().size() != 0 ) {
			isChange = true;
		} else {
			for (File f:editorController.getSelectedAtts()) {
				if(!draftRawData.getAttFilePath().contains(f.getAbsolutePath())) {
					isChange = true;
					break;		
				}
			}
		}
		return isChange;
	}
	
	/**
	 * Compares group ids between the draft and the controller; a draft without a group changes
	 * once any group is selected.
	 */
	private boolean isGroupChange () {
		boolean isChange = false;
		
		if (draftRawData.getGroup() != null) {
			if (draftRawData.getGroup().getId() != editorController.getSelectedGroup().getId()) {
				isChange = true;
			}
		} else {
			if (editorController.getSelectedGroup() != null) {
				isChange = true;
			}
		}
		
		return isChange;
	}
	
		
	
	/**
	 * 发送事件
	 */
	public void submitStartEvent() {
		
		// Submits only after checkSubmitContent passes; the waiting dialog is shown first and is
		// closed by onSuccess, onFailure or the length handler.
		LogHelper.d("EditorContent::onSubmitStartEvent");
		if(checkSubmitContent()){
			showWaitingDialog();
			if("/legc3/index/submitTopic".equals(protocol)) {
				// A missing activity id counts as -1; only an id above 0 records the award topic
				// analytics event.
				long actId = editorController.getActivityId() == null ?  -1:editorController.getActivityId();
				if(actId > 0){
					MobclickAgent.onEvent(getActivity(), "award_commit_topic");
				}else {
					MobclickAgent.onEvent(getActivity(), "commit_topic");
				}
				editorController.submitTopic(inputbox.getText().toString());
			}else if ("/legc3/comment/submitComment".equals(protocol)) {
				// Over-length comments are reported through the handler, which also closes the
				// waiting dialog shown above.
				if(inputbox.getText().toString().length()>COMMENT_CONTENT_SIZE){
					handler.sendMessage(handler.obtainMessage(COMMENT_FLAG));				
				}else{
					try {
						// A login level of "normal" records one analytics event; any other level,
						// or an error while reading login info, records the event chosen by type.
						TLoginInfo loginInfo =  loginManager.getLoginInfo();
						if(loginInfo != null && "normal".equals(loginInfo.getLevel())){
								MobclickAgent.onEvent(getActivity(), "official_reply_topic");
						} else {
							umengOnEvent(type);
						}
					} catch (Exception e) {
						umengOnEvent(type);
					}
					// Replies to a comment send the reply label, a space, the nickname and ":"
					// before the text, for example "Reply nick:hello"; refId and replyTo are
					// parsed with Long.parseLong.
					if (replyTo!=null && !"0".equals(replyTo)) {
						editorController.submitComment(type,Long.parseLong(refId), Long.parseLong(replyTo), strReply + " " + replyToNickname + ":" +inputbox.getText().toString());
					}else {
						editorController.submitComment(type,Long.parseLong(refId), 0, inputbox.getText().toString());
					}					
				}		
			}
		}
	}
	/**
	 * Runs on the thread that created the fragment's Handler; only COMMENT_FLAG is handled.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case COMMENT_FLAG:
				String content = getString(R.string.comment_content_size,COMMENT_CONTENT_SIZE);
				Toast.makeText(getActivity(), content, Toast.LENGTH_SHORT).show();
				if(waitingDialog!=null){
					waitingDialog.dismiss();
				}
			}
		};
	};
	
	
	/**
	 * Only the topic-detail and announcement-detail types record an event; any other type records
	 * nothing.
	 */
	private void umengOnEvent(String type) {
		if ("/legc3/index/getTopicDetail".equals(type)) {
			MobclickAgent.onEvent(getActivity(), "reply_topic");
		} else if ("/legc3/product/getAnnoucementDetail".equals(type)) {
			MobclickAgent.onEvent(getActivity(), "reply_announcement");
		}
	}
	
	//提交的时候判断选择组或回复主题
	private boolean checkSubmitContent(){
		
		// A null or topic-submit type requires a selected group and non-blank text; other types
		// only need text. Whitespace-only text such as "  " trims to empty and is rejected.
		boolean result = false;
		if("/legc3/index/submitTopic".equals(type) || type == null ){
			if(!editorController.isSelectedGroup()){
				showAlertDialog(strNotSelectGroup);
			
			}else if(TextUtils.isEmpty(inputbox.getEditableText().toString().trim())){
				showAlertDialog(strNoContent);
			
			}else {
				result = true;
			}
			
		}else{  //普通回帖
			if(TextUtils.isEmpty(inputbox.getEditableText().toString().trim())){
				showAlertDialog(strNoContent);
			
			}else {
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * Deletes only controller files that are the derived copy of a recorded original, so pictures
	 * the user picked directly stay on disk.
	 */
	private void clearTempFile() {
		//删除缓存图片
		if (picForCompressedOrEdit!=null && picForCompressedOrEdit.size()>0) {
			// Collects each original's mapped derived path into picsAfterCompressedOrEdit for the
			// match below.
			for (String pic : picForCompressedOrEdit) {
				String path = GuideFlagUtils.LoadFilePathForCompressed(getActivity(), pic);
				if (path != "") {
					picsAfterCompressedOrEdit.add(path);
				}			
			}		
		}
		File[] files = editorController.getSelectedPics();
		if(files!=null && files.length>0){
			for (File file : files) {
				if (picsAfterCompressedOrEdit.contains(file.getAbsolutePath())) {
					file.delete();
				}
			}
		}
	}
	
	/**
	 * Draws the dialog over the input box, shifted up by four fifths of its height; a 100px box
	 * gives an offset of -80.
	 */
	private void showWaitingDialog(){
		waitingDialog.showAsDropDown(inputbox,0, -inputbox.getHeight()*4/5, false);
	}
	
	/**
	 * Failures while showing the alert are ignored.
	 */
	private void showAlertDialog(String alertText){
		if(alertDialog!= null){
			try {
				alertDialog.showAsDropDown(alertText, inputbox,0,-inputbox.getHeight()*4/5);
			} catch (Exception e) {
			}
		}
	}
	
	
	/**
	 * The adapter starts with an empty page list that showFace fills; the dots are looked up in
	 * the activity's view, not in this fragment's layout.
	 */
	private void initFragments(){
		List<Fragment> views = new ArrayList<Fragment>();
		views.clear();
		dots.clear();
		
		dots.add(getActivity().findViewById(R.id.imageView1));
		dots.add(getActivity().findViewById(R.id.imageView2));
		dots.add(getActivity().findViewById(R.id.imageView3));
		dots.add(getActivity().findViewById(R.id.imageView4));
		
		centerAdapter = new ProductCenterAdapter(getFragmentManager(), views);
		facesViewPager.setAdapter(centerAdapter);
		facesViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}

			@Override
			public void onPageSelected(int arg0) {
				// Marks the new page's dot and resets the previous one; indices wrap by the dot
				// count, so page 5 of 4 dots lights dot 1.
				if (dots.size()>1) {
					((View) dots.get(arg0% dots.size())).setBackgroundResource(R.drawable.icon_face_dot_selected);
					((View) dots.get(oldPosition% dots.size())).setBackgroundResource(R.drawable.icon_face_dot_normal);
					oldPosition = arg0;
				}
			}
			
		});
	}
	
	/**
	 * A null tag means the panel is hidden, so the next showOrHideIMM shows emoticons.
	 */
	private void hideFace(){
		
		btnFaces.setTag(null);
		mGridView.setVisibility(View.GONE);
		btnFacesIcon.setImageResource(R.drawable.icon_face);
	}
	
	/**
	 * Builds four emoticon pages for positions 0 to 3 each time the panel opens and hands them to
	 * the pager adapter.
	 */
	private void showFace(){
		
		List<Fragment> views = new ArrayList<Fragment>(); 
		
		//face page
		GridViewFaceAdapter adapter = new GridViewFaceAdapter(getActivity());
		adapter.setPagePosition(0);
		FaceViewPageContent viewPage = new FaceViewPageContent(this);
		viewPage.setAdapter(adapter);
		views.add(viewPage);
		
		adapter = new GridViewFaceAdapter(getActivity());
		adapter.setPagePosition(1);
		viewPage = new FaceViewPageContent(this);
		viewPage.setAdapter(adapter);
		views.add(viewPage);
		
		adapter = new GridViewFaceAdapter(getActivity());
		adapter.setPagePosition(2);
		viewPage = new FaceViewPageContent(this);
		viewPage.setAdapter(adapter);
		views.add(viewPage);
		
		adapter = new GridViewFaceAdapter(getActivity());
		adapter.setPagePosition(3);
		viewPage = new FaceViewPageContent(this);
		viewPage.setAdapter(adapter);
		views.add(viewPage);
		
		centerAdapter.setFragments(views);
		
		btnFaces.setTag(1);
		mGridView.setVisibility(View.VISIBLE);
		btnFacesIcon.setImageResource(R.drawable.icon_keyboard);
	}
	
	/**
	 * Forcing the tag to 1 makes showOrHideIMM take the keyboard branch, which shows the keyboard
	 * and hides emoticons.
	 */
	private void showIMM(){
		btnFaces.setTag(1);
		showOrHideIMM();
	}
	
	/**
	 * Toggles between the keyboard and the emoticon panel based on btnFaces' tag, which hideFace
	 * and showFace keep in step.
	 */
	private void showOrHideIMM(){
		if (btnFaces.getTag()==null) {
			imm.hideSoftInputFromWindow(inputbox.getWindowToken(), 0);
			showFace();
		}else{
			imm.showSoftInput(inputbox, 0);
			hideFace();
		}
	}
	
	private boolean isFace(String str) {
		return UIHelper.isFace(str);
	}

	@Override
	public void onSuccess(int statusCode, PDataResponse resp, String url,
			DefaultMgcAsyncHttpClient.RequestMode mode) {
		// In topic mode the first returned item, when it is a PTopic, can update the stored task
		// status of the logged-in user.
		if("/legc3/index/submitTopic".equals(protocol)) {
			boolean isTaskFinish = false;
			List<IData> datas =  resp.getData();
            if (datas!=null && datas.size() > 0) {
                IData obj = datas.get(0);
                if (obj!=null && obj instanceof PTopic ) {
                    TLoginInfo loginInfo = loginManager.getLoginInfo();
                    int taskStatusBefore = loginInfo.getTaskStatus();
                    // Updates only when the stored status is below 7 and bit 4 is clear; for
                    // example, from 3, 3|4=7≠3, so the response's status is stored, and a response
                    // of 7 (all three low bits set) marks the task finished. From 5, 5|4=5, so
                    // nothing changes.
                    if(taskStatusBefore < 7   &&  (taskStatusBefore | 4) != taskStatusBefore) {
                        PTopic pTopic = (PTopic) obj;
                        int taskStatusResponse = pTopic.getOwner().getTaskStatus();
                        loginInfo.setTaskStatus(taskStatusResponse);
                        loginManager.updateLoginInfo(loginInfo);
                        if ((taskStatusResponse & 7) == 7) {
                                isTaskFinish = true;
                        }
                    }
                }
            }

			// Cleans up temporary pictures and the saved path mappings before finishing; a
			// restored draft is deleted and answered with 802, and a new topic with 301 plus the
			// group id.
			waitingDialog.dismiss();
			LogHelper.d("EditorContent::onSubmitFinishEvent");
			//删除缓存图片
			clearTempFile();
			GuideFlagUtils.DeleteFilePathData(getActivity());
			showAlertDialog(strSendSuccess);
			if (getActivity() != null) {
				TLoginInfo loginInfo = loginManager.getLoginInfo();
				Intent intent = new Intent();
				if (isDraft) {
					List<TDraftList> draftLists = draftListManager.getDraftsData("draft");
					if (draftLists != null && draftLists.size() >0 ) {
						draftListManager.deleteOneDraftData(draftListManager.getDraftsData("draft").get(draftPosition));
					}
					
					intent.putExtra("is_refresh", true);
					intent.putExtra(ConstantUtils.IS_NEW_USER_TASK_FINISH, isTaskFinish);
					getActivity().setResult(802, intent);
				} else {
					intent.putExtra("mainref", true);
					PGroup m  = editorController.getSelectedGroup();
					intent.putExtra(ConstantUtils.GROUP_ID_KEY, m.getId());
					intent.putExtra(ConstantUtils.IS_NEW_USER_TASK_FINISH, isTaskFinish);
					getActivity().setResult(301, intent);
				}
				
				getActivity().finish();
			}
			LogHelper.d("EditorController::submit success");
		}else if ("/legc3/comment/submitComment".equals(protocol)) {
			// The first item is read as a PComment: success finishes with result 303 carrying it,
			// a failed status shows the deleted-topic alert, and an empty list shows the
			// repeated-comment alert.
			List<IData> data = resp.getData();
			waitingDialog.dismiss();
			LogHelper.d("EditorContent::onSubmitCommentFinishEvent");
			//删除缓存图片
			clearTempFile();
			if(data!=null && data.size()>0){
				PComment comment = (PComment)data.get(0);	
				if(comment!=null && comment.isSuccessStatus()){							
						if (getActivity() != null) {
							Intent intentResult = new Intent();
							Bundle bundle = new Bundle();
							bundle.putSerializable("comment", comment);
							intentResult.putExtras(bundle);
							getActivity().setResult(303,intentResult);	
						}
						getActivity().finish();
					
				} else if(comment!=null && !comment.isSuccessStatus()){
					String msg = getString(R.string.topic_already_del_nocomment);
					showAlertDialog(msg);
				}
			}else{
				showAlertDialog(getString(R.string.submit_comment_repetition));
				LogHelper.d("EditorController::submit comment success");
			}
			
			
		}
	}

	@Override
	public void onFailure(int statusCode, MgcException ex, String url) {
		// getString needs an attached fragment, so a failure that arrives after detaching is
		// dropped.
		if (isAdded()) {
			if(waitingDialog != null){
				waitingDialog.dismiss();
			}
			int subParamsErrorId = ex.getErrorResId();
			String str = getString(subParamsErrorId);
			showAlertDialog(strSendFail + " " + str);
		}
	}

	@Override
	public void onReturn(Object object) {
		
		if (object instanceof FaceEvent) {
			//表情
			FaceEvent faceEvent = (FaceEvent)object;
			// Inserts the emoticon's spannable text at the cursor, keeping the text after it.
			if (faceEvent!=null) {
				SpannableString ss = faceEvent.getSs();
				inputbox.getText().insert(inputbox.getSelectionStart(), ss);
			}		
		}else if (object instanceof FaceDeleteEvent) {
			// Deletes backward from the cursor, removing a whole "[...]" emoticon when the
			// bracketed text is one. For example "hi[xy]" with the cursor at 6 scans back to "["
			// at 2 and tests "[xy]"; without "[", the candidate is all text before the cursor.
			int index = inputbox.getSelectionStart();
			int length = inputbox.getText().toString().length();
			if(length <= 0 || index <= 0) {
				return;
			}
			// Text shorter than 3 characters just loses the one character before the cursor.
			if (length >= 3) {
				String s = inputbox.getText().toString();
				String endString = s.substring(index-1, index);
				if (endString.equals("]")) {
					int bracketIndex = 0;
					// 向前查找与"]"配对的"["
					for (int i=1; i<index; i++) {
						 bracketIndex = i;
						 endString = s.substring(index-i-1, index-i);
						 if (endString.equals("[")) {
							break;
						}
					}
					s = s.substring(index-bracketIndex-1, index);
					if (isFace(s)) {
						inputbox.getText().delete(index-bracketIndex-1, index);
					} else {
						inputbox.getText().delete(index-1, index);
					}
				} else {
					inputbox.getText().delete(index-1, index);
				}
			} else{
				inputbox.getText().delete(index-1, index);
			}
		}
		else if (object instanceof Boolean) {
			//保存草稿
			boolean isOK = (Boolean)object;
			// On "save", stores attachments, group, pictures, originals, text and time as JSON,
			// reusing the existing draft row when a position is set, and finishes with 802. The
			// first successful save also raises the FIRST_DRAFT_TIP flag.
			if (isOK) {
				imm.hideSoftInputFromWindow(inputbox.getWindowToken(), 0);	
				DraftItemData Obj  = new DraftItemData();
				if (editorController.getSelectedAtts().length > 0) {
					for(File f:editorController.getSelectedAtts()) {
						Obj.getAttFilePath().add(f.getAbsolutePath());
					}
				}
				Obj.setGroup(editorController.getSelectedGroup());
				Obj.setPicsFilePath(selectedPics);
				Obj.setPicForCompressedOrEdit(picForCompressedOrEdit);
				Obj.setContent(inputbox.getText().toString());
				Obj.setDate(System.currentTimeMillis());
				TDraftList tDDraftList = new TDraftList();
				if (draftPosition >= 0) {
					tDDraftList = draftListManager.getDraftsData("draft").get(draftPosition);
				}
				tDDraftList.setJsonCache(DataHelper.toJson(Obj));
				tDDraftList.setDraft("draft");
				boolean isSuccess = draftListManager.updateDraftData(tDDraftList);
				if (isSuccess) {
					Toast.makeText(getActivity(), getString(R.string.save_drafts_success), Toast.LENGTH_SHORT).show();
					boolean shareTagFinish = GuideFlagUtils.LoadData(getActivity(), "FIRST_DRAFT_TAG_FINISH");
					if (!shareTagFinish)  {
						GuideFlagUtils.SaveData(getActivity(), "FIRST_DRAFT_TIP", true);
					}
				}
				
				if (getActivity() != null) {
					Intent intent = new Intent();
					intent.putExtra("mainref", false);
					if (isDraft) {
						intent.putExtra("IS_DRAFT_UPDATE", isSuccess);
						intent.putExtra("draftPosition", draftPosition);
					}
					getActivity().setResult(802, intent);
					getActivity().finish();
				}
				
			} else {
				// Declining to save closes the keyboard, finishes with 401 and deletes the
				// temporary picture files.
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
			
	}


}

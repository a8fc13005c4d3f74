/*
 * Builds the compose screen for topics and comments. onCreateView binds the views.
 * onActivityCreated reads the MessageExtra argument, sizes image cells by screen width, wires the
 * click listeners and, for the comment submit URL, trims the toolbar. Clicks open picker
 * activities, and onActivityResult merges what comes back into the screen: a mention added to the
 * text, a product logo, or picked images. The keyboard and the emoji panel are shown as
 * alternatives, with btnFaces' tag recording which one is up. imm is first set in onResume.
 */
package com.lenovo.mgc.ui.publish;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lenovo.legc.protocolv3.PDataResponse;
import com.lenovo.legc.protocolv3.group.PGroup;
import com.lenovo.mgc.R;
import com.lenovo.mgc.base.app.BaseFragment;
import com.lenovo.mgc.base.exception.MgcException;
import com.lenovo.mgc.base.http.DefaultMgcAsyncHttpClient;
import com.lenovo.mgc.context.MgcContextProxy;
import com.lenovo.mgc.db.manager.LoginManager;
import com.lenovo.mgc.dialog.DeletePop;
import com.lenovo.mgc.dialog.MsgDialog;
import com.lenovo.mgc.dialog.WaitingDialog;
import com.lenovo.mgc.ui.atmsg.AtMsgActivity;
import com.lenovo.mgc.ui.atmsg.UserInfoUtil;
import com.lenovo.mgc.ui.editor.SelectAttActivity;
import com.lenovo.mgc.ui.editor.SelectImageActivity;
import com.lenovo.mgc.ui.editor.SelectProductActivity;
import com.lenovo.mgc.ui.publish.apapter.ExpressionAdapter;
import com.lenovo.mgc.utils.DimeTypeConvert;
import com.lenovo.mgc.utils.StringUtils;
import com.lenovo.mgc.utils.UIHelper;
import com.lenovo.mgc.widget.FixGridLayout;
import com.lenovo.mgc.widget.PublishEditText;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * 编辑页面主体. 需要传一个MessageExtra到Bundle中，参数名是PUBLISH_EXTRA_KEY
 * 
 * @see com.lenovo.mgc.ui.publish.PublishActivity#PUBLISH_EXTRA_KEY
 * @see com.lenovo.mgc.ui.publish.MessageExtra
 */
public class PublishFragment extends BaseFragment implements View.OnClickListener,DefaultMgcAsyncHttpClient.ResponseListener {

	private FrameLayout facesLayout;
	private ViewPager facesViewPager;
	private FixGridLayout imageLayout;
	private LinearLayout attLayout;
	private ImageView vSelectedProduct;

	private PublishEditText inputbox;
	private View btnProduct, btnAtFollow, btnPic, btnAtt, btnFaces;
	private ImageView btnFacesIcon;

	private ExpressionAdapter expressionAdapter;
	/**
	 * Page-indicator dots; initExpression fills this with four views, and onPageSelected maps a
	 * pager position onto them modulo the list size.
	 */
	private ArrayList<View> dots = new ArrayList<View>();

	private DefaultMgcAsyncHttpClient asyncHttpClient;
	private MessageExtra messageExtra;

	/**
	 * Pager position last marked as selected, kept so that its dot can be reset when another page
	 * is chosen.
	 */
	private int oldPosition = 0;
	/**
	 * Obtained in onResume; showOrHideIMM and onCallBack dereference it, so they rely on onResume
	 * having run.
	 */
	private InputMethodManager imm;
	/*图片*/
	// 传给图片选择哪些图片被索引了
	private ArrayList<String> selectedPics = new ArrayList<String>();
	// 图片用于裁剪顺序记录
	private ArrayList<String> picForCompressedOrEdit = new ArrayList<String>();

	// 选中的产品
	private PGroup groupSelected;
	// 附件
	private ArrayList<File> selectAtts = new ArrayList<File>();

	private String strSendSuccess, strSendFail, strNotSelectGroup,
			strNoContent;
	private String strReply;

	private WaitingDialog waitingDialog;
	private MsgDialog alertDialog;
	private DeletePop deleteAttPop;

	private LoginManager loginManager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_publish, null);

		facesLayout = (FrameLayout) findViewById(view, R.id.faces_layout);
		facesViewPager = (ViewPager) findViewById(view, R.id.faceViewPager);
		imageLayout = (FixGridLayout) findViewById(view, R.id.image_layout);
		attLayout = (LinearLayout) findViewById(view, R.id.att_layout);
		vSelectedProduct = (ImageView) findViewById(view,
				R.id.icon_selected_product);
		inputbox = (PublishEditText) findViewById(view, R.id.inputbox);
		btnProduct = findViewById(view, R.id.btn_product);
		btnAtFollow = findViewById(view, R.id.btn_at_follow);
		btnPic = findViewById(view, R.id.btn_pic);
		btnAtt = findViewById(view, R.id.btn_att);
		btnFaces = findViewById(view, R.id.btn_faces);
		btnFacesIcon = (ImageView) findViewById(view, R.id.btn_faces_icon);

		return view;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The argument is required: the submit-URL checks below and in onClick dereference it
		// without a null check.
		messageExtra = getArguments().getParcelable(
				PublishActivity.PUBLISH_EXTRA_KEY);

		strSendSuccess = getString(R.string.toast_send_success);
		strSendFail = getString(R.string.toast_send_fail);
		strNotSelectGroup = getString(R.string.toast_not_select_group);
		strNoContent = getString(R.string.toast_not_content);
		strReply = getString(R.string.reply);

		asyncHttpClient = new DefaultMgcAsyncHttpClient(getActivity(), this);
		loginManager = new LoginManager(getActivity().getApplicationContext());

		// 适配分辨率
		int w = getActivity().getResources().getDisplayMetrics().widthPixels;
		// Cell size steps with screen width in pixels; for example, a 720-pixel-wide screen falls
		// in the second band and gets 200x200 cells, while a 1080-pixel one gets 300x300.
		if (w <= 600) {
			imageLayout.setmCellHeight(130);
			imageLayout.setmCellWidth(130);
		} else if (w <= 800) {
			imageLayout.setmCellHeight(200);
			imageLayout.setmCellWidth(200);
		} else if (w <= 1300) {
			imageLayout.setmCellHeight(300);
			imageLayout.setmCellWidth(300);
		} else { // 大于1300
			imageLayout.setmCellHeight(400);
			imageLayout.setmCellWidth(400);
		}

		btnProduct.setOnClickListener(this);
		btnPic.setOnClickListener(this);
		btnAtt.setOnClickListener(this);
		btnAtFollow.setOnClickListener(this);
		btnFaces.setOnClickListener(this);
		// 输入框处理
		inputbox.setOnClickListener(this);

		waitingDialog = new WaitingDialog(getActivity());
		alertDialog = new MsgDialog(getActivity());

		deleteAttPop = new DeletePop(getActivity(), new DeletePop.OnClickListener() {

			@Override
			public void onClick(long id, String path) {
			}
		});

		// For comments the hint is cleared and the attachment and product buttons are hidden.
		// Attachment uses INVISIBLE, so it keeps its space; product uses GONE, so it collapses.
		if ("/legc3/comment/submitComment".equals(messageExtra.getSubmitUrl())) {
			inputbox.setHint("");
			btnAtt.setVisibility(View.INVISIBLE);
			btnProduct.setVisibility(View.GONE);
			// For a comment, pictures stay available only when refType names the topic-detail
			// path.
			if(!"/legc3/index/getTopicDetail".equals(messageExtra.getRefType())){
				btnPic.setVisibility(View.GONE);
			}
			ViewGroup.LayoutParams lp=btnAtFollow.getLayoutParams();
			// Replaces the at-follow button's params with LinearLayout params of the same width
			// and height and weight 0, so it takes no share of spare space; it is then given a
			// minimum width of 80dp.
			btnAtFollow.setLayoutParams(new LinearLayout.LayoutParams(lp.width, lp.height,0));
			int minWidth=(int) DimeTypeConvert.Dp2Px(getActivity(), 80);
			btnAtFollow.setMinimumWidth(minWidth);
		}

		initExpression();
	}

	@Override
	public void onResume() {
		if (imm == null)
			imm = (InputMethodManager) getActivity().getSystemService(
					Context.INPUT_METHOD_SERVICE);
		// Toggles the keyboard with HIDE_NOT_ALWAYS, then closes any open emoji panel so that the
		// panel and keyboard are not both left up.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		if (facesLayout.getVisibility() == View.VISIBLE) {
			hideFace();
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		if (alertDialog != null)
			alertDialog.dismiss();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Clears the listener that was handed to the client in onActivityCreated, so the client no
		// longer points at this fragment.
		asyncHttpClient.setHttpResponseListener(null);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.inputbox:
			showIMM();
			break;
		case R.id.btn_product:
			// Product selection is offered only for the topic submit URL; for any other URL the
			// click is ignored.
			if (!"/legc3/index/submitTopic".equals(messageExtra.getSubmitUrl())) {
				return;
			}
			Intent intent = new Intent(getActivity(), SelectProductActivity.class);
			startActivityForResult(intent, 202);
			break;
		case R.id.btn_pic:
			// The list is emptied before it is sent, so the picker starts with no preselected
			// images, while picForCompressedOrEdit is passed unchanged.
			selectedPics.clear();
			intent = new Intent(getActivity(), SelectImageActivity.class);
			intent.putExtra("IMAGE_SELECT_KEY", selectedPics);
			intent.putExtra("IMAGE_FOR_COMMPRESSED_OR_EDIT",
					picForCompressedOrEdit);
			intent.putExtra("ALBUM_CATEGORY_KEY",
					"DEFALUT_ALBUM");
			startActivityForResult(intent, 203);
			break;
		case R.id.btn_at_follow:
			intent = new Intent(getActivity(), AtMsgActivity.class);
			// Stores user id 0 in the intent through UserInfoUtil before the mention picker opens.
			UserInfoUtil.setUserIdToExtar(intent, 0L);
			startActivityForResult(intent, 201);
			break;
		case R.id.btn_faces:
			showOrHideIMM();
			break;
		case R.id.btn_att:
			intent = new Intent(getActivity(), SelectAttActivity.class);
			// The attachment list is copied into a File array, which is Serializable, so the
			// picker receives the current selection.
			intent.putExtra("ATT_REQUEST_KEY",
					(Serializable) selectAtts.toArray(new File[selectAtts.size()]));
			startActivityForResult(intent, 205);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cases are matched against resultCode, so a picker's data is handled only when it
		// finishes with 201, 202 or 203 as its result code; any other code, such as 205, does
		// nothing here.
		switch (resultCode) {
		case 201:
			// Without data this case breaks out without reopening the keyboard.
			if (data != null) {
				String nickName = data.getStringExtra("nickName");
				if (StringUtils.isNotEmpty(nickName)) {
					StringBuilder text = new StringBuilder(inputbox.getText().toString());
					// Appends "@nickname " to the current text, re-parses the whole text into face
					// spans and moves the cursor to the end; for example, "hi" plus "bob" gives
					// "hi@bob ".
					text.append("@").append(nickName).append(" ");
					SpannableStringBuilder ssb = UIHelper.parseFaceByText(getActivity(), text.toString());
					inputbox.setText(ssb);
					inputbox.setSelection(ssb.toString().length());
				}
				showIMM();
				return;
			}
			break;
		case 202:
			// The chosen product's logo file name is turned into an image URL, which is loaded
			// into the selected-product icon.
			groupSelected = (PGroup) data
					.getSerializableExtra("PRODUCT_KEY");
			String url = MgcContextProxy.getLegcContext(getActivity())
					.getImageUrl(groupSelected.getLogo().getFileName(), true);
			ImageLoader.getInstance().displayImage(url, vSelectedProduct);
			showIMM();
			return;
		case 203:
			// The keyboard is restored before the returned image lists are applied.
			showIMM();
			imageSelectResult(data);
			break;
		}
	}

	@SuppressWarnings("unchecked")
	private void imageSelectResult(Intent data) {
		// If no selection comes back, selectedPics stays empty; picForCompressedOrEdit is replaced
		// outright by whatever list the result holds.
		ArrayList<String> selected = (ArrayList<String>) data
				.getSerializableExtra("IMAGE_SELECT_KEY");
		selectedPics.clear();
		if (selected != null)
			selectedPics.addAll(selected);
		picForCompressedOrEdit = (ArrayList<String>) data
				.getSerializableExtra("IMAGE_FOR_COMMPRESSED_OR_EDIT");
	}

	private void showIMM() {
		// Setting the tag first sends showOrHideIMM into its else branch, so this always shows the
		// keyboard and hides the emoji panel.
		btnFaces.setTag(Integer.valueOf(1));
		showOrHideIMM();
	}

	private void showOrHideIMM() {
		// A null tag means the panel is hidden, so this call shows it and hides the keyboard; a
		// non-null tag does the reverse.
		if (btnFaces.getTag() == null) { // 显示表情选择框
			imm.hideSoftInputFromWindow(inputbox.getWindowToken(), 0);
			showFace();
		} else { // 隐藏表情选择框
			imm.showSoftInput(inputbox, 0);
			hideFace();
		}
	}


	public void onSubmit() {
	}

	/**
	 * Called by PublishActivity just before it finishes; hides the keyboard for the input box's
	 * window.
	 */
	public void onCallBack() {
		imm.hideSoftInputFromWindow(inputbox.getWindowToken(), 0);
	}

	private void showFace() {
		// Marks the panel as shown, so the next faces click switches back to the keyboard.
		btnFaces.setTag(Integer.valueOf(1));
		facesLayout.setVisibility(View.VISIBLE);
		btnFacesIcon.setImageResource(R.drawable.icon_keyboard);
	}

	private void hideFace() {
		btnFaces.setTag(null);
		facesLayout.setVisibility(View.GONE);
		btnFacesIcon.setImageResource(R.drawable.icon_face);
	}

	private void initExpression() {
		this.dots.clear();
		// The dots are looked up through the activity's view tree, which contains this fragment's
		// view by the time onActivityCreated runs.
		this.dots.add(getActivity().findViewById(R.id.imageView1));
		this.dots.add(getActivity().findViewById(R.id.imageView2));
		this.dots.add(getActivity().findViewById(R.id.imageView3));
		this.dots.add(getActivity().findViewById(R.id.imageView4));

		expressionAdapter = new ExpressionAdapter(getActivity(), inputbox);
		facesViewPager.setAdapter(expressionAdapter);

		facesViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// With four dots, moving to page 5 highlights dot 1 and resets the dot for
				// oldPosition; with one dot or none nothing changes.
				if (dots.size() > 1) {
					dots.get(position % dots.size()).setBackgroundResource(
							R.drawable.icon_face_dot_selected);
					dots.get(oldPosition % dots.size()).setBackgroundResource(
							R.drawable.icon_face_dot_normal);
					// 把当前的索引赋值给前一个索引变量，方便下一次再切换。
					oldPosition = position;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

	}

	@Override
	public void onSuccess(int statusCode, PDataResponse result, String secondUrl,
			DefaultMgcAsyncHttpClient.RequestMode mode) {
	}

	@Override
	public void onFailure(int statusCode, MgcException exception, String secondUrl) {
	}

}

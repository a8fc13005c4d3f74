/*
 * Shows the recruit sign-up form for the group id in the launching intent. On activity creation it
 * requests the applicant's existing application; the first PRecruitApplication in the reply
 * prefills the form and creates the EditApplicationInfoHelp that drives the picker fields. Until
 * that load succeeds, pApplication and contentHelp stay null, so picker taps are ignored and
 * submit does nothing. Submit runs checkEmpty, which copies each field into pApplication while
 * validating, then posts the object as JSON. Both replies arrive through the same listener methods
 * and are told apart by url; a successful submit shows a dialog that sets the activity result and
 * finishes the activity.
 */
package com.lenovo.mgc.ui.recruit;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.legc.protocolv3.DataHelper;
import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.PDataResponse;
import com.lenovo.legc.protocolv3.PStringObject;
import com.lenovo.legc.protocolv4.recruit.PRecruitApplication;
import com.lenovo.mgc.R;
import com.lenovo.mgc.base.app.BaseFragment;
import com.lenovo.mgc.base.exception.MgcException;
import com.lenovo.mgc.base.http.DefaultMgcAsyncHttpClient;
import com.lenovo.mgc.dialog.DialogOnClickListener;
import com.lenovo.mgc.ui.personal.dialog.EditableWindow;
import com.lenovo.mgc.utils.ConstantUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SignUpFragment extends BaseFragment implements
		DefaultMgcAsyncHttpClient.ResponseListener, View.OnClickListener {
	private TextView sex;
	private EditText age;
	private TextView occupation;
	private TextView location;
	private EditText phoneAndModel;
	private TextView simCard;
	private EditText realNames;
	private EditText qq;
	private EditText email;
	private EditText phoneNumber;
	private LinearLayout questionOneLayout;
	private EditText answerOne;
	private TextView questionOneTitle;
	private LinearLayout questionTwoLayout;
	private EditText answerTwo;
	private TextView questionTwoTitle;
	private LinearLayout questionThreeLayout;
	private EditText answerThree;
	private TextView questionThreeTitle;
	private LinearLayout questionFourLayout;
	private EditText answerFour;
	private TextView questionFourTitle;
	private TextView submit;
	private DefaultMgcAsyncHttpClient asyncHttpClient;
	private String protocolUrl;
	/**
	 * Query parameters for the initial load; the only entry is groupId.
	 */
	private Map<String, String> requestParams = new HashMap<String, String>();
	/**
	 * Null until the load reply arrives; it is the source for prefilling and also the object that
	 * checkEmpty fills and submit serialises.
	 */
	private PRecruitApplication pApplication;
	private long groupId;
	private View loadingTop;
	/**
	 * Created only after a successful load; onClick treats null here as a reason to ignore picker
	 * taps.
	 */
	private EditApplicationInfoHelp contentHelp = null;
	private EditableWindow simEditor;
	private EditableWindow sexEditor;
	private EditableWindow industryEditor;
	private EditableWindow locationEditor;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the root's layout params are not resolved against the
		// container.
		View rootView = inflater.inflate(R.layout.mgc_fragment_sign_up, null);
		sex = (TextView) findViewById(rootView, R.id.sexInfo);
		age = (EditText) findViewById(rootView, R.id.ageEt);
		occupation = (TextView) findViewById(rootView, R.id.occupationInfo);
		location = (TextView) findViewById(rootView, R.id.locationInfo);
		phoneAndModel = (EditText) findViewById(rootView,
				R.id.portableAndModelEt);
		simCard = (TextView) findViewById(rootView, R.id.simCardInfo);
		realNames = (EditText) findViewById(rootView, R.id.realNameEt);
		qq = (EditText) findViewById(rootView, R.id.qqEt);
		email = (EditText) findViewById(rootView, R.id.mailInfoEt);
		phoneNumber = (EditText) findViewById(rootView, R.id.phoneNumberEt);
		questionOneLayout = (LinearLayout) findViewById(rootView,
				R.id.questionOneLayout);
		answerOne = (EditText) findViewById(rootView, R.id.answerOne);
		questionOneTitle = (TextView) findViewById(rootView,
				R.id.questionOneTitle);
		questionTwoLayout = (LinearLayout) findViewById(rootView,
				R.id.questionTwoLayout);
		answerTwo = (EditText) findViewById(rootView, R.id.answerTwo);
		questionTwoTitle = (TextView) findViewById(rootView,
				R.id.questionTwoTitle);
		questionThreeLayout = (LinearLayout) findViewById(rootView,
				R.id.questionThreeLayout);
		answerThree = (EditText) findViewById(rootView, R.id.answerThree);
		questionThreeTitle = (TextView) findViewById(rootView,
				R.id.questionThreeTitle);
		questionFourLayout = (LinearLayout) findViewById(rootView,
				R.id.questionFourLayout);
		answerFour = (EditText) findViewById(rootView, R.id.answerFour);
		questionFourTitle = (TextView) findViewById(rootView,
				R.id.questionFourTitle);
		submit = (TextView) findViewById(rootView, R.id.submitButton);
		loadingTop = (View) findViewById(rootView, R.id.loading_top);
		// Only the four picker fields and submit listen for clicks; the EditText fields are read
		// directly when submitting.
		sex.setOnClickListener(this);
		submit.setOnClickListener(this);
		location.setOnClickListener(this);
		simCard.setOnClickListener(this);
		occupation.setOnClickListener(this);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A missing extra yields -1, which is still sent as the groupId parameter and later stored
		// on the loaded application.
		groupId = getActivity().getIntent().getLongExtra(
				ConstantUtils.GROUP_ID_KEY, -1);
		asyncHttpClient = new DefaultMgcAsyncHttpClient(getActivity(), this);
		// Kept in a field because onSuccess compares the reply url with it to tell the load reply
		// from the submit reply.
		protocolUrl = "/hunter/recruit/getRecruitApplication";
		requestParams.put("groupId", "" + groupId);
		asyncHttpClient.get(protocolUrl, requestParams, false);
	}

	@Override
	public void onSuccess(int statusCode, PDataResponse responseData, String url,
			DefaultMgcAsyncHttpClient.RequestMode requestMode) {
		if (protocolUrl.equals(url)) {
			List<IData> idatas = responseData.getData();
			// A null or empty data list, or a first item of another type, leaves the loading view
			// shown and contentHelp null, so the form stays inert.
			if (idatas != null && idatas.size() > 0) {
				IData idata = idatas.get(0);
				if (idata != null && idata instanceof PRecruitApplication) {
					pApplication = (PRecruitApplication) idata;
					// The group id comes from the intent rather than the reply, so the submitted
					// JSON carries the group this screen was opened for.
					pApplication.setGroupId(groupId);
					loadingTop.setVisibility(View.GONE);
					contentHelp = new EditApplicationInfoHelp(this,pApplication);
					updateView();
				}
			}
		} else if ("/hunter/recruit/submitRecruitApplication"
				.equals(url)) {
			// A submit reply may arrive after the fragment is detached; the code below needs
			// getActivity and getResources, so the reply is dropped in that case.
			if (!isAdded()) {
				return;
			}
			IData idata = responseData.getData().get(0);
			if (idata != null && idata instanceof PStringObject) {
				// Only the exact strings "true" and "false" are acted on; any other value shows
				// nothing.
				if (((PStringObject) idata).getStr().equals("true")) {
					new ApplicationSuccessDialog(getActivity(),
							new DialogOnClickListener() {

								@Override
								public void onClickAlertDialog(View v, Object tag) {
									Intent intentBack = new Intent();
									// Confirming the dialog returns result code 429 with value 2
									// under RECRUIT_APPLICATION_STATUS, then closes the activity.
									intentBack
											.putExtra(
													ConstantUtils.RECRUIT_APPLICATION_STATUS,
													2);
									getActivity()
											.setResult(429, intentBack);
									getActivity().finish();
								}
							}).show();
				} else if (((PStringObject) idata).getStr().equals("false")) {
					Toast.makeText(getMgcApplication(),
							getResources().getString(R.string.application_failure),
							Toast.LENGTH_SHORT).show();
				}
			}

		}
	}

	/**
	 * Prefills only values the server supplied; empty strings and age 0 leave the layout defaults
	 * in place, and no field is ever cleared here.
	 */
	private void updateView() {
		if (!TextUtils.isEmpty(pApplication.getSexStr())) {
			sex.setText(pApplication.getSexStr());
		}

		if (pApplication.getAge() != 0) {
			age.setText("" + pApplication.getAge());
		}
		if (!TextUtils.isEmpty(pApplication.getOccupation())) {
			occupation.setText(pApplication.getOccupation());
		}
		if (!TextUtils.isEmpty(pApplication.getLocation())) {
			location.setText(pApplication.getLocation());
		}
		if (!TextUtils.isEmpty(pApplication.getPhoneBrandModel())) {
			phoneAndModel.setText(pApplication.getPhoneBrandModel());
		}
		if (!TextUtils.isEmpty(pApplication.getSim())) {
			// SIM entries are stored comma-separated but shown one per line, so "a,b" displays as
			// a and b on separate lines; checkEmpty reverses this before submit.
			simCard.setText(pApplication.getSim().replaceAll(",", "\r\n"));
		}
		if (!TextUtils.isEmpty(pApplication.getRealName())) {
			realNames.setText(pApplication.getRealName());
		}
		if (!TextUtils.isEmpty(pApplication.getCommonQq())) {
			qq.setText(pApplication.getCommonQq());
		}
		if (!TextUtils.isEmpty(pApplication.getCommonEmail())) {
			email.setText(pApplication.getCommonEmail());
		}
		if (!TextUtils.isEmpty(pApplication.getPhoneNum())) {
			phoneNumber.setText(pApplication.getPhoneNum());
		}
		// A question block becomes visible only when its text is non-empty; checkEmpty later uses
		// that visibility to decide which answers are required.
		if (!TextUtils.isEmpty(pApplication.getQuestion1())) {
			questionOneLayout.setVisibility(View.VISIBLE);
			questionOneTitle.setText(pApplication.getQuestion1());
		}
		if (!TextUtils.isEmpty(pApplication.getQuestion2())) {
			questionTwoLayout.setVisibility(View.VISIBLE);
			questionTwoTitle.setText(pApplication.getQuestion2());
		}
		if (!TextUtils.isEmpty(pApplication.getQuestion3())) {
			questionThreeLayout.setVisibility(View.VISIBLE);
			questionThreeTitle.setText(pApplication.getQuestion3());
		}
		if (!TextUtils.isEmpty(pApplication.getQuestion4())) {
			questionFourLayout.setVisibility(View.VISIBLE);
			questionFourTitle.setText(pApplication.getQuestion4());
		}

	}

	@Override
	public void onFailure(int statusCode, MgcException error, String url) {
		// A failed initial load is ignored here, so the loading view stays shown; only a failed
		// submit shows a toast.
		if (!isAdded()) {
			return;
		}
		if ("/hunter/recruit/submitRecruitApplication".equals(url)) {
			Toast.makeText(getMgcApplication(),
					getResources().getString(R.string.application_failure),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		// Before the load succeeds, every tap except submit returns here; submit is guarded by the
		// pApplication null check below.
		if (contentHelp == null && v.getId() != R.id.submitButton) {
			return;
		}
		switch (v.getId()) {
		case R.id.simCardInfo:
			contentHelp.showSimEditor(simEditor, simCard);
			break;
		case R.id.sexInfo:
			contentHelp.showSexEditor(sexEditor, sex);
			break;
		case R.id.occupationInfo:
			contentHelp.showIndustryEditor(industryEditor, occupation);
			break;
		case R.id.locationInfo:
			contentHelp.showLocationEditor(locationEditor, location);
			break;
		case R.id.submitButton:
			// checkEmpty returns true when a field is missing or invalid, so the post happens only
			// when it returns false.
			if (pApplication != null && !checkEmpty()) {
				String protocol = "/hunter/recruit/submitRecruitApplication";
				// The whole application object, including the fields checkEmpty just updated, is
				// sent as one form field named json.
				String body = DataHelper.toJson(pApplication);
				Map<String, String> mapString = new HashMap<String, String>();
				mapString.put("json", body);
				asyncHttpClient.post(protocol, mapString, false);
			}
			break;
		default:
			break;

		}
	}

	/**
	 * Validates fields in a fixed order (sex, age, occupation, location, phone model, SIM, real
	 * name, QQ, email, phone number, then each visible question). It shows one toast for the first
	 * problem and returns true; false means every check passed. Each field is written into
	 * pApplication as soon as it passes, so a failed check still leaves the earlier values
	 * updated.
	 */
	private boolean checkEmpty() {
		if (TextUtils.isEmpty(sex.getText().toString())) {
			Toast.makeText(getMgcApplication(),
					getResources().getString(R.string.sex_caution),
					Toast.LENGTH_SHORT).show();
		} else {
			// The first accepted label maps to 1 and the second to 2; any other non-empty label
			// passes the check but leaves the stored sex code unchanged.
			if (sex.getText().toString().trim().equals("男")) {
				pApplication.setSex(1);
			} else if (sex.getText().toString().trim().equals("女")) {
				pApplication.setSex(2);
			}
			if (TextUtils.isEmpty(age.getText().toString())) {
				Toast.makeText(getMgcApplication(),
						getResources().getString(R.string.age_caution),
						Toast.LENGTH_SHORT).show();
			} else {
				// A non-numeric or out-of-int-range age, such as "abc" or "99999999999", throws
				// NumberFormatException and fails with the age message.
				try {
					pApplication.setAge(Integer.parseInt(age.getText().toString()));
				} catch (NumberFormatException e) {
					Toast.makeText(getMgcApplication(),
							getResources().getString(R.string.age_caution),
							Toast.LENGTH_SHORT).show();
					return true;
				}
				if (TextUtils.isEmpty(occupation.getText().toString())) {
					Toast.makeText(getMgcApplication(),
							getResources().getString(R.string.occupation_caution),
							Toast.LENGTH_SHORT).show();
				} else {
					pApplication.setOccupation(occupation.getText().toString()
							.trim());
					if (TextUtils.isEmpty(location.getText().toString())) {
						Toast.makeText(getMgcApplication(),
								getResources().getString(R.string.address_caution),
								Toast.LENGTH_SHORT).show();
					} else {
						pApplication.setLocation(location.getText().toString()
								.trim());
						if (TextUtils.isEmpty(phoneAndModel.getText()
								.toString())) {
							Toast.makeText(getMgcApplication(),
									getResources().getString(R.string.phone_caution),
									Toast.LENGTH_SHORT).show();
						} else {
							pApplication.setPhoneBrandModel(phoneAndModel
									.getText().toString().trim());
							if (TextUtils.isEmpty(simCard.getText().toString())) {
								Toast.makeText(getMgcApplication(),
										getResources()
												.getString(R.string.sim_caution),
										Toast.LENGTH_SHORT).show();
							} else {
								// Turns the one-per-line display back into the comma-separated
								// form, so two lines a and b become "a,b".
								pApplication.setSim(simCard.getText().toString()
										.replaceAll("\r\n", ",").trim());
								if (TextUtils.isEmpty(realNames.getText()
										.toString())) {
									Toast.makeText(getMgcApplication(),
											getResources()
													.getString(R.string.name_caution),
											Toast.LENGTH_SHORT).show();
								} else {
									pApplication.setRealName(realNames.getText()
											.toString().trim());
									if (TextUtils.isEmpty(qq.getText()
											.toString())) {
										Toast.makeText(getMgcApplication(),
												getResources().getString(
														R.string.qq_caution),
												Toast.LENGTH_SHORT).show();
									} else {
										pApplication.setCommonQq(qq.getText()
												.toString().trim());
										if (TextUtils.isEmpty(email.getText()
												.toString())) {
											Toast.makeText(getMgcApplication(),
													getResources()
															.getString(R.string.mail_caution),
													Toast.LENGTH_SHORT).show();
										} else {
											pApplication.setCommonEmail(email
													.getText().toString().trim());
											if (TextUtils.isEmpty(phoneNumber
													.getText().toString())) {
												Toast.makeText(
														getMgcApplication(),
														getResources()
																.getString(R.string.phone_number_caution),
														Toast.LENGTH_SHORT)
														.show();
											} else {
												pApplication
														.setPhoneNum(phoneNumber
																.getText()
																.toString()
																.trim());
												// A question whose layout stayed hidden is skipped
												// entirely; a visible question with an empty answer
												// fails at once.
												if (questionOneLayout
														.getVisibility() == View.VISIBLE) {
													if (TextUtils
															.isEmpty(answerOne
																	.getText()
																	.toString())) {
														Toast.makeText(
																getMgcApplication(),
																getResources()
																		.getString(R.string.question_caution),
																Toast.LENGTH_SHORT)
																.show();
														return true;
													} else {
														// The answer is stored through setQuestion1, the
														// same property whose text was shown as the question
														// title when loading.
														pApplication
																.setQuestion1(answerOne
																		.getText()
																		.toString()
																		.trim());
													}
												}
												if (questionTwoLayout
														.getVisibility() == View.VISIBLE) {
													if (TextUtils
															.isEmpty(answerTwo
																	.getText()
																	.toString())) {
														Toast.makeText(
																getMgcApplication(),
																getResources()
																		.getString(R.string.question_caution),
																Toast.LENGTH_SHORT)
																.show();
														return true;
													} else {
														pApplication
																.setQuestion2(answerTwo
																		.getText()
																		.toString()
																		.trim());
													}
												}
												if (questionThreeLayout
														.getVisibility() == View.VISIBLE) {
													if (TextUtils
															.isEmpty(answerThree
																	.getText()
																	.toString())) {
														Toast.makeText(
																getMgcApplication(),
																getResources()
																		.getString(R.string.question_caution),
																Toast.LENGTH_SHORT)
																.show();
														return true;
													} else {
														pApplication
																.setQuestion3(answerThree
																		.getText()
																		.toString()
																		.trim());
													}
												}
												if (questionFourLayout
														.getVisibility() == View.VISIBLE) {
													if (TextUtils
															.isEmpty(answerFour
																	.getText()
																	.toString())) {
														Toast.makeText(
																getMgcApplication(),
																getResources()
																		.getString(R.string.question_caution),
																Toast.LENGTH_SHORT)
																.show();
														return true;
													} else {
														pApplication
																.setQuestion4(answerFour
																		.getText()
																		.toString()
																		.trim());
													}
												}
												// Reached only when every required field and every
												// visible question has passed.
												return false;
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		// Each empty-field branch above falls through to here after its toast, reporting failure.
		return true;
	}
}

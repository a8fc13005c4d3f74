/*
 * Search action bar with a back button, a text field with a clear icon and a search button. Views
 * and listeners are set up in onActivityCreated, once the view exists. The search button and a
 * released Enter key both trim the input. A non-blank keyword goes to the hosting SearchActivity
 * and the keyboard is hidden; a blank one shows a toast. A text watcher shows the clear icon only
 * while the trimmed text is non-empty.
 */
package com.lenovo.mgc.ui.search;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.lenovo.mgc.R;
import com.lenovo.mgc.base.app.BaseActionBar;
import com.lenovo.mgc.utils.StringUtils;

public class SearchBar extends BaseActionBar {

	private View layoutSearch;
	private EditText searchInput;
	private View backLayout;
	private ImageView searchTxtDel;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.actionbar_search_back, null);
		setShowTitleNameEnabled(false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		View view = getView();
		layoutSearch = findViewById(view, R.id.iv_search_button);
		backLayout = findViewById(view, R.id.action_bar_logo_layout);
		searchInput = (EditText) findViewById(view, R.id.input_search);
		searchTxtDel = (ImageView) findViewById(view, R.id.iv_search_text_del);
		
		// The input also gets the click listener, but its id falls to the default branch, so taps
		// on it do nothing extra.
		backLayout.setOnClickListener(clickListener);
		searchTxtDel.setOnClickListener(clickListener);
		searchInput.setOnClickListener(clickListener);
		searchInput.setOnKeyListener(keyListener);
		searchInput.addTextChangedListener(textWatcher);
		
		layoutSearch.setOnClickListener(clickListener);
	}
	

	/*******************
	 * event *****************************/

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int vid = v.getId();
			String kw;
			InputMethodManager imm = null;
			switch (vid) {
				case R.id.action_bar_logo_layout:
					InputMethodManager inputmanger = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE); 
					// The keyboard is hidden using the tapped view's window token before the
					// activity finishes.
					inputmanger.hideSoftInputFromWindow(v.getWindowToken(), 0);
					getActivity().finish();
					break;
				case R.id.iv_search_text_del:
					searchInput.setText("");
					// Clearing also resets the search button background to transparent.
					layoutSearch.setBackgroundColor(Color.TRANSPARENT);
					break;
				case R.id.iv_search_button:
					kw = searchInput.getText().toString().trim();
					if (!StringUtils.isBlank(kw)) {
						// The cast requires the bar to be hosted by SearchActivity; any other host
						// throws ClassCastException.
						SearchActivity activity = (SearchActivity) getActivity();
						activity.search(kw);
						imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);  
						if (imm.isActive()) {  
							imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
						}
					} else {
						Toast.makeText(getActivity(),
								getString(R.string.input_search_keyword),
								Toast.LENGTH_SHORT).show();
					}
					break;

				default:
					break;
			}
		}
	};

	private View.OnKeyListener keyListener = new View.OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			String kw = searchInput.getText().toString().trim();
			InputMethodManager imm;
			boolean revent = false;
			// Only the release of Enter searches, so one press searches once. True is returned
			// only for that event, and other keys still reach the field.
			if(keyCode == KeyEvent.KEYCODE_ENTER
					&& event.getAction()==KeyEvent.ACTION_UP){
				if (!StringUtils.isBlank(kw)) {
					SearchActivity activity = (SearchActivity) getActivity();
					activity.search(kw);
					imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);  
					if (imm.isActive()) {  
						imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
					}
				} else {
					Toast.makeText(getActivity(),
							getString(R.string.input_search_keyword),
							Toast.LENGTH_SHORT).show();
				}
				revent = true;
			}
			return revent;
		}
	};

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			String txt = searchInput.getText()
					.toString().trim();
			// The trimmed length is checked, so text made only of spaces keeps the clear icon
			// hidden.
			if (txt.length() > 0) {
				searchTxtDel.setVisibility(View.VISIBLE);
			} else {
				searchTxtDel.setVisibility(View.INVISIBLE);
			}
		}
	};

	/****************
	 * lifecycle ************************************/

	@Override
	public void onResume() {
		// If text is already present when the screen resumes, the keyboard is hidden using the
		// root view's window token.
		String kw = searchInput.getText().toString().trim();
		if(!StringUtils.isBlank(kw)){
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);  
			if (imm.isActive()) {  
				imm.hideSoftInputFromWindow(getView().getApplicationWindowToken(), 0);
			}
			
		}
		super.onResume();
	}


}

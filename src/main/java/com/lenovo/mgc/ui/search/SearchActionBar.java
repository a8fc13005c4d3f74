/*
 * Action bar for the search screen, with a back control, a keyword input with a clear icon, and
 * one button that acts as cancel or search depending on the input. The text watcher keeps that
 * button's label and style in step with the input. The click handler reads the label to decide
 * whether to close the activity or run a search. Searches started from the button or the Enter key
 * go to the hosting activity, which must be a SearchActivity; a blank keyword only shows a toast.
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
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.mgc.R;
import com.lenovo.mgc.ui.base.actionbar.LeActionBar;
import com.lenovo.mgc.utils.StringUtil;

import roboguice.inject.InjectView;

public class SearchActionBar extends LeActionBar {

    /**
     * Text for the back label, taken from the launching intent if it is not already set.
     */
    private String backContentTxt;

    @InjectView(R.id.backTextView)
    private TextView backTextView;

    @InjectView(R.id.iv_search_text_del)
    private ImageView searchTxtDel;

    @InjectView(R.id.back)
    private View vBack;

    @InjectView(R.id.input_search)
    private EditText searchInput;

    @InjectView(R.id.tv_search)
    private TextView tvSearch;

    @InjectView(R.id.layout_back_search)
    private View layoutSearch;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so no container's layout params are applied to the layout
        // root.
        return inflater.inflate(R.layout.actionbar_search_back, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Read from the intent extra "backContentTxt" only while still empty. A blank value leaves
        // the layout's default text.
        if (StringUtil.isEmpty(backContentTxt)) {
            backContentTxt = getActivity().getIntent().getStringExtra("backContentTxt");
        }
        if (StringUtil.isNotBlank(backContentTxt)) {
            backTextView.setText(backContentTxt);
        }
        // The listener fields are created by field initializers, so they already exist when they
        // are attached here.
        vBack.setOnClickListener(clickListener);
        searchTxtDel.setOnClickListener(clickListener);
        searchInput.setOnClickListener(clickListener);
        searchInput.setOnKeyListener(keyListener);
        searchInput.addTextChangedListener(textWatcher);
        layoutSearch.setOnClickListener(clickListener);

    }

    private android.view.View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();

            switch (id) {
                case R.id.back:
                    getActivity().finish();
                    break;

                case R.id.layout_back_search:
                    // The label is the state. The watcher sets the cancel string for empty input
                    // and the search title otherwise, so comparing the label with the cancel
                    // string tells which mode the button is in.
                    TextView text = (TextView) tvSearch;
                    String btnText = text.getText().toString().trim();
                    if (btnText.equals(getString(R.string.search_cancel))) {
                        getActivity().finish();
                    } else {
                        // The keyword is trimmed, so input of only spaces counts as blank and gets
                        // the toast.
                        String kw = searchInput.getText().toString().trim();
                        if (!StringUtil.isBlank(kw)) {
                            SearchActivity activity = (SearchActivity) getActivity();
                            activity.search(kw);
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                                    Context.INPUT_METHOD_SERVICE);
                            // toggleSoftInput flips the keyboard's current visibility, using
                            // HIDE_NOT_ALWAYS as the hide flag.
                            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        } else {
                            Toast.makeText(getActivity(), "请输入查询关键词", Toast.LENGTH_SHORT).show();
                        }
                    }

                    break;

                case R.id.iv_search_text_del:
                    EditText etSearch = (EditText) searchInput;
                    // Clearing the text also fires afterTextChanged, which applies the same cancel
                    // style; the lines below also apply it directly.
                    etSearch.setText("");
                    tvSearch.setTextColor(Color.parseColor("#2a95e7"));
                    layoutSearch.setBackgroundColor(Color.TRANSPARENT);
                    tvSearch.setText(R.string.search_cancel);
                    break;
            }

        }
    };

    private android.view.View.OnKeyListener keyListener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            String kw = searchInput.getText().toString().trim();
            // Only the release of Enter runs a search. The press, and every other key, returns
            // false so the EditText handles them as usual.
            if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP)) {
                if (!StringUtil.isBlank(kw)) {
                    SearchActivity activity = (SearchActivity) getActivity();
                    activity.search(kw);
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden through the window token of the view that got the
                    // key, and only when the input method is active.
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);

                    }

                } else {
                    Toast.makeText(getActivity(), "请输入查询关键词", Toast.LENGTH_SHORT).show();
                }
                // The Enter release is consumed even when the keyword was blank and only the toast
                // was shown.
                return true;
            }

            return false;
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // For example, "  " trims to length 0, so it gets the cancel state with the clear icon
            // hidden. "ab" gets the search title on the btn_blue background and shows the clear
            // icon.
            String kw = searchInput.getText().toString().trim();
            if (kw.length() > 0) {
                tvSearch.setTextColor(Color.WHITE);
                layoutSearch.setBackgroundResource(R.drawable.btn_blue);
                tvSearch.setText(R.string.search_title);
                searchTxtDel.setVisibility(View.VISIBLE);
            } else {
                // The cancel state uses the same color and transparent background as the
                // clear-icon handler.
                tvSearch.setTextColor(Color.parseColor("#2a95e7"));
                layoutSearch.setBackgroundColor(Color.TRANSPARENT);
                tvSearch.setText(R.string.search_cancel);
                // 当输入内容为空值时
                searchTxtDel.setVisibility(View.INVISIBLE);
            }

        }
    };

}

/*
 * Supplies a title-bar fragment with a back arrow, a logo and a title. Configuration setters only
 * store values. onActivityCreated then reads them once to find the views, set the title and logo,
 * choose which parts are shown and wire the click handler. For that reason every setter must be
 * called before the fragment reaches onActivityCreated. Tapping the logo area calls the registered
 * BackOnClickListener if there is one, or else finishes the host activity. Clicks do nothing while
 * backClickEnabled is false.
 */
package com.lenovo.mgc.base.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.mgc.R;
import com.lenovo.mgc.utils.StringUtils;

public class BaseActionBar extends BaseFragment {
	
	private LinearLayout actionBarLogoLayout;
	private ImageView actionBarBack;
	private ImageView actionBarLogo;
	private TextView actionBarTitleName;
	private String actionBarTitle;
	/**
	 * Zero means no logo was set, so the layout's default image is kept.
	 */
	private int resId = 0;
	
	/**
	 * Read only in onActivityCreated, so changing these afterwards has no effect on the views.
	 */
	protected boolean showBackEnabled = true;
	protected boolean showTitleNameEnabled = true;
	protected boolean showLogoEnabled = true;
	protected boolean backClickEnabled = true;
	
	private BackOnClickListener backOnClickListener;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the root's layout params from the XML are not applied.
		View view = inflater.inflate(R.layout.mgc_actionbar_base, null);
		
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The view fields are only assigned here, so the getters below return null before the
		// activity is created.
		View view = getView();
		actionBarLogoLayout = findViewById(view, R.id.action_bar_logo_layout);
		actionBarBack = findViewById(view, R.id.action_bar_back);
		actionBarLogo = findViewById(view, R.id.action_bar_logo);
		actionBarTitleName = findViewById(view, R.id.action_bar_title_name);
		
		// A null or blank title leaves the layout's own text in place.
		if (StringUtils.isNotBlank(actionBarTitle)) {
			actionBarTitleName.setText(actionBarTitle);
		}
		if (resId != 0) {
			actionBarLogo.setImageResource(resId);
		}
		
		// The whole logo layout, not just the back arrow, is the click target.
		actionBarLogoLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (backClickEnabled) {
					if (backOnClickListener != null) {
						backOnClickListener.onBackClick();
					} else {
						getActivity().finish();
					}
				}
			}
		});
		
		// Back and title are hidden first and then shown only when their flag is set. The logo is
		// never hidden here, so clearing showLogoEnabled only skips making it visible.
		actionBarBack.setVisibility(View.GONE);
		actionBarTitleName.setVisibility(View.GONE);
		
		if (showBackEnabled) {
			actionBarBack.setVisibility(View.VISIBLE);
		}
		if (showTitleNameEnabled) {
			actionBarTitleName.setVisibility(View.VISIBLE);
		}
		if (showLogoEnabled) {
			actionBarLogo.setVisibility(View.VISIBLE);
		}
	}
	
	public void setShowBackEnabled(boolean showBackEnabled) {
		this.showBackEnabled = showBackEnabled;
	}

	public void setShowTitleNameEnabled(boolean showTitleNameEnabled) {
		this.showTitleNameEnabled = showTitleNameEnabled;
	}

	public void setShowLogoEnabled(boolean showLogoEnabled) {
		this.showLogoEnabled = showLogoEnabled;
	}

	public void setBackClickEnabled(boolean backClickEnabled) {
		this.backClickEnabled = backClickEnabled;
	}

	public LinearLayout getActionBarLogoLayout() {
		return actionBarLogoLayout;
	}

	public ImageView getActionBarBack() {
		return actionBarBack;
	}

	public ImageView getActionBarLogo() {
		return actionBarLogo;
	}

	public TextView getActionBarTitleName() {
		return actionBarTitleName;
	}
	
	/**
	 * Stored only; it takes effect the next time onActivityCreated runs.
	 */
	public void setActionBarTitle(String actionBarTitle) {
		this.actionBarTitle = actionBarTitle;
	}

	public void setActionBarLogo(int resId) {
		this.resId = resId;
	}

	public void setBackOnClickListener(BackOnClickListener backOnClickListener) {
		this.backOnClickListener = backOnClickListener;
	}

	public interface BackOnClickListener {
		
		public void onBackClick();
		
	}
}

/*
 * Shows the app's version name and two outbound links on the about screen. onCreateView inflates
 * the layout and keeps the view references. onActivityCreated runs after it and fills in the
 * version, attaches click handling and makes a link span. onClick opens the website or the weibo
 * page through a generic VIEW intent.
 */
package com.lenovo.mgc.ui.about;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.legc.protocolv3.resource.PAppInfo;
import com.lenovo.mgc.R;
import com.lenovo.mgc.base.app.BaseFragment;
import com.lenovo.mgc.utils.LogHelper;
import com.lenovo.mgc.utils.PackageInfoUtils;

public class FragmentAboutContent extends BaseFragment implements View.OnClickListener{
	
	private ImageView ivLogo;
	private TextView vVersion;
	private View aboutWebsite;
	private View aboutWeibo;
	private TextView weibo_tv;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.content_about, null);
		ivLogo = (ImageView)findViewById(view, R.id.logo);
		vVersion = (TextView)findViewById(view, R.id.version);
		
		aboutWebsite = findViewById(view, R.id.about_website);
		aboutWeibo = findViewById(view, R.id.about_weibo);
		weibo_tv = (TextView)findViewById(view, R.id.weibo_tv);
		
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// If the package lookup throws, the version stays unset and none of the three listeners
		// are attached, so taps do nothing; the span below is still applied.
		try {
			PAppInfo pappInfo = PackageInfoUtils.getAppInfo(getActivity(), getActivity().getPackageName());
			vVersion.setText(pappInfo.getVersionName());
			
			aboutWebsite.setOnClickListener(this);
			aboutWeibo.setOnClickListener(this);
			ivLogo.setOnClickListener(this);
		} catch (PackageManager.NameNotFoundException e) {
		} 
		SpannableString sp = new SpannableString(getString(R.string.weibo));
		// The span covers characters 0 to 5 of the string resource, so that resource must be at
		// least five characters long or setSpan throws.
		sp.setSpan(new URLSpan("http://weibo.com/sampleaccount"), 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		weibo_tv.setText(sp);
	}

	@Override
	public void onClick(View v) {
		// The logo also routes here but falls to default, so tapping it does nothing. A failed
		// start, such as no app handling the VIEW intent, is logged instead of crashing.
		switch(v.getId()) {
		case R.id.about_website:
			try {
				Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("http://www.sample-site.example"));
				startActivity(intent);
			} catch (Exception e) {
				LogHelper.e("AboutActivity:fail", e);
			}
			break;
		case R.id.about_weibo:
			try {
				Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("http://weibo.com/sampleaccount"));
				startActivity(intent);
			} catch (Exception e) {
				LogHelper.e("AboutActivity:fail", e);
			}
			break;
		default:
			break;
		}
	}
}

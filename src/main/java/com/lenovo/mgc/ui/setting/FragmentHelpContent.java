/*
 * Shows a help page from the app's bundled assets in a WebView, choosing the Chinese or the
 * English document by the current locale.
 */
package com.lenovo.mgc.ui.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lenovo.mgc.R;
import com.lenovo.mgc.base.app.BaseFragment;

import java.util.Locale;

public class FragmentHelpContent extends BaseFragment {
	private WebView webView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.mgc_fragment_help, null);
		webView = (WebView) this.findViewById(v, R.id.verify_text);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		String language = getResources().getConfiguration().locale.toString();
		String localLang = Locale.CHINESE.toString();
		// The locale string is checked for the Chinese language code. Both zh_CN and zh_TW get the
		// Chinese page, and any other locale gets the English one.
		if (language.contains(localLang)) {
			webView.loadUrl("file:///android_asset/certificationDoc.html");
		} else {
			webView.loadUrl("file:///android_asset/certificationDoc_en.html");
		}

	}

}

/*
 * Shows a certification window that EditableWindow builds from the mypersonal_certification_window
 * layout, and fills its three condition text views with strings from the caller. The constructor
 * looks the views up once, so setItems can be called any time after construction.
 */
package com.lenovo.mgc.ui.personalcenter.dialog;

import android.content.Context;
import android.widget.TextView;

import com.lenovo.mgc.R;
import com.lenovo.mgc.ui.personal.dialog.EditableWindow;
import com.lenovo.mgc.ui.personal.dialog.ReturnListener;

public class CertificationDialog extends EditableWindow{

	private TextView certificationCondition1;
	private TextView certificationCondition2;
	private TextView certificationCondition3;
	public CertificationDialog(Context context, ReturnListener listener) {
		super(context, R.layout.mypersonal_certification_window, listener);
		
		certificationCondition1 = (TextView) getLayoutView().findViewById(R.id.certification_condition1);
		certificationCondition2 = (TextView) getLayoutView().findViewById(R.id.certification_condition2);
		certificationCondition3 = (TextView) getLayoutView().findViewById(R.id.certification_condition3);
		
	}

	
	/**
	 * The arguments go in order to conditions 1, 2 and 3, with no checking or trimming here.
	 */
	public void setItems(String cc1,String cc2,String cc3){
		certificationCondition1.setText(cc1);
		certificationCondition2.setText(cc2);
		certificationCondition3.setText(cc3);
	}
	
	
}

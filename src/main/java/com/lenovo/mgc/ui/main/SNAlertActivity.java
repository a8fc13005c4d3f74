/*
 * Shows a blocking dialog that cannot be left with the back key and reports a check result to the
 * caller.
 */
package com.lenovo.mgc.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lenovo.mgc.R;

/**
 * SN告警对话框
 *
 */
public class SNAlertActivity extends Activity implements View.OnClickListener{
	
	private TextView vText;
	private View vRoot;//对话框主布局
	private View vBtn;//底部按钮

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.block_dialog);
		vText = (TextView) findViewById(R.id.text);
		vRoot = findViewById(R.id.root);
		vBtn = findViewById(R.id.btn);
		vRoot.setOnClickListener(this);
		vBtn.setOnClickListener(this);
		vText.setHint("检测到神机工场不是官方版本");
	}
	
	/**
	 * 屏蔽返回键事件
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
	    // Consuming back forces the user to close the dialog through a click.
	    if(keyCode == KeyEvent.KEYCODE_BACK){  
	      return true;  
	    }else{  
	     return super.onKeyDown(keyCode, event);  
	    }  
	}
	
	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		// Any click ends the dialog with RESULT_OK. "checkResult" is "true" only when the button
		// was pressed and the text equals the fixed value. A click on the root returns "false".
		Intent in = new Intent();
		String checkResult = "false";
		switch (v.getId()) {
		case R.id.btn:
			// 验证SN
			if("A207".equals(this.vText.getText().toString())) {
				checkResult = "true";
			}
			break;
		}
		in.putExtra("checkResult", checkResult);
		setResult(RESULT_OK, in);
		this.finish();
	}
}

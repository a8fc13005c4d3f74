/*
 * Pops up one text field with done and cancel actions: done sends the field's text to the listener
 * as a String and closes, and cancel closes with nothing returned. Options given to the
 * constructor may set the input type and a maximum length; each is skipped when it is -1 or when
 * options is null. setTitle and setContent fill the heading and the starting text.
 */
package com.lenovo.mgc.ui.personal.dialog;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.lenovo.mgc.R;

/**
 * 类描述：文本编辑器弹窗
 */
public class EditableText extends EditableWindow {
    
    private TextView vTitle;
    private EditText vContent;
    private Options options;
    
    {
        vTitle = (TextView)getLayoutView().findViewById(R.id.title);
        vContent = (EditText)getLayoutView().findViewById(R.id.content_edittext);
    }
    
    public EditableText(Context context, ReturnListener listener, Options options) {
        super(context, R.layout.window_text, listener);
        this.options = options;
        // Runs after the instance initializer, so vContent is already found when the limits are
        // applied.
        initView();
    }
    
    private void initView() {
        // 完成
        View vDone = getLayoutView().findViewById(R.id.done);
        vDone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                returnValue(vContent.getText().toString());
                dismiss();
            }
        });
        
        // 取消
        View vCancel = getLayoutView().findViewById(R.id.cancel);
        vCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        
        // 输入限制
        if (options != null && -1 != options.getInputType()) {
            vContent.setInputType(options.getInputType());
        }
        if (options != null && -1 != options.getInputLength()) {
            // setFilters replaces the field's filters; a length of 10 stops input at 10
            // characters.
            vContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(options.getInputLength())});
        }
    }
    
    protected void setTitle(String title) {
        vTitle.setText(title);
    }
    
    protected void setContent(String content) {
        vContent.setText(content);
    }
    
    public void setInputType(int inputType) {
    	// Any argument of 0 or more switches the field to number input; the argument's own value
    	// is not applied, and a negative one changes nothing.
    	if (inputType > -1) {
        vContent.setInputType(InputType.TYPE_CLASS_NUMBER);
		}

	}
}

/*
 * Presents a message with optional positive and negative buttons that callers fill in through the
 * setters. findView stores the views and sets the title logo, and initData clears the message.
 * Every setter writes to those stored views, so the setters work only after findView has run. Back
 * key presses are kept from the base dialog.
 */
package com.torvenix.sdk.dialog;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvenix.sdk.CallbackListener;
import com.torvenix.sdk.dialog.base.BaseDialog;
import com.torvenix.sdk.utils.LognImageUtil;
import com.torvenix.sdk.utils.ResourceUtils;

/**
 * 默认对话框
 * 
 *
 */
public class SimpleDialog extends BaseDialog{

    private Context context ;
    private TextView messageText;
    private Button negativeButton;
    private Button positiveButton;
    private ImageView mImage_title_logo;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns false and is not passed to super, so Dialog never starts tracking it and
        // the dialog does not close on Back; other keys go through as normal.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            return false;
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }
    
	public SimpleDialog(Context context, CallbackListener mCallbackListener) {
		super(context,mCallbackListener);
		this.context = context;
		this.setContentView(ResourceUtils.getLayoutId("bm_layout_simple_dialog"));
	}
	
	public void setMessage(String message){
    	messageText.setText(message);
    }
	
	/**
	 * The int is taken as a string resource id by TextView.setText.
	 */
	public void setMessage(int message){
		messageText.setText(message);
	}
	
	@Override
    protected void initData() {
    	// Any message set before initData runs is wiped here.
    	messageText.setText("");
    }

	@Override
    protected void setListener() {
    }
    
    public void setPositiveButton(int text, View.OnClickListener listener)
    {
        // Each button setter makes its button visible, then sets its label and click handler;
        // calling it again replaces both.
        positiveButton.setVisibility(View.VISIBLE);
        positiveButton.setText(text);
        positiveButton.setOnClickListener(listener);
    }

    public void setPositiveButton(String text, View.OnClickListener listener)
    {
        positiveButton.setVisibility(View.VISIBLE);
        positiveButton.setText(text);
        positiveButton.setOnClickListener(listener);
    }

    public void setNegativeButton(int text, View.OnClickListener listener)
    {
    	negativeButton.setVisibility(View.VISIBLE);
    	negativeButton.setText(text);
    	negativeButton.setOnClickListener(listener);
    }

    public void setNegativeButton(String text, View.OnClickListener listener)
    {
    	negativeButton.setVisibility(View.VISIBLE);
    	negativeButton.setText(text);
    	negativeButton.setOnClickListener(listener);
    }

	@Override
	protected void findView() {
		messageText = (TextView) this.findViewById(ResourceUtils.getId("bm_simple_dialog_message_textView"));
    	negativeButton = (Button) this.findViewById(ResourceUtils.getId("bm_simple_dialog_nagtive_button"));
    	positiveButton = (Button) this.findViewById(ResourceUtils.getId("bm_simple_dialog_positive_button"));
    	mImage_title_logo = (ImageView) findViewById(ResourceUtils.getId("bm_image_title_logo"));
	    // The title logo is set once here, during view lookup, from LognImageUtil.getImageID.
	    mImage_title_logo.setImageResource(LognImageUtil.getImageID());
	}
}

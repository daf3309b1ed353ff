/*
 * Base screen that registers itself in the JCApplication activity list for its lifetime, dims the
 * window to the night brightness when the yejianOpen preference is set, slides screens in and out
 * on start and finish, and offers a loading dialog and a shared title bar.
 */
package com.edu.jingcheng;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.edu.jingcheng.utils.BrightnessTools;
import com.edu.jingchenggs.R;

/**
 * Activity基类
 */

public class UIActivity extends FragmentActivity {

	Dialog dialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		JCApplication.getInstance().activityList.add(this);
		
		SharedPreferences sp = getSharedPreferences("yejian", MODE_PRIVATE);
		boolean yejianOpen =  sp.getBoolean("yejianOpen", false);
		if (yejianOpen) {
			BrightnessTools.setBrightness(this, JCApplication.nightLevel);
		}
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// Forward transition: the new screen enters from the right while this one leaves to the
		// left.
		overridePendingTransition(R.anim.slide_in_right,
				R.anim.slide_out_left);
	}

	@Override
	public void finish() {
		super.finish();
		// Reverse of the startActivity transition, so closing a screen slides back the other way.
		overridePendingTransition(R.anim.slide_in_left,
				R.anim.slide_out_right);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		JCApplication.getInstance().activityList.remove(this);
	}

	public void showLoading() {
		// Each call replaces the stored dialog, so hideLoading dismisses only the most recent one.
		dialog = new Dialog(this,  R.style.myDialogTheme);
		dialog.setContentView(R.layout.popup_loading);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();  
		// A dim amount of zero means FLAG_DIM_BEHIND leaves the screen behind undimmed.
		lp.dimAmount=0.0f; 
		// Touches outside do not close it; hideLoading has to be called.
		dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setAttributes(lp);  
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialog.show();   
	}

	public void hideLoading() {
		dialog.dismiss();
	}

	/**
	 * The shared title bar of a new screen: its title, and back closes the screen.
	 */
	protected void initTitleBar(String title) {
		findViewById(R.id.img_top_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.tv_top_center)).setText(title);
	}

}

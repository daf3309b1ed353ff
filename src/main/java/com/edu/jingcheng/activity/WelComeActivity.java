/*
 * Shows the welcome layout for one second, then opens LoginActivity and finishes itself, so
 * pressing back from the login screen does not return here.
 */
package com.edu.jingcheng.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.edu.jingcheng.UIActivity;
import com.edu.jingchenggs.R;

public class WelComeActivity extends UIActivity {

	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		handler.postDelayed(new Runnable() {
			public void run() {
				startActivity(new Intent(WelComeActivity.this,
						LoginActivity.class));
				finish();
			}
		}, 1000);

	}

	/**
	 * Passes anim_null for both enter and exit so that closing this screen replaces the default
	 * transition.
	 */
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.anim_null, R.anim.anim_null);
	}

	

}

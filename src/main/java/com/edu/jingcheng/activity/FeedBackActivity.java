/*
 * Lets the user send a feedback title and body to the cloud as a new Feedback object. The back
 * image closes the screen. The confirm button shows a loading indicator and saves the object in
 * the background, and the save callback hides the indicator and shows a toast with the outcome.
 * Leaving the screen cancels any pending toast.
 */
package com.edu.jingcheng.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.SaveCallback;
import com.edu.jingcheng.UIActivity;
import com.edu.jingcheng.view.ToastView;
import com.edu.jingchenggs.R;

public class FeedBackActivity extends UIActivity {

	private ImageView imgBack; // 返回
	private TextView tvActivityTitle; // 标题

	private EditText edtFeedBackTitle; // 意见标题
	private EditText edtFeedBack; // 意见内容
	private Button btnFeedBack; // 确认按钮

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_feed_back);

		// 返回
		imgBack = (ImageView) findViewById(R.id.img_top_left);
		imgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FeedBackActivity.this.finish();
			}
		});

		// 标题
		tvActivityTitle = (TextView) findViewById(R.id.tv_top_center);
		tvActivityTitle.setText("意见反馈");

		edtFeedBackTitle = (EditText) findViewById(R.id.edt_feed_back_title);
		edtFeedBack = (EditText) findViewById(R.id.edt_feed_back);

		// 确认按钮
		btnFeedBack = (Button) findViewById(R.id.btn_feed_back);
		btnFeedBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showLoading();
				// A fresh object is built on every tap, so each successful submit creates a
				// separate record; empty fields are sent as empty strings because nothing checks
				// them first.
				AVObject avObject = new AVObject("Feedback");
				avObject.put("content", edtFeedBack.getText().toString());
				avObject.put("title", edtFeedBackTitle.getText().toString());
				avObject.saveInBackground(new SaveCallback() {

					@Override
					public void done(AVException e) {
						hideLoading();
						if (e == null) {
							ToastView.getInstance().showMessageS("反馈成功");
							// Fields are cleared only on success, so after a failure the user can
							// retry without retyping anything.
							edtFeedBackTitle.setText("");
							edtFeedBack.setText("");
						} else {
							ToastView.getInstance().showMessageS("反馈失败");
						}
					}
				});

			}
		});

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cancelling here keeps a toast raised by this screen from staying visible over whatever
		// screen comes next.
		ToastView.getInstance().cancel();
	}
}

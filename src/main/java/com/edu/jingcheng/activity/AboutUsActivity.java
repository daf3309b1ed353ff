/*
 * Static about screen: shows its layout, sets the title bar text and closes when the back image is
 * tapped, the same wiring that initTitleBar in UIActivity provides.
 */
package com.edu.jingcheng.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.edu.jingcheng.UIActivity;
import com.edu.jingchenggs.R;

/*
 * 关于我们
 */
public class AboutUsActivity extends UIActivity {

	private ImageView imgBack;
	private TextView tvActivityTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout has to be set before findViewById can reach the title bar views.
		setContentView(R.layout.activity_about_us);

		imgBack = (ImageView) findViewById(R.id.img_top_left);
		imgBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AboutUsActivity.this.finish();
			}
		});
		tvActivityTitle = (TextView) findViewById(R.id.tv_top_center);
		tvActivityTitle.setText("关于我们");

	}
}

/*
 * Builds a Comment object from the logged-in user's name and the typed text. It appends it to the
 * comments list of the item that SessionManager.getNews finds for newsType and position, then
 * saves that item in the background. Blank input is refused with a toast before anything changes,
 * and only a successful save closes the screen.
 */
package com.edu.jingcheng.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.SaveCallback;
import com.edu.jingcheng.JCApplication;
import com.edu.jingcheng.UIActivity;
import com.edu.jingcheng.session.SessionManager;
import com.edu.jingcheng.utils.StringUtils;
import com.edu.jingcheng.view.ToastView;
import com.edu.jingchenggs.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes a comment, or with "isReplay" a reply headed by "replayString", on the item that
 * "newsType" and "position" name, and saves it in the item's "comments".
 */
public class SendCommentActivity extends UIActivity {

	private EditText edtComment;
	private String newsType, replayString;
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_comment);

		initTitleBar("发表评论");

		newsType = getIntent().getStringExtra("newsType");
		position = getIntent().getIntExtra("position", -1);
		// replayString stays null unless isReplay is true; that null both hides the reply head and
		// keeps replyName off the comment.
		if (getIntent().getBooleanExtra("isReplay", false)) {
			replayString = getIntent().getStringExtra("replayString");
		}
		TextView tvReplayHead = (TextView) findViewById(R.id.tv_replay_head);
		if (replayString == null) {
			tvReplayHead.setVisibility(View.GONE);
		} else {
			tvReplayHead.setText("回复：" + replayString);
		}
		edtComment = (EditText) findViewById(R.id.edt_comment);
		findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
	}

	@SuppressWarnings("unchecked")
	private void send() {
		String content = edtComment.getText().toString();
		// Empty text or text of only spaces counts as no comment.
		if (StringUtils.isWhiteOrNull(content)) {
			ToastView.getInstance().showMessageS("请输入评论内容");
			return;
		}
		AVObject comment = new AVObject("Comment");
		comment.put("name", JCApplication.avuser.getString("name"));
		comment.put("content", content);
		if (replayString != null) {
			comment.put("replyName", replayString);
		}
		AVObject news = SessionManager.getNews(newsType, position);
		// An item with no comments yet starts a new list, and the new comment always goes last.
		List<Object> comments = news.getList("comments");
		if (comments == null) {
			comments = new ArrayList<Object>();
		}
		comments.add(comment);
		news.put("comments", comments);
		// The collection's comments are cached apart from the item (CommentListActivity).
		if ("shoucang".equals(newsType)) {
			SessionManager.commentList.set(position, comments);
		}
		// The loading view hides on both outcomes; after a failure the screen stays open with the
		// text still typed, for another try.
		showLoading();
		news.saveInBackground(new SaveCallback() {
			@Override
			public void done(AVException e) {
				hideLoading();
				if (e == null) {
					ToastView.getInstance().showMessageS("评论成功");
					finish();
				} else {
					ToastView.getInstance().show("评论失败，" + e.getMessage());
				}
			}
		});
	}
}

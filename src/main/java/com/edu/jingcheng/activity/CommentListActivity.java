/*
 * Lists the comments of one item. onCreate reads the type and position extras, and onResume
 * rebuilds the whole list every time the screen comes to the front. The source list has its null
 * entries dropped, is reversed, and is then passed to SortUtils.sortCommentList before MyAdapter
 * renders it. Each row shows a floor number counted down from the list size. Its reply button
 * opens SendCommentActivity with that row's floor and sender plus the same item extras.
 */
package com.edu.jingcheng.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVObject;
import com.edu.jingcheng.UIActivity;
import com.edu.jingcheng.session.SessionManager;
import com.edu.jingcheng.utils.SortUtils;
import com.edu.jingcheng.utils.StringUtils;
import com.edu.jingcheng.view.ToastView;
import com.edu.jingchenggs.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CommentListActivity extends UIActivity
{

	private ListView					listV;
	private ImageView					imgBack;
	private TextView					tvActivityTitle;
	private int							newsPosition;
	private String						newsType;
	/**
	 * commentList is the source as read; dataList is the filtered, reordered copy the adapter
	 * shows.
	 */
	private List< Object >				dataList, commentList;
	private MyAdapter					adapter;

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.activity_comment_list );

		imgBack = (ImageView) findViewById( R.id.img_top_left );
		imgBack.setOnClickListener( new View.OnClickListener()
		{

			@Override
			public void onClick( View v )
			{
				finish();
			}
		} );
		tvActivityTitle = (TextView) findViewById( R.id.tv_top_center );
		tvActivityTitle.setText( "评论列表" );

		newsType = getIntent().getStringExtra( "newsType" );
		newsPosition = getIntent().getIntExtra( "position" , -1 );

		listV = (ListView) findViewById( R.id.listV );

	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// The collection's comments are cached apart from its items; the other types read the
		// item's own "comments". A missing list becomes an empty one below.
		if ( newsType.equals( "shoucang" ) )
		{
			commentList =  SessionManager.commentList.get( newsPosition );
		}
		else
		{
			commentList = SessionManager.getNews( newsType , newsPosition ).getList( "comments" );
		}
		// A fresh list on each resume, so coming back does not add entries twice.
		dataList = new ArrayList< Object >();
		if ( commentList == null )
		{
			commentList = new ArrayList< Object >();
		}
		for ( int i = 0 ; i < commentList.size() ; i++ )
		{
			// Null entries are skipped, so the adapter can cast every row it holds to AVObject.
			if ( commentList.get( i ) != null )
			{
				dataList.add( commentList.get( i ) );
			}
		}
		Collections.reverse( dataList );
		SortUtils.sortCommentList( dataList );
		adapter = new MyAdapter( dataList );
		listV.setAdapter( adapter );
		// An empty list still gets an adapter, which clears the view, and a toast reports that
		// there are no comments.
		if ( dataList.size() == 0 )
		{
			ToastView.getInstance().showMessageS( "暂无评论" );
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Cancels any toast still showing, such as the no-comments one, when the screen leaves the
		// front.
		ToastView.getInstance().cancel();
	}

	public class MyAdapter extends BaseAdapter
	{
		/**
		 * The same list instance that onResume built, so row positions match the floor numbers.
		 */
		private List< Object > dataList;

		public MyAdapter( List< Object > dataList )
		{
			this.dataList = dataList;
		}

		@Override
		public int getCount()
		{
			return dataList.size();
		}

		@Override
		public Object getItem( int position )
		{
			return dataList.get( position );
		}

		@Override
		public long getItemId( int position )
		{
			return position;
		}

		@Override
		public View getView( final int position , View convertView , ViewGroup parent )
		{
			View view = getLayoutInflater().inflate( R.layout.item_comment , null );
			TextView tvCount = (TextView) view.findViewById( R.id.tv_count );
			// The floor is count minus position. With 5 comments, row 0 shows 5楼 and row 4 shows
			// 1楼.
			tvCount.setText( getCount() - position + "楼" );

			TextView tvSender = (TextView) view.findViewById( R.id.tv_sender );
			tvSender.setText( ( (AVObject) dataList.get( position ) ).getString( "name" ) );

			TextView tvSendTime = (TextView) view.findViewById( R.id.tv_send_time );

			// A comment without a creation time leaves the time field as inflated.
			if ( ( (AVObject) dataList.get( position ) ).getCreatedAt() != null )
			{
				tvSendTime.setText( StringUtils.parseDateString( ( (AVObject) dataList
						.get( position ) ).getCreatedAt() ) );
			}

			TextView tvComment = (TextView) view.findViewById( R.id.tv_comment );
			tvComment.setText( ( (AVObject) dataList.get( position ) ).getString( "content" ) );

			// 回复不为空时显示回复
			if ( StringUtils.isWhiteOrNull( ( (AVObject) dataList.get( position ) )
					.getString( "replyName" ) ) )
			{
				view.findViewById( R.id.tv_replay ).setVisibility( View.GONE );
			}
			else
			{
				TextView tvReplay = (TextView) view.findViewById( R.id.tv_replay );
				tvReplay.setText( "回复：" + ( (AVObject) dataList.get( position ) ).getString( "replyName" ) );
			}

			TextView tvReplayBottom = (TextView) view.findViewById( R.id.tv_replay_bottom );
			tvReplayBottom.setOnClickListener( new View.OnClickListener()
			{

				@Override
				public void onClick( View v )
				{
					Intent i = new Intent( CommentListActivity.this ,
							SendCommentActivity.class );
					// The reply header repeats this row's floor number and sender.
					i.putExtra( "replayString" , getCount() - position + "楼  "
							+ ( (AVObject) dataList.get( position ) ).getString( "name" ) );
					i.putExtra( "isReplay" , true );
					i.putExtra( "newsType" , newsType );
					// newsPosition is the item's position, not the row's, so the reply goes to the
					// same item.
					i.putExtra( "position" , newsPosition );
					startActivity( i );
				}
			} );
			return view;
		}
	}

}

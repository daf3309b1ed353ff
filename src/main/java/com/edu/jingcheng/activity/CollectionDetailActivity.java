/*
 * Loads one item from SessionManager by the type and position extras, fills the title, body and
 * images, and closes the screen when no item is found. The share setup runs only after that,
 * because setShareContent reads the title and body back from the filled text views and the logo
 * URL from avObject. The four action buttons all go through onClick. Comment opens
 * SendCommentActivity with the same extras. Like raises a server-side counter, collect flips a
 * per-item boolean in the "ShouCang" preferences, and share opens the share board with the content
 * built at start.
 */
package com.edu.jingcheng.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVRelation;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.SaveCallback;
import com.edu.jingcheng.JCApplication;
import com.edu.jingcheng.UIActivity;
import com.edu.jingcheng.session.SessionManager;
import com.edu.jingcheng.utils.StringUtils;
import com.edu.jingcheng.view.ToastView;
import com.edu.jingchenggs.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.List;

/**
 * Shows one item, picked by the "newsType" and "position" extras (SessionManager.getNews), with
 * comment, like, collect and share actions. The collect state is kept only on this device.
 */
public class CollectionDetailActivity extends UIActivity implements View.OnClickListener
{
	private ImageView				imgBack;
	private ImageView				imgNewsDetail;
	private TextView				tvActivityTitle, tvTopRight;
	private TextView				tvNewsTitle, tvNewsDetail;
	private TextView				commentTV, supportTV, shoucangTV, shareTV;
	/**
	 * The item being shown. It stays null when showDetail gets a negative position, and onCreate
	 * then closes the screen, so every later handler can read it without a null check.
	 */
	private AVObject				avObject;
	/**
	 * Holds the logo and then each related image, as full-width rows with 10 px side margins and 5
	 * px top and bottom margins.
	 */
	private LinearLayout			imageLinearLayout;
	/**
	 * Forwarded unchanged to CommentListActivity and SendCommentActivity, so they look up the same
	 * item through SessionManager.
	 */
	private String					newsType;
	/**
	 * -1 when the "position" extra is missing, which makes showDetail skip the lookup.
	 */
	private int						position;

	/**
	 * One share controller for this screen. setShareContent stores each platform's content in it,
	 * and the share button opens its board.
	 */
	private final UMSocialService	mController	= UMServiceFactory
														.getUMSocialService( "com.umeng.share" );

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.activity_news_detail );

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
		tvActivityTitle.setText( "我的收藏" );
		tvTopRight = (TextView) findViewById( R.id.tv_top_right );
		tvTopRight.setText( "查看评论" );
		tvTopRight.setTextColor( Color.WHITE );

		// Opens the comment list for the same item by passing on the type and position extras.
		tvTopRight.setOnClickListener( new View.OnClickListener()
		{

			@Override
			public void onClick( View v )
			{
				Intent i = new Intent( CollectionDetailActivity.this,
						CommentListActivity.class );
				i.putExtra( "newsType", newsType );
				i.putExtra( "position", position );
				startActivity( i );
			}
		} );

		commentTV = (TextView) findViewById( R.id.tv_comment );
		supportTV = (TextView) findViewById( R.id.tv_support );
		shoucangTV = (TextView) findViewById( R.id.tv_showcang );
		shareTV = (TextView) findViewById( R.id.tv_share );

		commentTV.setOnClickListener( this );
		supportTV.setOnClickListener( this );
		shoucangTV.setOnClickListener( this );
		shareTV.setOnClickListener( this );

		imgNewsDetail = (ImageView) findViewById( R.id.img_news_detail );
		tvNewsTitle = (TextView) findViewById( R.id.tv_news_title );
		tvNewsDetail = (TextView) findViewById( R.id.tv_news_detail );
		imageLinearLayout = (LinearLayout) findViewById( R.id.layout_images );

		newsType = getIntent().getStringExtra( "newsType" );
		// A missing extra gives -1 here, so showDetail loads nothing and onCreate finishes.
		position = getIntent().getIntExtra( "position", -1 );
		showDetail();
		// Without an item there is nothing to show, act on or share, so the screen closes.
		if ( avObject == null )
		{
			finish();
			return;
		}
		// Platforms are registered before the content is set, and both need the item that
		// showDetail just loaded.
		configPlatforms();
		setShareContent();
	}

	/**
	 * Keeps getIntent current when this activity is brought back. newsType, position and the shown
	 * item stay as read in onCreate.
	 */
	@Override
	protected void onNewIntent( Intent intent )
	{
		super.onNewIntent( intent );
		setIntent( intent );
	}

	/**
	 * The logo goes both into the top image and, synchronously, as the first row of the image
	 * list. Related images are appended later, when their background query returns, so they come
	 * after the logo.
	 */
	private void showDetail()
	{
		if ( position >= 0 )
		{
			avObject = SessionManager.getNews( newsType , position );
			tvNewsTitle.setText( avObject.getString( "title" ) );
			tvNewsDetail.setText( avObject.getString( "content" ) );
			ImageView imgView = new ImageView( this );
			JCApplication.imageLoader.displayImage( avObject.getAVFile( "logo" )
					.getUrl(), imgView, JCApplication.options );
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT );
			lp.setMargins( 10, 5, 10, 5 );
			imageLinearLayout.addView( imgView, lp );
			// The "images" relation is not held in the item itself, so it is fetched through a
			// query of its own in the background.
			AVRelation< AVObject > imgAVRelations = avObject.getRelation( "images" );
			AVQuery< AVObject > imageQuery = imgAVRelations.getQuery();
			imageQuery.findInBackground( new FindCallback< AVObject >()
			{
				@Override
				public void done( List<AVObject> avObjects , AVException e )
				{
					// A failed query leaves only the logo.
					if ( e != null )
					{
						return;
					}
					// Each result adds one row built from its "url" string, in the order the query
					// returns them.
					for ( int i = 0 ; i < avObjects.size() ; i++ )
					{
						ImageView imgView = new ImageView( CollectionDetailActivity.this );
						JCApplication.imageLoader.displayImage(
								avObjects.get( i ).getString( "url" ), imgView,
								JCApplication.options );
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT );
						lp.setMargins( 10, 5, 10, 5 );
						imageLinearLayout.addView( imgView, lp );
					}
				}
			} );

			// A blank or null logo URL hides the top image instead of loading it.
			if ( StringUtils.isWhiteOrNull( avObject.getAVFile( "logo" ).getUrl() ) )
			{
				imgNewsDetail.setVisibility( View.GONE );
			}
			else
			{
				JCApplication.imageLoader.displayImage( avObject.getAVFile( "logo" )
						.getUrl(), imgNewsDetail, JCApplication.options );
			}
			// The collect icon starts red only when the preferences hold true under this item's
			// object id. A missing key reads as false, and the default icon stays.
			SharedPreferences sp = getSharedPreferences( "ShouCang" , MODE_PRIVATE );
			boolean hasShouCang = sp.getBoolean( avObject.getObjectId() , false );
			if ( hasShouCang )
			{
				Drawable drawable = getResources().getDrawable(
						R.drawable.detail_shoucang_red );
				shoucangTV.setCompoundDrawablesWithIntrinsicBounds( null , drawable ,
						null , null );
			}
		}

	}

	private void configPlatforms()
	{
		// Registers QQ, QZone, WeChat and WeChat Moments handlers, the same four platforms that
		// the share button lists.
		addQQQZonePlatform();
		addWXPlatform();
	}

	/**
	 * 添加QQ和QZone平台支持
	 */
	private void addQQQZonePlatform()
	{
		String appId = "YOUR_QQ_APP_ID";
		String appKey = "YOUR_QQ_APP_KEY";
		// 添加QQ支持
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler( this , appId , appKey );
		qqSsoHandler.addToSocialSDK();

		// 添加QZone平台
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler( this , appId , appKey );
		qZoneSsoHandler.addToSocialSDK();
	}

	/**
	 * 添加微信平台分享
	 */
	private void addWXPlatform()
	{
		String appId = "YOUR_WEIXIN_APP_ID";
		String appSecret = "YOUR_WEIXIN_APP_SECRET";
		// 添加微信平台

		UMWXHandler wxHandler = new UMWXHandler( this , appId , appSecret );
		wxHandler.addToSocialSDK();

		// 支持微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler( this , appId , appSecret );
		// Same credentials as the chat handler. setToCircle(true) makes this one post to Moments.
		wxCircleHandler.setToCircle( true );
		wxCircleHandler.addToSocialSDK();
	}

	/**
	 * 根据不同的平台设置不同的分享内容
	 */
	private void setShareContent()
	{
		// 微信分享的内容和图片
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		// 配置微信分享内容
		weixinContent.setShareContent( this.tvNewsDetail.getText().toString() );
		// Every platform gets the same title and body, read from the text views that showDetail
		// filled.
		weixinContent.setTitle( this.tvNewsTitle.getText().toString() );

		// 微信分享的链接
		weixinContent.setTargetUrl( avObject.getAVFile( "logo" ).getUrl() );
		weixinContent.setShareMedia( new UMImage( this , avObject.getAVFile( "logo" )
				.getUrl() ) );
		// The logo URL serves both as the shared image and as the link the share opens. The three
		// platforms below do the same.
		mController.setShareMedia( weixinContent );

		// 配置朋友圈分享内容
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent( this.tvNewsDetail.getText().toString() );
		circleMedia.setTitle( this.tvNewsTitle.getText().toString() );

		circleMedia.setShareMedia( new UMImage( this , avObject.getAVFile( "logo" )
				.getUrl() ) );
		// 设置URL
		circleMedia.setTargetUrl( avObject.getAVFile( "logo" ).getUrl() );
		mController.setShareMedia( circleMedia );

		// 设置QZone分享内容
		QZoneShareContent qzone = new QZoneShareContent();
		qzone.setShareContent( this.tvNewsDetail.getText().toString() );
		qzone.setTitle( this.tvNewsTitle.getText().toString() );

		UMImage qzoneImage = new UMImage( this , avObject.getAVFile( "logo" )
				.getUrl() );
		qzoneImage.setTargetUrl( avObject.getAVFile( "logo" ).getUrl() );
		qzone.setShareMedia( qzoneImage );
		// For QZone the link is set on the image and on the content alike.
		qzone.setTargetUrl( avObject.getAVFile( "logo" ).getUrl() );
		mController.setShareMedia( qzone );

		// 设置QQ分享内容
		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.setShareContent( this.tvNewsDetail.getText().toString() );
		qqShareContent.setTitle( this.tvNewsTitle.getText().toString() );
		qqShareContent.setShareMedia( new UMImage( this , avObject.getAVFile( "logo" )
				.getUrl() ) );
		qqShareContent.setTargetUrl( avObject.getAVFile( "logo" ).getUrl() );
		mController.setShareMedia( qqShareContent );
	}

	/**
	 * Handles the four action buttons by view id. The back and view-comments buttons have their
	 * own listeners.
	 */
	@Override
	public void onClick( View v )
	{
		switch ( v.getId() )
		{
			case R.id.tv_comment :
			{
				Intent i = new Intent( this , SendCommentActivity.class );
				i.putExtra( "newsType" , newsType );
				i.putExtra( "position" , position );
				startActivity( i );
				break;
			}
			case R.id.tv_support :
				// increment together with setFetchWhenSave(true) has the server add one to
				// "support" and send back the saved values, so likes made at the same time are
				// added rather than overwritten.
				avObject.increment( "support" );
				avObject.setFetchWhenSave( true );
				// The callback hides the loading view on both success and failure.
				showLoading();
				avObject.saveInBackground( new SaveCallback()
				{
					@Override
					public void done( AVException e )
					{
						Drawable drawable;
						// Success turns the like icon red; failure puts the plain icon back.
						if ( e == null )
						{
							ToastView.getInstance().showMessageS( "点赞成功" );
							drawable = getResources()
									.getDrawable( R.drawable.detail_support_red );
							supportTV.setCompoundDrawablesWithIntrinsicBounds( null ,
									drawable , null , null );
						}
						else
						{
							drawable = getResources().getDrawable(
									R.drawable.detail_support );
							supportTV.setCompoundDrawablesWithIntrinsicBounds( null ,
									drawable , null , null );
							ToastView.getInstance()
									.showMessageS( "点赞失败" );
						}
						hideLoading();
					}
				} );
				break;
			case R.id.tv_showcang :
				// Toggles this item's flag under its object id. The icon and toast change to the
				// new state only when commit reports that the write succeeded.
				SharedPreferences sp = getSharedPreferences( "ShouCang" , MODE_PRIVATE );
				SharedPreferences.Editor editor = sp.edit();

				boolean hasShouCang = sp.getBoolean( avObject.getObjectId() , false );

				Drawable drawable;

				if ( hasShouCang )
				{
					drawable = getResources().getDrawable(
							R.drawable.detail_shoucang_red );
					shoucangTV.setCompoundDrawablesWithIntrinsicBounds( null , drawable ,
							null , null );

					// Un-collecting writes false instead of removing the key; the read above
					// treats both the same way.
					editor.putBoolean( avObject.getObjectId() , false );
					boolean isSucceeded = editor.commit();
					if ( isSucceeded )
					{
						drawable = getResources().getDrawable(
								R.drawable.detail_shoucang );
						shoucangTV.setCompoundDrawablesWithIntrinsicBounds( null ,
								drawable , null , null );
						ToastView.getInstance().showMessageS( "取消收藏" );
					}

				}
				else
				{
					editor.putBoolean( avObject.getObjectId() , true );
					boolean isSucceeded = editor.commit();
					if ( isSucceeded )
					{
						drawable = getResources().getDrawable(
								R.drawable.detail_shoucang_red );
						shoucangTV.setCompoundDrawablesWithIntrinsicBounds( null ,
								drawable , null , null );
						ToastView.getInstance().showMessageS( "收藏成功" );
					}

				}

				break;
			case R.id.tv_share :

				// The board lists the platforms registered in configPlatforms and shares the
				// content that setShareContent built in onCreate.
				mController.getConfig().setPlatforms( SHARE_MEDIA.WEIXIN,
						SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ,
						SHARE_MEDIA.QZONE );
				mController.openShare( this , false );

				break;
		}
	}
}

/*
 * Lets the user replace their avatar. It first previews the current logo, then opens either the
 * gallery picker (when "fromPicBox" is true) or the camera, which writes temp.jpg into the app
 * directory. onActivityResult turns a picked image or the photo into a square crop written to
 * cropped.jpg. The crop result then updates the preview, reports an error, or closes the screen.
 * Saving reads cropped.jpg back as bytes, stores them as the user's "logo" file and saves the
 * user, closing a second after success.
 */
package com.edu.jingcheng.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.SaveCallback;
import com.edu.jingcheng.FilePathConst;
import com.edu.jingcheng.JCApplication;
import com.edu.jingcheng.UIActivity;
import com.edu.jingcheng.utils.ByteFileObject;
import com.edu.jingcheng.view.ToastView;
import com.edu.jingchenggs.R;
import com.soundcloud.android.crop.Crop;

import java.io.File;

public class CropUserHeaderActivity extends UIActivity
{
	private ImageView	imgUser, imgBack;
	/**
	 * Set to cropped.jpg when a crop starts and to the crop output on success; saveNewHeader does
	 * nothing while this is null.
	 */
	private Uri			newHeadUri			= null;
	/**
	 * Request code of the camera intent, which onActivityResult checks next to the crop library's
	 * pick and crop codes.
	 */
	private int			FROM_CAMERA			= 5001;
	private TextView	tvActivityTitle, tvRightText;
	private Button		btnSave;

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.activity_crop_user_header );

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
		tvActivityTitle.setText( "用户头像" );
		tvRightText = (TextView) findViewById( R.id.tv_top_right );
		tvRightText.setText( "相册" );
		// The gallery button stays hidden and is clicked only in code, when the "fromPicBox" extra
		// is set.
		tvRightText.setVisibility( View.GONE );
		tvRightText.setOnClickListener( new View.OnClickListener()
		{

			@Override
			public void onClick( View v )
			{
				Crop.pickImage( CropUserHeaderActivity.this );
			}
		} );
		imgUser = (ImageView) findViewById( R.id.result_image );
		btnSave = (Button) findViewById( R.id.uploadBtn );
		btnSave.setOnClickListener( new View.OnClickListener()
		{

			@Override
			public void onClick( View v )
			{
				saveNewHeader();
			}
		} );

		// A preview is shown only when the user already has a logo file.
		if ( JCApplication.avuser.getAVFile( "logo" ) != null )
		{
			JCApplication.imageLoader.displayImage( JCApplication.avuser.getAVFile(
					"logo" ).getUrl() , imgUser , JCApplication.options );
		}

		if ( getIntent().getBooleanExtra( "fromPicBox" , false ) )
		{
			tvRightText.performClick();
		}
		else
		{
			// 调用系统相机
			Intent intent = new Intent( MediaStore.ACTION_IMAGE_CAPTURE );
			// 指定调用相机拍照后照片的储存路径
			intent.putExtra( MediaStore.EXTRA_OUTPUT , Uri.fromFile( new File(
					FilePathConst.getInstance().getAppDir() , "temp.jpg" ) ) );
			startActivityForResult( intent , FROM_CAMERA );
		}
	}

	@Override
	protected void onActivityResult( int requestCode , int resultCode , Intent result )
	{
		// A gallery pick or a photo starts cropping only on RESULT_OK; otherwise temp.jpg may be
		// missing or an old photo.
		if ( requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK )
		{
			beginCrop( result.getData() );
		}
		else if ( requestCode == Crop.REQUEST_CROP )
		{
			// Crop results go to handleCrop whatever their code, since success, error and cancel
			// are each handled there.
			handleCrop( resultCode , result );
		}
		else if ( requestCode == FROM_CAMERA && resultCode == RESULT_OK )
		{
			// 裁剪相机拍摄后保存在本地的图片
			File file = new File( FilePathConst.getInstance().getAppDir() , "temp.jpg" );
			beginCrop( Uri.fromFile( file ) );
		}
	}

	private void beginCrop( Uri source )
	{
		// The crop writes to cropped.jpg, the same file that saveNewHeader reads.
		Uri outputUri = Uri.fromFile( new File( FilePathConst.getInstance()
				.getAppDir() , "cropped.jpg" ) );
		newHeadUri = outputUri;
		new Crop( source ).output( outputUri ).asSquare().start( this );
	}

	private void handleCrop( int resultCode , Intent result )
	{
		if ( resultCode == RESULT_OK )
		{
			// The preview uses the URI the crop library reports for its output.
			newHeadUri = Crop.getOutput( result );
			this.imgUser.setImageURI( newHeadUri );
		}
		else if ( resultCode == Crop.RESULT_ERROR )
		{
			// cropped.jpg holds no new crop, so save has nothing to upload.
			newHeadUri = null;
			Toast.makeText( this , Crop.getError( result ).getMessage() ,
					Toast.LENGTH_SHORT ).show();
		}
		else
		{
			// Any other code, such as a cancelled crop, closes the screen without saving.
			finish();
		}
	}

	private void saveNewHeader()
	{
		if ( newHeadUri != null )
		{

			// The upload is named from the username, and its bytes are read from cropped.jpg, not
			// through newHeadUri.
			String fileName = JCApplication.avuser.getString( "username" ) + ".png";
			// 本地文件
			File file = new File( FilePathConst.getInstance().getAppDir()
					+ "/cropped.jpg" );
			// 如果文件存在，则进行操作
			if ( file.exists() )
			{
				// 将文件转换成byte[]类型
				byte[] b = ByteFileObject.getBytesFromFile( file );
				// When the file cannot be read into bytes, nothing is uploaded and no message is
				// shown.
				if ( b != null )
				{
					// Putting the new file under "logo" changes the local user object before the
					// save result is known.
					AVFile avFile = new AVFile( fileName , b );
					JCApplication.avuser.put( "logo" , avFile );
					showLoading();
					// 存储到云端
					JCApplication.avuser.saveEventually( new SaveCallback()
					{
						@Override
						public void done( AVException e )
						{
							if ( e == null )
							{
								ToastView.getInstance().showMessageS( "保存成功" );
								// After success the screen closes one second later, so the success
								// toast can be seen first.
								new Handler().postDelayed( new Runnable()
								{
									public void run()
									{
										hideLoading();
										finish();
									}
								} , 1000 );
							}
							else
							{
								// On failure the screen stays open, so the user can save again.
								hideLoading();
								ToastView.getInstance().show(
										"保存失败" + e.getMessage() );
							}
						}
					} );

				}
			}
		}
	}
}

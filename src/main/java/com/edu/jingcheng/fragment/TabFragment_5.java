/*
 * Builds a profile tab that shows the current user's name and logo from JCApplication.avuser, lets
 * the user change the name and choose a new header image, toggles a "yejian" switch, and opens
 * other screens. The nickname dialog writes the new name into avuser first, saves it in the
 * background, and puts the old name back if the save fails. The switch keeps its state in the
 * "yejian" preferences and moves screen brightness between JCApplication.oldLevel and
 * JCApplication.nightLevel. onViewCreated must call initPopupView before the header frame can be
 * tapped, because the popup it shows is built there. Pick and crop results go from
 * onActivityResult to beginCrop and then to handleCrop.
 */
package com.edu.jingcheng.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.SaveCallback;
import com.edu.jingcheng.JCApplication;
import com.edu.jingcheng.UIActivity;
import com.edu.jingcheng.UIFragment;
import com.edu.jingcheng.activity.AboutUsActivity;
import com.edu.jingcheng.activity.CollectActivity;
import com.edu.jingcheng.activity.CropUserHeaderActivity;
import com.edu.jingcheng.activity.ErrorQuestionActivity;
import com.edu.jingcheng.activity.FeedBackActivity;
import com.edu.jingcheng.activity.LoginActivity;
import com.edu.jingcheng.utils.BrightnessTools;
import com.edu.jingcheng.view.OkCancelDialogFragment;
import com.edu.jingcheng.view.OkCancelDialogFragment.OnRightButtonClickListener;
import com.edu.jingcheng.view.ToastView;
import com.edu.jingchenggs.R;
import com.soundcloud.android.crop.Crop;

import java.io.File;

public class TabFragment_5 extends UIFragment implements OnClickListener
{

	private ImageView imgBack;
	private TextView tvTitle, tvNickName;
	private View popupView;
	private ImageView yejianImgV;
	/**
	 * Mirrors the switch state; onViewCreated overwrites this default in both branches, and each
	 * tap on yejianImgV flips it.
	 */
	private boolean isSelected = true;
	/**
	 * Stays null until initPopupView runs; the frame_layout click depends on it.
	 */
	private PopupWindow popupWindow;
	private ImageView imgUserHeader;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_05, null);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		imgBack = (ImageView) view.findViewById(R.id.img_top_left);
		// The back arrow is hidden on this tab; only the title and the switch are used in the top
		// bar.
		imgBack.setVisibility(View.GONE);
		tvTitle = (TextView) view.findViewById(R.id.tv_top_center);
		tvTitle.setText(getResources().getString(R.string.menu_05));
		
		yejianImgV = (ImageView) view.findViewById(R.id.img_right_yejian);
		yejianImgV.setOnClickListener(this);

		SharedPreferences saveyejian = getActivity().getSharedPreferences("yejian", Activity.MODE_PRIVATE);
		// The "yejian" file and the "yejianOpen" key must match the ones written in onClick; on
		// first run the missing key reads as false, so the switch starts off.
		boolean isOpenYeJian = saveyejian.getBoolean("yejianOpen", false);

		if (!isOpenYeJian)
		{
			yejianImgV.setBackgroundResource(R.drawable.switch_off);
			isSelected = false;
		} else
		{
			yejianImgV.setBackgroundResource(R.drawable.switch_on);
			isSelected = true;
		}

		view.findViewById(R.id.rtl_mine_shoucang).setOnClickListener(this);
		view.findViewById(R.id.rtl_mine_cuoti).setOnClickListener(this);
		view.findViewById(R.id.rtl_mine_yijian).setOnClickListener(this);
		view.findViewById(R.id.rtl_mine_guanyu).setOnClickListener(this);
		view.findViewById(R.id.rtl_mine_exit).setOnClickListener(this);
		view.findViewById(R.id.frame_layout).setOnClickListener(this);
		imgUserHeader = (ImageView) view.findViewById(R.id.img_user_portrait);
		tvNickName = (TextView) view.findViewById(R.id.tv_nick_name);
		tvNickName.setOnClickListener(this);
		// With no user, the name label and the header image keep their layout defaults.
		if (JCApplication.avuser != null)
		{
			tvNickName.setText(JCApplication.avuser.getString("name"));
			if (JCApplication.avuser.getAVFile("logo") != null)
			{
				JCApplication.imageLoader.displayImage(JCApplication.avuser.getAVFile("logo").getUrl(), imgUserHeader, JCApplication.options);
			}
		}

		// Must run here, before any tap on frame_layout, because that click calls
		// popupWindow.showAtLocation.
		initPopupView();

	}

	@Override
	public void onResume()
	{
		super.onResume();

		// Reloads the logo on each resume, so a logo that changed while this fragment was paused
		// is shown on return.
		if (JCApplication.avuser != null && JCApplication.avuser.getAVFile("logo") != null)
		{
			JCApplication.imageLoader.displayImage(JCApplication.avuser.getAVFile("logo").getUrl(), imgUserHeader, JCApplication.options);
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.frame_layout:
			// The popup is full-screen, so view_outer covers the rest of the screen and a tap
			// outside the buttons closes it.
			popupWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
			break;

		case R.id.tv_nick_name:
			final EditText editText = new EditText(getActivity());
			editText.setText(tvNickName.getText().toString());
			editText.setPadding(10, 10, 10, 10);
			// Places the cursor after the last character of the current name; for "Tom" the
			// selection is 3.
			editText.setSelection(tvNickName.getText().toString().length());
			editText.setBackground(getResources().getDrawable(R.drawable.bg_edit_shape));
			final OkCancelDialogFragment editFragment = new OkCancelDialogFragment("修改昵称", editText);
			editFragment.setOnRightButtonClickListener(new OnRightButtonClickListener()
			{
				@Override
				public void onRightButtonClick(View view)
				{
					// Without a user (avuser may be null, see onViewCreated) there is no name to save.
					if (JCApplication.avuser == null)
					{
						return;
					}
					String newName = editText.getText().toString();
					final String oldName = JCApplication.avuser.getString("name");

					// The local user is changed before the save, and changed back if the save
					// fails. The label is updated only in the success branch.
					JCApplication.avuser.put("name", newName);
					((UIActivity) getActivity()).showLoading();
					// The callback runs after the network save; the label is read back from
					// avuser, which holds newName on success.
					JCApplication.avuser.saveInBackground(new SaveCallback()
					{
						@Override
						public void done(AVException e)
						{
							if (getActivity() != null) // the fragment may have left its activity
							{
								((UIActivity) getActivity()).hideLoading();
							}
							if (e == null)
							{
								ToastView.getInstance().show("修改昵称成功");
								tvNickName.setText(JCApplication.avuser.getString("name"));
							} else
							{
								// Rolls avuser back so it matches the label, which was never
								// changed.
								JCApplication.avuser.put("name", oldName);
								ToastView.getInstance().show("修改昵称失败，" + e.getMessage());
							}
						}
					});

				}
			});

			editFragment.show(getFragmentManager(), "");

			break;

		case R.id.rtl_mine_shoucang:
			Intent i = new Intent(getActivity(), CollectActivity.class);
			startActivity(i);
			break;
		case R.id.rtl_mine_cuoti:
			Intent i2 = new Intent(getActivity(), ErrorQuestionActivity.class);
			startActivity(i2);
			break;
		case R.id.img_right_yejian:
			// Each tap flips the switch, stores the new state with a synchronous commit, and
			// changes the screen brightness.
			if (isSelected)
			{
				isSelected = false;
				yejianImgV.setBackgroundResource(R.drawable.switch_off);

				SharedPreferences saveyejian = getActivity().getSharedPreferences("yejian", Activity.MODE_PRIVATE);
				SharedPreferences.Editor editor = saveyejian.edit();
				editor.putBoolean("yejianOpen", false);
				editor.commit();

				// Restores the level that was saved the last time the switch was turned on.
				BrightnessTools.setBrightness(getActivity(), JCApplication.oldLevel);
			} else
			{
				isSelected = true;
				yejianImgV.setBackgroundResource(R.drawable.switch_on);

				SharedPreferences saveyejian = getActivity().getSharedPreferences("yejian", Activity.MODE_PRIVATE);
				SharedPreferences.Editor editor = saveyejian.edit();
				editor.putBoolean("yejianOpen", true);
				editor.commit();

				// 调整亮度
				JCApplication.oldLevel = BrightnessTools.getScreenBrightness(getActivity());
				// oldLevel is read on the line above before nightLevel is applied; in the reverse
				// order the level to restore would be nightLevel itself.
				BrightnessTools.setBrightness(getActivity(), JCApplication.nightLevel);
			}
			break;
		case R.id.rtl_mine_yijian:
			Intent i3 = new Intent(getActivity(), FeedBackActivity.class);
			startActivity(i3);
			break;
		case R.id.rtl_mine_guanyu:
			Intent i4 = new Intent(getActivity(), AboutUsActivity.class);
			startActivity(i4);
			break;
		case R.id.rtl_mine_exit:
			// Logging out clears the loginSuccess flag in the application's "loginInfo"
			// preferences, then finishes the host activity, so Back does not return to this tab.
			SharedPreferences sp = JCApplication.getInstance().getSharedPreferences("loginInfo", Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("loginSuccess", false);
			editor.commit();
			startActivity(new Intent(getActivity(), LoginActivity.class));
			getActivity().finish();
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent result)
	{
		// A pick is cropped only when it returned RESULT_OK; a crop result goes to handleCrop
		// whatever its code is.
		if (requestCode == Crop.REQUEST_PICK && resultCode == Activity.RESULT_OK)
		{
			beginCrop(result.getData());
		} else if (requestCode == Crop.REQUEST_CROP)
		{
			handleCrop(resultCode, result);
		}
	}

	public void beginCrop(Uri source)
	{
		// Every crop writes to the same "cropped.jpg" in the cache dir, which replaces the
		// previous one.
		Uri outputUri = Uri.fromFile(new File(JCApplication.getInstance().getCacheDir(), "cropped.jpg"));
		new Crop(source).output(outputUri).asSquare().start(getActivity());

	}

	public void handleCrop(int resultCode, Intent result)
	{
		if (resultCode == Activity.RESULT_OK)
		{
			// Only shows the cropped file in the header view; this method does not save it to the
			// user.
			imgUserHeader.setImageURI(Crop.getOutput(result));
		} else if (resultCode == Crop.RESULT_ERROR)
		{
			// On a crop error the library's message is shown; any other result code, such as a
			// cancel, does nothing.
			Toast.makeText(getActivity(), Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	private void initPopupView()
	{
		popupView = getActivity().getLayoutInflater().inflate(R.layout.popup_user_header, null);

		popupView.findViewById(R.id.btn_from_pic_box).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent i = new Intent(getActivity(), CropUserHeaderActivity.class);
				// Both buttons open CropUserHeaderActivity; this one passes fromPicBox true, and
				// the camera button passes false. Each button closes the popup after it starts the
				// activity.
				i.putExtra("fromPicBox", true);
				startActivity(i);
				popupWindow.dismiss();
			}
		});
		popupView.findViewById(R.id.btn_from_camera).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent i = new Intent(getActivity(), CropUserHeaderActivity.class);
				i.putExtra("fromPicBox", false);
				startActivity(i);
				popupWindow.dismiss();
			}
		});
		popupView.findViewById(R.id.view_outer).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				popupWindow.dismiss();
			}
		});
		popupView.findViewById(R.id.btn_cancle).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				popupWindow.dismiss();
			}
		});
		// The popup is created after its view gets its listeners, and it fills the screen in both
		// directions.
		popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}
}

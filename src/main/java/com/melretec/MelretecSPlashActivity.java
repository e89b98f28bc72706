/*
 * Shows a full-screen splash image named in MelretecSdkConfig, fades it in, then starts the game
 * activity named there and closes itself.
 */
package com.melretec;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melretec.utils.MelretecResourseUtil;
import com.melretec.utils.MelretecSdkConfig;

public class MelretecSPlashActivity extends Activity {

	private RelativeLayout rootLayout;
	private ImageView splashImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be called before setContentView, or the window feature request is rejected.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 无标题
		// 根布局
		RelativeLayout.LayoutParams rootParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		rootLayout = new RelativeLayout(this);

		RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);

		splashImage = new ImageView(this);
		// The drawable is looked up by resource name at runtime, not by a compiled id.
		splashImage.setImageResource(MelretecResourseUtil.getDrawableId(this, MelretecSdkConfig.SPLASHNAME));
		splashImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		rootLayout.addView(splashImage, imageLayoutParams);
		setContentView(rootLayout, rootParam);
		startFadeAnimation();
	}
	
	private void startFadeAnimation(){
		// Fades from fully transparent to opaque over 2000 ms and ends once, so onAnimationEnd
		// fires a single time.
		AlphaAnimation anim = new AlphaAnimation(0.0f,1.0f);
		anim.setRepeatMode(Animation.REVERSE);
		anim.setRepeatCount(0);
		anim.setDuration(2000);
		splashImage.setAnimation(anim);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				launchGameActivity();
			}
		});
	}
	
	// 跳转游戏activity
	private void launchGameActivity() {
		  try {
			  // The configured name must be a fully qualified class name for Class.forName to find
			  // it.
			  Class<?> gameActivityClass = Class.forName(MelretecSdkConfig.GAMEACTIVITYNAME);
			  Intent intent = new Intent(this,gameActivityClass);
			  startActivity(intent);
			  // Finishing removes the splash from the back stack, so Back does not return to it.
			  finish();
		 } catch (Exception e) {
			 // When the class cannot be loaded or started, the error is only logged and the splash
			 // stays on screen.
			 e.printStackTrace();
		 }
	}
}

/*
 * Shows a draggable icon in its own application window. Tapping the icon opens or closes a menu,
 * and after a drag the icon snaps to the left edge. After a few seconds without touch, it slides
 * partly out of view and dims. The constructor builds the window, a full-screen popup and the
 * menu, but the icon starts GONE, so it appears only after show(). Touch handling, scheduleSlide
 * and EdgeSlideAnimator share windowLayoutParams, one main-thread Handler holding the
 * slideAnimator callback, and the isAutoHiding flag, which decides whether a tap toggles the menu
 * or only brings the icon back.
 */
package com.melretec.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.melretec.utils.MelretecSdkUtils;

public class FloatingButtonController {
    private Context context;
    /**
     * Pixel sizes converted from 10, 60 and 75 dp; the slide moves the content by half of
     * slideDistancePx.
     */
    private int edgeMarginPx;
    private int buttonSizePx;
    private int slideDistancePx;
    private WindowManager windowManager;
    private WindowManager.LayoutParams windowLayoutParams;
    private LinearLayout menuContainer;
    private MelretecFloatMenuView floatMenuView;
    private ImageView floatIcon;
    private LinearLayout floatRootLayout;
    private LinearLayout popupContent;
    private PopupWindow popupWindow;
    private int screenWidth;
    private int screenHeight;
    /**
     * The single pending slide callback; scheduleSlide removes the old one from handler before
     * replacing it, so only one slide is queued at a time.
     */
    private Runnable slideAnimator;
    private Handler handler;
    /**
     * Idle time in milliseconds before the automatic slide starts.
     */
    private int hideDelayMillis = 3000;
    /**
     * Set once a slide has finished or stopped early; while set, a tap only re-docks the icon and
     * restarts the timer instead of toggling the menu. Only scheduleSlide(true) clears it.
     */
    private boolean isAutoHiding = false;


    public FloatingButtonController(Context context) {
        this.context = context;
        edgeMarginPx = MelretecSdkUtils.dip2px(this.context,10);
        buttonSizePx = MelretecSdkUtils.dip2px(context, 60);
        slideDistancePx = MelretecSdkUtils.dip2px(context, 75);
        // Handler on the main looper, so delayed slide steps change the views on the UI thread.
        handler = new Handler(context.getMainLooper());

        windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // TYPE_APPLICATION with FLAG_NOT_FOCUSABLE floats the icon without taking key focus;
        // LEFT|TOP gravity makes x and y offsets from the top-left corner, starting at the top.
        windowLayoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT,
                LayoutParams.TYPE_APPLICATION,
                LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        windowLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;

        // Screen size is used to make the popup cover the whole screen.
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        windowLayoutParams.y = 0;

        floatRootLayout = new LinearLayout(context);
        floatRootLayout.setVisibility(View.GONE);
        LinearLayout.LayoutParams iconLayoutParams = new LinearLayout.LayoutParams(
                buttonSizePx, buttonSizePx);

        floatIcon = new ImageView(context);
        Bitmap bitmap = MelretecSdkUtils.getBitmapFromAssets(this.context, "melretec_float.png");
        // Without the asset the icon stays an empty 60 dp square and the failure is only logged.
        if (bitmap != null) {
            floatIcon.setImageBitmap(bitmap);
            floatIcon.setScaleType(ScaleType.FIT_XY);
            floatIcon.setAdjustViewBounds(true);
        } else {
            Log.e("MelretecSDK", "get assets bitmap fail!");
        }

        // Tells a tap from a drag: a press that never moves on both axes toggles the menu on
        // release, while a drag moves the window and then docks it at the left edge.
        floatIcon.setOnTouchListener(new OnTouchListener() {
            private float downX;
            private float downY;
            private float rawX;
            private float rawY;
            private boolean touchActive = false;
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                rawX = event.getRawX();
                rawY = event.getRawY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchActive = true;
                        // Offset of the finger inside the icon, subtracted from raw screen
                        // coordinates while dragging so the icon keeps its grip point.
                        downX = event.getX();
                        downY = event.getY();
                        //not hide
                        resetPosition();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        if (floatMenuView != null && floatMenuView.isShowing()) {
                            floatMenuView.dismiss();
                        }
                        float distanceX = Math.abs(event.getX() - downX);
                        float distanceY = Math.abs(event.getY() - downY);
                        // Only a move that changes both X and Y turns the press into a drag.
                        if (distanceX != 0 && distanceY != 0) {
                            touchActive = false;
                            // Example: a finger at raw (300, 500) that grabbed the icon 20, 30 px
                            // inside puts the window at (280, 470).
                            float moveX = rawX - downX;
                            float moveY = rawY - downY;

                            windowLayoutParams.x = (int) moveX;
                            windowLayoutParams.y = (int) moveY;

                            windowManager.updateViewLayout(floatRootLayout,
                                    windowLayoutParams);
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        // ACTION_DOWN's resetPosition does not clear isAutoHiding, so the first
                        // tap on a slid-away icon takes the else branch and only brings it back.
                        if (touchActive && !isAutoHiding) {
                            if (floatMenuView != null && floatMenuView.isShowing()) {
                                hideMenu();
                            } else {
                                showMenu();
                            }
                        } else {
                            // After a drag, or a tap on a hidden icon, the window docks at x = 0,
                            // keeps its current y and restarts the idle timer.
                            windowLayoutParams.x = 0;
                            windowManager.updateViewLayout(floatRootLayout,
                                    windowLayoutParams);
                            scheduleSlide(true);
                        }
                        break;
                    default:
                        break;
                }
                return true;
            }
        });

        floatRootLayout.addView(floatIcon, iconLayoutParams);
        windowManager.addView(floatRootLayout, windowLayoutParams);
        // The popup is anchored to floatRootLayout, which the line above has just added to the
        // window.
        showPopupWindow();
        initMenuView();
    }

    /**
     * Covers the screen with an empty popup whose click runs the slide at once; each animator step
     * shrinks it to 0x0 and scheduleSlide(true) restores full size.
     */
    private void showPopupWindow() {
        popupContent = new LinearLayout(context);
        popupContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                scheduleSlide(false);
            }
        });
        if (popupWindow == null) {
            popupWindow = new PopupWindow(popupContent, screenWidth,
                    screenHeight);
        }
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(floatRootLayout, Gravity.NO_GRAVITY, 0, 0);
    }

    /**
     * Creates the menu view that taps show and dismiss.
     */
    private void initMenuView() {
        menuContainer = new LinearLayout(context);
        menuContainer.setPadding(edgeMarginPx, 0, edgeMarginPx, 0);

        floatMenuView = new MelretecFloatMenuView(context);
    }

    /**
     * Both menu toggles restart the idle timer, so the icon slides away hideDelayMillis after the
     * last tap.
     */
    private void showMenu() {
        if (floatMenuView != null) {
            floatMenuView.show();
        }
        scheduleSlide(true);
    }

    private void hideMenu(){
        if (floatMenuView != null) {
            floatMenuView.dismiss();
        }
        scheduleSlide(true);
    }

    /**
     * Starts the idle timer as the icon becomes visible, so a shown icon slides away unless
     * touched.
     */
    public void show(){
        scheduleSlide(true);
        floatRootLayout.setVisibility(View.VISIBLE);
        windowManager.updateViewLayout(floatRootLayout, windowLayoutParams);
    }

    /**
     * Only hides the view; a pending slide is not cancelled.
     */
    public void hide(){
        floatRootLayout.setVisibility(View.GONE);
    }

    /**
     * Cancels the pending slide first so no step runs after the root leaves the window, then
     * dismisses the popup and menu and nulls them so later null checks skip them.
     */
    public void destroy(){
        if (slideAnimator != null) {
            handler.removeCallbacks(slideAnimator);
        }
        windowManager.removeViewImmediate(floatRootLayout);
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        if (floatMenuView != null) {
            floatMenuView.dismiss();
            floatMenuView = null;
        }
    }

    /**
     * With isAuto true it waits hideDelayMillis and first re-expands a popup that an earlier slide
     * shrank to zero width; false starts at once. Either way it slides from scroll 0 to half of
     * slideDistancePx over 150 ms.
     */
    public void scheduleSlide(boolean isAuto) {
        if (slideAnimator != null) {
            handler.removeCallbacks(slideAnimator);
        }
        slideAnimator = new EdgeSlideAnimator(0, slideDistancePx/2, 150);
        if (isAuto) {
            isAutoHiding = false;
            if(popupWindow != null && popupWindow.getWidth() == 0){
                popupWindow.update(popupContent, screenWidth, screenHeight);
            }
            handler.postDelayed(slideAnimator, hideDelayMillis);
        } else{
            handler.post(slideAnimator);
        }
    }

    /**
     * Undoes a slide: restores alpha, scrolls the content back to 0 and drops any pending slide,
     * leaving isAutoHiding as it was.
     */
    @SuppressLint("NewApi")
    public void resetPosition() {
        floatRootLayout.setAlpha(255f);
        floatRootLayout.scrollTo(0, 0);
        if(slideAnimator != null){
            handler.removeCallbacks(slideAnimator);
        }
    }

    @SuppressLint("NewApi")
    private class EdgeSlideAnimator implements Runnable {
        private long duration;
        private Interpolator interpolator = new DecelerateInterpolator();
        private int fromValue;
        private int distance;
        private int currentValue;
        private long startTime;
        private int toValue;

        public EdgeSlideAnimator(int from, int to, long time) {
            duration = time;
            fromValue = from;
            toValue = to;
            startTime = -1;
            distance = fromValue - toValue;
            currentValue = -1;
        }

        @SuppressLint("NewApi")
        @Override
        public void run() {
            if(popupWindow != null) {
                // Each step shrinks the popup to 0x0 so it no longer covers the screen while the
                // icon is tucked away.
                popupWindow.update(popupContent, 0, 0);
            }
            // With no duration it jumps straight to the end, scrolling floatIcon on Y rather than
            // the root, and posts nothing further.
            if (duration <= 0) {
                floatIcon.scrollTo(0, toValue);
            } else {
                // The first run only records the start time; currentValue is still -1, so the
                // check below reposts.
                if (startTime == -1) {
                    startTime = System.currentTimeMillis();
                } else {
                    // Elapsed time is scaled to 0..1000 and clamped. Example with toValue 75: at
                    // 75 ms this is 500, DecelerateInterpolator gives 1-(1-0.5)^2 = 0.75, deltaY =
                    // round(-75*0.75) = -56, so currentValue is 56 and the content shifts 56 px
                    // left.
                    long normalizedTime = 1000 *
                            (System.currentTimeMillis() -
                                    startTime) / duration;
                    normalizedTime = Math.max(
                            Math.min(normalizedTime, 1000), 0);

                    int deltaY = Math.round(
                            (fromValue - toValue) *
                                    interpolator.getInterpolation(
                                            normalizedTime / 1000f));

                    currentValue = fromValue - deltaY;
                    // If the root is offset inside its window, the slide ends here: it dims and
                    // marks hidden without scrolling or reposting.
                    if(floatRootLayout.getX() != 0){
                        isAutoHiding = true;
                        floatRootLayout.setAlpha(180 / 255f);
                        windowManager.updateViewLayout(floatRootLayout,
                                windowLayoutParams);
                        return;
                    }
                    floatRootLayout.scrollTo(currentValue, 0);
                }
                // At 150 ms the curve reaches 1.0, currentValue equals toValue and the loop ends.
                if (toValue != currentValue) {
                    handler.postDelayed(this, 8);
                } else{
                    isAutoHiding = true;
                    floatRootLayout.setAlpha(180 / 255f);
                    windowManager.updateViewLayout(floatRootLayout,
                            windowLayoutParams);
                }
            }
        }
    }
}

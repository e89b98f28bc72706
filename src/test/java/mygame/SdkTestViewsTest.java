/*
 * Exercises the SDK's own test views, the login, pay and exit dialogs and the floating button, on
 * a Robolectric MainActivity, with outcomes collected as strings by callbacks registered in
 * startGame or in the test. Dialog buttons are found by their exact text and clicked; the floating
 * button is reached by reflection through FloatViewManager's floatingButton controller and its
 * floatRootLayout. Login and pay go through SdkServer, whose answers arrive on its own thread, so
 * those tests await a result count while pumping the main looper. The floating-button tests
 * advance the main looper's clock and also sleep, because the edge slide is timed by the wall
 * clock.
 */
package mygame;

import static mygame.TestSupport.await;
import static mygame.TestSupport.getField;
import static mygame.TestSupport.idle;
import static mygame.TestSupport.logged;
import static mygame.TestSupport.ranJs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melretec.MelretecConstants;
import com.melretec.MelretecSDK;
import com.melretec.callback.MelretecLoginResult;
import com.melretec.callback.MelretecPaymentResult;
import com.melretec.callback.OnMelretecExitCallback;
import com.melretec.callback.OnMelretecLoginCallback;
import com.melretec.callback.OnMelretecPayCallback;
import com.melretec.callback.OnMelretecSwitchAccountCallback;
import com.melretec.utils.MelretecHttpUtil;
import com.melretec.utils.MelretecSdkUtils;
import com.melretec.view.FloatViewManager;
import com.melretec.view.FloatingButtonController;
import com.melretec.view.MelretecExitView;
import com.melretec.view.MelretecLoginView;
import com.melretec.view.MelretecPayView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import sdkserver.SdkServer;

/**
 * The dialogs a channel plugin or the game shows while it tests against the SDK server, and the
 * floating button. The callbacks here stand for the game's.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkTestViewsTest {
    /**
     * Built anew in startGame for every test, after resetSession has cleared the singletons that
     * keep an activity.
     */
    private MainActivity main;
    /**
     * Filled by every callback in the order they fire; JUnit makes a new test instance per method,
     * so each test starts with an empty list.
     */
    private final List<String> results = new ArrayList<String>();

    @BeforeClass
    public static void startServer() throws Exception {
        SdkServer.start();
    }

    /**
     * The login callback records the username and whether the token is non-empty, the switch
     * callback only the username; cancels record nothing.
     */
    @Before
    public void startGame() {
        TestSupport.resetSession();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        MelretecSDK.getInstance().setSDKLoginCallback(new OnMelretecLoginCallback() {
            @Override
            public void onLoginSuccess(MelretecLoginResult result) {
                results.add("login " + result.username + " " + !result.token.isEmpty());
            }

            @Override
            public void onLoginFail(String msg) {
                results.add("login fail " + msg);
            }

            @Override
            public void onLoginCancel() {
            }
        });
        MelretecSDK.getInstance().setSDKSwitchAccountCallback(new OnMelretecSwitchAccountCallback() {
            @Override
            public void onLoginSuccess(MelretecLoginResult result) {
                results.add("switch " + result.username);
            }

            @Override
            public void onLoginFail(String msg) {
                results.add("switch fail " + msg);
            }

            @Override
            public void onLoginCancel() {
            }
        });
    }

    /**
     * findViewsWithText matches any text containing the given string, ignoring case, so only views
     * whose text equals it exactly are clicked; every found view must be a TextView or the cast
     * throws. idle then runs what the click posted.
     */
    private static void click(Dialog dialog, String text) {
        ArrayList<View> found = new ArrayList<View>();
        dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (((TextView) view).getText().toString().equals(text)) {
                view.performClick();
            }
        }
        idle();
    }

    /**
     * Gives null while no controller exists, as after resetSession until the first onLogin creates
     * one.
     */
    private static LinearLayout floatingButton() {
        Object controller = getField(FloatViewManager.getInstance(), "floatingButton");
        return controller == null ? null : (LinearLayout) getField(controller, "floatRootLayout");
    }

    /**
     * A down and an up 50 ms apart at the same point (5, 5), so the view sees a press without
     * movement; idle runs what the tap posts.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
    }

    @Test
    public void testAccountsLogInThroughTheServerAndShowTheFloatingButton() throws Exception {
        // Clicking 账号一 closes the dialog and shows the floating button at once, while the login
        // callback arrives only after the server answers for test1.
        MelretecLoginView login = new MelretecLoginView(main);
        login.show();
        click(login, "账号一");
        assertFalse(login.isShowing());
        assertEquals(View.VISIBLE, floatingButton().getVisibility());
        await(() -> results.size() == 1);
        assertEquals("login test1 true", results.get(0));
        assertEquals("test1", MelretecConstants.foyoUserName);

        // With isSwitchAccount set, the same view reports through the switch callback instead and
        // clears the flag.
        MelretecConstants.isSwitchAccount = true;
        login = new MelretecLoginView(main);
        login.show();
        click(login, "账号二");
        await(() -> results.size() == 2);
        assertEquals("switch test2", results.get(1));
        assertFalse(MelretecConstants.isSwitchAccount);
    }

    @Test
    public void theFailureButtonAndACodeZeroAnswerFailTheLoginOrTheSwitch() throws Exception {
        // 登录失败 fails the login, or with isSwitchAccount set the switch, clearing the flag, and
        // neither creates the floating button.
        click(showing(new MelretecLoginView(main)), "登录失败");
        MelretecConstants.isSwitchAccount = true;
        click(showing(new MelretecLoginView(main)), "登录失败");
        assertFalse(MelretecConstants.isSwitchAccount);
        assertNull(floatingButton());
        // An empty account is sent to the server straight through MelretecHttpUtil; its answer
        // lacks user_sn, which must fail the login with that message as the third result.
        MelretecHttpUtil.getInstance().requestTestLogin("", null);
        await(() -> results.size() == 3);
        assertEquals("[login fail login fail, switch fail switchAccount fail, login fail missing user_sn]",
                results.toString());
    }

    /**
     * Shows the dialog and returns it, so a click can follow in one expression.
     */
    private static Dialog showing(Dialog dialog) {
        dialog.show();
        return dialog;
    }

    @Test
    public void payViewChargesThroughTheServerOrFailsOrCancels() throws Exception {
        MelretecSDK.getInstance().setSDKPayCallback(new OnMelretecPayCallback() {
            @Override
            public void onPaySuccess(MelretecPaymentResult result) {
                results.add("paid");
            }

            @Override
            public void onPayFail(MelretecPaymentResult result) {
                results.add(result.message);
            }

            @Override
            public void onPayCancel() {
                results.add("cancel");
            }
        });
        MelretecPayView pay = new MelretecPayView(main);
        // The test expects the amount 6.99 to be labelled 充值6元; since click needs an exact match,
        // a different label would click nothing and the await would time out.
        pay.setAmount(6.99);
        pay.setProductCode("MO123");
        pay.show();
        click(pay, "充值6元");
        await(() -> results.size() == 1);
        // The server made no payment for MO123, so the click ends in onPayFail with the server's
        // message rather than onPaySuccess.
        assertEquals("unpaid: no payment was made for MO123", results.get(0));
        // 支付失败 fails locally with 模拟支付失败, and back on a pay view closes it and reports a cancel.
        click(showing(new MelretecPayView(main)), "支付失败");
        MelretecPayView back = new MelretecPayView(main);
        back.show();
        back.onBackPressed();
        idle();
        assertFalse(back.isShowing());
        assertEquals("[unpaid: no payment was made for MO123, 模拟支付失败, cancel]", results.toString());
    }

    @Test
    public void exitViewConfirmsOrCancelsAndCloses() {
        MelretecSDK.getInstance().setSDKExitCallback(new OnMelretecExitCallback() {
            @Override
            public void onExitSuccess() {
                results.add("exit");
            }

            @Override
            public void onExitFail(String msg) {
                results.add(msg);
            }
        });
        // 确定 reports onExitSuccess and 取消 onExitFail with "user cancel"; both must close their
        // dialog.
        MelretecExitView confirm = new MelretecExitView(main);
        confirm.show();
        click(confirm, "确定");
        MelretecExitView cancel = new MelretecExitView(main);
        cancel.show();
        click(cancel, "取消");
        assertFalse(confirm.isShowing() || cancel.isShowing());
        assertEquals("[exit, user cancel]", results.toString());
    }

    @Test
    public void floatingButtonOpensItsMenuLogsOutSwitchesAndSlidesToTheEdge() throws Exception {
        FloatViewManager.getInstance().onLogin();
        LinearLayout button = floatingButton();
        assertEquals(View.VISIBLE, button.getVisibility());
        // 2.9 s of looper time: the slide that login schedules for 3 s has not begun, so scrollX
        // is still 0.
        shadowOf(Looper.getMainLooper()).idleFor(2900, TimeUnit.MILLISECONDS);
        assertEquals(0, button.getScrollX());
        // the slide runs on the wall clock, 8 ms a frame
        for (int frame = 0; frame < 500 && button.getScrollX() != MelretecSdkUtils.dip2px(main, 75) / 2; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(8, TimeUnit.MILLISECONDS);
            Thread.sleep(1);
        }
        assertEquals(MelretecSdkUtils.dip2px(main, 75) / 2, button.getScrollX());

        // The test taps the slid-aside button twice before it expects the latest dialog to be the
        // menu.
        tap(button.getChildAt(0));
        tap(button.getChildAt(0));
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        // 注销 logs out: the game gets the switch-account script and onLogoutSuccess, and the button
        // is hidden.
        click(menu, "注销");
        assertTrue(ranJs("window.switchAccount=true;window.gameSwicthAccount.call();"));
        assertTrue(logged("MainActivity", "onLogoutSuccess"));
        assertEquals(View.GONE, button.getVisibility());

        // After a fresh login the button has not slid yet, and a single tap opens the menu.
        FloatViewManager.getInstance().onLogin();
        tap(button.getChildAt(0));
        // 切换账号 sets isSwitchAccount, keeps the button visible and leaves an alert dialog showing.
        click(ShadowDialog.getLatestDialog(), "切换账号");
        assertTrue(MelretecConstants.isSwitchAccount);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertNotNull(TestSupport.latestDialog());
        assertTrue(TestSupport.latestDialog().isShowing());
    }

    @Test
    public void destroyingTheFloatingButtonCancelsItsPendingSlide() throws Exception {
        // destroy runs right after onLogin, before the looper reaches the slide scheduled for 3 s
        // later.
        FloatViewManager.getInstance().onLogin();
        ((FloatingButtonController) getField(FloatViewManager.getInstance(), "floatingButton")).destroy();
        // the slide that login schedules is due in 3 s; a frame that reaches the removed window throws
        for (int frame = 0; frame < 100; frame++) {
            // 10 s of looper time in 100 ms steps, with short sleeps for the wall-clock slide;
            // with no assertion of its own, the test passes only if nothing throws against the
            // destroyed button.
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(2);
        }
    }
}

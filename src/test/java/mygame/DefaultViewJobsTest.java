/*
 * Runs each account, payment and support job through the entry points the game uses (JavaFuncs,
 * MelretecSDK, MainActivity) with isShowDefaultView on. Each test then checks what reached the
 * platform SDK, the game's script, dialogs, toasts and logs. Every test builds a fresh
 * MainActivity after resetting the session and makes a process exit throw instead of ending the
 * JVM; the After step removes that guard again. Dialogs are answered with answer, server replies
 * are waited for with await, and idle drains the main looper between steps. JavaFuncs and
 * MelretecConstants hold static state, so each test sets the fields it relies on.
 */
package mygame;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static mygame.TestSupport.answer;
import static mygame.TestSupport.await;
import static mygame.TestSupport.handedTo;
import static mygame.TestSupport.idle;
import static mygame.TestSupport.latestDialog;
import static mygame.TestSupport.logged;
import static mygame.TestSupport.ranJs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.KeyEvent;
import android.webkit.ValueCallback;

import com.foyo.FoyoSDKManager;
import com.foyo.login.callback.FoyoLoginCallback;
import com.melretec.MelretecConstants;
import com.melretec.MelretecSDK;
import com.melretec.callback.OnMelretecAccountUpgradeCallback;
import com.melretec.callback.OnMelretecLoginCallback;
import com.melretec.callback.MelretecLoginResult;
import com.melretec.utils.MelretecHttpUtil;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import layaair.game.config.config;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import sdkserver.SdkServer;

/**
 * The game's account and payment jobs with the config's switch on the Foyo platform (default view),
 * each from where the game starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class DefaultViewJobsTest {
    /**
     * A new activity for each test, built in startGame.
     */
    private MainActivity main;

    /**
     * Started once for the class; tests below rely on its answers, such as "missing channel_uid".
     */
    @BeforeClass
    public static void startServer() throws Exception {
        SdkServer.start();
    }

    @Before
    public void startGame() {
        // Forced on before the activity is built, so every job takes the default-view path.
        MelretecConstants.isShowDefaultView = true;
        TestSupport.resetSession();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drains work posted during setup before a test acts.
        idle();
        // From here, an exit call throws a SecurityException, which expectExit catches.
        TestSupport.blockExit();
    }

    @After
    public void allowExit() {
        // Clears the exit guard so later classes can exit normally.
        System.setSecurityManager(null);
    }

    /**
     * Passes only if the action, or the looper work it posts, ends in a SecurityException whose
     * message is "exit 0"; returning normally fails the test.
     */
    private static void expectExit(Runnable action) {
        try {
            action.run();
            idle();
            fail("the process did not exit");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        }
    }

    /**
     * A full press is a down event followed by an up event; idle lets the activity handle it and
     * show any dialog it posts.
     */
    private void pressBack() {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    /**
     * Builds a complete order JSON for JavaFuncs.pay; only cpOrderId varies, and an empty one
     * makes the server refuse the order.
     */
    private static String order(String cpOrderId) {
        return "{\"price\":6,\"cpOrderId\":\"" + cpOrderId + "\",\"productId\":\"p6\",\"productName\":\"60钻石\","
                + "\"productDesc\":\"60钻石\",\"extra\":\"ext1\",\"roleId\":\"r1\",\"roleName\":\"hero\","
                + "\"serverId\":\"s1\",\"serverName\":\"一服\",\"ratio\":10,\"roleVipLevel\":\"2\",\"roleLevel\":30,"
                + "\"roleBanlance\":\"100\",\"roleCreateTime\":\"1700000000\",\"partyName\":\"guild\"}";
    }

    @Test
    public void loginSignsInOnThePlatformAndBindsTheServerUser() throws Exception {
        // Opens the platform login dialog; answering with a name and OK signs in as that account.
        JavaFuncs.login();
        idle();
        answer("alice", BUTTON_POSITIVE);
        // userId is set only once the server bind answers, so the test waits for it.
        await(() -> !JavaFuncs.userId.isEmpty());
        // getUserData returns JSON text with the bound id, key, channel and ext that the game
        // reads.
        JSONObject user = new JSONObject(JavaFuncs.getUserData());
        assertEquals("12_alice", user.getString("userId"));
        assertFalse(user.getString("userKey").isEmpty());
        assertEquals("changwei", user.getString("channel"));
        assertEquals("uid=alice", user.getString("ext"));
    }

    @Test
    public void loginCancelReopensItAndAnEmptyAccountFails() {
        JavaFuncs.login();
        idle();
        // Kept so the test can show that cancelling opens a new login dialog rather than leaving
        // this one up.
        AlertDialog first = latestDialog();
        answer(null, BUTTON_NEGATIVE);
        assertNotSame(first, latestDialog());
        assertTrue(latestDialog().isShowing());
        // An empty account name with OK fails the login instead of reopening it.
        answer("", BUTTON_POSITIVE);
        assertTrue(logged("MainActivity", "onLoginFail"));
    }

    @Test
    public void aBindAnswerWithCodeZeroFailsTheLoginWithTheServersMessage() throws Exception {
        // A one-slot array lets the anonymous callback hand the message back to the test.
        final String[] failure = {null};
        // Replaces the SDK's login callback so the failure text can be read directly.
        MelretecSDK.getInstance().setSDKLoginCallback(new OnMelretecLoginCallback() {
            @Override
            public void onLoginSuccess(MelretecLoginResult result) {
            }

            @Override
            public void onLoginFail(String msg) {
                failure[0] = msg;
            }

            @Override
            public void onLoginCancel() {
            }
        });
        // An empty channel uid makes the server answer with code 0 and a message, which reaches
        // onLoginFail unchanged.
        MelretecHttpUtil.getInstance().requestBind("", "token", "", null);
        await(() -> failure[0] != null);
        assertEquals("missing channel_uid", failure[0]);
    }

    @Test
    public void logoutTellsTheGameAndTheNextLoginOpensNoSdkLogin() {
        // Marks a user as logged in so onLogout has an id to clear.
        JavaFuncs.userId = "12_alice";
        JavaFuncs.onLogout();
        idle();
        assertEquals("", JavaFuncs.userId);
        // The game learns of a logout through script that sets switchAccount and calls
        // gameSwicthAccount.
        assertTrue(ranJs("window.switchAccount=true;window.gameSwicthAccount.call();"));
        // After a logout, login opens no dialog, so latestDialog stays null.
        JavaFuncs.login();
        idle();
        assertNull(latestDialog());
    }

    @Test
    public void switchAccountLogsOutThenOpensANewLogin() {
        // A switch runs the logout path first and then opens a fresh login dialog; isSwitchAccount
        // ends false.
        JavaFuncs.onSwitchAccount();
        idle();
        assertTrue(ranJs("window.switchAccount=true;window.gameSwicthAccount.call();"));
        assertFalse(JavaFuncs.isSwitchAccount);
        assertTrue(latestDialog().isShowing());
    }

    @Test
    public void thePlatformsOwnSwitchBindsTheNewAccountForTheGame() throws Exception {
        // Feeds an account straight to the platform's switch listener, without any dialog.
        FoyoLoginCallback account = new FoyoLoginCallback();
        account.userId = "bob";
        account.token = "t1";
        FoyoSDKManager.newInstance().getSwitchAccountListener().onLoginSuccess(account);
        // The new account is bound at the server before the game sees it, so the test waits for
        // the bound id.
        await(() -> "12_bob".equals(JavaFuncs.userId));
        // isLogout turns true, and the game is told of the switch as for any logout.
        assertTrue(JavaFuncs.isLogout);
        assertTrue(ranJs("window.switchAccount=true;window.gameSwicthAccount.call();"));
    }

    @Test
    public void payOrdersAtTheServerAndEndsUnpaidOnThePlatform() throws Exception {
        // A logged-in name is set directly instead of running the login flow.
        MelretecConstants.foyoUserName = "12_alice";
        JavaFuncs.pay(order("cp-1"));
        // Two outcomes are awaited: the game's failure callback with the order's extra and
        // "unpaid", and the SDK's submit log.
        await(() -> logged("MainActivity", "onPayFail : ext1,unpaid") && logged("MelretecSDK", "subData success"));
        // The platform receives the server's order id, not cp-1, and the price as 6.0.
        assertTrue(handedTo("FoyoSDK", "showPay").get(0).matches("showPay cpOrderId=MO\\d+ price=6.0"));
    }

    @Test
    public void anIncompleteOrderStartsNoPaymentAndACodeZeroOrderFails() throws Exception {
        // An order missing most of its fields starts no payment, so nothing is logged as pay.
        JavaFuncs.pay("{\"price\":6,\"cpOrderId\":\"cp-2\"}");
        assertFalse(logged("MelretecSDK", "pay"));
        // A complete order with an empty cpOrderId reaches the server, which refuses it.
        JavaFuncs.pay(order(""));
        await(() -> logged("MainActivity", "onPayFail : null,missing cp_oid"));
        // The refusal also shows a toast that carries the server's code.
        assertEquals("errCode#0", ShadowToast.getTextOfLatestToast());
        // handedTo lists the calls made on the platform SDK; a failed order makes none.
        assertTrue(handedTo("FoyoSDK", "showPay").isEmpty());
    }

    @Test
    public void roleDataReachesThePlatformWithItsTypesAndPlaceholders() {
        // Shared role fields with an empty name and an empty vip level, so the test can see the
        // values filled in for them.
        String role = "\"roleid\":\"r1\",\"rolelevel\":\"3\",\"rolename\":\"\",\"balancenum\":\"5\","
                + "\"zoneid\":\"s1\",\"zonename\":\"一服\",\"vip\":\"\"";
        JavaFuncs.submitExtraData("{\"type\":\"createRole\"," + role + "}");
        JavaFuncs.submitExtraData("{\"type\":\"enterGame\",\"partyname\":\"guild\"," + role + "}");
        JavaFuncs.submitExtraData("{\"type\":\"levelUp\"," + role + "}");
        JavaFuncs.submitExtraData("{\"type\":\"selectServer\"," + role + "}");
        // Each of the four calls reaches setRoleData once, in call order.
        List<String> sent = handedTo("FoyoSDK", "setRoleData");
        assertEquals(4, sent.size());
        // createRole maps to type 1, and the empty role name becomes unknown.
        assertTrue(sent.get(0).startsWith("setRoleData type=1 roleId=r1 roleName=unknown roleLevel=3"));
        // The empty vip becomes 1, and without a partyname the party becomes 无.
        assertTrue(sent.get(0).endsWith("balance=5 vipLevel=1 partyName=无"));
        // enterGame maps to type 2, and selectServer, checked below, maps to type 4.
        assertTrue(sent.get(1).startsWith("setRoleData type=2 "));
        // levelUp's JSON has no partyname, yet it carries guild, so the party sent with enterGame
        // is kept.
        assertTrue(sent.get(2).endsWith("partyName=guild"));
        assertTrue(sent.get(3).startsWith("setRoleData type=4 "));
    }

    @Test
    public void backAfterInitOpensOneExitAndExitEndsTheProcess() {
        // After init, back opens the exit dialog rather than the double-press toast.
        assertTrue(main.isInit);
        // Counting shown dialogs proves that one press opens exactly one dialog.
        int shown = ShadowDialog.getShownDialogs().size();
        pressBack();
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        // Cancelling reports onExitFail with "user cancel" and leaves the activity running.
        answer(null, BUTTON_NEGATIVE);
        assertTrue(logged("MainActivity", "onExitFail : user cancel"));
        pressBack();
        // Confirming the second dialog finishes the activity, kills the process and exits with
        // status 0.
        expectExit(new Runnable() {
            @Override
            public void run() {
                latestDialog().getButton(BUTTON_POSITIVE).performClick();
            }
        });
        assertTrue(main.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void backBeforeInitNeedsTwoPressesWithin2s() {
        // Without init, back follows the press-twice rule, with a toast after the first press.
        main.isInit = false;
        pressBack();
        assertEquals("再按一次返回退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // A second press right after the first exits.
        expectExit(new Runnable() {
            @Override
            public void run() {
                pressBack();
            }
        });
        assertTrue(main.isFinishing());
    }

    @Test
    public void soundReachesTheGameOnlyAfterLoginWasCalled() {
        // Before login is called, the sound calls send no script to the game.
        JavaFuncs.closeAllSound();
        assertFalse(ranJs("window.closeAllSound.call();"));
        // With isLogout true, login opens no dialog, as after a logout, and the sound calls then
        // reach the script.
        JavaFuncs.isLogout = true;
        JavaFuncs.login();
        JavaFuncs.closeAllSound();
        JavaFuncs.openAllSound();
        assertTrue(ranJs("window.closeAllSound.call();"));
        assertTrue(ranJs("window.openAllSound.call();"));
    }

    @Test
    public void customEventReachesTheServerAndAMissingIdSendsNothing() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        HashMap<String, String> event = new HashMap<String, String>();
        event.put("eventid", "tutorial_done");
        event.put("serverid", "s1");
        // Without a roleid, the event is refused with a toast.
        MelretecSDK.getInstance().customEvent(event);
        idle();
        assertEquals("roleid is empty", ShadowToast.getTextOfLatestToast());
        event.put("roleid", "r1");
        MelretecSDK.getInstance().customEvent(event);
        // With a roleid, the event reaches the server, as the SDK's success log shows.
        await(() -> logged("MelretecSDK", "customEventData success"));
    }

    @Test
    public void problemCollectionNeedsALoginAndACompleteForm() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        HashMap<String, String> form = new HashMap<String, String>();
        // Fills every field except rolename, so the missing name is the only gap in the form.
        for (String key : new String[] {"serverid", "servername", "roleid", "rolelevel", "roleviplevel", "issuetype", "issuedesc"}) {
            form.put(key, key + "-1");
        }
        // No logged-in name is set yet, so the first call stops at the login check.
        MelretecSDK.getInstance().problemCollection(form);
        idle();
        assertEquals("please login first!", ShadowToast.getTextOfLatestToast());
        // Once a name is set, the next check to fail is the role name.
        MelretecConstants.foyoUserName = "12_alice";
        MelretecSDK.getInstance().problemCollection(form);
        idle();
        assertEquals("role name is empty", ShadowToast.getTextOfLatestToast());
        form.put("rolename", "hero");
        MelretecSDK.getInstance().problemCollection(form);
        await(() -> logged("MelretecSDK", "problemCollectionData success"));
    }

    @Test
    public void accountScreensOpenAndReportToTheirCallbacks() {
        final List<String> results = new ArrayList<String>();
        // The upgrade and real-name callbacks append to one list, so the final string shows both
        // order and outcome.
        OnMelretecAccountUpgradeCallback upgrade = new OnMelretecAccountUpgradeCallback() {
            @Override
            public void onAccountUpgradeSuccess() {
                results.add("upgraded");
            }

            @Override
            public void onAccountUpgradeFail(int code, String msg) {
                results.add(code + " " + msg);
            }
        };
        // userCenter and feedback each open a dialog, told apart by its title.
        MelretecSDK.getInstance().userCenter(main);
        assertEquals("用户中心", shadowOf(latestDialog()).getTitle());
        MelretecSDK.getInstance().feedback(main);
        assertEquals("客服反馈", shadowOf(latestDialog()).getTitle());
        // Accepting the first upgrade dialog succeeds; cancelling the second reports -1 with "user
        // cancel".
        MelretecSDK.getInstance().accountUpgrade(main, upgrade);
        answer(null, BUTTON_POSITIVE);
        MelretecSDK.getInstance().accountUpgrade(main, upgrade);
        answer(null, BUTTON_NEGATIVE);
        MelretecSDK.getInstance().realNameAuth(main, new com.melretec.callback.OnMelretecRealNameAuthCallback() {
            @Override
            public void onRealNameAuthSuccess() {
                results.add("authed");
            }

            @Override
            public void onRealNameAuthFail(int code, String msg) {
                results.add(code + " " + msg);
            }
        });
        answer(null, BUTTON_POSITIVE);
        // In order: the accepted upgrade, the cancelled upgrade, then the accepted real-name
        // check.
        assertEquals("[upgraded, -1 user cancel, authed]", results.toString());
    }

    @Test
    public void withoutNetworkTheGameAsksForSettingsAndStartsOnceOnline() {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The live network info is kept so it can be restored later in the test.
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        // With no active network, the activity does not load and asks to open settings.
        MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(offline.isLoad);
        answer(null, BUTTON_POSITIVE);
        // Accepting starts wireless settings for a result under AR_CHECK_UPDATE, so the return
        // comes back to onActivityResult.
        ShadowActivity.IntentForResult settings = shadowOf(offline).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, settings.intent.getAction());
        assertEquals(MainActivity.AR_CHECK_UPDATE, settings.requestCode);
        // A return while still offline keeps isLoad false and asks again.
        shadowOf(offline).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertFalse(offline.isLoad);
        shadowOf(network).setActiveNetworkInfo(online);
        // The same canceled result, now with a network, lets the game load, so the result code
        // itself is not what decides.
        shadowOf(offline).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertTrue(offline.isLoad);

        shadowOf(network).setActiveNetworkInfo(null);
        MainActivity refused = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Declining the dialog finishes the activity instead.
        answer(null, BUTTON_NEGATIVE);
        assertTrue(refused.isFinishing());
    }

    @Test
    public void withItsOwnUpdateTheUpdatersAnswerDecides() {
        // Loads an engine config with IsHandleUpdateAPK=1 from an in-memory stream.
        config.GetInstance().init(new ByteArrayInputStream("IsHandleUpdateAPK=1\n".getBytes()));
        final List<Integer> answers = new ArrayList<Integer>();
        // Collects each value passed back; with this setting the single answer is 1.
        main.checkApkUpdate(main, new ValueCallback<Integer>() {
            @Override
            public void onReceiveValue(Integer value) {
                answers.add(value);
            }
        });
        assertTrue(logged("0", "==============Java流程 checkApkUpdate"));
        assertEquals("[1]", answers.toString());
    }
}

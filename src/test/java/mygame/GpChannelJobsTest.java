/*
 * Drives the GP channel through the game's entry points (JavaFuncs, the back key, MelretecSDK) on
 * a Robolectric MainActivity and checks what reaches GPApiFactory's API and what comes back to the
 * game. Each test starts from resetSession and a freshly built activity, with the GP buy code put
 * back to 1000, because the GP bridge singleton and GPApiFactory's statics outlive a single test.
 * Outcomes are read back from the log: the GP API logs the calls it is handed under GPSDK,
 * MainActivity logs the callbacks it gets, and ConchJNI logs the scripts sent to the game. Private
 * fields of MelretecGpSDK are read or set by reflection where no call can bring a state about, and
 * steps that wait on SdkServer go through await, which pumps the main looper until a condition
 * holds.
 */
package mygame;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static mygame.TestSupport.answer;
import static mygame.TestSupport.await;
import static mygame.TestSupport.getField;
import static mygame.TestSupport.handedTo;
import static mygame.TestSupport.idle;
import static mygame.TestSupport.latestDialog;
import static mygame.TestSupport.logged;
import static mygame.TestSupport.ranJs;
import static mygame.TestSupport.setField;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.view.KeyEvent;

import com.flamingo.sdk.access.GPApiFactory;
import com.flamingo.sdk.access.GPSDKInitResult;
import com.flamingo.sdk.access.GPUserResult;
import com.flamingo.sdk.access.IGPSDKInitObsv;
import com.flamingo.sdk.access.IGPUserObsv;
import com.melretec.MelretecConstants;
import com.melretec.MelretecOrderData;
import com.melretec.MelretecSDK;
import com.melretec.MelretecUser;
import com.melretec.callback.MelretecPaymentResult;
import com.melretec.callback.OnMelretecPayCallback;
import com.melretec.gp.MelretecGpSDK;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import sdkserver.SdkServer;

/**
 * The GP channel jobs with the shipped config: MelretecUser and MelretecPay hand the game's actions
 * to MelretecGpSDK over the GP stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class GpChannelJobsTest {
    /**
     * Built anew in startGame for every test; the first test expects the GP bridge to hold this
     * same instance as mActivity.
     */
    private MainActivity main;

    /**
     * One SdkServer serves the whole class; login and pay talk to it, and it answers on its own
     * thread, so those tests poll with await rather than a single idle.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        SdkServer.start();
    }

    /**
     * The order matters: resetSession drops the singletons before the activity is built, so the
     * bridge that getInstance returns afterwards belongs to this activity; idle then runs what
     * setup posted.
     */
    @Before
    public void startGame() {
        TestSupport.resetSession();
        // sBuyResultCode is static and everyGpPayCodeReachesItsMessage rewrites it, so it is reset
        // here; 1000 makes every purchase fail as "other error".
        GPApiFactory.sBuyResultCode = 1000;
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    /**
     * backAfterInit installs a SecurityManager through blockExit; removing it after every test,
     * even a failed one, keeps System.exit working for the rest of the run.
     */
    @After
    public void allowExit() {
        System.setSecurityManager(null);
    }

    /**
     * Plays a GP init result with the given code by calling the observer the bridge stored in
     * mInitObsv directly, so the bridge's handling of that code runs without a real init.
     */
    private static void initFinishes(int code) {
        GPSDKInitResult result = new GPSDKInitResult();
        result.mInitErrCode = code;
        ((IGPSDKInitObsv) getField(MelretecGpSDK.getInstance(), "mInitObsv")).onInitFinish(result);
    }

    /**
     * The MainActivity log is not cleared inside a test, so this count is cumulative across every
     * initFinishes call the test has made so far.
     */
    private static int initFailures() {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MainActivity")) {
            count += item.msg.equals("onInitFail") ? 1 : 0;
        }
        return count;
    }

    /**
     * Setup alone must finish init: the activity's isInit is set, GP's onResume was reached (the
     * GP API logs it), and the bridge holds this activity.
     */
    @Test
    public void initRegistersTheLifecycleAndSucceedsWithTheConfigsAppidAndKey() {
        assertFalse(MelretecConstants.isShowDefaultView);
        assertTrue(main.isInit);
        assertTrue(logged("GPSDK", "onResume"));
        assertEquals(main, getField(MelretecGpSDK.getInstance(), "mActivity"));
    }

    @Test
    public void failedInitsRetryAtMostThreeTimesAndAnUpdateIsNotRetried() {
        // Code 3 is reported to the game but not retried, so mInitCount stays 0.
        initFinishes(3);
        assertEquals(1, initFailures());
        assertEquals(0, getField(MelretecGpSDK.getInstance(), "mInitCount"));
        // Code 1 is retried once; the retry reaches the GP API with the config's non-empty appid
        // and key, which answers 0, so only this one extra failure is reported.
        initFinishes(1);
        assertEquals(2, initFailures());
        assertEquals(1, getField(MelretecGpSDK.getInstance(), "mInitCount"));

        // With mAppkey empty, the GP API's initSdk answers 2 to every retry, so the retries run
        // out instead of succeeding.
        setField(MelretecGpSDK.class, MelretecGpSDK.getInstance(), "mAppkey", "");
        initFinishes(2);
        // this failure, the two retries left, each failing, then the last report
        assertEquals(2 + 1 + 2 + 1, initFailures());
        // mInitCount keeps counting across the test: the one retry after code 1 plus the two here
        // stop at 3, the limit the test name gives.
        assertEquals(3, getField(MelretecGpSDK.getInstance(), "mInitCount"));
    }

    @Test
    public void loginBindsTheGpAccountAndAFailureReachesTheGame() throws Exception {
        // answer types carol into the GP login dialog; the GP API sets the uin from the name's
        // hash, and the game's userId is expected to become "12_" plus that uin once the server
        // answers.
        JavaFuncs.login();
        idle();
        answer("carol", BUTTON_POSITIVE);
        String uin = GPApiFactory.getGPApi().getLoginUin();
        await(() -> ("12_" + uin).equals(JavaFuncs.userId));
        assertEquals("uid=" + uin, new JSONObject(JavaFuncs.getUserData()).getString("ext"));
        boolean extSent = false;
        // The account name carol, URL-encoded in channel_ext, must appear at the start of the
        // string logged before MD5, showing the GP account reached the server request.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MelretecSDK")) {
            extSent |= item.msg.startsWith("MD5 before : channel_ext=%7B%22username%22%3A%22carol%22%7D&");
        }
        assertTrue(extSent);

        // A second login cancelled in the dialog gets error 1 from the GP API, which must reach
        // MainActivity as onLoginFail.
        JavaFuncs.login();
        idle();
        answer(null, BUTTON_NEGATIVE);
        assertTrue(logged("MainActivity", "onLoginFail"));
    }

    /**
     * With mIsInitSuc forced false, login shows no GP dialog; it reruns init instead, which
     * succeeds against the GP API and counts as one retry.
     */
    @Test
    public void aLoginBeforeInitSucceededRetriesTheInitInstead() {
        setField(MelretecGpSDK.class, MelretecGpSDK.getInstance(), "mIsInitSuc", false);
        JavaFuncs.login();
        idle();
        assertNull(latestDialog());
        assertEquals(true, getField(MelretecGpSDK.getInstance(), "mIsInitSuc"));
        assertEquals(1, getField(MelretecGpSDK.getInstance(), "mInitCount"));
    }

    @Test
    public void logoutAndGpsOwnLogoutAndSwitchReachTheGame() throws Exception {
        JavaFuncs.onLogout();
        idle();
        assertTrue(logged("MainActivity", "onLogoutSuccess"));
        // Clearing the log makes the ranJs check below see only what GP's own logout sends, not
        // the game's logout just before.
        ShadowLog.clear();
        // getSDKInnerEventObserver hands back the observer the bridge registered, so this plays a
        // logout started inside GP itself.
        GPApiFactory.getSDKInnerEventObserver().onSdkLogout();
        assertTrue(ranJs("window.switchAccount=true;window.gameSwicthAccount.call();"));

        // Signs in on the GP API directly with an observer that ignores the result; the switch
        // below is expected to pick up the new account from the GP API's uin.
        GPApiFactory.getGPApi().login(main, new IGPUserObsv() {
            @Override
            public void onFinish(GPUserResult result) {
            }
        });
        answer("dave", BUTTON_POSITIVE);
        GPApiFactory.getSDKInnerEventObserver().onSdkSwitchAccount();
        String uin = GPApiFactory.getGPApi().getLoginUin();
        await(() -> ("12_" + uin).equals(JavaFuncs.userId));
        assertTrue(logged("MainActivity", "SwitchAccount onLoginSuccess : 12_" + uin));
    }

    @Test
    public void payBuysOnGpWithTheServersOrderAndTheConfigsRate() throws Exception {
        // price 6 at ratio 10 is expected to become the item name "60游戏币", the rate is the
        // config's 10, the serial MO plus digits comes from the server's order, and the empty
        // roleId and serverId show as unknown.
        MelretecConstants.foyoUserName = "12_1";
        JavaFuncs.pay("{\"price\":6,\"cpOrderId\":\"cp-9\",\"productId\":\"\",\"productName\":\"\",\"productDesc\":\"\","
                + "\"extra\":\"ext9\",\"roleId\":\"\",\"roleName\":\"\",\"serverId\":\"\",\"serverName\":\"\",\"ratio\":10,"
                + "\"roleVipLevel\":\"0\",\"roleLevel\":1,\"roleBanlance\":\"0\",\"roleCreateTime\":\"0\",\"partyName\":\"\"}");
        // The buy code stays 1000, so the order is made but the purchase fails and the game gets
        // its extra "ext9" with 其他错误.
        await(() -> logged("MainActivity", "onPayFail : ext9,其他错误"));
        assertTrue(handedTo("GPSDK", "buy").get(0).matches(
                "buy serial=MO\\d+ item=60游戏币 price=6.0 rate=10 player=unknown server=unknown"));
    }

    @Test
    public void everyGpPayCodeReachesItsMessage() throws Exception {
        final List<String> results = new ArrayList<String>();
        MelretecSDK.getInstance().setSDKPayCallback(new OnMelretecPayCallback() {
            @Override
            public void onPaySuccess(MelretecPaymentResult result) {
                results.add("paid " + result.message);
            }

            @Override
            public void onPayFail(MelretecPaymentResult result) {
                results.add(result.message);
            }

            @Override
            public void onPayCancel() {
            }
        });
        // Each GP buy code paired with the message the game must get; only 7 and 0 reach
        // onPaySuccess (shown as "paid ..."), and 42 covers a code with no message of its own.
        Map<Integer, String> codes = new LinkedHashMap<Integer, String>();
        String[] messages = {"其他错误", "用户取消", "余额不足", "未登录", "服务器错误", "参数错误", "后台购买超时",
                "paid 后台购买成功", "后台正在轮循购买", "该订单已经完成", "用户被限制", "登录态失效", "paid 支付成功", "未知错误"};
        int[] values = {1000, 4, 2, -1, 5, -2, 8, 7, 6, 3, 1, 9, 0, 42};
        for (int i = 0; i < values.length; i++) {
            codes.put(values[i], messages[i]);
        }
        for (Map.Entry<Integer, String> code : codes.entrySet()) {
            GPApiFactory.sBuyResultCode = code.getKey();
            MelretecOrderData order = new MelretecOrderData();
            order.price = 1;
            order.cpOrderId = "cp" + code.getKey();
            // before marks how many results earlier codes left, so each code is checked against
            // the first callback its own pay produced.
            final int before = results.size();
            // Calls the bridge's pay directly with only price and cpOrderId set, skipping
            // JavaFuncs.
            MelretecGpSDK.getInstance().pay(order);
            await(() -> results.size() > before);
            assertEquals(code.getValue(), results.get(before));
        }
    }

    @Test
    public void backAfterInitOpensGpsExitAndItsCodesReachTheGame() {
        // After init the channel reports its own exit dialog, so the back key, down then up, opens
        // GP's exit dialog; Cancel gives code 7, which reaches the game as 关闭退出弹框.
        assertTrue(MelretecUser.getInstance().isHasExitDialog());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        answer(null, BUTTON_NEGATIVE);
        assertTrue(logged("MainActivity", "onExitFail : 关闭退出弹框"));

        // Confirming gives code 1; the process is expected to be killed and System.exit called,
        // which blockExit turns into the SecurityException caught below.
        MelretecSDK.getInstance().exit();
        idle();
        TestSupport.blockExit();
        try {
            answer(null, BUTTON_POSITIVE);
            fail("the process did not exit");
        } catch (SecurityException expected) {
            assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        }

        // After the confirmed exit the GP API is expected to find no usable activity and answer 6
        // without a dialog, which reaches the game as 调用退出弹框失败.
        MelretecSDK.getInstance().exit();
        idle();
        assertTrue(logged("MainActivity", "onExitFail : 调用退出弹框失败"));
    }

    @Test
    public void roleDataCreatesThenUpdatesTheGpPlayerAndOtherTypesSendNothing() {
        String role = "\"roleid\":\"r1\",\"rolelevel\":\"3\",\"rolename\":\"hero\",\"balancenum\":\"5\","
                + "\"zoneid\":\"s1\",\"zonename\":\"一服\",\"vip\":\"1\"";
        JavaFuncs.submitExtraData("{\"type\":\"createRole\"," + role + "}");
        JavaFuncs.submitExtraData("{\"type\":\"levelUp\"," + role + "}");
        JavaFuncs.submitExtraData("{\"type\":\"selectServer\"," + role + "}");
        MelretecUser.getInstance().submitExtraData(null);
        assertEquals(1, handedTo("GPSDK", "createPlayerInfo").size());
        assertEquals(2, handedTo("GPSDK", "uploadPlayerInfo").size());
        assertEquals("createPlayerInfo playerId=r1 level=3 server=s1", handedTo("GPSDK", "createPlayerInfo").get(0));
    }
}

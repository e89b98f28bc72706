/*
 * Walks one cold start in order. The launcher splash shows an image, starts MainActivity after a
 * delay and finishes. MainActivity then shows its splash dialog, puts the game address with a ver
 * query into its content view, holds a wake lock and runs SDK init, which must open both login and
 * pay. The script's hideSplash call comes last and closes the dialog.
 */
package mygame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melretec.MelretecConstants;
import com.melretec.MelretecSPlashActivity;

import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPowerManager;

import sdkserver.SdkServer;

/**
 * The app as a phone starts it: launcher splash, then the game activity, the engine and the SDK's
 * init against the server stand-in. Run with -Drobolectric.logging=stdout to see the app's log.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Started once for the class, so the init requests made during startup get an answer.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        SdkServer.start();
    }

    @Test
    public void launcherStartsTheGameAndTheSdk() throws Exception {
        TestSupport.resetSession();
        // Both flags start false, so the await below proves that init turned them on.
        MelretecConstants.isAccessLogin = false;
        MelretecConstants.isAccessPay = false;
        MelretecSPlashActivity splash = Robolectric.buildActivity(MelretecSPlashActivity.class).setup().get();
        ViewGroup splashRoot = (ViewGroup) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        assertNotNull(((ImageView) splashRoot.getChildAt(0)).getDrawable());
        // Advancing the main looper by 2100 ms lets the splash's delayed start fire;
        // getNextStartedActivity then returns the intent it sent.
        shadowOf(Looper.getMainLooper()).idleFor(2100, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        final MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertTrue(MainActivity.mSplashDialog.isShowing());
        TextView game = (TextView) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(game.getText().toString().matches("https://game\\.example/index_android_formal_changwei\\.html\\?ver=\\d+"));
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertTrue(main.isInit);
        // Init finishes asynchronously, so the test waits for both flags instead of asserting at
        // once.
        TestSupport.await(() -> MelretecConstants.isAccessLogin && MelretecConstants.isAccessPay);

        // hideSplash goes through runOnUiThread; idling afterwards lets any posted work finish
        // before the dialog is checked.
        JSBridge.hideSplash();
        TestSupport.idle();
        assertFalse(MainActivity.mSplashDialog.isShowing());
    }
}

package mygame;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;

import com.melretec.MelretecConstants;
import com.melretec.gp.MelretecGpSDK;
import com.melretec.view.FloatViewManager;

import java.lang.reflect.Field;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * What the app tests share: the main looper, the stand-ins' dialogs, the app's log and the
 * session state that lives for the whole process.
 */
public final class TestSupport {

    /** Runs the main looper until done holds, for at most 10 s (the server answers on its own thread). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static AlertDialog latestDialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Types into the latest dialog's field, then presses one of its buttons. */
    public static void answer(String typed, int button) {
        AlertDialog dialog = latestDialog();
        if (typed != null) {
            ((EditText) shadowOf(dialog).getView()).setText(typed);
        }
        dialog.getButton(button).performClick();
        idle();
    }

    public static boolean logged(String tag, String msg) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.equals(msg)) {
                return true;
            }
        }
        return false;
    }

    /** What a stand-in logged under tag for the named call, e.g. "buy ...". */
    public static List<String> handedTo(String tag, String call) {
        List<String> sent = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(call + " ")) {
                sent.add(item.msg);
            }
        }
        return sent;
    }

    /** System.exit would end the test run: until System.setSecurityManager(null), it throws instead. */
    public static void blockExit() {
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
    }

    /** The script the game was sent through ConchJNI.RunJS. */
    public static boolean ranJs(String script) {
        return logged("ConchJNI", script);
    }

    /** Sets a field that the code keeps private, for a state no stand-in can bring about. */
    public static void setField(Class<?> type, Object owner, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(owner, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static Object getField(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * A new process: logged out, nothing sent to the game yet, and the singletons that keep the
     * first activity (the GP bridge, the floating button) made anew.
     */
    public static void resetSession() {
        setField(MelretecGpSDK.class, null, "instance", null);
        setField(FloatViewManager.class, null, "instance", null);
        JavaFuncs.userId = "";
        JavaFuncs.userKey = "";
        JavaFuncs.channel = "";
        JavaFuncs.ext = "";
        JavaFuncs.isLogin = false;
        JavaFuncs.isLogout = false;
        JavaFuncs.isSwitchAccount = false;
        MelretecConstants.foyoUserName = "";
        MelretecConstants.isSwitchAccount = false;
    }
}

/* Stand-in for the LayaAir engine runtime, not the engine: runs no script, it logs what the host sends. */
package layaair.game.browser;

import android.util.Log;

public class ConchJNI {

    public static void RunJS(String script) {
        Log.i("ConchJNI", script);
    }
}

/* Stand-in for the LayaAir engine runtime, not the engine: keeps its options and shows the game URL in a plain view. */
package layaair.game.Market;

import android.content.Context;
import android.util.Log;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import layaair.game.IMarket.IPlugin;
import layaair.game.IMarket.IPluginRuntimeProxy;

/**
 * The pause, resume and destroy calls here only log, whereas the LayaAir runtime pauses, resumes
 * and releases its running engine at those calls.
 */
public class GameEngine implements IPlugin {
    private static final String TAG = "LayaEngine";
    private final Context context;
    private final Map<String, String> options = new HashMap<String, String>();
    private IPluginRuntimeProxy proxy;
    private TextView view;

    public GameEngine(Context context) {
        this.context = context;
    }

    @Override
    public void game_plugin_set_runtime_proxy(IPluginRuntimeProxy proxy) {
        this.proxy = proxy;
    }

    @Override
    public void game_plugin_set_option(String key, String value) {
        options.put(key, value);
    }

    @Override
    public void game_plugin_init(int threadMode) {
        view = new TextView(context);
        view.setText(options.get("gameUrl"));
        Log.i(TAG, "init " + threadMode + " " + options);
    }

    @Override
    public Object game_plugin_get_view() {
        return view;
    }

    @Override
    public void game_plugin_onPause() {
        Log.i(TAG, "onPause");
    }

    @Override
    public void game_plugin_onResume() {
        Log.i(TAG, "onResume");
    }

    @Override
    public void game_plugin_onDestory() {
        Log.i(TAG, "onDestory");
    }
}

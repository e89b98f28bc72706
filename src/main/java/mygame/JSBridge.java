package mygame;

/**
 * Calls the game's script makes into Java.
 */
public class JSBridge {
    public static MainActivity mMainActivity = null;

    /**
     * The script calls this once the game has loaded, to close the splash dialog.
     */
    public static void hideSplash() {
        mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MainActivity.mSplashDialog.dismissSplash();
            }
        });
    }
}

package mygame;

import android.app.Dialog;
import android.content.Context;

import com.obtaria.foyo.guopan.R;

/**
 * Covers the screen while the engine loads the game.
 */
public class SplashDialog extends Dialog {

    public SplashDialog(Context context) {
        super(context, R.style.Splash);
        setContentView(R.layout.splash_dialog);
    }

    public void showSplash() {
        show();
    }

    public void dismissSplash() {
        dismiss();
    }
}

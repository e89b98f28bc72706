package mygame;

import com.melretec.MelretecApplication;

/**
 * Adds nothing; all application-level behaviour comes from MelretecApplication.
 */
public class MyApplication extends MelretecApplication {
}

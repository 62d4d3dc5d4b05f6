package com.obmenix.browser.activity;

import android.app.Activity;

/**
 * The base of the program's screens.
 */
public class BaseActivity extends Activity {
}

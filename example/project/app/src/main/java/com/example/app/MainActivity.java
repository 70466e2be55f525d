/*
 * An empty activity, the example app's only Java class; it adds nothing to Activity.
 */
package com.example.app;

import android.app.Activity;

public class MainActivity extends Activity {
}

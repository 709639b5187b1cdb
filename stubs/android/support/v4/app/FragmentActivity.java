package android.support.v4.app;

import android.app.Activity;

/**
 * Stand-in for the Android support library's FragmentActivity (not served on Maven Central). Glide
 * 3.7's Glide.with overloads and its instanceof checks name it; no activity of this app is one.
 */
public class FragmentActivity extends Activity {
}

package android.support.v4.app;

/**
 * Stand-in for the Android support library's Fragment (not served on Maven Central). Glide 3.7's
 * Glide.with overloads name it; the SDK never passes one, so it has no members.
 */
public class Fragment {
}

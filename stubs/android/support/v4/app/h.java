/*
 * Stand-in for the obfuscated name of the support library's FragmentActivity; hands on to the
 * real android.support.v4.app.FragmentActivity.
 */
package android.support.v4.app;

public class h extends FragmentActivity {

	/** getSupportFragmentManager */
	public l s() {
		return new l(getSupportFragmentManager());
	}
}

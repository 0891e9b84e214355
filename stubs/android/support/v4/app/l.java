/*
 * Stand-in for the obfuscated name of the support library's FragmentManager; hands on to the
 * real android.support.v4.app.FragmentManager.
 */
package android.support.v4.app;

public class l {

	private final FragmentManager manager;

	l(FragmentManager manager) {
		this.manager = manager;
	}

	/** beginTransaction */
	public o a() {
		return new o(manager.beginTransaction());
	}

	/** executePendingTransactions */
	public boolean b() {
		return manager.executePendingTransactions();
	}

	/** popBackStack */
	public void e() {
		manager.popBackStack();
	}
}

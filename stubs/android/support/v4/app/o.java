/*
 * Stand-in for the obfuscated name of the support library's FragmentTransaction; hands on to the
 * real android.support.v4.app.FragmentTransaction.
 */
package android.support.v4.app;

public class o {

	private final FragmentTransaction transaction;

	o(FragmentTransaction transaction) {
		this.transaction = transaction;
	}

	/** addToBackStack */
	public o a(String name) {
		transaction.addToBackStack(name);
		return this;
	}

	/** add */
	public o a(int containerViewId, g fragment) {
		transaction.add(containerViewId, fragment);
		return this;
	}

	/** replace */
	public o b(int containerViewId, g fragment) {
		transaction.replace(containerViewId, fragment);
		return this;
	}

	/** commit */
	public int a() {
		return transaction.commit();
	}

	/** setCustomAnimations */
	public o a(int enter, int exit, int popEnter, int popExit) {
		transaction.setCustomAnimations(enter, exit, popEnter, popExit);
		return this;
	}
}

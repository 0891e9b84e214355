/*
 * Stand-in for the obfuscated name of the support library's Fragment. It hands on to the real
 * android.support.v4.app.Fragment: the real callbacks call the letters the app overrides, and
 * each letter's base calls the real super.
 */
package android.support.v4.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class g extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return a(inflater, container, savedInstanceState);
	}

	/** onCreateView */
	public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return null;
	}

	/** getActivity */
	public final FragmentActivity b() {
		return getActivity();
	}

	/** getString */
	public final String a(int resId) {
		return getString(resId);
	}

	@Override
	public void onDestroy() {
		F();
	}

	public void F() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		J();
	}

	public void J() {
		super.onPause();
	}

	@Override
	public void onResume() {
		K();
	}

	public void K() {
		super.onResume();
	}

	@Override
	public void onStart() {
		L();
	}

	public void L() {
		super.onStart();
	}
}

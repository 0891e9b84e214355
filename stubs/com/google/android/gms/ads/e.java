/*
 * Stand-in for the ad library's banner view (obfuscated name). There is no ad network here:
 * it is an empty View that takes no room, and nothing is ever loaded or shown.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class e extends View {

	public e(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(0, 0);
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdSize(d adSize) {
	}

	/** loadAd */
	public void a(c request) {
	}

	/** destroy */
	public void a() {
	}

	/** pause */
	public void b() {
	}

	/** resume */
	public void c() {
	}
}

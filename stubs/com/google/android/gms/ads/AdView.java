/*
 * Stand-in for the Google Mobile Ads banner view, which no registry serves here. It is a plain grey
 * box of the banner's size that takes the calls MainActivity makes and only logs them: no network,
 * no ads served.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

public class AdView extends View {
	private static final String TAG = "AdView";
	private AdSize adSize;

	public AdView(Context context) {
		super(context);
		setBackgroundColor(Color.LTGRAY);
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
		Log.i(TAG, "setAdSize " + adSize);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (adSize == null) {
			setMeasuredDimension(0, 0);
			return;
		}
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (adSize.getWidth() * density), widthMeasureSpec),
				resolveSize((int) (adSize.getHeight() * density), heightMeasureSpec));
	}

	public void setAdUnitId(String adUnitId) {
		Log.i(TAG, "setAdUnitId " + adUnitId);
	}

	/**
	 * Nothing is checked here, whereas the library's loadAd throws IllegalStateException when the
	 * ad size or ad unit id is unset.
	 */
	public void loadAd(AdRequest adRequest) {
		Log.i(TAG, "loadAd: stand-in, no ad served");
	}

	public void pause() {
		Log.i(TAG, "pause");
	}

	public void resume() {
		Log.i(TAG, "resume");
	}

	public void destroy() {
		Log.i(TAG, "destroy");
	}
}

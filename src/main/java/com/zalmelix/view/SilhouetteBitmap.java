/*
 * Gives SilhouetteBitmapBase a fixed table of six rows of three silhouette drawables through
 * getDrawables, and newInstance lets the base create further objects of this same subclass for
 * other image views.
 */
package com.zalmelix.view;

import android.widget.ImageView;

import com.zalmelix.team501.R;

public class SilhouetteBitmap extends SilhouetteBitmapBase {

	private static final int[][] drawables = new int[][] {
			{ R.drawable.silhouette_1_1, R.drawable.silhouette_1_2,
					R.drawable.silhouette_1_3 },
			{ R.drawable.silhouette_2_1, R.drawable.silhouette_2_2,
					R.drawable.silhouette_2_3 },
			{ R.drawable.silhouette_3_1, R.drawable.silhouette_3_2,
					R.drawable.silhouette_3_3 },
			{ R.drawable.silhouette_4_1, R.drawable.silhouette_4_2,
					R.drawable.silhouette_4_3 },
			{ R.drawable.silhouette_5_1, R.drawable.silhouette_5_2,
					R.drawable.silhouette_5_3 },
			{ R.drawable.silhouette_6_1, R.drawable.silhouette_6_2,
					R.drawable.silhouette_6_3 } };

	static {
		// Checked only when assertions are enabled; it guards the row count, not the three entries
		// per row.
		assert drawables.length == 6;
	}

	public SilhouetteBitmap(ImageView imageView) {
		super(imageView);
	}

	@Override
	protected SilhouetteBitmapBase newInstance(ImageView imageView) {
		return new SilhouetteBitmap(imageView);
	}

	@Override
	protected int[][] getDrawables() {
		return drawables;
	}
}

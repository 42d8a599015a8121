/*
 * Builds a RectangleImage from an attribute set with widthScale 3 and heightScale 1 and measures
 * it at an exact width of 300. The width keeps the exact spec, and the height is expected to
 * follow 300 * 1 / 3 = 100.
 */
package com.company.individial.sdk.widget;

import static org.junit.Assert.assertEquals;

import android.util.AttributeSet;
import android.view.View;

import com.company.individial.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A layout's RectangleImage with its ratio attributes: the height follows the width by widthScale. */
@RunWith(RobolectricTestRunner.class)
public class RectangleImageTest {

	@Test
	public void theRatioAttributesSetItsHeight() {
		AttributeSet attrs = Robolectric.buildAttributeSet()
				.addAttribute(R.attr.widthScale, "3")
				.addAttribute(R.attr.heightScale, "1")
				.build();
		RectangleImage image = new RectangleImage(RuntimeEnvironment.getApplication(), attrs);
		// An UNSPECIFIED height spec leaves the ratio as the only source of the measured height.
		image.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		assertEquals(300, image.getMeasuredWidth());
		assertEquals(100, image.getMeasuredHeight());
	}
}

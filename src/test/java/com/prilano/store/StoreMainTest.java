/*
 * Robolectric test of StoreMain, whose ViewPager is paired with a PagerSlidingTabStrip. It checks
 * that there is one titled tab per page, that the store starts on page 1, and that tapping a tab
 * selects its page. A colour swatch must recolour both the strip's indicator and the action bar,
 * which the test reads from pixels drawn into bitmaps.
 */
package com.prilano.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.prilano.other.PagerSlidingTabStrip;
import com.quaranix.v3.patch1.nongsua01.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Native graphics mode makes draw() render real pixels, which the getPixel checks below rely on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StoreMainTest {

	/** Job 19: a tab a page with its title, a tap selects the page, a swatch recolours the indicator. */
	@Test
	public void tabsSelectPagesAndSwatchRecolours() {
		StoreMain store = Robolectric.buildActivity(StoreMain.class).setup().get();
		ViewPager pager = (ViewPager) store.findViewById(R.id.pager);
		PagerSlidingTabStrip strip = (PagerSlidingTabStrip) store.findViewById(R.id.tabs);
		// The tab views are the children of the strip's first child.
		ViewGroup tabs = (ViewGroup) strip.getChildAt(0);
		assertEquals(pager.getAdapter().getCount(), tabs.getChildCount());
		assertEquals("Top Paid", ((TextView) tabs.getChildAt(2)).getText().toString());
		assertEquals(1, pager.getCurrentItem());

		tabs.getChildAt(2).performClick();
		assertEquals(2, pager.getCurrentItem());

		// The swatches are taken as the third child of the strip's parent, so this depends on that
		// layout's order.
		ViewGroup swatches = (ViewGroup) ((ViewGroup) strip.getParent()).getChildAt(2);
		swatches.getChildAt(2).performClick();
		Bitmap bitmap = Bitmap.createBitmap(tabs.getWidth(), strip.getHeight(), Bitmap.Config.ARGB_8888);
		strip.draw(new Canvas(bitmap));
		View tab = tabs.getChildAt(2);
		int colour = Color.parseColor("#FFC74B46");
		// The bottom pixel row under the middle of the selected tab has the swatch colour, while
		// the left edge of tab 1 does not, so only the selected tab is underlined.
		assertEquals(colour, bitmap.getPixel(tab.getLeft() + tab.getWidth() / 2, strip.getHeight() - 1));
		assertNotEquals(colour, bitmap.getPixel(tabs.getChildAt(1).getLeft() + 1, strip.getHeight() - 1));

		// the action bar takes the colour once its cross-fade, begun at the first draw, ends
		View bar = store.getWindow().getDecorView().findViewById(Resources.getSystem().getIdentifier("action_bar_container", "id", "android"));
		Bitmap top = Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888);
		// The first draw starts the fade; after 300 ms of looper time, the second draw shows the
		// final colour at pixel row 1.
		bar.draw(new Canvas(top));
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		bar.draw(new Canvas(top));
		assertEquals(colour, top.getPixel(bar.getWidth() / 2, 1));
	}
}

/*
 * Horizontally scrolling strip that builds one TextView tab per ViewPager page inside a
 * LinearLayout and paints an indicator bar under the current tab. setViewPager must run before any
 * tab appears: it rebuilds the tabs, takes the pager's current page and registers a listener that
 * updates vCurrentPosition, scrolls to the new tab and redraws. onDraw reads vCurrentPosition to
 * place the bar, and setIndicatorColor changes only its paint.
 */
package com.prilano.other;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

/**
 * A row of tabs, one per page of a ViewPager titled by the adapter's page title; a tap on a tab
 * selects its page and a bar of the indicator colour is drawn under the selected tab.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	private LinearLayout vTabsContainer;
	private ViewPager vPager;
	/**
	 * Index of the tab that gets the bar; written by setViewPager and the page listener, read by
	 * onDraw.
	 */
	private int vCurrentPosition = 0;
	/**
	 * Until setIndicatorColor is called the Paint keeps its default colour.
	 */
	private Paint vIndicatorPaint = new Paint();
	private int vIndicatorHeight;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Lets the tab row stretch to the strip's width when the tabs together are narrower.
		setFillViewport(true);
		// A ViewGroup skips onDraw by default; without this the bar would never be painted.
		setWillNotDraw(false);
		// 4 dp in pixels: at density 2.0 the bar is 8 px tall.
		vIndicatorHeight = (int) (4 * getResources().getDisplayMetrics().density);
		vTabsContainer = new LinearLayout(context);
		addView(vTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setViewPager(ViewPager pager) {
		vPager = pager;
		vTabsContainer.removeAllViews();
		// 12 dp of side padding per tab, e.g. 36 px at density 3.0.
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			// A final copy per pass gives each click listener its own page index.
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(pager.getAdapter().getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(padding, 0, padding, 0);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					vPager.setCurrentItem(position);
				}
			});
			vTabsContainer.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}
		// Taken from the pager so the bar starts under the page already shown rather than tab 0.
		vCurrentPosition = pager.getCurrentItem();
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				vCurrentPosition = position;
				// Brings the selected tab's left edge to the strip's left edge, as far as the
				// scroll range allows.
				smoothScrollTo(vTabsContainer.getChildAt(position).getLeft(), 0);
				invalidate();
			}
		});
	}

	public void setIndicatorColor(int color) {
		vIndicatorPaint.setColor(color);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		View tab = vTabsContainer.getChildAt(vCurrentPosition);
		// Null before setViewPager or when the pager has no pages, and nothing is drawn then.
		if (tab != null) {
			// The bar spans the tab's full width and sits on the strip's bottom edge.
			canvas.drawRect(tab.getLeft(), getHeight() - vIndicatorHeight, tab.getRight(), getHeight(), vIndicatorPaint);
		}
	}
}

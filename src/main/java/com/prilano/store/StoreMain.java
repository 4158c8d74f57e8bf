/*
 * Shows a swipeable pager of eight titled pages whose tab indicator and action bar take one accent
 * colour. onCreate connects the adapter, pager and tab strip, applies the starting colour, and
 * selects the second page only on a fresh launch. changeColor keeps the last action-bar background
 * in oldBackground so that each later change can cross-fade from it. currentColor is written to
 * the saved state and read back in onRestoreInstanceState, which applies it again.
 */
package com.prilano.store;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.quaranix.v3.patch1.nongsua01.R;
import com.prilano.other.PagerSlidingTabStrip;

public class StoreMain extends FragmentActivity
{
	private PagerSlidingTabStrip tabs;
	private ViewPager pager;
	private MyPagerAdapter adapter;
	private final Handler handler = new Handler();
	/**
	 * Last layered action-bar background set by changeColor; it stays null until the first call on
	 * Honeycomb or later.
	 */
	private Drawable oldBackground = null;
	/**
	 * Opaque mid grey in ARGB form, applied in onCreate before any saved colour is restored.
	 */
	private int currentColor = 0xff666666;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.store_main);
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		pager = (ViewPager) findViewById(R.id.pager);
		adapter = new MyPagerAdapter(getSupportFragmentManager());
		pager.setAdapter(adapter);
		// Converts 4 dp to pixels for the gap between pages; at display density 2.0 this gives
		// 8.0, and the int cast truncates any fraction.
		final int pageMargin = (int) TypedValue
				.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
								.getDisplayMetrics());
		pager.setPageMargin(pageMargin);
		tabs.setViewPager(pager);
		// Runs after tabs is assigned because changeColor sets the strip's indicator;
		// oldBackground is still null here, so the first background is set without a fade.
		changeColor(currentColor);
		setActionBar();

		// Page 1 is Home in TITLES; after recreation the saved state is not overridden with it.
		if (savedInstanceState == null)
		{
			pager.setCurrentItem(1);
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    int id = item.getItemId();
	    // The home (up) button acts like Back, and the event is still passed on to the superclass.
	    if (id == android.R.id.home)
	    {
	        onBackPressed();	      
	    }
	    return super.onOptionsItemSelected(item);
	}
	
	private void setActionBar()
	{
	}

	/**
	 * Applies the accent colour to the tab indicator, sets a new background layered over
	 * actionbar_bottom on the action bar, and records the colour so it can be saved.
	 */
	private void changeColor(int newColor)
	{

		tabs.setIndicatorColor(newColor);

		// getActionBar is only used from Honeycomb on, so older devices get just the indicator
		// colour.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{

			Drawable colorDrawable = new ColorDrawable(newColor);
			Drawable bottomDrawable = getResources().getDrawable(
					R.drawable.actionbar_bottom);
			LayerDrawable ld = new LayerDrawable(new Drawable[] { colorDrawable,
					bottomDrawable });

			// The first call has no earlier background to fade from, so the layered drawable is
			// set directly.
			if (oldBackground == null)
			{

				getActionBar().setBackgroundDrawable(ld);

			}
			else
			{

				// Cross-fades from the previous layered background to the new one over 200 ms.
				TransitionDrawable td = new TransitionDrawable(new Drawable[] {
						oldBackground, ld });

				getActionBar().setBackgroundDrawable(td);

				td.startTransition(200);

			}

			// Stores the plain layered drawable, not the TransitionDrawable, so the next change
			// fades from only the latest colour.
			oldBackground = ld;

		}

		currentColor = newColor;

	}
	
	public void onColorClicked(View v)
	{
		// The clicked view's tag must hold a colour string such as #RRGGBB or #AARRGGBB;
		// Color.parseColor throws IllegalArgumentException on an unknown string.
		int color = Color.parseColor(v.getTag().toString());
		changeColor(color);

	}

	public class MyPagerAdapter extends FragmentPagerAdapter
	{
		/**
		 * This array sets both the page count and each title, so its order fixes the positions: 0
		 * is Categories, 1 is Home, and 2 to 7 are served by the generic list fragment in getItem.
		 */
		private final String[] TITLES = {"Categories", "Home", "Top Paid", "Top Free", "Top Grossing", "Top New Paid", 
				"Top New Free", "Trending" };

		public MyPagerAdapter(FragmentManager fm)
		{
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position)
		{
			return TITLES[position];
		}

		@Override
		public int getCount()
		{
			return TITLES.length;
		}

		@Override
		public Fragment getItem(int position) {
			// Positions 0 and 1 get their own fragment types, and every other position shares
			// SuperAwesomeCardFragment, which is told its position.
			switch(position){
			case 0:
				return ListFragmentCategories.newInstance(position);
			case 1:
				return FragmentGridViewHome.newInstance(position);
			
			default:
				return SuperAwesomeCardFragment.newInstance(position);
				
			}
			
		}

	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// The key must match the one read in onRestoreInstanceState.
		outState.putInt("currentColor", currentColor);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		// At this point onCreate has already set the default grey background as oldBackground, so
		// the restored colour cross-fades from grey.
		currentColor = savedInstanceState.getInt("currentColor");
		changeColor(currentColor);

	}
	private Drawable.Callback drawableCallback = new Drawable.Callback()
	{
		@Override
		public void invalidateDrawable(Drawable who)
		{
		}
		
		@Override
		public void scheduleDrawable(Drawable who, Runnable what, long when)
		{
			handler.postAtTime(what, when);
		}
		
		@Override
		public void unscheduleDrawable(Drawable who, Runnable what)
		{
			handler.removeCallbacks(what);
		}
	};
}

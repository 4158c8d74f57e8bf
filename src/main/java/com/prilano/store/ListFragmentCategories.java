/*
 * Fills a list page with rows built in onActivityCreated. The position given to newInstance is
 * only stored in the fragment's arguments.
 */
package com.prilano.store;

import android.os.Bundle;
import android.widget.ArrayAdapter;

import androidx.fragment.app.ListFragment;

import com.quaranix.v3.patch1.nongsua01.R;

/**
 * Categories page of the store tabs: a placeholder list of ten "i=N" rows, like the other pages.
 */
public class ListFragmentCategories extends ListFragment
{

	private static final String ARG_POSITION = "position";

	/**
	 * Putting the position in the arguments Bundle lets it survive the framework recreating the
	 * fragment.
	 */
	public static ListFragmentCategories newInstance(int position)
	{
		ListFragmentCategories f = new ListFragmentCategories();
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		f.setArguments(b);
		return f;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// Each row inflates list_column and shows its string in the view with id text.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
				R.layout.list_column, R.id.text);
		for (int i = 0; i < 10; i++)
		{
			adapter.add("i=" + i);
		}
		setListAdapter(adapter);
	}

}

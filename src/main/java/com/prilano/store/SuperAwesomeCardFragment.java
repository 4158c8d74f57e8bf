/*
 * List fragment that shows ten placeholder rows, "i=0" to "i=9", for the pager position that
 * created it. newInstance puts the position in the argument bundle and onCreate reads it back.
 * onActivityCreated fills an adapter bound to the text view in list_column.
 */
package com.prilano.store;

import android.os.Bundle;
import android.widget.ArrayAdapter;

import androidx.fragment.app.ListFragment;

import com.quaranix.v3.patch1.nongsua01.R;

import java.util.ArrayList;
import java.util.List;

public class SuperAwesomeCardFragment extends ListFragment
{

	private static final String ARG_POSITION = "position";

	private int position;

	public static SuperAwesomeCardFragment newInstance(int position)
	{
		SuperAwesomeCardFragment f = new SuperAwesomeCardFragment();
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		f.setArguments(b);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Needs the argument bundle set by newInstance; a fragment built any other way has no
		// arguments to read.
		position = getArguments().getInt(ARG_POSITION);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
				R.layout.list_column, R.id.text);
		setListAdapter(adapter);
		// Rows added after setListAdapter still appear, because ArrayAdapter notifies its list on
		// addAll by default.
		adapter.addAll(createDataList(10));

	}

	private static List<String> createDataList(int count)
	{
		List<String> data = new ArrayList<String>();

		for (int i = 0; i < count; i++)
		{
			data.add("i=" + i);
		}

		return data;
	}

}

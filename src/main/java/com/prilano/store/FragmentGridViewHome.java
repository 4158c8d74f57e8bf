/*
 * Fragment that builds its view in code instead of inflating a layout, filling a three-column
 * GridView with ten fixed strings through an ArrayAdapter that places each in the text view of
 * list_column. The position argument is stored but not read here.
 */
package com.prilano.store;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.quaranix.v3.patch1.nongsua01.R;

/**
 * Home page of the store tabs: a placeholder grid of ten "i=N" cells, three a row.
 */
public class FragmentGridViewHome extends Fragment
{

	private static final String ARG_POSITION = "position";

	public static FragmentGridViewHome newInstance(int position)
	{
		FragmentGridViewHome f = new FragmentGridViewHome();
		Bundle b = new Bundle();
		// Kept in the arguments Bundle so it survives the fragment being recreated.
		b.putInt(ARG_POSITION, position);
		f.setArguments(b);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		GridView grid = new GridView(getActivity());
		grid.setNumColumns(3);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
				R.layout.list_column, R.id.text);
		// Ten items at three per row make four rows, the last holding only "i=9".
		for (int i = 0; i < 10; i++)
		{
			adapter.add("i=" + i);
		}
		grid.setAdapter(adapter);
		return grid;
	}

}

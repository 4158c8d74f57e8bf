/*
 * Shows a list of LibraryItem entries, each with its name and URL and with edit and delete buttons
 * that call back into the ManageLibrary screen. The constructor stores the caller's list reference
 * rather than a copy, so the adapter reads whatever the caller keeps in that list. Each button
 * carries the item's fields in keyed tags, and its click listener reads them back instead of
 * indexing the list.
 */
package com.prilano.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.quaranix.v3.patch1.nongsua01.R;
import com.prilano.globalvars.MyApp;
import com.prilano.items.LibraryItem;
import com.prilano.settings2.ManageLibrary;

import java.util.ArrayList;

public class ManageLibraryAdapter extends BaseAdapter  {   
	
	ArrayList<LibraryItem> _v;
	private ManageLibrary vMLibrary;
	private MyApp vMyApp;
	private LayoutInflater inflater=null;
	
	public ManageLibraryAdapter(ManageLibrary aMLibrary, ArrayList<LibraryItem> v) {
		vMLibrary = aMLibrary;
		vMyApp = (MyApp)vMLibrary.getApplicationContext();
		inflater = (LayoutInflater) vMLibrary.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		_v = v;
	}
    
    @Override
    public int getCount() {
        return _v.size();
	}
    
    @Override
    public Object getItem(int i){
        return _v.get(i);
    }
 
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(int position, View v, ViewGroup parent) {
    	ViewHolder holder;
        // Child views are looked up once per inflated row and cached through the row's tag;
        // recycled rows reuse that holder.
        if (v == null) {
            v = inflater.inflate(R.layout.item_manage_library, null);
            holder = new ViewHolder();
            holder.txtName = (TextView)v.findViewById(R.id.txtName);
            holder.txtURL = (TextView)v.findViewById(R.id.txtURL);
            holder.btnEdit = (Button)v.findViewById(R.id.btnEdit);
            holder.btnDelete = (Button)v.findViewById(R.id.btnDelete);
            v.setTag(holder);
        } else
            holder=(ViewHolder)v.getTag();

        
        final LibraryItem _item = _v.get(position);
        
        holder.txtName.setText(_item.vName);
        holder.txtURL.setText(_item.vURL);
		// Keyed setTag requires application resource ids as keys, hence the R.string ids. The
		// three keys hold id, name and URL, so the edit click can pass all three to onEditLibrary.
		holder.btnEdit.setTag(R.string._temp_object, _item.vID);
		holder.btnEdit.setTag(R.string._temp_object_2, _item.vName);
		holder.btnEdit.setTag(R.string._temp_object_3, _item.vURL);
		
		holder.btnEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// These casts expect vID, vName and vURL to be Strings; any other type throws
				// ClassCastException when clicked.
				String pID = (String)v.getTag(R.string._temp_object);
				String pName = (String)v.getTag(R.string._temp_object_2);
				String pURL = (String)v.getTag(R.string._temp_object_3);
				
				Log.e("","");
				
				vMLibrary.onEditLibrary(pID, pName, pURL);
			}
		});
		
		// The delete button needs only id and name, so the third key is never set on it.
		holder.btnDelete.setTag(R.string._temp_object, _item.vID);
		holder.btnDelete.setTag(R.string._temp_object_2, _item.vName);
		
		holder.btnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				String pID = (String)v.getTag(R.string._temp_object);
				String pName = (String)v.getTag(R.string._temp_object_2);
				vMLibrary.onDeleteLibrary(pID, pName);
			}
		});
		
        return v;
    }
    
    static class ViewHolder{
        TextView txtName,txtURL;
        Button btnEdit,btnDelete;
    }
 
}

/*
 * Binds book search results from a cursor into detail-style shelf rows, reusing
 * ShelfCustomListViewAdapter's ViewDetailHolder. For each row, getView positions the shared cursor
 * and shows the name and short description. It then wires a row click that opens the book by its
 * code through MyShelfSearch.onOpenBook and requests the cover (pBookPage=tconfig.fcover) through
 * the application's shelfLoader. It shows a download bar when the book code is in the application
 * downloader's queue. Any exception during binding is logged, and getView then returns null.
 */
package com.prilano.adapter;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quaranix.v3.patch1.nongsua01.R;
import com.prilano.globalvars.MyApp;
import com.prilano.shelf.MyShelfSearch;
import com.prilano.utils.Utils;

public class MyShelfSearchAdapter extends BaseAdapter
{
    private LayoutInflater inflater=null;
    private MyShelfSearch vMyShelfSearch;
    private Cursor vCursor;
    private MyApp vMyApp;
    
    public MyShelfSearchAdapter(MyShelfSearch aMyShelfSearch,Cursor aCursor)
    { 
        vMyShelfSearch = aMyShelfSearch;
        vCursor = aCursor;
        vMyApp = (MyApp)vMyShelfSearch.getApplication();
        
        inflater = (LayoutInflater) vMyShelfSearch.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount()
    {
        // There is no null check here, so the cursor must be set before the list asks for a count.
        return vCursor.getCount();
    }
 
    @Override
    public Object getItem(int position)
    {
        return null;
    }
    
    @Override
    public long getItemId(int position)
    {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        try
        { 
            ShelfCustomListViewAdapter.ViewDetailHolder holder;
            if(convertView == null){
                convertView = inflater.inflate(R.layout.shelf_each_row_type_detail_items, null);
                // Id 2 marks a row inflated from this detail layout, so a recycled view can be
                // checked before its tag is cast to ViewDetailHolder.
                convertView.setId(2);
                
                holder = new ShelfCustomListViewAdapter.ViewDetailHolder();
                holder.linearlayoutMain = (LinearLayout)convertView.findViewById(R.id.linearlayout_main);
                holder.imageView = (ImageView)convertView.findViewById(R.id.imageView);
                holder.progressbar_predownload = (ProgressBar) convertView.findViewById(R.id.progressbar_predownload);
                holder.txtName = (TextView)convertView.findViewById(R.id.txt_name);
                holder.txtShortDescription = (TextView)convertView.findViewById(R.id.txt_short_description);
                holder.vProgressbarDownload = (ProgressBar) convertView.findViewById(R.id.vProgressbarDownload);
                
                convertView.setTag(holder);
            }else{ 
                // A recycled view without that mark is not reused; a fresh detail row is inflated
                // instead, so the cast in the else branch only ever sees a ViewDetailHolder.
                if(convertView.getId()!=2){
                     
                    convertView = inflater.inflate(R.layout.shelf_each_row_type_detail_items, null);
                    convertView.setId(2);
                    
                    holder = new ShelfCustomListViewAdapter.ViewDetailHolder();
                    holder.linearlayoutMain = (LinearLayout)convertView.findViewById(R.id.linearlayout_main);
                    holder.imageView = (ImageView)convertView.findViewById(R.id.imageView);
                    holder.progressbar_predownload = (ProgressBar) convertView.findViewById(R.id.progressbar_predownload);
                    holder.txtName = (TextView)convertView.findViewById(R.id.txt_name);
                    holder.txtShortDescription = (TextView)convertView.findViewById(R.id.txt_short_description);
                    holder.vProgressbarDownload = (ProgressBar) convertView.findViewById(R.id.vProgressbarDownload);
                    
                    convertView.setTag(holder);
                }else{
                    holder=(ShelfCustomListViewAdapter.ViewDetailHolder)convertView.getTag();
                }
            }
             
            
            // Every column read below depends on this, because the cursor is shared across rows.
            vCursor.moveToPosition(position);
            
            String vCode = vCursor.getString(vCursor.getColumnIndex("_code"));
            String vUrlDownloadCover = vCursor.getString(vCursor.getColumnIndex("_urldownload_cover"));
            String vName = vCursor.getString(vCursor.getColumnIndex("_name"));
            
            String vShortDescription = vCursor.getString(vCursor.getColumnIndex("_short_description"));
            
            holder.txtName.setText(vName);
            // A missing, blank or whitespace-only description is shown as "-".
            holder.txtShortDescription.setText(
					(vShortDescription == null || vShortDescription.trim().equalsIgnoreCase("")?"-":vShortDescription));
            
            String vUrlDownloadFileBook = vCursor.getString(vCursor.getColumnIndex("_urldownload_filebook"));
            String vLicense = vCursor.getString(vCursor.getColumnIndex("_license"));
        
            // Keyed tags on the main layout hold the book code and this row's download bar for the
            // click listener; keyed setTag needs resource ids as keys, hence the R.string values.
            holder.linearlayoutMain.setTag(R.string.items_book_code,vCode);
    		holder.linearlayoutMain.setTag(R.string._temp_object,holder.vProgressbarDownload);
                        
            holder.linearlayoutMain.setTag(R.string.items_book_code,vCode);
    		// The listener reads the code from the tag at click time, so a recycled row opens the
    		// book of its latest bind.
    		holder.linearlayoutMain.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v)
    			{
    				String pCode = (String)v.getTag(R.string.items_book_code);
    				ProgressBar vProgressbar = (ProgressBar)v.getTag(R.string._temp_object);
    				vMyShelfSearch.onOpenBook(pCode);
    			}
    		});
    		
    		// load cover
    		vMyApp.shelfLoader.DisplayImage(vCode,
    				vMyApp.URL_DOWNLOAD_BOOK+"?pBook="+vCode+"&pBookPage=tconfig.fcover&pUser="
    						+vMyApp.getUserAndDDcode().get(0)+"&pDevice="+Utils.getUUID(vMyShelfSearch),
											holder.imageView, holder.progressbar_predownload);
            
            // show the download bar when the book is queued in the downloader
    		boolean vIsBookAdded = false;
            // Scans the whole queue without stopping at the first match, since only the flag is
            // kept. Matching ignores case, so a queued code "ab12" marks a row whose code is
            // "AB12".
            for(int i=0;i<vMyApp.vDownloader.vArrayListFuture.size(); i++){
                if(vMyApp.vDownloader.vArrayListFuture.get(i).vBookCode.equalsIgnoreCase(vCode))
                    vIsBookAdded = true;
            }
    		
    		// Both branches set visibility because rows are recycled; without the GONE branch, a
    		// bar shown for one book would stay visible on another. A queued book's bar is reset
    		// to 0 on each bind.
    		if (vIsBookAdded) {
    			holder.vProgressbarDownload.setProgress(0);
    			holder.vProgressbarDownload.setVisibility(ProgressBar.VISIBLE);
    		} else {
    			holder.vProgressbarDownload.setVisibility(ProgressBar.GONE);
    		}
    		
            return convertView;
        }catch(Exception e){
        	// Errors from the cursor or view lookups end here; the exception is logged under TAG,
        	// and getView falls through to return null.
        	Log.e(TAG, e.toString());
            
        }
        
        return null;
    }
    
    /**
     * Class name used as the log tag in getView's catch block.
     */
    private String TAG = MyShelfSearchAdapter.class.getName();
    private class ViewHolder
    {
        TextView vName; 
    }
}

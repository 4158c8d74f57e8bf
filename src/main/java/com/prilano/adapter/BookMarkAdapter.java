/*
 * Binds bookmark rows from a database cursor into list rows, one row per cursor record, reading
 * the "_page_id" and "_message" columns. getView moves the shared cursor to the row's position
 * before each read, fills a cached ViewHolder, and sends taps back to the owning BookMark screen.
 * The edit and delete labels report the row position, while the left panel reports the page id.
 * Each bound row also requests a page thumbnail through the application's shelfLoader.
 */
package com.prilano.adapter;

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
import com.prilano.reader.BookMark;
import com.prilano.utils.Utils;

public class BookMarkAdapter extends BaseAdapter 
{

	private BookMark vBookMark = null;
	/**
	 * Fixed width given to the right-hand panel of every row, while the left panel is set to
	 * MATCH_PARENT in both directions.
	 */
	private int mRightWidth = 0;
	/**
	 * Shared row source: getView repositions it on every bind, so its current position means
	 * nothing outside a getView call.
	 */
	private Cursor cursor = null;
    private MyApp vMyApp;
    String bookCode;
    
    public BookMarkAdapter(BookMark aBookMark, int rightWidth, Cursor cursor, String bookCode)
    {
    	vBookMark = aBookMark;
    	mRightWidth = rightWidth;
    	this.cursor = cursor;
    	this.bookCode = bookCode;
		vMyApp = (MyApp)aBookMark.getApplication();
    }

    @Override
    public int getCount()
    {
        // Any failure while reading the cursor, including a null cursor, gives an empty list
        // instead of an exception.
        try {
        	return this.cursor.getCount();
		} catch (Exception e) {
			return 0;
		}        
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

        ViewHolder holder;
        // Only a freshly inflated row looks up its child views; a recycled row gets them back from
        // the ViewHolder stored in its tag, so setTag must follow the lookups.
        if (convertView == null)
        { 
        	convertView = LayoutInflater.from(vBookMark.getApplicationContext()).inflate(R.layout.book_mark_item, parent, false);
            holder = new ViewHolder();
            
            holder.item_left = convertView.findViewById(R.id.item_left);
            holder.item_right = convertView.findViewById(R.id.item_right);

            holder.item_left_txt = (TextView) convertView.findViewById(R.id.item_left_txt);
            holder.item_right_txt = (TextView) convertView.findViewById(R.id.item_right_txt);
            holder.item_right_txt2 = (TextView) convertView.findViewById(R.id.item_right_txt2);
            holder.vTxtDetail = (TextView) convertView.findViewById(R.id.vTxtDetail);
            holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressbar_predownload_cover);
            
            
            convertView.setTag(holder);
        } else
        {
        	
            holder = (ViewHolder) convertView.getTag();
        }
        
        // Must run before the column reads below, because the same cursor serves every row.
        cursor.moveToPosition(position);
        
        String vPageID = cursor.getString(cursor.getColumnIndex("_page_id"));
        String vMessage = cursor.getString(cursor.getColumnIndex("_message"));
       
        
        // Layout params are applied again on every bind, so a recycled row always ends with its
        // right panel at mRightWidth.
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
        		LinearLayout.LayoutParams.MATCH_PARENT,
        		LinearLayout.LayoutParams.MATCH_PARENT);
        holder.item_left.setLayoutParams(lp1);

        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
        		mRightWidth,
        		LinearLayout.LayoutParams.MATCH_PARENT);
        holder.item_right.setLayoutParams(lp2);
        holder.item_left_txt.setText("หน้าที่ : "+vPageID);

        holder.item_right_txt.setText("Edit");
        // The position is stored on the view at each bind, so a recycled row reports the position
        // of its latest bind when tapped.
        holder.item_right_txt.setTag(position);
        holder.item_right_txt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				vBookMark.onEdit((Integer)v.getTag());
			}
		});
        
        holder.item_right_txt2.setTag(position);
        holder.item_right_txt2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				vBookMark.onDelete((Integer)v.getTag());
			}
		});

        // Unlike the edit and delete labels, the left panel carries the page id string, and its
        // click passes that text to onClickSelectItem.
        holder.item_left.setTag(vPageID);
        holder.item_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e("", "MM --> "+v.getTag());
				vBookMark.onClickSelectItem(v.getTag().toString());
			}
		});
        
        // The first argument is the same book code for every row of this adapter. Example:
        // bookCode "B7" gives
        // ...?pBook=B7&pBookPage=tpages.<Utils.numTo4Point(pageId)>.fmini&pUser=<first entry of
        // getUserAndDDcode()>&pDevice=<device UUID>.
        vMyApp.shelfLoader.DisplayImage(bookCode,
				vMyApp.URL_DOWNLOAD_BOOK+"?pBook="+bookCode+"&pBookPage=tpages."+Utils.numTo4Point(vPageID)+".fmini&pUser="
						+vMyApp.getUserAndDDcode().get(0)+"&pDevice="+Utils.getUUID(vBookMark),
										holder.imageView, holder.progressBar);

        // An empty message is shown as the label followed by "-".
        holder.vTxtDetail.setText(( vMessage.length()<1?"ข้อความ : -":"ข้อความ : "+vMessage));
        return convertView;
    }
    
    private class ViewHolder
    {
    	TextView item_left_txt, item_right_txt,item_right_txt2,vTxtDetail;
    	View item_left, item_right;
    	ImageView imageView;
		ProgressBar progressBar;
    }
    
}

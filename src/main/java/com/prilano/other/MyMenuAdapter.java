/*
 * Supplies a fixed five-row menu, each row an icon and a label inflated from the same item layout.
 * Rows differ only by position: 0 shows the store entry, 1 the library, and 2 to 4 the cover,
 * side-cover and detail options. getItem and getItemId both return the position, so a click is
 * mapped to an action by index alone.
 */
package com.prilano.other;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaranix.v3.patch1.nongsua01.R;

public class MyMenuAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;

    public MyMenuAdapter(Context mContext) {
        this.mContext = mContext;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Must match the cases in getView; any position beyond them returns the caller's
        // convertView unchanged.
        return 5;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer rather than a data object.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and any recycled convertView passed in is replaced,
        // so rows are never reused.
        try {
            switch (position) {
                case 0:
                    // With a null parent, the item layout's root layout parameters are not
                    // resolved against the list.
                    convertView = mInflater.inflate(R.layout.my_dialog_shelf_menu_items_1, null);
                    ImageView mImageViewIcon = (ImageView) convertView.findViewById(R.id.images);
                    TextView mTextView = (TextView) convertView.findViewById(R.id.txt);

                    // Rows 0 and 1 decode a full Bitmap from the resource on each call, while rows
                    // 2 to 4 load a Drawable instead.
                    mImageViewIcon.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.pic_icon_store_shelf));
                    mTextView.setText(mContext.getString(R.string._name_store));

                    break;
                case 1:
                    convertView = mInflater.inflate(R.layout.my_dialog_shelf_menu_items_1, null);
                    ImageView mImageViewIcon1 = (ImageView) convertView.findViewById(R.id.images);
                    TextView mTextView1 = (TextView) convertView.findViewById(R.id.txt);

                    mImageViewIcon1.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.pic_icon_library_shelf));
                    mTextView1.setText(mContext.getString(R.string._name_mylibrary));

                    break;

                case 2:
                    convertView = mInflater.inflate(R.layout.my_dialog_shelf_menu_items_1, null);
                    ImageView mImageViewIcon2 = (ImageView) convertView.findViewById(R.id.images);
                    TextView mTextView2 = (TextView) convertView.findViewById(R.id.txt);

                    mImageViewIcon2.setImageDrawable(mContext.getResources().getDrawable(R.drawable.pic_icon_type_cover_shelf));
                    mTextView2.setText(mContext.getString(R.string._name_book_cover));

                    break;
                case 3:
                    convertView = mInflater.inflate(R.layout.my_dialog_shelf_menu_items_1, null);
                    ImageView mImageViewIcon3 = (ImageView) convertView.findViewById(R.id.images);
                    TextView mTextView3 = (TextView) convertView.findViewById(R.id.txt);

                    mImageViewIcon3.setImageDrawable(mContext.getResources().getDrawable(R.drawable.pic_icon_type_spine_shelf));
                    mTextView3.setText(mContext.getString(R.string._name_book_side_cover));

                    break;
                case 4:
                    convertView = mInflater.inflate(R.layout.my_dialog_shelf_menu_items_1, null);
                    ImageView mImageViewIcon4 = (ImageView) convertView.findViewById(R.id.images);
                    TextView mTextView4 = (TextView) convertView.findViewById(R.id.txt);

                    mImageViewIcon4.setImageDrawable(mContext.getResources().getDrawable(R.drawable.pic_icon_type_detail_shelf));
                    mTextView4.setText(mContext.getString(R.string._name_book_detail_cover));

                    break;
            }
        } catch (Exception e) {
            // After a failure the method falls through and returns convertView, which may be a
            // partly filled row or the original argument.
            Log.e("", e.toString());
        }

        // For a position outside 0 to 4 this returns the caller's convertView as given, which may
        // be null.
        return convertView;
    }

}

/*
 * Supplies the rows of a bookshelf list from a cursor of books, in a layout picked by an integer
 * type. Type 1 puts ten spine images on each row, type 2 shows one book per row with its name and
 * short description, and types 0, 3 and any other value put three covers on each row. getCount
 * turns the cursor's book count into a number of list rows and stores that count, which the cover
 * and spine builders then use to decide which cells hold a book. Each builder reuses or inflates a
 * row view, caches its child views in a holder kept as the view tag, and binds every cell to the
 * book code read from the cursor. It then starts the image load through the application's
 * shelfLoader and shows a download bar when the book is in the application's download queue.
 * Tapping a book opens it from its local pages.xml, starts a download of it, or reports that there
 * is no connection.
 */
package com.prilano.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Point;
import android.os.Bundle;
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
import com.prilano.loader.DownloadFile;
import com.prilano.shelf.ShelfListView;
import com.prilano.thread.ParserPagesXMLThread;
import com.prilano.utils.Logger;
import com.prilano.utils.Utils;

import java.io.File;
import java.util.ArrayList;

/**
 * getItem and getItemId return fixed values, so the list works only through getCount and getView,
 * and each book code travels to the click handlers in view tags rather than through item lookups.
 */
public class ShelfCustomListViewAdapter extends BaseAdapter {
	/**
	 * Log tag for logcat and the app log; it is built from ShelfListView's class name, so this
	 * adapter's messages appear under that activity's name.
	 */
	private String TAG = ShelfListView.class.getName();
	private LayoutInflater 					inflater		= null;
	/**
	 * Cursor of books from the caller. Every bind moves its position, so other code sharing this
	 * cursor must not rely on where it was left.
	 */
	private Cursor 							vCursor			= null;
	/**
	 * Hosting activity, used as the context for inflation, connectivity checks, the UUID, dialogs,
	 * and the download and parse tasks.
	 */
	private ShelfListView 					shelfListView 	= null;
	/**
	 * Screen width and height as returned by Utils.getWHScreen, taken once when the adapter is
	 * built.
	 */
	private Point 							pointWH			= null;
	/**
	 * Layout selector read by both getCount and getView: 0 cover grid, 1 spine strip, 2 detail
	 * list; 3 and any other value behave like 0 in both methods.
	 */
	private int 							typeShelfDisplay = 0;

	/**
	 * Book count refreshed by each getCount call. The cover and spine builders compare cell
	 * indexes against it rather than asking the cursor, so getCount must have run on the current
	 * cursor before getView.
	 */
	private int 							numCountBook	= 0;
	/**
	 * Rows needed to hold every book in the grid layouts, before getCount raises the result to
	 * that layout's minimum.
	 */
	private int 							numRow			= 0;

	/**
	 * Shared application object. It supplies the book storage path, the server URLs, the user code
	 * list, the image loader and the download queue that each bind uses.
	 */
	private MyApp 							vMyApp = null;

	/**
	 * Stores the cursor and layout type and takes the inflater and screen size from the activity.
	 * Nothing is read from the cursor here, so numCountBook stays zero until the first getCount.
	 */
	public ShelfCustomListViewAdapter(ShelfListView pContext, Cursor pCursor, int type) {
		shelfListView = pContext;
		// The cast requires the activity to run under the MyApp application class; any other class
		// fails here with a ClassCastException.
		vMyApp = (MyApp)pContext.getApplication();

		vCursor = pCursor;
		this.typeShelfDisplay = type;
		pointWH = Utils.getWHScreen(shelfListView);
		inflater = (LayoutInflater) shelfListView.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() {
		try {
			// Re-read on every call so the stored count follows the cursor if its contents change
			// between list refreshes.
			numCountBook = vCursor.getCount();

			switch (this.typeShelfDisplay) {
				// Ceiling division by three, then a floor of five rows so the shelf is drawn full
				// even with few books. Example: 7 books leaves remainder 1, so 7/3 + 1 = 3 rows,
				// raised to 5. 16 books give 16/3 + 1 = 6 rows, returned as is.
				case 0:
					// Cover: 3 books per row, at least 5 rows
					if (numCountBook % 3 != 0){
						this.numRow = numCountBook/3 + 1;
					}else{
						this.numRow = numCountBook/3;
					}
					if (this.numRow < 5) {
						return 5;
					}
					return this.numRow;

				// Example: 31 books leave remainder 1, so 31/10 + 1 = 4 rows. 20 books divide
				// evenly into 2 rows, which is raised to 3. The cells of padding rows past the
				// last book are drawn invisible by the spine builder.
				case 1:
					// Spine: 10 books per row, at least 3 rows
					if (numCountBook % 10 != 0) {
						this.numRow = numCountBook/10 + 1;
					}
					else{
						this.numRow = numCountBook/10;
					}
					if (this.numRow < 3) {
						return 3;
					}
					return this.numRow;

				// No minimum applies here. An empty cursor gives an empty list, and getViewDetail
				// maps each list row straight to the cursor row with the same index.
				case 2:
					// Detail: one book per row
					return numCountBook;

				// Type 3 repeats the cover arithmetic, which matches getView rendering type 3 as
				// covers.
				case 3:
					if (numCountBook % 3 != 0){
						this.numRow = numCountBook/3 + 1;
					}else{
						this.numRow = numCountBook/3;
					}
					if (this.numRow < 5) {
						return 5;
					}
					return this.numRow;

				// Unknown types fall back to the cover rule, which matches the cover fallback in
				// getView.
				default:
					if (numCountBook % 3 != 0){
						this.numRow = numCountBook/3 + 1;
					}else{
						this.numRow = numCountBook/3;
					}
					if (this.numRow < 5) {
						return 5;
					}
					return this.numRow;
			}


		} catch (Exception e) {
			// A failure, such as a null cursor, is written to the app log, and execution falls
			// through so the list sees zero rows.
			Logger.appendLog(shelfListView, e.toString());
		}
		return 0;
	}

	/**
	 * No item object is exposed; each row's content is bound straight from the cursor inside
	 * getView.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	/**
	 * Every row reports id 0, so the list cannot tell rows apart by id.
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Dispatches on the layout type. In cover and spine modes, row is a list row that expands to
	 * several cursor positions; in detail mode it is a cursor position.
	 */
	@Override
	public View getView(int row, View convertView, ViewGroup parent) {
		try {
			switch (this.typeShelfDisplay) {
				case 0:
					return getViewCover(row, convertView);

				case 1:
					return getViewSpineCover(row, convertView);

				case 2:
					return getViewDetail(row, convertView, parent);

				case 3:
					return getViewCover(row, convertView);

				default:
					return getViewCover(row, convertView);
			}
		} catch (Exception e) {
			// Any exception is written to both the app log and logcat, and the row is returned as
			// null.
			Logger.appendLog(shelfListView, e.toString());
			Log.e(TAG, e.toString());
			return null;
		}
	}

	/**
	 * Caches a cover row's child views so a recycled row skips the findViewById calls. The cover
	 * builder fills only slots 1 to 3 of each group.
	 */
	static class ViewCoverHolder {
		public LinearLayout linearlayoutMainImageview_1;
		public LinearLayout linearlayoutMainImageview_2;
		public LinearLayout linearlayoutMainImageview_3;
		public LinearLayout linearlayoutMainImageview_4;
		public LinearLayout linearlayoutMainImageview_5;

		public ImageView imageView_item_1;
		public ImageView imageView_item_2;
		public ImageView imageView_item_3;
		public ImageView imageView_item_4;
		public ImageView imageView_item_5;

		public ImageView iconDownload_item_1;
		public ImageView iconDownload_item_2;
		public ImageView iconDownload_item_3;
		public ImageView iconDownload_item_4;
		public ImageView iconDownload_item_5;

		public ProgressBar progressbarPredownloadCover_1;
		public ProgressBar progressbarPredownloadCover_2;
		public ProgressBar progressbarPredownloadCover_3;
		public ProgressBar progressbarPredownloadCover_4;
		public ProgressBar progressbarPredownloadCover_5;

		public ProgressBar vProgressBarDownload1;
		public ProgressBar vProgressBarDownload2;
		public ProgressBar vProgressBarDownload3;
	}
	/**
	 * Builds one cover-grid row holding the books at cursor positions row*3 to row*3+2. The five
	 * lists gather the holder's views by column, so the loop below can index them by column number
	 * instead of naming each field.
	 */
	private View getViewCover(final int row, View convertView) {
		ViewCoverHolder holder = null;
		try {
			// Get Array
			final ArrayList<LinearLayout> 	arrayLinearLayout_1		= new ArrayList<LinearLayout>();
			final ArrayList<ImageView> 		arrayImageView_item 	= new ArrayList<ImageView>();
			final ArrayList<ProgressBar> 	arrayProgressbar 		= new ArrayList<ProgressBar>();
			final ArrayList<ProgressBar> 	arrayVProgressBarDownload 		= new ArrayList<ProgressBar>();
			final ArrayList<ImageView> 		arrayIconviewDownload 	= new ArrayList<ImageView>();

			// View ids 0, 1 and 2 record which layout a row view came from. A recycled view whose
			// id is not 0 came from another layout type; its tag holds a different holder class,
			// so it is inflated anew rather than reused.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.shelf_each_row_type_cover_items, null);
				// This id is what the reuse check tests the next time the view is recycled.
				convertView.setId(0);

				holder = new ViewCoverHolder();
				// linearlayoutMainImageview
				holder.linearlayoutMainImageview_1 = (LinearLayout) convertView.findViewById(R.id.linearlayout_main_imageview_1);
				holder.linearlayoutMainImageview_2 = (LinearLayout) convertView.findViewById(R.id.linearlayout_main_imageview_2);
				holder.linearlayoutMainImageview_3 = (LinearLayout) convertView.findViewById(R.id.linearlayout_main_imageview_3);
				// ImageView
				holder.imageView_item_1 = (ImageView)convertView.findViewById(R.id.imageview_1);
				holder.imageView_item_2 = (ImageView)convertView.findViewById(R.id.imageview_2);
				holder.imageView_item_3 = (ImageView)convertView.findViewById(R.id.imageview_3);
				// ProgressbarPredownloadCover
				holder.progressbarPredownloadCover_1 = (ProgressBar)convertView.findViewById(R.id.progressbar_predownload_cover_1);
				holder.progressbarPredownloadCover_2 = (ProgressBar)convertView.findViewById(R.id.progressbar_predownload_cover_2);
				holder.progressbarPredownloadCover_3 = (ProgressBar)convertView.findViewById(R.id.progressbar_predownload_cover_3);
				// vProgressBarDownload
				holder.vProgressBarDownload1 = (ProgressBar)convertView.findViewById(R.id.vProgressBarDownload1);
				holder.vProgressBarDownload2 = (ProgressBar)convertView.findViewById(R.id.vProgressBarDownload2);
				holder.vProgressBarDownload3 = (ProgressBar)convertView.findViewById(R.id.vProgressBarDownload3);
				// Icon Download
				holder.iconDownload_item_1 = (ImageView)convertView.findViewById(R.id.icondownload_1);
				holder.iconDownload_item_2 = (ImageView)convertView.findViewById(R.id.icondownload_2);
				holder.iconDownload_item_3 = (ImageView)convertView.findViewById(R.id.icondownload_3);

				convertView.setTag(holder);
			} else if (convertView.getId() != 0){
				convertView = inflater.inflate(R.layout.shelf_each_row_type_cover_items, null);
				convertView.setId(0);

				holder = new ViewCoverHolder();
				// linearlayoutMainImageview
				holder.linearlayoutMainImageview_1 = (LinearLayout) convertView.findViewById(R.id.linearlayout_main_imageview_1);
				holder.linearlayoutMainImageview_2 = (LinearLayout) convertView.findViewById(R.id.linearlayout_main_imageview_2);
				holder.linearlayoutMainImageview_3 = (LinearLayout) convertView.findViewById(R.id.linearlayout_main_imageview_3);
				// ImageView
				holder.imageView_item_1 = (ImageView)convertView.findViewById(R.id.imageview_1);
				holder.imageView_item_2 = (ImageView)convertView.findViewById(R.id.imageview_2);
				holder.imageView_item_3 = (ImageView)convertView.findViewById(R.id.imageview_3);
				// ProgressbarPredownloadCover
				holder.progressbarPredownloadCover_1 = (ProgressBar)convertView.findViewById(R.id.progressbar_predownload_cover_1);
				holder.progressbarPredownloadCover_2 = (ProgressBar)convertView.findViewById(R.id.progressbar_predownload_cover_2);
				holder.progressbarPredownloadCover_3 = (ProgressBar)convertView.findViewById(R.id.progressbar_predownload_cover_3);
				// vProgressBarDownload
				holder.vProgressBarDownload1 = (ProgressBar)convertView.findViewById(R.id.vProgressBarDownload1);
				holder.vProgressBarDownload2 = (ProgressBar)convertView.findViewById(R.id.vProgressBarDownload2);
				holder.vProgressBarDownload3 = (ProgressBar)convertView.findViewById(R.id.vProgressBarDownload3);
				// Icon Download
				holder.iconDownload_item_1 = (ImageView)convertView.findViewById(R.id.icondownload_1);
				holder.iconDownload_item_2 = (ImageView)convertView.findViewById(R.id.icondownload_2);
				holder.iconDownload_item_3 = (ImageView)convertView.findViewById(R.id.icondownload_3);

				convertView.setTag(holder);
			} else {
				// A view with id 0 was inflated by this method, so its tag is a ViewCoverHolder.
				holder = (ViewCoverHolder) convertView.getTag();
			}

			// linearlayoutMainImageview
			arrayLinearLayout_1.add(holder.linearlayoutMainImageview_1);
			arrayLinearLayout_1.add(holder.linearlayoutMainImageview_2);
			arrayLinearLayout_1.add(holder.linearlayoutMainImageview_3);
			// ImageView
			arrayImageView_item.add(holder.imageView_item_1);
			arrayImageView_item.add(holder.imageView_item_2);
			arrayImageView_item.add(holder.imageView_item_3);
			// Download cover
			arrayProgressbar.add(holder.progressbarPredownloadCover_1);
			arrayProgressbar.add(holder.progressbarPredownloadCover_2);
			arrayProgressbar.add(holder.progressbarPredownloadCover_3);
			// vProgressBarDownload
			arrayVProgressBarDownload.add(holder.vProgressBarDownload1);
			arrayVProgressBarDownload.add(holder.vProgressBarDownload2);
			arrayVProgressBarDownload.add(holder.vProgressBarDownload3);
			// Icon Download
			arrayIconviewDownload.add(holder.iconDownload_item_1);
			arrayIconviewDownload.add(holder.iconDownload_item_2);
			arrayIconviewDownload.add(holder.iconDownload_item_3);

            // The column lists must be filled in the order 1, 2, 3 so that list index equals
            // column number in the loop below.
            int edIndex = 0;
            int number_of_columns = 3;

            // First cursor index of this row. Example: row 2 covers indexes 6, 7 and 8; with 7
            // books, column 0 shows index 6 and columns 1 and 2 are hidden.
            int position = row * number_of_columns;
            for (int column_number = 0; column_number < number_of_columns; column_number++){
                edIndex = position + column_number;
                // Cells past the last book are hidden. The bound comes from the count stored by
                // getCount.
                if (edIndex  < this.numCountBook){
					arrayLinearLayout_1.get(column_number).setVisibility(View.VISIBLE);
                	// The shared cursor must be moved before each read, because each column reads
                	// a different cursor row.
                	vCursor.moveToPosition(edIndex);
    				// Only the _code column is read in the grid modes; the name and description
    				// columns are read by the detail layout alone.
    				final String vBookCode = vCursor.getString(vCursor.getColumnIndex("_code"));
    				// The book code is kept on the image view under the items_book_code key, and
    				// the listeners read it back from the clicked view.
    				arrayImageView_item.get(column_number).setTag(R.string.items_book_code,vBookCode);
					// Pairs the cell with its column's download progress bar under a second tag
					// key.
					arrayImageView_item.get(column_number).setTag(R.string._temp_object,arrayVProgressBarDownload.get(column_number));
					// Register OnClick
    				arrayImageView_item.get(column_number).setOnClickListener(new View.OnClickListener() {
						// If pages.xml is already on disk under the app's book path, starts a
						// ParserPagesXMLThread for the code. Otherwise, when the device is online,
						// starts a DownloadFile task; offline, it shows the no-connection dialog.
						@Override
						public void onClick(View v) {
							final String vBookCode = (String)v.getTag(R.string.items_book_code);
							// Example: book code b1 under storage path P is checked at
							// P/b1/pages.xml.
							String vPath = vMyApp.getPathFileBMO() + "/" + vBookCode + "/pages.xml";
							File file = new File(vPath);
							// EXIST pages.xml
							if (file.exists()) {
								ParserPagesXMLThread vParserPagesXMLThread = new ParserPagesXMLThread(shelfListView, vBookCode);
								vParserPagesXMLThread.start();
							} else {
								if (Utils.isOnline(shelfListView)){
									// The query carries the book code, the first element of
									// getUserAndDDcode and the device UUID, in that order.
									String url = vMyApp.URL_ATTACH_FILE
											+ "?pBook=" + vBookCode
											+ "&pUser=" + vMyApp.getUserAndDDcode().get(0)
											+ "&pDevice="
											+ Utils.getUUID(shelfListView);
									// The activity is passed as both constructor arguments. The
									// task receives the code first and the URL second.
									DownloadFile downloadFileShelf = new DownloadFile(shelfListView, shelfListView);
									downloadFileShelf.execute(new String[]{vBookCode, url});
								}
								else{
									// With no local copy and no connection, only the dialog is
									// shown and no download is queued.
									shelfListView.showDialog(shelfListView.DIALOG_NO_CONNECT_INTERNET);
								}
							}
						}
    				});
    				// Long press exists only in cover mode. If the book's folder is on disk, the
    				// delete dialog opens. Otherwise the stop-download dialog opens only when the
    				// download queue holds this code, and nothing is shown if it does not.
    				// Returning true consumes the press, so no click follows.
    				arrayImageView_item.get(column_number).setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							final String vBookCode = (String)v.getTag(R.string.items_book_code);
							// The bundle carries the code under book_code to whichever dialog is
							// shown.
							Bundle vBundle = new Bundle();
							vBundle.putString("book_code", vBookCode);
							// This checks the book's folder itself, not its pages.xml, so a
							// partially written folder still leads to the delete dialog.
							String dataBookPath = vMyApp.getPathFileBMO() + "/" + vBookCode ;

							if ((new File(dataBookPath)).exists()) {
								// Hiển thị dialog show thông tin về sách trước
								shelfListView.showDialog(shelfListView.DIALOG_DELETE_BOOK, vBundle);
							} else {
								boolean isDownload = false;
				            	// Codes are compared ignoring case. The loop does not stop at the
				            	// first match, so a duplicate entry gives the same result.
				            	for (int i = 0; i < vMyApp.vDownloader.vArrayListFuture.size(); i++) {
				            		if (vMyApp.vDownloader.vArrayListFuture.get(i).vBookCode.equalsIgnoreCase(vBookCode)) {
				            			isDownload = true;
				            		}
				            	}
				            	if (isDownload) {
				            		shelfListView.showDialog(shelfListView.DIALOG_STOP_DOWNLOAD, vBundle);
								}
							}
							return true;
						}
					});
					// Hands the cover request to the shared loader along with this column's image
					// view and pre-download progress bar. The URL asks the book server for the
					// page named in pBookPage, with the user and device identifiers.
					vMyApp.shelfLoader.DisplayImage(
        					vBookCode,
        					vMyApp.URL_DOWNLOAD_BOOK
        							+ "?pBook=" + vBookCode
        							+ "&pBookPage=tconfig.fcover"
        							+ "&pUser=" +  vMyApp.getUserAndDDcode().get(0)
        							+ "&pDevice=" + Utils.getUUID(shelfListView),
        							arrayImageView_item.get(column_number),
        							arrayProgressbar.get(column_number));

    				// Check whether the book is in the download queue
    				boolean isExistInCache = false;
    				// A book counts as queued when any future in vDownloader.vArrayListFuture has
    				// the same code, ignoring case.
    				for (int i = 0; i < vMyApp.vDownloader.vArrayListFuture.size(); i++) {
    					if (vMyApp.vDownloader.vArrayListFuture.get(i).vBookCode.equalsIgnoreCase(vBookCode)) {
    						isExistInCache = true;
    					}
    				}
					//IMAGE DOWNLOAD
					arrayVProgressBarDownload.get(column_number).setVisibility(View.GONE);
					// Queued books show their download bar reset to zero and the rest hide it, so
					// a recycled cell never keeps the previous book's bar.
					if (isExistInCache) {
						arrayVProgressBarDownload.get(column_number).setProgress(0);
						arrayVProgressBarDownload.get(column_number).setVisibility(View.VISIBLE);
					} else {
						arrayVProgressBarDownload.get(column_number).setVisibility(View.GONE);
					}
                	// The download icon is hidden for every filled cell.
                	arrayIconviewDownload.get(column_number).setVisibility(View.GONE);
            	}else{
            		// INVISIBLE rather than GONE keeps the empty cell's space, so the filled cells
            		// of a short last row stay in line with the columns above.
            		arrayLinearLayout_1.get(column_number).setVisibility(View.INVISIBLE);
            	}
            }

		} catch (Exception e) {
			// Failures here go to logcat only and give a null row.
			Log.e(TAG, e.toString());
			return null;
		}
		return convertView;
	}
	/**
	 * Holder for a spine row. The spine builder fills slots 1 to 10 of the layout, image and both
	 * progress-bar groups, and none of the download icons.
	 */
	static class ViewSpineHolder {
		public LinearLayout linearlayoutMainImageview_1;
		public LinearLayout linearlayoutMainImageview_2;
		public LinearLayout linearlayoutMainImageview_3;
		public LinearLayout linearlayoutMainImageview_4;
		public LinearLayout linearlayoutMainImageview_5;
		public LinearLayout linearlayoutMainImageview_6;
		public LinearLayout linearlayoutMainImageview_7;
		public LinearLayout linearlayoutMainImageview_8;
		public LinearLayout linearlayoutMainImageview_9;
		public LinearLayout linearlayoutMainImageview_10;
		public LinearLayout linearlayoutMainImageview_11;
		public LinearLayout linearlayoutMainImageview_12;
		public LinearLayout linearlayoutMainImageview_13;
		public LinearLayout linearlayoutMainImageview_14;
		public LinearLayout linearlayoutMainImageview_15;

		public ImageView imageView_item_1;
		public ImageView imageView_item_2;
		public ImageView imageView_item_3;
		public ImageView imageView_item_4;
		public ImageView imageView_item_5;
		public ImageView imageView_item_6;
		public ImageView imageView_item_7;
		public ImageView imageView_item_8;
		public ImageView imageView_item_9;
		public ImageView imageView_item_10;
		public ImageView imageView_item_11;
		public ImageView imageView_item_12;
		public ImageView imageView_item_13;
		public ImageView imageView_item_14;
		public ImageView imageView_item_15;

		public ImageView iconDownload_item_1;
		public ImageView iconDownload_item_2;
		public ImageView iconDownload_item_3;
		public ImageView iconDownload_item_4;
		public ImageView iconDownload_item_5;

		public ProgressBar progressbarPredownloadCover_1;
		public ProgressBar progressbarPredownloadCover_2;
		public ProgressBar progressbarPredownloadCover_3;
		public ProgressBar progressbarPredownloadCover_4;
		public ProgressBar progressbarPredownloadCover_5;
		public ProgressBar progressbarPredownloadCover_6;
		public ProgressBar progressbarPredownloadCover_7;
		public ProgressBar progressbarPredownloadCover_8;
		public ProgressBar progressbarPredownloadCover_9;
		public ProgressBar progressbarPredownloadCover_10;
		public ProgressBar progressbarPredownloadCover_11;
		public ProgressBar progressbarPredownloadCover_12;
		public ProgressBar progressbarPredownloadCover_13;
		public ProgressBar progressbarPredownloadCover_14;
		public ProgressBar progressbarPredownloadCover_15;

		public ProgressBar vProgressbarDownload1;
		public ProgressBar vProgressbarDownload2;
		public ProgressBar vProgressbarDownload3;
		public ProgressBar vProgressbarDownload4;
		public ProgressBar vProgressbarDownload5;
		public ProgressBar vProgressbarDownload6;
		public ProgressBar vProgressbarDownload7;
		public ProgressBar vProgressbarDownload8;
		public ProgressBar vProgressbarDownload9;
		public ProgressBar vProgressbarDownload10;
	}
	/**
	 * Builds one spine row covering cursor positions row*10 to row*10+9. It follows the cover
	 * builder's steps with ten columns, requests a different page from the image server, and sets
	 * no long-press handler.
	 */
	private View getViewSpineCover(final int row, View convertView) {
		try {

			// Get Array
			final ArrayList<LinearLayout> 	arrayLinearLayout_1		= new ArrayList<LinearLayout>();
			final ArrayList<ImageView> 		arrayImageView_item 	= new ArrayList<ImageView>();
			final ArrayList<ProgressBar> 	arrayProgressbar 		= new ArrayList<ProgressBar>();
			final ArrayList<ProgressBar> 	arrayProgressbarDownload 		= new ArrayList<ProgressBar>();

			final ViewSpineHolder holder;

			// Id 1 marks a spine row; views from the other layouts are replaced by a new
			// inflation.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.shelf_each_row_type_spine_items, null);
				convertView.setId(1);

				holder = new ViewSpineHolder();

				holder.linearlayoutMainImageview_1 = (LinearLayout) convertView.findViewById(R.id.linearlayout_main_imageview_1);
				holder.linearlayoutMainImageview_2 = (LinearLayout) convertView.findViewById(R.id.linearlayout_main_imageview_2);
				holder.linearlayoutMainImageview_3 = (LinearLayout) convertView.findViewById(R.id.linearlayout_main_imageview_3);
				holder.linearlayoutMainImageview_4 = (LinearLayout) convertView.findViewById(R.id.linearlayout_main_imageview_4);
				holder.linearlayoutMainImageview_5 = (LinearLayout) convertView.findViewById(R.id.linearlayout_main_imageview_5);
				holder.linearlayoutMainImageview_6 = (LinearLayout) convertView.findViewById(R.id.linearlayout_main_imageview_6);
				holder.linearlayoutMainImageview_7 = (LinearLayout) convertView.findViewById(R.id.linearlayout_main_imageview_7);
				holder.linearlayoutMainImageview_8 = (LinearLayout) convertView.findViewById(R.id.linearlayout_main_imageview_8);
				holder.linearlayoutMainImageview_9 = (LinearLayout) convertView.findViewById(R.id.linearlayout_main_imageview_9);
				holder.linearlayoutMainImageview_10 = (LinearLayout) convertView.findViewById(R.id.linearlayout_main_imageview_10);

				holder.imageView_item_1 = (ImageView)convertView.findViewById(R.id.imageview_1);
				holder.imageView_item_2 = (ImageView)convertView.findViewById(R.id.imageview_2);
				holder.imageView_item_3 = (ImageView)convertView.findViewById(R.id.imageview_3);
				holder.imageView_item_4 = (ImageView)convertView.findViewById(R.id.imageview_4);
				holder.imageView_item_5 = (ImageView)convertView.findViewById(R.id.imageview_5);
				holder.imageView_item_6 = (ImageView)convertView.findViewById(R.id.imageview_6);
				holder.imageView_item_7 = (ImageView)convertView.findViewById(R.id.imageview_7);
				holder.imageView_item_8 = (ImageView)convertView.findViewById(R.id.imageview_8);
				holder.imageView_item_9 = (ImageView)convertView.findViewById(R.id.imageview_9);
				holder.imageView_item_10 = (ImageView)convertView.findViewById(R.id.imageview_10);

				holder.progressbarPredownloadCover_1 = (ProgressBar)convertView.findViewById(R.id.progressbar_predownload_cover_1);
				holder.progressbarPredownloadCover_2 = (ProgressBar)convertView.findViewById(R.id.progressbar_predownload_cover_2);
				holder.progressbarPredownloadCover_3 = (ProgressBar)convertView.findViewById(R.id.progressbar_predownload_cover_3);
				holder.progressbarPredownloadCover_4 = (ProgressBar)convertView.findViewById(R.id.progressbar_predownload_cover_4);
				holder.progressbarPredownloadCover_5 = (ProgressBar)convertView.findViewById(R.id.progressbar_predownload_cover_5);
				holder.progressbarPredownloadCover_6 = (ProgressBar)convertView.findViewById(R.id.progressbar_predownload_cover_6);
				holder.progressbarPredownloadCover_7 = (ProgressBar)convertView.findViewById(R.id.progressbar_predownload_cover_7);
				holder.progressbarPredownloadCover_8 = (ProgressBar)convertView.findViewById(R.id.progressbar_predownload_cover_8);
				holder.progressbarPredownloadCover_9 = (ProgressBar)convertView.findViewById(R.id.progressbar_predownload_cover_9);
				holder.progressbarPredownloadCover_10 = (ProgressBar)convertView.findViewById(R.id.progressbar_predownload_cover_10);

				holder.vProgressbarDownload1 = (ProgressBar)convertView.findViewById(R.id.vProgressbarDownload1);
				holder.vProgressbarDownload2 = (ProgressBar)convertView.findViewById(R.id.vProgressbarDownload2);
				holder.vProgressbarDownload3 = (ProgressBar)convertView.findViewById(R.id.vProgressbarDownload3);
				holder.vProgressbarDownload4 = (ProgressBar)convertView.findViewById(R.id.vProgressbarDownload4);
				holder.vProgressbarDownload5 = (ProgressBar)convertView.findViewById(R.id.vProgressbarDownload5);
				holder.vProgressbarDownload6 = (ProgressBar)convertView.findViewById(R.id.vProgressbarDownload6);
				holder.vProgressbarDownload7 = (ProgressBar)convertView.findViewById(R.id.vProgressbarDownload7);
				holder.vProgressbarDownload8 = (ProgressBar)convertView.findViewById(R.id.vProgressbarDownload8);
				holder.vProgressbarDownload9 = (ProgressBar)convertView.findViewById(R.id.vProgressbarDownload9);
				holder.vProgressbarDownload10 = (ProgressBar)convertView.findViewById(R.id.vProgressbarDownload10);

				convertView.setTag(holder);
			} else if (convertView.getId() != 1){
				convertView = inflater.inflate(R.layout.shelf_each_row_type_spine_items, null);
				convertView.setId(1);

				holder = new ViewSpineHolder();

				holder.linearlayoutMainImageview_1 = (LinearLayout) convertView.findViewById(R.id.linearlayout_main_imageview_1);
				holder.linearlayoutMainImageview_2 = (LinearLayout) convertView.findViewById(R.id.linearlayout_main_imageview_2);
				holder.linearlayoutMainImageview_3 = (LinearLayout) convertView.findViewById(R.id.linearlayout_main_imageview_3);
				holder.linearlayoutMainImageview_4 = (LinearLayout) convertView.findViewById(R.id.linearlayout_main_imageview_4);
				holder.linearlayoutMainImageview_5 = (LinearLayout) convertView.findViewById(R.id.linearlayout_main_imageview_5);
				holder.linearlayoutMainImageview_6 = (LinearLayout) convertView.findViewById(R.id.linearlayout_main_imageview_6);
				holder.linearlayoutMainImageview_7 = (LinearLayout) convertView.findViewById(R.id.linearlayout_main_imageview_7);
				holder.linearlayoutMainImageview_8 = (LinearLayout) convertView.findViewById(R.id.linearlayout_main_imageview_8);
				holder.linearlayoutMainImageview_9 = (LinearLayout) convertView.findViewById(R.id.linearlayout_main_imageview_9);
				holder.linearlayoutMainImageview_10 = (LinearLayout) convertView.findViewById(R.id.linearlayout_main_imageview_10);

				holder.imageView_item_1 = (ImageView)convertView.findViewById(R.id.imageview_1);
				holder.imageView_item_2 = (ImageView)convertView.findViewById(R.id.imageview_2);
				holder.imageView_item_3 = (ImageView)convertView.findViewById(R.id.imageview_3);
				holder.imageView_item_4 = (ImageView)convertView.findViewById(R.id.imageview_4);
				holder.imageView_item_5 = (ImageView)convertView.findViewById(R.id.imageview_5);
				holder.imageView_item_6 = (ImageView)convertView.findViewById(R.id.imageview_6);
				holder.imageView_item_7 = (ImageView)convertView.findViewById(R.id.imageview_7);
				holder.imageView_item_8 = (ImageView)convertView.findViewById(R.id.imageview_8);
				holder.imageView_item_9 = (ImageView)convertView.findViewById(R.id.imageview_9);
				holder.imageView_item_10 = (ImageView)convertView.findViewById(R.id.imageview_10);

				holder.progressbarPredownloadCover_1 = (ProgressBar)convertView.findViewById(R.id.progressbar_predownload_cover_1);
				holder.progressbarPredownloadCover_2 = (ProgressBar)convertView.findViewById(R.id.progressbar_predownload_cover_2);
				holder.progressbarPredownloadCover_3 = (ProgressBar)convertView.findViewById(R.id.progressbar_predownload_cover_3);
				holder.progressbarPredownloadCover_4 = (ProgressBar)convertView.findViewById(R.id.progressbar_predownload_cover_4);
				holder.progressbarPredownloadCover_5 = (ProgressBar)convertView.findViewById(R.id.progressbar_predownload_cover_5);
				holder.progressbarPredownloadCover_6 = (ProgressBar)convertView.findViewById(R.id.progressbar_predownload_cover_6);
				holder.progressbarPredownloadCover_7 = (ProgressBar)convertView.findViewById(R.id.progressbar_predownload_cover_7);
				holder.progressbarPredownloadCover_8 = (ProgressBar)convertView.findViewById(R.id.progressbar_predownload_cover_8);
				holder.progressbarPredownloadCover_9 = (ProgressBar)convertView.findViewById(R.id.progressbar_predownload_cover_9);
				holder.progressbarPredownloadCover_10 = (ProgressBar)convertView.findViewById(R.id.progressbar_predownload_cover_10);

				holder.vProgressbarDownload1 = (ProgressBar)convertView.findViewById(R.id.vProgressbarDownload1);
				holder.vProgressbarDownload2 = (ProgressBar)convertView.findViewById(R.id.vProgressbarDownload2);
				holder.vProgressbarDownload3 = (ProgressBar)convertView.findViewById(R.id.vProgressbarDownload3);
				holder.vProgressbarDownload4 = (ProgressBar)convertView.findViewById(R.id.vProgressbarDownload4);
				holder.vProgressbarDownload5 = (ProgressBar)convertView.findViewById(R.id.vProgressbarDownload5);
				holder.vProgressbarDownload6 = (ProgressBar)convertView.findViewById(R.id.vProgressbarDownload6);
				holder.vProgressbarDownload7 = (ProgressBar)convertView.findViewById(R.id.vProgressbarDownload7);
				holder.vProgressbarDownload8 = (ProgressBar)convertView.findViewById(R.id.vProgressbarDownload8);
				holder.vProgressbarDownload9 = (ProgressBar)convertView.findViewById(R.id.vProgressbarDownload9);
				holder.vProgressbarDownload10 = (ProgressBar)convertView.findViewById(R.id.vProgressbarDownload10);

				convertView.setTag(holder);
			} else {
				// An id-1 view was inflated by this method, so its tag is a ViewSpineHolder.
				holder = (ViewSpineHolder) convertView.getTag();
			}

			// linearlayoutMainImageview
			arrayLinearLayout_1.add(holder.linearlayoutMainImageview_1);
			// The lists are filled in slot order so that list index equals column number in the
			// loop below.
			arrayLinearLayout_1.add(holder.linearlayoutMainImageview_2);
			arrayLinearLayout_1.add(holder.linearlayoutMainImageview_3);
			arrayLinearLayout_1.add(holder.linearlayoutMainImageview_4);
			arrayLinearLayout_1.add(holder.linearlayoutMainImageview_5);
			arrayLinearLayout_1.add(holder.linearlayoutMainImageview_6);
			arrayLinearLayout_1.add(holder.linearlayoutMainImageview_7);
			arrayLinearLayout_1.add(holder.linearlayoutMainImageview_8);
			arrayLinearLayout_1.add(holder.linearlayoutMainImageview_9);
			arrayLinearLayout_1.add(holder.linearlayoutMainImageview_10);
			// ImageView
			arrayImageView_item.add(holder.imageView_item_1);
			arrayImageView_item.add(holder.imageView_item_2);
			arrayImageView_item.add(holder.imageView_item_3);
			arrayImageView_item.add(holder.imageView_item_4);
			arrayImageView_item.add(holder.imageView_item_5);
			arrayImageView_item.add(holder.imageView_item_6);
			arrayImageView_item.add(holder.imageView_item_7);
			arrayImageView_item.add(holder.imageView_item_8);
			arrayImageView_item.add(holder.imageView_item_9);
			arrayImageView_item.add(holder.imageView_item_10);
			// ProgressbarPredownloadCover
			arrayProgressbar.add(holder.progressbarPredownloadCover_1);
			arrayProgressbar.add(holder.progressbarPredownloadCover_2);
			arrayProgressbar.add(holder.progressbarPredownloadCover_3);
			arrayProgressbar.add(holder.progressbarPredownloadCover_4);
			arrayProgressbar.add(holder.progressbarPredownloadCover_5);
			arrayProgressbar.add(holder.progressbarPredownloadCover_6);
			arrayProgressbar.add(holder.progressbarPredownloadCover_7);
			arrayProgressbar.add(holder.progressbarPredownloadCover_8);
			arrayProgressbar.add(holder.progressbarPredownloadCover_9);
			arrayProgressbar.add(holder.progressbarPredownloadCover_10);
			// Download
			arrayProgressbarDownload.add(holder.vProgressbarDownload1);
			arrayProgressbarDownload.add(holder.vProgressbarDownload2);
			arrayProgressbarDownload.add(holder.vProgressbarDownload3);
			arrayProgressbarDownload.add(holder.vProgressbarDownload4);
			arrayProgressbarDownload.add(holder.vProgressbarDownload5);
			arrayProgressbarDownload.add(holder.vProgressbarDownload6);
			arrayProgressbarDownload.add(holder.vProgressbarDownload7);
			arrayProgressbarDownload.add(holder.vProgressbarDownload8);
			arrayProgressbarDownload.add(holder.vProgressbarDownload9);
			arrayProgressbarDownload.add(holder.vProgressbarDownload10);

            int posImageView = 0;
            int number_of_columns = 10;

            // Example: row 3 starts at index 30; with 34 books, columns 0 to 3 show indexes 30 to
            // 33 and columns 4 to 9 are hidden.
            int position = row * number_of_columns;
            for (int column_number = 0; column_number < number_of_columns; column_number++) {
                posImageView = position + column_number;
                // The bound is the count stored by the last getCount call.
                if (posImageView  < numCountBook){
					arrayLinearLayout_1.get(column_number).setVisibility(View.VISIBLE);
                	// Each column reads its own cursor row, so the cursor is moved before the code
                	// is read.
                	vCursor.moveToPosition(posImageView);

    				final String vBookCode = vCursor.getString(vCursor.getColumnIndex("_code"));
    				arrayImageView_item.get(column_number).setTag(R.string.items_book_code,vBookCode);
					// As in cover mode, the cell carries its book code and its column's download
					// bar as tags.
					arrayImageView_item.get(column_number).setTag(R.string._temp_object,arrayProgressbarDownload.get(column_number));
					// Same flow as the cover click: parse the local pages.xml if present, else
					// download when online, else show the no-connection dialog.
					arrayImageView_item.get(column_number).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
                            String vBookCode = (String) v.getTag(R.string.items_book_code);
							ProgressBar vProgressBar = (ProgressBar)v.getTag(R.string._temp_object);

                            String vPath = vMyApp.getPathFileBMO() + "/" + vBookCode + "/pages.xml";
                            File file = new File(vPath);
                            // EXIST pages.xml
                            if (file.exists()){

                                ParserPagesXMLThread vParserPagesXMLThread = new ParserPagesXMLThread(shelfListView, vBookCode);
								vParserPagesXMLThread.start();
                            }else{
                                if (Utils.isOnline(shelfListView)) {
                                    String url = vMyApp.URL_ATTACH_FILE
                                            + "?pBook=" + vBookCode
                                            + "&pUser=" + vMyApp.getUserAndDDcode().get(0)
                                            + "&pDevice="
                                            + Utils.getUUID(shelfListView);
                                    DownloadFile downloadFileShelf = new DownloadFile(shelfListView, shelfListView);
                                    downloadFileShelf.execute(new String[]{vBookCode, url});
                                } else {
									shelfListView.showDialog(shelfListView.DIALOG_NO_CONNECT_INTERNET);
                                }
                            }
						}
					});

					// Requests the book's spine image with a pBookPage value different from the
					// cover grid's, into this column's image view and pre-download bar.
					vMyApp.shelfLoader.DisplayImage(
        					vBookCode,
        					vMyApp.URL_DOWNLOAD_BOOK
        							+ "?pBook=" + vBookCode
        							+ "&pBookPage=tconfig.fsidecover"
        							+ "&pUser=" +  vMyApp.getUserAndDDcode().get(0)
        							+ "&pDevice=" + Utils.getUUID(shelfListView),
									arrayImageView_item.get(column_number),
									arrayProgressbar.get(column_number));

					// Check whether the book is in the download queue
					boolean isExistInCache = false;
					// Same case-insensitive scan of the download queue as in cover mode.
					for (int i = 0; i < vMyApp.vDownloader.vArrayListFuture.size(); i++) {
						if (vMyApp.vDownloader.vArrayListFuture.get(i).vBookCode.equalsIgnoreCase(vBookCode)) {
							isExistInCache = true;
						}
					}
					// IMAGE DOWNLOAD
					arrayProgressbarDownload.get(column_number).setVisibility(View.GONE);
					// Queued books show a zeroed download bar and others hide it, so a recycled
					// cell drops the previous book's state.
					if (isExistInCache) {
						arrayProgressbarDownload.get(column_number).setProgress(0);
						arrayProgressbarDownload.get(column_number).setVisibility(View.VISIBLE);
					} else {
						arrayProgressbarDownload.get(column_number).setVisibility(View.GONE);
					}
            	}else{
            		// Empty cells keep their space, so a partial row lines up with full ones.
            		arrayLinearLayout_1.get(column_number).setVisibility(View.INVISIBLE);
            	}
            }

		} catch (Exception e) {

			// Errors go to the app log prefixed with the tag, and the row becomes null.
			Logger.appendLog(shelfListView.getApplicationContext(), TAG + " : " + e.toString());
			return null;
		}
		return convertView;
	}
	/**
	 * Holder for a detail row: the clickable container, cover image, its load progress bar, name
	 * and description text, and the download bar.
	 */
	static class ViewDetailHolder {
		public LinearLayout linearlayoutMain;
		public ImageView imageView;
		public ProgressBar progressbar_predownload;
		public TextView txtName;
		public TextView txtShortDescription;
		public ProgressBar vProgressbarDownload;
	}
	/**
	 * Builds the detail row for the cursor row with the same index as the list position. It does
	 * not read numCountBook, because getCount returns exactly the cursor count for this layout.
	 */
	private View getViewDetail(int position, View convertView, ViewGroup parent) {
		final ViewDetailHolder holder;
		try {
			// Id 2 marks a detail row; cover or spine views handed back after a layout change are
			// replaced by a new inflation.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.shelf_each_row_type_detail_items, null);
				convertView.setId(2);

				holder = new ViewDetailHolder();
				holder.linearlayoutMain = (LinearLayout) convertView.findViewById(R.id.linearlayout_main);
				holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
				holder.progressbar_predownload = (ProgressBar) convertView.findViewById(R.id.progressbar_predownload);
				holder.txtName = (TextView) convertView.findViewById(R.id.txt_name);
				holder.txtShortDescription = (TextView) convertView.findViewById(R.id.txt_short_description);
				holder.vProgressbarDownload = (ProgressBar) convertView.findViewById(R.id.vProgressbarDownload);
				convertView.setTag(holder);
			} else if (convertView.getId() != 2){
				convertView = inflater.inflate(R.layout.shelf_each_row_type_detail_items, null);
				convertView.setId(2);

				holder = new ViewDetailHolder();
				holder.linearlayoutMain = (LinearLayout) convertView.findViewById(R.id.linearlayout_main);
				holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
				holder.progressbar_predownload = (ProgressBar) convertView.findViewById(R.id.progressbar_predownload);
				holder.txtName = (TextView) convertView.findViewById(R.id.txt_name);
				holder.txtShortDescription = (TextView) convertView.findViewById(R.id.txt_short_description);
				holder.vProgressbarDownload = (ProgressBar) convertView.findViewById(R.id.vProgressbarDownload);
				convertView.setTag(holder);
			} else {
				// An id-2 view was inflated by this method, so its tag is a ViewDetailHolder.
				holder = (ViewDetailHolder) convertView.getTag();
			}
			// The cursor is positioned first because all three reads below come from this row.
			vCursor.moveToPosition(position);
			// Columns are looked up by name, so the cursor must include _code, _name and
			// _short_description.
			final String vBookCode = vCursor.getString(vCursor.getColumnIndex("_code"));
			String vName = vCursor.getString(vCursor.getColumnIndex("_name"));
			String vShortDescription = vCursor.getString(vCursor.getColumnIndex("_short_description"));

			holder.txtName.setText(vName);
			// A missing, blank or whitespace-only description is shown as "-".
			holder.txtShortDescription.setText((vShortDescription == null || vShortDescription.trim().equalsIgnoreCase("")?"-":vShortDescription));
			// The whole row container is the click target, and it carries the code and download
			// bar as tags, like the grid cells.
			holder.linearlayoutMain.setTag(R.string.items_book_code,vBookCode);
			holder.linearlayoutMain.setTag(R.string._temp_object,holder.vProgressbarDownload);
			// Same open, download or no-connection flow as the grid views; detail rows have no
			// long-press action.
			holder.linearlayoutMain.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String vBookCode = (String) v.getTag(R.string.items_book_code);
					ProgressBar vProgressBar = (ProgressBar)v.getTag(R.string._temp_object);
					String vPath = vMyApp.getPathFileBMO() + "/" + vBookCode + "/pages.xml";
					File file = new File(vPath);

					// EXIST pages.xml
					if (file.exists()) {

						ParserPagesXMLThread vParserPagesXMLThread = new ParserPagesXMLThread(shelfListView, vBookCode);
						vParserPagesXMLThread.start();
					} else {
						if (Utils.isOnline(shelfListView)){
							String url = vMyApp.URL_ATTACH_FILE
									+ "?pBook=" + vBookCode
									+ "&pUser=" + vMyApp.getUserAndDDcode().get(0)
									+ "&pDevice="
									+ Utils.getUUID(shelfListView);
							DownloadFile downloadFileShelf = new DownloadFile(shelfListView, shelfListView);
							downloadFileShelf.execute(new String[]{vBookCode, url});
						}else{
							shelfListView.showDialog(shelfListView.DIALOG_NO_CONNECT_INTERNET);
						}
					}
				}
			});

			// Loads the cover image with the same request format as the cover grid, into the row's
			// image view and its pre-download bar.
			vMyApp.shelfLoader.DisplayImage(
					vBookCode,
					vMyApp.URL_DOWNLOAD_BOOK
							+ "?pBook=" + vBookCode
							+ "&pBookPage=tconfig.fcover"
							+ "&pUser=" +  vMyApp.getUserAndDDcode().get(0)
							+ "&pDevice=" + Utils.getUUID(shelfListView),
					holder.imageView,
					holder.progressbar_predownload);

			// Check whether the book is in the download queue
			boolean isExistInCache = false;
			// Queue membership, matched on code ignoring case, decides whether the download bar
			// shows at zero progress or is hidden.
			for (int i = 0; i < vMyApp.vDownloader.vArrayListFuture.size(); i++) {
				if (vMyApp.vDownloader.vArrayListFuture.get(i).vBookCode.equalsIgnoreCase(vBookCode)) {
					isExistInCache = true;
				}
			}
			// Both branches set the bar's visibility, so a recycled row never keeps the previous
			// book's state.
			if (isExistInCache) {
				holder.vProgressbarDownload.setProgress(0);
				holder.vProgressbarDownload.setVisibility(View.VISIBLE);
			} else {
				holder.vProgressbarDownload.setVisibility(View.GONE);
			}

			return convertView;
		} catch (Exception e) {

			// Failures are logged to the app log with the tag prefix, and the row is returned as
			// null.
			Logger.appendLog(shelfListView.getApplicationContext(), TAG + " : " + e.toString());

			return null;
		}
	}
}

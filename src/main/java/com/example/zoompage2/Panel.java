package com.example.zoompage2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.example.zoompage2.page.BookDisplay;
import com.example.zoompage2.pageitem.LinkItem;
import com.example.zoompage2.pageitem.NoteItem;
import com.prilano.globalvars.MyApp;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the current page of MyApp.book fitted into the view, with its GOTO links and notes.
 * Notes and links are kept in page image pixels; a tap on a note shows it, a tap in a link jumps
 * to its page, any other tap turns the page (right half forward, left half back), a swipe turns
 * the page and a long press adds a note where it was pressed.
 */
public class Panel extends View {

	private static final float NOTE_RADIUS = 24;

	private MyApp vMyApp;
	private GestureDetector vGestureDetector;
	private Paint vPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Runnable vRedraw = new Runnable() {
		public void run() {
			invalidate();
		}
	};

	public Panel(Context context) {
		this(context, null);
	}

	public Panel(Context context, AttributeSet attrs) {
		super(context, attrs);
		vMyApp = (MyApp) context.getApplicationContext();
		vGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				onTap(e.getX(), e.getY());
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				changeToPage(getCurrentPage() + (velocityX < 0 ? 1 : -1));
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				RectF vRect = pageRect();
				if (vRect != null && vRect.contains(e.getX(), e.getY()))
					vMyApp.addNote(getCurrentPage(), (e.getX() - vRect.left) / scale(vRect), (e.getY() - vRect.top) / scale(vRect));
			}
		});
	}

	public int getCurrentPage() {
		BookDisplay vBook = vMyApp.book;
		return vBook == null ? 0 : vBook.currentPage;
	}

	/**
	 * Moves to the page (1-based); a page outside the book is ignored. Safe to call off the UI
	 * thread.
	 */
	public void changeToPage(int page) {
		BookDisplay vBook = vMyApp.book;
		if (vBook == null || page < 1 || page > vBook.pages.size())
			return;
		vBook.currentPage = page;
		postInvalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return vGestureDetector.onTouchEvent(event);
	}

	private void onTap(float x, float y) {
		RectF vRect = pageRect();
		if (vRect != null) {
			float s = scale(vRect);
			float px = (x - vRect.left) / s, py = (y - vRect.top) / s;
			for (NoteItem note : items(vMyApp.notes)) {
				if (Math.hypot(note.x - px, note.y - py) * s <= NOTE_RADIUS) {
					vMyApp.showNote(note);
					return;
				}
			}
			for (LinkItem link : items(vMyApp.links)) {
				if (link.contains(px, py)) {
					changeToPage(link.targetPage);
					return;
				}
			}
		}
		changeToPage(getCurrentPage() + (x >= getWidth() / 2f ? 1 : -1));
	}

	private <T> List<T> items(ArrayList<ArrayList<T>> perPage) {
		int page = getCurrentPage();
		return page < perPage.size() ? perPage.get(page) : new ArrayList<T>();
	}

	private Bitmap pageBitmap() {
		BookDisplay vBook = vMyApp.book;
		if (vBook == null || vBook.currentPage < 1 || vBook.currentPage > vBook.pages.size())
			return null;
		return vMyApp.vLoader.getBitmap(vBook.pages.get(vBook.currentPage - 1).url, vRedraw);
	}

	/** Where the page image sits in the view, or null while it is not loaded. */
	private RectF pageRect() {
		Bitmap vBitmap = pageBitmap();
		if (vBitmap == null)
			return null;
		float s = Math.min(getWidth() / (float) vBitmap.getWidth(), getHeight() / (float) vBitmap.getHeight());
		float w = vBitmap.getWidth() * s, h = vBitmap.getHeight() * s;
		return new RectF((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
	}

	private float scale(RectF vRect) {
		return vRect.width() / pageBitmap().getWidth();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(Color.WHITE);
		BookDisplay vBook = vMyApp.book;
		if (vBook == null)
			return;
		vPaint.setColor(Color.DKGRAY);
		vPaint.setTextSize(28);
		canvas.drawText(vBook.currentPage + " / " + vBook.pages.size(), 16, getHeight() - 16, vPaint);
		RectF vRect = pageRect();
		if (vRect == null)
			return;
		canvas.drawBitmap(pageBitmap(), null, vRect, vPaint);
		float s = scale(vRect);
		vPaint.setColor(0x3300FF00);
		for (LinkItem link : items(vMyApp.links))
			canvas.drawRect(vRect.left + link.x * s, vRect.top + link.y * s, vRect.left + (link.x + link.w) * s, vRect.top + (link.y + link.h) * s, vPaint);
		vPaint.setColor(0xCCFFA000);
		for (NoteItem note : items(vMyApp.notes))
			canvas.drawCircle(vRect.left + note.x * s, vRect.top + note.y * s, NOTE_RADIUS, vPaint);
	}
}

/*
 * Tests PreReader, which takes the book code from its intent, downloads and unpacks the book,
 * parses it into app.book, then starts MainActivity and finishes. start signs in and builds the
 * activity with the book_code extra, and the tests poll until a started activity or a message
 * shows. One test swaps the downloader's executor for lateExecutor to check that a finished
 * download leaves vArrayListFuture, so the same book can be fetched again.
 */
package com.prilano.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.zoompage2.MainActivity;
import com.prilano.globalvars.MyApp;
import com.prilano.testsupport.AppTest;
import com.quaranix.v3.patch1.nongsua01.R;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 18: the pre-reader downloads the book, unzips and parses it and opens the reader. */
@RunWith(RobolectricTestRunner.class)
public class PreReaderTest {

	private static PreReader start(String code) {
		AppTest.signIn();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreReader.class).putExtra("book_code", code);
		return Robolectric.buildActivity(PreReader.class, intent).setup().get();
	}

	@Test
	public void downloadsUnzipsAndOpensTheReader() {
		PreReader pre = start("B0002");
		// Peeking leaves the intent in place for getNextStartedActivity below.
		AppTest.runUntil(() -> shadowOf(pre).peekNextStartedActivity() != null);
		Intent reader = shadowOf(pre).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), reader.getComponent().getClassName());
		assertEquals("B0002", reader.getStringExtra("book_code"));
		assertTrue(pre.isFinishing());
		MyApp app = (MyApp) pre.getApplication();
		// The unpacked page file sits in the book folder, and each parsed page's url names the
		// book and its page file.
		assertTrue(new File(app.getPathFileBMO() + "/B0002/tpages.0001.fdata").isFile());
		// B0002 parses into three pages, and index 2 is the third, tpages.0003.fdata.
		assertEquals(3, app.book.pages.size());
		assertEquals("B0002", app.book.bookCode);
		assertTrue(app.book.pages.get(2).url.contains("pBook=B0002&pBookPage=tpages.0003.fdata"));
	}

	@Test
	public void aDownloadWithoutALengthStillOpensTheReader() {
		AppTest.server().chunked = true;
		try {
			PreReader pre = start("B0003");
			AppTest.runUntil(() -> shadowOf(pre).peekNextStartedActivity() != null);
			assertEquals("B0003", shadowOf(pre).getNextStartedActivity().getStringExtra("book_code"));
		} finally {
			AppTest.server().chunked = false;
		}
	}

	/** Finishes each task's future half a second after its work, as a busy worker may. */
	private static ExecutorService lateExecutor() {
		// One worker with an unbounded queue runs tasks in order, and newTaskFor wraps each
		// submitted Runnable in the delayed future below.
		return new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>()) {
			@Override
			protected <T> RunnableFuture<T> newTaskFor(Runnable task, T value) {
				return new FutureTask<T>(task, value) {
					@Override
					protected void set(T result) {
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							throw new AssertionError(e);
						}
						super.set(result);
					}
				};
			}
		};
	}

	/** The downloader frees a finished book, so a later request for it downloads again. */
	@Test
	public void theDownloaderTakesAFinishedBookAgain() {
		// The activity is started for NO_SUCH_BOOK, so B0001, fetched by hand below, is not the
		// book it requests itself.
		PreReader pre = start("NO_SUCH_BOOK");
		MyApp app = (MyApp) pre.getApplication();
		app.vDownloader.executorService = lateExecutor();
		File file = new File(app.getPathFileBMO() + "/B0001.bmo.download");
		// Two rounds; the file is deleted each time, so a non-zero length proves the second
		// request downloaded again, and each round must queue exactly one future and see it
		// removed despite the late completion.
		for (int i = 0; i < 2; i++) {
			file.delete();
			app.vDownloader.startDownload(pre, "B0001", app.URL_ATTACH_FILE + "?pBook=B0001&pUser=reader", app.getUserAndDDcode(),
					new ProgressBar(pre));
			assertEquals(1, app.vDownloader.vArrayListFuture.size());
			AppTest.runUntil(() -> app.vDownloader.vArrayListFuture.isEmpty());
			assertTrue(file.length() > 0);
		}
	}

	@Test
	public void aFailedDownloadShowsAMessage() {
		// The download of an unknown book fails: the exception name shows in reader_pre_message
		// and no reader is started.
		PreReader pre = start("NO_SUCH_BOOK");
		TextView message = pre.findViewById(R.id.reader_pre_message);
		AppTest.runUntil(() -> message.getText().length() > 0);
		assertTrue(shadowOf(pre).peekNextStartedActivity() == null);
		assertTrue(message.getText().toString().contains("FileNotFoundException"));
	}
}

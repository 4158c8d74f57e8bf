package com.prilano.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.example.zoompage2.MainActivity;
import com.prilano.globalvars.MyApp;
import com.prilano.testsupport.AppTest;
import com.quaranix.v3.patch1.nongsua01.R;

import java.io.File;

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
		AppTest.runUntil(() -> shadowOf(pre).peekNextStartedActivity() != null);
		Intent reader = shadowOf(pre).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), reader.getComponent().getClassName());
		assertEquals("B0002", reader.getStringExtra("book_code"));
		assertTrue(pre.isFinishing());
		MyApp app = (MyApp) pre.getApplication();
		assertTrue(new File(app.getPathFileBMO() + "/B0002/tpages.0001.fdata").isFile());
		assertEquals(3, app.book.pages.size());
		assertEquals("B0002", app.book.bookCode);
		assertTrue(app.book.pages.get(2).url.contains("pBook=B0002&pBookPage=tpages.0003.fdata"));
	}

	@Test
	public void aFailedDownloadShowsAMessage() {
		PreReader pre = start("NO_SUCH_BOOK");
		TextView message = pre.findViewById(R.id.reader_pre_message);
		AppTest.runUntil(() -> message.getText().length() > 0);
		assertTrue(shadowOf(pre).peekNextStartedActivity() == null);
		assertTrue(message.getText().toString().contains("FileNotFoundException"));
	}
}

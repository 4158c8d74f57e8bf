/*
 * Runs on a background thread and extracts the downloaded archive entry by entry. It then parses
 * pages.xml with PagesXMLHandler and builds one PageInfo per page, with its image and thumbnail
 * addresses. Changes to the shared MyApp state and the handler message are posted back to the
 * thread that built this object. Any exception on the way stops the remaining steps and is
 * reported to the pre-reader instead.
 */
package com.prilano.thread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.example.zoompage2.page.BookDisplay;
import com.example.zoompage2.page.PageInfo;
import com.example.zoompage2.pageitem.LinkItem;
import com.example.zoompage2.pageitem.NoteItem;
import com.prilano.globalvars.MyApp;
import com.prilano.reader.PreReader;
import com.prilano.utils.Utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * The pre-reader's UnZipThread: extracts <bookId>.bmo.download into the book's folder, deletes
 * the archive, reads pages.xml into MyApp.pageList / MyApp.book and reports to the pre-reader's
 * vHandlerParserPagesXML2; a failure is shown on the pre-reader.
 */
public class UnZipThread2 extends Thread {

	private MyApp vMyApp;
	// created on the constructing (UI) thread so posted work runs there
	private Handler handler = new Handler();
	private PreReader vPreReader;
	private String vBookId;

	public UnZipThread2(PreReader pPreReader, String pBookId) {
		vPreReader = pPreReader;
		vMyApp = (MyApp) pPreReader.getApplication();
		vBookId = pBookId;
	}

	@Override
	public void run() {
		try {
			String filePath = vMyApp.getPathFileBMO();
			File objFolderRoot = new File(filePath + "/" + vBookId);
			objFolderRoot.mkdirs();
			// The archive sits beside the book folder as <bookId>.bmo.download, and its entries
			// are written under <bookId>.
			ZipInputStream inputStream = new ZipInputStream(new FileInputStream(filePath + "/" + vBookId + ".bmo.download"));
			ZipEntry zipEntry;
			byte[] buffer = new byte[2048];
			while ((zipEntry = inputStream.getNextEntry()) != null) {
				// The entry's path is resolved against the book folder before the check below, so
				// names such as "../x" are compared by their canonical path.
				File entryFile = new File(objFolderRoot + "/" + zipEntry.getName());
				// skip folders and entries that would be written outside the target folder
				if (zipEntry.isDirectory() || !entryFile.getCanonicalPath().startsWith(objFolderRoot.getCanonicalPath() + File.separator)) {
					continue;
				}
				// Folder entries are skipped, so the parents of a nested entry such as
				// "sub/links.sec" are created here.
				entryFile.getParentFile().mkdirs();
				BufferedOutputStream bufferOutputStream = new BufferedOutputStream(new FileOutputStream(entryFile), 2048);
				int size;
				// ZipInputStream.read returns -1 at the end of the current entry, so this loop
				// copies exactly one entry.
				while ((size = inputStream.read(buffer, 0, buffer.length)) != -1) {
					bufferOutputStream.write(buffer, 0, size);
				}
				bufferOutputStream.close();
			}
			inputStream.close();
			// This is reached only if every entry was written. An exception above leaves the
			// archive on disk.
			Utils.deleteDirectory(new File(filePath + "/" + vBookId + ".bmo.download"));

			XMLReader xmlReader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
			// External entities in pages.xml are not resolved while parsing.
			xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			PagesXMLHandler xmlHandler = new PagesXMLHandler();
			xmlReader.setContentHandler(xmlHandler);
			FileInputStream pageStream = new FileInputStream(new File(objFolderRoot, "pages.xml"));
			xmlReader.parse(new InputSource(pageStream));
			pageStream.close();
			PagesXMLData vDataXML = xmlHandler.getPagesXMLData();

			// For book B0001 and fdata "tpages.0002.fdata" the address is
			// URL_DOWNLOAD_BOOK?pBook=B0001&pBookPage=tpages.0002.fdata&pUser=<index 0 of
			// getUserAndDDcode>&pDevice=<stored uuid>.
			String vPrefix = vMyApp.URL_DOWNLOAD_BOOK + "?pBook=" + vBookId + "&pBookPage=";
			String vSuffix = "&pUser=" + vMyApp.getUserAndDDcode().get(0) + "&pDevice=" + Utils.getUUID(vPreReader);
			final List<PageInfo> vPages = new ArrayList<PageInfo>();
			// The loop follows the parsed page count. If fdata or fmini holds fewer names than
			// that count, get throws and the catch reports it. Page numbers start at 1.
			for (int i = 0; i < vDataXML.getPageCount(); i++) {
				vPages.add(new PageInfo(vBookId, i + 1, vPrefix + vDataXML.getFdata().get(i) + vSuffix, vPrefix + vDataXML.getFmini().get(i) + vSuffix));
			}
			// Posting keeps the writes to MyApp and the handler message on the thread that owns
			// the handler.
			handler.post(new Runnable() {
				public void run() {
					// one list of notes and links per page number, as ParserPagesXMLThread builds them
					vMyApp.notes.clear();
					vMyApp.links.clear();
					// The <= makes size+1 lists, so index 0 is unused and page n uses index n. For
					// example, three pages give indexes 0 to 3.
					for (int i = 0; i <= vPages.size(); i++) {
						vMyApp.notes.add(new ArrayList<NoteItem>());
						vMyApp.links.add(new ArrayList<LinkItem>());
					}
					vMyApp.pageList = vPages;
					vMyApp.book = new BookDisplay(vPreReader.getApplicationContext(), vPages, 1);
					Bundle vBundle = new Bundle();
					vBundle.putBoolean("status", true);
					vBundle.putString("book_code", vBookId);
					Message msg = vPreReader.vHandlerParserPagesXML2.obtainMessage();
					msg.setData(vBundle);
					vPreReader.vHandlerParserPagesXML2.sendMessage(msg);
				}
			});
		} catch (final Exception e) {
			// The posted runnable captures e, which is why the catch parameter is final.
			handler.post(new Runnable() {
				public void run() {
					vPreReader.onShowMessage(e.toString());
				}
			});
		}
	}
}

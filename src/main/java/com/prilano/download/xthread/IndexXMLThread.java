package com.prilano.download.xthread;

import android.os.Bundle;
import android.os.Message;

import com.prilano.download.EbookDownloadActivity;
import com.prilano.globalvars.MyApp;
import com.prilano.thread.PagesXMLHandler;

import java.io.File;
import java.io.FileInputStream;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Reads <BMO>/<code>/pages.xml of a downloaded book and reports the outcome to the activity's
 * vHandlerParserPagesXML.
 */
public class IndexXMLThread extends Thread {

	private EbookDownloadActivity vActivity;
	private String vBookCode;
	private File pathFilePage;

	public IndexXMLThread(EbookDownloadActivity vActivity, String pBookCode) {
		super("IndexXMLThread");
		this.vActivity = vActivity;
		this.vBookCode = pBookCode;
		pathFilePage = new File(((MyApp) vActivity.getApplication()).getPathFileBMO() + "/" + pBookCode + "/pages.xml");
	}

	@Override
	public void run() {
		super.run();
		Bundle vBundle = new Bundle();
		vBundle.putString("book_code", vBookCode);
		try {
			XMLReader xmlReader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
			xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			PagesXMLHandler xmlHandler = new PagesXMLHandler();
			xmlReader.setContentHandler(xmlHandler);
			FileInputStream pageStream = new FileInputStream(pathFilePage);
			xmlReader.parse(new InputSource(pageStream));
			pageStream.close();
			vBundle.putBoolean("status", true);
			vBundle.putString("message", "");
		} catch (Exception e) {
			vBundle.putBoolean("status", false);
			vBundle.putString("message", e.toString());
		}
		Message msg = vActivity.vHandlerParserPagesXML.obtainMessage();
		msg.setData(vBundle);
		vActivity.vHandlerParserPagesXML.sendMessage(msg);
	}
}

/*
 * Finishes the reader's preloading phase by switching MainActivity's views on its UI thread once
 * this thread runs. It also holds a private builder that reads the book's pages.xml with DOM and
 * rebuilds MyApp.pageList and MyApp.book from it. Both paths log failures through Logger instead
 * of reporting them to a handler.
 */
package com.prilano.thread;

import android.view.View;

import com.example.zoompage2.MainActivity;
import com.example.zoompage2.page.BookDisplay;
import com.example.zoompage2.page.PageInfo;
import com.prilano.globalvars.MyApp;
import com.prilano.services.myService;
import com.prilano.utils.Logger;
import com.prilano.utils.Utils;

import java.io.File;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ThreadPreloadingReader extends Thread {

	private String TAG = ThreadPreloadingReader.class.getName();

	private myService service;
	private MyApp myApp;

	private MainActivity mainActivity;

	private String bookCode;

	private File pathFilePage;

	public ThreadPreloadingReader(MainActivity vMainActivity, String vBookCode) {
		this.mainActivity = vMainActivity;

		myApp = (MyApp) this.mainActivity.getApplication();
		service = new myService(this.mainActivity);

		this.bookCode = vBookCode;

		// Same location scheme as the shelf loader: the internal storage root followed directly by
		// the book code and "/pages.xml".
		pathFilePage = new File(Utils.getInternalStorage(MyApp.getAppContext()) + bookCode + "/pages.xml");
	}

	/**
	 * Parses pages.xml and constructs BookDisplay on whichever thread calls it. Pages are numbered
	 * from 0 here, and the user parameter of both URLs is a fixed literal instead of a value from
	 * getUserAndDDcode. The Table1 and per-page values are only printed to standard output.
	 */
	private void GeneratPageStructure() {

		try {

			myApp.pageList = new ArrayList<PageInfo>();

			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			Document doc = dBuilder.parse(pathFilePage);

			doc.getDocumentElement().normalize();

			Node nNode;
			Element eElement;

			NodeList nList = doc.getElementsByTagName("Table1");
			System.out.println("---------------------------->" + nList.getLength());

			// Without a Table1 element nNode is null and the next line throws; the catch only
			// logs, so pageList stays the new empty list and book is not replaced.
			nNode = nList.item(0);
			System.out.println("\nCurrent Element :" + nNode.getNodeName());

			if (nNode.getNodeType() == Node.ELEMENT_NODE) {
				eElement = (Element) nNode;

				System.out.println("pagecount : " + eElement.getElementsByTagName("pagecount").item(0).getTextContent());
			}

			nList = doc.getElementsByTagName("Table2");
			System.out.println("---------------------------->" + nList.getLength());

			for (int index = 0; index < nList.getLength(); index++) {

				nNode = nList.item(index);
				System.out.println("\nCurrent Element :" + nNode.getNodeName());

				if (nNode.getNodeType() == Node.ELEMENT_NODE) {

					eElement = (Element) nNode;

					System.out.println("fpage : " + eElement.getElementsByTagName("fpage").item(0).getTextContent());
					System.out.println("fdata : " + eElement.getElementsByTagName("fdata").item(0).getTextContent());
					System.out.println("fmini : " + eElement.getElementsByTagName("fmini").item(0).getTextContent());
					System.out.println("fsections : " + eElement.getElementsByTagName("fsections").item(0).getTextContent());

					// An exception partway through leaves myApp.pageList holding the pages added
					// so far, because the list was stored on myApp before the loop.
					myApp.pageList.add(new PageInfo(this.bookCode, index,
							myApp.URL_DOWNLOAD_BOOK + "?pBook=" + this.bookCode + "&pBookPage="
									+ eElement.getElementsByTagName("fdata").item(0).getTextContent() + "&pUser=qwww&pDevice="
									+ Utils.getUUID(mainActivity.getApplicationContext()),
							myApp.URL_DOWNLOAD_BOOK + "?pBook=" + this.bookCode + "&pBookPage="
									+ eElement.getElementsByTagName("fmini").item(0).getTextContent() + "&pUser=qwww&pDevice="
									+ Utils.getUUID(mainActivity.getApplicationContext())));
				}
			}

			myApp.book = new BookDisplay(mainActivity.getApplicationContext(), myApp.pageList, 1);
		} catch (Exception e) {
			Logger.appendLog(mainActivity, TAG + " : " + e.toString());
		}
	}

	@Override
	public void run() {
		super.run();
		try {

			// View changes must happen on the UI thread, so the worker hands them to runOnUiThread
			// and ends; it does no loading of its own.
			mainActivity.runOnUiThread(new Runnable() {
				public void run() {
					try {

						mainActivity.mLinearLayoutPreloading.setVisibility(View.GONE);
						mainActivity.mLinearLayoutPanel.setVisibility(View.VISIBLE);
						mainActivity.loadInit = true;
						// postInvalidate only schedules a redraw, so mMainReader draws after this
						// task returns, with loadInit already true.
						mainActivity.mMainReader.postInvalidate();

					} catch (Exception e) {
						Logger.appendLog(mainActivity, TAG + " : " + e.toString());

					}
				}
			});
		} catch (Exception e) {
			// Covers only scheduling the task; failures inside it are logged by the inner catch.
			Logger.appendLog(this.mainActivity, TAG + " : " + e.toString());

		}
	}

}

package com.prilano.store;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.quaranix.v3.patch1.nongsua01.R;
import com.prilano.globalvars.MyApp;
import com.prilano.handler.HandlerMyStore;
import com.prilano.thread.MyStoreThread;

/**
 * Shows the store page that the service builds for the stored user; leaving returns
 * activity=mystore so the shelf reloads.
 */
public class MyStore extends AppCompatActivity {

	public HandlerMyStore cHandlerMyStore;
	private WebView vWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.store_web);
		vWebView = (WebView) findViewById(R.id.vWebView);
		vWebView.setWebViewClient(new WebViewClient());
		onLoadPage(((MyApp) getApplicationContext()).getUserAndDDcode().get(2));
	}

	/**
	 * Sets the result the shelf reads and starts the thread that asks for this page's address.
	 */
	protected void onLoadPage(String uid) {
		cHandlerMyStore = new HandlerMyStore(this);
		setResult(RESULT_OK, new Intent().putExtra("activity", "mystore"));
		new MyStoreThread(this, uid).start();
	}

	public void onViewWeb(String url) {
		vWebView.loadUrl(url);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == 1) {
			ProgressDialog progDialog = new ProgressDialog(this);
			progDialog.setTitle(R.string.dialog_loading_title);
			progDialog.setMessage(getString(R.string.dialog_loading_message));
			return progDialog;
		}
		return super.onCreateDialog(id);
	}
}

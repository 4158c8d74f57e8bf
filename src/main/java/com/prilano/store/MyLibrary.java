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
import com.prilano.handler.HandlerMyLibrary;
import com.prilano.thread.MyLibraryThread;

/**
 * Shows the library page that the service builds for the stored user; leaving returns
 * activity=mylibrary so the shelf reloads.
 */
public class MyLibrary extends AppCompatActivity {

	public HandlerMyLibrary cHandlerMyLibrary;
	private WebView vWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.store_web);
		vWebView = (WebView) findViewById(R.id.vWebView);
		vWebView.setWebViewClient(new WebViewClient());
		cHandlerMyLibrary = new HandlerMyLibrary(this);

		Intent returnIntent = new Intent();
		returnIntent.putExtra("activity", "mylibrary");
		setResult(RESULT_OK, returnIntent);

		new MyLibraryThread(this, ((MyApp) getApplicationContext()).getUserAndDDcode().get(2)).start();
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

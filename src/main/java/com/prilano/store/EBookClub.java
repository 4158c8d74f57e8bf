/*
 * Activity that loads one fixed page, myConfig.urlEBookClud, into a WebView.
 */
package com.prilano.store;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.quaranix.v3.patch1.nongsua01.R;
import com.prilano.configs.myConfig;

/**
 * Shows the e-book club page of myConfig.urlEBookClud.
 */
public class EBookClub extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.store_web);
		WebView vWebView = (WebView) findViewById(R.id.vWebView);
		// A plain WebViewClient keeps links tapped in the page inside this WebView instead of
		// handing them to another app.
		vWebView.setWebViewClient(new WebViewClient());
		vWebView.loadUrl(myConfig.urlEBookClud);
	}
}

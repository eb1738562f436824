/*
 * Shows, full screen in a WebView, the web address or asset path passed in the "goto" extra.
 */
package us.ab.zendavio.optimizator;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 *
 *	Web page: shows the "goto" address
 *
 */
public class MyWebs extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView web = new WebView(this);
		// Links open inside this view.
		web.setWebViewClient(new WebViewClient());
		setContentView(web);
		// Callers put either a web address or a file asset address in "goto".
		web.loadUrl(getIntent().getStringExtra("goto"));
	}
}

/*
 * Shows a splash screen with a spinner while it sets up shared preferences and ad services and
 * makes sure the remote ad configuration is current. Preferences must be assigned to AppEntry
 * before ConfigLoader runs, because parseAndStore writes through AppEntry.prefsEditor. A fetch
 * starts when nothing is stored, when no fetch time is recorded, or when the stored copy is older
 * than expiryMinutes; otherwise the stored JSON is parsed at once. Navigation to PreMainActivity
 * happens only from the registered callback's c and e methods, which also finish this activity.
 */
package us.ab.zendavio.optimizator;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;

import com.bribetra.sdk.c_2;
import com.bribetra.sdk.d.a;
import com.bribetra.sdk.l.b_2;
import com.bribetra.sdk.l.e_2;

import java.util.Date;

import us.zendavio.optimizator.remote.AdConfig;
import us.zendavio.optimizator.remote.ConfigLoader;

/**
 *
 *	Splash view
 *
 */
public class SplashActivity extends Activity {

	private SplashActivity activity;
	private ProgressBar progressBar;
	@Override
	public void onBackPressed() {
		// Back closes the splash without launching anything.
		finish();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.internet_booster_splash);
	    
		AppEntry.prefs = getSharedPreferences("myPrefs", MODE_PRIVATE);
	    AppEntry.prefsEditor = AppEntry.prefs.edit();
        
        try {
			e_2.a("YOUR_BRIBETRA_APP_KEY");
		} catch (Throwable e) {
			b_2.c("BribeTra.setAppKey", e);
			com.bribetra.sdk.l.a_2.a("BribeTra.setAppKey", e);
		}
        a.a().a(this);
        
        ConfigLoader cl = ConfigLoader.getInstance();
        // Clearing listener means no earlier callback target stays on the shared singleton.
        cl.listener = null;
        
        //Check The stored json
       	if(cl.loading){
       		AdConfig.trace();
       	} else {
       		String jsonDS = AppEntry.prefs.getString(cl.storedJsonKey, null);
	       	String lastConnTS = AppEntry.prefs.getString(cl.lastConnectionKey, null);
	       	// Either key being absent, or an empty stored JSON, forces a fresh fetch.
	       	if(jsonDS == null || jsonDS.isEmpty() || lastConnTS == null){
	       		AdConfig.trace();
	       		cl.new FetchConfigTask().execute();
	            //Or we simply, never fetched!
	            
	       	} else {
	       		AdConfig.trace();
	       		//We have a store JSON...check if it's expired
	       		Date storedTime = new Date(Long.parseLong(lastConnTS));
	       		int expiredMinutes = AdConfig.minutesSince(storedTime);
	       		if (expiredMinutes > cl.expiryMinutes ){
	       			//Expired
	       			AdConfig.trace();
	       			//Request new one
	       			cl.new FetchConfigTask().execute();

	       		} else {
	       			
	       			// Parsing the cached copy refills AdConfig's statics; the boolean result is
	       			// not checked here.
	       			cl.parseAndStore(jsonDS);
	       			
	       			AdConfig.trace();
	       			if(cl.listener != null){
	       			}
	       		}
	       		
	       	}
       	}
       	
        com.bribetra.sdk.a_2.b.a(new c_2(){


			@Override
			public void a() {
				AdConfig.trace();
				a.a().b(activity);
				
			}

			@Override
			public void b() {
				AdConfig.trace();
				
			}

			@Override
			public void c() {
				AdConfig.trace();
				Intent myIntent = new Intent(SplashActivity.this, PreMainActivity.class);
                startActivity(myIntent);
                finish();
				
			}

			@Override
			public void d() {
				AdConfig.trace();
				
			}

			@Override
			public void e() {
				AdConfig.trace();
				
				Intent myIntent = new Intent(SplashActivity.this, PreMainActivity.class);
                startActivity(myIntent);
                finish();
				
			}});
        progressBar = findViewById(R.id.ruedita);
        progressBar.setVisibility(View.VISIBLE);
	}

}

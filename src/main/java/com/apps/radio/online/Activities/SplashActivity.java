/*
 * Splash screen that starts the radio player service and waits for four signals before opening
 * MainActivity. Each signal reports through finishLoading with its code: 1 for a 1 s timer, 2 for
 * loading, 3 for the consent form closing, 4 for the ad manager finishing, with success or error.
 * Codes 1, 3 and 4 are sent from within this class. The allfinished flag makes the jump happen
 * once.
 */
package com.apps.radio.online.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.apps.radio.online.Classes.RadioPlayer;
import com.apps.radio.online.R;
import com.apps.radio.online.VALUES;
import com.libs.adsmodule.AdmobHelper;
import com.libs.adsmodule.Callback;
import com.calvelio.mna.base.InitializeListener;
import com.calvelio.mna.net.AdManager;

public class SplashActivity extends AppCompatActivity implements InitializeListener
{
	private boolean timerFinished = false;
	private boolean allfinished = false;
	private boolean loadingFinished = false;
	private boolean consentGiven = false;
	private boolean mnaLoaded = false;
	/**
	 * Order does not matter; whichever of the four flags is set last triggers goToApp. Example:
	 * consent at 400 ms, ad manager at 800 ms and timer at 1000 ms still wait for code 2. Codes
	 * other than 1 to 4 only log.
	 */
	public void finishLoading(int type)
	{
		if (type == 1)
			timerFinished = true;
		else if (type == 2)
			loadingFinished = true;
		else if (type == 3)
			consentGiven = true;
		else if (type==4)
			mnaLoaded = true;
		Log.e("MAIN", "timer:"+timerFinished+" loading: "+loadingFinished+" consent: "+consentGiven+" mna: "+mnaLoaded);
		// allfinished stops a repeated signal, once all four flags are set, from opening
		// MainActivity a second time.
		if(!allfinished && timerFinished && loadingFinished && consentGiven && mnaLoaded)
		{
			allfinished = true;
			goToApp();
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		//RadioService
		Intent intent = new Intent(this, RadioPlayer.class);
		// Starts the RadioPlayer service before any of the waits begin.
		startService(intent);
		initTimer();
		VALUES.init(this);
		askAdmobConsent();
		// A launch while the process still runs finds the ad manager initialised; it is not started
		// twice, and the app opens as it does when the ad manager is done.
		if(AdManager.get().initialized()) finishLoading(4);
		else AdManager.get().init(this, this);
	}
	/**
	 * Keeps the splash up for at least 1000 ms.
	 */
	private void initTimer()
	{
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {finishLoading(1); }
		},1000);
	}
	/**
	 * finish removes the splash, so back from the main screen does not return here.
	 */
	private void goToApp()
	{
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * The consent form links to the url_politica string. Code 3 is set only when the form's close
	 * callback runs.
	 */
	private void askAdmobConsent()
	{
		AdmobHelper.AdmobConsentOptions aco = new AdmobHelper.AdmobConsentOptions();
		aco.privacyUrl = getString(R.string.url_politica);
		aco.onFormClosed = new Callback<Void>() {
			@Override
			public void Do(Void params)
			{
				finishLoading(3);
			}
		};
		AdmobHelper.AskConsent(this,aco);
	}

	@Override
	public void OnInitialized()
	{
		finishLoading(4);
		Log.e("MAIN", "OnInitialized: loaded "+getPackageName());
	}

	/**
	 * An initialisation error counts as done, so a failed ad setup does not hold the app on the
	 * splash.
	 */
	@Override
	public void OnInitializedError(String error)
	{
		finishLoading(4);
		Log.e("MAIN", "OnInitializedError: "+error);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		Log.e("MAIN", "onDestroy: "+"yes");
	}
}

/*
 * Runs the main screen: a tab strip and a view pager kept in step, a mini player bar, a side
 * drawer and a big player fragment that slides up over the content. onCreate builds the tabs
 * first, then the pager, then the button and drawer listeners. The RadioPlayer singleton holds
 * playback state, and the public methods (StartConnecting, ConnectingFailed, StartMiniPlayer,
 * setCurrentRadio, UpdateMetadata, TintClock) redraw the bar from outside, with the static me
 * field exposing the live instance. The plfr field is shared by opening, closing, back handling
 * and metadata updates: non-null means the big player is showing.
 */
package com.apps.radio.online.Activities;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.apps.radio.online.Adapters.MainPagerAdapter;
import com.apps.radio.online.Classes.AppSettings;
import com.apps.radio.online.Classes.PlayerNotification;
import com.apps.radio.online.Classes.Radio;
import com.apps.radio.online.Classes.RadioPlayer;
import com.apps.radio.online.Dialogs.MsgDialog;
import com.apps.radio.online.Dialogs.RateDialog;
import com.apps.radio.online.Dialogs.RedirectDialog;
import com.apps.radio.online.Dialogs.TimerDialog;
import com.apps.radio.online.Fragments.CategoryContentFragment;
import com.apps.radio.online.Fragments.PlayerFragmnet;
import com.apps.radio.online.R;
import com.apps.radio.online.VALUES;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.torrarel.appbase.Helpers.AppHelper;
import com.torrarel.appbase.Helpers.ConnectionHelper;
import com.calvelio.mna.net.AdManager;

public class MainActivity extends AppCompatActivity
{
	/**
	 * Set to the live activity in onCreate and cleared in onDestroy, so it is null before the
	 * first onCreate and after the screen is destroyed.
	 */
	public static MainActivity me;
	/**
	 * Holds the big player fragment while it is shown; OpenBigPlayer sets it and CloseBigPlayer
	 * clears it.
	 */
	private PlayerFragmnet plfr;
	private MainPagerAdapter pagerAdapter;
	/**
	 * Last page index handled by the page listener; it starts at 0 to match the first tab, so
	 * landing on page 0 at start neither counts an interstitial nor moves the banner.
	 */
	private int prevTab = 0;
	/**
	 * Delegates to the adapter, which initPager creates, so this only works once onCreate has run.
	 */
	public void setStoppedIconToMainRadio(){ pagerAdapter.setStoppedToMainRadio(); }

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Saved fragments are not restored: the pager builds its pages again through getItem, which
		// wires them to the adapter and this activity.
		super.onCreate(null);
		setContentView(R.layout.activity_main);
		MainActivity.me = this;
		// initTabs must run before initPager, because the adapter is sized from tabs.getTabCount()
		// (5).
		initTabs();
		initPager();
		initControls();
		TabLayout tabs = findViewById(R.id.main_tabs);
		tabs.getTabAt(0).select();
		// The offline warning only shows a dialog; setup of the screen carries on regardless.
		if (!ConnectionHelper.ConnectedToInternet(this))
		{
			MsgDialog msg = new MsgDialog();
			msg.message = AppHelper.String(this,"connection_error");
			msg.show(getSupportFragmentManager(),"");
		}
		// When playback is already running as the activity is created, the bar is filled in at
		// once rather than left on its default state.
		if(RadioPlayer.instance(this).IsPlaying()) RefreshMiniPlayer();
		requirePermission();
		if(AppSettings.RedirectActive())
		{
			RedirectDialog rd = new RedirectDialog();
			rd.show(getSupportFragmentManager(),"");
		}
		VALUES.checkRateDialog(this);
	}
	/**
	 * Checks FOREGROUND_SERVICE through AppHelper and asks for it with request code 101 only when
	 * it is missing.
	 */
	private void requirePermission()
	{
		String foreservicepermission = "FOREGROUND_SERVICE";
		boolean has_fore_serv = AppHelper.CheckPermission(this,foreservicepermission);
		if(!has_fore_serv)
		{
			String[] perms = {foreservicepermission, };
			AppHelper.RequestPermissions(this,101,perms);
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	private void initTabs()
	{
		TabLayout tabs = findViewById(R.id.main_tabs);
		final ViewPager pager = findViewById(R.id.main_frame);
		// Each key is looked up as a string resource for the title. The order fixes the tab
		// positions that backPressed switches on: 0 listen, 1 radios, 2 countries, 3 genres, 4
		// favorites.
		String[] tabNames = { "listen","radios","countries","genres","favorites" };
		for(int i=0; i<tabNames.length; i++)
		{
			String tabtitle = AppHelper.String(this,tabNames[i]);
			tabs.addTab(tabs.newTab().setText(tabtitle));
		}
		tabs.setTabGravity(TabLayout.GRAVITY_FILL);
		tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
		{
				@Override
				public void onTabSelected(TabLayout.Tab tab)
				{
					// Tab to pager. The page listener mirrors this, and its prevTab check keeps
					// the two listeners from repeating each other's work when one drives the
					// other.
					pager.setCurrentItem(tab.getPosition());
				}
				@Override
				public void onTabUnselected(TabLayout.Tab tab) { }
				@Override
				public void onTabReselected(TabLayout.Tab tab) { }
		});
	}
	private void initPager()
	{
		final TabLayout tabs = findViewById(R.id.main_tabs);
		ViewPager pager = findViewById(R.id.main_frame);
		pager.setAdapter(pagerAdapter = new MainPagerAdapter(this, tabs.getTabCount()));
		// A limit of 7 is above the 5 pages, so every page stays alive once created and keeps its
		// state, such as the open category in the countries and genres pages.
		pager.setOffscreenPageLimit(7);
		// Its saved state names the pages that are no longer restored, so it is not kept.
		pager.setSaveEnabled(false);
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			@Override
			public void onPageSelected(final int position)
			{
				// Only a real page change counts toward the interstitial frequency and moves the
				// banner; a repeated notice for the same page does nothing.
				if(prevTab!=position)
				{
					prevTab = position;
					tabs.getTabAt(position).select();
					VALUES.showIntersticialFrec();
					// The banner is handed to the new page 700 ms later, using the captured
					// position, not the page shown at run time.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							pagerAdapter.takeBanner(position);
						}
					},700);
				}
			}
			@Override
			public void onPageScrollStateChanged(int state) { }
		});
	}
	/**
	 * Shows the loading strip with its spinner and hides the player bar while a stream connects.
	 */
	public void StartConnecting()
	{
		TextView txt = findViewById(R.id.connecting_label);
		txt.setText(AppHelper.String(this,"connecting"));
		RelativeLayout rel = findViewById(R.id.mini_loading);
		rel.setVisibility(View.VISIBLE);
		LinearLayout ll = findViewById(R.id.mini_player);
		ll.setVisibility(View.GONE);
		ProgressBar prog = findViewById(R.id.mini_loading_circle);
		prog.setVisibility(View.VISIBLE);
	}

	/**
	 * Reuses the loading strip from StartConnecting, then swaps in the error text and hides the
	 * spinner; the order matters because StartConnecting makes the spinner visible.
	 */
	public void ConnectingFailed()
	{
		StartConnecting();
		TextView txt = findViewById(R.id.connecting_label);
		txt.setText(AppHelper.String(this,"error_connecting"));
		ProgressBar prog = findViewById(R.id.mini_loading_circle);
		prog.setVisibility(View.GONE);
	}

	/**
	 * Shows the bar, then fills it from the player's current radio.
	 */
	private void RefreshMiniPlayer()
	{
		StartMiniPlayer();
		Radio currentradio = RadioPlayer.instance(this).getCurrentRadio();
		setCurrentRadio(currentradio);
	}
	/**
	 * The pause icon is used because the bar only appears while playing. Selecting the two labels
	 * lets them scroll if the layout gives them marquee ellipsizing.
	 */
	public void StartMiniPlayer()
	{
		RelativeLayout rel = findViewById(R.id.mini_loading);
		rel.setVisibility(View.GONE);
		LinearLayout ll = findViewById(R.id.mini_player);
		ll.setVisibility(View.VISIBLE);
		ImageView playbtn = findViewById(R.id.mini_play);
		playbtn.setImageResource(R.drawable.pause);
		TextView name = findViewById(R.id.current_radio);
		name.setSelected(true);
		TextView met = findViewById(R.id.radio_metadata);
		met.setSelected(true);
	}
	/**
	 * rad must not be null: its name and image are read directly.
	 */
	public void setCurrentRadio(Radio rad)
	{
		TextView name = findViewById(R.id.current_radio);
		name.setText(rad.Name());
		ImageView ico = findViewById(R.id.radio_miniplayer_icon);
		rad.LoadImageView(ico);
	}
	private void initControls()
	{
		ImageView search = findViewById(R.id.search_btn);
		search.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view) { OpenSearch(); }
		});
		LinearLayout mini = findViewById(R.id.mini_player);
		mini.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view) { OpenBigPlayer(); }
		});
		ImageView menu = findViewById(R.id.main_burger);
		menu.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) { OpenDrawer(); }
		});
		ImageView clock = findViewById(R.id.timer_btn);
		clock.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) { OpenTimerDialog(); }
		});
		initDrawerControls();
	}
	private void initDrawerControls()
	{
		NavigationView view = findViewById(R.id.nav_view);
		view.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener()
		{
			@Override
			public boolean onNavigationItemSelected(MenuItem item)
			{
				// Unlisted items only close the drawer. Returning false leaves the tapped item
				// unmarked as selected.
				switch(item.getItemId())
				{
					case R.id.nav_rate:
						RateDialog diag = new RateDialog();
						diag.show(getSupportFragmentManager(),"");
						break;
					case R.id.nav_clock:
						OpenTimerDialog();
						break;
					case R.id.nav_share:
						VALUES.ShareApp(MainActivity.this);
						break;
					case R.id.nav_privacy:
						// Opens the privacy URL held in the url_politica string resource with
						// whatever app handles ACTION_VIEW.
						Intent switchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppHelper.String(MainActivity.this,"url_politica")));
						startActivity(switchIntent);
						break;
				}
				CloseDrawer();
				return false;
			}
		});
	}
	private void OpenTimerDialog()
	{
		TimerDialog diag = new TimerDialog();
		diag.show(getSupportFragmentManager(),"");
	}
	private void OpenSearch()
	{
		Intent search = new Intent(this,SearchActivity.class);
		startActivity(search);
	}
	/**
	 * An interstitial is counted only when the ad manager reports loaded. A new fragment is built
	 * on every open and replaces whatever is in big_player_frame.
	 */
	private void OpenBigPlayer()
	{
		if(AdManager.get().checkIfLoad()) VALUES.showIntersticialFrec();
		plfr = new PlayerFragmnet();
		plfr.setActivity(this);
		FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
		trans.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
		trans.replace(R.id.big_player_frame,plfr);
		trans.commit();
		// After 600 ms the main content is hidden, roughly matching the slide-up animation. Nothing
		// happens if the player was closed and plfr cleared by the time this runs.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run()
			{
				if(plfr==null) return;
				RelativeLayout main_cont = findViewById(R.id.main_content);
				main_cont.setVisibility(View.GONE);
				plfr.TakeBanner();
			}
		},600);
	}
	/**
	 * Stops the fragment's animation and removes it with the same slide animations. Clearing plfr
	 * makes the pending hide in OpenBigPlayer skip and sends the next back press to the tabs.
	 */
	public void CloseBigPlayer()
	{
		if(plfr!=null) plfr.StopAnimation();
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
		ft.remove(plfr).commit();
		plfr = null;
		RelativeLayout rell = findViewById(R.id.main_content);
		rell.setVisibility(View.VISIBLE);
	}
	/**
	 * Armed by the first back press on tab 0 and cleared 1000 ms later; a second press within that
	 * window exits.
	 */
	private boolean pressAgainToExit = false;
	/**
	 * Back closes the big player first. Otherwise tabs 1 and 4 return to tab 0, and tabs 2 and 3
	 * first leave an open category. Example on genres inside a genre: the first press returns to
	 * the genre list, the second goes to tab 0, the third arms exit and shows a toast, and a
	 * fourth within 1 s ends the task and the process.
	 */
	private void backPressed()
	{
		if(plfr!=null)//playerclose
		{
			CloseBigPlayer();
			return;
		}
		TabLayout tabs = findViewById(R.id.main_tabs);
		int idx = tabs.getSelectedTabPosition();
		switch(idx)
		{
			case 0:
				if(pressAgainToExit)
				{
					finishAndRemoveTask();
					finishAffinity();
					System.exit(0);
				}
				else{
					pressAgainToExit = true;
					new Handler().postDelayed(()->pressAgainToExit=false,1000);
					AppHelper.Toast(MainActivity.this,AppHelper.String(this,"press_again"));
				}
				break;
			case 1: tabs.getTabAt(0).select(); break;
			case 2:
				CategoryContentFragment cc = pagerAdapter.Countries();
				if(cc.insideCategory())
				{
					cc.returnToCategory();
				}
				else tabs.getTabAt(0).select();
				break;
			case 3:
				CategoryContentFragment gc = pagerAdapter.Genres();
				if(gc.insideCategory())
				{
					gc.returnToCategory();
				}
				else tabs.getTabAt(0).select();
				break;
			case 4: tabs.getTabAt(0).select(); break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				return false;
			case KeyEvent.KEYCODE_VOLUME_UP:
				return false;
			case KeyEvent.KEYCODE_BACK:
				backPressed();
				return false;//support back only
		}
		return false;
	}
	private void OpenDrawer(){ ((DrawerLayout) findViewById(R.id.drawer_container)).openDrawer(Gravity.LEFT); }
	private void CloseDrawer(){ ((DrawerLayout) findViewById(R.id.drawer_container)).closeDrawer(Gravity.LEFT); }

	/**
	 * Null or empty metadata shows the no_metadata string instead. The same text goes to the big
	 * player when it is open, so both views always show the same line.
	 */
	public void UpdateMetadata(String metadata)
	{
		TextView tv_metadata = findViewById(R.id.radio_metadata);
		String metadata_source = (metadata==null || metadata.equals(""))? AppHelper.String(this, "no_metadata") : metadata;
		tv_metadata.setText(metadata_source);
		if(plfr!=null) plfr.UpdateMetadata(metadata_source);
	}
	public void TintClock(boolean tint)
	{
		ImageView clock = findViewById(R.id.timer_btn);
		// The timer icon is tinted red while tint is true and dark grey otherwise.
		if(tint) clock.setColorFilter(Color.RED);
		else clock.setColorFilter(Color.parseColor("#2e2e2e"));
	}
	/**
	 * Closing the main screen ends playback: it stops the notification service, stops the stream
	 * if one is playing, stops the player service, then clears me before the base teardown.
	 */
	@Override
	public void onDestroy()
	{
		Intent notif = new Intent(this, PlayerNotification.class);
		stopService(notif);
		if(RadioPlayer.instance(this).IsPlaying())
			RadioPlayer.instance(this).StopIfPlaying();
		Intent player = new Intent(this,RadioPlayer.class);
		stopService(player);
		MainActivity.me = null;
		super.onDestroy();
	}
	/**
	 * Sends the notification service its start-foreground action. From API 26
	 * startForegroundService is required, and the service must then call startForeground promptly.
	 */
	public void StartNotification()
	{
		Intent notif = new Intent(this,PlayerNotification.class);
		notif.setAction("radio.marothiatechs.customnotification.action.startforeground");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) startForegroundService(notif);
		else startService(notif);
	}
}

/*
 * Search screen: each edit of the query sends it to API.searchStations, and the newest matching
 * reply is shown as a RadioSegmentFragment in search_content. A banner appears only when the ad
 * manager reports loaded, and the keyboard is raised as the screen opens. Back, by button or key,
 * just finishes.
 */
package com.apps.radio.online.Activities;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.apps.radio.online.Classes.Radio;
import com.apps.radio.online.Fragments.RadioSegmentFragment;
import com.apps.radio.online.Helpers.API;
import com.apps.radio.online.R;
import com.torrarel.appbase.Base.BaseActivity;
import com.torrarel.appbase.Utilities.ParamAction;
import com.calvelio.mna.net.AdManager;

import java.util.ArrayList;

public class SearchActivity extends BaseActivity
{
	/**
	 * Fragment for the latest result set; each accepted reply replaces it.
	 */
	private RadioSegmentFragment fr;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		//Banner
		if(AdManager.get().checkIfLoad())
			AdManager.get().manage().showBannerAd(findViewById(R.id.search_banner));
		//KeyBoard
		EditText edit_text = findViewById(R.id.search_text);
		// The keyboard is requested both through the input manager and the window's soft input
		// mode, so it shows on entry.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(edit_text, InputMethodManager.SHOW_IMPLICIT);
		edit_text.requestFocus();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		//Values Controls
		edit_text.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Every change, including clearing the field to empty text, sends a new request;
				// stale replies are filtered in refreshSearch.
				String search = s.toString();
				refreshSearch(search);
			}
			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		//Actions
		ImageView back = findViewById(R.id.search_back);
		back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) { finish(); }
		});
	}
	/**
	 * Places fr in search_content through the base activity's setFragment.
	 */
	private void setFragment(){ setFragment(fr,R.id.search_content); }
	private void refreshSearch(String search)
	{
		// The query string is captured for the callback. Example: typing "ro" then "rock" sends
		// two requests; if the "ro" reply arrives after the field reads "rock", it is ignored.
		API.searchStations(this, search, new ParamAction<ArrayList<Radio>>()
		{
			@Override
			public void Do(ArrayList<Radio> radios)
			{
				// Results for text that has changed since are dropped. A fresh fragment is built
				// for each result set and replaces the one in search_content, so results are never
				// merged.
				if(!search.equals(((EditText) findViewById(R.id.search_text)).getText().toString())) return;
				fr = new RadioSegmentFragment();
				fr.setRadios(radios);
				setFragment();
			}
		});
	}

	/**
	 * Back simply closes search.
	 */
	@Override
	public void onBackPressed()
	{
		finish();
	}
}

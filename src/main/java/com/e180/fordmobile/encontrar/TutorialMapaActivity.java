package com.e180.fordmobile.encontrar;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

import com.e180.fordmobile.R;

/**
 * Shows only the map tutorial layout, with its own menu resource.
 */
public class TutorialMapaActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tutorial_mapa);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.tutorial_mapa, menu);
		return true;
	}
}

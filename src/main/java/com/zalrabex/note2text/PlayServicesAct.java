package com.zalrabex.note2text;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

public class PlayServicesAct extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play_services);
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.play_services, menu);
		// Returning true lets the inflated menu be shown; false would hide it.
		return true;
	}

}

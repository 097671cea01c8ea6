/*
 * Shows a title-less about screen whose heading joins the app name with the app_version string
 * from resources. A rate button opens a market search for the app's package, and a done button
 * finishes the activity; both buttons use this activity as their click listener.
 */
package com.fennonor.daysuntilwidget;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

public class AboutActivity extends Activity implements OnClickListener {

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.about);

		findViewById(R.id.info_rate).setOnClickListener(this);
		findViewById(R.id.info_done).setOnClickListener(this);

        TextView about_title = findViewById(R.id.about_title);
        about_title.setText("DaysUntil Widget" + "\nv" + getResources().getString(R.string.app_version));

	}

	@Override
	public void onClick(View v) {
		// Both buttons route here, so the view id picks the action.
		if (v.getId() == R.id.info_rate) {
			Intent marketIntent = new Intent(
				Intent.ACTION_VIEW, 
				Uri.parse("http://market.android.com/search?q=pname:\"com.fennonor.daysuntilwidget\"")
			);
			startActivity(marketIntent);
		} else if (v.getId() == R.id.info_done) {
			finish();
		}
	}

}

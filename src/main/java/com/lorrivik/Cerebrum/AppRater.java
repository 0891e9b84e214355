/*
 * Counts app launches in the "apprater" preferences and, once the app has been launched at least 3
 * times and 3 days have passed since the first launch, shows a dialog with rate, remind-later and
 * decline buttons. countLaunch owns the editor it hands to showRatingDialog, and the rate and
 * decline buttons set "dontshowagain" through that same editor. Once that flag is set, countLaunch
 * returns at once and stops counting, and clearDontShowAgain turns counting back on.
 */
package com.lorrivik.Cerebrum;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AppRater {

    /**
     * Only the flag is reset; launch_count and date_firstlaunch are kept. If the flag was set from
     * the dialog, which needs a count of at least 3 and 3 days, the next countLaunch shows the
     * dialog again straight away.
     */
    public static void clearDontShowAgain(Context context)
	{
		SharedPreferences prefs = context.getSharedPreferences("apprater", 0);
		SharedPreferences.Editor editor = prefs.edit();
		if (editor != null) {
			editor.putBoolean("dontshowagain", false);
			editor.commit();
		}
	}
	
	/**
	 * editor is the still uncommitted editor from countLaunch, so a button's commit also saves the
	 * count and date that countLaunch put into it.
	 */
	static public void showRatingDialog( final Context context,
										 final SharedPreferences.Editor editor)
	{
		final Dialog dialog = new Dialog(context);
		dialog.setTitle(R.string.AppRater_Titre);

		LinearLayout ll = new LinearLayout(context);
		ll.setOrientation(LinearLayout.VERTICAL);

		TextView tv = new TextView(context);
		tv.setText(context.getString(R.string.AppRater_Contenu));
		tv.setWidth(240);
		tv.setTextSize(18);
		tv.setPadding(25, 25, 25, 25);
        tv.setGravity(Gravity.CENTER);
		ll.addView(tv);

		Button btn = new Button(context);
		btn.setText(context.getString(R.string.AppRater_Titre));
		btn.setOnClickListener(new View.OnClickListener(){

            @Override
			public void onClick(View v)
			{
				// The flag is only set if the store activity started; when nothing can handle the
				// link the exception is dropped, no flag is written and the dialog comes back on a
				// later launch.
				try
				{
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.linkMarketApp))));
					editor.putBoolean("dontshowagain", true);
					editor.commit();
				}
				catch (ActivityNotFoundException e) { }
				dialog.dismiss();
			}
		});
		ll.addView(btn);


		Button btn2 = new Button(context);
		btn2.setText(R.string.AppRater_Remind);
		btn2.setOnClickListener(new View.OnClickListener(){

            @Override
			public void onClick(View v)
			{
				// Remind later writes nothing, so with the count and date already past their
				// limits the dialog shows again on the next launch.
				dialog.dismiss();
			}
		});
		ll.addView(btn2);

		Button btn3 = new Button(context);
		btn3.setText(R.string.AppRater_No);
		btn3.setOnClickListener(new View.OnClickListener(){

            @Override
			public void onClick(View v)
			{
				if (editor != null) {
					editor.putBoolean("dontshowagain", true);
					editor.commit();
				}
				dialog.dismiss();
			}
		});
		ll.addView(btn3);

		dialog.setContentView(ll);
		dialog.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        dialog.show();
	}
	
	
	static public void countLaunch( Context context )
	{
		SharedPreferences prefs = context.getSharedPreferences("apprater", 0);
		if (prefs.getBoolean("dontshowagain", false)) {
			return;
		}

		SharedPreferences.Editor editor = prefs.edit();

		// Increment Launch Counter
		long launch_count = prefs.getLong("launch_count", 0) + 1;
		editor.putLong("launch_count", launch_count);

		// Get Date of First Launch
		Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
        // A stored 0 means no first launch has been recorded yet; the current time is saved once
        // and is not overwritten by later launches.
        if (date_firstLaunch == 0)
		{
			date_firstLaunch = System.currentTimeMillis();
			editor.putLong("date_firstlaunch", date_firstLaunch);
		}

		// Wait at least 3 days before opening
		if (launch_count >= 3)
		{
			
			// 3 days is 259,200,000 ms, which fits in an int. Example: first launch on day 0, a
			// third launch on day 1 shows nothing, and a fourth launch on day 3 shows the dialog.
			if (System.currentTimeMillis() >= date_firstLaunch + (3 * 24 * 60 * 60 * 1000))
			{
				showRatingDialog( context, editor );
			}
		 }

		 // This commit runs right after show() returns, saving the new count and date; a button
		 // click later commits again through the same editor.
		 editor.commit();
	}	
	
	
	
}

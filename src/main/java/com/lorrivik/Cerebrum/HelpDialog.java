/*
 * Shows a help dialog with no title bar, filling in a title and body text given to the constructor
 * and setting them in the font from GameConstants.FONT_JACK_PATH. onCreate inflates dialog_help,
 * wires the OK button and then calls setupViews. Both the OK button and the close image dismiss
 * the dialog through the same listener.
 */
package com.lorrivik.Cerebrum;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class HelpDialog extends Dialog
{
	private String title;
	private String text;
	private ImageView closeImage;
	private Activity activity;
	private Button closeButton;

	
    /**
     * The activity is kept only to reach its assets for loading the font.
     */
    public HelpDialog(Context context, String title, String text, Activity activity) 
    {
        super(context);
        this.activity = activity;
        this.title = title;
        this.text = text;
    }

    
    /**
     * It is an inner, non-static class, so it can dismiss the enclosing dialog through
     * HelpDialog.this.
     */
    private class CloseClickListener implements android.view.View.OnClickListener 
    {
        public CloseClickListener()
        {
        }

        public void onClick(View v)
        {
        	HelpDialog.this.dismiss();
        }
    }

    
    private void setupViews()
    {
    	String ttf;
    	
        ttf = GameConstants.FONT_JACK_PATH;
        Typeface font2 = Typeface.createFromAsset(activity.getAssets(), ttf);
    	
    	
    	TextView tv = (TextView) findViewById(R.id.TV_diag_Help_Titre);
    	tv.setText(title);
    	tv.setTypeface(font2);
    	tv = (TextView) findViewById(R.id.TV_diag_Help_Text);
    	tv.setText(text);
    	tv.setTypeface(font2);
    	// closeButton is assigned in onCreate before this call; if setupViews ran first, this line
    	// would throw a NullPointerException.
    	closeButton.setTypeface(font2);
    	
        closeImage = (ImageView) findViewById(R.id.imageViewClose);
        closeImage.setOnClickListener(new CloseClickListener());
        
    }

    
    
    @Override
     public void onCreate(Bundle savedInstanceState) 
     {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, because Android refuses window features once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView( R.layout.dialog_help);
        
        closeButton = (Button) findViewById(R.id.Button_diag_help_ok);
        closeButton.setOnClickListener(new CloseClickListener());
        setupViews();
     }
 
}

/*
 * Shows a result popup with a title, optional details and an optional bonus that counts up from
 * zero on screen. onCreate wires the OK button and calls setupViews, which starts the counter only
 * when bonusPoints is non-zero. OK reports through ResultListener, stops the counter and
 * dismisses.
 */
package com.lorrivik.Cerebrum;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ResultDialog extends Dialog {
	
	private boolean bonusAwarded;
	private int points = 0;
	private int bonusPoints;
	private String title;
	private String details;
	private Button okButton;
	private TextView pointsText;
	private Activity activity;
	private ResultListener resultListener;
	private Runnable pointsTicker;
	private Handler handler;
    
	public ResultDialog(Context context, String title, String details, boolean bonusAwarded, int bonusPoints, Activity activity, ResultListener resultListener) {
        super(context);
        setCancelable(false);	
		this.title = title;
		this.details = details;
		this.bonusAwarded = bonusAwarded;
		this.bonusPoints = bonusPoints;
		this.activity = activity;
		this.resultListener = resultListener;
		
    }
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_result);
		okButton = (Button)findViewById(R.id.Button_diag_result_ok);
		okButton.setOnClickListener(okClickListener);
		
		setupViews();

	}
	
    /**
     * Each tick reposts itself 30 ms later, adds one point and shows it. For bonusPoints 50 that
     * is 50 ticks, about 1.5 s, ending on "50pts".
     */
    private void startPointsCounter() {
        pointsTicker = new Runnable() {
            @Override
		public void run() {
                handler.postDelayed(this, 30);
                points++;
                pointsText.setText(String.format("%dpts", points));
                // The repost happens first, so this removal cancels the tick that was just queued.
                if (points >= bonusPoints && handler != null) {
                    handler.removeCallbacks(pointsTicker);
                }
            }
        };
        handler = new Handler();
        handler.postDelayed(pointsTicker, 30);
    }

	private void setupViews() {
		String fontPath = GameConstants.FONT_JACK_PATH;
		Typeface JacketFont = Typeface.createFromAsset(activity.getAssets(), fontPath);
		TextView titletext = (TextView)findViewById(R.id.TV_diag_Result_Titre);
		titletext.setText(title);
		titletext.setTypeface(JacketFont);
		pointsText = (TextView)findViewById(R.id.TV_diag_Result_NbreSup);
		pointsText.setTypeface(JacketFont);
		okButton.setTypeface(JacketFont);

		
		RelativeLayout pointSupRL = (RelativeLayout)findViewById(R.id.LL_PointSup);
		// With bonusPoints 0 the row is hidden and no handler is created, which is why the OK
		// handler checks handler for null.
		if (bonusPoints==0)
			pointSupRL.setVisibility(View.GONE);
		else {
			pointSupRL.setVisibility(View.VISIBLE);
			startPointsCounter();
		}

		((RelativeLayout)findViewById(R.id.LL_Detail_result)).setVisibility(details.length()>0?View.VISIBLE:View.GONE);
		if (details.length()>0) {
		    TextView detailsText = (TextView)findViewById(R.id.TV_diag_Result_Detail);
		    detailsText.setText(details);
		    detailsText.setTypeface(JacketFont);
		}
	}

	private View.OnClickListener okClickListener = new View.OnClickListener() {
        @Override
		public void onClick(View v) {
			// The listener runs before the ticker is removed and the dialog dismissed.
			resultListener.onResult(true, bonusAwarded);
			if (handler != null)
				handler.removeCallbacks(pointsTicker);
			dismiss();
        }
    };

	/**
	 * This dialog always sends isOK true, and bonusAwarded is the constructor value passed
	 * through.
	 */
	public interface ResultListener {
        void onResult(boolean isOK, boolean bonusAwarded);
    }
}

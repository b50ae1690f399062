/*
 * Scores a password from 0 to 5 and updates the activity's strength bar and label only when the
 * score differs from the last one shown. The label and bar color are picked by score, and the
 * bar's progress is set to the score times 20.
 */
package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.resources2.ResourceIds;
import com.zalrinix.fcdb.mobile.android.phone.application.BaseActivity;
import com.zalrinix.fcdb.mobile.android.phone.mleapdatatypes.PasswordStrengthType;

public class PasswordStrengthChecker {

	private BaseActivity activity;
	private Context context;
	/**
	 * Static, so the last score is shared by all instances; a new checker whose first score equals
	 * it changes nothing on screen.
	 */
	private static int lastStrength=0;
	public PasswordStrengthChecker(BaseActivity activity, Context context){
		
		this.activity = activity;
		this.context = context;
		
	}
	
	private ProgressBar setProgressBarColor(ProgressBar pg, String color){
		
		pg.getProgressDrawable().setColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_IN);
		
		return pg;
	}
	
	private int strengthScore(String str) {
	      // One point each for length over 6, both lower and upper case, a digit, a listed symbol,
	      // and length over 12. Abcdef1! scores 4: length 8, mixed case, digit and symbol, giving
	      // progress 80.
	      int strength = 0;
	      if (str.length() > 6) {
	         strength++;
	      }
	      if (str.matches(".*[a-z].*") && str.matches(".*[A-Z].*")) {
	         strength++;
	      }
	      if (str.matches(".*[0-9].*")) {
	         strength++;
	      }
	      if (str.matches(".*[`~!@#$%^&*()_+\\[\\]\\\\;',./{}|:\"<>?].*")) {
	         strength++;
	      }
	      if (str.length() > 12) {
	         strength++;
	      }
	      return strength;
	   }
	
	public void updateStrength(String str){
		
		int strength = strengthScore(str);
		
		
		if(lastStrength!=strength){
			
			PasswordStrengthType pSet = activity.getPasswordStrength();
			
			ProgressBar pg = pSet.getProgressbar();
			TextView passwordText 		    = pSet.getFcEditText();
			
			// Scores 0 and 1 are red, 2 and 3 green, and 4 and 5 dark green #006400; score 0 also
			// clears the label.
			switch(strength){
				case 0 : 
					passwordText.setText("");
					pg = setProgressBarColor(pg, "red");
					break;
				case 1 : 
					passwordText.setText(ResourceIds.getKWeakString(context));
					pg = setProgressBarColor(pg, "red");
					break;
				case 2 : 
					passwordText.setText(ResourceIds.getKBetterString(context));					
					pg = setProgressBarColor(pg, "green");
					break;
				case 3 : 
					passwordText.setText(ResourceIds.getKMediumString(context));
					pg = setProgressBarColor(pg, "green");
					break;
				case 4 : 
					passwordText.setText(ResourceIds.getKStrongString(context));
					pg = setProgressBarColor(pg, "#006400");
					break;
				case 5 : 
					passwordText.setText(ResourceIds.getKVeryStrongString(context));
					pg = setProgressBarColor(pg, "#006400");
					break;
			}	
				
			pg.setProgress(strength*20);
			lastStrength=strength;
				
		}		
	}
}

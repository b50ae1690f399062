/*
 * Shows an error message in an AlertDialog and runs the follow-up chosen by the message and the
 * constructor flags. showError splits a "text~params~suffix" message. It builds a header, a
 * separator and a body with an OK button. Only when a suffix is present does it show a footer with
 * call and email buttons and a toggle that animates that footer open and shut. The OK button can
 * log off on a background thread, clear session data and relaunch the launcher activity, or fire a
 * follow-up request for favourites.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrinix.fcdb.mobile.android.phone.application.ATGWebViewActivity;
import com.zalrinix.fcdb.mobile.android.phone.application.BaseActivity;
import com.zalrinix.fcdb.mobile.android.phone.handlers.Behaviour;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCButton;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCRelativeLayout;
import com.zalrinix.fcdb.mobile.android.phone.ui.components.FCTextView;

import java.util.LinkedHashMap;

import app.lookup.ResourceLoader;
import app.resources2.ResourceIds;
import app.state.AppConfig;
import app.style.CssAttributes;
import app.style.StyleSheet;
import app.ui.AppUtils;
import app.ui.HttpClient;
import app.ui.NullResponseCounter;
import logging.Logger;

/**
 * showError does not show this Dialog itself; it builds a separate AlertDialog, keeps it in
 * alertDialog, and the click listeners read the fields that call sets.
 */
public class ErrorDialog extends Dialog{
	private BaseActivity activity;
	private Context context;
	private StyleSheet styleSheet;
	/**
	 * The instance from AppConfig.getInstance(); the logout thread and the favourite path change
	 * its maps and caches in place.
	 */
	private AppConfig session = AppConfig.getInstance();
	private Button toggleButton;
	/**
	 * Flipped only in onAnimationEnd, so a toggle click during an animation still builds the
	 * animation for the old state.
	 */
	private boolean expanded = false;
	private Animation animation;
	private RelativeLayout.LayoutParams footerParams;
	private AlertDialog alertDialog = null;
	private FCRelativeLayout footerLayout;
	/**
	 * Both stay null unless the message contains "~"; the footer rows are shown only when
	 * urlSuffix is not blank.
	 */
	private String urlParams=null,urlSuffix=null;
	private Boolean logoutEnabled = false;
	private Boolean favourite=false;
	/**
	 * Read once when the object is created; index 0 feeds every width below and index 1 every
	 * height.
	 */
	private int[] screenSize=session.screenSize;
	/**
	 * Taken from the activity on the first logout click, then reused and shown again only if
	 * hidden.
	 */
	private Dialog waitDialog = null;
	/**
	 * Passing logout as true makes the OK button run the logoff sequence.
	 */
	public ErrorDialog(Context context,BaseActivity activity,Boolean logout) {
		super(context);
		this.context = context;
		this.activity = activity;
		this.logoutEnabled = logout;
	}

	/**
	 * Favourite also changes the heading to "Favourite" and makes OK fire a follow-up request.
	 */
	public ErrorDialog(Context context,BaseActivity activity,Boolean logout,Boolean favourite) {
		this(context,activity,logout);
		this.favourite = favourite;
	}

	public void showError(final String msg) {
		String errorMsg = msg;
		// Example: "Timed out~a=1~/help" gives errorMsg "Timed out", urlParams "a=1" and urlSuffix
		// "/help". A message with "~" must hold two separators and a non-empty third part, because
		// split drops trailing empty strings and errors[2] is read.
		if(msg.contains("~")){
			String[] errors = msg.split("~");
			errorMsg = errors[0];
			urlParams = errors[1];
			urlSuffix = errors[2];
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// Kept in the field because the favourite path later passes it to Behaviour.
		styleSheet = StyleSheet.getInstance(session.screenSize, context,
				"style1.css");
		CssAttributes dialogAttr = styleSheet.getStyle("Dialog");
		// The dialog is 20 px smaller than the screen each way, the same size the window gets
		// after show().
		dialogAttr.height = screenSize[1] - 20;
		dialogAttr.width = screenSize[0] - 20;
		FCRelativeLayout dialogLayout = new FCRelativeLayout(context, dialogAttr);
		AppUtils.assignViewId(dialogLayout, this.activity,"errorPopup");
        dialogLayout.setPadding(10, 5, 10, 5);
		
		
		CssAttributes headerAttr = styleSheet.getStyle("DialogHeader");
		RelativeLayout headerLayout = new FCRelativeLayout(context, headerAttr);
		RelativeLayout.LayoutParams headerSection = new RelativeLayout.LayoutParams(
				screenSize[0] - 20, LayoutParams.WRAP_CONTENT);
		// The id must be set before a BELOW rule below reads it.
		headerLayout.setId(1);
		CssAttributes headerTextAttr = styleSheet.getStyle("ErrorTitleText");
		TextView heading = new FCTextView(context, headerTextAttr);
		String headingText = "Error";
		if(favourite)
			headingText = "Favourite";
		heading.setText(headingText);
		heading.setGravity(Gravity.CENTER_HORIZONTAL);
		RelativeLayout.LayoutParams headingSection = new RelativeLayout.LayoutParams(
				screenSize[0] - 20, LayoutParams.WRAP_CONTENT);
		headingSection.addRule(RelativeLayout.CENTER_IN_PARENT);
		headerLayout.addView(heading, headingSection);
		
		CssAttributes sepraterAttr = styleSheet.getStyle("Seprator");
		RelativeLayout sepratorLayout = (RelativeLayout) new FCRelativeLayout(context, sepraterAttr);
		// 40 px narrower than the screen against the content's 20, so once centred the 2 px line
		// is inset 10 px more on each side.
		RelativeLayout.LayoutParams angle = new RelativeLayout.LayoutParams(
				screenSize[0] - 40, 2);
		
		
		
		
		angle.addRule(RelativeLayout.BELOW,headerLayout.getId());
		angle.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// The fixed ids 1, 2, 4, 5, 7 and 8 are what the RelativeLayout BELOW rules resolve; the
		// footer animations refer to the body by the literal 2, so changing bodyLayout's id means
		// changing those too.
		sepratorLayout.setId(4);
		
		CssAttributes bodyAttr = styleSheet.getStyle("DialogBody");
		// The body's height follows its content; only its width is fixed.
		bodyAttr.height = bodyAttr.wrapSize;
		bodyAttr.width = screenSize[0] - 20;
		RelativeLayout bodyLayout = new FCRelativeLayout(context, bodyAttr);
		
		CssAttributes bodyTextAttr = styleSheet.getStyle("ErrorBodyText");
		
		CssAttributes exitButtonAttr = styleSheet.getStyle("ErrorBodyButton");
		TextView bodyText = new FCTextView(context, bodyTextAttr);
		bodyText.setText(errorMsg);
        // The exit button is later placed BELOW whatever id bodyText holds after this call.
        AppUtils.assignViewId(bodyText, this.activity,"errorTextViewPopup");
		bodyText.setGravity(Gravity.CENTER);
		Button exitButton = new FCButton(context, exitButtonAttr);
		exitButton.setText(android.R.string.ok);
		exitButton.setGravity(Gravity.CENTER_HORIZONTAL);
		exitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// alertDialog is assigned only after builder.create() at the end of showError, so
				// the click does nothing before that.
				if(alertDialog != null){
					// Logoff runs when the constructor flag is set or when NullResponseCounter
					// reports its limit exceeded.
					if(logoutEnabled || NullResponseCounter.isLimitExceeded()){
						if(waitDialog != null){
							if(!waitDialog.isShowing())
								waitDialog.show();
						}else{
							waitDialog = (ErrorDialog.this.activity).getDialog();
							waitDialog.show();
						}
		        		// The request and the clearing run off the UI thread; the wait dialog is
		        		// dismissed through runOnUiThread because Android views must be touched on
		        		// the UI thread.
		        		new Thread(new Runnable() {
							public void run() {
								AppConfig.getInstance();
								session.lastResponse=null;

								HttpClient client = new HttpClient();
								// Builds "&name=value" from two app parameters, for example
								// "&rid=LOGOFF" if they were "rid" and "LOGOFF".
								String requestParam="&"+AppUtils.getParam(
										"PARAM.NAME.REQUESTID", context) + "="
										+ AppUtils.getParam(
												"PARAM.VALUE.LOGOFFREQUESTID",
												context);
								
								// The session fields below are cleared only after sendRequest
								// returns.
								client.sendRequest(requestParam,context);
								session.errorMessage = null;
								session.title = null;
								session.headers.clear();
								// history is checked for null; the other collections are cleared
								// without a check.
								if(session.history != null ) {
									session.history.clear();
								}
								session.menuMap.clear();
								session.imageCache.clear();
								session.recordMap.clear();
								
								(ErrorDialog.this.activity).runOnUiThread(new Runnable() {
										public void run() {
												
												if(waitDialog != null)
													waitDialog.dismiss();
										}
								});
								// The launcher class name comes from an app parameter; if it
								// cannot be found, the exception is logged and no activity is
								// started.
								Class<?> c = null;
								try {
									c = Class.forName(AppUtils.getParam("PARAM.VALUE.LAUNCHER.CLASS", context));
								} catch (ClassNotFoundException e1) {
									Logger.log(Log.getStackTraceString(e1));
								}
								if(c != null){
									Intent i = new Intent(context, c);
									// CLEAR_TOP closes the activities above an existing launcher
									// instance in the task instead of stacking a new one on them.
									i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									context.startActivity(i);
								}
							}
						}).start();	
					}
					// The section, field and column maps are replaced with fresh empty
					// LinkedHashMaps before the request is fired; any exception is logged and not
					// rethrown.
					if(favourite){
						alertDialog.dismiss();
						 try{
							session.sectionMap = new LinkedHashMap<>();
							session.fieldMap = new LinkedHashMap<>();
							session.columnMap = new LinkedHashMap<>();
							 Behaviour behaviour = new Behaviour(context,
									screenSize, styleSheet,
									(ViewGroup) ErrorDialog.this.activity.getContentLayout());
							behaviour.fireRequest(
									"RRUPS61, ,P}",ErrorDialog.this.activity);
					 }catch(Exception e) {
							Logger.log(Log.getStackTraceString(e));
					  }
					}
					// Runs on every click that reaches here, so the logoff thread may still be
					// working after the dialog has closed; in the favourite case the dialog is
					// already dismissed, and Dialog.dismiss on a dismissed dialog does nothing.
					alertDialog.dismiss();
				}
				
			}
		});
		
		RelativeLayout.LayoutParams bodyTextLayout = new RelativeLayout.LayoutParams(
				screenSize[0] - 20, LayoutParams.WRAP_CONTENT);
		bodyTextLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
		bodyTextLayout.bottomMargin = 30;
		bodyLayout.addView(bodyText,bodyTextLayout);
		
		// The OK button is a quarter of the content width, for example (1080 - 20) / 4 = 265 px on
		// a 1080 px-wide screen.
		RelativeLayout.LayoutParams exitLayout = new RelativeLayout.LayoutParams((screenSize[0] - 20)/4, LayoutParams.WRAP_CONTENT);
		exitLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
		exitLayout.addRule(RelativeLayout.BELOW,bodyText.getId());
		bodyLayout.addView(exitButton,exitLayout);
		
		
		bodyLayout.setId(2);
		RelativeLayout.LayoutParams body = new RelativeLayout.LayoutParams(
				screenSize[0] - 20, LayoutParams.WRAP_CONTENT);
		// The body sits below the separator (id 4), which sits below the header (id 1).
		body.addRule(RelativeLayout.BELOW,sepratorLayout.getId());
		
		
		
		RelativeLayout dividerLayout = (RelativeLayout) new FCRelativeLayout(context, sepraterAttr);
		RelativeLayout.LayoutParams divider = new RelativeLayout.LayoutParams(
				screenSize[0] - 20, 1);
		
		divider.addRule(RelativeLayout.CENTER_HORIZONTAL);
		divider.setMargins(0,10,0,10);
		dividerLayout.setId(5);
		
		CssAttributes footerOff = styleSheet.getStyle("DialogFooter");
		footerOff.height = footerOff.wrapSize;
		// The footer is half the content width; the toggle row is built from the same footerOff
		// attributes.
		footerOff.width = (screenSize[0] - 20)/2;
		footerLayout = new FCRelativeLayout(context, footerOff);
		
		CssAttributes errorFooterButton = styleSheet.getStyle("ErrorFooterButton");
		
		Button callButton = new FCButton(context,errorFooterButton);
		
		RelativeLayout.LayoutParams callButtonParams = new RelativeLayout.LayoutParams(
				(screenSize[0] - 20)/4, LayoutParams.WRAP_CONTENT);
		callButton.setText(ResourceIds.getCallString(context));
		callButton.setId(6);
		
		callButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
								
								// The web URL is session.token up to its last "/" plus urlSuffix,
								// so "a/b/c" with "/help" becomes "a/b/help". The token must be
								// non-null and contain "/".
								String domain=session.token,URL="";
								domain = domain.substring(0, domain.lastIndexOf("/"));
								URL=domain+urlSuffix;
				
								// The split-off urlParams travel as a separate extra next to the
								// built URL.
								Intent intent=new Intent(context,ATGWebViewActivity.class);
								intent.putExtra("URLPARAMS", urlParams);
								intent.putExtra("URL", URL);
								context.startActivity(intent);
													
								
						}
		});
		
		callButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		callButtonParams.setMargins(10, 0, 10, 0);
		callButtonParams.addRule(RelativeLayout.BELOW, dividerLayout.getId());
		Button emailButton = new FCButton(context,errorFooterButton);
		emailButton.setText(ResourceIds.getEmailString(context));
		emailButton.setId(6);
		
		emailButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 // Sends a plain-text share with subject and body from string resources, and
				 // createChooser lets the user pick the app.
				 Intent email = new Intent(Intent.ACTION_SEND);
                 email.setType("text/plain");
                 email.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(ResourceIds.getEmailBodyString(context)));
                 email.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(ResourceIds.getEmailSubjectString(context)));
                 email.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                 email.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                 email.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                 context.startActivity(Intent.createChooser(email, context.getResources().getString(ResourceIds.getEmailSendString(context)))); 
				
		     }
		});
		
		RelativeLayout.LayoutParams emailButtonParams = new RelativeLayout.LayoutParams(
				(screenSize[0] - 20)/4, LayoutParams.WRAP_CONTENT);
		
		// Email is right-aligned and call left-aligned, both below the divider (id 5).
		emailButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		emailButtonParams.setMargins(10, 0, 10, 0);
		emailButtonParams.addRule(RelativeLayout.BELOW, dividerLayout.getId());
		
		// A plain Button rather than an FC one, styled by hand; it starts in the collapsed state
		// with a down arrow and the "more details" text.
		toggleButton  =new Button(context);
		toggleButton.setBackgroundColor(Color.TRANSPARENT);
		toggleButton.setText(ResourceIds.getMoreDetailsString(context));
		toggleButton.setTextSize(12);
		toggleButton.setTextColor(Color.RED);
		ResourceLoader loader = new ResourceLoader(context);
		Drawable d = new BitmapDrawable(loader.loadBitmap("downarrow", context));
		toggleButton.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
		RelativeLayout.LayoutParams expandSection = new RelativeLayout.LayoutParams(
				(screenSize[0] - 20)/2, 49);
		expandSection.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		expandSection.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		toggleButton.setId(7);
		
		footerLayout.addView(callButton,callButtonParams);
		footerLayout.addView(emailButton,emailButtonParams);
		footerLayout.addView(dividerLayout,divider);
		footerLayout.setId(8);
		// 50 px is also the full height the expand animation grows the footer to.
		footerParams = new RelativeLayout.LayoutParams(
				screenSize[0] - 20, 50);
		footerParams.addRule(RelativeLayout.BELOW,bodyLayout.getId());
		// footerParams is reused by the expand listener to reset the footer's layout each time expansion
		// starts.
		footerParams.setMargins(0, 0, 0, -50);
		// This second row holds only the toggle and is placed BELOW footerLayout (id 8).
		RelativeLayout footer = new FCRelativeLayout(context, footerOff);
		RelativeLayout.LayoutParams footerLayoutSection = new RelativeLayout.LayoutParams(
				screenSize[0] - 20, 50);
		footerLayoutSection.addRule(RelativeLayout.BELOW,footerLayout.getId());
		footer.addView(toggleButton,expandSection);
		
		
		dialogLayout.addView(headerLayout, headerSection);
		dialogLayout.addView(sepratorLayout,angle);
		dialogLayout.addView(bodyLayout, body);
		dialogLayout.addView(footerLayout,footerParams);
		
		dialogLayout.addView(footer, footerLayoutSection);
		builder.setView(dialogLayout);
		// Only messages that carried a non-blank suffix show the call, email and toggle rows.
		if(AppUtils.isBlank(urlSuffix)){
			 footerLayout.setVisibility(View.GONE);
			 footer.setVisibility(View.GONE);
			 
		 }
		
		toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collapsing shrinks the footer height from 50 to 0 px; at interpolatedTime 0.5 it
                // is (int)(50 * 0.5) = 25.
                if (expanded) {
                    animation = new Animation() {
                        @Override
                        protected void applyTransformation(float interpolatedTime, Transformation t) {
                            super.applyTransformation(interpolatedTime, t);
                            
                                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        				screenSize[0] - 20, (int) (50 * (1 - interpolatedTime)));
                        		// 2 is bodyLayout's id, so each frame keeps the footer below the
                        		// body.
                        		params.addRule(RelativeLayout.BELOW,2);
                                footerLayout.setLayoutParams(params);
                                
                            }
                    };
                } else {
                	// Before expanding, the footer gets footerParams back; then each frame
                	// replaces them with fresh params whose height runs from 0 to 50 px.
                	footerLayout.setLayoutParams(footerParams);
                        animation = new Animation() {
                                @Override
                                protected void applyTransformation(float interpolatedTime, Transformation t) {
                                    super.applyTransformation(interpolatedTime, t);
                                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            				screenSize[0] - 20, (int) (50 * interpolatedTime));
                            		params.addRule(RelativeLayout.BELOW,2);
                                    footerLayout.setLayoutParams(params);
                                    }
                        };
                    
                }

                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    	
                        // When expanding, the current params object is footerParams itself, so
                        // this also changes that field's bottom margin from -50 to 50 for later
                        // clicks.
                        RelativeLayout.LayoutParams layoutParams =(RelativeLayout.LayoutParams) footerLayout.getLayoutParams();
                        layoutParams.bottomMargin=50;

                        footerLayout.setLayoutParams(layoutParams);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    	ResourceLoader loader = new ResourceLoader(context);
                        Drawable drawable = null;
                        // Only after the animation ends do the arrow, the label and expanded
                        // change, so they always match the finished state.
                        if (!expanded) {
                        	 drawable = new BitmapDrawable(loader.loadBitmap("uparrow", context));
                             toggleButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                             toggleButton.setText(ResourceIds.getHideDetailsString(context));
                             toggleButton.setTextSize(12);
                            expanded = true;
                        }
                        else
                        {
                        	 drawable = new BitmapDrawable(loader.loadBitmap("downarrow", context));
                             toggleButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                             toggleButton.setText(ResourceIds.getMoreDetailsString(context));
                             toggleButton.setTextSize(12);
                            expanded = false;
                        }
                        // ErrorDialog.this.animation is the same object the listener was attached
                        // to.
                        ErrorDialog.this.animation.setFillAfter(true);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });


                // Fill-after keeps the last frame's state; each toggle runs for 1000 ms.
                animation.setFillAfter(true);
                animation.setDuration(1000);
                footerLayout.startAnimation(animation);
            }
        });
		// Assigning alertDialog before show() is what lets the OK button's null check pass.
		alertDialog = builder.create();
		
		alertDialog.show();
		Window window = alertDialog.getWindow();
		// The window is sized to the screen minus 20 px each way, matching the size given to the
		// dialog layout.
		window.setLayout(screenSize[0]-20, screenSize[1]-20);
	}

}

/*
 * Maps fixed names to Android resource ids through three routes, all static and with no shared
 * state between calls. Methods that return an R constant give a value fixed at build time and
 * never read their Context, even when one is passed. Methods that build a new ResourceLoader on
 * every call pass it a resource name and a type such as "string" or "layout", and return its
 * result. Methods that call Resources.getIdentifier search the package named by
 * context.getPackageName() at run time and return 0 when no resource of that name and type exists,
 * so callers must treat 0 as "not found".
 */
package app.resources2;

import android.content.Context;

import app.lookup.ResourceLoader;
import com.zalrinix.fcdb.mobile.android.phone.shwebank.launcher.R;

/**
 * Class with function to return resource IDs.
 * 
 *
 */

public class ResourceIds {

	
	public static int getDeviceNotAllowedMessage(Context context) {
		// The name is resolved at run time, so a misspelt or deleted string resource is not caught
		// by the compiler; the outcome for a missing name is whatever ResourceLoader returns.
		return new ResourceLoader(context).resolveResourceId("device_not_allowed_dialog_message", "string");
	}

	public static int getMoreMenuListId() {
		// A build-time constant from the generated R class, so renaming the view in XML breaks
		// compilation here instead of failing at run time.
		return R.id.MoreMenuList;
	}
	
	public static int getAlertOkButtonString(Context context) {
		return new ResourceLoader(context).resolveResourceId("ALERT_OK_BUTTON", "string");
	}

	public static int getTextView1Id(Context context) {
		// The context parameter is never read; the id comes straight from R, so a null context
		// still returns the right value.
		return R.id.textView1;
	}
	
	
	public static int getDeviceNotAllowedTitle(Context context) {
		return new ResourceLoader(context).resolveResourceId("device_not_allowed_dialog_title", "string");
	}

	public static int getSubmenuListId() {
		return R.id.SubmenuList;
	}

	public static int getMonthsArray() {
		// This is the id of the array resource, not its contents; the items are read through
		// Resources with this id.
		return R.array.months;
	}

	public static int getTitleBarId(Context context) {
		// Context is accepted but unused, as in several other id getters here; the result does not
		// depend on which Context is passed.
		return R.id.title_bar;
	}

	public static int getSearchWhiteRightPaddingDimen() {
		// Returns the dimen's resource id, not a size; the pixel value has to be read through
		// Resources, for example getDimensionPixelSize.
		return R.dimen.search_white_right_padding;
	}

	public static int getNearmeId() {
		return R.id.nearme;
	}

	public static int getNumbersArray() {

		return R.array.numbers;
	}

	public static int getTrailId() {
		return R.id.trail;
	}

	public static int getNamedDrawable(Context context, String name) {
		final ResourceLoader resourceLoader = new ResourceLoader(context);
		// The name is passed as given with the type "drawable"; getNamedDrawableLookup covers the
		// same case but takes its arguments in the opposite order and calls getIdentifier
		// directly.
		return resourceLoader.resolveResourceId(name, "drawable");
	}

	public static int getOffersWebviewId() {
		return R.id.offerswebview;
	}

	public static int getAttachmentLimitReachedString(Context context) {
		return new ResourceLoader(context)
				.resolveResourceId("attachment_limit_reached", "string");
	}

	public static int getAndroidTransparentColor() {
		// Comes from android.R, the platform's resources, not from the app's R class, so it does
		// not depend on anything the app defines.
		return android.R.color.transparent;
	}

	public static int getDeleteDrawable(Context context) {
		return new ResourceLoader(context).resolveResourceId("delete",
				"drawable");
	}

	public static int getProgressBarOffersId() {
		
		return R.id.ProgressBaroffers;
	}

	public static int getAugmentedRealityString(Context context) {
		return new ResourceLoader(context).resolveResourceId("augmentedreality", "string");
	}

	public static int getUserDetailLayoutLayout(Context context) {
		// The layout is found by its file name each time this is called, so renaming
		// userdetail_layout breaks this only at run time.
		return  new ResourceLoader(context).resolveResourceId("userdetail_layout", "layout");

	}

	public static int getExceptionMessage() {
		// Unlike most string getters here, this one takes no Context because it returns the R
		// constant directly.
		return R.string.exception_message;
	}

	public static int getRadiusSelectorId() {
		return R.id.radiusSelector;
	}

	public static int getKBetterString(Context context) {

		// The resource name is used exactly as written, capitals included, as the key given to
		// ResourceLoader.
		return new ResourceLoader(context).resolveResourceId("K_BETTER", "string");
	}
	
	public static int getUserDetailsPopupId() {
		
		return R.id.userdetailspopup;
	}

	public static int getExceptionTitle() {
		return R.string.exception_title;

	}


	public static int getRadiusSelectorLabelId() {

		return R.id.radiusSelectorLabel;
	}

	public static int getPasswordBlankString(Context context) {
		return new ResourceLoader(context).resolveResourceId("password_blank", "string");

	}

	public static int getWebviewActivityLayout(Context context) {
		// The context is ignored and the id is the build-time R constant, while getHeaderLayout
		// just below resolves its layout by name.
		return R.layout.webview_activity;
	}

	public static int getHeaderLayout(Context context) {
		return new ResourceLoader(context).resolveResourceId("header_layout", "layout");
	}

	public static int getSaveId() {
		return R.id.save;
	}

	public static int getNamedString(Context context, String name) {
		// Generic string lookup: any name the caller supplies goes to ResourceLoader with type
		// "string". getStringIdByName does the same job through getIdentifier, with name and
		// context in the opposite order.
		return new ResourceLoader(context).resolveResourceId(name, "string");
	}

	public static int getWebviewId(Context context) {
		return R.id.webview;
	}

	public static int getAddAttachmentBackButtonId() {
		return R.id.addAttachmentBackButton;
	}

	public static int getSearchLocationId() {
		return R.id.searchlocation;
	}

	public static int getCalculatorString(Context context) {
		return new ResourceLoader(context).resolveResourceId("calculator", "string");
	}

	public static int getSkyColor() {
		// A color resource id, not an ARGB value; the color int has to be read through Resources
		// before use, or the id's bits would be drawn as the color.
		return R.color.sky;
	}

	public static int getAddAttachmentButtonId() {
		return R.id.addAttachmentButton;
	}

	public static int getSeperatorPanelId() {
		return R.id.seperatorpanel;
	}

	public static int getCallString(Context context) {
		return new ResourceLoader(context).resolveResourceId("call", "string");
	}

	public static int getWhiteColor() {
		return R.color.white;
	}

	public static int getAddAttachmentDoneId() {
		return R.id.addAttachmentDone;
	}

	public static int getTextHeadingId() {
		return R.id.TextHeading;
	}

	public static int getCancelString(Context context) {
		return new ResourceLoader(context).resolveResourceId("cancel", "string");
	}

	public static int getNamedLayout(String name, Context context) {
		// Takes name first, the reverse of getNamedLayoutLookup. An unknown name gives 0, and
		// inflating layout 0 throws Resources.NotFoundException, so check the result first.
		return context.getResources().getIdentifier(name, "layout",
				context.getPackageName());
	}

	public static int getAddAttachmentListId() {
		
		return R.id.addAttachmentList;
	}

	public static int getTopHeaderImageId() {
		return R.id.topHeaderImage;
	}

	public static int getCloseString(Context context) {
		return new ResourceLoader(context).resolveResourceId("close", "string");
	}

	public static int getNamedRaw(String name, Context context) {
		// Raw resource by name in the package from context.getPackageName(), or 0 if there is
		// none; getNamedRawLookup and getNamedRawResource have the same body and give the same
		// result.
		return context.getResources().getIdentifier(name, "raw", context.getPackageName());
	}

	public static int getAtgH1BackButtonId() {
		return R.id.atgH1BackButton;
	}

	public static int getTopHeaderLabelId() {
		return R.id.topHeaderLabel;
	}

	public static int getDeviceNotSupportedString(Context context) {
		return new ResourceLoader(context)
				.resolveResourceId("device_not_supported", "string");
	}

	public static int getYearId() {

		return R.id.year;
	}

	public static int getAtgWebviewId() {

		return R.id.atgWebview;
	}

	public static int getTopPanelId() {
		return R.id.topPanel;
	}

	public static int getDownloadString(Context context) {
		return new ResourceLoader(context).resolveResourceId("download", "string");
	}

	public static int getCurrentLoginId() {
		return R.id.currentlogin;
	}

	public static int getProgressBarId() {
		return R.id.ProgressBar;
	}

	public static int getViewChooserId() {
		return R.id.viewChooser;
	}

	public static int getEmailString(final Context context) {
		// Declaring context final changes nothing about the lookup; it resolves the "email" string
		// like the other name-based getters.
		return new ResourceLoader(context).resolveResourceId("email", "string");

	}

	public static int getDateLayout(Context context) {
		return new ResourceLoader(context).resolveResourceId("date_layout", "layout");
	}

	public static int getListViewId() {
		return R.id.listView;
	}

	public static int getNamedDrawableLookup(String name, Context context) {
		// Same name and type as getNamedDrawable, but through getIdentifier, so an unknown name
		// gives 0 no matter how ResourceLoader treats a miss.
		return context.getResources().getIdentifier(name, "drawable",
				context.getPackageName());
	}

	public static int getEmailBodyString(Context context) {
		return new ResourceLoader(context).resolveResourceId("Email_Body",
				"string");
	}

	public static int getDownloadCompleteString() {
		// A build-time constant that needs no Context, unlike the name-resolved string getters
		// around it.
		return R.string.download_complete;
	}

	public static int getMapViewId() {
		return R.id.mapview;
	}

	public static int getImageView1Id(Context context) {
		return R.id.imageView1;
	}

	public static int getEmailSubjectString(Context context) {
		return new ResourceLoader(context).resolveResourceId("Email_Subject",
				"string");
	}

	public static int getLastFailedLoginId() {
		return R.id.lastfailedlogin;
	}

	public static int getAgreeId() {
		return R.id.agree;
	}

	public static int getFontReductionInteger() {
		// Returns the integer resource's id, not the number; the value itself is read with
		// Resources.getInteger.
		return R.integer.font_reduction;
	}

	public static int getFaqString(final Context context) {
		return new ResourceLoader(context).resolveResourceId("faq", "string");
	}

	public static int getLastSuccessLoginId() {
		return R.id.lastsucesslogin;
	}

	public static int getAtmId() {
		return R.id.atm;
	}

	public static int getLabelTextId() {
		return R.id.labeltext;
	}

	public static int getHeightFactorString() {
		return R.string.height_factor;
	}

	public static int getLightGray02Color() {
		return R.color.lightgray02;
	}

	public static int getAtmBranchChooserId() {
		return R.id.atmbranchchooser;
	}

	public static int getLatitudeId() {
		return R.id.latitude;
	}

	public static int getHideDetailsString(Context context) {
		return new ResourceLoader(context).resolveResourceId("hidedetails", "string");
	}

	/**
	 * Returns the R.styleable.WebStyles array itself. A caller that writes into it changes it for every
	 * later caller.
	 */
	public static int [] getCssStyles(Context context) {
		// The array holds attribute ids in the order of the declare-styleable entry; indexes into
		// a TypedArray obtained with it come from the generated R.styleable.WebStyles_ constants.
		return R.styleable.WebStyles;
	}

	public static int getBottomPanelId() {
		return R.id.bottompanel;
	}

	public static int getActivityAddAttachmentLayout(Context context) {
		return new ResourceLoader(context).resolveResourceId("activity_addattachment", "layout");
	}

	public static int getImagesSavedInString(Context context) {
		return new ResourceLoader(context).resolveResourceId("images_saved_in", "string");
	}

	public static int getZero(Context context) {
		// Always returns 0 and ignores context. 0 is not a valid resource id, and it is also the
		// value getIdentifier returns for a name it cannot find.
		return 0;
	}

	public static int getBottomSeperatorPanelId() {
		return R.id.bottomsepratorpanel;
	}

	public static int getAtgWebviewLayout(Context context) {
		return new ResourceLoader(context).resolveResourceId("atgwebview", "layout");
	}

	public static int getKLangListString(Context context) {
		// K_LANG_LIST is resolved as type "string", not "array", so a lookup with this id yields
		// one string value.
		return new ResourceLoader(context).resolveResourceId("K_LANG_LIST", "string");
	}

	public static int getUsernameId() {
		return R.id.username;
	}

	public static int getBranchId() {
		return R.id.branch;
	}

	public static int getBranchLocatorLayout(Context context) {
		return  new ResourceLoader(context).resolveResourceId("branch_locator", "layout");

	}

	public static int getLocationString(Context context) {
		return new ResourceLoader(context).resolveResourceId("location", "string");
	}

	public static int getBranchLocatorWebviewId() {

		return R.id.branchlocatorwebview;
	}

	public static int getBranchLocatorListItemsLayout(Context context) {
		return new ResourceLoader(context).resolveResourceId("branchlocator_listitems", "layout");

	}

	public static int getLocationsString(Context context) {
		
		return new ResourceLoader(context).resolveResourceId("locations", "string");
	}

	public static int getChatId() {
		return R.id.chat;
	}

	public static int getListRowLayout(Context context) {
		return  new ResourceLoader(context).resolveResourceId("list_row", "layout");

	}

	public static int getLoginPasswordNotMatchString(Context context) {
		return new ResourceLoader(context).resolveResourceId("login_password_not_match", "string");
	}

	public static int getTitleId() {
		
		return R.id.title;
	}

	public static int getCustomProgressDialogLayout() {
		
		return R.layout.custom_progress_dialog;
	}

	public static int getKMediumString(Context context) {
		return new ResourceLoader(context).resolveResourceId("K_MEDIUM", "string");
	}

	public static int getNamedAnim(String name, Context context) {
		
		// Animation id by name; 0 means the package has no anim of that name, and loading
		// animation 0 throws Resources.NotFoundException.
		return context.getResources().getIdentifier(name, "anim", context.getPackageName());
	}

	public static int getDisagreeId() {
		
		return R.id.disagree;
	}

	public static int getLegalTermsPoliciesLayout(Context context) {
		return  new ResourceLoader(context).resolveResourceId("legal_terms_policies", "layout");

	}
	
	public static int getMessageButtonCloseString(Context context) {		
		return new ResourceLoader(context).resolveResourceId("MESSAGE_BUTTON_CLOSE", "string");
	}

	public static int getAttachmentPopupButtonHeightDimen() {
		return R.dimen.attachment_popup_button_height;
	}

	public static int getDistanceId() {
		return R.id.distance;
	}

	public static int getLoginActivityLayout(Context context) {
		return  new ResourceLoader(context).resolveResourceId("loginactivity", "layout");

	}

	public static int getMessageTitleString(Context context) {
		return new ResourceLoader(context).resolveResourceId("MESSAGE_TITLE", "string");
	}

	public static int getAttachmentPopupButtonWidthDimen() {
		return R.dimen.attachment_popup_button_width;
	}

	public static int getDistanceUnitId() {
		return R.id.distanceUnit;
	}

	public static int getMonthDateCalendarViewLayout(Context context) {
		return new ResourceLoader(context).resolveResourceId("month_date_calendar_view", "layout");
	}

	public static int getMoreDetailsString(final Context context) {
		return new ResourceLoader(context).resolveResourceId("moredetails", "string");
	}

	public static int getAttachmentPopupHeightDimen() {
		return R.dimen.attachment_popup_height;
	}

	public static int getGoId() {
		
		return R.id.go;
	}

	public static int getNavigatorLayout(Context context) {
		return  new ResourceLoader(context).resolveResourceId("navigator", "layout");

	}

	public static int getMonthString(Context context) {
		
		return new ResourceLoader(context).resolveResourceId("month", "string");
	}

	public static int getAttachmentPopupWidthDimen() {
		
		return R.dimen.attachment_popup_width;
	}

	public static int getHiddenExtraText1Id() {
		
		return R.id.hiddenextratext1;
	}

	public static int getSimpleSpinnerDropdownItemLayout(Context context) {
		// This name is handed to ResourceLoader. It is distinct from the platform constant
		// android.R.layout.simple_spinner_dropdown_item, which would be referenced directly the
		// way getAndroidTransparentColor does.
		return new ResourceLoader(context).resolveResourceId("simple_spinner_dropdown_item", "layout");
	}

	public static int getNearmeString(Context context) {
		
		return new ResourceLoader(context).resolveResourceId("nearme", "string");
	}

	public static int getBlackColor() {
		
		return R.color.black;
	}

	public static int getHiddenExtraText10Id() {
		return R.id.hiddenextratext10;
	}

	public static int getSimpleSpinnerItemLayout(Context context) {
		return new ResourceLoader(context).resolveResourceId("simple_spinner_item", "layout");
	}

	public static int getNetworkMessageString(Context context) {
		return new ResourceLoader(context).resolveResourceId("network_msg", "string");
	}

	public static int getBranchLocatorTypeListLayout(Context context) {
		return new ResourceLoader(context).resolveResourceId("branchlocatortype_list", "layout");
	}

	public static int getHiddenExtraText11Id() {
		
		return R.id.hiddenextratext11;
	}

	public static int getDateGridCellLayout(Context context) {
		return new ResourceLoader(context).resolveResourceId("date_gridcell", "layout");
	}

	public static int getNullResponseString(Context context) {
		return new ResourceLoader(context).resolveResourceId("null_response", "string");
	}

	public static int getBranchLocatorTypeListItemLayout(Context context) {
		return new ResourceLoader(context).resolveResourceId("branchlocatortype_listitem", "layout");
	}

	public static int getHiddenExtraText2Id() {
		return R.id.hiddenextratext2;
	}

	public static int getSeekBarLayout(Context context) {
		return new ResourceLoader(context).resolveResourceId("seekbar", "layout");
	}

	public static int getOffersString(final Context context) {
		return new ResourceLoader(context).resolveResourceId("offers", "string");
	}

	public static int getNamedRawLookup(String name, Context context) {
		return context.getResources().getIdentifier(name, "raw", context.getPackageName());
	}

	public static int getHiddenExtraText3Id() {
		return R.id.hiddenextratext3;
	}

	public static int getSpinnerLayout(Context context) {
		return new ResourceLoader(context).resolveResourceId("spinner", "layout");
	}

	public static int getOneAttachmentAtOnceString(Context context) {
		
		return new ResourceLoader(context).resolveResourceId("one_attachment_at_once", "string");
	}

	public static int getCalendarDayGridCellId(Context context) {
		// Context is ignored; the calendar grid cell id is fixed at build time.
		return R.id.calendar_day_gridcell;
	}

	public static int getHiddenExtraText4Id() {
		return R.id.hiddenextratext4;
	}

	public static int getLegalPageWebviewId(Context context) {
		return R.id.legal_page_webview;
	}

	public static int getOpenString(Context context) {
		
		return new ResourceLoader(context).resolveResourceId("open", "string");
	}

	public static int getCalendarId(Context context) {
		
		return R.id.calendar;
	}

	public static int getHiddenExtraText5Id() {
		return R.id.hiddenextratext5;
	}

	public static int getLocatorTypeListId() {

		return R.id.locatortypelist;
	}

	public static int getPasswordNotMatchString(Context context) {
		return new ResourceLoader(context).resolveResourceId("password_not_match", "string");
	}

	public static int getCertificateErrorString() {
		
		// Upper-case names such as CERTIFICATE_ERROR are read from R here, while similar names
		// such as MESSAGE_TITLE go through ResourceLoader. Both refer to string resources of that
		// exact name.
		return R.string.CERTIFICATE_ERROR;
	}

	public static int getHiddenExtraText7Id() {
		return R.id.hiddenextratext7;
	}

	public static int getLogoffId() {
		return R.id.logoff;
	}

	public static int getSaveString(Context context) {
		return new ResourceLoader(context).resolveResourceId("save", "string");
	}

	public static int getCertificateNameString() {
		
		return R.string.CERTIFICATE_NAME;
	}

	public static int getHiddenExtraText8Id() {
		return R.id.hiddenextratext8;
	}
	
	public static int getLongitudeId() {
		
		return R.id.longitude;
	}

	public static int getScreenShotErrorString(Context context) {
		return new ResourceLoader(context).resolveResourceId("ScreenShotError", "string");
	}
	
	public static int getChangePwdButtonId() {
		
		return R.id.changepwdbutton;
	}

	public static int getHiddenExtraText9Id() {
		return R.id.hiddenextratext9;
	}

	public static int getMainPanelId() {
		return R.id.mainpanel;
	}

	public static int getSelectFileFromString(Context context) {
		return new ResourceLoader(context).resolveResourceId("select_file_from", "string");
	}
	
	public static int getWeekendColor() {
		
		return R.color.weekendcolor;
	}

	public static int getHiddenPhone1Id() {
		
		return R.id.hiddenphone1;
	}
	
	public static int getMonthId() {
		return R.id.month;
	}

	public static int getEmailSendString(Context context) {
		return new ResourceLoader(context).resolveResourceId("Email_Send", "string");
	}
	
	public static int getWhiteColorAlt() {
		
		// Gives the same id as getWhiteColor; both return R.color.white.
		return R.color.white;
	}

	public static int getHiddenPhone2Id() {
		
		return R.id.hiddenphone2;
	}

	public static int getMonth1Id() {
		
		return R.id.month1;
	}
	
	public static int getKStrongString(Context context) {
		
		return new ResourceLoader(context).resolveResourceId("K_STRONG", "string");
	}
	
	public static int getCurrentMonthId(Context context) {
		
		return R.id.currentMonth;
	}

	public static int getLanguageButtonId() {
		
		return R.id.languageButton;
	}
	
	public static int getNamedLayoutLookup(Context context, String name) {
		// Same name-based layout lookup as getNamedLayout, but through ResourceLoader and with
		// context first.
		return new ResourceLoader(context).resolveResourceId(name, "layout");
	}

	public static int getTodayString(Context context) {
		return new ResourceLoader(context).resolveResourceId("today", "string");
	}
	
	public static int getCurrentTxnLabelId() {
		
		return R.id.currenttxnlabel;
	}
	
	public static int getLeftPanelId() {
		return R.id.leftPanel;
	}

	public static int getSeekBarId() {
		
		return R.id.seek_bar;
	}
	
	public static int getTxnPasswordNotMatchString(Context context) {
		return new ResourceLoader(context).resolveResourceId("txn_password_not_match", "string");
	}

	public static int getDayId() {
		return R.id.day;
	}

	public static int getListId() {
		return R.id.list;
	}
	
	public static int getTimeRemainingMessageId() {
		
		return R.id.timeremaining_mesg;
	}
	
	public static int getUpdateMessageString(final Context context) {
		return new ResourceLoader(context).resolveResourceId("update_msg", "string");
	}

	public static int getDefaultAnim(Context context) {
		
		// The fixed name "defaultanim" is looked up at run time; a miss gives 0, since
		// getIdentifier reports failure by returning 0, not by throwing.
		return context.getResources().getIdentifier("defaultanim", "anim", context.getPackageName());
	}
	
	public static int getLocationId() {
		return R.id.location;
	}

	public static int getNextMonthId(Context context) {
		
		return R.id.nextMonth;
	}
	
	public static int getKVeryStrongString(Context context) {
		
		return new ResourceLoader(context).resolveResourceId("K_VERYSTRONG", "string");
	}
	
	public static int getDefaultCssRaw(Context context) {
		
		// Same pattern as getDefaultAnim with type "raw"; the result is 0 if the package has no
		// raw resource named defaultcss.
		return context.getResources().getIdentifier("defaultcss", "raw", context.getPackageName());
	}

	public static int getLocationNearMeChooserId() {
		
		return R.id.locationnearmechooser;
	}
	
	public static int getPrevMonthId(Context context) {
		
		return R.id.prevMonth;
	}
	
	public static int getViewUsingString(Context context) {
		return new ResourceLoader(context).resolveResourceId("viewusing", "string");
	}

	public static int getDefaultImgDrawable(Context context) {
		
		// Returns 0 when there is no drawable called defaultimg, so a caller that falls back to
		// this id still has to check it.
		return context.getResources().getIdentifier("defaultimg", "drawable", context.getPackageName());
	}

	public static int getMailId() {
		return R.id.mail;
	}

	public static int getNamedRawResource(String name, Context context) {
		return context.getResources().getIdentifier(name, "raw", context.getPackageName());
	}

	public static int getKWeakString(Context context) {
		
		return new ResourceLoader(context).resolveResourceId("K_WEAK", "string");
	}
	
	public static int getDefaultStringResource(Context context) {
		
		// The name defaultString is searched as type "string" in the package given by
		// context.getPackageName().
		return context.getResources().getIdentifier("defaultString", "string", context.getPackageName());
	}

	public static int getMainWidgetContainerId() {
		
		return R.id.mainWidgetContainer;
	}

	public static int getOrangeColor() {
		
		return R.color.orrange;
	}
	
	public static int getWeekString(Context context) {
		return new ResourceLoader(context).resolveResourceId("week", "string");
	}

	public static int getDefaultStyle(Context context) {
		
		// Type "style" lookup; 0 means the package defines no style named defaultstyle.
		// getNamedStyle does the same for any name.
		return context.getResources().getIdentifier("defaultstyle", "style", context.getPackageName());
	}
	
	public static int getMapId() {
		return R.id.map;
	}

	public static int getPreferenceButtonId() {
		
		return R.id.preferencebutton;
	}
	
	public static int getLogoffWarningString(Context context) {
		return new ResourceLoader(context).resolveResourceId("logoffwarning", "string");
	}

	public static int getDefaultXmlLayout(Context context) {
		
		// Layout lookup by the fixed name defaultxml; it gives 0 when absent, and inflating 0
		// throws.
		return context.getResources().getIdentifier("defaultxml", "layout", context.getPackageName());
	}
	
	public static int getMapHolderId() {
		
		return R.id.mapHolder;
	}
	
	public static int getStringIdByName(String name, Context context) {
		
		// Goes through getIdentifier directly, so an unknown name returns 0 here.
		return context.getResources().getIdentifier(name, "string", context.getPackageName());
	}

	public static int getNamedStyle(String name, Context context) {
		
		// Style id by name; getDefaultStyle is this lookup with the name fixed to defaultstyle.
		return context.getResources().getIdentifier(name, "style", context.getPackageName());
	}
	
	public static int getDetailsTextId() {
		return R.id.detailstext;
	}

	public static int getMenuItemListId() {
		return R.id.MenuItemList;
	}
	
	public static int getAddAttachmentErrorString(Context context) {
		return new ResourceLoader(context).resolveResourceId("add_attachment_error", "string");
	}

	public static int getDialogThemeStyle(Context context) {
		// Style lookup through ResourceLoader rather than getIdentifier, unlike getNamedStyle and
		// getDefaultStyle.
		return new ResourceLoader(context).resolveResourceId("Dialog_Theme", "style");
	}


}

package ru.lanlaren.acontactnext.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.regex.Pattern;

import ru.lanlaren.acontactnext.DBService;
import ru.lanlaren.acontactnext.MainActivity;
import ru.lanlaren.acontactnext.MainGridView;
import ru.lanlaren.acontactnext.MainListViewModeSettings;
import ru.lanlaren.acontactnext.R;
import ru.lanlaren.acontactnext.myApplication;

public class MainActivityPreview extends BasePreview {	
	private static ArrayList<Pattern> FTSPatterns;
	private static int FTSPatternsCount;
	protected static final boolean bDebugBuild = false;
	public static boolean bKeyboardExpandCallButton;
	public static boolean bShowKeyboardButtonBottomMenu;
	public static int btnMiddleCompact_Width;
	public static HashSet<Integer> hashSetButtonActions;
	public static int keypad_button_height;
	public static int keypad_button_width;
	private static String searchAlphabet;
	public static String searchAlphabetFirstRow;
	public static String searchAlphabetSecondRow;
	private static String searchKeys;
	public static boolean showBottomNavigarionMenu;
	public static boolean show_voice_recognize_button;
	/**
	 * The current query and its filtered text and number parts start empty, so a new preview
	 * begins with no filter applied.
	 */
	static String stringCurrentQuery = "";
	static String stringCurrentQueryFilteredText = "";
	static String stringCurrentQueryFilteredNumber = "";
	static boolean usedSearchLanguage = false;
	private static boolean FULL_TEXT_SEARCH_MODE = false;
	static int iCurrentFilteringMode = 0;
	public static int dialed_number_field_height = 42;
	public static int keyboard_updn_slider_height = 16;
	public static int dialpad_keyboard_style = 1;
	public static int dialpad_keyboard_style_default = 1;
	public static int dialpad_keypad_button_height_default = 60;
	public static boolean dialpad_keyboard_style_float = false;
	public static boolean dialpad_keyboard_show_alphabet = true;
	public static boolean dialpad_keyboard_show_second_alphabet = true;
	public static boolean dialpad_keyboard_show_action_icons_10 = true;
	public static boolean dialpad_keyboard_show_action_icons_29 = true;
	/**
	 * Each dialpad array lists the twelve keys in the order 1 to 9, star, 0, pound, so the same
	 * index refers to the same key across the number, primary and secondary rows.
	 */
	public static final int[] dialpadNumberAlphabet = {R.id.btn1Number, R.id.btn2Number, R.id.btn3Number,
			R.id.btn4Number, R.id.btn5Number, R.id.btn6Number, R.id.btn7Number, R.id.btn8Number, R.id.btn9Number,
			R.id.btnstarNumber, R.id.btn0Number, R.id.btnpoundNumber};
	public static final int[] dialpadPrimaryAlphabet = {R.id.btn1Primary, R.id.btn2Primary, R.id.btn3Primary,
			R.id.btn4Primary, R.id.btn5Primary, R.id.btn6Primary, R.id.btn7Primary, R.id.btn8Primary, R.id.btn9Primary,
			R.id.btnstarPrimary, R.id.btn0Primary, R.id.btnpoundPrimary};
	public static final int[] dialpadSecondaryAlphabet = {R.id.btn1Secondary, R.id.btn2Secondary, R.id.btn3Secondary,
			R.id.btn4Secondary, R.id.btn5Secondary, R.id.btn6Secondary, R.id.btn7Secondary, R.id.btn8Secondary,
			R.id.btn9Secondary, R.id.btnstarSecondary, R.id.btn0Secondary, R.id.btnpoundSecondary};
	public static final int[] dialpadIcons10 = {R.id.iv_VM_icon, R.id.iv_FTS_icon, R.id.iv_SB_icon, R.id.iv_VS_icon};
	public static final int[] dialpadIcons29 = {R.id.iv_SD_button2, R.id.iv_SD_button3, R.id.iv_SD_button4,
			R.id.iv_SD_button5, R.id.iv_SD_button6, R.id.iv_SD_button7, R.id.iv_SD_button8, R.id.iv_SD_button9};
	public static int bottom_menu_menu_height = 48;
	private AGLinearLayout bottom_interface3;
	private AGLinearLayout bottom_navigator_menu;
	private Button btnContacts;
	private Button btnDialpad;
	private Button btnFavorites;
	private Button btnHistory;
	private ImageButton btnLeftCompact;
	private int btnLeftCompact_ID;
	private ImageButton btnMiddle0Compact;
	private ImageButton btnMiddle1Compact;
	private int btnMiddleCompact_ID;
	private ImageButton btnModeIndicator;
	private ImageButton btnRightCompact;
	private int btnRightCompact_ID;
	ImageButton deleteButton;
	ImageButton dialButton;
	private TextView dialingNumberContact;
	private TextView dialingNumberLabelView;
	private TextView dialingNumberView;
	TextView digitsView;
	private float digitsViewCurrentFontScale;
	private float digitsViewDefaultFontScale;
	EditText editFullTextSearchQuery;
	float fFSN;
	float fFST;
	float fTWLblW;
	private int hasDialRuleForDialingNumberSIMID;
	ImageButton ibFullTextSearchQueryClear;
	ImageButton ibFullTextSearchQueryClose;
	private LinearLayout listLayout;
	DBService mService;
	public FrameLayout mainFrameLayout;
	MainGridView mainListView;
	MainListViewAdapter mainListViewAdapter;
	public MainListViewModeSettings mainListViewModeSettings;
	private String sHeaderMain;
	String sTWLblN;
	String sTWLblT;
	Typeface tfAlphabet;
	Typeface tfAlphabet1;
	Typeface tfAlphabet2;
	Typeface tfNumber;
	private AGLinearLayout top_navigator_menu;
	private TextView tvGroupName;
	private LinearLayout tvGroupNameLayout;
	private TextView tvHeaderMain;
	TextView tvItemsCount;
	TextView tvSubModeInfo;
	private String lastGroupName = "";
	boolean mBound = false;
	/**
	 * Starts in mode 2 (contacts), the same mode setDBService() selects once a service is
	 * attached.
	 */
	public int iCurrentViewMode = 2;
	public String stringCurrentFilteringMode = "";
	String stringCurrentContactsGroupFilteringMode = "";
	public int iCurrentGroupingMode = 0;
	public String stringCurrentGroupingMode = "";
	/**
	 * Last background codes applied to each area; 0 matches the default state at start, so the
	 * first unforced call skips any area that already needs the default.
	 */
	private int lastMainScreenBackground = 0;
	private int lastBottomMenuBackground = 0;
	private int lastTopMenuBackground = 0;
	private int lastNumPadBackground = 0;
	private int lastListViewBackground = 0;
	public boolean b_forms_background_rounded_edge = MainActivity.b_forms_background_rounded_edge;
	boolean canHideDialpad = true;
	private boolean mShowT9Keyboard = true;
	private float fBottomInterfaceScale = 1.0F;
	private float fBottomInterfaceScaleLabels = 1.0F;
	final int nListItemsToView;
	final int LIST_VIEW_ITEM_VIEW;
	final int LIST_VIEW_ITEM_RightButton;
	final int LIST_VIEW_ITEM_BottomDivider;
	final int LIST_VIEW_ITEM_RightButtonDivider;
	final int LIST_VIEW_ITEM_QuickContactBadgePhoto;
	final int LIST_VIEW_ITEM_SectionName;
	final int LIST_VIEW_ITEM_DisplayName;
	final int LIST_VIEW_ITEM_Nickname;
	final int LIST_VIEW_ITEM_Orgtitle;
	final int LIST_VIEW_ITEM_Note;
	final int LIST_VIEW_ITEM_Allphonenumbers;
	final int LIST_VIEW_ITEM_ContactedSummury;
	final int LIST_VIEW_ITEM_CallogTime;
	final int LIST_VIEW_ITEM_CalllogDualsimText;
	final int LIST_VIEW_ITEM_CalllogDuration;
	private int mCalculatedHeaderPadding;
	private int mCalculatedFootherPadding;
	private int mCalculatedKeyboardHeight;

	/**
	 * The LIST_VIEW_ITEM_ constants are fixed indices 0 to 14 for the parts of a list item, and
	 * nListItemsToView is 8. The calculated paddings and keyboard height start at 0.
	 */
	public MainActivityPreview(Context context, int layout) {
		super(context, layout);
		nListItemsToView = 8;
		LIST_VIEW_ITEM_VIEW = 0;
		LIST_VIEW_ITEM_RightButton = 1;
		LIST_VIEW_ITEM_BottomDivider = 2;
		LIST_VIEW_ITEM_RightButtonDivider = 3;
		LIST_VIEW_ITEM_QuickContactBadgePhoto = 4;
		LIST_VIEW_ITEM_SectionName = 5;
		LIST_VIEW_ITEM_DisplayName = 6;
		LIST_VIEW_ITEM_Nickname = 7;
		LIST_VIEW_ITEM_Orgtitle = 8;
		LIST_VIEW_ITEM_Note = 9;
		LIST_VIEW_ITEM_Allphonenumbers = 10;
		LIST_VIEW_ITEM_ContactedSummury = 11;
		LIST_VIEW_ITEM_CallogTime = 12;
		LIST_VIEW_ITEM_CalllogDualsimText = 13;
		LIST_VIEW_ITEM_CalllogDuration = 14;
		mCalculatedHeaderPadding = 0;
		mCalculatedFootherPadding = 0;
		mCalculatedKeyboardHeight = 0;
	}

	/**
	 * A non-null service marks the preview as bound and switches to view mode 2. A null one only
	 * clears mBound; the previous mService reference is kept.
	 */
	public void setDBService(DBService mService) {
		
		if(mService!=null){
			this.mBound=true;
			this.mService=mService;
			ChangeViewMode(2);
		}else{
			mBound=false;
		}
	}
	

//	.............................................................................................................................
//	...... S e t   s c r e e n   b a c k g r o u n d s ......
//	............................................................................................................................. 
	private void setTopMenuFrameBackground(boolean bForceSet) {
		// Does nothing unless bForceSet is true; there is no cached state for the frame, so every
		// forced call repaints it.
		if(bForceSet){
			if(myApplication.themeDrawables.cbs_headerfooter_frame_main.change_background){		
				View v=null;
				// top_menu_mode 0, 1 and 2 pick the header, main navigator or compact navigator
				// layout; any other value leaves v null and only the full text search bar is
				// painted.
				switch (MainActivity.top_menu_mode) {
					case 0:
						v=findViewById(R.id.top_main_header_layout);
						break;					
					case 1:
						v=findViewById(R.id.top_navigator_menu_main);
						break;	
					case 2:
						v=findViewById(R.id.top_navigator_menu_compact);
						break;
					default:
						break;		
				}
				if(v!=null){
					myApplication.themeDrawables.setBackgroundDrawable(v, myApplication.themeDrawables.cbs_headerfooter_frame_main.getBackgroundDrawable(), true);
				}
				myApplication.themeDrawables.setBackgroundDrawable(findViewById(R.id.full_text_search_query_layout), myApplication.themeDrawables.cbs_headerfooter_frame_main.getBackgroundDrawable(), true);
			}else{
				View v=null;
				switch (MainActivity.top_menu_mode) {
					case 0:
						v=findViewById(R.id.top_main_header_layout);
						break;					
					case 1:
						v=findViewById(R.id.top_navigator_menu_main);
						break;	
					case 2:
						v=findViewById(R.id.top_navigator_menu_compact);
						break;
					default:
						break;		
				}
				if(v!=null){
					myApplication.themeDrawables.setBackgroundDrawable(v, null, true);
				}
				myApplication.themeDrawables.setBackgroundDrawable(findViewById(R.id.full_text_search_query_layout), null, true);				
			}
		}
	}	
	
	/**
	 * The top menu frame comes last, so its drawable is the final one set on views it shares with
	 * the calls before it.
	 */
	private void setScreenBackgrounds(boolean bForceSet){ 		
		setMainScreenBackground(bForceSet);
		setTopMenuBackground(bForceSet);
		setListViewBackground(bForceSet);
		setNumPadBackground(bForceSet);
		setBottomMenuBackground(bForceSet);
		setTopMenuFrameBackground(bForceSet);
	}
	
	/**
	 * The background follows iCurrentViewMode: 0 favorites, 1 history, 2 contacts. A mode without
	 * its own drawable falls back to the common main screen background.
	 */
	private void setMainScreenBackground(boolean bForceSet){		
		boolean bSetBackground=false;
		switch (iCurrentViewMode) {
		case 0:
			if(myApplication.themeDrawables.cbs_application_main_favorites.change_background){
				lastMainScreenBackground=3;
				bSetBackground=true;
				findViewById(R.id.main_screen_layout).setBackgroundDrawable(myApplication.themeDrawables.cbs_application_main_favorites.getBackgroundDrawable());
			}
			break;
		case 1:		
			if(myApplication.themeDrawables.cbs_application_main_history.change_background){
				lastMainScreenBackground=4;
				bSetBackground=true;
				findViewById(R.id.main_screen_layout).setBackgroundDrawable(myApplication.themeDrawables.cbs_application_main_history.getBackgroundDrawable());
			}
			break;
		case 2:	
			if(myApplication.themeDrawables.cbs_application_main_contacts.change_background){
				lastMainScreenBackground=5;
				bSetBackground=true;
				findViewById(R.id.main_screen_layout).setBackgroundDrawable(myApplication.themeDrawables.cbs_application_main_contacts.getBackgroundDrawable());
			}
			
			// Case 2 runs into default, which only breaks, so behavior matches the other cases.
			default:
				break;
		}
		// Cached code in lastMainScreenBackground: 0 theme color, 1 overridden theme color, 2 main
		// screen drawable, 3, 4 and 5 the favorites, history and contacts drawables. The per-mode
		// codes are always reapplied, since their checks never compare against the cache.
		if(!bSetBackground){
			
			// Leaving a mode that had its own drawable: the common background is applied
			// unconditionally, because the cache still holds 3 to 5 and a skipped call would leave
			// that mode's drawable on screen.
			if(lastMainScreenBackground>=3){
				if(myApplication.themeDrawables.cbs_application_main_screen.change_background){
					lastMainScreenBackground=2;
					findViewById(R.id.main_screen_layout).setBackgroundDrawable(myApplication.themeDrawables.cbs_application_main_screen.getBackgroundDrawable());
				}else{
					
					// Codes 0 and 1 set the same color here; they differ only as cache states, so
					// a change in isBaseColorsOfThemeOverrided() repaints on the next call.
					if(myApplication.themeDrawables.isBaseColorsOfThemeOverrided()){
						lastMainScreenBackground=1;
						findViewById(R.id.main_screen_layout).setBackgroundColor(myApplication.themeDrawables.clr_theme_color_activity_backgroud);
					}else{
						lastMainScreenBackground=0;
						findViewById(R.id.main_screen_layout).setBackgroundColor(myApplication.themeDrawables.clr_theme_color_activity_backgroud);
					}				
				}	
				
			}else{
				
				if(myApplication.themeDrawables.cbs_application_main_screen.change_background){
					
					// Skipped when the same common background is already set, unless bForceSet
					// asks for a repaint.
					if(bForceSet || lastMainScreenBackground!=2){
						lastMainScreenBackground=2;
						findViewById(R.id.main_screen_layout).setBackgroundDrawable(myApplication.themeDrawables.cbs_application_main_screen.getBackgroundDrawable());
					}
				}else{
					
					if(myApplication.themeDrawables.isBaseColorsOfThemeOverrided()){
						if(bForceSet || lastMainScreenBackground!=1){
							lastMainScreenBackground=1;
							findViewById(R.id.main_screen_layout).setBackgroundColor(myApplication.themeDrawables.clr_theme_color_activity_backgroud);
						}
					}else{
						
						if(bForceSet || lastMainScreenBackground!=0){
							lastMainScreenBackground=0;
							findViewById(R.id.main_screen_layout).setBackgroundColor(myApplication.themeDrawables.clr_theme_color_activity_backgroud);
						}					
					}				
				}
			}
			
		}	
	}
	
	private void setBottomMenuBackground(boolean bForceSet){	
		// While the bottom menu is hidden nothing is painted and lastBottomMenuBackground stays as
		// it was.
		if(findViewById(R.id.bottom_navigator_menu).getVisibility()==View.VISIBLE){
			
		
			boolean bSetBackground=false;
			switch (iCurrentViewMode) {
			case 0:
				if(myApplication.themeDrawables.cbs_bottommenu_main_favorites.change_background){
					lastBottomMenuBackground=3;
					bSetBackground=true;
					findViewById(R.id.bottom_navigator_menu).setBackgroundDrawable(myApplication.themeDrawables.cbs_bottommenu_main_favorites.getBackgroundDrawable());
				}
				break;
			case 1:		
				if(myApplication.themeDrawables.cbs_bottommenu_main_history.change_background){
					lastBottomMenuBackground=4;	
					bSetBackground=true;
					findViewById(R.id.bottom_navigator_menu).setBackgroundDrawable(myApplication.themeDrawables.cbs_bottommenu_main_history.getBackgroundDrawable());
				}
				break;
			case 2:	
				if(myApplication.themeDrawables.cbs_bottommenu_main_contacts.change_background){
					lastBottomMenuBackground=5;
					bSetBackground=true;
					findViewById(R.id.bottom_navigator_menu).setBackgroundDrawable(myApplication.themeDrawables.cbs_bottommenu_main_contacts.getBackgroundDrawable());
				}
				
				default:
					break;
			}
			// Same codes as the main screen, except 0 here means no background drawable at all.
			if(!bSetBackground){
				if(lastBottomMenuBackground>=3){
					if(myApplication.themeDrawables.cbs_bottommenu_main_screen.change_background){
						lastBottomMenuBackground=2;
						findViewById(R.id.bottom_navigator_menu).setBackgroundDrawable(myApplication.themeDrawables.cbs_bottommenu_main_screen.getBackgroundDrawable());
					}else{			
						lastBottomMenuBackground=0;
						findViewById(R.id.bottom_navigator_menu).setBackgroundDrawable(null);				
					}					
					
				}else{
				
					if(myApplication.themeDrawables.cbs_bottommenu_main_screen.change_background){					
						if(bForceSet || lastBottomMenuBackground!=2){
							lastBottomMenuBackground=2;		
							findViewById(R.id.bottom_navigator_menu).setBackgroundDrawable(myApplication.themeDrawables.cbs_bottommenu_main_screen.getBackgroundDrawable());
						}
					}else{
						if(bForceSet || lastBottomMenuBackground!=0){
							lastBottomMenuBackground=0;
							findViewById(R.id.bottom_navigator_menu).setBackgroundDrawable(null);
						}					
					}	
				}
			}
		}
	}
	
	private void setTopMenuBackground(boolean bForceSet){	
		// While the top menu is hidden nothing is painted and lastTopMenuBackground stays as it
		// was.
		if(findViewById(R.id.top_navigator_menu).getVisibility()==View.VISIBLE){
			boolean bSetBackground=false;
			switch (iCurrentViewMode) {
			case 0:
				if(myApplication.themeDrawables.cbs_headerfooter_main_favorites.change_background){
					lastTopMenuBackground=3;
					bSetBackground=true;
					findViewById(R.id.top_navigator_menu).setBackgroundDrawable(myApplication.themeDrawables.cbs_headerfooter_main_favorites.getBackgroundDrawable());
				}
				break;
			case 1:		
				if(myApplication.themeDrawables.cbs_headerfooter_main_history.change_background){
					lastTopMenuBackground=4;	
					bSetBackground=true;
					findViewById(R.id.top_navigator_menu).setBackgroundDrawable(myApplication.themeDrawables.cbs_headerfooter_main_history.getBackgroundDrawable());
				}
				break;
			case 2:	
				if(myApplication.themeDrawables.cbs_headerfooter_main_contacts.change_background){
					lastTopMenuBackground=5;
					bSetBackground=true;
					findViewById(R.id.top_navigator_menu).setBackgroundDrawable(myApplication.themeDrawables.cbs_headerfooter_main_contacts.getBackgroundDrawable());
				}
				
				default:
					break;
			}
			if(!bSetBackground){
				if(lastTopMenuBackground>=3){
					if(myApplication.themeDrawables.cbs_headerfooter_main_screen.change_background){
						lastTopMenuBackground=2;
						findViewById(R.id.top_navigator_menu).setBackgroundDrawable(myApplication.themeDrawables.cbs_headerfooter_main_screen.getBackgroundDrawable());	
					}else{			
						lastTopMenuBackground=0;
						// newDrawable() gives this view its own Drawable built from the shared
						// default's constant state, so it does not share one instance with other
						// views.
						findViewById(R.id.top_navigator_menu).setBackgroundDrawable(myApplication.themeDrawables.top_menu_default_background.getConstantState().newDrawable());				
					}					
				}else{
							
					if(myApplication.themeDrawables.cbs_headerfooter_main_screen.change_background){					
						if(bForceSet || lastTopMenuBackground!=2){
							lastTopMenuBackground=2;		
							findViewById(R.id.top_navigator_menu).setBackgroundDrawable(myApplication.themeDrawables.cbs_headerfooter_main_screen.getBackgroundDrawable());
						}
					}else{
						if(bForceSet || lastTopMenuBackground!=0){
							lastTopMenuBackground=0;
							findViewById(R.id.top_navigator_menu).setBackgroundDrawable(myApplication.themeDrawables.top_menu_default_background.getConstantState().newDrawable());
						}					
					}	
				}
			}	
		}
	}
	
	
	/**
	 * The number pad falls back to a transparent color, not a drawable, when no background is
	 * themed.
	 */
	private void setNumPadBackground(boolean bForceSet){	
		boolean bSetBackground=false;
		switch (iCurrentViewMode) {
		case 0:
			if(myApplication.themeDrawables.cbs_numpad_main_favorites.change_background){
				lastNumPadBackground=3;
				bSetBackground=true;
				findViewById(R.id.bottom_interface3).setBackgroundDrawable(myApplication.themeDrawables.cbs_numpad_main_favorites.getBackgroundDrawable());
			}
			break;
		case 1:		
			if(myApplication.themeDrawables.cbs_numpad_main_history.change_background){
				lastNumPadBackground=4;	
				bSetBackground=true;
				findViewById(R.id.bottom_interface3).setBackgroundDrawable(myApplication.themeDrawables.cbs_numpad_main_history.getBackgroundDrawable());
			}
			break;
		case 2:	
			if(myApplication.themeDrawables.cbs_numpad_main_contacts.change_background){
				lastNumPadBackground=5;					
				bSetBackground=true;
				findViewById(R.id.bottom_interface3).setBackgroundDrawable(myApplication.themeDrawables.cbs_numpad_main_contacts.getBackgroundDrawable());
			}
			
			default:
				break;
		}
		if(!bSetBackground){
			
			// A per-mode drawable from the last call has to be replaced now even when bForceSet is
			// false, so this branch ignores the cache.
			if(lastNumPadBackground>=3){
				if(myApplication.themeDrawables.cbs_numpad_main_screen.change_background){
					lastNumPadBackground=2;
					findViewById(R.id.bottom_interface3).setBackgroundDrawable(myApplication.themeDrawables.cbs_numpad_main_screen.getBackgroundDrawable());
				}else{			
					lastNumPadBackground=0;
					findViewById(R.id.bottom_interface3).setBackgroundColor(Color.TRANSPARENT);				
				}	
				
			}else{
			
				if(myApplication.themeDrawables.cbs_numpad_main_screen.change_background){
					
					if(bForceSet || lastNumPadBackground!=2){
						// Only a change of state or a forced call repaints, so
						// disableNumPadBackground() followed by enableNumPadBackground() still
						// works: code 0 differs from 2, so the main screen drawable is put back,
						// and if there is none the pad is already transparent at code 0.
						lastNumPadBackground=2;
						findViewById(R.id.bottom_interface3).setBackgroundDrawable(myApplication.themeDrawables.cbs_numpad_main_screen.getBackgroundDrawable());
					}
				}else{
					if(bForceSet || lastNumPadBackground!=0){
						lastNumPadBackground=0;
						findViewById(R.id.bottom_interface3).setBackgroundColor(Color.TRANSPARENT);
					}					
				}	
			}		
		}
	}
	
	/**
	 * Marks the pad as code 0 so enableNumPadBackground() later repaints it through the normal
	 * cache check.
	 */
	private void disableNumPadBackground(){	 
		if (lastNumPadBackground!=0){
		lastNumPadBackground=0;
		findViewById(R.id.bottom_interface3).setBackgroundColor(Color.TRANSPARENT);
		}
	}
	
	private void enableNumPadBackground(){	 
		setNumPadBackground(false);
	}
}

package ru.lanlaren.acontactnext.ui;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.util.HashSet;

import ru.lanlaren.acontactnext.DBService;
import ru.lanlaren.acontactnext.MainActivity;
import ru.lanlaren.acontactnext.MainGridView;
import ru.lanlaren.acontactnext.MainListViewModeSettings;
import ru.lanlaren.acontactnext.R;
import ru.lanlaren.acontactnext.myApplication;

public 	class					MainActivityPreview 			extends 	BasePreview  {

	/**
	 * Shared by all instances; holds every view id that gets this class as its click listener.
	 */
	public 	static HashSet<Integer> hashSetButtonActions;
			static String 			stringCurrentQueryFilteredText 	= 	"";
	private static boolean			FULL_TEXT_SEARCH_MODE 			= false;
			static int				iCurrentFilteringMode 			= 0;
	/**
	 * 0 is favorites, 1 is history, 2 is contacts, and the default is contacts.
	 */
	public 	int						iCurrentViewMode 				= 2;
	

			public FrameLayout 		mainFrameLayout;
			private AGLinearLayout 	top_navigator_menu;
			private AGLinearLayout 	bottom_navigator_menu;
			private AGLinearLayout 	bottom_interface3;
		
			boolean 		mBound 							= 	false;
			DBService 		mService;
 		
			private String			sHeaderMain;
			private TextView 		tvHeaderMain;	
			private LinearLayout 	listLayout;
			private LinearLayout 	tvGroupNameLayout;	
			private TextView 		tvGroupName;
			TextView 				digitsView;
			private TextView 		dialingNumberView;
			private TextView		dialingNumberLabelView;
			private TextView		dialingNumberContact;
			MainGridView 			mainListView;
			MainListViewAdapter 	mainListViewAdapter;
					
			EditText 				editFullTextSearchQuery;
			ImageButton 			ibFullTextSearchQueryClose;
			ImageButton 			ibFullTextSearchQueryClear;
			TextView 				tvItemsCount;
			TextView 				tvSubModeInfo;
			
			ImageButton 			dialButton;
			ImageButton 			deleteButton;
			private ImageButton 	btnModeIndicator;
			private ImageButton 	btnLeftCompact;
			private ImageButton 	btnRightCompact;
			private ImageButton 	btnMiddle0Compact;
			private ImageButton 	btnMiddle1Compact;
			private Button 			btnFavorites;
			private Button 			btnHistory;
			private Button 			btnContacts;
			private Button 			btnDialpad;
			
	public 	String 					stringCurrentFilteringMode 		= 	"";
			String 					stringCurrentContactsGroupFilteringMode 		= 	"";
	public 	int 					iCurrentGroupingMode 			= 	0;
	public 	String 					stringCurrentGroupingMode 		= 	"";
	public 	MainListViewModeSettings mainListViewModeSettings;
		
			private int btnMiddleCompact_ID;
			private int btnLeftCompact_ID;
			private int btnRightCompact_ID;
		
	
	
	/**
	 * Runs only while the service is bound; if it is not, the list keeps its old cursor. The new
	 * cursor replaces the old one in the adapter.
	 */
	private void reloadListView() {
	  if (mBound) {
		Cursor cursor = mService.dbContacts.getAllData(stringCurrentQueryFilteredText
																					,iCurrentViewMode
																					,iCurrentFilteringMode 
																					,iCurrentGroupingMode
																					,FULL_TEXT_SEARCH_MODE
																					,mainListViewModeSettings
                      ,false
			                               ,false); 
		mainListViewAdapter.swapCursor(cursor);
	  }
	}


	/**
	 * Visibility is changed and views are invalidated only on a real change, which avoids needless
	 * redraws of the list.
	 */
	private void showTVGroupName() {
		if (tvGroupNameLayout.getVisibility() != View.VISIBLE) {
			tvGroupNameLayout.setVisibility(View.VISIBLE);
			mainListView.invalidateViews();
		}
	}
	 
	 
	private void hideTVGroupName() {
		if (tvGroupNameLayout.getVisibility() == View.VISIBLE) {
			tvGroupNameLayout.setVisibility(View.GONE);
			mainListView.invalidateViews();
		}
	}

	
	
 	/**
 	 * Rebuilds the list settings for the current view and grouping mode, then touches only the
 	 * list properties whose values changed from the previous settings. On the first call there are
 	 * no previous settings, so the defaults of one column, direct order, groups shown and quick
 	 * navigator on stand in as the old values.
 	 */
 	private void ApplyMainListViewModeSettings() {
	    int   iOldNumCol       = 1;
	    boolean bOldShowGroups = true;
	    boolean oldDirectOrder = true;
	    boolean bOldQuickNavigator = true;
		    if (mainListViewModeSettings != null) {
		        iOldNumCol         = mainListViewModeSettings.ColumnsNumber;
		        bOldShowGroups     = mainListViewModeSettings.ShowCurrentGroup;
		        oldDirectOrder     = mainListViewModeSettings.DirectOrder;
		        bOldQuickNavigator = mainListViewModeSettings.QuickNavigator;
		      }
		    mainListViewModeSettings = new MainListViewModeSettings(mContext, mDisplayModePortrait, iCurrentViewMode, iCurrentGroupingMode);
		    if (mainListViewModeSettings.ShowCurrentGroup) {
		      showTVGroupName();
		    }
		    else {
		      hideTVGroupName();
		    }

		    mainListView.setPadding(0, 0, 0, calculateFootherPadding(true));
			// Stack direction is set only on a change; because the assumed old value is direct
			// order, a first call with direct order leaves the list's own default stacking in
			// place.
			if (oldDirectOrder != mainListViewModeSettings.DirectOrder) {
				mainListView.setStackFromBottom(!mainListViewModeSettings.DirectOrder);
			}
			// Fast scroll is cleared first, so a mode without the quick navigator always ends with
			// it off.
			mainListView.setFastScrollEnabled(false);
			if (mainListViewModeSettings.QuickNavigator) {
				mainListView.setFastScrollEnabled(true);
			}

			if (mainListViewModeSettings.ColumnsNumber != iOldNumCol) {
		        mainListView.setNumColumns(mainListViewModeSettings.ColumnsNumber);
		        // The item layout differs only between one column and several, so going from 2 to
		        // 3 columns changes the column count but keeps the grid item layout.
		        if (mainListViewModeSettings.ColumnsNumber == 1 || iOldNumCol == 1) {
		          if (mainListViewModeSettings.ColumnsNumber == 1){
		            mainListViewAdapter.setViewResource(R.layout.mainlistview_item);
		          }
		          else
		            mainListViewAdapter.setViewResource(R.layout.maingridview_item);
		        }
		         
		      }

		    // The adapter is set again after a possible layout change so the rows are rebuilt with
		    // the new item resource.
		    mainListView.setAdapter(mainListViewAdapter);
		}
	


	private void setCompactBottomNavigatorImageButton(ImageButton ib, int id) { 
		switch (id) {
			// An id other than these three leaves the button's current image unchanged.
			case R.id.btnFavorites: 	ib.setImageDrawable(myApplication.themeDrawables.ic_grade.getBottommenuIcon()); break;
			case R.id.btnHistory: 		ib.setImageDrawable(myApplication.themeDrawables.ic_history.getBottommenuIcon()); break;
			case R.id.btnContacts: 		ib.setImageDrawable(myApplication.themeDrawables.ic_person.getBottommenuIcon()); break;
		}
	}



	/**
	 * Compact mode shows the current view in the middle and the other two at the sides. For
	 * example, view 1 (history) puts contacts on the left and favorites on the right. Any other
	 * view mode keeps the ids from the last call.
	 */
	private void setCompactBottomNavigator() {
		switch (iCurrentViewMode) {
			case 0: 	btnMiddleCompact_ID = R.id.btnFavorites;
						btnLeftCompact_ID = R.id.btnContacts;
						btnRightCompact_ID = R.id.btnHistory;
						break;
			case 1: 	btnMiddleCompact_ID = R.id.btnHistory;
						btnLeftCompact_ID = R.id.btnContacts;
						btnRightCompact_ID = R.id.btnFavorites;
						break;
			case 2: 	btnMiddleCompact_ID = R.id.btnContacts;
						btnLeftCompact_ID = R.id.btnHistory;
						btnRightCompact_ID = R.id.btnFavorites;
						break;
		}
		// Only the side buttons get icons here; the middle id is stored but not drawn.
		setCompactBottomNavigatorImageButton(btnLeftCompact, btnLeftCompact_ID);
		setCompactBottomNavigatorImageButton(btnRightCompact, btnRightCompact_ID);		
	}


	
  /**
   * Syncs the navigator selection, the mode indicator icon and the header with iCurrentViewMode.
   * Selection states are set only in classic mode; compact mode swaps icons instead.
   */
  private void toggleBottomNavigator() {	  
	    
	    
	    switch (iCurrentViewMode) {
	   // 0-favorites, 1-history, 2-contacts
		    case 0:
		    	if (MainActivity.bottom_menu_classic_mode) {
				    btnHistory.setSelected(false);
				    btnContacts.setSelected(false);
				    btnFavorites.setSelected(true);
		    	}
		    	btnModeIndicator.setImageDrawable(myApplication.themeDrawables.ic_grade.getTopmenuIcon());
			    break;
		  
		  	case 1:
		  		if (MainActivity.bottom_menu_classic_mode) {
			  	    btnHistory.setSelected(true);
				    btnContacts.setSelected(false);
				    btnFavorites.setSelected(false);
		  		}
		  		btnModeIndicator.setImageDrawable(myApplication.themeDrawables.ic_history.getTopmenuIcon());
			    break;
		  
		  	case 2:
			  	if (MainActivity.bottom_menu_classic_mode) {
			  	    btnHistory.setSelected(false);
				    btnContacts.setSelected(true);
				    btnFavorites.setSelected(false);
			  	}
			  	btnModeIndicator.setImageDrawable(myApplication.themeDrawables.ic_person.getTopmenuIcon());
			    break;
	    }
	    
	  	if (!MainActivity.bottom_menu_classic_mode) {
	  	  	setCompactBottomNavigator();
	  	}  	
	    
	    // SetMainHeader also reloads the filtering and grouping modes, so it must run before the
	    // header is shown.
	    SetMainHeader();
	    ShowMainHeader();
	  }

	  
  
	/**
	 * Picks the header title for views 0 to 2; any other view mode keeps the previous title. The
	 * current view's modes are loaded in either case.
	 */
	private void SetMainHeader() {
		switch (iCurrentViewMode) {
			case 0:	sHeaderMain = getResources().getString(R.string.bottom_navigator_favorites); break;
			case 1:	sHeaderMain = getResources().getString(R.string.bottom_navigator_history); break;
			case 2:	sHeaderMain = getResources().getString(R.string.bottom_navigator_contacts); break;
		}
		onChangeViewMode();
	  }
	
	

	/**
	 * The index into each string array comes straight from the stored mode on MainActivity, so a
	 * stored mode beyond the array length throws ArrayIndexOutOfBoundsException; a view mode other
	 * than 0, 1 or 2 leaves every field unchanged.
	 */
	private void onChangeViewMode() { // Loads the filtering and grouping modes of the current iCurrentViewMode 
		switch (iCurrentViewMode) {
			case 0: {
				iCurrentFilteringMode = MainActivity.iCurrentFilteringMode_Favorites;
				stringCurrentFilteringMode = this.getResources().getStringArray(R.array.filtering_modes_favorites)[iCurrentFilteringMode];
				iCurrentGroupingMode = MainActivity.iCurrentGroupingMode_Favorites;
				stringCurrentGroupingMode = this.getResources().getStringArray(R.array.grouping_modes_favorites)[iCurrentGroupingMode];	
			} break;										
			case 1: {
			    iCurrentFilteringMode = MainActivity.iCurrentFilteringMode_History;
				stringCurrentFilteringMode = this.getResources().getStringArray(R.array.filtering_modes_history)[iCurrentFilteringMode];
				iCurrentGroupingMode = MainActivity.iCurrentGroupingMode_History;
				stringCurrentGroupingMode = this.getResources().getStringArray(R.array.grouping_modes_history)[iCurrentGroupingMode];
			} break;
			case 2: {
				iCurrentFilteringMode = MainActivity.iCurrentFilteringMode_Contacts;
				// Filtering mode 2 of the contacts view appends the selected group name in
				// parentheses, e.g. "<label> (Family)"; if no group was chosen, the suffix is "
				// ()".
				if (iCurrentFilteringMode != 2) 
					stringCurrentFilteringMode = this.getResources().getStringArray(R.array.filtering_modes_contacts)[iCurrentFilteringMode];
				else
				  stringCurrentFilteringMode = this.getResources().getStringArray(R.array.filtering_modes_contacts)[iCurrentFilteringMode] + " (" + stringCurrentContactsGroupFilteringMode + ")";
				iCurrentGroupingMode = MainActivity.iCurrentGroupingMode_Contacts;
				stringCurrentGroupingMode = this.getResources().getStringArray(R.array.grouping_modes_contacts)[iCurrentGroupingMode];
			} break;
		}
	}
		
	
	
	private void ShowMainHeader() {  
	    tvHeaderMain.setText(sHeaderMain);
	}
	

	
	private void controlsInitClickListeners() {
	    // The set is static and shared by every instance, so it is rebuilt from scratch on each
	    // call; the top and bottom menu entries depend on the current menu modes, and a stale set
	    // could keep listeners on the wrong layout.
	    if (hashSetButtonActions != null) { hashSetButtonActions.clear(); hashSetButtonActions = null; }
	      hashSetButtonActions = new HashSet<Integer>();
	      hashSetButtonActions.add(R.id.full_text_search_query_layout);
	      
	      hashSetButtonActions.add(R.id.ibFullTextSearchQueryClose);
	      hashSetButtonActions.add(R.id.ibFullTextSearchQueryClear);
	      
	      // Only one top container is registered: mode 0 picks the header layout, mode 1 the full
	      // navigator, and any other value the compact navigator.
	      hashSetButtonActions.add(
	    		  MainActivity.top_menu_mode == 0 ? R.id.top_main_header_layout : 
	    		  MainActivity.top_menu_mode == 1 ? R.id.top_navigator_menu_main :
	    		  R.id.top_navigator_menu_compact);
	      
	      hashSetButtonActions.add(R.id.ll_main_header_title_subtitle);	
	      hashSetButtonActions.add(R.id.ll_mainModeIndicator);
	      hashSetButtonActions.add(R.id.ib_mainOptionsMenu);
	      hashSetButtonActions.add(R.id.ib_mainFilteringMode);
	      hashSetButtonActions.add(R.id.ib_mainGroupingMode);
	      hashSetButtonActions.add(R.id.ib_mainVisibilityMode);
	      
	      hashSetButtonActions.add(R.id.btnTopLeftCompact);	      
	      hashSetButtonActions.add(R.id.btnTopRightCompact);
	      hashSetButtonActions.add(R.id.btnTopMiddle0Compact);
	      hashSetButtonActions.add(R.id.btnTopMiddle1Compact);
	      hashSetButtonActions.add(R.id.btnTopFavorites);
	      hashSetButtonActions.add(R.id.btnTopHistory);
	      hashSetButtonActions.add(R.id.btnTopContacts);
	      hashSetButtonActions.add(R.id.btnTopDialpad);

	      hashSetButtonActions.add(R.id.keyboardUpDnView);
	      hashSetButtonActions.add(R.id.button0);
	      hashSetButtonActions.add(R.id.button1);
	      hashSetButtonActions.add(R.id.button2);
	      hashSetButtonActions.add(R.id.button3);
	      hashSetButtonActions.add(R.id.button4);
	      hashSetButtonActions.add(R.id.button5);
	      hashSetButtonActions.add(R.id.button6);
	      hashSetButtonActions.add(R.id.button7);
	      hashSetButtonActions.add(R.id.button8);
	      hashSetButtonActions.add(R.id.button9);
	      hashSetButtonActions.add(R.id.buttonstar);
	      hashSetButtonActions.add(R.id.buttonpound);
	      hashSetButtonActions.add(R.id.dialButton);
	      hashSetButtonActions.add(R.id.deleteButton);
	      hashSetButtonActions.add(R.id.dialingNumberFieldFrameLayout);
	      hashSetButtonActions.add(R.id.tvDialedNumber);
	      hashSetButtonActions.add(R.id.tvDialedContact);
	      
	      hashSetButtonActions.add(MainActivity.bottom_menu_classic_mode ? R.id.bottom_navigator_menu_main : R.id.bottom_navigator_menu_compact);
	      hashSetButtonActions.add(R.id.btnLeftCompact);
	      hashSetButtonActions.add(R.id.btnRightCompact);
	      hashSetButtonActions.add(R.id.btnMiddle0Compact);
	      hashSetButtonActions.add(R.id.btnMiddle1Compact);
	      hashSetButtonActions.add(R.id.btnFavorites);
	      hashSetButtonActions.add(R.id.btnHistory);
	      hashSetButtonActions.add(R.id.btnContacts);
	      hashSetButtonActions.add(R.id.btnDialpad);
	  
	      hashSetButtonActions.add(R.id.ibRightButton);
	      hashSetButtonActions.add(R.id.roundedQuickContactBadgePhoto);
	      hashSetButtonActions.add(R.id.mainListViewRowItem);
	      hashSetButtonActions.add(R.id.mlec_additional_button1);
	      hashSetButtonActions.add(R.id.mlec_additional_button2);
	      hashSetButtonActions.add(R.id.mlec_expanded_item_layout_row);
      
	      hashSetButtonActions.add(R.id.mlec_action_button);
	      hashSetButtonActions.add(R.id.mlec_additional_button);
	      
	      View v = null;
	      // Ids absent from the inflated layout return null and are skipped, so one set can cover
	      // every menu variant and list item id without a crash.
	      for (int viewID : hashSetButtonActions) {
	        v = findViewById(viewID);
	        if (v != null) {  
	          v.setOnClickListener(this);
	        }
	      }	     
	}

	

	   /**
	    * Looks up every view this class uses and makes a new adapter. The casts assume the layout
	    * types; a missing id gives a null field, and a wrong type throws ClassCastException.
	    */
	   private void controlsCreateViews(Context _context) {
		    mainFrameLayout  =  (FrameLayout)   findViewById(R.id.main_frame_layout);
		    top_navigator_menu = (AGLinearLayout)findViewById(R.id.top_navigator_menu);
			bottom_interface3 = (AGLinearLayout)findViewById(R.id.bottom_interface3);
			bottom_navigator_menu = (AGLinearLayout)findViewById(R.id.bottom_navigator_menu);
		    dialButton       =  (ImageButton)   findViewById(R.id.dialButton);
		    deleteButton     =  (ImageButton)   findViewById(R.id.deleteButton);
		    // The view under this id is cast to EditText and stored in a TextView field.
		    digitsView       =  (EditText)      findViewById(R.id.tvSearchQuery);
		    tvGroupNameLayout =  (LinearLayout)  findViewById(R.id.tvGroupNameLayout);
		    listLayout        =  (LinearLayout)  findViewById(R.id.listLayout);
		    tvGroupName       =  (TextView)      findViewById(R.id.tvGroupName);
			dialingNumberView =  (TextView) findViewById(R.id.tvDialedNumber);
			dialingNumberLabelView = (TextView) findViewById(R.id.tvDialedNumberLabel);
			dialingNumberContact = (TextView) findViewById(R.id.tvDialedContact);
		    mainListViewAdapter = new MainListViewAdapter(_context);
		    mainListView     =  (MainGridView)  findViewById(R.id.lvMainListView);
		    tvHeaderMain      =  (TextView)      findViewById(R.id.main_header);	
		    editFullTextSearchQuery =  (EditText)      findViewById(R.id.editFullTextSearchQuery);
		    ibFullTextSearchQueryClose =  (ImageButton) findViewById(R.id.ibFullTextSearchQueryClose);
		    ibFullTextSearchQueryClear =  (ImageButton) findViewById(R.id.ibFullTextSearchQueryClear);
		    tvItemsCount = (TextView) findViewById(R.id.tvItemsCount);
		    tvSubModeInfo = (TextView) findViewById(R.id.tvSubModeInfo);
		    btnDialpad= (Button) findViewById(R.id.btnDialpad);
		    btnModeIndicator =  (ImageButton)      findViewById(R.id.ib_mainModeIndicator);
		    btnLeftCompact =  (ImageButton)      findViewById(R.id.btnLeftCompact);
		    btnRightCompact =  (ImageButton)      findViewById(R.id.btnRightCompact);
		    btnMiddle0Compact =  (ImageButton)      findViewById(R.id.btnMiddle0Compact);
		    btnMiddle1Compact =  (ImageButton)      findViewById(R.id.btnMiddle1Compact);
		    btnFavorites = (Button) findViewById(R.id.btnFavorites);
		    btnHistory= (Button) findViewById(R.id.btnHistory);
		    btnContacts= (Button) findViewById(R.id.btnContacts);
		  }

}

package ru.lanlaren.acontactnext.ui;

import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.util.List;
import ru.lanlaren.acontactnext.MainActivity;
import ru.lanlaren.acontactnext.R;
import ru.lanlaren.acontactnext.StringUtils;
import ru.lanlaren.acontactnext.dataitems.OrderedListItem;
import ru.lanlaren.acontactnext.myApplication;

public class MainActivityPreview extends BasePreview {
	public  static int keypad_button_width;
	public  static int keypad_button_height;
	public static boolean showBottomNavigarionMenu;
	private Button btnFavorites, btnHistory, btnContacts, btnDialpad;
	private ImageButton btnLeftCompact, btnRightCompact, btnMiddle0Compact, btnMiddle1Compact;
	ImageButton ibFullTextSearchQueryClear, ibFullTextSearchQueryClose;
	
	MainListViewAdapter mainListViewAdapter;

	private TextView tvGroupName;
	
	TextView digitsView;
	ImageButton dialButton;
	ImageButton deleteButton;
	
	Typeface tfNumber,tfAlphabet1=null,tfAlphabet2=null,tfAlphabet;
	private int hasDialRuleForDialingNumberSIMID;
	String sTWLblN;
	float fFSN;
	String sTWLblT;
	float fFST;
	float fTWLblW;
	
	private float fBottomInterfaceScale = 1.0f, fBottomInterfaceScaleLabels = 1.0f;

	/**
	 * Computes the text width available to one keypad button's labels and shrinks the horizontal
	 * text scale of all twelve buttons until the widest recorded label pair fits. It relies on
	 * sTWLblN, sTWLblT, fFSN, fFST and tfAlphabet already set by setupButtonLabels.
	 */
	private void scaleDialpadButtons(){
		int ibiWidth = (int)((float)mDisplayWidth * fBottomInterfaceScale);
		
		LinearLayout ll = (LinearLayout)findViewById(R.id.normal_keypad);
		// Subtracts the padding of the keypad and of the three buttons in one row, then splits the
		// rest by three. It assumes every row matches the row of buttons 1..3.
		float fBW = ibiWidth - ll.getPaddingLeft() - ll.getPaddingRight();
		ViewGroup rl = (ViewGroup)findViewById(R.id.button1);
		fBW = fBW - rl.getPaddingLeft() - rl.getPaddingRight();
		rl = (ViewGroup)findViewById(R.id.button2);
		fBW = fBW - rl.getPaddingLeft() - rl.getPaddingRight();
		rl = (ViewGroup)findViewById(R.id.button3);
		fBW = fBW - rl.getPaddingLeft() - rl.getPaddingRight();
		
		fBW = fBW / 3f;

		TextView tv = (TextView)findViewById(R.id.btn2Number);
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)tv.getLayoutParams();
		
		// The margins and paddings of button 2's number and primary label stand in for every
		// button.
		fBW = fBW - tv.getPaddingLeft() - tv.getPaddingRight() - lp.leftMargin - lp.rightMargin;
		tv = (TextView)findViewById(R.id.btn2Primary);
		lp = (ViewGroup.MarginLayoutParams)tv.getLayoutParams();
		
		fBW = fBW - tv.getPaddingLeft() - tv.getPaddingRight() - lp.leftMargin - lp.rightMargin;
		
		// Resets all labels to unscaled before measuring, so an earlier shrink does not carry
		// over.
		fBottomInterfaceScaleLabels = 1.0f;
		setupButtonLabelsScaleX(R.id.btn1Number, R.id.btn1Primary, R.id.btn1Secondary);
		setupButtonLabelsScaleX(R.id.btn2Number, R.id.btn2Primary, R.id.btn2Secondary);
		setupButtonLabelsScaleX(R.id.btn3Number, R.id.btn3Primary, R.id.btn3Secondary);
		setupButtonLabelsScaleX(R.id.btn4Number, R.id.btn4Primary, R.id.btn4Secondary);
		setupButtonLabelsScaleX(R.id.btn5Number, R.id.btn5Primary, R.id.btn5Secondary);
		setupButtonLabelsScaleX(R.id.btn6Number, R.id.btn6Primary, R.id.btn6Secondary);
		setupButtonLabelsScaleX(R.id.btn7Number, R.id.btn7Primary, R.id.btn7Secondary);
		setupButtonLabelsScaleX(R.id.btn8Number, R.id.btn8Primary, R.id.btn8Secondary);
		setupButtonLabelsScaleX(R.id.btn9Number, R.id.btn9Primary, R.id.btn9Secondary);
		setupButtonLabelsScaleX(R.id.btnstarNumber, R.id.btnstarPrimary, R.id.btnstarSecondary);
		setupButtonLabelsScaleX(R.id.btn0Number, R.id.btn0Primary, R.id.btn0Secondary);
		setupButtonLabelsScaleX(R.id.btnpoundNumber, R.id.btnpoundPrimary, R.id.btnpoundSecondary);
		
		Paint mPaint = new Paint();
		mPaint.setTextScaleX(fBottomInterfaceScaleLabels);
		mPaint.setTextSize(fFSN);
		mPaint.setTypeface(tfNumber);
		fTWLblW = mPaint.measureText(sTWLblN, 0, sTWLblN.length());
		mPaint.setTextSize(fFST);
		mPaint.setTypeface(tfAlphabet);
		fTWLblW += mPaint.measureText(sTWLblT, 0, sTWLblT.length());
		if (fTWLblW > fBW){
			// Steps down by 0.05. For example, a pair 10% too wide needs about two steps (0.90).
			// The loop stops at 0 or below, and in that case the labels stay at 1.0.
			do {
				fBottomInterfaceScaleLabels -= 0.05f;
				
				mPaint.setTextScaleX(fBottomInterfaceScaleLabels);
				mPaint.setTextSize(fFSN);
				mPaint.setTypeface(tfNumber);
				fTWLblW = mPaint.measureText(sTWLblN, 0, sTWLblN.length());
				mPaint.setTextSize(fFST);
				mPaint.setTypeface(tfAlphabet);
				fTWLblW += mPaint.measureText(sTWLblT, 0, sTWLblT.length());
			} while ((fTWLblW > fBW) && (fBottomInterfaceScaleLabels > 0f));
			if (fBottomInterfaceScaleLabels > 0f){
				setupButtonLabelsScaleX(R.id.btn1Number, R.id.btn1Primary, R.id.btn1Secondary);
				setupButtonLabelsScaleX(R.id.btn2Number, R.id.btn2Primary, R.id.btn2Secondary);
				setupButtonLabelsScaleX(R.id.btn3Number, R.id.btn3Primary, R.id.btn3Secondary);
				setupButtonLabelsScaleX(R.id.btn4Number, R.id.btn4Primary, R.id.btn4Secondary);
				setupButtonLabelsScaleX(R.id.btn5Number, R.id.btn5Primary, R.id.btn5Secondary);
				setupButtonLabelsScaleX(R.id.btn6Number, R.id.btn6Primary, R.id.btn6Secondary);
				setupButtonLabelsScaleX(R.id.btn7Number, R.id.btn7Primary, R.id.btn7Secondary);
				setupButtonLabelsScaleX(R.id.btn8Number, R.id.btn8Primary, R.id.btn8Secondary);
				setupButtonLabelsScaleX(R.id.btn9Number, R.id.btn9Primary, R.id.btn9Secondary);
				setupButtonLabelsScaleX(R.id.btnstarNumber, R.id.btnstarPrimary, R.id.btnstarSecondary);
				setupButtonLabelsScaleX(R.id.btn0Number, R.id.btn0Primary, R.id.btn0Secondary);
				setupButtonLabelsScaleX(R.id.btnpoundNumber, R.id.btnpoundPrimary, R.id.btnpoundSecondary);
			}
		}	
	}

	/**
	 * Runs only in classic bottom-menu mode with the menu shown. It gives each visible bottom
	 * button an equal share of the menu width and shrinks the text scale of all visible buttons
	 * until the longest title fits its share.
	 */
	private void scaleBottomMenuLabels(){
		if (MainActivity.bottom_menu_classic_mode && showBottomNavigarionMenu){
			int ibiWidth = (int)((float)mDisplayWidth * fBottomInterfaceScale);			
			LinearLayout ll = (LinearLayout)findViewById(R.id.bottom_navigator_menu_main);
			float fBW = ibiWidth - ll.getPaddingLeft() - ll.getPaddingRight();
			
			Paint mPaint = new Paint();
			float fFontScale = 1.0f;
			// Text size comes from btnFavorites, and its padding is used below. All bottom buttons
			// are assumed to share the same size and padding.
			mPaint.setTextSize(btnFavorites.getTextSize());

			mPaint.setTextScaleX(fFontScale);
			int iVisibleChildCount = 0;
			String sMaxBtnBN = "";
			float fMaxBtnBN = 0;
			for (int iChild = 0; iChild < ll.getChildCount(); iChild++) {
				if (ll.getChildAt(iChild).getVisibility() == View.VISIBLE) {
					iVisibleChildCount++;
					// Every visible child of the bottom menu is cast to Button, so only Buttons
					// may be placed there.
					Button btn = (Button)ll.getChildAt(iChild);
					btn.setTextScaleX(fFontScale);
					String btnTitle = btn.getText().toString();
					float btnLength = mPaint.measureText(btnTitle, 0, btnTitle.length());
					if (fMaxBtnBN < btnLength){
						sMaxBtnBN = btnTitle;
						fMaxBtnBN = btnLength;
					}
				}
			}
			// With no visible button there is no width to divide, so nothing is scaled.
			if (iVisibleChildCount!=0){
				fBW = fBW / (float)iVisibleChildCount;

				fBW = fBW - btnFavorites.getPaddingLeft() - btnFavorites.getPaddingRight();
				
				if (fMaxBtnBN > fBW){
					// Shrinks in 0.05 steps. If the scale reaches 0 the titles remain at 1.0, as
					// they were reset in the loop above.
					do {
						fFontScale -= 0.05f;
						mPaint.setTextScaleX(fFontScale);
					} while((mPaint.measureText(sMaxBtnBN, 0, sMaxBtnBN.length()) > fBW) && (fFontScale > 0f));
					if (fFontScale > 0f){
						for (int iChild = 0; iChild < ll.getChildCount(); iChild++) {
							if (ll.getChildAt(iChild).getVisibility() == View.VISIBLE) {
								((Button)ll.getChildAt(iChild)).setTextScaleX(fFontScale);
							}
						}
					}
				}
			}
		}	
	}


	private boolean haveNumberToCall(){
		return true;
	}
	
	private boolean isDialpadShown(){
        return (findViewById(R.id.keypad).getVisibility() == View.VISIBLE);
	}
	
	private int hasDialRuleForDialingNumber(){
		return 0;
	}


	/**
	 * Works out the dial-rule SIM id, which is kept only for dual-SIM type 1 with direct call and
	 * dialing rules on. It then refreshes the call-button actions and marks the digits view
	 * selected when there is a number.
	 */
	private void toggleDrawable(){
		boolean notEmpty = haveNumberToCall();
		hasDialRuleForDialingNumberSIMID = 0;
		if ((MainActivity.iDualSIMType == 1) && notEmpty &&
				((isDialpadShown()) || MainActivity.direct_call_for_selected_phone) &&
				MainActivity.direct_call_for_selected_phone && MainActivity.apply_dialing_rules_for_buttons_send_calls) {
			hasDialRuleForDialingNumberSIMID = hasDialRuleForDialingNumber();
		}

		// Refresh the actions of the call buttons (action ids 43..100)
		onButtonActionsChange(43, 100);
		if (notEmpty) {
			digitsView.setSelected(true);
		} else{
			digitsView.setSelected(false);
		}
	}
	
	private void setupButtonPaddings(int id, boolean bPort){
		ViewGroup btn = (ViewGroup)findViewById(id);
		btn.setBackgroundDrawable(myApplication.themeDrawables.getBackground_numpad_buttons());
	}

	private void setupButtonsHeight(int id){
	    ViewGroup btn = (ViewGroup)findViewById(id);
	    // Width is used as given while the height is scaled by density, so keypad_button_height is
	    // in dp and keypad_button_width is already in pixels.
	    btn.setLayoutParams(new LinearLayout.LayoutParams(keypad_button_width, (int)((float)keypad_button_height * metricsDensity)));
	}

	private void setupButtonLabelsScaleX(int id1, int id2, int id3){
		TextView btn = (TextView)findViewById(id1);
		btn.setTextScaleX(fBottomInterfaceScaleLabels);
		TextView btn1 = (TextView)findViewById(id2);
		btn1.setTextScaleX(fBottomInterfaceScaleLabels);
		TextView btn2 = (TextView)findViewById(id3);
		btn2.setTextScaleX(fBottomInterfaceScaleLabels);
	}
	/**
	 * Builds the label string for keypad digit cBtn, taking the saved preference
	 * "button_labels_<digit>" and falling back to the language default when it is absent or empty.
	 * cBtn must be '2'..'9', because it indexes sLanguageBtnsLbls from '2'; for example '5' reads
	 * index 3.
	 */
	private String getButtonLabelsString(char cBtn, SharedPreferences prefs, String[] sLanguageBtnsLbls){
		String retval = prefs.getString("button_labels_" + String.valueOf(cBtn), sLanguageBtnsLbls[cBtn - (int)'2']);
		if (retval.length() == 0){
			retval = sLanguageBtnsLbls[cBtn - (int)'2'];
		}
		// Ensures at least one '#' so the result always holds a '^' separator after mapping.
		if (retval.indexOf('#') < 0){
			retval = retval + '#';
		}
		// Result is digit + lowercased labels with '*' turned into '|' and '#' into '^', closed by
		// '%'; for example '2' with "abc" gives "2abc^%".
		return String.valueOf(cBtn) + retval.toLowerCase().replace('*', '|').replace('#', '^') + '%';
	}
	/**
	 * Sets the three texts of one keypad button and measures the number plus the wider of the two
	 * letter rows. When this pair is wider than any seen so far, it records its strings, text
	 * sizes and typeface in sTWLblN, sTWLblT, fFSN, fFST and tfAlphabet. scaleDialpadButtons later
	 * uses these fields to size every label, so call this for all buttons first.
	 */
	private void setupButtonLabels(int id1, int id2, int id3, String btnLbl1, String btnLbl2, String btnLbl3,	boolean bCapLetters) {
		Paint mPaint = new Paint();
		
		TextView btn = (TextView)findViewById(id1);
		btn.setText(btnLbl1);
		fFSN = btn.getTextSize();
		mPaint.setTextSize(fFSN);
		mPaint.setTypeface(tfNumber);
		float fTWN = mPaint.measureText(btnLbl1, 0, btnLbl1.length());
		
		TextView btn1 = (TextView)findViewById(id2);
		btn1.setText(btnLbl2);
		float fFST1 = btn1.getTextSize();
		mPaint.setTextSize(fFST1);
		mPaint.setTypeface(tfAlphabet1);
		float fTWL1 = mPaint.measureText(btnLbl2, 0, btnLbl2.length());
		
		TextView btn2 = (TextView)findViewById(id3);
		btn2.setText(btnLbl3);
		float fFST2 = btn2.getTextSize();
		mPaint.setTextSize(fFST2);
		mPaint.setTypeface(tfAlphabet2);
		float fTWL2 = mPaint.measureText(btnLbl3, 0, btnLbl3.length());
		
		float fWide = fTWN + ((fTWL1 < fTWL2)?fTWL2:fTWL1);
		
		// fTWLblW carries the widest pair across calls, so it must start low before the first
		// button is set up.
		if (fWide > fTWLblW){
			sTWLblN = btnLbl1;
			// If the first letter row is at least as wide, its size is kept in fFST2 so fFST
			// matches the row that sTWLblT records below.
			if (!(fTWL1 < fTWL2)){
				fFST2 = fFST1;
			}
			fFST = fFST2;
			fTWLblW = fWide;
			if (fTWL1 < fTWL2){
				sTWLblT = btnLbl3;
			} else{
				sTWLblT = btnLbl2;
			}
			
			if (fTWL1 < fTWL2){
				tfAlphabet = tfAlphabet2;
			} else{
				tfAlphabet = tfAlphabet1;
			}
		}
	}
	
	/**
	 * With word search on, the string goes through the indexed form; otherwise it is only
	 * lowercased.
	 */
	private static String stringToIndex(String str){
		return (MainActivity.fts_search_by_words) ? StringUtils.stringToIndexedString(str) : str.toLowerCase();
	}
	
	/**
	 * Reorders the children of myLinearLayout by the Position of the OrderedListItem whose ID
	 * matches each child's id. Every child must have exactly one match, and positions must be a
	 * permutation of 0..count-1. Otherwise an index is out of range or a null slot is added back.
	 */
	public void reorderLinearLayoutExpandedListItem(LinearLayout myLinearLayout, List<OrderedListItem> orderedListItems) {
		//Reorder linear layout
		int childcount = myLinearLayout.getChildCount();
		View[] children = new View[childcount];
		for (int i = 0; i < childcount; i++) {
			View v = myLinearLayout.getChildAt(i);
			int vID = v.getId();
			for (OrderedListItem oli : orderedListItems) {
				if (oli.ID == vID) {
					children[oli.Position] = v;
					break;
				}
			}
		}
		// All children are collected before removal, since getChildAt indexes change once views
		// are removed.
		myLinearLayout.removeAllViews();
		for (int i = 0; i < childcount; i++) {
			myLinearLayout.addView(children[i]);
		}
	}

	private void initListViewItems(){
		digitsView.setText("1234567");
		digitsView.setSelected(true);

	}

	private void addLinkedViewArray_ListView_Item(int itemId){
		addLinkedViewArray_ListView_Item(itemId, true); 
	}
	/**
	 * Collects, for each list row view present, either the whole row (itemId 0) or one view of its
	 * holder chosen by itemId 1..14. Other ids add nothing. At least 8 positions are scanned even
	 * when the adapter holds fewer, and rows without a view are skipped.
	 */
	private void addLinkedViewArray_ListView_Item(int itemId, boolean bClearList){
		if (bClearList){
			linkedViewArray.clear();
		}
		int nCount = 8;//Min Constant Count
		if (nCount < mainListViewAdapter.getCount()){
			nCount = mainListViewAdapter.getCount();
		}
		for (int i=0;i<nCount;i++){
			View view = getMainListViewByPosition(i);
			if (view != null){
				if (itemId != 0){//0 = Список
					MainListViewItemViewHolder mainListViewItemViewHolder = (MainListViewItemViewHolder)view.getTag();
					if (mainListViewItemViewHolder != null){
						View item = null;
						switch (itemId){
						case 1:
							item = mainListViewItemViewHolder.ibRightButton;
							break;
						case 2:
							item = mainListViewItemViewHolder.viewBottomItemDivider;
							break;
						case 3:
							item = mainListViewItemViewHolder.viewRightButtonDivider;
							break;
						case 4:
							item = mainListViewItemViewHolder.roundedQuickContactBadgePhoto;
							break;
						case 5:
							item = mainListViewItemViewHolder.tvSectionNameTop;
							break;
						case 6:
							item = mainListViewItemViewHolder.tvDisplayName;
							break;
						case 7:
							item = mainListViewItemViewHolder.tvNickname;
							break;
						case 8:
							item = mainListViewItemViewHolder.tvOrgtitle;
							break;
						case 9:
							item = mainListViewItemViewHolder.tvNote;
							break;
						case 10:
							item = mainListViewItemViewHolder.tvAllphonenumbers;
							break;
						case 11:
							item = mainListViewItemViewHolder.tvContactedSummury;
							break;
						case 12:
							item = mainListViewItemViewHolder.tvCallogTime;
							break;
						case 13:
							item = mainListViewItemViewHolder.tvCalllogDualsimText;
							break;
						case 14:
							item = mainListViewItemViewHolder.tvCalllogDuration;
							break;
						default:
							break;
						}
						if (item != null){
							linkedViewArray.add(item);
						}
					}
				} else{//0 = Список
					linkedViewArray.add(view);
				}
			}
		}
	}
	/**
	 * Section names are gathered from the list rows, and the group-name header is appended to the
	 * same set.
	 */
	private void addLinkedViewArray_ListView_Item_SectionName(){
		addLinkedViewArray_ListView_Item(5);
		linkedViewArray.add(tvGroupName);
	}

	
	private void addLinkedViewArray_cbs_numpad_buttons(){
		addLinkedViewArray_cbs_numpad_buttons(true);
	}
	private void addLinkedViewArray_cbs_numpad_buttons(boolean bClear){
		if (bClear){
			linkedViewArray.clear();
		}
		linkedViewArray.add(findViewById(R.id.button0));
		linkedViewArray.add(findViewById(R.id.button1));
		linkedViewArray.add(findViewById(R.id.button2));
		linkedViewArray.add(findViewById(R.id.button3));
		linkedViewArray.add(findViewById(R.id.button4));
		linkedViewArray.add(findViewById(R.id.button5));
		linkedViewArray.add(findViewById(R.id.button6));
		linkedViewArray.add(findViewById(R.id.button7));
		linkedViewArray.add(findViewById(R.id.button8));
		linkedViewArray.add(findViewById(R.id.button9));
		linkedViewArray.add(findViewById(R.id.buttonstar));
		linkedViewArray.add(findViewById(R.id.buttonpound));
	}
	private void addLinkedViewArray_cbs_numpad_addbuttons(){
		addLinkedViewArray_cbs_numpad_addbuttons(true);
	}
	private void addLinkedViewArray_cbs_numpad_addbuttons(boolean bClear){
		if (bClear){
			linkedViewArray.clear();
		}
		linkedViewArray.add(dialButton);
		linkedViewArray.add(deleteButton);
	}
	private void addLinkedViewArray_cbs_numpad_dialednumber(){
		addLinkedViewArray_cbs_numpad_dialednumber(true);
	}
	private void addLinkedViewArray_cbs_numpad_dialednumber(boolean bClear){
		if (bClear){
			linkedViewArray.clear();
		}
		linkedViewArray.add(digitsView);
	}
	private void addLinkedViewArray_cbs_headerfooter_buttons(){
		addLinkedViewArray_cbs_headerfooter_buttons(true);
	}
	private void addLinkedViewArray_cbs_headerfooter_buttons(boolean bClear){
		if (bClear){
			linkedViewArray.clear();
		}
		linkedViewArray.add(findViewById(R.id.btnTopFavorites));
		linkedViewArray.add(findViewById(R.id.btnTopHistory));
		linkedViewArray.add(findViewById(R.id.btnTopContacts));
		linkedViewArray.add(findViewById(R.id.btnTopDialpad));
		linkedViewArray.add(findViewById(R.id.btnTopLeftCompact));
		linkedViewArray.add(findViewById(R.id.btnTopMiddle0Compact));
		linkedViewArray.add(findViewById(R.id.btnTopMiddle1Compact));
		linkedViewArray.add(findViewById(R.id.btnTopRightCompact));
	}
	private void addLinkedViewArray_cbs_bottommenu_buttons(){
		addLinkedViewArray_cbs_bottommenu_buttons(true);
	}
	private void addLinkedViewArray_cbs_bottommenu_buttons(boolean bClear){
		if (bClear){
			linkedViewArray.clear();
		}
		linkedViewArray.add(btnDialpad);
		linkedViewArray.add(btnFavorites);
		linkedViewArray.add(btnHistory);
		linkedViewArray.add(btnContacts);
		linkedViewArray.add(btnLeftCompact);
		linkedViewArray.add(btnRightCompact);
		linkedViewArray.add(btnMiddle0Compact);
		linkedViewArray.add(btnMiddle1Compact);
	}
	/**
	 * Always clears first, unlike the other collectors, which can append when bClear is false.
	 */
	private void addLinkedViewArray_main_frame_layout(){
		linkedViewArray.clear();
		linkedViewArray.add(findViewById(R.id.main_frame_layout));
	}
	private void addLinkedViewArray_cbs_headerfooter_iconsbuttons(){
		addLinkedViewArray_cbs_headerfooter_iconsbuttons(true);
	}
	private void addLinkedViewArray_cbs_headerfooter_iconsbuttons(boolean bClear){
		if (bClear){
			linkedViewArray.clear();
		}
		linkedViewArray.add(ibFullTextSearchQueryClose);
		linkedViewArray.add(ibFullTextSearchQueryClear);
		linkedViewArray.add(findViewById(R.id.ib_mainOptionsMenu));
		linkedViewArray.add(findViewById(R.id.ib_mainFilteringMode));
		linkedViewArray.add(findViewById(R.id.ib_mainGroupingMode));
		linkedViewArray.add(findViewById(R.id.ib_mainVisibilityMode));
	}
	private void addLinkedViewArray_cbs_headerfooter_headingslike(){
		addLinkedViewArray_cbs_headerfooter_headingslike(true);
	}
	private void addLinkedViewArray_cbs_headerfooter_headingslike(boolean bClear){
		if (bClear){
			linkedViewArray.clear();
		}
		linkedViewArray.add(findViewById(R.id.ll_mainModeIndicator));
		linkedViewArray.add(findViewById(R.id.ll_main_header_title_subtitle));
	}
}

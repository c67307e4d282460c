/*
 * Edits one phone-number formatting rule (a mask, an optional replacement rule and a 0–1000
 * priority) and saves it to or deletes it from the contacts database held by the bound DBService.
 * onCreate builds and themes the form, wires the listeners and requests the bind.
 * onServiceConnected then loads the rule for the id passed in the intent and fills the controls.
 * Every edit to the mask, the rule or the translate checkbox reruns doTextChanged. doTextChanged
 * checks that the mask and rule compile as patterns and have matching marker and group counts,
 * shows the result, and enables the save button only when all checks pass. The activity returns 1
 * after a save or delete and 2 when the user leaves without saving.
 */
package ru.lanlaren.acontactnext;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.regex.Pattern;

import ru.lanlaren.acontactnext.dataitems.ClassFormattingRule;
import ru.lanlaren.acontactnext.ui.KeyboardUtils;
import ru.lanlaren.acontactnext.ui.RepeatListener;

public class ActivityFormattingRule extends Activity implements View.OnClickListener {

    // Внутренние объекты для работы данной Activity
    DBService mService;
    /**
     * Working copy of the rule: the text watchers, the seek bar and the save handler write into
     * it, and onServiceConnected replaces it with the loaded rule.
     */
    ClassFormattingRule cfrRuleObject;
    /**
     * Snapshot taken when the rule is loaded; on save, a difference from the working copy sets
     * MainActivity.bNeedForceDataReload.
     */
    ClassFormattingRule cfrRuleObjectOriginal;
    /**
     * Id of the rule being edited, from the intent extra; -1 when the extra is absent, and the
     * delete button is shown only for values of 0 or more.
     */
    long _FORMATTINGRULES_COLUMN_ID;

    // Controls of the activity
    private ImageButton buttonAdd;
    private ImageButton buttonDelete;
    private EditText editTextMask;
    private EditText editTextRule;
    private CheckedTextView checkedTextViewTranslate;
    private SeekBar seekBarPriority;
    private ImageButton seekBarMinus;
    private ImageButton seekBarPlus;
    /**
     * Read once in onCreate and passed to the header setup.
     */
    public boolean mIsTalkbackActive;
    private TextView textViewMaskCommentLabel;
    private TextView textViewRuleCommentLabel;
    /**
     * Each flag tracks whether its help label shows the full text or only the part before the
     * first ':'.
     */
    private boolean textViewMaskCommentLabelExpanded;
    private boolean textViewRuleCommentLabelExpanded;
    private TextView textViewPriorityCommentLabel;
    private TextView textViewResultCommentLabel;
    
 // transparent navigation bar related
    private boolean isSoftKeyboardShown = false;
    /**
     * Returned by initTransparentNavBar; it stays null until the insets listener (API 21+) or the
     * pre-21 branch has run, so the keyboard listener checks it first.
     */
    private View bottom_navigator_transparent_navbar = null;
    
    /**
     * The two bottom margin views are swapped by the keyboard listener, transparent one while the
     * keyboard is hidden, opaque one while it is shown.
     */
    private View bottom_margin_layout_transparent_navbar = null;
	private View bottom_margin_layout_notransparent_navbar = null;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Clearing after super drops the view state that super just wrote, so a recreated screen
		// is filled only by onCreate and the service load.
		super.onSaveInstanceState(outState);
		
        // Больше здесь ничего не нужно сохранять пока что
		
		outState.clear();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setTheme(myApplication.mThemeId);
        mIsTalkbackActive = Utils.isTalkbackActive(this);
        // Must come before setContentView; requesting a window feature after the content is set
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_formatting_rule);
		
		
        // Инициализация основных параметров GUI окна
        myApplication.themeDrawables.setActivityHeader(this, this, R.string.formatting_rule_title,
        		mIsTalkbackActive,  false, myApplication.themeDrawables.ic_done, myApplication.themeDrawables.ic_delete );
        
    	View tvExt = findViewById(R.id.tv_activity_subtitle);
        tvExt.setVisibility(View.GONE);	

		if (myApplication.themeDrawables.cbs_listview_other_screens.change_background) {
			findViewById(R.id.listLayout)
					.setBackgroundDrawable(
							myApplication.themeDrawables.cbs_listview_other_screens.getBackgroundDrawable());
		} 
		
		
		// Hide the transparent navbar views while the soft keyboard is shown
				KeyboardUtils.addKeyboardToggleListener(this, new KeyboardUtils.SoftKeyboardToggleListener()
		        {
					@Override
		            public void onToggleSoftKeyboard(boolean keyboardShown, int keyboardHeight)
		            {
		            	 // Acts only on a real change of keyboard state, so repeated callbacks
		            	 // with the same state do not redo the layout.
		            	 if (isSoftKeyboardShown != keyboardShown) {
		            		    isSoftKeyboardShown = keyboardShown;
		            	 
				            	if (bottom_navigator_transparent_navbar != null) {
				            		if (isSoftKeyboardShown) {
				            			bottom_navigator_transparent_navbar.setVisibility(View.GONE);
				            			// The margin views are swapped only when both have been
				            			// looked up, which happens in the same place the navigator
				            			// view is assigned.
				            			if (bottom_margin_layout_transparent_navbar != null && bottom_margin_layout_notransparent_navbar != null) {
				            				bottom_margin_layout_transparent_navbar.setVisibility(View.GONE);
				            				bottom_margin_layout_notransparent_navbar.setVisibility(View.VISIBLE);
				            			}
				            		} else {
				            			bottom_navigator_transparent_navbar.setVisibility(View.VISIBLE);
				            			if (bottom_margin_layout_transparent_navbar != null && bottom_margin_layout_notransparent_navbar != null) {
				            				bottom_margin_layout_notransparent_navbar.setVisibility(View.GONE);
				            				bottom_margin_layout_transparent_navbar.setVisibility(View.VISIBLE);										
				            			}
				            		}
				            	}
				            		
				        		// Runs on every state change, even before the navbar views exist.
				        		Utils.setKeyboardTransparent(ActivityFormattingRule.this, keyboardHeight);
			        	 }
		            }
		        }); 	

        
        // A missing extra gives -1, which hides the delete button below.
        _FORMATTINGRULES_COLUMN_ID = getIntent().getLongExtra("_FORMATTINGRULES_COLUMN_ID", -1);
        // Так как мы работаем с правилом, заводим свой объект с полями правила.
        cfrRuleObject = new ClassFormattingRule();
        // A blank rule and its copy stand in until the service connects and replaces both with the
        // stored rule.
        cfrRuleObjectOriginal = new ClassFormattingRule(cfrRuleObject); // Будем рассчитывать на правильноть конструктора копирования
        
        textViewPriorityCommentLabel = (TextView) findViewById(R.id.textViewPriorityCommentLabel);
        textViewResultCommentLabel = (TextView) findViewById(R.id.textViewResultCommentLabel);
        textViewMaskCommentLabel = (TextView) findViewById(R.id.textViewMaskCommentLabel);
        textViewRuleCommentLabel = (TextView) findViewById(R.id.textViewRuleCommentLabel);
        ((TextView)findViewById(R.id.textViewPriorityLabel)).setText(getString(R.string.priority_title)+":");
        ((TextView)findViewById(R.id.textViewMaskLabel)).setText(getString(R.string.mask_title)+":");
        ((TextView)findViewById(R.id.textViewRuleLabel)).setText(getString(R.string.rule_title)+":");
        ((TextView)findViewById(R.id.textViewResultLabel)).setText(getString(R.string.result_title)+":");
        
        // Не растягиваем поля помощи
        textViewMaskCommentLabelExpanded = false;  
        String strTemp = getString(R.string.formatting_rules_mask_comment);
        // Shows only the text up to the first colon plus a period, e.g. "Use # for a digit: more"
        // becomes "Use # for a digit."; onClick swaps in the full text.
        if(strTemp.indexOf(':') >= 0) strTemp = strTemp.substring(0, strTemp.indexOf(':'))+".";
        textViewMaskCommentLabel.setText(Html.fromHtml(strTemp));
        textViewMaskCommentLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, 
        		myApplication.themeDrawables.ic_help.getActivityIcon(), null);
        textViewMaskCommentLabel.setOnClickListener(this);
        
        // Не растягиваем поля помощи
        textViewRuleCommentLabelExpanded = false;  
        strTemp = getString(R.string.formatting_rules_rule_comment);
        if(strTemp.indexOf(':') >= 0) strTemp = strTemp.substring(0, strTemp.indexOf(':'))+".";
        textViewRuleCommentLabel.setText(Html.fromHtml(strTemp));
        textViewRuleCommentLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, 
        		myApplication.themeDrawables.ic_help.getActivityIcon(), null);
        textViewRuleCommentLabel.setOnClickListener(this);

        // Если цвета темы переопределены, то переопределяем цвета контролок формы,
        // чтоб ничего не слетело
        if(myApplication.themeDrawables.isBaseColorsOfThemeOverrided()){
        	findViewById(R.id.divHeaderLine).setBackgroundColor(myApplication.themeDrawables.clr_theme_color_activity_divider);
        	((TextView)findViewById(R.id.textViewResultLabel)).setTextColor(myApplication.themeDrawables.clr_theme_color_activity_title);
        	((TextView)findViewById(R.id.textViewPriorityLabel)).setTextColor(myApplication.themeDrawables.clr_theme_color_activity_title);
        	((TextView)findViewById(R.id.textViewMaskLabel)).setTextColor(myApplication.themeDrawables.clr_theme_color_activity_title);
        	((TextView)findViewById(R.id.textViewRuleLabel)).setTextColor(myApplication.themeDrawables.clr_theme_color_activity_title);
        	((EditText)findViewById(R.id.editTextMask)).setTextColor(myApplication.themeDrawables.clr_theme_color_activity_text);
        	((CheckedTextView)findViewById(R.id.checkedTextViewTranslate)).setTextColor(myApplication.themeDrawables.clr_theme_color_activity_text);
        	((EditText)findViewById(R.id.editTextRule)).setTextColor(myApplication.themeDrawables.clr_theme_color_activity_text);
        	((TextView)findViewById(R.id.textViewResultCommentLabel)).setTextColor(myApplication.themeDrawables.clr_theme_color_activity_comment);
        	((TextView)findViewById(R.id.textViewPriorityCommentLabel)).setTextColor(myApplication.themeDrawables.clr_theme_color_activity_comment);
        	((TextView)findViewById(R.id.textViewMaskCommentLabel)).setTextColor(myApplication.themeDrawables.clr_theme_color_activity_comment);
        	((TextView)findViewById(R.id.textViewRuleCommentLabel)).setTextColor(myApplication.themeDrawables.clr_theme_color_activity_comment);
        }


        seekBarPriority = (SeekBar) findViewById(R.id.seekBarPriority);
        seekBarPriority.setProgressDrawable(getResources().getDrawable(R.drawable.seek_bar_drawable));
        seekBarPriority.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
		        
		        public void setProgressBarColor(SeekBar sb, int color){
		            // Assumes the progress drawable is a LayerDrawable whose progress layer is a
		            // ClipDrawable, which is how the seek_bar_drawable set just above is used.
		            ClipDrawable d = (ClipDrawable) ((LayerDrawable) sb.getProgressDrawable()).findDrawableByLayerId(android.R.id.progress);
		            d.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
		        }
		        @Override
		        public void onStopTrackingTouch(SeekBar seekBar) { }
		        @Override
		        public void onStartTrackingTouch(SeekBar seekBar) { }
		        @Override
		        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		        	String strLevelName = null; 
		        	
		        	// Five bands of 200: 0–199 grey, 200–399 blue, 400–599 green, 600–799 yellow,
		        	// and 800 and up red, so a progress of 450 shows the medium title in green as
		        	// "… (450)".
		        	if(progress >= 0 && progress < 200){
		                setProgressBarColor(seekBar, Color.GRAY);
		                strLevelName = getString(R.string.priority_ultralow_title);
		        	} else if(progress >= 200 && progress < 400){
		                setProgressBarColor(seekBar, Color.BLUE);
		                strLevelName = getString(R.string.priority_low_title);
		        	} else if(progress >= 400 && progress < 600){
		                setProgressBarColor(seekBar, Color.GREEN);
		                strLevelName = getString(R.string.priority_medium_title);
		        	} else if(progress >= 600 && progress < 800){
		                setProgressBarColor(seekBar, Color.YELLOW);
		                strLevelName = getString(R.string.priority_high_title);
		        	} else
		        	{
		                setProgressBarColor(seekBar, Color.RED);
		                strLevelName = getString(R.string.priority_ultrahigh_title);
		        	}
		                
		             // The seek bar is the only place the working copy's priority is set,
		             // including when onServiceConnected calls setProgress with the stored value.
		             cfrRuleObject._FORMATTINGRULES_COLUMN_PRIORITY = progress; 			        	
		        	 textViewPriorityCommentLabel.setText(strLevelName+" ("+Integer.toString(progress)+")");
		        }
		});

        
        seekBarMinus = (ImageButton) findViewById(R.id.seekBarMinus);
        seekBarPlus = (ImageButton) findViewById(R.id.seekBarPlus);
        seekBarMinus.setImageDrawable(myApplication.themeDrawables.ic_remove_circle.getActivityIcon());
        seekBarPlus.setImageDrawable(myApplication.themeDrawables.ic_add_circle.getActivityIcon());
        
	      //The actual repeat updater, runs at user Specified interval

        seekBarMinus.setOnTouchListener(new RepeatListener(400, 100, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Steps one unit at a time and stops at 0; each change goes through
				// onProgressChanged like a drag.
				int mCurrentValue = seekBarPriority.getProgress();
                if (mCurrentValue > 0) {
                    mCurrentValue--;
                    seekBarPriority.setProgress(mCurrentValue);
                }
				
			}
		}));        
        seekBarPlus.setOnTouchListener(new RepeatListener(400, 100, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int mCurrentValue = seekBarPriority.getProgress();
                // Stops at 1000.
                if (mCurrentValue < 1000) {
                    mCurrentValue++;
                    seekBarPriority.setProgress(mCurrentValue);
                }
				
			}
		})); 

        
        buttonAdd = (ImageButton) findViewById(R.id.ib_OptionsMenu);
        
        buttonDelete = (ImageButton) findViewById(R.id.groups_action_add);
        // An id of 0 or more means an existing rule that can be deleted.
        if(_FORMATTINGRULES_COLUMN_ID >= 0)
        	buttonDelete.setVisibility(View.VISIBLE);
        else
        	buttonDelete.setVisibility(View.GONE);
            

        
        editTextMask = (EditText) findViewById(R.id.editTextMask);
        editTextRule = (EditText) findViewById(R.id.editTextRule);
        checkedTextViewTranslate = (CheckedTextView)findViewById(R.id.checkedTextViewTranslate);
        // Replaces the standard check mark with the theme's checkbox drawable on the right side.
        checkedTextViewTranslate.setCheckMarkDrawable(null);
        checkedTextViewTranslate.setCompoundDrawablesWithIntrinsicBounds(null, null, myApplication.themeDrawables.getCheckbox_drawable_activity(), null);
        checkedTextViewTranslate.setPadding(0, (int)(20 * myApplication.metricsDensity), 0, (int)(10 * myApplication.metricsDensity));
        checkedTextViewTranslate.setText(R.string.translate_number_title);
        
        
        checkedTextViewTranslate.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				((CheckedTextView) v).toggle();
				// Turning translate on pre-fills an empty rule with the mask as a starting point;
				// turning it off clears the rule, since an unchecked box means the rule equals the
				// mask.
				if(((CheckedTextView) v).isChecked()){
					// Перевод
					if(editTextRule.getText().toString().length() == 0){
						editTextRule.setText(editTextMask.getText().toString());
					}
				} else {
					editTextRule.setText("");
				}
				// Visibility is updated first, then validation, which reads isChecked to choose
				// between the rule text and the mask.
				doTranslateChanged();
				doTextChanged();
			}});
        
        editTextMask.addTextChangedListener(new TextWatcher(){
            @Override public void afterTextChanged(Editable s) { 
            	// The working copy is updated after the change; doTextChanged reads the EditTexts
            	// directly, so it does not depend on this field.
            	cfrRuleObject._FORMATTINGRULES_COLUMN_MASK = s.toString(); 
            } 
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {} 
            // Every keystroke revalidates, which also toggles the save button.
            @Override public void onTextChanged(CharSequence s, int start, int before,int count) { 
            	doTextChanged();
        } });        
        
        editTextRule.addTextChangedListener(new TextWatcher(){
            @Override public void afterTextChanged(Editable s) { 
                cfrRuleObject._FORMATTINGRULES_COLUMN_RULE = s.toString(); 
            } 
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {} 
            @Override public void onTextChanged(CharSequence s, int start, int before,int count) { 
            	doTextChanged();
        } });
        
        // Starts unchecked with the rule views hidden; onServiceConnected may check it again for a
        // stored rule.
        checkedTextViewTranslate.setChecked(false);
        doTranslateChanged();
        
		 if (Build.VERSION.SDK_INT >= 21) {
	        	this.getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
					
					@Override
					public WindowInsets onApplyWindowInsets (View v, WindowInsets insets) {
				        int main_padding_left = 0;
				        int main_padding_top = 0;
				        int main_padding_right = 0;
				        int main_padding_bottom = 0;					
						
			            // Top padding is taken only when the status bar is not transparent, so
			            // content can draw under a transparent one.
			            if (!myApplication.themeDrawables.transparent_status_bar) {
			            	main_padding_top = insets.getSystemWindowInsetTop();
			        	} 
			            Utils.mainWindowsNavigationBarVisible = false;
						// A left or right inset is taken as a side navigation bar and wins over a
						// bottom inset; only one side gets padding.
						if (insets.getSystemWindowInsetLeft() != 0) {
							// navbar слева
							main_padding_left = insets.getSystemWindowInsetLeft();	
							Utils.mainWindowsNavigationBarVisible = true;
						} else if  (insets.getSystemWindowInsetRight() != 0) {
							// navbar справа
							main_padding_right = insets.getSystemWindowInsetRight();
							Utils.mainWindowsNavigationBarVisible = true;
						} else if (insets.getSystemWindowInsetBottom() != 0) {
				            // A bottom bar pads the content unless it is transparent and not
				            // coloured.
				            if (myApplication.themeDrawables.transparent_navigation_bar) {
				            	if (myApplication.themeDrawables.transparent_navigation_bar_colored){
				            		main_padding_bottom = insets.getSystemWindowInsetBottom();
				            	}
				            } else {
				            	main_padding_bottom = insets.getSystemWindowInsetBottom();
				            }	

				            // Insets of 0 or 1 at the bottom do not mark the navigation bar as
				            // visible.
				            if (insets.getSystemWindowInsetBottom() > 1) {
				            	Utils.mainWindowsNavigationBarVisible = true;
				            }
				            
						}						
			            	            	
			            Utils.setTransparentNavBarPadding(ActivityFormattingRule.this, myApplication.themeDrawables.transparent_navigation_bar, 
			            		main_padding_left, main_padding_top, main_padding_right, main_padding_bottom);
			            
						// Rebuilt on each insets pass, passing the current keyboard state, and the
						// margin views are looked up again so the keyboard listener works on the
						// current ones.
						bottom_navigator_transparent_navbar = myApplication.themeDrawables.initTransparentNavBar(ActivityFormattingRule.this, 
								findViewById(R.id.bottom_margin_layout_transparent_navbar), 
								findViewById(R.id.bottom_margin_layout_notransparent_navbar), 
								isSoftKeyboardShown);

						bottom_margin_layout_transparent_navbar = findViewById(R.id.bottom_margin_layout_transparent_navbar);

						bottom_margin_layout_notransparent_navbar = findViewById(R.id.bottom_margin_layout_notransparent_navbar);					    	        	
			       	
						// Consuming the insets keeps them from reaching child views after this
						// padding has been applied.
						return insets == null ? null :  insets.consumeSystemWindowInsets();
					} 
			    });
	        } else {
	    		// Before API 21 no insets callback is used, so the navbar views are set up once
	    		// here.
	    		bottom_navigator_transparent_navbar = myApplication.themeDrawables.initTransparentNavBar(this, 
	    				findViewById(R.id.bottom_margin_layout_transparent_navbar), 
	    				findViewById(R.id.bottom_margin_layout_notransparent_navbar), 
    					isSoftKeyboardShown);

    			bottom_margin_layout_transparent_navbar = findViewById(R.id.bottom_margin_layout_transparent_navbar);

    			bottom_margin_layout_notransparent_navbar = findViewById(R.id.bottom_margin_layout_notransparent_navbar);					    	        	

	        }        
  
        Intent intentDBService = new Intent(this, DBService.class);
        // Records whether the bind was accepted; onDestroy relies on it, and the form is filled
        // only when onServiceConnected fires.
        mBindRequested = bindService(intentDBService, mConnection, Context.BIND_AUTO_CREATE);
        
 		
	}
	
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);

	    // Before Lollipop the navbar padding and views are redone after a configuration change;
	    // later versions get this from the insets listener.
	    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
	        Utils.setNavBarPaddingTransparent(this, true);

	        bottom_navigator_transparent_navbar = myApplication.themeDrawables.initTransparentNavBar(this, 
	        		findViewById(R.id.bottom_margin_layout_transparent_navbar), 
	        		findViewById(R.id.bottom_margin_layout_notransparent_navbar), isSoftKeyboardShown);

				bottom_margin_layout_transparent_navbar = findViewById(R.id.bottom_margin_layout_transparent_navbar);

				bottom_margin_layout_notransparent_navbar = findViewById(R.id.bottom_margin_layout_notransparent_navbar);					    	        	
		    }    	
    	}	
	
	/**
	 * Shows the rule label, help and field only while translate is checked; otherwise the rule is
	 * taken to be the mask.
	 */
	private void doTranslateChanged(){
		if(checkedTextViewTranslate.isChecked()){
			findViewById(R.id.textViewRuleLabel).setVisibility(View.VISIBLE);
			findViewById(R.id.textViewRuleCommentLabel).setVisibility(View.VISIBLE);
			editTextRule.setVisibility(View.VISIBLE);
		} else {
			editTextRule.setVisibility(View.GONE);
			findViewById(R.id.textViewRuleCommentLabel).setVisibility(View.GONE);
			findViewById(R.id.textViewRuleLabel).setVisibility(View.GONE);
		}
	}
	
	private void doTextChanged(){
		int charIdx;
		int patternCount;
		int patternCount2;
		char ch;
    	String strTest;
    	// With translate off, the mask doubles as the rule, so both pass through the same checks.
    	String strMask = editTextMask.getText().toString();
    	String strRule;
    	// Checks run in order and each runs only while no earlier one has failed, so at most one
    	// error message is shown.
    	if(checkedTextViewTranslate.isChecked()){
    		strRule = editTextRule.getText().toString();
    	}else{
    		strRule = strMask;
    	}
    	boolean bError = false;
    	String strResult = "";
    	
    	// Проверка на пустые поля
		if(strMask.length() == 0 || (strRule.length() == 0))
		{
			strResult += getString(R.string.error_mask_or_rule_empty);
			bError = true;
		}
    	
		// Builds a test pattern from the mask: '+' and '.' become literals, N becomes (.), #
		// becomes (\d) and * becomes ([\d\+]*); e.g. "+7###" gives "^\+7(\d)(\d)(\d)$". A failed
		// compile is reported as a mask error.
		if(!bError){
	    	// Проверим скомпилируется ли маска
	    	strTest = "^"+strMask+"$";
	    	// Для начала заменим символы регулярных выражений, которые автоматически интерпретируются
	    	strTest = strTest.replace("+", "\\+");
	    	strTest = strTest.replace(".", "\\.");
	    	// Each escaped marker such as /N is parked as "__" before its unescaped form is
	    	// replaced, then restored as the plain character, so "/N" ends up as a literal N.
	    	strTest = strTest.replace("/N", "__");
	    	strTest = strTest.replace("N", "(.)");
	    	strTest = strTest.replace("__", "N");
	    	strTest = strTest.replace("/#", "__");
	    	strTest = strTest.replace("#", "(\\d)");
	    	strTest = strTest.replace("__", "#");
	    	// Звездочку ищем последней, так как в скобках могут быть *
	    	strTest = strTest.replace("/*", "__");
	    	strTest = strTest.replace("*", "([\\d\\+]*)");
	    	strTest = strTest.replace("__", "\\*");
	    	// The pattern is only compiled to see whether it is valid and is then discarded.
	    	try {
	    		@SuppressWarnings("unused")
				Pattern pattern = Pattern.compile(strTest);
			} catch (Exception e) {
				bError = true;
				strResult += getString(R.string.mask_title)+": "+getString(R.string.error_compile_failed);
			}
			
		}

		// Same conversion and compile check for the rule text.
		if(!bError){
	    	// Проверим скомпилируется ли правило
	    	strTest = "^"+strRule+"$";
	    	// Для начала заменим символы регулярных выражений, которые автоматически интерпретируются
	    	strTest = strTest.replace("+", "\\+");
	    	strTest = strTest.replace(".", "\\.");
	    	strTest = strTest.replace("/N", "__");
	    	strTest = strTest.replace("N", "(.)");
	    	strTest = strTest.replace("__", "N");
	    	strTest = strTest.replace("/#", "__");
	    	strTest = strTest.replace("#", "(\\d)");
	    	strTest = strTest.replace("__", "#");
	    	// Звездочку ищем последней, так как в скобках могут быть *
	    	strTest = strTest.replace("/*", "__");
	    	strTest = strTest.replace("*", "([\\d\\+]*)");
	    	strTest = strTest.replace("__", "\\*");
	    	try {
	    		@SuppressWarnings("unused")
				Pattern pattern = Pattern.compile(strTest);
			} catch (Exception e) {
				bError = true;
				strResult += getString(R.string.rule_title)+": "+getString(R.string.error_compile_failed);
			}			
		}    	

		// Проверим количество групп # в маске и правиле
		if(!bError){
			// Для начала на все /# поставить подчеркивание
			patternCount = 0;
			// Assigns back to strMask as well, so escaped markers stay as '_' in later checks and
			// in the group count at the end.
			strTest = strMask = strMask.replace("/#", "_");
	    	for(charIdx = 0; charIdx < strTest.length(); ++charIdx){
	    		ch = strTest.charAt(charIdx);
	    		if(ch == '#'){
	    			patternCount ++;
	    		}
	    	}
	    	
			patternCount2 = 0;
			strTest = strRule = strRule.replace("/#", "_");
	    	for(charIdx = 0; charIdx < strTest.length(); ++charIdx){
	    		ch = strTest.charAt(charIdx);
	    		if(ch == '#'){
	    			patternCount2 ++;
	    		}
	    	}

	    	// The error message reuses the star-count text with its '*' swapped for '#'.
	    	if(patternCount != patternCount2){
				bError = true;
				strResult += getString(R.string.formatting_rules_error_rule_count_failed).replace('*', '#');
	    	}
		}    	

		// Проверим количество групп * в маске и правиле
		if(!bError){
			// Для начала на все /* поставить подчеркивание
			patternCount = 0;
			strTest = strMask = strMask.replace("/*", "_");
	    	for(charIdx = 0; charIdx < strTest.length(); ++charIdx){
	    		ch = strTest.charAt(charIdx);
	    		if(ch == '*'){
	    			patternCount ++;
	    		}
	    	}
	    	
			patternCount2 = 0;
			strTest = strRule = strRule.replace("/*", "_");
	    	for(charIdx = 0; charIdx < strTest.length(); ++charIdx){
	    		ch = strTest.charAt(charIdx);
	    		if(ch == '*'){
	    			patternCount2 ++;
	    		}
	    	}

	    	if(patternCount != patternCount2){
				bError = true;
				strResult += getString(R.string.formatting_rules_error_rule_count_failed);
	    	}
		}
		
		// Проверим количество групп N в маске и правиле
		if(!bError){
			// Для начала на все /N поставить подчеркивание
			patternCount = 0;
			// Third count check, for N; after this step every escaped marker in strMask and
			// strRule is '_'.
			strTest = strMask = strMask.replace("/N", "_");
	    	for(charIdx = 0; charIdx < strTest.length(); ++charIdx){
	    		ch = strTest.charAt(charIdx);
	    		if(ch == 'N'){
	    			patternCount ++;
	    		}
	    	}
	    	
			patternCount2 = 0;
			strTest = strRule = strRule.replace("/N", "_");
	    	for(charIdx = 0; charIdx < strTest.length(); ++charIdx){
	    		ch = strTest.charAt(charIdx);
	    		if(ch == 'N'){
	    			patternCount2 ++;
	    		}
	    	}

	    	if(patternCount != patternCount2){
				bError = true;
				strResult += getString(R.string.formatting_rules_error_rule_count_failed).replace('*', 'N');
	    	}
		}		
		
		// Проверим количество групп в правиле (слева и справа должно быть одинаково)
		if(!bError){
			// Both sides must have the same number of groups and at least one; e.g. mask "###-##"
			// (2 groups) against rule "######" (1 group) fails.
			patternCount = countFormatGroup(strMask);
			patternCount2= countFormatGroup(strRule);
			if(patternCount != patternCount2){
				bError = true;
				strResult += getString(R.string.formatting_rules_error_rule_not_equals);
			} else if(patternCount == 0) {
				// или больше 0
				bError = true;
				strResult += getString(R.string.formatting_rules_error_rule_greater_0);
			}
		}
		
		if(!bError){
			// Если дошли досюда, значит все хорошо
			strResult += getString(R.string.error_test_success);
		}
		
		// Removes a trailing newline that a message string may end with.
		if(strResult.endsWith("\n"))
			strResult = strResult.substring(0, strResult.length()-1);
		textViewResultCommentLabel.setText(strResult);
		
        // The save button is enabled only when every check passed.
        myApplication.themeDrawables.setImageButtonEnabled(this,
        		!bError, buttonAdd, myApplication.themeDrawables.ic_done.getTopmenuIcon());
        
	}
	
	
	// Посчитаем количество успешно найденных N # * в строке
	public int countFormatGroup(String _FORMATTINGRULES_COLUMN_RULE){
		// Counts a run of consecutive '#' as one group and each '*' and each 'N' as one group;
		// e.g. "+7(###)###-##-##" has runs ###, ###, ## and ## and gives 4.
		int nDigitsGroup = 0;
		int nDigitsGroupTemp = 0;
    	char ch;
		int charIdx;
    	
    	int nLen = _FORMATTINGRULES_COLUMN_RULE.length();
    	for(charIdx = 0; charIdx < nLen; ++charIdx){
    		ch = _FORMATTINGRULES_COLUMN_RULE.charAt(charIdx);
    		if(ch == '#'){
    			++nDigitsGroupTemp;
    		} else {
    			if(nDigitsGroupTemp > 0){
        			nDigitsGroupTemp = 0;
        			// Закончилась группа #, инкремент
        			++nDigitsGroup;
    			}
    			
    			// A '+', or any other character that is not '#', '*' or 'N', only closes an open
    			// '#' run and adds nothing by itself.
    			if((ch!='+')){
    	    		if(ch=='*'){
    	    			// Если нашли указатель, инкремент
    	    			++nDigitsGroup;
    	    		} else if(ch == 'N'){
        	    			// Если нашли указатель на букву, инкремент
        	    		++nDigitsGroup;
        	    	}
    			}
    		}
    	}
    	
    	// Counts a '#' run that reaches the end of the string, which no later character closed.
    	if(nDigitsGroupTemp > 0){
			++nDigitsGroup;
    	}
    	
    	return nDigitsGroup;
	}	

    @Override
    protected void onDestroy() {
    	// Unbinds only if the bind request succeeded, since unbinding an unbound connection throws.
    	if(mBindRequested){
    		unbindService(mConnection);
    		mBindRequested = false;
    		mBound = false;
    	}
    	super.onDestroy();
    }	
    
    boolean mBound = false;
    private boolean mBindRequested = false;
    /**
     * The form is filled only once the service binds, because loading the rule needs
     * mService.dbContacts.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className,
                IBinder service) {
            // We've bound to LocalService, cast the IBinder and get LocalService instance
        	DBService.LocalBinder binder = (DBService.LocalBinder) service;
            mService = binder.getService();
            mBound = true;

            // Загружаем правило по его идентификатору
            cfrRuleObject = mService.dbContacts.getFormattingRuleObject(_FORMATTINGRULES_COLUMN_ID);
            // Copied right after loading, so the save handler can tell whether anything changed.
            cfrRuleObjectOriginal = new ClassFormattingRule(cfrRuleObject);
            
            // Установка значений и параметров объекта в форме
            seekBarPriority.setProgress(cfrRuleObject._FORMATTINGRULES_COLUMN_PRIORITY);
            
    		// A stored rule equal to its mask means no translation: the box stays unchecked and
    		// the rule field is left empty.
    		if(cfrRuleObject._FORMATTINGRULES_COLUMN_RULE.equals(cfrRuleObject._FORMATTINGRULES_COLUMN_MASK)){
    			checkedTextViewTranslate.setChecked(false);
    		} else {
    			editTextRule.setText(cfrRuleObject._FORMATTINGRULES_COLUMN_RULE);
    			checkedTextViewTranslate.setChecked(true);
    		}
    		doTranslateChanged();
    		
    		// The mask is set last, so its watcher validates with the translate state and rule
    		// text already in place.
    		editTextMask.setText(cfrRuleObject._FORMATTINGRULES_COLUMN_MASK);
            
            // Если маска не пуста, то скрываем клавиатуру
            if(cfrRuleObject._FORMATTINGRULES_COLUMN_MASK.length() > 0)
            	getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Only the flag is cleared; mService keeps its last value.
            mBound = false;
        }
     };
     
	@Override
	public void onClick(View v) {
		String strTemp;
		int iviewID = v.getId();
		switch (iviewID){
            // Leaves without saving and returns 2.
            case R.id.ib_Backward:
            case R.id.headerTitleSubtitle:
	            // Выход без сохранения
	        	setResult(2);
	        	finish();
			break;
			
			case R.id.textViewRuleCommentLabel:
				// Toggles between the short help (text before the first ':' plus a period) and the
				// full text, moving the icon to the bottom while expanded.
				textViewRuleCommentLabelExpanded = !textViewRuleCommentLabelExpanded;
	        	
	        	strTemp = getString(R.string.formatting_rules_rule_comment);
	            if(!textViewRuleCommentLabelExpanded && strTemp.indexOf(':') >= 0) strTemp = strTemp.substring(0, strTemp.indexOf(':'))+".";
	        	textViewRuleCommentLabel.setText(Html.fromHtml(strTemp));
	        	if(textViewRuleCommentLabelExpanded)
	        		
	        		textViewRuleCommentLabel.setCompoundDrawablesWithIntrinsicBounds(
	        				null, null, null, myApplication.themeDrawables.ic_expand_less.getActivityIcon());
	        	else
	        		textViewRuleCommentLabel.setCompoundDrawablesWithIntrinsicBounds(
	        				null, null, myApplication.themeDrawables.ic_help.getActivityIcon(), null);

			break;			
			
			
			case R.id.textViewMaskCommentLabel:
				textViewMaskCommentLabelExpanded = !textViewMaskCommentLabelExpanded;
	        	
	        	strTemp = getString(R.string.formatting_rules_mask_comment);
	        	if(!textViewMaskCommentLabelExpanded && strTemp.indexOf(':') >= 0) strTemp = strTemp.substring(0, strTemp.indexOf(':'))+".";
	        	textViewMaskCommentLabel.setText(Html.fromHtml(strTemp));
	        	if(textViewMaskCommentLabelExpanded)
	        		
	        		textViewMaskCommentLabel.setCompoundDrawablesWithIntrinsicBounds(
	        				null, null, null, myApplication.themeDrawables.ic_expand_less.getActivityIcon());
	        	else
	        		textViewMaskCommentLabel.setCompoundDrawablesWithIntrinsicBounds(
	        				null, null, myApplication.themeDrawables.ic_help.getActivityIcon(), null);

			break;
	
            // Save: doTextChanged enables this button only when all checks passed.
            case R.id.ib_OptionsMenu:
            {
        		// По умолчанию правило соотвествует маске
        		if(!checkedTextViewTranslate.isChecked()){
        			// With translate off the stored rule is the mask itself, matching how
        			// onServiceConnected decides the checkbox state on the next load.
        			cfrRuleObject._FORMATTINGRULES_COLUMN_RULE = cfrRuleObject._FORMATTINGRULES_COLUMN_MASK;
        		}

        		mService.dbContacts.putFormattingRule(cfrRuleObject);
        		
        		// Only an actual change, compared with the snapshot from loading, flags
        		// MainActivity for a forced data reload.
        		if(cfrRuleObject.NotEquals(cfrRuleObjectOriginal))
        			MainActivity.bNeedForceDataReload = true;
        	
	            Intent resultData = new Intent();
	            resultData.putExtra("_FORMATTINGRULES_COLUMN_ID", cfrRuleObject._FORMATTINGRULES_COLUMN_ID);
	            setResult(1, resultData);
	        	finish();
	            break;
            }
            // The button is visible only when the id is 0 or more, so a stored id is used here.
            case R.id.groups_action_add:
            {	// Вызывается только при наличии id
            	final long lItemID = _FORMATTINGRULES_COLUMN_ID;
            	AlertDialog.Builder dcbuilder = new AlertDialog.Builder(this);
            	// Not cancelable, so only the yes or no button closes the dialog.
            	dcbuilder.setTitle(R.string.delete_rule_title).setMessage( R.string.delete_rule_query )
        		.setCancelable(false)
    	       	   .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
    	           @Override
    	           public void onClick(DialogInterface dialog, int id) {
    	
    	        		// Удаление
    	       	   		mService.dbContacts.deleteFormattingRule(lItemID);
    	       	   		
    	       	   		MainActivity.bNeedForceDataReload = true;
    	       	   		
    	 	            Intent resultData = new Intent();
    	 	            resultData.putExtra("_FORMATTINGRULES_COLUMN_ID", -1);
    	 	            // Returns 1, as a save does, so the caller reloads in both cases.
    	 	            setResult(1);
    	 				finish();
    	           }
    	       })
    	       .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
    	           @Override
    	           public void onClick(DialogInterface dialog, int id) {
    	                dialog.cancel();
    	           }
    	       });
    	AlertDialog alert = dcbuilder.create();
    	alert.show();
    	// Called after show(), once the dialog's views exist.
    	myApplication.themeDrawables.RemoveAlertDialogDivider(alert);
            } break;
		}
	}
	
}

/*
 * Dialog-style activity that lays out the labels from the "sectionsarray" extra as a table of
 * buttons and returns the one tapped. onCreate reads the view and grouping modes to choose 5, 3 or
 * 1 columns, and shrinks the 5- and 3-column layouts until they fit the screen width. It then
 * fills the rows in index order. Each button carries its index as a tag, and onClick finishes with
 * the result code index + 1. The "quick_navigator_show_grid" preference decides whether cells are
 * wrapped to draw grid lines.
 */
package ru.lanlaren.acontactnext;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.Date;

public class LVFastSectionNavigator extends Activity implements OnClickListener {
	/**
	 * Read once when the activity is constructed and used throughout to convert dp to pixels.
	 */
	float metricsDensity = myApplication.metricsDensity;

	@Override  
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing the bundle drops the saved view state, so a recreated instance rebuilds
        // everything from its intent.
        outState.clear();
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {  
	      super.onCreate(savedInstanceState);
	 
	      this.requestWindowFeature(Window.FEATURE_NO_TITLE);  
	      setContentView(R.layout.fast_section_navigator);
	      
			getWindow().setBackgroundDrawable(
					myApplication.themeDrawables.getBackground_dialogs_main());
	      if (myApplication.themeDrawables.cbs_dialog_normal.change_background) {
		        // Adding 0.5 before truncating rounds to the nearest pixel: at density 1.5, 10 dp
		        // gives 15 px.
		        int ipaddingHor = (int) (10 * metricsDensity + 0.5); 
		        int ipaddingVer = (int) (10 * metricsDensity + 0.5);
			    // The decor padding is the theme's dialog padding plus 10 dp on each side.
			    getWindow().getDecorView().setPadding((int) (myApplication.themeDrawables.cbs_dialog_normal.padding_left * metricsDensity + 0.5) + ipaddingHor,
			    		(int) (myApplication.themeDrawables.cbs_dialog_normal.padding_top * metricsDensity + 0.5) + ipaddingVer,
			    		(int) (myApplication.themeDrawables.cbs_dialog_normal.padding_right * metricsDensity + 0.5) + ipaddingHor,
			    		(int) (myApplication.themeDrawables.cbs_dialog_normal.padding_bottom * metricsDensity + 0.5) + ipaddingVer);
	      }

	      SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(LVFastSectionNavigator.this);
		  	final boolean bShowGrid = sharedPreferences.getBoolean("quick_navigator_show_grid", false);

		  	final ScrollView sv = (ScrollView) findViewById(R.id.scrollView1);
		  	TableLayout tblSFS = (TableLayout) findViewById(R.id.fast_scroll_table);
		  	
		  	// With the grid on, the table's divider-coloured background shows through the padding
		  	// and the gaps between cells as lines.
		  	if (bShowGrid) {
		  		tblSFS.setBackgroundColor(myApplication.themeDrawables.clr_theme_color_dialog_list_divider);
		  		tblSFS.setPadding(1, 1, 2, 1);
		  	}
		  	else {
		  		tblSFS.setBackgroundColor(0);
		  	}
		  	
	    	LayoutParams	lp;
	    	boolean bRDir = true;
	        
	    	Intent i1 = getIntent();
	        String[] extStr = i1.getStringArrayExtra("sectionsarray");
	        int iViewMode = i1.getIntExtra("viewmode", 0);
	        int iGroupingMode = i1.getIntExtra("groupingmode", 0);
	        bRDir = i1.getBooleanExtra("directorder", true);
	        
	        // Set before any tap, so dismissing the dialog returns RESULT_OK (-1), which cannot
	        // clash with tap results, since those start at 1.
	        setResult(Activity.RESULT_OK);
	         
	        if (extStr.length > 0) {
	            int iItemWidth = 0;
	            int nItems = extStr.length;
	            // View mode 1 uses 3 columns, any grouping mode above 0 uses 1 column, and
	            // otherwise there are 5. Only the 5- and 3-column cases are fitted to the screen.
	            int nColumns = 5;
	            if (iViewMode == 1) nColumns = 3;
	            else
	            if (iGroupingMode > 0) nColumns = 1;
	           
	            if (nColumns == 5 || nColumns == 3) {
		            Display display = getWindowManager().getDefaultDisplay();
		            int iScrWidth = display.getWidth();
		           
		        	// detect width of item dynamically
		        	if (nColumns == 5)
		        		iItemWidth = (int)(36 * metricsDensity);
		        	else
		        	if (nColumns == 3) {
				        Paint mPaint = new Paint();
		            	mPaint.setTextSize(24 * metricsDensity);
					    // A sample date is formatted with the same pattern as call-log labels,
					    // falling back to "dd MMM, E" when the custom pattern throws. Its comma
					    // becomes a line break as on the buttons, so the measured width
					    // approximates a date button.
					    Date dateTest = new Date(2000, 11, 30, 0, 0);
					    String dateString;
					    if (MainActivity.callog_date_format_enabled) {
					        try {
					            dateString = DateFormat.format(MainActivity.callog_date_format_string, dateTest).toString();
					        } catch (Exception e) {
					        	Log.e("MainActivity", e.toString());
						        dateString = DateFormat.format("dd MMM, E", dateTest).toString();
					        }
					    } else {
					        dateString = DateFormat.format("dd MMM, E", dateTest).toString();
					    }
					    dateString = dateString.replace(',', '\n');
						iItemWidth = (int) mPaint.measureText(dateString, 0, dateString.length());
		        	}
		            // A temporary button supplies the default horizontal padding that each real
		            // button will add.
		            Button b = new Button(LVFastSectionNavigator.this);
		            iItemWidth += b.getPaddingLeft() + b.getPaddingRight();
		        	// Removes one column at a time until the row fits, counting a 20 dp margin
		        	// plus 4 dp per column when the grid is on. It stops at 1 column even if that
		        	// still overflows. Example: 100 px items at density 2 without the grid need
		        	// 540 px for 5 columns, so a 480 px screen gets 4 columns (440 px).
		        	do {
		        		int iExtraWidth = 0;
		        		int iTotalItemWidth = iItemWidth * nColumns; 
		        		if (bShowGrid) {
		        			iExtraWidth += nColumns * 4;
		        		}
		        		iExtraWidth += 20;
		        		if (iScrWidth < iTotalItemWidth + (int)(iExtraWidth * metricsDensity))
		        			nColumns--;
		        		else
		        			break;
		        	} while (nColumns != 1);
	            }
	            
	            // Ceiling division: 26 items in 5 columns gives 6 rows, and the last row holds one
	            // item.
	            int nRows = nItems / nColumns;
	            if (nItems % nColumns > 0) nRows++;
	            // A single short row shrinks to its item count so the buttons fill the width: 3
	            // items in 5 columns become 3 columns.
	            if (nRows == 1 && nColumns > nItems) nColumns = nItems;
	            for (int iRow = 0; iRow < nRows; iRow++)
	            {
	            	TableRow tblRow = new TableRow(LVFastSectionNavigator.this);
	            	lp = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT); 

	            	tblRow.setLayoutParams(lp);
	            	if (bShowGrid) {
		        		tblRow.setPadding(1, 1, 0, 1);
	            	}
	            	for (int iColumn = 0; iColumn < nColumns; iColumn++) 
		            {
	            		// Row-major index into the labels, which also becomes the result code.
	            		int idx = iRow * nColumns + iColumn;
	            		if (idx < nItems) {
	            			final String str = extStr[idx];
				           
		            		Button b = new Button(LVFastSectionNavigator.this);
		            		b.setBackgroundDrawable(
		            				myApplication.themeDrawables.getBackground_dialogs_items());
		            		if (iViewMode == 1) 
			            		b.setTextColor(
			            				myApplication.themeDrawables.clr_theme_color_dialog_text);
				        	else
			            	if (iGroupingMode == 0) {
					            // In letter mode, the colour shows which alphabet row the label
					            // belongs to: the first row, the second row, or neither.
					            if (MainActivity.searchAlphabetFirstRow.indexOf(str.toLowerCase()) >= 0) 
					            	b.setTextColor(
					            			myApplication.themeDrawables.clr_theme_color_dialog_text);
					            else
						        if (MainActivity.searchAlphabetSecondRow.indexOf(str.toLowerCase()) >= 0) 
					            	b.setTextColor(
					            			myApplication.themeDrawables.clr_theme_color_dialog_secondary);
						        else
						            b.setTextColor(
						            		myApplication.themeDrawables.clr_theme_color_dialog_primary);
		            		}
				        	else
					            b.setTextColor(
					            		myApplication.themeDrawables.clr_theme_color_dialog_text);
				        	b.setEllipsize(TextUtils.TruncateAt.MARQUEE);
				        	b.setPadding(0,20,0,20);
					        if (iViewMode == 1) 
					        	b.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
					        else
				        	if (iGroupingMode == 0) 
				        		b.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
					        else {
					        	b.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
					        	b.setPadding(0,20,0,20);
					        }
					        if (iViewMode == 1)
					        	b.setText(str.replace(',', '\n'));
					        else
					        	b.setText(str);
		            		b.setOnClickListener(LVFastSectionNavigator.this);
		            		// The index is stored as a string tag and parsed back in onClick.
		            		final String sIdx = Long.toString(idx);
		            		b.setTag(sIdx);
		    	        	
			            	if (bShowGrid) {
				            	lp = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT); 
			            		b.setLayoutParams(lp);
				            	TableRow.LayoutParams llp = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				            	// A 2 px right margin on every cell except the last leaves a
				            	// vertical gap for the grid line.
				            	llp.setMargins(0,0,iColumn < nColumns - 1 ? 2 : 0,0);
				        		LinearLayout cell = new LinearLayout(LVFastSectionNavigator.this);
				        		cell.setBackgroundColor(0xffffffff);
				        		cell.setLayoutParams(llp);
				        		LinearLayout cell2 = new LinearLayout(LVFastSectionNavigator.this);
				        		cell2.setBackgroundColor(myApplication.themeDrawables.clr_theme_color_dialog_background);
				            	lp = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT); 
				        		cell2.setLayoutParams(lp);
				        		cell2.addView(b);
				        		cell.addView(cell2);
					        	tblRow.addView(cell);
					        }
					        else {
				            	// A zero width lets the stretched columns set the button width.
				            	lp = new TableRow.LayoutParams(0,LayoutParams.WRAP_CONTENT); 
			            		b.setLayoutParams(lp);
					        	tblRow.addView(b);
				        	}
	            		}
	            		else {
			            	// When the grid is on, the empty positions in the last row are filled
			            	// with blank themed cells, so the grid lines stay regular.
			            	if (bShowGrid) {
			            		TextView tv = new TextView(LVFastSectionNavigator.this);
			            		tv.setText(" ");
			            		lp = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
			            		tv.setLayoutParams(lp);
				            	TableRow.LayoutParams llp = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT);
				            	llp.setMargins(0,0,0,0);
				        		LinearLayout cell = new LinearLayout(LVFastSectionNavigator.this);
				        		cell.setBackgroundColor(myApplication.themeDrawables.clr_theme_color_dialog_background);
				        		cell.setLayoutParams(llp);
				        		cell.addView(tv);
				        		tblRow.addView(cell);
			            	}
			            }
	            	}
	            	tblSFS.addView(tblRow, new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
		        }
	        }
	        tblSFS.setStretchAllColumns(true);
	        
		  	// In reverse order the view is scrolled to the bottom. Posting the scroll delays it
		  	// until the table has been laid out.
		  	if (!bRDir) {
		  		sv.post(new Runnable() {
		  			@Override
		  			public void run() {
		  				sv.fullScroll(ScrollView.FOCUS_DOWN);
		  			}
				});
			}
	       
	    }  
	 
	  public void onClick(View view) {
		  // Adds 1 so that index 0 returns 1, keeping tap results apart from RESULT_OK (-1) and
		  // RESULT_CANCELED (0).
		  setResult(Integer.parseInt(view.getTag().toString()) + 1);
		  finish(); 
	  }
	
 }

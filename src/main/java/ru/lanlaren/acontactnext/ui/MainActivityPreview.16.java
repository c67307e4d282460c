package ru.lanlaren.acontactnext.ui;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ResourceCursorAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;
import ru.lanlaren.acontactnext.MainActivity;
import ru.lanlaren.acontactnext.MainListViewIndexer;
import ru.lanlaren.acontactnext.RoundedQuickContactBadge;

public class MainActivityPreview extends BasePreview {
		private class MainListViewAdapter extends ResourceCursorAdapter implements SectionIndexer {
	        MainListViewIndexer mAlphabetIndexer;

	        /*
	         * Highlights the digits of the number that match the search task. In the task
	         * '*' skips any digits and '#' stands for exactly one digit.
	         */
	        private boolean findMatchingFTSNumbers(Spannable sp, char[] taskChars, char[] numberChars,int i,int j,int ntask,int nnumber,int[] instart,int[] inlen,int n, boolean leadingskipsets) {
	            boolean matchnumbers=false;
	     	    int imatch=i;
	     	    int mmatch=j;

	     	    int[] iMatchingStart = new int[(ntask)] ;
	     	    int[] iLen =  new int[(ntask)] ;

	     	    int numberofintervals=n;
	     	    for (int u=0;u<n;u++){
	     	    	iMatchingStart[u]= instart[u];
	     	    	iLen[u]=inlen[u];
	     	    }
	     	    boolean skipcounter=leadingskipsets;

	     	for(;imatch<ntask && mmatch<nnumber;){
	     		   if(imatch<ntask && taskChars[imatch]=='*'){
	     			  imatch++;
	     			  skipcounter=true;
	     			  continue;
	     		   }
	     		   if(imatch<ntask && mmatch<nnumber && taskChars[imatch]=='#'){ // exact one digit without matching
	     			  imatch++;							    // we may pass some non digit chars
	     			  // Non-digit characters before the digit consumed by '#' are passed over; the
	     			  // digit itself is consumed by the increment that follows.
	     			  for(;mmatch<nnumber && imatch<ntask   && !Character.isDigit(numberChars[mmatch]);mmatch++){}
	     			  mmatch++;
	     			  skipcounter=false;
	     			  continue;
	     		   }
	     		   for(;mmatch<nnumber && imatch<ntask  && !Character.isDigit(numberChars[mmatch]);mmatch++){} // thru non digit chars

	     		   // Only while skipping ('*' seen, or the leading skip flag is set) may the scan
	     		   // pass over digits that differ from the current task character; otherwise the
	     		   // next digit must match at once.
	     		   for(;mmatch<nnumber && imatch<ntask && skipcounter && ( !Character.isDigit(numberChars[mmatch]) || (Character.isDigit(numberChars[mmatch]) && numberChars[mmatch]!=taskChars[imatch]) );mmatch++){}

	     		   if(mmatch>=nnumber || imatch>=ntask || numberChars[mmatch]!=taskChars[imatch]){
	     			   break;
	     		   }

	     		   // look for further matches starting after the current digit
	     		   findMatchingFTSNumbers(sp,taskChars,numberChars,imatch,mmatch+1,ntask,nnumber,iMatchingStart,iLen,numberofintervals,skipcounter);

	     		   // numberofintervals must stay below ntask, because each interval consumes at
	     		   // least one task character.
	     		   iMatchingStart[numberofintervals]=mmatch;
	     		   iLen[numberofintervals]=1;
	     		   imatch++;mmatch++;

	     		   // The run grows over matching digits and non-digit separators, and it stops at
	     		   // a wildcard so that the wildcard branches above take over.
	     		   for(;imatch<ntask && mmatch<nnumber && ( (numberChars[mmatch]==taskChars[imatch]) || !Character.isDigit(numberChars[mmatch]) )  && taskChars[imatch]!='*' && taskChars[imatch]!='#' ;mmatch++){
	     			   iLen[numberofintervals]++;
	     			   if(numberChars[mmatch]==taskChars[imatch]) {
	     				   imatch++;
	     			   }
	     		   }
	     		   // A wildcard ends the current interval; the next interval is started on the
	     		   // following pass.
	     		   if(imatch<ntask && (taskChars[imatch]=='*' || taskChars[imatch]=='#') ){
	     			   numberofintervals++;
	     			   continue;
	     		   }
	     		   if(imatch==ntask){
	     			   boolean match=false;
	     			   // After a full match, another match is searched for in the rest of the
	     			   // number from the start of the task. Example: a run at 2 of length 3 with
	     			   // ntask 3 and nnumber 10 gives 2+3+3=8<10, so a new search starts at index
	     			   // 5.
	     			   if(iMatchingStart[numberofintervals]+iLen[numberofintervals]+ntask<nnumber) {
	     				   match=  findMatchingFTSNumbers(sp,taskChars,numberChars,0,iMatchingStart[numberofintervals]+iLen[numberofintervals],ntask,nnumber,null,null,0,true);
	     			   }
	     			   if(!matchnumbers && !match){
	     				   matchnumbers=false;
	     			   }else{
	     				   matchnumbers=true;}
	     			   numberofintervals++;
	     		   }
	     		   else
	     		   {
	     			   boolean match=false;
	     			   // On a partial match the search restarts one character after the start of
	     			   // this run, so matches that overlap it can still be found.
	     			   if(1+iMatchingStart[numberofintervals]<nnumber) {
	     				   match=  findMatchingFTSNumbers(sp,taskChars,numberChars,0,1+iMatchingStart[numberofintervals],ntask,nnumber,null,null,0,true);
	     			   }
	     			   if(!matchnumbers && !match){
	     				   matchnumbers=false;
	     			   }else{
	     				   matchnumbers=true;}
	     			   // Resetting imatch keeps the partial intervals of this call from being
	     			   // highlighted below.
	     			   imatch=i;
	     		   }
	     		   break;
	     	}

	     	// Spans are set only when the whole task is consumed. Recursive calls set their own
	     	// spans, so one number may get several highlighted matches.
	     	if(imatch==ntask){
	     		for(int o=0;o<numberofintervals;o++){
	     			int idx=iMatchingStart[o];
	     			if(MainActivity.matchedItalics)
	     				sp.setSpan(new StyleSpan(Typeface.ITALIC), idx, idx + iLen[o], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	     			if(MainActivity.matchedBold)
	     				sp.setSpan(new StyleSpan(Typeface.BOLD), idx, idx + iLen[o], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	     			if(MainActivity.matchedDigits)
	     				sp.setSpan(new ForegroundColorSpan(MainActivity.imatchedDigitsColor), idx, idx + iLen[o], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	     			if(MainActivity.matchedHighlight)
	     				sp.setSpan(new BackgroundColorSpan(MainActivity.imatchedHighlightColor), idx, idx + iLen[o], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	     		}
	     		// The result is true if this call or any recursive search highlighted a match.
	     		matchnumbers=true;
	     	}

	            return matchnumbers;
	        }

	        /**
	         * Highlights in sp the digits of the number that match taskChars in order; unlike the
	         * FTS variant, no '*' or '#' wildcards are handled. Non-digit characters between
	         * matched digits are absorbed into the highlighted run.
	         */
	        private boolean findMatchingNumbers(Spannable sp, char[] taskChars, char[] numberChars,int i,int j,int ntask,int nnumber) {
	            boolean matchnumbers=false;
	     	    int imatch=i;
	     	    int mmatch=j;

	     	    int[] iMatchingStart = new int[(ntask)] ;
	     	    int[] iLen =  new int[(ntask)] ;
	     	    int numberofintervals=0;

	     	for(;imatch<ntask && mmatch<nnumber;){
	     		   for(;mmatch<nnumber &&    ( !Character.isDigit(numberChars[mmatch]) ||  (Character.isDigit(numberChars[mmatch]) && numberChars[mmatch]!=taskChars[imatch]) );mmatch++){}

	     		   // If no matching digit remains, mmatch is at or past nnumber, so the loop
	     		   // condition ends the loop on the next check.
	     		   if(mmatch>=nnumber || numberChars[mmatch]!=taskChars[imatch]){
	     			   continue;
	     		   }

	     		   iMatchingStart[numberofintervals]=mmatch;
	     		   iLen[numberofintervals]=1;
	     		   imatch++;mmatch++;

	     		   // The loop does not stop at '*' or '#', because this variant treats them as
	     		   // plain characters.
	     		   for(;imatch<ntask && mmatch<nnumber && ( (numberChars[mmatch]==taskChars[imatch]) || !Character.isDigit(numberChars[mmatch]) ) ;mmatch++){
	     			   iLen[numberofintervals]++;
	     			   if(numberChars[mmatch]==taskChars[imatch]) {
	     				   imatch++;
	     			   }
	     		   }
	     		   if(imatch==ntask){
	     			   boolean match=false;
	     			   // Same rescan after a full match as in the FTS variant. The recursive call
	     			   // searches only the digits that follow this match.
	     			   if(iMatchingStart[numberofintervals]+iLen[numberofintervals]+ntask<nnumber ) {
	     				   match=  findMatchingNumbers(sp,taskChars,numberChars,0,iMatchingStart[numberofintervals]+iLen[numberofintervals],ntask,nnumber);
	     			   }
	     			   if(!matchnumbers && !match){
	     				   matchnumbers=false;
	     			   }else{
	     				   matchnumbers=true;}
	     			   numberofintervals++;
	     		   }
	     		   else
	     		   {
	     			   boolean match=false;
	     			   // After a partial match the search restarts one character past this run's
	     			   // start, so overlapping matches can be found.
	     			   if(1+iMatchingStart[numberofintervals]<nnumber ) {
	     				   match=  findMatchingNumbers(sp,taskChars,numberChars,0,1+iMatchingStart[numberofintervals],ntask,nnumber);
	     			   }
	     			   if(!matchnumbers && !match){
	     				   matchnumbers=false;
	     			   }else{
	     				   matchnumbers=true;}
	     			   imatch=i;
	     		   }
	     		   break;
	     	}

	        // Only a fully consumed task marks its intervals. The four MainActivity flags each
	        // choose which span kinds are applied.
	        if(imatch==ntask){
			    	   for(int o=0;o<numberofintervals;o++){
			    		   	int idx=iMatchingStart[o];
			          		if(MainActivity.matchedItalics)
			          			sp.setSpan(new StyleSpan(Typeface.ITALIC), idx, idx + iLen[o], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			          		if(MainActivity.matchedBold)
			          			sp.setSpan(new StyleSpan(Typeface.BOLD), idx, idx + iLen[o], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			          		if(MainActivity.matchedDigits)
			          			sp.setSpan(new ForegroundColorSpan(MainActivity.imatchedDigitsColor), idx, idx + iLen[o], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			          		if(MainActivity.matchedHighlight)
			          			sp.setSpan(new BackgroundColorSpan(MainActivity.imatchedHighlightColor), idx, idx + iLen[o], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			             }
			    		matchnumbers=true;
			  	}

	            return matchnumbers;
	        }

	        @Override
	        public int getPositionForSection(int sectionIndex) {
	            // The section index methods delegate to mAlphabetIndexer, which must be set before
	            // the list asks for sections.
	            return mAlphabetIndexer.getPositionForSection(sectionIndex);
	        }

	        @Override
	        public int getSectionForPosition(int position) {
	            return mAlphabetIndexer.getSectionForPosition(position);
	        }

	        @Override
	        public Object[] getSections() {
	            return mAlphabetIndexer.getSections();
	        }
	    }

	    static final class MainListViewItemViewHolder {
	        public long id;

		    public int position;
		    public long timeSwapCursor;
		    public String mainnumberfull;
		    public String mainnumber;
		    public long calllog_date;
		    public long contact_id;
		    public String allnumbers;
		    public boolean allnumbersmatch;
		    public boolean canCall;

	        public View viewTopItemDivider;
	        public TextView tvSectionNameTop;
	        public RoundedQuickContactBadge roundedQuickContactBadgePhoto;
	        public TextView tvDisplayName;
	        public TextView tvContactedSummury;
	        public TextView tvSectionNameBottom;
	        public View viewBottomItemDivider;
	        public ImageButton ibRightButton;
	        public View viewRightButtonDivider;

	        public LinearLayout llExpandedContent;
	        public LinearLayout llCallogInfo;
	        public String number;
	        public LinearLayout mainListViewRowHighligh;
	        public ImageView ivCallogType;
	        public TextView tvCallogTime;
	        public TextView tvCalllogType;
	        public TextView tvCalllogDuration;
	        public TextView tvCalllogDualsimText;
	        public TextView tvAllphonenumbers;
	        public TextView tvOrgtitle;
	        public TextView tvNickname;
	        public TextView tvNote;
	        public ImageView ivCallogOperatorIcon;
	    }

	   static final class MainListViewItemViewHolderExpanded {
	        public View mainView;
    		public TextView itemTitle;
    		public TextView itemValue;
    		public int itemType;
    		public MainListViewItemViewHolder listitem;
	    }
}

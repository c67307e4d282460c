/*
 * Builds themed overlay panels over an activity and wraps each in an ActivityToast that the caller
 * receives without it being shown. The list builder inflates a panel, colours its buttons, and
 * registers listeners that find the toast through view tags. Those tags are set only after the
 * toast is constructed, and they are all in place before the method returns. It then adds one
 * child row per ClassContactEvent. For ListType 1 it adds a help toggle and prev/next paging,
 * whose arrow colours are tracked in a boolean array shared by the toggle and the scroll listener.
 * Touches on the header or scroll area freeze the toast while held, and the lock button toggles a
 * manual freeze. The info builder makes a single message with one action button.
 */
package ru.lanlaren.acontactnext.ui;

import android.app.Activity;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import ru.lanlaren.acontactnext.MainActivity;
import ru.lanlaren.acontactnext.R;
import ru.lanlaren.acontactnext.Utils;
import ru.lanlaren.acontactnext.dataitems.ClassContactEvent;
import ru.lanlaren.acontactnext.myApplication;

/**
 * Static factory methods only; no instance state is kept.
 */
public class ToastFactory {

	/**
	 * ListType 1 selects the tip-style row layout, the help toggle and paging arrows; any other
	 * value hides the bottom navigation panel. The subtitle must be non-null because its length is
	 * read. The three _m arguments go unchanged to the ActivityToast constructor. mOCLItemAction
	 * receives the row's button, whose tag is that row's ClassContactEvent.
	 */
	public static ActivityToast makeEventsListItemsDialog( final Activity activity, int ListType,
			Class _mMethodObjectClass, String _mMethodName, Object _mMethodParam, String title, String subtitle,
			final boolean showdates, final ClassContactEvent[] items, long length, View.OnClickListener mOCLAction,
			View.OnClickListener mOCLItemAction, final boolean bNewOnly, int hintsID ) {
		// Passing the decor view with attach=false lets the root take layout params from that
		// parent without being added to it.
		final View view = activity.getLayoutInflater().inflate( R.layout.view_toast_events_list_items_dialog,
				(ViewGroup) activity.getWindow().getDecorView(), false );
		view.setBackgroundDrawable( myApplication.themeDrawables.getBackground_glassdialog() );

		final ImageButton btnAction = (ImageButton) view.findViewById( R.id.btnAction );
		final ImageButton btnLock = (ImageButton) view.findViewById( R.id.btnLock );
		final ImageButton btnHelp = (ImageButton) view.findViewById( R.id.btnHelp );
		final ImageButton btnNext = (ImageButton) view.findViewById( R.id.btnNext );
		final ImageButton btnPrev = (ImageButton) view.findViewById( R.id.btnPrev );
		final ImageButton btnHints = (ImageButton) view.findViewById( R.id.btnHints );
		final ImageButton btnClose = (ImageButton) view.findViewById( R.id.btnClose );

		// описания кнопок для режима TalkBack
		boolean mIsTalkbackActive = Utils.isTalkbackActive( activity );
		// Spoken descriptions are set only when TalkBack is running; otherwise the buttons keep
		// the descriptions from the layout.
		if ( mIsTalkbackActive ) {
			btnAction.setContentDescription( Utils.stripHtml( activity.getString( R.string.animated_hints_tips_subsystem_1 ) ) );
			btnLock.setContentDescription( Utils.stripHtml( activity.getString( R.string.animated_hints_tips_subsystem_2 ) ) );
			btnHelp.setContentDescription( Utils.stripHtml( activity.getString( R.string.animated_hints_tips_subsystem_3 ) ) );
			btnNext.setContentDescription( Utils.stripHtml( activity.getString( R.string.animated_hints_tips_subsystem_4 ) ) );
			btnPrev.setContentDescription( Utils.stripHtml( activity.getString( R.string.animated_hints_tips_subsystem_5 ) ) );
			btnHints.setContentDescription( Utils.stripHtml( activity.getString( R.string.animated_hints_tips_subsystem_6 ) ) );
			btnClose.setContentDescription( Utils.stripHtml( activity.getString( R.string.animated_hints_tips_subsystem_7 ) ) );
		}

		myApplication.themeDrawables.setImageButtonColorFilter( btnAction,
				myApplication.themeDrawables.clr_theme_color_glassdialog_icons );
		myApplication.themeDrawables.setImageButtonColorFilter( btnLock,
				myApplication.themeDrawables.clr_theme_color_glassdialog_icons );
		myApplication.themeDrawables.setImageButtonColorFilter( btnHelp,
				myApplication.themeDrawables.clr_theme_color_glassdialog_icons );
		myApplication.themeDrawables.setImageButtonColorFilter( btnNext,
				myApplication.themeDrawables.clr_theme_color_glassdialog_icons );
		// Prev starts in the disabled colour because the list opens at the top, matching navFlags
		// = {false, true} below.
		myApplication.themeDrawables.setImageButtonColorFilter( btnPrev,
				myApplication.themeDrawables.clr_theme_color_glassdialog_icons_disabled );
		myApplication.themeDrawables.setImageButtonColorFilter( btnHints,
				myApplication.themeDrawables.clr_theme_color_glassdialog_icons );
		myApplication.themeDrawables.setImageButtonColorFilter( btnClose,
				myApplication.themeDrawables.clr_theme_color_glassdialog_icons );

		btnAction.setBackgroundDrawable( myApplication.themeDrawables.getBackground_glassdialog_buttons() );
		btnLock.setBackgroundDrawable( myApplication.themeDrawables.getBackground_glassdialog_buttons() );
		btnHelp.setBackgroundDrawable( myApplication.themeDrawables.getBackground_glassdialog_buttons() );
		btnNext.setBackgroundDrawable( myApplication.themeDrawables.getBackground_glassdialog_buttons() );
		btnPrev.setBackgroundDrawable( myApplication.themeDrawables.getBackground_glassdialog_buttons() );
		btnHints.setBackgroundDrawable( myApplication.themeDrawables.getBackground_glassdialog_buttons() );
		btnClose.setBackgroundDrawable( myApplication.themeDrawables.getBackground_glassdialog_buttons() );

		view.findViewById( R.id.separatorBtnAction ).setBackgroundColor(
				myApplication.themeDrawables.clr_theme_color_glassdialog_delimiter );
		view.findViewById( R.id.separator ).setBackgroundColor(
				myApplication.themeDrawables.clr_theme_color_glassdialog_delimiter );
		view.findViewById( R.id.separatorHeader ).setBackgroundColor(
				myApplication.themeDrawables.clr_theme_color_glassdialog_delimiter );

		btnAction.setOnClickListener( mOCLAction );

		TextView txtTitle = (TextView) view.findViewById( R.id.txtTitle );
		txtTitle.setText( title );
		txtTitle.setTextColor( myApplication.themeDrawables.clr_theme_color_glassdialog_title );

		TextView txtSubTitle = (TextView) view.findViewById( R.id.txtSubTitle );
		// An empty subtitle removes the line entirely (GONE), so it takes no space.
		if ( subtitle.length() > 0 ) {
			txtSubTitle.setText( subtitle );
			txtSubTitle.setTextColor( myApplication.themeDrawables.clr_theme_color_glassdialog_subtitle );
		} else
			txtSubTitle.setVisibility( View.GONE );

		// A negative hintsID hides the hints button; otherwise a click needs a prepared
		// MainActivity.mAGHintsToast and does nothing when it is null.
		if ( hintsID >= 0 ) {
			btnHints.setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick( View view ) {
					ActivityToast at = (ActivityToast) view.getTag();
					// Before switching, this toast is frozen and shown as locked, and a running
					// hints toast is stopped so that only one is on screen.
					if ( MainActivity.mAGHintsToast != null ) {
						// замораживаем и показываем блокировку
						if ( at.isShowing() && !at.isFreeze() ) {
							at.freeze();
							btnLock.setImageResource( R.drawable.ic_lock_white_48dp );
						}
						if ( MainActivity.mAGHintsToast.isShowing() )
							MainActivity.mAGHintsToast.onStopButton();

						// создаем новый тост с заранее подготовленными данными
						// в MainActivity
						MainActivity.mAGHintsToast = new AGHintsToast( MainActivity.mAGHintsToast );
						MainActivity.mAGHintsToast.show();
					}
				}
			} );
		} else
			btnHints.setVisibility( View.GONE );

		final LinearLayout llItems = (LinearLayout) view.findViewById( R.id.llItems );

		// For a tip list showing new items only, Close runs the same action as btnAction;
		// otherwise it just cancels the toast if it is still showing.
		if ( ( ListType == 1 ) && bNewOnly )
			btnClose.setOnClickListener( mOCLAction );
		else
			btnClose.setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick( View view ) {
					ActivityToast at = (ActivityToast) view.getTag();
					if ( at.isShowing() )
						at.cancel();
				}
			} );

		// Lock toggles a manual freeze, and the icon follows the state: locked after manualfreeze,
		// open after manualunfreeze.
		btnLock.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View view ) {
				ActivityToast at = (ActivityToast) view.getTag();
				if ( at.isShowing() )
					if ( !at.isFreeze() ) {
						at.manualfreeze();
						btnLock.setImageResource( R.drawable.ic_lock_white_48dp );
					} else {
						at.manualunfreeze();
						btnLock.setImageResource( R.drawable.ic_lock_open_white_48dp );
					}
			}
		} );

		// Press freezes the toast and release unfreezes it, unless the freeze was manual, so
		// holding the header pauses it only for the press. The event is consumed only when the
		// state actually changed.
		view.findViewById( R.id.tooltipsHeader ).setOnTouchListener( new View.OnTouchListener() {
			@Override
			public boolean onTouch( View view, MotionEvent event ) {
				int action = event.getActionMasked() & MotionEvent.ACTION_MASK;
				if ( action == MotionEvent.ACTION_DOWN ) {
					ActivityToast at = (ActivityToast) view.getTag();
					if ( at != null )
						if ( at.isShowing() && !at.isFreeze() ) {
							btnLock.setImageResource( R.drawable.ic_lock_white_48dp );
							at.freeze();
							return true;
						}
				} else if ( action == MotionEvent.ACTION_UP ) {
					ActivityToast at = (ActivityToast) view.getTag();
					if ( at != null )
						if ( at.isShowing() && at.isFreeze() && !at.isManualFreeze() ) {
							btnLock.setImageResource( R.drawable.ic_lock_open_white_48dp );
							at.unfreeze();
							return true;
						}
				}
				return false;
			}
		} );

		final AGScrollView scrollView = (AGScrollView) view.findViewById( R.id.llItemsScrollView );
		// Last applied arrow state: index 0 is prev, index 1 is next.
		final boolean[] navFlags = { false, true };
		// Same press/release rule as the header, driven by AGScrollView's touch callbacks instead
		// of raw MotionEvents.
		scrollView.setOnTouchDownListener( new View.OnClickListener() {
			@Override
			public void onClick( View view ) {
				ActivityToast at = (ActivityToast) view.getTag();
				if ( at != null )
					if ( at.isShowing() && !at.isFreeze() ) {
						btnLock.setImageResource( R.drawable.ic_lock_white_48dp );
						at.freeze();
					}
			}
		} );
		scrollView.setOnTouchUpListener( new View.OnClickListener() {
			@Override
			public void onClick( View view ) {
				ActivityToast at = (ActivityToast) view.getTag();
				if ( at != null )
					if ( at.isShowing() && at.isFreeze() && !at.isManualFreeze() ) {
						btnLock.setImageResource( R.drawable.ic_lock_open_white_48dp );
						at.unfreeze();
					}
			}
		} );
		// Every listener above reads the toast from a tag at event time, so these setTag calls
		// must stay ahead of any interaction, i.e. before return.
		ActivityToast toast = new ActivityToast( activity, view, _mMethodObjectClass, _mMethodName, _mMethodParam );
		view.findViewById( R.id.tooltipsHeader ).setTag( toast );
		view.findViewById( R.id.llItemsScrollView ).setTag( toast );

		btnAction.setTag( toast );
		btnClose.setTag( toast );
		btnLock.setTag( toast );
		btnHints.setTag( toast );
		toast.setLength( length );
		llItems.setTag( toast );
		// Both row layouts must contain separator, txtMessage and btnAction views, since the loop
		// looks them up by those ids.
		int layoutID;
		if ( ListType == 1 )
			layoutID = R.layout.view_toast_events_list_dialog_item_hints_layout;
		else
			layoutID = R.layout.view_toast_events_list_items_dialog_item_layout;

		// nCCEItemPos counts rows so the last two tip rows get extra trailing space; with 5 items,
		// positions 0-2 add nothing and positions 3 and 4 add three breaks.
		int nCCEItemCount = items.length;
		int nCCEItemPos = 0;
		for ( final ClassContactEvent cce : items ) {
			// Inflating with a null parent drops the row root's own layout params, so addView
			// gives the row the container's default params.
			View child = activity.getLayoutInflater().inflate( layoutID, null );
			llItems.addView( child );
			child.findViewById( R.id.separator ).setBackgroundColor(
					myApplication.themeDrawables.clr_theme_color_glassdialog_delimiter );

			final TextView txtMessage = (TextView) child.findViewById( R.id.txtMessage );
			txtMessage.setTextColor( myApplication.themeDrawables.clr_theme_color_glassdialog_text );

			if ( ListType == 1 ) {
				// A paragraph break "<br>\n<br>" is first parked as "<br2>" so the doubling step
				// skips it. "a<br>b<br>\n<br>c" becomes "a<br>b<br2>c", then "a<br><br>b<br2>c",
				// then "a<br><br>b<br><br><br>c".
				String tipText = cce.eventLabel.replace( "<br>\n<br>", "<br2>" );
				tipText = tipText.replace( "<br>", "<br><br>" );

				tipText = tipText.replace( "<br2>", "<br><br><br>" );
				txtMessage.setText(
						Html.fromHtml( "<h3>" + cce.eventContactName + "</h3>" + tipText + "<br>" + ( nCCEItemPos < nCCEItemCount-2 ? "" : "<br><br><br>" ) ) );

			} else {
				// Html.fromHtml treats raw newlines as spaces, so each newline in the label
				// becomes a double <br> to keep the line break visible.
				txtMessage
						.setText(
								Html.fromHtml( "<b>" + cce.eventContactName + "</b>"
										+ ( showdates ? " (" + cce.eventStartDate + ")" : "" ) + "<br>"
										+ cce.eventLabel.replace( "\n", "<br><br>" ) )
								);
			}
			// The first callback passes the clicked text to Utils.clickifyAction; the second only
			// extends the toast. It reads the tag set just below, which is fine because it runs at
			// click time.
			Utils.clickify( txtMessage, new ClickSpanExtended.OnClickListener() {
				@Override
				public void onClick( String widget ) {
					Utils.clickifyAction( activity, widget, 0 );
				}
			}, new ClickSpanExtended.OnClickListener() {
				@Override
				public void onClick( String widget ) {
					ActivityToast at = (ActivityToast) txtMessage.getTag();
					at.relong();
				}
			} );

			txtMessage.setTag( toast );
			// Tapping anywhere on a row extends the toast's display time, but only while it is
			// still showing.
			child.setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick( View view ) {
					ActivityToast at = (ActivityToast) txtMessage.getTag();
					if ( at.isShowing() )
						at.relong();
				}
			} );

			ImageButton btnItemAction = (ImageButton) child.findViewById( R.id.btnAction );
			btnItemAction.setBackgroundDrawable( myApplication.themeDrawables.getBackground_glassdialog_buttons() );
			if ( mIsTalkbackActive )
				btnItemAction.setContentDescription( Utils.stripHtml( activity.getString( R.string.animated_hints_tips_subsystem_8 ) ) );

			// The icon tint is skipped when the theme icon colour equals -1, leaving the
			// drawable's own colour.
			if ( myApplication.themeDrawables.clr_theme_color_glassdialog_icons != -1 )
				myApplication.themeDrawables.setImageButtonColorFilter( btnItemAction,
						myApplication.themeDrawables.clr_theme_color_glassdialog_icons );

			// Events already seen get the check-circle icon; new ones keep the icon from the row
			// layout.
			if ( !cce.eventNew )
				btnItemAction.setImageResource( R.drawable.ic_check_circle_white_36dp );
			btnItemAction.setTag( cce );
			btnItemAction.setOnClickListener( mOCLItemAction );

			// In tip lists, rows with eventID 0 or any row in new-only mode lose their action
			// button and separator. Rows with eventID 0 are hidden entirely and can only be
			// revealed by the help toggle.
			if ( ( ListType == 1 ) && ( ( cce.eventID == 0 ) || bNewOnly ) ) {
				btnItemAction.setVisibility( View.GONE );
				child.findViewById( R.id.separator ).setVisibility( View.GONE );
				if ( cce.eventID == 0 )
					child.setVisibility( View.GONE );
			}
			++nCCEItemPos;
		}

		// The last child of llItems acts as the help page; all earlier children are the tips, and
		// each index i matches items[i] because rows were added in array order.
		if ( ListType == 1 ) {
			btnHelp.setTag( toast );
			btnHelp.setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick( View v ) {
					ActivityToast at = (ActivityToast) v.getTag();
					if ( at != null ) {
						at.relong();
					}

					int nTips = llItems.getChildCount();
					// At least one tip plus the help page is needed. If the help page is visible,
					// the tips come back (only new ones in new-only mode) with the action button.
					// Otherwise the tips are hidden and the help page alone is shown.
					if ( nTips >= 2 ) {
						boolean bShowHelp = ( llItems.getChildAt( nTips - 1 ).getVisibility() == View.VISIBLE );
						if ( bShowHelp ) {
							btnAction.setVisibility( View.VISIBLE );
							view.findViewById( R.id.separatorBtnAction ).setVisibility( View.VISIBLE );
						} else {
							btnAction.setVisibility( View.GONE );
							view.findViewById( R.id.separatorBtnAction ).setVisibility( View.GONE );
						}
						int iVisibleItems = 0;
						for ( int i = 0; i < nTips - 1; ++i )
							if ( bShowHelp )
								if ( bNewOnly ) {
									if ( items[ i ].eventNew ) {
										llItems.getChildAt( i ).setVisibility( View.VISIBLE );
										++iVisibleItems;
									}
								} else {
									llItems.getChildAt( i ).setVisibility( View.VISIBLE );
									++iVisibleItems;
								}
							else
								llItems.getChildAt( i ).setVisibility( View.GONE );
						llItems.getChildAt( nTips - 1 ).setVisibility( bShowHelp ? View.GONE : View.VISIBLE );

						// Each switch restarts from the top so the arrow state computed next
						// starts from scroll position 0.
						scrollView.scrollTo( 0, 0 );

						// Arrows need at least two tips. In new-only mode with one or no visible
						// tip they are left as they were, which after a switch to the help page is
						// GONE.
						if ( nTips >= 3 ) {
							if ( bShowHelp ) {
								if ( !bNewOnly || ( iVisibleItems > 1 ) ) {
									btnNext.setVisibility( View.VISIBLE );
									btnPrev.setVisibility( View.VISIBLE );
									{
										boolean hastPrevTop = false;
										// если первый элемент частично
										// скрыт сверху, то включаем кнопку
										// вверх
										// если нижний скрыт, то включаем
										// кнопку вниз
										hastPrevTop = llItems.getChildAt( 0 ).getTop() < 0;
										boolean hasNextLast = llItems.getChildAt( nTips - 2 ).getTop() > 0;
										// если последний элемент виден
										// целиком, листать вниз некуда
										hasNextLast = hasNextLast
												&& ( llItems.getChildAt( nTips - 2 ).getBottom() > scrollView.getHeight() );
										// Recording the applied state lets the scroll listener
										// recolour only on a change.
										navFlags[ 0 ] = hastPrevTop;
										navFlags[ 1 ] = hasNextLast;

										myApplication.themeDrawables.setImageButtonColorFilter( btnPrev,
												( hastPrevTop ? myApplication.themeDrawables.clr_theme_color_glassdialog_icons
														: myApplication.themeDrawables.clr_theme_color_glassdialog_icons_disabled ) );
										myApplication.themeDrawables.setImageButtonColorFilter( btnNext,
												( hasNextLast ? myApplication.themeDrawables.clr_theme_color_glassdialog_icons
														: myApplication.themeDrawables.clr_theme_color_glassdialog_icons_disabled ) );
									}
								}
							} else {
								btnNext.setVisibility( View.GONE );
								btnPrev.setVisibility( View.GONE );
							}
						}
					}
				}
			} );
			// Initial arrow setup: with fewer than three children there is at most one tip, so
			// there is nothing to page.
			int nTips = llItems.getChildCount();
			if ( nTips < 3 ) {
				btnNext.setVisibility( View.GONE );
				btnPrev.setVisibility( View.GONE );
			} else {
				btnNext.setTag( toast );
				btnNext.setOnClickListener( new View.OnClickListener() {
					@Override
					public void onClick( View view ) {
						ActivityToast at = (ActivityToast) view.getTag();
						if ( at != null ) {
							at.relong();
						}

						// Scrolls to the first tip whose top is below the current position. With
						// tops 0, 120, 300 and scrollY 130 it goes to 300. If none is lower, iTop
						// holds the last tip's top and the view scrolls there, and with no tips
						// iTop stays -1 and nothing moves.
						int scrollY = scrollView.getScrollY();
						int nTips = llItems.getChildCount();
						int iTop = -1;
						for ( int i = 0; i < nTips - 1; ++i ) {
							iTop = llItems.getChildAt( i ).getTop();
							if ( iTop > scrollY )
								break;
						}

						if ( iTop >= 0 )
							scrollView.scrollTo( 0, iTop );
					}
				} );

				myApplication.themeDrawables.setImageButtonColorFilter( btnNext,
						myApplication.themeDrawables.clr_theme_color_glassdialog_icons );

				btnPrev.setTag( toast );
				btnPrev.setOnClickListener( new View.OnClickListener() {
					@Override
					public void onClick( View view ) {
						ActivityToast at = (ActivityToast) view.getTag();
						if ( at != null ) {
							at.relong();
						}

						// Walks tips from the last upward and stops at the first whose top is
						// above the current position. With tops 0, 120, 300 and scrollY 200 it
						// scrolls to 120, and at scrollY 0 it ends on tip 0 and scrolls to 0.
						int scrollY = scrollView.getScrollY();
						int nTips = llItems.getChildCount();
						int iTop = -1;
						String s = String.valueOf( scrollY ) + ", ";
						for ( int i = nTips - 2; i >= 0; --i ) {
							iTop = llItems.getChildAt( i ).getTop();
							s += String.valueOf( iTop ) + ", ";
							if ( iTop < scrollY )
								break;
						}
						if ( iTop >= 0 )
							scrollView.scrollTo( 0, iTop );
					}
				} );

				// The shared flags cache the last applied state, so colour filters are reapplied only
				// when the state flips.
				scrollView.setOnScrollChangedListener( new AGScrollView.OnScrollChangedListener() {

					@Override
					public void onScrollChanged( ScrollView who, int scrollX, int scrollY, int oldScrollX,
							int oldScrollY ) {
						// Arrow colours are only tracked while the help page is hidden. Example:
						// viewport 400, scrollY 250, last tip top 500, bottom 900; since 900 >
						// 650, next stays enabled.
						int nTips = llItems.getChildCount();
						boolean bShowHelp = ( llItems.getChildAt( nTips - 1 ).getVisibility() == View.VISIBLE );
						if ( !bShowHelp ) {
							boolean hastPrevTop = false;
							// если первый элемент частично скрыт сверху,
							// то включаем кнопку вверх
							// если нижний скрыт, то включаем кнопку вниз
							hastPrevTop = llItems.getChildAt( 0 ).getTop() < scrollY;
							boolean hasNextLast = llItems.getChildAt( nTips - 2 ).getTop() > scrollY;
							// если последний элемент виден целиком,
							// листать вниз некуда
							hasNextLast = hasNextLast
									&& ( llItems.getChildAt( nTips - 2 ).getBottom() > ( who.getHeight() + scrollY ) );
							if ( hastPrevTop != navFlags[ 0 ] ) {
								navFlags[ 0 ] = hastPrevTop;
								myApplication.themeDrawables.setImageButtonColorFilter( btnPrev,
										( navFlags[ 0 ] ? myApplication.themeDrawables.clr_theme_color_glassdialog_icons
												: myApplication.themeDrawables.clr_theme_color_glassdialog_icons_disabled ) );
							}
							if ( hasNextLast != navFlags[ 1 ] ) {
								navFlags[ 1 ] = hasNextLast;
								myApplication.themeDrawables.setImageButtonColorFilter( btnNext,
										( navFlags[ 1 ] ? myApplication.themeDrawables.clr_theme_color_glassdialog_icons
												: myApplication.themeDrawables.clr_theme_color_glassdialog_icons_disabled ) );
							}
						}
					}
				} );
			}
		} else
			view.findViewById( R.id.bottomNavigationPanel ).setVisibility( View.GONE );
		// The panel is fully wired, but this method does not call show on it.
		return toast;
	}

	/**
	 * Builds a single-message panel with one text action button and no freeze, paging or hints
	 * handling.
	 */
	public static ActivityToast makeInfoDialog( Activity activity, long length, String message, String action,
			View.OnClickListener mOCLAction ) {
		View view = activity.getLayoutInflater().inflate( R.layout.view_toast_info_dialog,
				(ViewGroup) activity.getWindow().getDecorView(), false );
		view.setBackgroundDrawable( myApplication.themeDrawables.getBackground_glassdialog() );

		Button btnAction = (Button) view.findViewById( R.id.btnAction );
		btnAction.setOnClickListener( mOCLAction );
		btnAction.setText( action );
		btnAction.setTextColor( myApplication.themeDrawables.clr_theme_color_glassdialog_text );
		btnAction.setBackgroundDrawable( myApplication.themeDrawables.getBackground_glassdialog_buttons() );

		TextView txtMessage = (TextView) view.findViewById( R.id.txtMessage );
		txtMessage.setText( message );
		txtMessage.setTextColor( myApplication.themeDrawables.clr_theme_color_glassdialog_text );

		View separator = (View) view.findViewById( R.id.separator );
		separator.setBackgroundColor( myApplication.themeDrawables.clr_theme_color_glassdialog_delimiter );

		// No tags are set here, so mOCLAction gets btnAction without a toast attached to it.
		ActivityToast toast = new ActivityToast( activity, view );
		toast.setLength( length );
		return toast;
	}

}

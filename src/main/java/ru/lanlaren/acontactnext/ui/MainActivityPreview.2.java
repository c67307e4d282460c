package ru.lanlaren.acontactnext.ui;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import ru.lanlaren.acontactnext.MainActivity;
import ru.lanlaren.acontactnext.myApplication;

public class MainActivityPreview extends BasePreview {
	public int iCurrentViewMode = 2;

	private LinearLayout listLayout;

	TextView digitsView;

	private int hasDialRuleForDialingNumberSIMID = 0;

	/**
	 * Holder for an expanded list row. getDynamicButtonActionIcon accepts it as the attached
	 * object, next to MainListViewItemViewHolder; listitem may be null, and that case is handled
	 * there.
	 */
	static final class MainListViewItemViewHolderExpanded {
		public View mainView;
		public TextView itemTitle;
		public int itemType;
		public TextView itemValue;
		public MainListViewItemViewHolder listitem;
	}

	// 0 - none, 2 - main screen, 3 - favorites, 4 - history, 5 - contacts
	private int lastListViewBackground = 0;
	/**
	 * Applies the list background for the current view mode and records which one is showing in
	 * lastListViewBackground. A per-mode background (codes 3 to 5) is applied on every call. The
	 * main-screen background (2) or no background (0) is reapplied only when bForceSet is true or
	 * the recorded code differs.
	 */
	private void setListViewBackground(boolean bForceSet) {
		boolean bSetBackground = false;

		// View mode 0 uses the favorites background, 1 uses history and 2 uses contacts. Any other
		// mode goes straight to the main-screen fallback.
		switch (iCurrentViewMode) {
		case 0:
			if (myApplication.themeDrawables.cbs_listview_main_favorites.change_background) {
				lastListViewBackground = 3;
				bSetBackground = true;
				listLayout.setBackgroundDrawable(myApplication.themeDrawables.cbs_listview_main_favorites.getBackgroundDrawable());
			}
			break;
		case 1:
			if (myApplication.themeDrawables.cbs_listview_main_history.change_background) {
				lastListViewBackground = 4;
				bSetBackground = true;
				listLayout.setBackgroundDrawable(myApplication.themeDrawables.cbs_listview_main_history.getBackgroundDrawable());
			}
			break;
		case 2:
			if (myApplication.themeDrawables.cbs_listview_main_contacts.change_background) {
				lastListViewBackground = 5;
				bSetBackground = true;
				listLayout.setBackgroundDrawable(myApplication.themeDrawables.cbs_listview_main_contacts.getBackgroundDrawable());
			}
			break;
		default:
			break;
		}

		// The mode had no background of its own, so fall back to the main-screen background or to
		// none.
		if (!bSetBackground) {
			// A per-mode background is still on the layout, so it must be replaced even without
			// bForceSet. Otherwise a favorites, history or contacts background would stay after
			// leaving that mode.
			if (lastListViewBackground >= 3) {
				if (myApplication.themeDrawables.cbs_listview_main_screen.change_background) {
					lastListViewBackground = 2;
					listLayout.setBackgroundDrawable(myApplication.themeDrawables.cbs_listview_main_screen.getBackgroundDrawable());
				} else {
					lastListViewBackground = 0;
					listLayout.setBackgroundDrawable(null);
				}
			} else if (myApplication.themeDrawables.cbs_listview_main_screen.change_background) {
				// Skips a redundant setBackgroundDrawable when the main-screen background is
				// already recorded as showing.
				if (bForceSet || lastListViewBackground != 2) {
					lastListViewBackground = 2;
					listLayout.setBackgroundDrawable(myApplication.themeDrawables.cbs_listview_main_screen.getBackgroundDrawable());
				}
			} else {
				if (bForceSet || lastListViewBackground != 0) {
					lastListViewBackground = 0;
					listLayout.setBackgroundDrawable(null);
				}
			}
		}
	}

	/**
	 * The mode is stored before the refresh calls, so each of them runs with the new mode already
	 * set.
	 */
	public void ChangeViewMode(int iMode) {
		iCurrentViewMode = iMode;

		setScreenBackgrounds(false);

		toggleBottomNavigator();

		onButtonActionsChange(-1, -1);

		ApplyMainListViewModeSettings();
		reloadListView();
	}

	/**
	 * This always returns false. Every check that ORs it in is therefore decided only by its other
	 * conditions.
	 */
	private boolean isEmptyDigitsViewText() {
		return false;
	}

	/**
	 * Picks the icon for a dynamic button action. The result is either the themed "available" icon
	 * for actionID, or the not-available variant from getTopBottomMenuActionsIcon when the action
	 * has nothing to act on. Any actionID not listed returns null.
	 */
	public Drawable getDynamicButtonActionIcon(int actionID, int actionIDNotAvaible, int actionType,
			int iViewMode, boolean isDialpadShown, Object attachedObject) {
		MainListViewItemViewHolder lviCache = null;
		MainListViewItemViewHolderExpanded lviCacheExpanded = null;

		// Only the two holder types are recognised. Any other attached object, like null, leaves
		// both caches null, and the button is then judged on the dialer state alone.
		if (attachedObject != null) {
			if (attachedObject instanceof MainListViewItemViewHolder) {
				lviCache = (MainListViewItemViewHolder)attachedObject;
			} else if (attachedObject instanceof MainListViewItemViewHolderExpanded) {
				lviCacheExpanded = (MainListViewItemViewHolderExpanded)attachedObject;
			}
		}

		Drawable ret;

		switch(actionID) {
			// IDs 32 to 39 always share the dialer icon, with no availability check.
			case 32:
			case 33:
			case 34:
			case 35:
			case 36:
			case 37:
			case 38:
			case 39:
				ret = myApplication.themeDrawables.getTopBottomMenuActionsIconByType(myApplication.themeDrawables.ic_quick_contacts_dialer,
				        actionType);
				break;
			case 40:
				// When manual word spacing is off, this button is always the plus key.
				if (!MainActivity.manual_insert_spaces_between_words) {
					ret = myApplication.themeDrawables.getTopBottomMenuActionsIconByType(myApplication.themeDrawables.ic_buttonplus,
					        actionType);
				} else {
					if (isEmptyDigitsViewText())
						ret = myApplication.themeDrawables.getTopBottomMenuActionsIconByType(myApplication.themeDrawables.ic_buttonplus,
						        actionType);
					else if (isDigitsViewInputEnabled()) {
						// A negative selection index is clamped to 0, so having no selection
						// counts as being at the start of the text. In that case the plus icon
						// shows; any later caret position shows the space-bar icon. For example, a
						// selection from 0 to 3 has min 0 and shows plus, while a caret at 4 shows
						// space bar.
						int selStart = Math.max(digitsView.getSelectionStart(), 0);
						int selEnd = Math.max(digitsView.getSelectionEnd(), 0);
						if (Math.min(selStart, selEnd) == 0)
							ret = myApplication.themeDrawables.getTopBottomMenuActionsIconByType(myApplication.themeDrawables.ic_buttonplus,
							        actionType);
						else
							ret = myApplication.themeDrawables.getTopBottomMenuActionsIconByType(myApplication.themeDrawables.ic_space_bar,
							        actionType);
					} else
						ret = myApplication.themeDrawables.getTopBottomMenuActionsIconByType(myApplication.themeDrawables.ic_space_bar,
						        actionType);
				}
				break;
			case 43:
				// Backspace shows only while the dialpad is shown or
				// direct_call_for_selected_phone is set. Actions 44, 46, 49 and 55 use the same
				// gate.
				if (isEmptyDigitsViewText() || !(isDialpadShown() || MainActivity.direct_call_for_selected_phone))
					ret = myApplication.themeDrawables.getTopBottomMenuActionsIcon(mContext, actionType,
					        iViewMode, false, actionIDNotAvaible, 9, isDialpadShown, attachedObject);
				else 
					ret = myApplication.themeDrawables.getTopBottomMenuActionsIconByType(myApplication.themeDrawables.ic_backspace,
					        actionType);
				break;
			case 44:
				if (isEmptyDigitsViewText() || !(isDialpadShown() || MainActivity.direct_call_for_selected_phone))
					ret = myApplication.themeDrawables.getTopBottomMenuActionsIcon(mContext, actionType,
					        iViewMode, false, actionIDNotAvaible, 9, isDialpadShown, attachedObject);
				else 
					ret = myApplication.themeDrawables.getTopBottomMenuActionsIconByType(myApplication.themeDrawables.ic_delete,
					        actionType);
				break;
			case 45:
				// The button is marked unavailable only when all three number sources fail. Those
				// are the dialed number (with the dialpad or direct-call condition), a callable
				// list row with a number, and an expanded row whose value text is non-empty.
				// Action 54 uses the same rule.
				if ((!haveNumberToCall() || !(isDialpadShown() || MainActivity.direct_call_for_selected_phone))
						&& (lviCache == null || !lviCache.canCall || TextUtils.isEmpty(lviCache.number))
						&& (lviCacheExpanded == null || TextUtils.isEmpty(lviCacheExpanded.itemValue.getText().toString())))
					ret = myApplication.themeDrawables.getTopBottomMenuActionsIcon(mContext, actionType,
					        iViewMode, false, actionIDNotAvaible, 9, isDialpadShown, attachedObject);
				else 
					ret = myApplication.themeDrawables.getTopBottomMenuActionsIconByType(myApplication.themeDrawables.ic_call,
					        actionType);
				break;
			case 46:
				if (isEmptyDigitsViewText() || !(isDialpadShown() || MainActivity.direct_call_for_selected_phone))
					ret = myApplication.themeDrawables.getTopBottomMenuActionsIcon(mContext, actionType,
					        iViewMode, false, actionIDNotAvaible, 9, isDialpadShown, attachedObject);
				else 
					ret = myApplication.themeDrawables.getTopBottomMenuActionsIconByType(myApplication.themeDrawables.ic_call_number,
					        actionType);
				break;
			case 47:
				// With no row attached, the icon follows the dial rule for the dialed number. A
				// value below 2 gives SIM 1, exactly 2 gives SIM 2, and anything higher gives the
				// generic call icon.
				if (lviCache == null && lviCacheExpanded == null) {
					if (!haveNumberToCall() || !(isDialpadShown() || MainActivity.direct_call_for_selected_phone))
						ret = myApplication.themeDrawables.getTopBottomMenuActionsIcon(mContext, actionType,
						        iViewMode, false, actionIDNotAvaible, 9, isDialpadShown, attachedObject);
					else {
						if (hasDialRuleForDialingNumberSIMID < 2)
							ret = myApplication.themeDrawables.getTopBottomMenuActionsIconByType((MainActivity.dualsim_sim_custom_icons[0] == null) ?
									myApplication.themeDrawables.ic_call_sim1 : MainActivity.dualsim_sim_custom_icons[0], actionType);
						else if (hasDialRuleForDialingNumberSIMID == 2)
							ret = myApplication.themeDrawables.getTopBottomMenuActionsIconByType((MainActivity.dualsim_sim_custom_icons[1] == null) ?
									myApplication.themeDrawables.ic_call_sim2 : MainActivity.dualsim_sim_custom_icons[1], actionType);
						else 
							ret = myApplication.themeDrawables.getTopBottomMenuActionsIconByType(myApplication.themeDrawables.ic_call,
							        actionType);
					}
				} else if (lviCache == null || (!lviCache.canCall || TextUtils.isEmpty(lviCache.number))) {
					if (lviCacheExpanded == null || TextUtils.isEmpty(lviCacheExpanded.itemValue.getText().toString()))
						ret = myApplication.themeDrawables.getTopBottomMenuActionsIcon(mContext, actionType,
						        iViewMode, false, actionIDNotAvaible, 9, isDialpadShown, attachedObject);
					else
						if (MainActivity.iDualSIMType == 1)
							ret = myApplication.themeDrawables.getTopBottomMenuActionsIconByType((MainActivity.dualsim_sim_custom_icons[0] == null) ?
									myApplication.themeDrawables.ic_call_sim1 : MainActivity.dualsim_sim_custom_icons[0], actionType);
						else
							ret = myApplication.themeDrawables.getTopBottomMenuActionsIconByType(myApplication.themeDrawables.ic_call,
							        actionType);
				} else {
					if (MainActivity.iDualSIMType == 1)
						ret = myApplication.themeDrawables.getTopBottomMenuActionsIconByType((MainActivity.dualsim_sim_custom_icons[0] == null) ?
								myApplication.themeDrawables.ic_call_sim1 : MainActivity.dualsim_sim_custom_icons[0], actionType);
					else
						ret = myApplication.themeDrawables.getTopBottomMenuActionsIconByType(myApplication.themeDrawables.ic_call,
						        actionType);
				}
				break;
			case 48:
				// The SIM 2 action is available only for dual-SIM type 1; every other type always
				// gets the not-available icon.
				if (MainActivity.iDualSIMType == 1) {
					if (lviCache == null && lviCacheExpanded == null) {
						// For the dialed number, SIM 2 is offered only when
						// hasDialRuleForDialingNumberSIMID is 0. Any dial rule for this number
						// makes the button unavailable.
						if (!haveNumberToCall() || !(isDialpadShown() || MainActivity.direct_call_for_selected_phone) || hasDialRuleForDialingNumberSIMID != 0)
							ret = myApplication.themeDrawables.getTopBottomMenuActionsIcon(mContext, actionType,
							        iViewMode, false, actionIDNotAvaible, 9, isDialpadShown, attachedObject);
						else 
							ret = myApplication.themeDrawables.getTopBottomMenuActionsIconByType((MainActivity.dualsim_sim_custom_icons[1] == null) ?
									myApplication.themeDrawables.ic_call_sim2 : MainActivity.dualsim_sim_custom_icons[1], actionType);
					} else if (lviCache == null || (!lviCache.canCall || TextUtils.isEmpty(lviCache.number))) {
						if (lviCacheExpanded == null || TextUtils.isEmpty(lviCacheExpanded.itemValue.getText().toString()))
							ret = myApplication.themeDrawables.getTopBottomMenuActionsIcon(mContext, actionType,
							        iViewMode, false, actionIDNotAvaible, 9, isDialpadShown, attachedObject);
						else 
							ret = myApplication.themeDrawables.getTopBottomMenuActionsIconByType((MainActivity.dualsim_sim_custom_icons[1] == null) ?
									myApplication.themeDrawables.ic_call_sim2 : MainActivity.dualsim_sim_custom_icons[1], actionType);
					} else {
						ret = myApplication.themeDrawables.getTopBottomMenuActionsIconByType((MainActivity.dualsim_sim_custom_icons[1] == null) ?
								myApplication.themeDrawables.ic_call_sim2 : MainActivity.dualsim_sim_custom_icons[1], actionType);
					}
				} else {
					ret = myApplication.themeDrawables.getTopBottomMenuActionsIcon(mContext, actionType,
					        iViewMode, false, actionIDNotAvaible, 9, isDialpadShown, attachedObject);
				}
				break;
			case 49:
				if (isEmptyDigitsViewText() || !(isDialpadShown() || MainActivity.direct_call_for_selected_phone))
					ret = myApplication.themeDrawables.getTopBottomMenuActionsIcon(mContext, actionType,
					        iViewMode, false, actionIDNotAvaible, 9, isDialpadShown, attachedObject);
				else
					ret = myApplication.themeDrawables.getTopBottomMenuActionsIconByType(myApplication.themeDrawables.ic_call_sim1_number,
					        actionType);
				break;
			case 50:
				// Calling the typed number on SIM 2 also requires dual-SIM type 1.
				if (MainActivity.iDualSIMType != 1 || isEmptyDigitsViewText() || !(isDialpadShown() ||
						MainActivity.direct_call_for_selected_phone))
					ret = myApplication.themeDrawables.getTopBottomMenuActionsIcon(mContext, actionType,
					        iViewMode, false, actionIDNotAvaible, 9, isDialpadShown, attachedObject);
				else
					ret = myApplication.themeDrawables.getTopBottomMenuActionsIconByType(myApplication.themeDrawables.ic_call_sim2_number,
					        actionType);
				break;
			case 51:
				// Actions 51 and 53 depend only on isEmptyDigitsViewText, not on the dialpad
				// state.
				if (isEmptyDigitsViewText())
					ret = myApplication.themeDrawables.getTopBottomMenuActionsIcon(mContext, actionType,
					        iViewMode, false, actionIDNotAvaible, 9, isDialpadShown, attachedObject);
				else
					ret = myApplication.themeDrawables.getTopBottomMenuActionsIconByType(myApplication.themeDrawables.ic_edit,
					        actionType);
				break;
			case 53:
				if (isEmptyDigitsViewText())
					ret = myApplication.themeDrawables.getTopBottomMenuActionsIcon(mContext, actionType,
					        iViewMode, false, actionIDNotAvaible, 9, isDialpadShown, attachedObject);
				else
					ret = myApplication.themeDrawables.getTopBottomMenuActionsIconByType(myApplication.themeDrawables.ic_person_add,
					        actionType);
				break;
			case 54:
				if ((!haveNumberToCall() || !(isDialpadShown() || MainActivity.direct_call_for_selected_phone))
						&& (lviCache == null || !lviCache.canCall || TextUtils.isEmpty(lviCache.number))
						&& (lviCacheExpanded == null || TextUtils.isEmpty(lviCacheExpanded.itemValue.getText().toString())))
					ret = myApplication.themeDrawables.getTopBottomMenuActionsIcon(mContext, actionType,
					        iViewMode, false, actionIDNotAvaible, 9, isDialpadShown, attachedObject);
				else
					ret = myApplication.themeDrawables.getTopBottomMenuActionsIconByType(myApplication.themeDrawables.ic_textsms,
					        actionType);
				break;
			case 55:
				if (isEmptyDigitsViewText() || !(isDialpadShown() || MainActivity.direct_call_for_selected_phone))
					ret = myApplication.themeDrawables.getTopBottomMenuActionsIcon(mContext, actionType,
					        iViewMode, false, actionIDNotAvaible, 9, isDialpadShown, attachedObject);
				else
					ret = myApplication.themeDrawables.getTopBottomMenuActionsIconByType(myApplication.themeDrawables.ic_textsms_number,
					        actionType);
				break;
			case 1000:
				// Every action from 1000 to 1005 is unavailable when no row is attached.
				if (lviCache == null && lviCacheExpanded == null) {
					ret = myApplication.themeDrawables.getTopBottomMenuActionsIcon(mContext, actionType,
					        iViewMode, false, actionIDNotAvaible, 17, isDialpadShown, attachedObject);
				} else
					if ((lviCache == null || lviCache.contact_id < 0) && (lviCacheExpanded == null || lviCacheExpanded.listitem == null
							|| lviCacheExpanded.listitem.contact_id < 0))
						ret = myApplication.themeDrawables.getTopBottomMenuActionsIcon(mContext, actionType,
						        iViewMode, false, actionIDNotAvaible, 17, isDialpadShown, attachedObject);
					else
						ret = myApplication.themeDrawables.getTopBottomMenuActionsIconByType(myApplication.themeDrawables.ic_chevron_right,
						        actionType);
				break;
			case 1001:
				// For actions 1001 to 1004, any attached row is enough, whatever its contact_id.
				if (lviCache == null && lviCacheExpanded == null) {
					ret = myApplication.themeDrawables.getTopBottomMenuActionsIcon(mContext, actionType,
					        iViewMode, false, actionIDNotAvaible, 17, isDialpadShown, attachedObject);
				} else
					ret = myApplication.themeDrawables.getTopBottomMenuActionsIconByType(myApplication.themeDrawables.ic_chevron_right,
					        actionType);
				break;
			case 1002:
				if (lviCache == null && lviCacheExpanded == null) {
					ret = myApplication.themeDrawables.getTopBottomMenuActionsIcon(mContext, actionType,
					        iViewMode, false, actionIDNotAvaible, 17, isDialpadShown, attachedObject);
				} else
					ret = myApplication.themeDrawables.getTopBottomMenuActionsIconByType(myApplication.themeDrawables.ic_arrow_drop_down,
					        actionType);
				break;
			case 1003:
				if (lviCache == null && lviCacheExpanded == null) {
					ret = myApplication.themeDrawables.getTopBottomMenuActionsIcon(mContext, actionType,
					        iViewMode, false, actionIDNotAvaible, 17, isDialpadShown, attachedObject);
				} else
					ret = myApplication.themeDrawables.getTopBottomMenuActionsIconByType(myApplication.themeDrawables.ic_phones,
					        actionType);
				break;
			case 1004:
				if (lviCache == null && lviCacheExpanded == null) {
					ret = myApplication.themeDrawables.getTopBottomMenuActionsIcon(mContext, actionType,
					        iViewMode, false, actionIDNotAvaible, 17, isDialpadShown, attachedObject);
				} else
					ret = myApplication.themeDrawables.getTopBottomMenuActionsIconByType(myApplication.themeDrawables.ic_substitute_number,
					        actionType);
				break;
			case 1005:
				if (lviCache == null && lviCacheExpanded == null) {
					ret = myApplication.themeDrawables.getTopBottomMenuActionsIcon(mContext, actionType,
					        iViewMode, false, actionIDNotAvaible, 17, isDialpadShown, attachedObject);
				} else
					if ((lviCache == null || lviCache.contact_id < 0) && (lviCacheExpanded == null || lviCacheExpanded.listitem == null
							|| lviCacheExpanded.listitem.contact_id < 0))
						ret = myApplication.themeDrawables.getTopBottomMenuActionsIcon(mContext, actionType,
						        iViewMode, false, actionIDNotAvaible, 17, isDialpadShown, attachedObject);
					else
						ret = myApplication.themeDrawables.getTopBottomMenuActionsIconByType(myApplication.themeDrawables.ic_contact_card,
						        actionType);
				break;
			default:
				ret = null;
				break;
		}

		return ret;
	}
}

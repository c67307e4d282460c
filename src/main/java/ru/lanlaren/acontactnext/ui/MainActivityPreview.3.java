package ru.lanlaren.acontactnext.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import ru.lanlaren.acontactnext.MainActivity;
import ru.lanlaren.acontactnext.R;
import ru.lanlaren.acontactnext.dataitems.ClassButtonActions;
import ru.lanlaren.acontactnext.myApplication;

/**
 * Preview of the main screen that refreshes toolbar and list-row action buttons (icon, label,
 * visibility, selection) from MainActivity.mapClassButtonActions for the current view mode.
 */
public class MainActivityPreview extends BasePreview {

    public static boolean showBottomNavigarionMenu = false;
    /**
     * Index into the per-mode arrays onClick, onClickNotAvaible, onLongTap and staticicon of each
     * ClassButtonActions, so it must stay within their length.
     */
    public int iCurrentViewMode = 2;
    TextView digitsView;
    /**
     * Compared as < 2, == 2 and otherwise: values 0 and 1 pick the SIM1 icon, 2 picks SIM2,
     * anything above falls back to the plain call icon; only 0 lets action 48 offer SIM2.
     */
    private int hasDialRuleForDialingNumberSIMID;

	/**
	 * Tag object of an expanded list row; itemValue holds the row's text and listitem may be null,
	 * which the contact checks below test before reading contact_id.
	 */
	static final class MainListViewItemViewHolderExpanded {
		public TextView itemTitle;
		public TextView itemValue;
		public MainListViewItemViewHolder listitem;
		public int itemType;
        public View mainView;
	}

    /**
     * Returns the string resource id naming what a dynamic action currently does. When the action
     * cannot run now, the label comes from getTopBottomMenuActionsLabel with actionTypeNotAvaible;
     * the result may be R.string.hide_button or R.string.invisible_button, which the caller turns
     * into GONE or INVISIBLE. Actions not listed keep contact_details_unknown.
     */
    public int getDynamicButtonActionLabel(int actionID, int actionTypeNotAvaible, int actionType, int iViewMode, boolean isDialpadShown,
                                           Object attachedObject) {
        int iID = R.string.contact_details_unknown;
        // Actions 43..55 pass 9 as the fallback argument and actions 1000..1005 pass 17; changing
        // one group does not change the other.
        switch (actionID) {
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
            case 39:
                iID = myApplication.themeDrawables.ic_quick_contacts_dialer.nameID;
                break;
            case 40:
                // With manual spaces on, the key types a plus at the start of the text and a space
                // elsewhere.
                if (MainActivity.manual_insert_spaces_between_words) {
                    if (isEmptyDigitsViewText()) {
                        iID = R.string.buttonplus;
                    } else {
                        if (isDigitsViewInputEnabled()) {
                            // Selection offsets can be -1 when there is no selection, so they are
                            // clamped to 0; a caret at 0 (for example selection 0..3) still yields
                            // plus.
                            int start = Math.max(digitsView.getSelectionStart(), 0);
                            int end = Math.max(digitsView.getSelectionEnd(), 0);
                            iID = (Math.min(start, end) == 0) ? R.string.buttonplus : R.string.buttonspace;
                        } else {
                            iID = R.string.buttonspace;
                        }
                    }
                } else
                    iID = R.string.buttonplus;
                break;
            case 43:
                // Number-editing actions apply only while digits exist and either the dialpad is
                // open or direct calling from a selected phone is on.
                if (!isEmptyDigitsViewText() && (isDialpadShown() || MainActivity.direct_call_for_selected_phone)) {
                    iID = myApplication.themeDrawables.ic_backspace.nameID;
                } else {
                    iID = myApplication.themeDrawables.getTopBottomMenuActionsLabel(mContext, actionType, iViewMode, false,
                            actionTypeNotAvaible, 9, isDialpadShown, attachedObject);
                }
                break;
            case 44:
                if (!isEmptyDigitsViewText() && (isDialpadShown() || MainActivity.direct_call_for_selected_phone)) {
                    iID = myApplication.themeDrawables.ic_delete.nameID;
                } else {
                    iID = myApplication.themeDrawables.getTopBottomMenuActionsLabel(mContext, actionType, iViewMode, false,
                            actionTypeNotAvaible, 9, isDialpadShown, attachedObject);
                }
                break;
            case 45:
                // Callable either from the typed number or from an attached row: a plain row needs
                // canCall and a non-empty number, an expanded row only a non-empty itemValue text.
                // The && binds tighter than ||, so attachedObject is only inspected in the second
                // branch.
                if (
                        (haveNumberToCall() && (isDialpadShown() || MainActivity.direct_call_for_selected_phone)) ||
                                (attachedObject != null) &&
                                        (
                                                ((attachedObject instanceof MainListViewItemViewHolder) && (((MainListViewItemViewHolder) attachedObject).canCall) && !TextUtils.isEmpty(((MainListViewItemViewHolder) attachedObject).number)) ||
                                                        (((attachedObject instanceof MainListViewItemViewHolderExpanded) && !TextUtils.isEmpty(((MainListViewItemViewHolderExpanded) attachedObject).itemValue.getText().toString())))
                                        )
                ) {
                    iID = myApplication.themeDrawables.ic_call.nameID;
                } else {
                    iID = myApplication.themeDrawables.getTopBottomMenuActionsLabel(mContext, actionType, iViewMode, false,
                            actionTypeNotAvaible, 9, isDialpadShown, attachedObject);
                }
                break;
            case 46:
                if (!isEmptyDigitsViewText() && (isDialpadShown() || MainActivity.direct_call_for_selected_phone)) {
                    iID = myApplication.themeDrawables.ic_call_number.nameID;
                } else {
                    iID = myApplication.themeDrawables.getTopBottomMenuActionsLabel(mContext, actionType, iViewMode, false,
                            actionTypeNotAvaible, 9, isDialpadShown, attachedObject);
                }
                break;
            case 47:
                // No list item attached: use the dialed number and its dial rule
                if ((attachedObject == null) || (!(attachedObject instanceof MainListViewItemViewHolder) && !(attachedObject instanceof MainListViewItemViewHolderExpanded))) {
                    if (haveNumberToCall() && (isDialpadShown() || MainActivity.direct_call_for_selected_phone))
                    {
                        if (hasDialRuleForDialingNumberSIMID < 2)
                            iID = myApplication.themeDrawables.ic_call_sim1.nameID;
                        else if (hasDialRuleForDialingNumberSIMID == 2)
                            iID = myApplication.themeDrawables.ic_call_sim2.nameID;
                        else
                            iID = myApplication.themeDrawables.ic_call.nameID;
                    } else {
                        iID = myApplication.themeDrawables.getTopBottomMenuActionsLabel(mContext, actionType, iViewMode, false,
                                actionTypeNotAvaible, 9, isDialpadShown, attachedObject);
                    }
                } else {
                    if (
                            ((attachedObject instanceof MainListViewItemViewHolder) && (((MainListViewItemViewHolder) attachedObject).canCall) && !TextUtils.isEmpty(((MainListViewItemViewHolder) attachedObject).number)) ||
                                    (((attachedObject instanceof MainListViewItemViewHolderExpanded) && !TextUtils.isEmpty(((MainListViewItemViewHolderExpanded) attachedObject).itemValue.getText().toString())))
                    ) {
                        // For a row, the SIM1 icon is used only when iDualSIMType is 1; otherwise
                        // the generic call icon.
                        iID = ((MainActivity.iDualSIMType == 1) ? myApplication.themeDrawables.ic_call_sim1.nameID : myApplication.themeDrawables.ic_call.nameID);
                    } else {
                        iID = myApplication.themeDrawables.getTopBottomMenuActionsLabel(mContext, actionType, iViewMode, false,
                                actionTypeNotAvaible, 9, isDialpadShown, attachedObject);
                    }
                }
                break;
            case 48:
                // The SIM2 action exists only when iDualSIMType is 1; in every other mode it
                // always uses the fallback label.
                if (MainActivity.iDualSIMType == 1) {
                    if ((attachedObject == null) || (!(attachedObject instanceof MainListViewItemViewHolder) && !(attachedObject instanceof MainListViewItemViewHolderExpanded))) {
                        // From the dialpad, SIM2 is offered only when
                        // hasDialRuleForDialingNumberSIMID is 0, so a number already bound to a
                        // SIM falls back.
                        if (haveNumberToCall() && (isDialpadShown() || MainActivity.direct_call_for_selected_phone) && (hasDialRuleForDialingNumberSIMID == 0))
                            iID = myApplication.themeDrawables.ic_call_sim2.nameID;
                        else
                            iID = myApplication.themeDrawables.getTopBottomMenuActionsLabel(mContext, actionType, iViewMode, false,
                                    actionTypeNotAvaible, 9, isDialpadShown, attachedObject);
                    } else {
                        if (
                                ((attachedObject instanceof MainListViewItemViewHolder) && (((MainListViewItemViewHolder) attachedObject).canCall) && !TextUtils.isEmpty(((MainListViewItemViewHolder) attachedObject).number)) ||
                                        (((attachedObject instanceof MainListViewItemViewHolderExpanded) && !TextUtils.isEmpty(((MainListViewItemViewHolderExpanded) attachedObject).itemValue.getText().toString())))
                        ) {
                            iID = myApplication.themeDrawables.ic_call_sim2.nameID;
                        } else {
                            iID = myApplication.themeDrawables.getTopBottomMenuActionsLabel(mContext, actionType, iViewMode, false,
                                    actionTypeNotAvaible, 9, isDialpadShown, attachedObject);
                        }
                    }
                } else {
                    iID = myApplication.themeDrawables.getTopBottomMenuActionsLabel(mContext, actionType, iViewMode, false,
                            actionTypeNotAvaible, 9, isDialpadShown, attachedObject);
                }
                break;
            case 49:
                if (!isEmptyDigitsViewText() && (isDialpadShown() || MainActivity.direct_call_for_selected_phone)) {
                    iID = myApplication.themeDrawables.ic_call_sim1_number.nameID;
                } else {
                    iID = myApplication.themeDrawables.getTopBottomMenuActionsLabel(mContext, actionType, iViewMode, false,
                            actionTypeNotAvaible, 9, isDialpadShown, attachedObject);
                }
                break;
            case 50:
                if ((MainActivity.iDualSIMType == 1) && !isEmptyDigitsViewText() && (isDialpadShown() || MainActivity.direct_call_for_selected_phone)) {
                    iID = myApplication.themeDrawables.ic_call_sim2_number.nameID;
                } else {
                    iID = myApplication.themeDrawables.getTopBottomMenuActionsLabel(mContext, actionType, iViewMode, false,
                            actionTypeNotAvaible, 9, isDialpadShown, attachedObject);
                }
                break;
            case 51:
                // Unlike the call actions, these two only need non-empty digits, not an open
                // dialpad.
                if (!isEmptyDigitsViewText()) {
                    iID = myApplication.themeDrawables.ic_edit.nameID;
                } else {
                    iID = myApplication.themeDrawables.getTopBottomMenuActionsLabel(mContext, actionType, iViewMode, false,
                            actionTypeNotAvaible, 9, isDialpadShown, attachedObject);
                }
                break;
            case 53:
                if (!isEmptyDigitsViewText()) {
                    iID = R.string.action_add_to_contacts;
                } else {
                    iID = myApplication.themeDrawables.getTopBottomMenuActionsLabel(mContext, actionType, iViewMode, false,
                            actionTypeNotAvaible, 9, isDialpadShown, attachedObject);
                }
                break;
            case 54:
                if (
                        (haveNumberToCall() && (isDialpadShown() || MainActivity.direct_call_for_selected_phone)) ||
                                (attachedObject != null) &&
                                        (
                                                ((attachedObject instanceof MainListViewItemViewHolder) && (((MainListViewItemViewHolder) attachedObject).canCall) && !TextUtils.isEmpty(((MainListViewItemViewHolder) attachedObject).number)) ||
                                                        (((attachedObject instanceof MainListViewItemViewHolderExpanded) && !TextUtils.isEmpty(((MainListViewItemViewHolderExpanded) attachedObject).itemValue.getText().toString())))
                                        )
                ) {
                    iID = myApplication.themeDrawables.ic_textsms.nameID;
                } else {
                    iID = myApplication.themeDrawables.getTopBottomMenuActionsLabel(mContext, actionType, iViewMode, false,
                            actionTypeNotAvaible, 9, isDialpadShown, attachedObject);
                }
                break;
            case 55:
                if (!isEmptyDigitsViewText() && (isDialpadShown() || MainActivity.direct_call_for_selected_phone)) {
                    iID = myApplication.themeDrawables.ic_textsms_number.nameID;
                } else {
                    iID = myApplication.themeDrawables.getTopBottomMenuActionsLabel(mContext, actionType, iViewMode, false,
                            actionTypeNotAvaible, 9, isDialpadShown, attachedObject);
                }
                break;
            case 1000:
                // Contact actions need a real contact: contact_id must be 0 or more, and an
                // expanded row must also carry a non-null listitem.
                if ((attachedObject != null) && (
                                ((attachedObject instanceof MainListViewItemViewHolder) && (((MainListViewItemViewHolder) attachedObject).contact_id >= 0)) ||
                                        ((attachedObject instanceof MainListViewItemViewHolderExpanded) && (((MainListViewItemViewHolderExpanded) attachedObject).listitem != null) && (((MainListViewItemViewHolderExpanded) attachedObject).listitem.contact_id >= 0))
                        )
                ) {
                    iID = myApplication.themeDrawables.ic_chevron_right.nameID;
                } else {
                    iID = myApplication.themeDrawables.getTopBottomMenuActionsLabel(mContext, actionType, iViewMode, false,
                            actionTypeNotAvaible, 17, isDialpadShown, attachedObject);
                }
                break;
            case 1001:
                // These row actions only check the holder type, not contact_id, so they apply to
                // any row including non-contacts.
                if (!(attachedObject instanceof MainListViewItemViewHolder) && !(attachedObject instanceof MainListViewItemViewHolderExpanded)) {
                    iID = myApplication.themeDrawables.getTopBottomMenuActionsLabel(mContext, actionType, iViewMode, false,
                            actionTypeNotAvaible, 17, isDialpadShown, attachedObject);
                } else {
                    iID = myApplication.themeDrawables.ic_chevron_right.nameID;
                }
                break;
            case 1002:
                if (!(attachedObject instanceof MainListViewItemViewHolder) && !(attachedObject instanceof MainListViewItemViewHolderExpanded)) {
                    iID = myApplication.themeDrawables.getTopBottomMenuActionsLabel(mContext, actionType, iViewMode, false,
                            actionTypeNotAvaible, 17, isDialpadShown, attachedObject);
                } else {
                    iID = myApplication.themeDrawables.ic_arrow_drop_down.nameID;
                }
                break;
            case 1003:
                if (!(attachedObject instanceof MainListViewItemViewHolder) && !(attachedObject instanceof MainListViewItemViewHolderExpanded)) {
                    iID = myApplication.themeDrawables.getTopBottomMenuActionsLabel(mContext, actionType, iViewMode, false,
                            actionTypeNotAvaible, 17, isDialpadShown, attachedObject);
                } else {
                    iID = myApplication.themeDrawables.ic_phones.nameID;
                }
                break;
            case 1004:
                if (!(attachedObject instanceof MainListViewItemViewHolder) && !(attachedObject instanceof MainListViewItemViewHolderExpanded)) {
                    iID = myApplication.themeDrawables.getTopBottomMenuActionsLabel(mContext, actionType, iViewMode, false,
                            actionTypeNotAvaible, 17, isDialpadShown, attachedObject);
                } else {
                    iID = myApplication.themeDrawables.ic_substitute_number.nameID;
                }
                break;
            case 1005:
                if ((attachedObject != null) &&
                        (
                                ((attachedObject instanceof MainListViewItemViewHolder) && (((MainListViewItemViewHolder) attachedObject).contact_id >= 0)) ||
                                        ((attachedObject instanceof MainListViewItemViewHolderExpanded) && (((MainListViewItemViewHolderExpanded) attachedObject).listitem != null) && (((MainListViewItemViewHolderExpanded) attachedObject).listitem.contact_id >= 0))
                        )
                ) {
                    iID = myApplication.themeDrawables.ic_contact_card.nameID;
                } else {
                    iID = myApplication.themeDrawables.getTopBottomMenuActionsLabel(mContext, actionType, iViewMode, false,
                            actionTypeNotAvaible, 17, isDialpadShown, attachedObject);
                }
                break;
        }
        return iID;
    }

    /**
     * True if any view mode's action is 52 or 56, the two hide actions (52 gives GONE, 56 gives
     * INVISIBLE below); an empty array gives false.
     */
    private boolean hasHideButtonAction(int[] onClickActionID) {
        boolean result = false;
        for (int anOnClickActionID : onClickActionID) {
            if ((anOnClickActionID == 52) || (anOnClickActionID == 56)) {
                result = true;
                break;
            }
        }
        return result;
    }

    private void onButtonActionsChange(int onClickActionFilterStart, int onClickActionFilterEnd) {
        onButtonActionsChange(onClickActionFilterStart, onClickActionFilterEnd, null);
    }

    /**
     * Refreshes buttons whose onClick lies in [start, end], or all when start is negative; buttons
     * with long tap 40 are always refreshed. With viewListRow set, only actionType 5 entries are
     * handled and views are looked up in that row; otherwise every type except 5 is handled on the
     * activity views.
     */
    private void onButtonActionsChange(int onClickActionFilterStart, int onClickActionFilterEnd, View viewListRow) {
        boolean bListRow = viewListRow != null;
        boolean bNeedRescaleLabels = false;
        View actionDrawable;
        Object attachedObject;

        // List rows always treat the dialpad as shown, so row buttons do not depend on dialpad
        // state.
        boolean isDialpadShown = bListRow ? true : isDialpadShown();
        for (ClassButtonActions classButtonActions : MainActivity.mapClassButtonActions.values()) {
            if (bListRow ? (classButtonActions.actionType != 5) : (classButtonActions.actionType == 5)) continue;
            int classButtonActionsonClick = classButtonActions.onClick[iCurrentViewMode];
            int classButtonActionsonClickNotAvaible = classButtonActions.onClickNotAvaible[iCurrentViewMode];
            if (
                    (
                            (onClickActionFilterStart < 0) ||
                            ((classButtonActionsonClick >= onClickActionFilterStart) && (classButtonActionsonClick <= onClickActionFilterEnd)) ||
                            (classButtonActions.onLongTap[iCurrentViewMode] == 40)
                    ) &&
                    (
                        bListRow ||
                        (classButtonActions.actionDrawableID != -1) && !classButtonActions.hideButton && !classButtonActions.invisibleButton
                    )
            )
            {
                actionDrawable = null;
                attachedObject = null;
                if (bListRow) {
                    if (classButtonActions.actionDrawableID != -1) {
                        actionDrawable = viewListRow.findViewById(classButtonActions.actionDrawableID);
                        // The row's tag becomes attachedObject, so the dynamic labels see that
                        // row's holder; without a drawable id the row has no attached object.
                        attachedObject = viewListRow.getTag();
                    }
                } else
                    actionDrawable = findViewById(classButtonActions.actionDrawableID);
                // In a row, a button configured hidden or invisible hides its companion views (all
                // but the drawable itself) and is skipped.
                if (bListRow && (classButtonActions.hideButton || classButtonActions.invisibleButton)) {
                    View viewItem;
                    for (int viewID: classButtonActions.actionViewIDs) {
                        if (viewID != classButtonActions.actionDrawableID) {
                            viewItem = viewListRow.findViewById(viewID);
                            if (viewItem != null)
                                viewItem.setVisibility(classButtonActions.hideButton ? View.GONE : View.INVISIBLE);
                        }
                    }
                    continue;
                }

                if (actionDrawable != null) {
                    // Fixed hide actions: on a row they hide the companion views, on the toolbar
                    // the drawable; visibility is written only when it changes to avoid needless
                    // relayouts.
                    if (
                        (classButtonActionsonClick == 52) ||
                        (classButtonActionsonClick == 56)
                    ) {
                        if (bListRow) {
                            View viewItem;
                            for (int viewID: classButtonActions.actionViewIDs) {
                                if (viewID != classButtonActions.actionDrawableID) {
                                    viewItem = viewListRow.findViewById(viewID);
                                    if (viewItem != null)
                                        viewItem.setVisibility((classButtonActionsonClick == 52) ? View.GONE : View.INVISIBLE);
                                }
                            }
                        } else {
                            if (classButtonActionsonClick == 52) {
                                if (actionDrawable.getVisibility() != View.GONE)
                                    actionDrawable.setVisibility(View.GONE);
                            } else {
                                if (actionDrawable.getVisibility() != View.INVISIBLE)
                                    actionDrawable.setVisibility(View.INVISIBLE);
                            }
                        }
                        continue;
                    } else if (
                            (
                                (classButtonActionsonClickNotAvaible == 52)
                                ||
                                (classButtonActionsonClickNotAvaible == 56)
                            )
                            &&
                            ((classButtonActionsonClick >= 43) && (classButtonActionsonClick <= 100) || (classButtonActionsonClick >= 1000) && (classButtonActionsonClick < 2000))
                    ) {
                        // Dynamic actions may resolve to hiding the button when not available
                        int dynamicOnClickActionID = getDynamicButtonActionLabel(classButtonActionsonClick, classButtonActionsonClickNotAvaible, classButtonActions.actionType, iCurrentViewMode, isDialpadShown, attachedObject);
                        if (dynamicOnClickActionID == R.string.hide_button) {
                            if (actionDrawable.getVisibility() != View.GONE)
                                actionDrawable.setVisibility(View.GONE);
                            continue;
                        } else if (dynamicOnClickActionID == R.string.invisible_button) {
                            if (actionDrawable.getVisibility() != View.INVISIBLE)
                                actionDrawable.setVisibility(View.INVISIBLE);
                            continue;
                        } else {
                            if (actionDrawable.getVisibility() != View.VISIBLE) {
                                actionDrawable.setVisibility(View.VISIBLE);
                            }
                        }
                    } else if (actionDrawable.getVisibility() != View.VISIBLE) {
                        if (
                                (!hasHideButtonAction(classButtonActions.onClick) && !hasHideButtonAction(classButtonActions.onClickNotAvaible)) ||
                                        (!classButtonActions.defaultVisiblity)
                                )
                            continue;
                        actionDrawable.setVisibility(View.VISIBLE);
                    }
                    if (classButtonActions.actionDrawableType == 0) {
                        // Actions 32..39 keep their current icon when shown as action icons
                        if (
                                !classButtonActions.actionShowIcon ||
                                        (classButtonActionsonClick < 32) || (classButtonActionsonClick > 39)
                        )
                            ((ImageButton)actionDrawable).setImageDrawable(myApplication.themeDrawables.getTopBottomMenuActionsIcon(mContext, classButtonActions.actionType, iCurrentViewMode, !classButtonActions.actionShowIcon,
                                classButtonActions.actionShowIcon ? classButtonActionsonClick : classButtonActions.staticicon[iCurrentViewMode],
                                classButtonActions.actionShowIcon ? classButtonActionsonClickNotAvaible : classButtonActions.staticicon[iCurrentViewMode], isDialpadShown, attachedObject));
                    } else if (classButtonActions.actionDrawableType == 1) {
                            // Text buttons are only refreshed while the bottom navigation menu is
                            // shown.
                            if (showBottomNavigarionMenu) {
                                Button btn = (Button)actionDrawable;
                                if (
                                        !classButtonActions.actionShowIcon ||
                                                (classButtonActionsonClick < 32) || (classButtonActionsonClick > 39)
                                )
                                    btn.setCompoundDrawablesWithIntrinsicBounds(
                                        null,
                                        myApplication.themeDrawables.getTopBottomMenuActionsIcon(mContext, classButtonActions.actionType, iCurrentViewMode, !classButtonActions.actionShowIcon, classButtonActions.actionShowIcon ? classButtonActionsonClick : classButtonActions.staticicon[iCurrentViewMode], classButtonActions.actionShowIcon ? classButtonActionsonClickNotAvaible : classButtonActions.staticicon[iCurrentViewMode], isDialpadShown, attachedObject),
                                        null,
                                        null
                                );
                                String oldlabel = btn.getText().toString();
                                String newlabel = mContext.getString(myApplication.themeDrawables.getTopBottomMenuActionsLabel(mContext, classButtonActions.actionType, iCurrentViewMode, !classButtonActions.actionShowIcon, classButtonActions.actionShowIcon ? classButtonActionsonClick : classButtonActions.staticicon[iCurrentViewMode], classButtonActions.actionShowIcon ? classButtonActionsonClickNotAvaible : classButtonActions.staticicon[iCurrentViewMode], isDialpadShown, attachedObject));
                                // Without buttonLabel the text is empty; a custom buttonName
                                // replaces the label only for static icons and when non-empty.
                                if (classButtonActions.buttonLabel) {
                                    if (!classButtonActions.actionShowIcon && (classButtonActions.buttonName.length() > 0))
                                        newlabel = classButtonActions.buttonName;
                                } else
                                    newlabel = "";
                                // Labels are rescaled once after the loop, and only if some text
                                // really changed.
                                if (!oldlabel.equals(newlabel)) {
                                    btn.setText(newlabel);
                                    bNeedRescaleLabels = true;
                                }
                            }
                    } else if (classButtonActions.actionDrawableType == 2) {
                        // With flag bit 2 or 8 the image shows the long-tap action of this mode
                        // instead of the tap action.
                        if (
                                ((classButtonActions.actionFlags & 2) == 2) ||
                                        ((classButtonActions.actionFlags & 8) == 8)
                                )
                        {
                            if (
                                    !classButtonActions.actionShowIcon ||
                                            (classButtonActions.onLongTap[iCurrentViewMode] < 32) || (classButtonActions.onLongTap[iCurrentViewMode] > 39)
                            )
                                ((ImageView)actionDrawable).setImageDrawable(myApplication.themeDrawables.getTopBottomMenuActionsIcon(mContext, classButtonActions.actionType, iCurrentViewMode, !classButtonActions.actionShowIcon,
                                    classButtonActions.actionShowIcon ? classButtonActions.onLongTap[iCurrentViewMode] : classButtonActions.staticicon[iCurrentViewMode],
                                    classButtonActions.actionShowIcon ? classButtonActions.onLongTapNotAvaible[iCurrentViewMode] : classButtonActions.staticicon[iCurrentViewMode], isDialpadShown, attachedObject));
                        } else {
                            ((ImageView)actionDrawable).setImageDrawable(myApplication.themeDrawables.getTopBottomMenuActionsIcon(mContext, classButtonActions.actionType, iCurrentViewMode, !classButtonActions.actionShowIcon,
                                    classButtonActions.actionShowIcon ? classButtonActionsonClick : classButtonActions.staticicon[iCurrentViewMode],
                                    classButtonActions.actionShowIcon ? classButtonActionsonClickNotAvaible : classButtonActions.staticicon[iCurrentViewMode], isDialpadShown, attachedObject));
                        }
                    }
                    // Flag bit 1 marks mode buttons: selected when the action, or static icon,
                    // equals iCurrentViewMode, for example action 2 in mode 2.
                    if ((classButtonActions.actionFlags & 1) == 1) {
                        if (classButtonActions.actionShowSelected) {
                            if ((classButtonActions.actionShowIcon ? classButtonActionsonClick : classButtonActions.staticicon[iCurrentViewMode]) == iCurrentViewMode) {
                                actionDrawable.setSelected(true);
                            } else {
                                actionDrawable.setSelected(false);
                            }
                        } else {
                            if (actionDrawable.isSelected())
                                actionDrawable.setSelected(false);
                        }
                    }
                }
            }
        }
        if (bNeedRescaleLabels)
            scaleBottomMenuLabels();
    }

}

package ru.lanlaren.acontactnext;
import android.content.Context;
import ru.lanlaren.acontactnext.dataitems.ClassDrawableIcon;

/**
 * Maps a top or bottom menu action code to the string resource ID of its label, taken mostly from
 * the nameID of the matching themed icon; every field read here must be set before labels are
 * requested.
 */
public class ThemeDrawables {

    public ClassDrawableIcon
            ic_person,
            ic_phones,
            ic_history,
            ic_group,
            ic_grade,
            ic_event,
            ic_sort,
            ic_visibility, ic_dialing_rules,
            ic_filter,
            ic_more_vert, ic_settings,
            ic_disable_filter_by_group,
            ic_textsms_number, ic_textsms,
            ic_voicemail, ic_call_number, ic_call,
            ic_contact_card, ic_substitute_number, ic_person_add,
            ic_search,
            ic_keyboard, ic_button9, ic_button8, ic_button7, ic_button6, ic_button5,
            ic_button4, ic_button3, ic_button2, ic_button1, ic_buttonstar, ic_button0,
            ic_buttonpound, ic_block_white, ic_call_sim2, ic_call_sim1, ic_call_sim2_number,
            ic_call_sim1_number, ic_keyboard_show, ic_keyboard_hide, ic_backspace,
            ic_space_bar, ic_edit, ic_delete,
            ic_arrow_drop_down,
            ic_chevron_right,
            ic_arrow_back,
            ic_quick_contacts_dialer, ic_directions, ic_buttonP, ic_buttonW, ic_visiblity_off,
            ic_prev_mode, ic_next_mode, ic_none, ic_keyboard_voice;

    // For dynamic buttons the static label is used when actionType is 3 or a static icon is requested;
    // otherwise the label comes from the main activity (or its preview), with a per-action fallback.
    public int getTopBottomMenuActionsLabel(Context context, int actionType, int iViewMode, boolean staticIcon, int onClickAction, int onClickActionNotAvaible, boolean isDialpadShown, Object attachedObject) {

        // Codes 0 to 2 double as view mode numbers, so cases 3 and 4 can resolve a neighbouring
        // mode's label by calling back into this switch with the mode number as the action code.
        switch (onClickAction) {
            case 0:
                return this.ic_grade.nameID;
            case 1:
                return this.ic_history.nameID;
            case 2:
                return this.ic_person.nameID;
            case 3:
                // The next mode's label is shown only when the button is dynamic (actionType other
                // than 3) and no static icon is requested.
                if (actionType == 3 || staticIcon) {
                    return this.ic_next_mode.nameID;
                }
                {
                    // label of the next view mode, wrapping around after the last one
                    int iViewModeNext = iViewMode + 1;
                    // Modes run 0 to 2, so 2 wraps to 0; for example iViewMode 2 gives code 0 and
                    // the ic_grade label.
                    if (iViewModeNext > 2)
                        iViewModeNext = 0;
                    // The recursion always ends after one step, because codes 0 to 2 return
                    // directly; iViewMode is passed on unchanged.
                    return getTopBottomMenuActionsLabel(context, actionType, iViewMode, staticIcon, iViewModeNext, onClickActionNotAvaible, isDialpadShown, attachedObject);
                }
            case 4:
                if (actionType == 3 || staticIcon) {
                    return this.ic_prev_mode.nameID;
                }
                {
                    // label of the previous view mode, wrapping around before the first one
                    int iViewModeBack = iViewMode - 1;
                    // Mode 0 wraps back to 2, which resolves to the ic_person label.
                    if (iViewModeBack < 0)
                        iViewModeBack = 2;
                    // As with case 3, the call ends at once in case 0, 1 or 2.
                    return getTopBottomMenuActionsLabel(context, actionType, iViewMode, staticIcon, iViewModeBack, onClickActionNotAvaible, isDialpadShown, attachedObject);
                }
            case 5:
                return this.ic_directions.nameID;
            case 6:
                return this.ic_search.nameID;
            case 7:
                return this.ic_keyboard_voice.nameID;
            case 8:
                return this.ic_person_add.nameID;
            case 9:
                return this.ic_keyboard.nameID;
            case 10:
                return this.ic_event.nameID;
            case 11:
                return this.ic_sort.nameID;
            case 12:
                return this.ic_filter.nameID;
            case 13:
                return this.ic_visibility.nameID;
            case 14:
                return this.ic_dialing_rules.nameID;
            case 15:
                return this.ic_settings.nameID;
            case 16:
                return this.ic_more_vert.nameID;
            case 17:
                return this.ic_none.nameID;
            case 18:
                return this.ic_group.nameID;
            case 19:
                return this.ic_keyboard_hide.nameID;
            case 20:
                return this.ic_keyboard_show.nameID;
            case 21:
                return this.ic_button1.nameID;
            case 22:
                return this.ic_button2.nameID;
            case 23:
                return this.ic_button3.nameID;
            case 24:
                return this.ic_button4.nameID;
            case 25:
                return this.ic_button5.nameID;
            case 26:
                return this.ic_button6.nameID;
            case 27:
                return this.ic_button7.nameID;
            case 28:
                return this.ic_button8.nameID;
            case 29:
                return this.ic_button9.nameID;
            case 30:
                return this.ic_button0.nameID;
            case 31:
                return this.ic_voicemail.nameID;
            // Codes 32 to 39 share one static label; a dynamic label comes from the activity,
            // which also gets onClickActionNotAvaible, the dialpad state and the attached object.
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
            case 39:
                if (actionType == 3 || staticIcon) {
                    return this.ic_quick_contacts_dialer.nameID;
                } else {
                    // Only MainActivity and the Preferences preview can supply a dynamic label;
                    // any other context skips to the fallback below.
                    if (context instanceof MainActivity) {
                        return ((MainActivity) context).getDynamicButtonActionLabel(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
                    } else if (context instanceof Preferences) {
                        // A Preferences screen without a preview activity also falls through to
                        // the fallback label.
                        if (((Preferences) context).mainActivityPreview != null) {
                            return ((Preferences) context).mainActivityPreview.getDynamicButtonActionLabel(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
                        }
                    }
                }
                // This fallback differs from the static label returned for the same codes above.
                return this.ic_buttonstar.nameID;
            case 40:
                // From here on, each dynamic-capable case follows the same pattern: a static label
                // for actionType 3 or staticIcon, then the activity's dynamic label, then a
                // per-case fallback.
                if (actionType == 3 || staticIcon) {
                    return this.ic_space_bar.nameID;
                } else {
                    if (context instanceof MainActivity) {
                        return ((MainActivity) context).getDynamicButtonActionLabel(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
                    } else if (context instanceof Preferences) {
                        if (((Preferences) context).mainActivityPreview != null) {
                            return ((Preferences) context).mainActivityPreview.getDynamicButtonActionLabel(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
                        }
                    }
                }
                // This fallback is shared by the dynamic cases 40 and 43 to 51.
                return this.ic_block_white.nameID;
            // Codes 41 and 42 are always static, whatever actionType or staticIcon say.
            case 41:
                return this.ic_buttonstar.nameID;
            case 42:
                return this.ic_buttonpound.nameID;
            case 43:
                if (actionType == 3 || staticIcon) {
                    return this.ic_backspace.nameID;
                } else {
                    if (context instanceof MainActivity) {
                        return ((MainActivity) context).getDynamicButtonActionLabel(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
                    } else if (context instanceof Preferences) {
                        if (((Preferences) context).mainActivityPreview != null) {
                            return ((Preferences) context).mainActivityPreview.getDynamicButtonActionLabel(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
                        }
                    }
                }
                return this.ic_block_white.nameID;
            case 44:
                if (actionType == 3 || staticIcon) {
                    return this.ic_delete.nameID;
                } else {
                    if (context instanceof MainActivity) {
                        return ((MainActivity) context).getDynamicButtonActionLabel(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
                    } else if (context instanceof Preferences) {
                        if (((Preferences) context).mainActivityPreview != null) {
                            return ((Preferences) context).mainActivityPreview.getDynamicButtonActionLabel(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
                        }
                    }
                }
                return this.ic_block_white.nameID;
            case 45:
                if (actionType == 3 || staticIcon) {
                    return this.ic_call.nameID;
                } else {
                    if (context instanceof MainActivity) {
                        return ((MainActivity) context).getDynamicButtonActionLabel(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
                    } else if (context instanceof Preferences) {
                        if (((Preferences) context).mainActivityPreview != null) {
                            return ((Preferences) context).mainActivityPreview.getDynamicButtonActionLabel(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
                        }
                    }
                }
                return this.ic_block_white.nameID;
            case 46:
                if (actionType == 3 || staticIcon) {
                    return this.ic_call_number.nameID;
                } else {
                    if (context instanceof MainActivity) {
                        return ((MainActivity) context).getDynamicButtonActionLabel(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
                    } else if (context instanceof Preferences) {
                        if (((Preferences) context).mainActivityPreview != null) {
                            return ((Preferences) context).mainActivityPreview.getDynamicButtonActionLabel(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
                        }
                    }
                }
                return this.ic_block_white.nameID;
            case 47:
                if (actionType == 3 || staticIcon) {
                    return this.ic_call_sim1.nameID;
                } else {
                    if (context instanceof MainActivity) {
                        return ((MainActivity) context).getDynamicButtonActionLabel(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
                    } else if (context instanceof Preferences) {
                        if (((Preferences) context).mainActivityPreview != null) {
                            return ((Preferences) context).mainActivityPreview.getDynamicButtonActionLabel(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
                        }
                    }
                }
                return this.ic_block_white.nameID;
            case 48:
                if (actionType == 3 || staticIcon) {
                    return this.ic_call_sim2.nameID;
                } else {
                    if (context instanceof MainActivity) {
                        return ((MainActivity) context).getDynamicButtonActionLabel(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
                    } else if (context instanceof Preferences) {
                        if (((Preferences) context).mainActivityPreview != null) {
                            return ((Preferences) context).mainActivityPreview.getDynamicButtonActionLabel(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
                        }
                    }
                }
                return this.ic_block_white.nameID;
            case 49:
                if (actionType == 3 || staticIcon) {
                    return this.ic_call_sim1_number.nameID;
                } else {
                    if (context instanceof MainActivity) {
                        return ((MainActivity) context).getDynamicButtonActionLabel(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
                    } else if (context instanceof Preferences) {
                        if (((Preferences) context).mainActivityPreview != null) {
                            return ((Preferences) context).mainActivityPreview.getDynamicButtonActionLabel(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
                        }
                    }
                }
                return this.ic_block_white.nameID;
            case 50:
                if (actionType == 3 || staticIcon) {
                    return this.ic_call_sim2_number.nameID;
                } else {
                    if (context instanceof MainActivity) {
                        return ((MainActivity) context).getDynamicButtonActionLabel(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
                    } else if (context instanceof Preferences) {
                        if (((Preferences) context).mainActivityPreview != null) {
                            return ((Preferences) context).mainActivityPreview.getDynamicButtonActionLabel(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
                        }
                    }
                }
                return this.ic_block_white.nameID;
            case 51:
                if (actionType == 3 || staticIcon) {
                    return this.ic_edit.nameID;
                } else {
                    if (context instanceof MainActivity) {
                        return ((MainActivity) context).getDynamicButtonActionLabel(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
                    } else if (context instanceof Preferences) {
                        if (((Preferences) context).mainActivityPreview != null) {
                            return ((Preferences) context).mainActivityPreview.getDynamicButtonActionLabel(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
                        }
                    }
                }
                return this.ic_block_white.nameID;
            // Code 52 always returns this label directly, with no dynamic lookup.
            case 52:
                return this.ic_block_white.nameID;
            case 53:
                if (actionType == 3 || staticIcon) {
                    // Unlike the other cases, the static label here is a fixed string resource,
                    // not the nameID of a themed icon.
                    return R.string.action_add_to_contacts;
                } else {
                    if (context instanceof MainActivity) {
                        return ((MainActivity) context).getDynamicButtonActionLabel(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
                    } else if (context instanceof Preferences) {
                        if (((Preferences) context).mainActivityPreview != null) {
                            return ((Preferences) context).mainActivityPreview.getDynamicButtonActionLabel(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
                        }
                    }
                }
                // Cases 53 to 55 fall back to the ic_substitute_number label when no dynamic label
                // is available.
                return this.ic_substitute_number.nameID;
            case 54:
                if (actionType == 3 || staticIcon) {
                    return this.ic_textsms.nameID;
                } else {
                    if (context instanceof MainActivity) {
                        return ((MainActivity) context).getDynamicButtonActionLabel(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
                    } else if (context instanceof Preferences) {
                        if (((Preferences) context).mainActivityPreview != null) {
                            return ((Preferences) context).mainActivityPreview.getDynamicButtonActionLabel(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
                        }
                    }
                }
                return this.ic_substitute_number.nameID;
            case 55:
                if (actionType == 3 || staticIcon) {
                    return this.ic_textsms_number.nameID;
                } else {
                    if (context instanceof MainActivity) {
                        return ((MainActivity) context).getDynamicButtonActionLabel(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
                    } else if (context instanceof Preferences) {
                        if (((Preferences) context).mainActivityPreview != null) {
                            return ((Preferences) context).mainActivityPreview.getDynamicButtonActionLabel(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
                        }
                    }
                }
                return this.ic_substitute_number.nameID;
            case 56:
                return this.ic_visiblity_off.nameID;
            // Codes 57 to 100 are not mapped and reach the default label at the end.
            case 101:
                return this.ic_substitute_number.nameID;
            case 102:
                return this.ic_arrow_drop_down.nameID;
            case 103:
                return this.ic_arrow_back.nameID;
            case 104:
                return this.ic_delete.nameID;
            case 105:
                return this.ic_disable_filter_by_group.nameID;
            case 106:
                return this.ic_buttonP.nameID;
            case 107:
                return this.ic_buttonW.nameID;
            // Codes 1000 to 1005 have static icon labels, but when no dynamic label is available
            // they fall back to the generic unknown-details string rather than an icon label.
            case 1000:
            case 1001:
                if (actionType == 3 || staticIcon) {
                    return this.ic_chevron_right.nameID;
                } else {
                    if (context instanceof MainActivity) {
                        return ((MainActivity) context).getDynamicButtonActionLabel(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
                    } else if (context instanceof Preferences) {
                        if (((Preferences) context).mainActivityPreview != null) {
                            return ((Preferences) context).mainActivityPreview.getDynamicButtonActionLabel(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
                        }
                    }
                }
                return R.string.contact_details_unknown;
            case 1002:
                if (actionType == 3 || staticIcon) {
                    return this.ic_arrow_drop_down.nameID;
                } else {
                    if (context instanceof MainActivity) {
                        return ((MainActivity) context).getDynamicButtonActionLabel(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
                    } else if (context instanceof Preferences) {
                        if (((Preferences) context).mainActivityPreview != null) {
                            return ((Preferences) context).mainActivityPreview.getDynamicButtonActionLabel(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
                        }
                    }
                }
                return R.string.contact_details_unknown;
            case 1003:
                if (actionType == 3 || staticIcon) {
                    return this.ic_phones.nameID;
                } else {
                    if (context instanceof MainActivity) {
                        return ((MainActivity) context).getDynamicButtonActionLabel(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
                    } else if (context instanceof Preferences) {
                        if (((Preferences) context).mainActivityPreview != null) {
                            return ((Preferences) context).mainActivityPreview.getDynamicButtonActionLabel(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
                        }
                    }
                }
                return R.string.contact_details_unknown;
            case 1004:
                if (actionType == 3 || staticIcon) {
                    return this.ic_substitute_number.nameID;
                } else {
                    if (context instanceof MainActivity) {
                        return ((MainActivity) context).getDynamicButtonActionLabel(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
                    } else if (context instanceof Preferences) {
                        if (((Preferences) context).mainActivityPreview != null) {
                            return ((Preferences) context).mainActivityPreview.getDynamicButtonActionLabel(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
                        }
                    }
                }
                return R.string.contact_details_unknown;
            case 1005:
                if (actionType == 3 || staticIcon) {
                    return this.ic_contact_card.nameID;
                } else {
                    if (context instanceof MainActivity) {
                        return ((MainActivity) context).getDynamicButtonActionLabel(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
                    } else if (context instanceof Preferences) {
                        if (((Preferences) context).mainActivityPreview != null) {
                            return ((Preferences) context).mainActivityPreview.getDynamicButtonActionLabel(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
                        }
                    }
                }
                return R.string.contact_details_unknown;
        }
        // Any code with no case, including negative ones, gets the unknown-details string, so the
        // method never returns 0.
        return R.string.contact_details_unknown;
    }
}

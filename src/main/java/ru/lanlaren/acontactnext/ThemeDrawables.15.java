package ru.lanlaren.acontactnext;
import android.content.Context;
import android.graphics.drawable.Drawable;
import ru.lanlaren.acontactnext.dataitems.ClassDrawableIcon;

/**
 * Holds one themed icon per menu action, dialpad key and call or message button.
 * getTopBottomMenuActionsIcon picks among them by action code.
 */
public class ThemeDrawables {

	// Option for top and bottom menu	
	public ClassDrawableIcon ic_none; 
	public ClassDrawableIcon ic_disable_filter_by_group;
	public ClassDrawableIcon ic_grade;
	public ClassDrawableIcon ic_history;
	public ClassDrawableIcon ic_group;
	public ClassDrawableIcon ic_person;
	public ClassDrawableIcon ic_next_mode;
	public ClassDrawableIcon ic_prev_mode;
	public ClassDrawableIcon ic_directions;
	public ClassDrawableIcon ic_search;
	public ClassDrawableIcon ic_keyboard_voice;
	public ClassDrawableIcon ic_person_add;
	public ClassDrawableIcon ic_keyboard;
	public ClassDrawableIcon ic_keyboard_hide;
	public ClassDrawableIcon ic_keyboard_show;
	public ClassDrawableIcon ic_event;
	public ClassDrawableIcon ic_sort;
	public ClassDrawableIcon ic_filter;
	public ClassDrawableIcon ic_visibility;
	public ClassDrawableIcon ic_dialing_rules;
	public ClassDrawableIcon ic_settings;
	public ClassDrawableIcon ic_more_vert;
	public ClassDrawableIcon ic_quick_contacts_dialer;
	public ClassDrawableIcon ic_button1;
	public ClassDrawableIcon ic_button2;
	public ClassDrawableIcon ic_button3;
	public ClassDrawableIcon ic_button4;
	public ClassDrawableIcon ic_button5;
	public ClassDrawableIcon ic_button6;
	public ClassDrawableIcon ic_button7;
	public ClassDrawableIcon ic_button8;
	public ClassDrawableIcon ic_button9;
	public ClassDrawableIcon ic_buttonstar;
	public ClassDrawableIcon ic_button0;
	public ClassDrawableIcon ic_buttonpound;
	public ClassDrawableIcon ic_buttonP;
	public ClassDrawableIcon ic_buttonW;
	public ClassDrawableIcon ic_backspace;
	public ClassDrawableIcon ic_substitute_number;
	public ClassDrawableIcon ic_space_bar;
	public ClassDrawableIcon ic_voicemail;
	public ClassDrawableIcon ic_call;
	public ClassDrawableIcon ic_call_sim1;
	public ClassDrawableIcon ic_call_sim2;
	public ClassDrawableIcon ic_call_number;
	public ClassDrawableIcon ic_call_sim1_number;
	public ClassDrawableIcon ic_call_sim2_number;
	public ClassDrawableIcon ic_textsms;
	public ClassDrawableIcon ic_textsms_number;
	public ClassDrawableIcon ic_contact_card;	
	public ClassDrawableIcon ic_edit;
	public ClassDrawableIcon ic_visiblity_off;
	public ClassDrawableIcon ic_block_white;
	public ClassDrawableIcon ic_delete;
	public ClassDrawableIcon ic_arrow_drop_down;
	public ClassDrawableIcon ic_arrow_back;	
	public ClassDrawableIcon ic_chevron_right;
	public ClassDrawableIcon ic_phones;	
	
    /**
     * Maps an action code to its icon. When actionType is 3 or staticIcon is true, every code
     * gives its fixed icon. Otherwise codes 3, 4 and 9 follow the view mode or dialpad state, and
     * dynamic codes ask the activity. Unknown codes, and codes 1000 to 1005 when no activity
     * answers, return null.
     */
    public Drawable getTopBottomMenuActionsIcon(Context context,int actionType,int iViewMode,boolean staticIcon,int onClickAction,int onClickActionNotAvaible,boolean isDialpadShown,Object attachedObject){   	   	
    	// Dynamic buttons that get no icon from an activity fall through to the next case and end in its fallback
    	switch(onClickAction){
    		case 0:
    			return getTopBottomMenuActionsIconByType(ic_grade,actionType);
    		case 1:
    			return getTopBottomMenuActionsIconByType(ic_history,actionType);
    		case 2:
    			return getTopBottomMenuActionsIconByType(ic_person,actionType);
    		case 3:
    			// The static check repeats the check used by the dynamic cases. It keeps settings
    			// lists and fixed icons showing the generic next-mode arrow instead of a mode
    			// icon.
    			if(actionType != 3 && !staticIcon){
    				// show the icon of the next view mode
    				int iVM = iViewMode + 1;
    				if(iVM > 2) iVM = 0;
    				// iViewMode is passed on unchanged. The recursion ends at once, because codes
    				// 0 to 2 return directly.
    				return getTopBottomMenuActionsIcon(context, actionType, iViewMode, staticIcon, iVM, onClickActionNotAvaible, isDialpadShown, attachedObject);
    			}
    			return getTopBottomMenuActionsIconByType(ic_next_mode,actionType);
    		case 4:
    			if(actionType != 3 && !staticIcon){
    				// show the icon of the previous view mode
    				int iVM = iViewMode - 1;
    				if(iVM < 0) iVM = 2;
    				return getTopBottomMenuActionsIcon(context, actionType, iViewMode, staticIcon, iVM, onClickActionNotAvaible, isDialpadShown, attachedObject);
    			}
    			return getTopBottomMenuActionsIconByType(ic_prev_mode,actionType);
    		case 5:
    			return getTopBottomMenuActionsIconByType(ic_directions,actionType);
    		case 6:
    			return getTopBottomMenuActionsIconByType(ic_search,actionType);
    		case 7:
    			return getTopBottomMenuActionsIconByType(ic_keyboard_voice,actionType);
    		case 8:
    			return getTopBottomMenuActionsIconByType(ic_person_add,actionType);
    		case 9:
    			// The icon shows what a tap will do. While the dialpad is shown it offers hide,
    			// and otherwise show.
    			if(actionType != 3 && !staticIcon) return getTopBottomMenuActionsIconByType(isDialpadShown ? ic_keyboard_hide : ic_keyboard_show,actionType);
    			return getTopBottomMenuActionsIconByType(ic_keyboard,actionType);
    		case 10:
    			return getTopBottomMenuActionsIconByType(ic_event,actionType);
    		case 11:
    			return getTopBottomMenuActionsIconByType(ic_sort,actionType);
    		case 12:
    			return getTopBottomMenuActionsIconByType(ic_filter,actionType);
    		case 13:
    			return getTopBottomMenuActionsIconByType(ic_visibility,actionType);
    		case 14:
    			return getTopBottomMenuActionsIconByType(ic_dialing_rules,actionType);
    		case 15:
    			return getTopBottomMenuActionsIconByType(ic_settings,actionType);
    		case 16:
    			return getTopBottomMenuActionsIconByType(ic_more_vert,actionType);
    		case 17:
    			return getTopBottomMenuActionsIconByType(ic_none,actionType);
    		case 18:
    			return getTopBottomMenuActionsIconByType(ic_group,actionType);
    		case 19:
    			return getTopBottomMenuActionsIconByType(ic_keyboard_hide,actionType);
    		case 20:
    			return getTopBottomMenuActionsIconByType(ic_keyboard_show,actionType);
    		case 21:
    			return getTopBottomMenuActionsIconByType(ic_button1,actionType);
    		case 22:
    			return getTopBottomMenuActionsIconByType(ic_button2,actionType);
    		case 23:
    			return getTopBottomMenuActionsIconByType(ic_button3,actionType);
    		case 24:
    			return getTopBottomMenuActionsIconByType(ic_button4,actionType);
    		case 25:
    			return getTopBottomMenuActionsIconByType(ic_button5,actionType);
    		case 26:
    			return getTopBottomMenuActionsIconByType(ic_button6,actionType);
    		case 27:
    			return getTopBottomMenuActionsIconByType(ic_button7,actionType);
    		case 28:
    			return getTopBottomMenuActionsIconByType(ic_button8,actionType);
    		case 29:
    			return getTopBottomMenuActionsIconByType(ic_button9,actionType);
    		case 30:
    			return getTopBottomMenuActionsIconByType(ic_button0,actionType);
    		case 31:
    			return getTopBottomMenuActionsIconByType(ic_voicemail,actionType);
    		// Codes 32 to 39 share one dynamic path. With no MainActivity, and no Preferences
    		// preview to ask, they show ic_buttonstar.
    		case 32:
    		case 33:
    		case 34:
    		case 35:
    		case 36:
    		case 37:
    		case 38:
    		case 39:
    			if(actionType == 3 || staticIcon) return getTopBottomMenuActionsIconByType(ic_quick_contacts_dialer,actionType);
    			// Only a MainActivity, or the preview held by Preferences, can choose a dynamic
    			// icon. Any other Context, or a Preferences whose mainActivityPreview is null,
    			// goes on to the fallback below.
    			if(context instanceof MainActivity) return ((MainActivity)context).getDynamicButtonActionIcon(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
    			if(context instanceof Preferences && ((Preferences)context).mainActivityPreview != null) return ((Preferences)context).mainActivityPreview.getDynamicButtonActionIcon(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
    			return getTopBottomMenuActionsIconByType(ic_buttonstar,actionType);
    		case 41:
    			return getTopBottomMenuActionsIconByType(ic_buttonstar,actionType);		
    		case 42:
    			return getTopBottomMenuActionsIconByType(ic_buttonpound,actionType);
    		// There is no return at the end of this case. If neither activity is present, it falls
    		// through 44, 40, 45 and on to 51. At each step the same tests fail again, so code 43
    		// ends up showing ic_block_white and not its own icon.
    		case 43:    	
    			if(actionType == 3 || staticIcon) return getTopBottomMenuActionsIconByType(ic_backspace,actionType);
    			if(context instanceof MainActivity) return ((MainActivity)context).getDynamicButtonActionIcon(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
    			if(context instanceof Preferences && ((Preferences)context).mainActivityPreview != null) return ((Preferences)context).mainActivityPreview.getDynamicButtonActionIcon(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
    		// This is part of the fall-through chain from 43 to 51. Any code in this chain that
    		// gets no icon from an activity shows ic_block_white, which is returned at the end of
    		// case 51.
    		case 44:
    			if(actionType == 3 || staticIcon) return getTopBottomMenuActionsIconByType(ic_delete,actionType);
    			if(context instanceof MainActivity) return ((MainActivity)context).getDynamicButtonActionIcon(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
    			if(context instanceof Preferences && ((Preferences)context).mainActivityPreview != null) return ((Preferences)context).mainActivityPreview.getDynamicButtonActionIcon(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
    		// Code 40 sits here, not in numeric order, so it is part of the same fall-through
    		// chain. Moving it, or adding a return above it, changes the fallback that codes 43
    		// and 44 reach.
    		case 40:	
    			if(actionType == 3 || staticIcon) return getTopBottomMenuActionsIconByType(ic_space_bar,actionType);
    			if(context instanceof MainActivity) return ((MainActivity)context).getDynamicButtonActionIcon(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
    			if(context instanceof Preferences && ((Preferences)context).mainActivityPreview != null) return ((Preferences)context).mainActivityPreview.getDynamicButtonActionIcon(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
    		case 45:
    			if(actionType == 3 || staticIcon) return getTopBottomMenuActionsIconByType(ic_call,actionType);
    			if(context instanceof MainActivity) return ((MainActivity)context).getDynamicButtonActionIcon(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
    			if(context instanceof Preferences && ((Preferences)context).mainActivityPreview != null) return ((Preferences)context).mainActivityPreview.getDynamicButtonActionIcon(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
    		case 46:
    			if(actionType == 3 || staticIcon) return getTopBottomMenuActionsIconByType(ic_call_number,actionType);
    			if(context instanceof MainActivity) return ((MainActivity)context).getDynamicButtonActionIcon(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
    			if(context instanceof Preferences && ((Preferences)context).mainActivityPreview != null) return ((Preferences)context).mainActivityPreview.getDynamicButtonActionIcon(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
    		case 47:
    			if(actionType == 3 || staticIcon) return getTopBottomMenuActionsIconByType(ic_call_sim1,actionType);
    			if(context instanceof MainActivity) return ((MainActivity)context).getDynamicButtonActionIcon(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
    			if(context instanceof Preferences && ((Preferences)context).mainActivityPreview != null) return ((Preferences)context).mainActivityPreview.getDynamicButtonActionIcon(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
    		case 48:
				if(actionType == 3 || staticIcon) return getTopBottomMenuActionsIconByType(ic_call_sim2,actionType);		
				if(context instanceof MainActivity) return ((MainActivity)context).getDynamicButtonActionIcon(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
				if(context instanceof Preferences && ((Preferences)context).mainActivityPreview != null) return ((Preferences)context).mainActivityPreview.getDynamicButtonActionIcon(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
    		case 49:
				if(actionType == 3 || staticIcon) return getTopBottomMenuActionsIconByType(ic_call_sim1_number,actionType);
				if(context instanceof MainActivity) return ((MainActivity)context).getDynamicButtonActionIcon(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
				if(context instanceof Preferences && ((Preferences)context).mainActivityPreview != null) return ((Preferences)context).mainActivityPreview.getDynamicButtonActionIcon(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
    		case 50:   		
				if(actionType == 3 || staticIcon) return getTopBottomMenuActionsIconByType(ic_call_sim2_number,actionType);
				if(context instanceof MainActivity) return ((MainActivity)context).getDynamicButtonActionIcon(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
				if(context instanceof Preferences && ((Preferences)context).mainActivityPreview != null) return ((Preferences)context).mainActivityPreview.getDynamicButtonActionIcon(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
    		// Case 51 ends the chain that starts at 43. The ic_block_white return below is the
    		// shared fallback for codes 43, 44, 40 and 45 to 51.
    		case 51: 
				if(actionType == 3 || staticIcon) return getTopBottomMenuActionsIconByType(ic_edit,actionType);
				if(context instanceof MainActivity) return ((MainActivity)context).getDynamicButtonActionIcon(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
				if(context instanceof Preferences && ((Preferences)context).mainActivityPreview != null) return ((Preferences)context).mainActivityPreview.getDynamicButtonActionIcon(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
				// This line is also reached from the earlier cases in the chain. Changing it
				// changes the fallback for all of them, not just for code 51.
				return getTopBottomMenuActionsIconByType(ic_block_white,actionType);
    		case 52:	    		
    			return getTopBottomMenuActionsIconByType(ic_block_white,actionType);
    		// Codes 53 and 54 fall through to 55. With no activity, all three show
    		// ic_substitute_number.
    		case 53:
				if(actionType == 3 || staticIcon) return getTopBottomMenuActionsIconByType(ic_person_add,actionType);
				if(context instanceof MainActivity) return ((MainActivity)context).getDynamicButtonActionIcon(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
				if(context instanceof Preferences && ((Preferences)context).mainActivityPreview != null) return ((Preferences)context).mainActivityPreview.getDynamicButtonActionIcon(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
    		case 54:	
				if(actionType == 3 || staticIcon) return getTopBottomMenuActionsIconByType(ic_textsms,actionType);
				if(context instanceof MainActivity) return ((MainActivity)context).getDynamicButtonActionIcon(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
				if(context instanceof Preferences && ((Preferences)context).mainActivityPreview != null) return ((Preferences)context).mainActivityPreview.getDynamicButtonActionIcon(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
    		case 55:
				if(actionType == 3 || staticIcon) return getTopBottomMenuActionsIconByType(ic_textsms_number,actionType);
				if(context instanceof MainActivity) return ((MainActivity)context).getDynamicButtonActionIcon(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
				if(context instanceof Preferences && ((Preferences)context).mainActivityPreview != null) return ((Preferences)context).mainActivityPreview.getDynamicButtonActionIcon(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);		
				// This is the shared fallback for codes 53, 54 and 55.
				return getTopBottomMenuActionsIconByType(ic_substitute_number,actionType);
    		case 56:     	
    			return getTopBottomMenuActionsIconByType(ic_visiblity_off,actionType); 
    		case 101:
    			return getTopBottomMenuActionsIconByType(ic_substitute_number,actionType);
    		case 102:
    			return getTopBottomMenuActionsIconByType(ic_arrow_drop_down,actionType);
    		case 103:
    			return getTopBottomMenuActionsIconByType(ic_arrow_back,actionType);
    		case 104:
    			return getTopBottomMenuActionsIconByType(ic_delete,actionType);
    		case 105:
    			return getTopBottomMenuActionsIconByType(ic_disable_filter_by_group,actionType);
    		case 106:
    			return getTopBottomMenuActionsIconByType(ic_buttonP,actionType);
    		case 107:
    			return getTopBottomMenuActionsIconByType(ic_buttonW,actionType);  
    		// Codes 1000 to 1005 form a second fall-through chain. Its last fallback is null, so
    		// callers must accept a null Drawable for these codes when no activity is present.
    		case 1000:
    		case 1001:
    			if(actionType == 3 || staticIcon) return getTopBottomMenuActionsIconByType(ic_chevron_right,actionType);
    			if(context instanceof MainActivity) return ((MainActivity)context).getDynamicButtonActionIcon(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
    			if(context instanceof Preferences && ((Preferences)context).mainActivityPreview != null) return ((Preferences)context).mainActivityPreview.getDynamicButtonActionIcon(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);	
    		case 1002:
    			if(actionType == 3 || staticIcon) return getTopBottomMenuActionsIconByType(ic_arrow_drop_down,actionType);
    			if(context instanceof MainActivity) return ((MainActivity)context).getDynamicButtonActionIcon(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
    			if(context instanceof Preferences && ((Preferences)context).mainActivityPreview != null) return ((Preferences)context).mainActivityPreview.getDynamicButtonActionIcon(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
    		case 1003:
    			if(actionType == 3 || staticIcon) return getTopBottomMenuActionsIconByType(ic_phones,actionType);
    			if(context instanceof MainActivity) return ((MainActivity)context).getDynamicButtonActionIcon(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
    			if(context instanceof Preferences && ((Preferences)context).mainActivityPreview != null) return ((Preferences)context).mainActivityPreview.getDynamicButtonActionIcon(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
    		case 1004:
    			if(actionType == 3 || staticIcon) return getTopBottomMenuActionsIconByType(ic_substitute_number,actionType);
    			if(context instanceof MainActivity) return ((MainActivity)context).getDynamicButtonActionIcon(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
    			if(context instanceof Preferences && ((Preferences)context).mainActivityPreview != null) return ((Preferences)context).mainActivityPreview.getDynamicButtonActionIcon(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
    		case 1005:
    			if(actionType == 3 || staticIcon) return getTopBottomMenuActionsIconByType(ic_contact_card,actionType);
    			if(context instanceof MainActivity) return ((MainActivity)context).getDynamicButtonActionIcon(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
    			if(context instanceof Preferences && ((Preferences)context).mainActivityPreview != null) return ((Preferences)context).mainActivityPreview.getDynamicButtonActionIcon(onClickAction, onClickActionNotAvaible, actionType, iViewMode, isDialpadShown, attachedObject);
    			// With no MainActivity and no preview, every code from 1000 to 1005 arrives here
    			// and gets no icon.
    			return null;
    		// Codes 57 to 100, 108 to 999, anything above 1005, and negative codes have no icon.
    		default:
    			return null;
    	}
    }
}

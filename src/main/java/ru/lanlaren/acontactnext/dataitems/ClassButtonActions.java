/*
 * Holds the configurable actions of one on-screen button. Every action kind keeps one id per mode,
 * in arrays of three indexed by mode. At construction a copy is taken into defaultvalues. The bulk
 * setters write to both this object and that copy, and RestoreDefaultValues later reads from it.
 * Values are stored in SharedPreferences under keys built from preference_prefix and loaded back
 * from them. Each bulk change ends with the afterValuesChanged hook.
 */
package ru.lanlaren.acontactnext.dataitems;

import android.content.SharedPreferences;

public class ClassButtonActions {
	public static final int ACTION_DRAWABLE_TYPE_IMAGEBUTTON=0;
	public static final int ACTION_DRAWABLE_TYPE_BUTTON=1;
	public static final int ACTION_DRAWABLE_TYPE_IMAGEVIEW=2;
	public static final int ACTION_DRAWABLE_TYPE_NOVIEW=3;
	
	public String preference_prefix;
	public boolean actionShowIcon;
	public boolean hideButton;
	public boolean invisibleButton;
	public boolean actionShowSelected;
	public int actionFlags;
	public int actionType;
	public int actionDrawableID;
	public int actionDrawableType;
	public int[] actionViewIDs;
	public boolean buttonLabel;
	public String buttonName;
	public boolean defaultVisiblity;
	public boolean differentActions;
	/**
	 * All seven action arrays have length 3 and use the same mode index, 0 to 2.
	 */
	public int[] staticicon = new int[3];
	public int[] onClick = new int[3];
	public int[] onLongTap = new int[3];
	public int[] onDblTap = new int[3];
	public int[] onClickNotAvaible = new int[3];
	public int[] onLongTapNotAvaible = new int[3];
	public int[] onDblTapNotAvaible = new int[3];
	
	/**
	 * Snapshot made by the copy constructor. The snapshot's own defaultvalues stays null. Its
	 * actionFlags, actionType, actionDrawableID, actionDrawableType and actionViewIDs are also not
	 * copied.
	 */
	public ClassButtonActions defaultvalues;
	
	/**
	 * Shared fallback for the not-available actions. Constructors and setters copy its elements
	 * and never keep the array itself.
	 */
	static final int[] notavaibledefault={9,9,9};
	
	/**
	 * Uses no view ids, the default not-available actions and a visible button.
	 */
	public ClassButtonActions(String _preference_prefix,String _buttonName,boolean _buttonLabel,
			int[] _onclick,
			int[] _onlongtap,
			int[] _ondbltap,
			boolean _actionShowIcon,int[] _staticicon,
			boolean _actionShowSelected,int _actionFlags,int _actionType,int _actionDrawableID,int _actionDrawableType) {
		this(_preference_prefix,_buttonName,_buttonLabel,
				_onclick,_onlongtap,_ondbltap,_actionShowIcon,_staticicon,_actionShowSelected,
				_actionFlags,_actionType,_actionDrawableID,_actionDrawableType,null,notavaibledefault,notavaibledefault,false);
	}
	
	/**
	 * Like the shorter form but with explicit view ids.
	 */
	public ClassButtonActions(String _preference_prefix,String _buttonName,boolean _buttonLabel,
			int[] _onclick,
			int[] _onlongtap,
			int[] _ondbltap,
			boolean _actionShowIcon,int[] _staticicon,
			boolean _actionShowSelected,int _actionFlags,int _actionType,int _actionDrawableID,int _actionDrawableType,int[] _actionViewIDs) {
		this(_preference_prefix,_buttonName,_buttonLabel,
				_onclick,_onlongtap,_ondbltap,_actionShowIcon,_staticicon,_actionShowSelected,
				_actionFlags,_actionType,_actionDrawableID,_actionDrawableType,_actionViewIDs,notavaibledefault,notavaibledefault,false);
	}
	
	/**
	 * Every action array passed in must have at least three elements, or the copy loop throws.
	 */
	public ClassButtonActions(String _preference_prefix,String _buttonName,boolean _buttonLabel,
			int[] _onclick,
			int[] _onlongtap,
			int[] _ondbltap,
			boolean _actionShowIcon,int[] _staticicon,
			boolean _actionShowSelected,int _actionFlags,int _actionType,int _actionDrawableID,int _actionDrawableType,int[] _actionViewIDs,
			int[] _onclicknotavaible,
			int[] _onlongtapnotavaible,
			boolean _hidebutton) {
		defaultVisiblity=true;
		hideButton=_hidebutton;
		invisibleButton=false;
		preference_prefix=_preference_prefix;
		actionShowIcon=_actionShowIcon;
		actionShowSelected=_actionShowSelected;
		actionFlags=_actionFlags;
		actionType=_actionType;
		actionDrawableID=_actionDrawableID;
		actionDrawableType=_actionDrawableType;
		buttonLabel=_buttonLabel;
		buttonName=_buttonName;
		for (int i=0;i<3;i++) {
			staticicon[i]=_staticicon[i];
			onClick[i]=_onclick[i];
			onLongTap[i]=_onlongtap[i];
			onDblTap[i]=_ondbltap[i];
			onClickNotAvaible[i]=_onclicknotavaible[i];
			onLongTapNotAvaible[i]=_onlongtapnotavaible[i];
			// The double-tap not-available actions always come from the shared default, since no
			// parameter supplies them.
			onDblTapNotAvaible[i]=notavaibledefault[i];
		}
		// Computed only after all seven arrays are filled, because the check reads every mode.
		differentActions=!isAllModesActionsEquals();
		// The snapshot is taken before the view ids are set; the copy constructor does not carry
		// them anyway.
		defaultvalues=new ClassButtonActions(this);
		if (_actionViewIDs!=null) {
			actionViewIDs=new int[_actionViewIDs.length];
			for (int i=0;i<_actionViewIDs.length;i++) {
				actionViewIDs[i]=_actionViewIDs[i];
			}
		} else  {
			// Without explicit view ids, the drawable id becomes the only view id.
			actionViewIDs=new int[1];
			actionViewIDs[0]=actionDrawableID;
		}
	}

	/**
	 * Copies the action arrays element by element, so later changes to either object do not affect
	 * the other.
	 */
	public ClassButtonActions(ClassButtonActions classButtonActions) {
		preference_prefix=classButtonActions.preference_prefix;
		actionShowIcon=classButtonActions.actionShowIcon;
		actionShowSelected=classButtonActions.actionShowSelected;
		buttonLabel=classButtonActions.buttonLabel;
		buttonName=classButtonActions.buttonName;
		hideButton=classButtonActions.hideButton;
		invisibleButton=classButtonActions.invisibleButton;
		defaultVisiblity=classButtonActions.defaultVisiblity;
		differentActions=classButtonActions.differentActions;
		for (int i=0;i<3;i++) {
			staticicon[i]=classButtonActions.staticicon[i];
			onClick[i]=classButtonActions.onClick[i];
			onLongTap[i]=classButtonActions.onLongTap[i];
			onDblTap[i]=classButtonActions.onDblTap[i];
			onClickNotAvaible[i]=classButtonActions.onClickNotAvaible[i];
			onLongTapNotAvaible[i]=classButtonActions.onLongTapNotAvaible[i];
			onDblTapNotAvaible[i]=classButtonActions.onDblTapNotAvaible[i];
		}
	}

	/**
	 * Compares modes 1 and 2 with mode 0 across all seven arrays. Example: onClick {4,4,7} makes
	 * mode 2 differ, so the result is false.
	 */
	public boolean isAllModesActionsEquals() {
		boolean ret=true;
		int o1=staticicon[0];
		int o2=onClick[0];
		int o3=onLongTap[0];
		int o4=onDblTap[0];
		int o5=onClickNotAvaible[0];
		int o6=onLongTapNotAvaible[0];
		int o7=onDblTapNotAvaible[0];
		for (int i=1; i<3; i++) {
			if ((staticicon[i]!=o1) ||
				(onClick[i]!=o2) || (onLongTap[i]!=o3) || (onDblTap[i]!=o4) ||
				(onClickNotAvaible[i]!=o5) || (onLongTapNotAvaible[i]!=o6) || (onDblTapNotAvaible[i]!=o7)) {
				ret=false;
				break;
			}
		}
		return (ret);
	}
	
	/**
	 * Copies every action of _srcmode into the other two modes; _srcmode must be 0 to 2.
	 * differentActions is left unchanged.
	 */
	public void setAllModesSomeActions(int _srcmode) {
		int o1=staticicon[_srcmode];
		int o2=onClick[_srcmode];
		int o3=onLongTap[_srcmode];
		int o4=onDblTap[_srcmode];
		int o5=onClickNotAvaible[_srcmode];
		int o6=onLongTapNotAvaible[_srcmode];
		int o7=onDblTapNotAvaible[_srcmode];
		for (int i=0;i<3;i++) {
			if (i!=_srcmode) {
				staticicon[i]=o1;
				onClick[i]=o2;
				onLongTap[i]=o3;
				onDblTap[i]=o4;
				onClickNotAvaible[i]=o5;
				onLongTapNotAvaible[i]=o6;
				onDblTapNotAvaible[i]=o7;
			}
		}
	}
	
	/**
	 * True when any mode's static icon differs from actionID. Example: {3,3,3} with actionID 3
	 * gives false.
	 */
	public boolean hasOtherActionsThan_StaticIcon(int actionID) {
		boolean ret=false;
		for (int id: staticicon) {
			if (id!=actionID) {
				ret=true;
				break;
			}
		}
		return (ret);
	}
	
	public boolean hasOtherActionsThan_Longpress(int actionID) {
		boolean ret=false;
		for (int id: onLongTap) {
			if (id!=actionID) {
				ret=true;
				break;
			}
		}
		return (ret);
	}
	
	/**
	 * Both bounds are inclusive. The result is true when any mode's long-tap action falls outside
	 * them.
	 */
	public boolean hasOtherActionsThan_Longpress_Range(int actionIDStart,int actionIDEnd) {
		boolean ret=false;
		for (int id: onLongTap) {
			if ((id<actionIDStart)||(id>actionIDEnd)) {
				ret=true;
				break;
			}
		}
		return (ret);
	}
	
	/**
	 * Checks only mode iVM, across all six tap and not-available actions, with inclusive bounds.
	 */
	public boolean hasButtonActionsRange(int iVM,int actionStart,int actionEnd) {
		return ((onClick[iVM]>=actionStart)&&(onClick[iVM]<=actionEnd)) ||
		   ((onLongTap[iVM]>=actionStart)&&(onLongTap[iVM]<=actionEnd)) ||
		   ((onDblTap[iVM]>=actionStart)&&(onDblTap[iVM]<=actionEnd)) ||
		   ((onClickNotAvaible[iVM]>=actionStart)&&(onClickNotAvaible[iVM]<=actionEnd)) ||
		   ((onLongTapNotAvaible[iVM]>=actionStart)&&(onLongTapNotAvaible[iVM]<=actionEnd)) ||
		   ((onDblTapNotAvaible[iVM]>=actionStart)&&(onDblTapNotAvaible[iVM]<=actionEnd));
	}

	/**
	 * Returns the first id in the range, checking click, long tap and double tap, then the three
	 * not-available actions. Example: onClick 12 and onLongTap 25 with range 20 to 30 give 25.
	 * Returns -1 when none match.
	 */
	public int getButtonActionsFromRange(int iVM,int actionStart,int actionEnd) {
		if ((onClick[iVM]>=actionStart)&&(onClick[iVM]<=actionEnd)) return(onClick[iVM]);
		else if ((onLongTap[iVM]>=actionStart)&&(onLongTap[iVM]<=actionEnd)) return(onLongTap[iVM]);
		else if ((onDblTap[iVM]>=actionStart)&&(onDblTap[iVM]<=actionEnd)) return(onDblTap[iVM]);
		else if ((onClickNotAvaible[iVM]>=actionStart)&&(onClickNotAvaible[iVM]<=actionEnd)) return(onClickNotAvaible[iVM]);
		else if ((onLongTapNotAvaible[iVM]>=actionStart)&&(onLongTapNotAvaible[iVM]<=actionEnd)) return(onLongTapNotAvaible[iVM]);
		else if ((onDblTapNotAvaible[iVM]>=actionStart)&&(onDblTapNotAvaible[iVM]<=actionEnd)) return(onDblTapNotAvaible[iVM]);
		return (-1);
	}

	
	public void setClickAndLongpressActions(int[] _onclick,int[] _onlongtap) {
		setClickAndLongpressActions(_onclick,_onlongtap,notavaibledefault,notavaibledefault);
	}
	
	/**
	 * Writes into defaultvalues as well, so a later RestoreDefaultValues keeps these actions.
	 * differentActions is not recomputed.
	 */
	public void setClickAndLongpressActions(int[] _onclick,int[] _onlongtap,int[] _onclicknotavaible,int[] _onlongtapnotavaible) {
		for (int i=0; i<3; i++) {
			onClick[i]=_onclick[i];
			onLongTap[i]=_onlongtap[i];
			defaultvalues.onClick[i]=_onclick[i];
			defaultvalues.onLongTap[i]=_onlongtap[i];
			onClickNotAvaible[i]=_onclicknotavaible[i];
			onLongTapNotAvaible[i]=_onlongtapnotavaible[i];
			defaultvalues.onClickNotAvaible[i]=_onclicknotavaible[i];
			defaultvalues.onLongTapNotAvaible[i]=_onlongtapnotavaible[i];
		}
		afterValuesChanged();
	}
	
	/**
	 * Like the click setter, this also updates the defaults so that restoring keeps the new
	 * values.
	 */
	public void setLongpressActions(int[] _onlongtap,int[] _onlongtapnotavaible,int[] _staticicon) {
		for (int i=0; i<3; i++) {
			staticicon[i]=_staticicon[i];
			defaultvalues.staticicon[i]=_staticicon[i];
			onLongTap[i]=_onlongtap[i];
			defaultvalues.onLongTap[i]=_onlongtap[i];
			onLongTapNotAvaible[i]=_onlongtapnotavaible[i];
			defaultvalues.onLongTapNotAvaible[i]=_onlongtapnotavaible[i];
		}
		afterValuesChanged();
	}
	
	public void setClickAndLongpressActionsAndVisiblity(int[] _onclick,int[] _onlongtap,int[] _onclicknotavaible,int[] _onlongtapnotavaible,boolean _hideButton) {
		// Set before delegating so the hook run by the setter already sees the new visibility.
		hideButton=_hideButton;
		defaultvalues.hideButton=_hideButton;
		setClickAndLongpressActions(_onclick,_onlongtap,_onclicknotavaible,_onlongtapnotavaible);
	}
	
	/**
	 * Resets the fields held in the snapshot. actionFlags, actionType, the drawable fields and the
	 * view ids are left as they are.
	 */
	public void RestoreDefaultValues() {
		preference_prefix=defaultvalues.preference_prefix;
		actionShowIcon=defaultvalues.actionShowIcon;
		hideButton=defaultvalues.hideButton;
		invisibleButton=defaultvalues.invisibleButton;
		actionShowSelected=defaultvalues.actionShowSelected;
		buttonLabel=defaultvalues.buttonLabel;
		buttonName=defaultvalues.buttonName;
		defaultVisiblity=defaultvalues.defaultVisiblity;
		differentActions=defaultvalues.differentActions;
		for (int i=0;i<3;i++) {
			staticicon[i]=defaultvalues.staticicon[i];
			onClick[i]=defaultvalues.onClick[i];
			onLongTap[i]=defaultvalues.onLongTap[i];
			onDblTap[i]=defaultvalues.onDblTap[i];
			onClickNotAvaible[i]=defaultvalues.onClickNotAvaible[i];
			onLongTapNotAvaible[i]=defaultvalues.onLongTapNotAvaible[i];
			onDblTapNotAvaible[i]=defaultvalues.onDblTapNotAvaible[i];
		}
		afterValuesChanged();
	}
	
	/**
	 * Keys are the prefix plus a suffix, with the mode index for arrays. Example: prefix "btn"
	 * gives "btn_onclick_0". Ints are stored as strings, and commit writes synchronously.
	 */
	public void SavePreferences(SharedPreferences prefs) {
	    SharedPreferences.Editor editor=prefs.edit();
	    editor.putBoolean(preference_prefix+"_showaction", actionShowIcon);
		editor.putBoolean(preference_prefix+"_hidebutton", hideButton);
		editor.putBoolean(preference_prefix+"_invisiblebutton", invisibleButton);
	    editor.putBoolean(preference_prefix+"_showselected", actionShowSelected);
	    editor.putBoolean(preference_prefix+"_buttonlabel", buttonLabel);
	    editor.putString(preference_prefix+"_buttonname", buttonName);
	    editor.putBoolean(preference_prefix+"_different_actions", differentActions);
		for (int i=0; i<3; i++) {
			editor.putString(preference_prefix+"_staticicon_"+String.valueOf(i), String.valueOf(staticicon[i]));
			editor.putString(preference_prefix+"_onclick_"+String.valueOf(i), String.valueOf(onClick[i]));
			editor.putString(preference_prefix+"_onlongtap_"+String.valueOf(i), String.valueOf(onLongTap[i]));
			editor.putString(preference_prefix+"_ondbltap_"+String.valueOf(i), String.valueOf(onDblTap[i]));
			editor.putString(preference_prefix+"_onclick_notavaible_"+String.valueOf(i), String.valueOf(onClickNotAvaible[i]));
			editor.putString(preference_prefix+"_onlongtap_notavaible_"+String.valueOf(i), String.valueOf(onLongTapNotAvaible[i]));
			editor.putString(preference_prefix+"_ondbltap_notavaible_"+String.valueOf(i), String.valueOf(onDblTapNotAvaible[i]));
		}
	    editor.commit();
	}
	
	/**
	 * Each value falls back to its current field when the key is absent. A stored string that is
	 * not an integer makes parseInt throw NumberFormatException.
	 */
	public ClassButtonActions LoadPreferences(SharedPreferences prefs) {
	    actionShowIcon=prefs.getBoolean(preference_prefix+"_showaction", actionShowIcon);
	    hideButton=prefs.getBoolean(preference_prefix+"_hidebutton", hideButton);
	    invisibleButton=prefs.getBoolean(preference_prefix+"_invisiblebutton", invisibleButton);
	    actionShowSelected=prefs.getBoolean(preference_prefix+"_showselected", actionShowSelected);
	    buttonLabel=prefs.getBoolean(preference_prefix+"_buttonlabel", buttonLabel);
	    buttonName=prefs.getString(preference_prefix+"_buttonname", buttonName);
		for (int i=0; i<3; i++) {
			staticicon[i]=Integer.parseInt(prefs.getString(preference_prefix+"_staticicon_"+String.valueOf(i),String.valueOf(staticicon[i])));
			// flag 2: click actions are not loaded from preferences
			if ((actionFlags & 2)!=2) {
				onClick[i]=Integer.parseInt(prefs.getString(preference_prefix+"_onclick_"+String.valueOf(i),String.valueOf(onClick[i])));
				onClickNotAvaible[i]=Integer.parseInt(prefs.getString(preference_prefix+"_onclick_notavaible_"+String.valueOf(i),String.valueOf(onClickNotAvaible[i])));
			}
			onLongTap[i]=Integer.parseInt(prefs.getString(preference_prefix+"_onlongtap_"+String.valueOf(i),String.valueOf(onLongTap[i])));
			onDblTap[i]=Integer.parseInt(prefs.getString(preference_prefix+"_ondbltap_"+String.valueOf(i),String.valueOf(onDblTap[i])));
			onLongTapNotAvaible[i]=Integer.parseInt(prefs.getString(preference_prefix+"_onlongtap_notavaible_"+String.valueOf(i),String.valueOf(onLongTapNotAvaible[i])));
			onDblTapNotAvaible[i]=Integer.parseInt(prefs.getString(preference_prefix+"_ondbltap_notavaible_"+String.valueOf(i),String.valueOf(onDblTapNotAvaible[i])));
		}
		// When no flag is stored, it is derived from whether the loaded modes differ.
		differentActions=prefs.getBoolean(preference_prefix+"_different_actions", !isAllModesActionsEquals());
		// If the stored flag says the modes are shared but the loaded values differ, mode 2's
		// actions are copied to all modes and saved back.
		if ((!differentActions) && (!isAllModesActionsEquals())) {
			setAllModesSomeActions(2);
			SavePreferences(prefs);
		}
		afterValuesChanged();
		// Returns this so the call can follow a constructor directly.
		return (this);
	}
	
	/**
	 * Empty here. It runs after every bulk change and after loading, so an override can refresh
	 * anything derived from the values.
	 */
	public void afterValuesChanged() {
	}
	
	/**
	 * An empty custom name falls back to the name given at construction.
	 */
	public String getButtonName() {
		return ((buttonName.length()>0) ? buttonName : defaultvalues.buttonName);
	}

}

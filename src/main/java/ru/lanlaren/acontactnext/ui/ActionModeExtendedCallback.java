/*
 * Adds encrypt and decrypt entries to the selection menu when the helper app is found, shows only
 * the entry that fits the current selection each time the menu is prepared, and on a click hands
 * the selected text to that app and closes the menu. The availability flag lives in Utils, so it
 * is shared and rechecked only while still false.
 */
package ru.lanlaren.acontactnext.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import ru.lanlaren.acontactnext.R;
import ru.lanlaren.acontactnext.Utils;

/**
 * Text selection action mode of EditTextExtended. When the Short Encrypted Text app is installed
 * it adds "encrypt" for selected plain text (the app returns the program link, which the activity
 * puts over the selection with replaceSelectedText) and "decrypt" for a selected program link
 * (the app shows the decrypted text).
 */
public class ActionModeExtendedCallback implements ActionMode.Callback {

	private final EditTextExtended mEditText;

	public ActionModeExtendedCallback(EditTextExtended editText) {
		mEditText = editText;
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		// The lookup runs only while the flag is false, so once the app is found later action
		// modes skip it; if the app is still absent, no entries are added.
		if (!Utils.can_share_via_SHORT_ENCRYPTED_TEXT)
			Utils.setExistsShareViaShortEncryptedText(mEditText.getContext());
		if (Utils.can_share_via_SHORT_ENCRYPTED_TEXT) {
			menu.add(Menu.NONE, Utils.SELECED_TEXT_MENU_SHORTENCRYPTEDTEXT_ENCRYPT, Menu.NONE, R.string.ui_encrypt);
			menu.add(Menu.NONE, Utils.SELECED_TEXT_MENU_SHORTENCRYPTEDTEXT_DECRYPT, Menu.NONE, R.string.ui_decrypt);
		}
		// Returning true starts the action mode even without the extra entries, so the standard
		// selection actions stay available.
		return true;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		final String selectedText = mEditText.getSelectedText();
		final boolean isLink = Utils.isProgramLink(selectedText);
		MenuItem item = menu.findItem(Utils.SELECED_TEXT_MENU_SHORTENCRYPTEDTEXT_ENCRYPT);
		// The items are null when onCreateActionMode did not add them. Encrypt needs plain text
		// that is not blank: a selection of only spaces, or one that is already a program link,
		// hides it.
		if (item != null) item.setVisible(!isLink && selectedText.trim().length() > 0);
		item = menu.findItem(Utils.SELECED_TEXT_MENU_SHORTENCRYPTEDTEXT_DECRYPT);
		if (item != null) item.setVisible(isLink);
		return true;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		// The cast requires the edit text to live in an Activity, which receives the encrypted
		// link back under the request code.
		final Activity activity = (Activity) mEditText.getContext();
		switch (item.getItemId()) {
		case Utils.SELECED_TEXT_MENU_SHORTENCRYPTEDTEXT_ENCRYPT: {
			Intent intent = new Intent("ru.lanlaren.shortencryptedtext.EDIT");
			intent.putExtra(Intent.EXTRA_TEXT, mEditText.getSelectedText());
			intent.setComponent(new ComponentName(Utils.share_via_SHORT_ENCRYPTED_TEXT_Package, Utils.share_via_SHORT_ENCRYPTED_TEXT_Activity));
			Utils.startExternalActivityForResult(activity, intent, Utils.ACTIVITY_REQUEST_CODE_SHORTENCRYPTEDTEXT_ENCRYPT);
			// Finishing the mode closes the selection menu once the text has been handed off.
			mode.finish();
			return true;
		}
		case Utils.SELECED_TEXT_MENU_SHORTENCRYPTEDTEXT_DECRYPT:
			Utils.clickifyAction(activity, mEditText.getSelectedText(), Utils.CLICKIFY_ACTION_SHORT_ENCRYPTED_TEXT_SHOW);
			mode.finish();
			return true;
		}
		// Any other item is left to the default text actions by returning false.
		return false;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
	}
}

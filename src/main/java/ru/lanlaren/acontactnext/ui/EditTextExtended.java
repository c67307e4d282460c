/*
 * Shows each program link (a URL for which checkLinkNeedReplace is true) as the text
 * Utils.parseCryptedURI returns for it, with the URL kept in a ClickSpanExtended laid over that
 * text. getPlainText swaps each shown program link back to its URL. setLinks rebuilds the display
 * and spans from that plain text. The text watcher calls setLinks after every edit, so the plain
 * text is the source and the display is derived from it. The shared lockAfterTextChanged flag
 * stops the watcher and onSelectionChanged from reacting while the class rewrites the text itself.
 * Edits and carets that touch a program link treat the link as one unit.
 */
package ru.lanlaren.acontactnext.ui;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.method.MovementMethod;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.ArrayList;

import ru.lanlaren.acontactnext.Utils;

public class EditTextExtended extends EditText {
	
	/**
	 * Set while the class rewrites its own text; the watcher callbacks and onSelectionChanged do
	 * nothing while it is true.
	 */
	boolean lockAfterTextChanged = false;
	
	/**
	 * When false, setLinks leaves the text without link spans.
	 */
	boolean enableLinks = true;
	
	String mEditText = "";


	public EditTextExtended(Context context) {
		super(context);
	}

	public EditTextExtended(Context context, AttributeSet attrs) {
		super(context, attrs);

		initClass();
	}

	public EditTextExtended(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initClass();
	}

	private void initClass() {
		this.setMovementMethod(ArrowKeyMovementMethodExtended.getInstance());
		
		// While the flag is set, onSelectionChanged skips both link snapping and the superclass
		// call for events raised by this first setText; the watcher is attached only afterwards by
		// setListeners.
		lockAfterTextChanged = true;
		this.setLinks();
		lockAfterTextChanged = false;
		
		setListeners();
	}
	
	public boolean checkLinkNeedReplace(String linkURL) {
		return Utils.isProgramLink(linkURL);
	}
	
	/**
	 * Replaces the selection, or the whole text when the view is unfocused, with newText. It works
	 * on plain text so program links keep their URLs, so selection offsets measured in displayed
	 * text are shifted as each link before them is expanded.
	 */
	public void replaceSelectedText(String newText) {
		int iSelStart = 0;
		int iSelEnd = getText().length();

		if (isFocused()) {
			final int tmpStart = getSelectionStart();
			final int tmpEnd = getSelectionEnd();
			iSelStart = Math.max(0, Math.min(tmpStart, tmpEnd));
			iSelEnd = Math.max(0, Math.max(tmpStart, tmpEnd));
		}

		Editable spannableSource = getText();
		String stringSource = spannableSource.toString();
		ClickSpanExtended[] link = spannableSource.getSpans(0, spannableSource.toString().length(), ClickSpanExtended.class);
		if (link.length != 0) {
			int nDivTotal = 0;
			for (int i = 0; i < link.length; i++) {
				if (checkLinkNeedReplace(link[i].getURL())) {
					// Offsets come from the unchanged Editable, so nDivTotal adds the growth from
					// links already expanded in stringSource.
					int iStart = spannableSource.getSpanStart(link[i]) + nDivTotal;
					int iEnd = spannableSource.getSpanEnd(link[i]) + nDivTotal;

					String stringStart = stringSource.substring(0, iStart);
					String stringEnd = stringSource.substring(iEnd);
					stringSource = stringStart + link[i].getURL() + stringEnd;

					// nDiv is the length change from expanding this link: a 4-character display at
					// 3..7 standing for a 10-character URL gives 10 - 7 + 3 = 6. A selection edge
					// at 8 then moves to 14; an edge inside the link at 5 snaps to 3 as a start,
					// or to 7 + 6 = 13 as an end.
					final int nDiv = link[i].getURL().length() - iEnd + iStart;
					if (iSelStart > iStart) {
						if (iSelStart >= iEnd) {
							iSelStart += nDiv;
						} else {
							iSelStart = iStart;
						}
					}
					if (iSelEnd > iStart) {
						if (iSelEnd >= iEnd) {
							iSelEnd += nDiv;
						} else {
							iSelEnd = iEnd + nDiv;
						}
					}
					nDivTotal += nDiv;
				}
			}
		}

		final String stringStart = stringSource.substring(0, iSelStart);
		String stringEnd = stringSource.substring(iSelEnd);
		// A separating space is kept after the inserted text so it does not run into what follows.
		if (!stringEnd.startsWith(" ")) {
			stringEnd = " " + stringEnd;
		}
		// setText fires the watcher, whose afterTextChanged calls setLinks to turn links in the
		// new text back into spans.
		setPlainText(stringStart + newText + stringEnd);
	}
	
	/**
	 * Returns the selected display text, or the whole text when unfocused; only when the selection
	 * exactly covers a program link span is that link's URL returned instead.
	 */
	public String getSelectedText() {
		int min = 0;
		int max = getText().length();

		if (isFocused()) {
			int selStart = getSelectionStart();
			int selEnd = getSelectionEnd();

			min = Math.max(0, Math.min(selStart, selEnd));
			max = Math.max(0, Math.max(selStart, selEnd));
		}
		
		ClickSpanExtended[] link = getText().getSpans(min, max, ClickSpanExtended.class);
		String url;
		if (link == null || link.length == 0) {
			final CharSequence selectedText = getText().subSequence(min, max);
			url = selectedText.toString();
		} else {
			int iSelStart = getText().getSpanStart(link[0]);
			int iSelEnd = getText().getSpanEnd(link[0]);
			url = link[0].getURL();
			if (min == iSelStart && max == iSelEnd) {
				if (url != null && checkLinkNeedReplace(url)) {
					return url;
				}
			}
			final CharSequence selectedText = getText().subSequence(min, max);
			url = selectedText.toString();
		}
		return url;
	}
	
	public void setPlainText(String plainText) {
		setText(plainText);
	}

	/**
	 * Rebuilds the text with each program link's display text replaced by its URL; the text of
	 * other links is kept as shown.
	 */
	public String getPlainText() {
		Editable spannableSource = getText();
		String stringSource = spannableSource.toString();
		ClickSpanExtended[] link = spannableSource.getSpans(0, spannableSource.toString().length(), ClickSpanExtended.class);
		if (link.length != 0) {
			// Walks from the last span back so that, with spans in position order, each
			// replacement leaves the offsets of those still to be handled unchanged.
			for (int i = link.length - 1; i >= 0; i--) {
				if (checkLinkNeedReplace(link[i].getURL())) {
					final int iStart = spannableSource.getSpanStart(link[i]);
					final int iEnd = spannableSource.getSpanEnd(link[i]);

					final String stringStart = stringSource.substring(0, iStart);
					final String stringEnd = stringSource.substring(iEnd);
					stringSource = stringStart + link[i].getURL() + stringEnd;
				}
			}
		}
		return stringSource;
	}
	
	/**
	 * Finds links in the plain text, swaps each program link for its display text and puts a
	 * ClickSpanExtended over it; stringText mirrors spannableStringText so indexOf offsets stay
	 * aligned with the spans.
	 */
	public void setLinks() {
		if (enableLinks) {
			CharSequence text = getPlainText();
			String stringText = text.toString();
			final ArrayList<String> linksInText = Utils.getLinksFromText(stringText);
			if (!linksInText.isEmpty()) {
				int start = 0;
				SpannableString spannableStringText = SpannableString.valueOf(text);
				for (final String clickableText : linksInText) {
					String linkText = clickableText;
					final String linkURL = clickableText;
					if (checkLinkNeedReplace(clickableText)) {
						linkText = Utils.parseCryptedURI(Uri.parse(linkURL.toString()));
					}
					final ClickSpanExtended span = new ClickSpanExtended(onClickListenerLink, null, linkURL);
					// Searches from just past the previous link so repeated URLs each get their
					// own span.
					start = stringText.indexOf(linkURL, start);
					int end = start + linkURL.length();
					// If a link is not found, the method returns before setText and the view keeps
					// its current text.
					if (start == -1) return;
					else {
						if (!linkURL.equals(linkText)) {
							stringText = stringText.substring(0, start) + linkText + stringText.substring(end);
							SpannableStringBuilder ssb = new SpannableStringBuilder();
							ssb.append(spannableStringText, 0, spannableStringText.length());
							ssb.replace(start, end, linkText);
							spannableStringText = SpannableString.valueOf(ssb);
							end = start + linkText.length();
						}

						spannableStringText.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						// A space is added after a link that ends the text, or that is followed by
						// a non-space character which is not the last one, so typing after it does
						// not run into the link.
						start = end + 1;
						if (end == stringText.length()) {
							SpannableStringBuilder ssb = new SpannableStringBuilder();
							ssb.append(spannableStringText, 0, spannableStringText.length());
							ssb.append(' ');
							spannableStringText = SpannableString.valueOf(ssb);
							stringText += " ";
						} else if ((end < stringText.length() - 1) && (stringText.charAt(end) != ' ')) {
							SpannableStringBuilder ssb = new SpannableStringBuilder();
							ssb.append(spannableStringText, 0, spannableStringText.length());
							ssb.insert(end, " ");
							spannableStringText = SpannableString.valueOf(ssb);
							stringText = stringText.substring(0, end) + " " + stringText.substring(end);
						}
					}
				}
				setText(spannableStringText);

				MovementMethod m = getMovementMethod();
				// Reinstalls ArrowKeyMovementMethodExtended if anything replaced it.
				if ((m == null) || !(m instanceof ArrowKeyMovementMethodExtended)) {
					setMovementMethod(ArrowKeyMovementMethodExtended.getInstance());
				}
			}
		}
	}
	
	private void setListeners() {
		this.addTextChangedListener(
				new TextWatcher() {
					
					// Spans overlapping text about to be removed; gathered in beforeTextChanged
					// and consumed in afterTextChanged.
					private final ArrayList<ClickSpanExtended> mClickSpanExtendedToRemove = new ArrayList<ClickSpanExtended>();

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
						if (!lockAfterTextChanged) {
							// count > 0 means the characters in start..start+count are being
							// replaced or deleted; the overlap test excludes spans that only touch
							// the range at an edge.
							if (count > 0) {
								final int end = start + count;
								final Editable message = getEditableText();
								final ClickSpanExtended[] list = message.getSpans(start, end, ClickSpanExtended.class);
								for (ClickSpanExtended span : list) {
									final int spanStart = message.getSpanStart(span);
									final int spanEnd = message.getSpanEnd(span);
									if ((spanStart < end) && (spanEnd > start)) {
										mClickSpanExtendedToRemove.add(span);
									}
								}
							}
						}
					}

					@Override
					public void onTextChanged(CharSequence s, int starttext, int before, int count) {
						if (!lockAfterTextChanged) {
							Editable buffer = getText();
							int start = getSelectionStart();
							int end = getSelectionEnd();
							// With the caret strictly inside a program link, the whole link text
							// and its span are removed, so typing into a link deletes it rather
							// than altering it.
							if (start == end) {
								ClickSpanExtended[] link = buffer.getSpans(start, end, ClickSpanExtended.class);
								if (link.length > 0) {
									if (checkLinkNeedReplace(link[0].getURL())
											&& (buffer.getSpanStart(link[0]) < start) && (buffer.getSpanEnd(link[0]) > start)) {
										buffer.replace(buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]), "");
										buffer.removeSpan(link[0]);
									}
								}
							}
						}
					}

					@Override 
					public void afterTextChanged(Editable s) {
						if (!lockAfterTextChanged) {
							// The flag is held through span cleanup and setLinks so their own text
							// changes do not re-enter this watcher.
							lockAfterTextChanged = true;
							final Editable message = getEditableText();
							for (ClickSpanExtended span : mClickSpanExtendedToRemove) {
								final int start = message.getSpanStart(span);
								final int end = message.getSpanEnd(span);
								message.removeSpan(span);
								// A program link that lost only part of its text has the rest
								// deleted too; other links just lose their span and keep their
								// text.
								if (start != end) {
									if (checkLinkNeedReplace(span.getURL())) {
										message.delete(start, end);
									}
								}
							}
							mClickSpanExtendedToRemove.clear();

							// Selection is saved because setLinks replaces the whole text.
							int iPosStart = EditTextExtended.this.getSelectionStart();
							int iPosEnd = EditTextExtended.this.getSelectionEnd();
							setLinks();
							lockAfterTextChanged = false;
							// Restores the old selection only where it fits the new length. It is
							// kept if its end lies inside the text, or if it is a caret at the
							// very end. Otherwise it collapses to its start when that lies inside,
							// or is left where setText put it.
							if (EditTextExtended.this.getText().length() > iPosEnd) EditTextExtended.this.setSelection(iPosStart, iPosEnd);
							else if ((EditTextExtended.this.getText().length() == iPosEnd) && (iPosStart == iPosEnd)) EditTextExtended.this.setSelection(iPosStart, iPosEnd);
							else if (EditTextExtended.this.getText().length() > iPosStart) EditTextExtended.this.setSelection(iPosStart, iPosStart);
						}
					}
				});
		
		setCustomSelectionActionModeCallback(new ActionModeExtendedCallback(this));
	}
	
	@Override
	protected void onSelectionChanged(int selStart, int selEnd) {
        // A caret placed inside a program link selects the whole link.
        if (!lockAfterTextChanged) {
			ClickSpanExtended[] link = this.getText().getSpans(selStart, selEnd, ClickSpanExtended.class);
			if (link.length != 0 && (selStart == selEnd)) {
				if (checkLinkNeedReplace(link[0].getURL())) {
					int iSelStart = getText().getSpanStart(link[0]);
					int iSelEnd = getText().getSpanEnd(link[0]);
					if ((selStart > iSelStart) && (selEnd < iSelEnd)) {
						// Selection.setSelection raises a fresh selection change for the whole
						// link, which reaches the superclass call, so returning here drops only
						// the caret event.
						Selection.setSelection(getText(), iSelStart, iSelEnd);

						if (!bEmulateClick) {
							MovementMethod m = getMovementMethod();
							if ((m != null) && (m instanceof ArrowKeyMovementMethodExtended)) {
								bEmulateClick = true;
								bEmulateClick = false;
							}
						}

						return;
					}
				}
			}

			super.onSelectionChanged(selStart, selEnd);
		}
    }
	boolean bEmulateClick = false;

	/**
	 * Click handler shared by every span setLinks creates; the cast requires the view's context to
	 * be an Activity.
	 */
	private ClickSpanExtended.OnClickListener onClickListenerLink = new ClickSpanExtended.OnClickListener() {

		@Override
		public void onClick(final String clickableText) {
			Utils.clickifyAction((Activity)getContext(), clickableText, 1);
		}

	};
	
}

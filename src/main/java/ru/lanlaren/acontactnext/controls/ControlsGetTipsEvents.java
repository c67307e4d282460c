/*
 * Builds the list of in-app tips on a background thread and filters it by group, by id and by the
 * read marks saved in hints.dat. It then shows the list either as one HTML toast or as an events
 * dialog kept in MainActivity.mActivityToast. doInBackground reads the saved ids and appends the
 * ids it shows. onPostExecute and the dialog's click listeners write the id lists back to the same
 * file, and a MainActivity host is asked to reread them after each write. When nothing is found,
 * or the toast form is used, a method named in the constructor is invoked by reflection on the
 * activity.
 */
package ru.lanlaren.acontactnext.controls;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import me.drakeet.support.toast.ToastCompat;

import ru.lanlaren.acontactnext.MainActivity;
import ru.lanlaren.acontactnext.R;
import ru.lanlaren.acontactnext.AllowedClassesObjectInputStream;
import ru.lanlaren.acontactnext.Utils;
import ru.lanlaren.acontactnext.dataitems.ClassContactEvent;
import ru.lanlaren.acontactnext.ui.AGHintsToast;
import ru.lanlaren.acontactnext.ui.ActivityToast;
import ru.lanlaren.acontactnext.ui.ToastFactory;
import ru.lanlaren.acontactnext.ui.ToastHint;

/**
 * Background task whose Long arguments select the tips and whose result is the array of tip events
 * handed to onPostExecute on the UI thread; instance fields carry the decoded arguments and both
 * id lists from one phase to the other, so each instance serves a single execute call.
 */
@SuppressWarnings({"Convert2Diamond", "TryFinallyCanBeTryWithResources"})
public class ControlsGetTipsEvents extends  AsyncTask<Long, Void, ClassContactEvent[]>
{
	// Hint type passed to AGHintsToast when the animated tour of the dialog's buttons is built.
	private final static int HINTS_TYPE_BASE = 0;			// базовый тип подсказок
	private Activity mActivity;

	Class mMethodObjectClass = null;		/* класс , в котором вызывается метод */
	String mMethodName = null;				/* метод, который будет вызван */
	Object mMethodParam = null;				/* параметр */

	private boolean mNewOnly;				/* Если true, то - показываем только новые подсказки */
	private boolean mAlwaysShow;			/* если true, то - показываем и уже прочитанные подсказки */
	// Group filter compared with each tip's eventContactID; a negative value, the default -1,
	// keeps every group and selects the all-tips subtitle.
	private long mEventGroupID;
	// Id filter compared with each tip's eventID; a negative value keeps every id.
	private long mEventID;
	private boolean mShowAsToast;			/* Показываем как простой всплывающую подсказку */

    // doInBackground also appends the id of each newly shown tip, so after it runs this list holds
    // both the saved ids and the just-shown ones.
    List<Long> mEventsIDs;						/* ID прочитанных подсказок из файла hints.dat */
    // Starts as a copy of the file ids taken before new ones are appended, so a tip whose id is
    // absent here is flagged unread; the item callback adds and removes ids as the user toggles
    // marks.
    List<Long> mEventsIDsLoaded;				/* ID прочитанных подсказок с учетом отметок пользователя */
	SharedPreferences sharedPreferences;

	// Heading of the toast or dialog; the subtitle stays empty for a group outside -1..3.
	String windowTitle;
	String windowSubtitle;

	/* Конструктор */
	public ControlsGetTipsEvents (Activity _mActivity, Class _mMethodObjectClass, String _mMethodName, Object _mMethodParam)
	{
		mActivity = _mActivity;

		// Defaults mean all groups, all ids, read tips included and dialog form; doInBackground
		// overwrites them from its arguments.
		mNewOnly = false;
		mAlwaysShow = false;
		mEventGroupID = -1;
		mEventID = -1;
		mShowAsToast = false;

	    mEventsIDs = new ArrayList<>();
        mEventsIDsLoaded = new ArrayList<>();


        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
		windowTitle = mActivity.getString(R.string.tips);
		windowSubtitle = "";
		
		// Class, method name and argument are used only by onCancelAction, which calls that method
		// on mActivity.
		mMethodObjectClass = _mMethodObjectClass;
		mMethodName = _mMethodName;
		mMethodParam = _mMethodParam;
	}

	// Arguments are positional: [0]==1 new-only, [1] group, [2]==1 toast form, [3] event id,
	// [4]==1 also show read tips; missing trailing ones keep the constructor defaults. It builds
	// the seven fixed tips, keeps those passing the filters, and flags each as new when its id was
	// not in hints.dat.
	@Override
	protected ClassContactEvent[] doInBackground(Long... params)
	{
		int nParams = params.length;
		if (nParams > 0)
			mNewOnly = (params[0] == 1);
		if (nParams > 1)
			mEventGroupID = params[1];
		if (nParams > 2)
			mShowAsToast = (params[2] == 1);
		if (nParams > 3)
			mEventID = params[3];
		if (nParams > 4)
			mAlwaysShow = (params[4] == 1);

		/* Читаем сохраненные id ранее прочитанных событий */
		readEventsID();

		// Snapshot taken before the loop below appends new ids, so the new flag reflects only what
		// was saved earlier.
		for (long nEventID : mEventsIDs)
			mEventsIDsLoaded.add( nEventID );

		/* Устанавливаем подзаголовок */
		switch ((int)mEventGroupID)
		{
			case -1:  windowSubtitle = mActivity.getString(R.string.all_tips); break;
			case 0:  windowSubtitle = mActivity.getString(R.string.subsystem_tips_title); break;
			case 1:  windowSubtitle = mActivity.getString(R.string.full_text_search_title); break;
			case 2:  windowSubtitle = mActivity.getString(R.string.dialpad_tips_title); break;
			case 3:  windowSubtitle = mActivity.getString(R.string.helpful_clues); break;
		}

        /* Создаем список сообщений */
        ArrayList<ClassContactEvent> sbEventsBase = new ArrayList<>();
		// By their use below, the constructor arguments are: new flag, event id, type, label text,
		// group id (eventContactID) and title (eventContactName).
		sbEventsBase.add(new ClassContactEvent (true, 2L, 0, mActivity.getString(R.string.dialpad_tips_summary), 2L, mActivity.getString(R.string.dialpad_tips_title)));
		sbEventsBase.add(new ClassContactEvent (true, 3L, 0, mActivity.getString(R.string.search_t9_tips_summary), 2L, mActivity.getString(R.string.search_t9_tips_title)));
		sbEventsBase.add(new ClassContactEvent (true, 1L, 0, mActivity.getString(R.string.full_text_search_summary), 1L, mActivity.getString(R.string.full_text_search_title)));
		sbEventsBase.add(new ClassContactEvent (true, 4L, 0, mActivity.getString(R.string.helpful_clues_dialog_whats_new), 3L, mActivity.getString(R.string.about_program_change_log_title)));
		sbEventsBase.add(new ClassContactEvent (true, 5L, 0, mActivity.getString(R.string.helpful_clues_dialog_initial_setup), 3L, mActivity.getString(R.string.initial_setting)));
		sbEventsBase.add(new ClassContactEvent (true, 6L, 0, mActivity.getString(R.string.voice_search_tips_summary), 3L, mActivity.getString(R.string.voice_search_tips_title)));
		sbEventsBase.add(new ClassContactEvent (true, 7L, 0, mActivity.getString(R.string.speed_dial_add_delete_summary), 3L, mActivity.getString(R.string.speed_dial_screen_title)));

		/* Отбираем подсказки по id, группе и признаку прочтения */
		ArrayList<ClassContactEvent> sbEvents = new ArrayList<>();
		// Example: new-only with group 3 and hints.dat holding [4]: tip 4 is skipped as already
		// seen, while tips 5, 6 and 7 pass, are appended to mEventsIDs and are returned as new;
		// the closing summary item makes four entries.
		for (ClassContactEvent cce : sbEventsBase)
			if ( (mEventID < 0 || cce.eventID == mEventID) &&
			     (mEventGroupID < 0 || cce.eventContactID == mEventGroupID) )
			{
				// Tips already recorded are dropped only in new-only mode without the always-show
				// flag; otherwise they are shown with their read state.
				if ( mEventsIDs.contains(cce.eventID) )
				{     /*  если такое событие уже когда-то произовлось ... */
					if ( mNewOnly && (!mAlwaysShow) )            // В режиме только новых - пропускаем, не добавляем
						continue;
				} else
					mEventsIDs.add(cce.eventID);            /* .. если новое , то - запомним его в списке */

				sbEvents.add(new ClassContactEvent(!mEventsIDsLoaded.contains(cce.eventID), cce.eventID, cce.eventType, cce.eventLabel, cce.eventContactID, cce.eventContactName));
			}

        // The closing summary item, with id 0 and flagged as read, is added only when some tip
        // passed, so no match yields an empty array.
        if (sbEvents.size() > 0)
            sbEvents.add(new ClassContactEvent (false, 0, 0, mActivity.getString(R.string.subsystem_tips_summary), 0, mActivity.getString(R.string.subsystem_tips_title)) );

		ClassContactEvent[] arrCCE = new ClassContactEvent[sbEvents.size()];
		return sbEvents.toArray(arrCCE);
	}

	/* --------------------------------------------------------------------------------------------------------------- */
	/* Показываем всплытое окно с сообщением, что все пометки прочтения выполнены успешно или все фишки показаны */
	private void showToastMarkAsReaded(boolean bNewOnly)
	{
		// Nothing is shown when read tips are also being listed.
		if (!mAlwaysShow) {
			StringBuilder sbText = new StringBuilder("<h1>" + windowTitle + "</h1>");
			sbText.append(mActivity.getString(bNewOnly ? R.string.tips_show_all_tips : R.string.tips_marked_as_readed).replace("\n", "<br>")).append("<br><br>");
			ToastCompat.makeText(mActivity, Html.fromHtml(sbText.toString()), Toast.LENGTH_LONG).show();
		}
	}

	// Runs on the UI thread. An empty result goes straight to onCancelAction; otherwise, in
	// new-only mode the ids are saved at once so those tips are not offered again, and the tips
	// are shown as a toast or a dialog.
	@Override
 	protected void onPostExecute(ClassContactEvent[] result)
	{
		if (result.length > 0)
		{
			if (mNewOnly)                    	/* В режиме новых событий сохраняем id показанных событий */
				saveEventsID();

			if (mShowAsToast)					// показываем как обычное всплывающее окно

			{
				// In toast form each tip becomes a bold title followed by its label, with program
				// links replaced by their decoded text and newlines turned into <br>.
				StringBuilder sbText = new StringBuilder("<h1>" + windowTitle + "<br>"+ windowSubtitle + "</h1>");
				for (ClassContactEvent cce : result)
				{
					String eventLabel = cce.eventLabel;
					ArrayList<String> linksInText = Utils.getLinksFromText(eventLabel);
					int start = 0;
					// start marks where the next search begins; after a replacement, end moves to
					// the end of the substituted text. Example: label "a L b" with link L at 2 and
					// decoded text "XYZ" becomes "a XYZ b", and the next search starts at 6.
					for (String linkURL : linksInText)
					{
						String linkText = linkURL;

						if (Utils.isProgramLink(linkURL))                           // Это программная ссылка? - расшифровываем
							linkText = Utils.parseCryptedURI(Uri.parse(linkURL));

						start = eventLabel.indexOf(linkURL, start);
						int end = start + linkURL.length();
						if (start == -1)
							return;

						if (!linkURL.equals(linkText))
						{
							eventLabel = eventLabel.substring(0, start) + linkText + eventLabel.substring(end);
							end = start + linkText.length();
						}
						start = ++end;
					}

					sbText.append("<b>" + cce.eventContactName + "</b><br>" + eventLabel.replace("\n", "<br>") + "<br><br>");
				}
				ToastCompat.makeText(mActivity, Html.fromHtml(sbText.toString()), Toast.LENGTH_LONG).show();
				// A toast needs no interaction, so the constructor's method is called right away.
				onCancelAction();
				return;
			}


			// Only one dialog is kept in MainActivity.mActivityToast; a visible previous one is
			// closed before it is replaced.
			if ((MainActivity.mActivityToast != null) && (MainActivity.mActivityToast.isShowing()))
				MainActivity.mActivityToast.cancel();

			MainActivity.mActivityToast = ToastFactory.makeEventsListItemsDialog(mActivity, 1, mMethodObjectClass, mMethodName, mMethodParam,
							windowTitle,
							windowSubtitle,
							false, result, 3000, new View.OnClickListener() {
						// Outside new-only mode the ids are written only when the user confirms,
						// which marks every shown tip as read; new-only mode already saved them in
						// onPostExecute. The window arrives through the button's tag.
						@Override
						public void onClick(View v)            //  mOKCallback: тронули на кнопку ОК
						{
							final ActivityToast at = (ActivityToast)v.getTag();        /* получаем ссылку на активное окно */

							if (!mNewOnly)
								saveEventsID();             				// сохраняем все показанные события как прочитанные

							showToastMarkAsReaded(mNewOnly);

							if ((at != null) && (at.isShowing()))
								at.cancel();
						}
					}, new View.OnClickListener() {
						// Toggles one tip's read mark. The button sits three parents below the
						// items list whose tag holds the dialog window, and the button's own tag
						// holds the tip object.
						@Override
						public void onClick(View v)          //  mItemClickCallback: тронули кнопку отметки события
						{
							/* получаем строку события, список и окно: */
							final View llItem = (View) v.getParent();
							final View llEvent = (View) llItem.getParent();
							final View llItems = (View) llEvent.getParent();
							final ActivityToast at = (ActivityToast) llItems.getTag();            /* Тут получаем ведущий список и получаем ссылку на активное окно */

							// Forwards the click to the event row so the row's own handling runs
							// as well.
							llEvent.performClick();                                            /* передаем клик строке события */

							/* получаем событие, привязанное к кнопке: */
							ClassContactEvent cce = (ClassContactEvent) v.getTag();

							// The flag still holds the state before this click: a new tip becomes
							// read and its id is added once, and a read tip becomes unread and its
							// id is removed.
							if (cce.eventNew)                                            // Событие ниразу небыло прочитано? - занесем его в список, но только один раз.
							{
								if (!mEventsIDsLoaded.contains(cce.eventID))
									mEventsIDsLoaded.add(cce.eventID);
							} else                                                        //  Событие снято с пометки прочтения -  удаляем из списка прочитанных
							{
								if (mEventsIDsLoaded.contains(cce.eventID))
									mEventsIDsLoaded.remove(cce.eventID);
							}

							// Writes mEventsIDsLoaded over hints.dat, replacing what saveEventsID
							// wrote; whichever save runs last decides the file contents.
							saveLoadedEventsID();

							cce.eventNew = !cce.eventNew;
							if (!cce.eventNew)                                            // Событие прочитано? - скрываем его
							{
								if (mNewOnly) {
									llEvent.setVisibility(View.GONE);

									/* Если новых событий не осталось, то - выдаем сообщение */
									boolean bHide = true;
									int iVisibleItems = 0;
									// Counts tips still flagged new; the summary item starts
									// flagged as read. With none left the dialog closes with a
									// message, and with one left the previous and next arrows are
									// hidden.
									for (ClassContactEvent _cce : result )
										if (_cce.eventNew)
										{
											iVisibleItems++;
											bHide = false;
										} /* если осталось меньше двух видимых событий, то - скрываем стрелки влево-вправо*/

									if (bHide) {
										showToastMarkAsReaded(mNewOnly);
										if (at != null)
											at.cancel();

									} else if (iVisibleItems < 2)
									{
										at.getView().findViewById(R.id.btnNext).setVisibility(View.GONE);
										at.getView().findViewById(R.id.btnPrev).setVisibility(View.GONE);
									}

								} else {
									((ImageButton) v).setImageResource(R.drawable.ic_check_circle_white_36dp);
									// In the full list a read tip stays visible with a check icon,
									// and relong is called on the window.
									if (at != null)
										at.relong();
								}
							} else
							{
								((ImageButton) v).setImageResource(R.drawable.ic_done_white_36dp);
								if (at != null)
									at.relong();
							}
						}
					}, mNewOnly, mNewOnly ? -1 : 0);

				// Lock and help buttons are hidden for every tip list; in new-only mode the action
				// button and its separator are hidden too.
				MainActivity.mActivityToast.getView().findViewById(R.id.btnLock).setVisibility(View.GONE);
				MainActivity.mActivityToast.getView().findViewById(R.id.btnHelp).setVisibility(View.GONE);

				if (mNewOnly)
				{
					MainActivity.mActivityToast.getView().findViewById(R.id.btnAction).setVisibility(View.GONE);
					MainActivity.mActivityToast.getView().findViewById(R.id.separatorBtnAction).setVisibility(View.GONE);
				}

				MainActivity.mActivityToast.show();

				MainActivity.mActivityToast.manualfreeze();

				// Если надо, то - фиксируем окно
				((ImageButton) MainActivity.mActivityToast.getView().findViewById(R.id.btnLock)).setImageResource(R.drawable.ic_lock_white_48dp);
				// Only the full list is frozen and gets the animated tour of its buttons.
				if (!mNewOnly)
				{
					if (!MainActivity.mActivityToast.isFreeze())
					{
						MainActivity.mActivityToast.freeze();
						((ImageButton) MainActivity.mActivityToast.getView().findViewById(R.id.btnLock)).setImageResource(R.drawable.ic_lock_white_48dp);
					}


					/* Готовим анимированные подсказки к элементам окна */
					ArrayList<ToastHint> listToastHints = new ArrayList<>();

					listToastHints.add(new ToastHint(MainActivity.mActivityToast.getView().findViewById(R.id.btnAction), mActivity.getString(R.string.animated_hints_tips_subsystem_1)));

					// The hint for the first row's action button is added only when the list, its
					// first child and that button all exist.
					LinearLayout llItems = (LinearLayout) MainActivity.mActivityToast.getView().findViewById(R.id.llItems);
					if (llItems != null) {
						View item = llItems.getChildAt(0);
						if (item != null) {
							View btn = item.findViewById(R.id.btnAction);
							if (btn != null) {
								listToastHints.add(new ToastHint(btn, mActivity.getString(R.string.animated_hints_tips_subsystem_8)));
							}
						}
					}

					listToastHints.add(new ToastHint(MainActivity.mActivityToast.getView().findViewById(R.id.btnLock), mActivity.getString(R.string.animated_hints_tips_subsystem_2)));
					listToastHints.add(new ToastHint(MainActivity.mActivityToast.getView().findViewById(R.id.btnHelp), mActivity.getString(R.string.animated_hints_tips_subsystem_3)));
					listToastHints.add(new ToastHint(MainActivity.mActivityToast.getView().findViewById(R.id.btnNext), mActivity.getString(R.string.animated_hints_tips_subsystem_4)));
					listToastHints.add(new ToastHint(MainActivity.mActivityToast.getView().findViewById(R.id.btnPrev), mActivity.getString(R.string.animated_hints_tips_subsystem_5)));
					listToastHints.add(new ToastHint(MainActivity.mActivityToast.getView().findViewById(R.id.btnHints), mActivity.getString(R.string.animated_hints_tips_subsystem_6)));
					listToastHints.add(new ToastHint(MainActivity.mActivityToast.getView().findViewById(R.id.btnClose), mActivity.getString(R.string.animated_hints_tips_subsystem_7)));

					// The tour is stored in MainActivity.mAGHintsToast and given MainActivity's
					// onActivityToastLearnDone method by name.
					MainActivity.mAGHintsToast = new AGHintsToast(mActivity, 1, HINTS_TYPE_BASE, listToastHints , MainActivity.class , "onActivityToastLearnDone", null);
					// The flag is cleared before showing, so the tour appears at most once; it is
					// skipped while TalkBack is active.
					if (ReadPreferencesBooleanKey("show_animated_hints_tooltips_window", true) && (!Utils.isTalkbackActive(mActivity)))
					{
						SavePreferencesBooleanKey("show_animated_hints_tooltips_window", false);
						MainActivity.mAGHintsToast.show();
					}

				}
			} else
				onCancelAction();
	}

	// вызываем метод, переданный в конструктор
	////////////////////////////////////////////////////////////////////////////////////////////////
	private void onCancelAction ()
	{
		// Calls the method named in the constructor by reflection on mActivity, so mActivity must
		// be an instance of mMethodObjectClass, and the method must be declared in that class
		// itself because getDeclaredMethod ignores inherited ones. Nothing happens when no name
		// was given.
		if ( mMethodName != null) {
			final Class[] classNoParameters = new Class[0];
			Class[] classParameters = new Class[1];
			Method methodToCall = null;

			// The parameter type comes from the argument's runtime type: a Uri or an Intent gives
			// a one-argument lookup, and any other non-null argument falls back to a no-argument
			// method called without it. Example: a Uri argument looks up name(Uri) and passes the
			// Uri.
			if (mMethodParam != null) {
				if (mMethodParam instanceof Uri)
					classParameters[0] = Uri.class;
				else if (mMethodParam instanceof Intent)
					classParameters[0] = Intent.class;

				else   // Currently supports only Uri and Intent parameters
					classParameters = classNoParameters;
			}

			final Activity mMethodInstance = mActivity;

			// A missing method is ignored, and failures raised by the call are swallowed below.
			try {
				methodToCall = mMethodObjectClass.getDeclaredMethod(mMethodName, mMethodParam != null ? classParameters : classNoParameters);
			} catch (NoSuchMethodException e) {
				methodToCall = null;
			}

			if (methodToCall != null)
				try {
					// The empty Class array is passed as the varargs array itself, so the call
					// gets no arguments.
					if (mMethodParam == null || classParameters.length == 0) //noinspection PrimitiveArrayArgumentToVarargsMethod
						methodToCall.invoke(mMethodInstance, classNoParameters);
					else
						methodToCall.invoke(mMethodInstance, mMethodParam);

				} catch (IllegalAccessException | InvocationTargetException ignore) {
				}
		}
	}

	private boolean ReadPreferencesBooleanKey( String key, boolean defvalue )
	{
		return sharedPreferences.getBoolean( key, defvalue );
	}

	public void SavePreferencesBooleanKey( String key, boolean value )
	{
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean( key, value );
		// commit writes synchronously, so the cleared tour flag is stored before the tour is
		// shown.
		editor.commit();
	}

  	/* Сохранить все id сообщений, произошедших в приложении */
	public void saveEventsID()
	{
		// Serializes mEventsIDs, the saved ids plus the newly shown ones, over hints.dat at the
		// path built by Utils; any error is only logged.
		try
		{
			FileOutputStream fout = new FileOutputStream( Utils.getExternalFilesDirPath(mActivity, "hints.dat") );

			try {
				ObjectOutputStream oos = new ObjectOutputStream( fout );
				oos.writeObject (mEventsIDs);
			} finally {
				fout.close();
			}

			// Only a MainActivity host is told to reread the ids.
			if (mActivity instanceof MainActivity)
				((MainActivity)mActivity).readTipsReadedEventsID();

		} catch ( Exception e ) {
			Log.e("GetHints",e.toString());
		}
	}

	/* Сохранить id сообщений, отмеченных прочитанными */
	public void saveLoadedEventsID()
	{
		// Same as saveEventsID, but writes the user-marked list instead.
		try
		{
			FileOutputStream fout = new FileOutputStream( Utils.getExternalFilesDirPath(mActivity, "hints.dat") );

			try {
				ObjectOutputStream oos = new ObjectOutputStream( fout );
				oos.writeObject (mEventsIDsLoaded);
			} finally {
				fout.close();
			}

			if (mActivity instanceof MainActivity)
				((MainActivity)mActivity).readTipsReadedEventsID();

		} catch ( Exception e ) {
			Log.e("GetHints", e.toString());
		}
	}

	/* Читаем  id ранее прочитанный сообщений, произошедших в приложении */
	public void readEventsID()
    {
        // Replaces mEventsIDs with the list stored in hints.dat, with the stream limited to
        // ArrayList, Long and Number classes. On any failure, such as a missing file, the error is
        // logged and the list stays as it was, empty on the first call.
        try
        {
            FileInputStream fin = new FileInputStream(Utils.getExternalFilesDirPath(mActivity, "hints.dat"));
            try {
                ObjectInputStream ois = new AllowedClassesObjectInputStream(fin, ArrayList.class, Long.class, Number.class);

                mEventsIDs = (ArrayList<Long>) ois.readObject();
            } finally {
                fin.close();
            }

        } catch (Exception e) {
            Log.e("GetHints", e.toString());
        }
	}
}

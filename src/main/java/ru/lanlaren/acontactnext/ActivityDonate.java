/*
 * Shows a themed screen with a header and a numbered list of donation options, each built from an
 * HTML string resource with tappable links. onCreate applies the saved theme before inflating the
 * layout, hides the subtitle, add button and menu button, and may replace the list background. On
 * Lollipop and later a window-insets listener works out padding for the status and navigation bars
 * on every insets pass and records in Utils whether a navigation bar is visible. Earlier versions
 * set up the bottom border once. Saved state is cleared, so nothing is restored after recreation.
 */
package ru.lanlaren.acontactnext;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.widget.TextView;

public class ActivityDonate extends Activity implements View.OnClickListener {
    /**
     * Filled once in onCreate and passed to the header setup.
     */
    public boolean mIsTalkbackActive;
	@Override
    protected void onSaveInstanceState(Bundle outState) {
	    // The base call runs first so that clearing afterwards also removes what it wrote, such as
	    // the view hierarchy state.
	    super.onSaveInstanceState(outState);
	    // Очищаем Bundle, чтобы приложение не восстанавливало предыдущее состояние активити
	    outState.clear();
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    // setTheme and requestWindowFeature must come before setContentView: a window feature
	    // requested after the content is set throws, and a theme set later does not reach the
	    // inflated views.
	    super.onCreate(savedInstanceState);

	    // устанавливаем тему согласно сохраненной настройке
	    setTheme(myApplication.mThemeId);
        mIsTalkbackActive = Utils.isTalkbackActive(this);

	    // убираем стандартный заголовок
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    
        // Layout
        setContentView(R.layout.activity_donate_layout);
        
        // Заголовок
        myApplication.themeDrawables.setActivityHeader(this, this, R.string.pref_title_donate, mIsTalkbackActive);

    	// Вспомогательный title
    	findViewById(R.id.tv_activity_subtitle).setVisibility(View.GONE);
        
        // Кнопка добавления отключена
        findViewById(R.id.groups_action_add).setVisibility(View.GONE);

        // бургер
        findViewById(R.id.ib_OptionsMenu).setVisibility(View.GONE);

        //установим картинку в соответствии с настройками
        if (myApplication.themeDrawables.cbs_listview_other_screens.change_background){
            // Only replaced when the setting for other screens asks for it; otherwise the layout's
            // own background stays.
            View layoutOptions = findViewById(R.id.listLayout); 
            layoutOptions.setBackgroundDrawable(myApplication.themeDrawables.cbs_listview_other_screens.getBackgroundDrawable());
        }

        // заголовок
        TextView tv = (TextView)findViewById(R.id.textViewHeader);
        // Html.fromHtml turns markup in the resource into styled text rather than showing the
        // tags.
        tv.setText(Html.fromHtml(getString(R.string.pref_text_donate_header)));

        // нумерованный список способов пожертвования
        int iDonateWayNumber=1;
		// The counter is used and then incremented for each item, so the items read "1. ", "2. "
		// and "3. " in the order they are filled here.
		tv = (TextView)findViewById(R.id.textViewPurchasePro);
        // LinkMovementMethod is set right after each item so its anchor links respond to taps;
        // without it they render but do nothing.
        tv.setText(Html.fromHtml(String.valueOf(iDonateWayNumber)+". "+getString(R.string.pref_text_donate_pro)));
        iDonateWayNumber++;
        ((TextView)findViewById(R.id.textViewPurchasePro)).setMovementMethod(LinkMovementMethod.getInstance());
        tv = (TextView)findViewById(R.id.textViewPaypal);
		tv.setText(Html.fromHtml(String.valueOf(iDonateWayNumber)+". "+getString(R.string.pref_text_donate_paypal)));
        iDonateWayNumber++;
        ((TextView)findViewById(R.id.textViewPaypal)).setMovementMethod(LinkMovementMethod.getInstance());
        tv = (TextView)findViewById(R.id.textViewYandex);
		tv.setText(Html.fromHtml(String.valueOf(iDonateWayNumber)+". "+getString(R.string.pref_text_donate_yandex)));
        iDonateWayNumber++;
        ((TextView)findViewById(R.id.textViewYandex)).setMovementMethod(LinkMovementMethod.getInstance());
        // пустой текст (только номер и ". ") - скрываем
        if (((TextView)findViewById(R.id.textViewYandex)).getText().toString().length() == 3){
            // The check only holds while this item is third: a resource with no visible text
            // leaves "3. ", which is exactly three characters.
            findViewById(R.id.textViewYandex).setVisibility(View.GONE);
        }

        // The insets listener API exists only from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //прозрачный статус бар
            getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                    // Only one of left, right or bottom gets a value per pass, because of the
                    // else-if chain below.
                    int padLeft=0,padTop=0,padRight=0,padBottom=0;

                    // With a transparent status bar the content is drawn under it, so no top
                    // padding is added.
                    if (myApplication.themeDrawables.transparent_status_bar) {
                        padTop = 0;
                    } else {
                        padTop = insets.getSystemWindowInsetTop();
                    }
                    // Reset on every pass so that a bar that has gone away clears the flag.
                    Utils.mainWindowsNavigationBarVisible = false;

                    // Left is checked first, then right, then bottom. Example: left 0, right 126,
                    // bottom 0 sets padRight to 126 and the flag to true.
                    if (insets.getSystemWindowInsetLeft() != 0) {
                        padLeft = insets.getSystemWindowInsetLeft();
                        Utils.mainWindowsNavigationBarVisible = true;
                    } else if (insets.getSystemWindowInsetRight() != 0) {
                        padRight = insets.getSystemWindowInsetRight();
                        Utils.mainWindowsNavigationBarVisible = true;
                    } else if (insets.getSystemWindowInsetBottom() != 0) {
                        // Bottom padding applies when the bar is opaque, or transparent but
                        // colored. A transparent, uncolored bar leaves padBottom at 0 so the
                        // content runs under it.
                        if (myApplication.themeDrawables.transparent_navigation_bar) {
                            if (myApplication.themeDrawables.transparent_navigation_bar_colored) {
                                padBottom = insets.getSystemWindowInsetBottom();
                            }
                        } else {
                            padBottom = insets.getSystemWindowInsetBottom();
                        }
                        // A bottom inset of 1 pixel does not count as a visible bar; only values
                        // above 1 set the flag.
                        if (insets.getSystemWindowInsetBottom() > 1) {
                            Utils.mainWindowsNavigationBarVisible = true;
                        }
                    }

                    Utils.setTransparentNavBarPadding(ActivityDonate.this, myApplication.themeDrawables.transparent_navigation_bar, padLeft, padTop, padRight, padBottom);

                    // рисуем нижнюю границу для прозрачного навбара и без него
                    myApplication.themeDrawables.initTransparentNavBar(ActivityDonate.this, findViewById(R.id.bottom_margin_layout_transparent_navbar), findViewById(R.id.bottom_margin_layout_notransparent_navbar), false);

                    // Consuming the system window insets keeps child views from applying the same
                    // padding a second time.
                    return insets == null ? null :insets.consumeSystemWindowInsets();
                }
            });
        } else {
            // рисуем нижнюю границу для прозрачного навбара и без него
            myApplication.themeDrawables.initTransparentNavBar(this, findViewById(R.id.bottom_margin_layout_transparent_navbar), findViewById(R.id.bottom_margin_layout_notransparent_navbar), false);
        }
	}

	@Override
	protected void onResume(){
		super.onResume();
	}
    
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		int iviewID = v.getId();

		switch (iviewID) {
		// There is no break here, so this case falls through and both the back button and the
		// header title take the same path.
		case R.id.ib_Backward:
			// Назад
		case R.id.headerTitleSubtitle:
			// Назад
			setResult(2);
			// setResult comes before finish so the caller receives result code 2.
			finish();
			break;
		default:
			break;
		}
	}
}

/*
 * Turns an inflated layout into a floating preview panel that the user can drag, pinch-scale and
 * double-tap, and that remembers its position and scale for each display orientation. Every touch
 * reaching the panel or its children is fed through onInterceptTouchEvent into onTouch. There,
 * dragging moves the panel by view translation, kept between the top bars and the display edges,
 * and pinching changes the scale in 0.01 steps within 1/8 to 1. Each move schedules a debounced
 * write of position and scale to the default SharedPreferences. initPosition places the panel, and
 * applySettings restores the stored values after layout. After a rotation, the orientation
 * listener calls initPosition again once the new layout has happened.
 */
package ru.lanlaren.acontactnext.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.PointF;
import android.hardware.SensorManager;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import java.util.ArrayList;

import ru.lanlaren.acontactnext.StringUtils;

public class BasePreview extends LinearLayout implements View.OnClickListener {
    protected static final boolean bDebugBuild = false;
    /**
     * Static, so it is shared by every instance and overwritten each time initPreview runs.
     */
    public static float metricsDensity = 0;
    /**
     * Height in pixels of the action bar plus the status bar. Dragging and scaling never let the
     * panel's top edge go above this line. It is static, so the last instance to compute it sets
     * it for all.
     */
    public static int topBarsHeight;
    /**
     * Prefix of every stored preference key, for example "BasePreview_port_x". It is set from the
     * runtime class's simple name, so each subclass keeps its own stored values.
     */
    String mSettingsBasePath = "";
    protected Context mContext;
    /**
     * Views animated by animateStartLinkedViewArray and animateChangeLinkedViewArray.
     * initLinkedViewArray rebuilds it on each initPosition call.
     */
    protected ArrayList<View> linkedViewArray = new ArrayList<View>();
    protected SharedPreferences mSharedPreferences;
    /**
     * Screen position saved when a double tap leaves the pinch-chosen scale, and moved back to
     * when that scale returns.
     */
    int[] manualLocation = { 0, 0 };
    /**
     * Screen position saved when a double tap leaves the minimum scale, and moved back to when the
     * minimum scale returns. {0,0} means no position is known.
     */
    int[] minLocation = { 0, 0 };
    public int mDisplayWidth;
    public int mDisplayHeight;
    public boolean mDisplayModePortrait;
    private Handler mHandlerPosition = new Handler();
    private StorePositionAndScaleTask mStorePositionAndScaleTask = new StorePositionAndScaleTask();
    OrientationEventListener mOrientationListener;
    /**
     * Set by onConfigurationChanged and cleared by the orientation listener once it has
     * repositioned the panel.
     */
    boolean mConfigurationChanged = false;
    private int mode;
    private PointF start = new PointF();
    /**
     * Finger spacing when the second finger touched down. Each zoom step compares against it to
     * pick the direction.
     */
    private float oldDist = 1f;
    private int ptrID1 = INVALID_POINTER_ID;
    private int ptrID2 = INVALID_POINTER_ID;
    /**
     * Spacing at the last applied zoom step. It drives the 2% dead band.
     */
    float prevDist = 0;
    float initScale = 0;
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    private static final int INVALID_POINTER_ID = -1;
    private String mSettingsPreferenceScreenKey;
    GestureDetector gestureDetector;
    public boolean bPositionInited = false;
    /**
     * Scales allowed for pinch zoom and double tap: 1/8 up to full size.
     */
    static final float maxScaleValue = 1f;
    static final float minScaleValue = 1f / 8;
    /**
     * manualScaleFactor is the scale last set by pinching. currentScaleFactor is whatever setScale
     * applied last. Double tap compares the two exactly.
     */
    public float manualScaleFactor = .4f;
    public float currentScaleFactor = .4f;
    public int settingsKeyChangedHash64 = 0;

    public BasePreview(Context context, int layoutResourceId) {
        super(context);
        mSettingsBasePath = this.getClass().getSimpleName();
        gestureDetector = new GestureDetector(context, new GestureListener());
        initPreview(context, layoutResourceId);
    }

    private void storeCoordinatesAndScaleFactor() {
        // Debounce: each call cancels the pending save and reschedules it. A drag that moves every
        // few milliseconds therefore writes the preferences once, 500 ms after the last move.
        mHandlerPosition.removeCallbacks(mStorePositionAndScaleTask);
        mHandlerPosition.postDelayed(mStorePositionAndScaleTask, 500);
    }

    public int getStatusBarHeight() {
        int result = 0;
        // A zero id means the framework has no such dimension, and the height stays 0.
        int resourceId = getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public int getActionBarHeight() {
        // Resolves the theme's action bar size. getDimension returns 0 when the theme lacks it.
        // The TypedArray must be recycled after use.
        TypedArray styledAttributes = getContext().getTheme()
                .obtainStyledAttributes(
                        new int[] { android.R.attr.actionBarSize });
        int result = (int) styledAttributes.getDimension(0, 0);
        styledAttributes.recycle();
        return result;
    }

    protected void initPreview(Context context, int layoutResourceId) {
        // The framework does not save this view's state. Position and scale persist through
        // preferences instead.
        setSaveEnabled(false);
        mContext = context;
        // Inflating with this view as the root adds the layout's children to this LinearLayout.
        // initViews and setupViews run afterwards, so the children exist when they run.
        inflate(getContext(), layoutResourceId, this);
        mSharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(mContext);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        metricsDensity = metrics.density;
        topBarsHeight = getActionBarHeight() + getStatusBarHeight();
        initViews();
        setupViews();
        mOrientationListener = new OrientationEventListener(mContext,
                SensorManager.SENSOR_DELAY_UI) {
            public void onOrientationChanged(int orientation) {
                // The listener fires continually. It acts only after a configuration change, and
                // only once the view's own width/height aspect matches the new display aspect,
                // meaning the layout has been redone. It then clears bPositionInited so
                // initPosition repositions from scratch with the last key.
                if (mConfigurationChanged) {
                    boolean bDisplayOrientation = mDisplayWidth > mDisplayHeight;
                    if (bDisplayOrientation == getWidth() > getHeight()) {
                        mConfigurationChanged = false;
                        bPositionInited = false;
                        initPosition(mSettingsPreferenceScreenKey);
                    }
                }
            }
        };
        if (mOrientationListener.canDetectOrientation()) {
            mOrientationListener.enable();
        } else {
            mOrientationListener.disable();
        }
    }

    protected void initViews() {
        setOnClickListener(this);
    }

    protected void setupViews() {
        WindowManager wm = (WindowManager) getContext().getSystemService(
                Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        mDisplayWidth = display.getWidth();
        mDisplayHeight = display.getHeight();
        mDisplayModePortrait = mDisplayHeight > mDisplayWidth;
    }

    /**
     * Only display size and bar heights are refreshed here. Repositioning waits for the
     * orientation listener.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        setupViews();
        topBarsHeight = getActionBarHeight() + getStatusBarHeight();
        mConfigurationChanged = true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-enabled on attach because onDetachedFromWindow disables it.
        if (mOrientationListener != null
                && mOrientationListener.canDetectOrientation()) {
            mOrientationListener.enable();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mOrientationListener != null) {
            mOrientationListener.disable();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Euclidean distance between the two tracked pointers. For example, (100,100) and (130,140)
     * give 50. If reading either pointer fails, the exception is swallowed and 0 is returned,
     * which callers treat as too close (not over 10) to zoom.
     */
    private float spacing(MotionEvent event) {
        float x;
        float y;
        float result = 0;
        try {
            x = event.getX(event.findPointerIndex(ptrID1))
                    - event.getX(event.findPointerIndex(ptrID2));
            y = event.getY(event.findPointerIndex(ptrID1))
                    - event.getY(event.findPointerIndex(ptrID2));

            result = (float) Math.sqrt(x * x + y * y);
        } catch (Exception e) {
        }
        return result;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // Every event is handled here, but false is returned, so children still receive their
        // touches. Dragging and pinching therefore also work when started over child views.
        onTouch(this, ev);
        return false;
    }

    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            ptrID1 = event.getPointerId(event.getActionIndex());
            // Raw screen coordinates are used so the panel's own movement under the finger does
            // not distort the deltas.
            start.set(event.getRawX(), event.getRawY());
            mode = DRAG;
            break;
        case MotionEvent.ACTION_POINTER_DOWN:
            ptrID2 = event.getPointerId(event.getActionIndex());
            oldDist = spacing(event);
            prevDist = oldDist;
            initScale = getScaleX();
            // Zoom starts only if the fingers are more than 10 px apart. Otherwise the mode stays
            // DRAG.
            if (oldDist > 10f) {
                mode = ZOOM;
            }
            break;
        case MotionEvent.ACTION_UP:
            ptrID1 = INVALID_POINTER_ID;
            mode = NONE;
            break;
        case MotionEvent.ACTION_POINTER_UP:
            // Lifting either finger ends the gesture. The remaining finger drags again only after
            // a new ACTION_DOWN.
            ptrID2 = INVALID_POINTER_ID;
            mode = NONE;
            break;
        case MotionEvent.ACTION_CANCEL:
            ptrID1 = INVALID_POINTER_ID;
            ptrID2 = INVALID_POINTER_ID;
            mode = NONE;
            break;
        case MotionEvent.ACTION_MOVE:
            if (mode == DRAG) {
                // Delta since the last applied move, not since the finger first went down.
                int dx = (int) event.getRawX() - (int) start.x;
                int dy = (int) event.getRawY() - (int) start.y;

                int[] location = { 0, 0 };
                getLocationOnScreen(location);

                // Limits the move so the left edge stops at 0. For example, location 20 with dx
                // -50 becomes dx -20.
                if (location[0] + dx < 0) {
                    if (location[0] != 0) {
                        dx = -location[0];
                    } else {
                        dx = 0;
                    }
                }

                if (location[1] + dy < topBarsHeight) {
                    if (location[1] != topBarsHeight) {
                        dy = topBarsHeight - location[1];
                    } else {
                        dy = 0;
                    }
                }

                // Right and bottom use the scaled size and run after the left and top checks, so
                // they win when the panel is larger than the space. For example, width 1000 at
                // scale 0.4 is 400 px. With display 1080, location 700 and dx 50, the sum 1150
                // overflows, so dx becomes 1080-700-400 = -20.
                if (location[0] + dx + (getWidth() * getScaleX()) > mDisplayWidth) {
                    dx = mDisplayWidth - location[0]
                            - (int) (getWidth() * (getScaleX()));
                }

                if (location[1] + dy + (getHeight() * getScaleY()) > mDisplayHeight) {
                    dy = mDisplayHeight - location[1]
                            - (int) (getHeight() * (getScaleY()));
                }

                // Moves of 5 px or less are not applied and start is kept, so small motions add up
                // until they pass the threshold.
                if (dx < -5 || dx > 5 || dy < -5 || dy > 5) {
                    start.set(event.getRawX(), event.getRawY());
                    moveWindowLocation(dx, dy);
                }
            } else if (mode == ZOOM) {
                if (ptrID1 != INVALID_POINTER_ID
                        && ptrID2 != INVALID_POINTER_ID) {
                    float newDist = spacing(event);
                    // Changes within 2% of the last applied spacing are ignored. For example,
                    // prevDist 200 with newDist 203 gives 1.015 and is skipped, while 210 gives
                    // 1.05 and is applied.
                    float dDist = newDist / prevDist;
                    boolean bLockDistance = true;
                    if (bLockDistance && dDist > 0.98f && dDist < 1.02f) {
                        ;
                    } else {
                        if (newDist > 10f) {
                            prevDist = newDist;
                            // Only the direction comes from comparing with oldDist. The step is
                            // always 0.01 however far the fingers moved. A step that would leave
                            // the 1/8 to 1 range is dropped.
                            float scale = newDist / oldDist;
                            if (scale > 1) {
                                scale = getScaleX() + 0.01f;
                            } else if (scale < 1) {
                                scale = getScaleX() - 0.01f;
                            }
                            if (scale >= minScaleValue && scale <= maxScaleValue) {
                                setScale(scale);
                                manualScaleFactor = scale;
                            }
                        }
                    }
                }
            }
            break;
        }
        // Every event also goes to the gesture detector so double taps are recognized.
        gestureDetector.onTouchEvent(event);
        return true;
    }

    /**
     * Scales the panel and then translates it back inside the area between topBarsHeight and the
     * display edges. Through moveWindowLocation, this also schedules a save when a shift was
     * needed.
     */
    private void setScale(float scale) {
        setScaleX(scale);
        setScaleY(scale);
        currentScaleFactor = scale;

        int[] location = { 0, 0 };
        getLocationOnScreen(location);
        int dx = 0;
        int dy = 0;
        if (location[0] < 0) {
            dx = -location[0];
        }

        if (location[1] < topBarsHeight) {
            dy = topBarsHeight - location[1];
        }

        if (location[0] + (getWidth() * getScaleX()) > mDisplayWidth) {
            dx = mDisplayWidth - location[0]
                    - (int) (getWidth() * (getScaleX()));
        }

        if (location[1] + (getHeight() * getScaleY()) > mDisplayHeight) {
            dy = mDisplayHeight - location[1]
                    - (int) (getHeight() * (getScaleY()));
        }

        moveWindowLocation(dx, dy);
    }

    private void moveWindowLocation(int dx, int dy) {
        // A zero move is skipped, so it schedules no save.
        if (dx != 0 || dy != 0) {
            // A zero-duration animation applies the relative translation at once. Translations add
            // up on top of earlier ones.
            animate().setDuration(0).translationXBy(dx).translationYBy(dy)
                    .start();
            storeCoordinatesAndScaleFactor();
        }
    }

    /**
     * Moves the panel so its top-left lands on the given screen coordinates. A target of {0,0}, or
     * an array whose length is not 2, is ignored.
     */
    private void moveLocation(int[] destLocation) {
        if (destLocation.length == 2) {
            if (destLocation[0] != 0 || destLocation[1] != 0) {
                int[] location = { 0, 0 };
                getLocationOnScreen(location);
                int dx = destLocation[0] - location[0];
                int dy = destLocation[1] - location[1];
                moveWindowLocation(dx, dy);
            }
        }
    }

    /**
     * Writes screen x/y, scale, manual scale and position, and minimum-scale position under keys
     * tagged "_port" or "_land". It writes only while the panel is visible and the key prefix is
     * non-empty. commit writes synchronously on the handler's thread.
     */
    private final class StorePositionAndScaleTask implements Runnable {
        @Override
        public void run() {
            if (mSharedPreferences != null) {
                if (getVisibility() == BasePreview.VISIBLE) {
                    if (TextUtils.isEmpty(mSettingsBasePath) == false) {
                        SharedPreferences.Editor editor = mSharedPreferences.edit();
                        int[] location = { 0, 0 };
                        getLocationOnScreen(location);
                        String orientation = "_port";
                        if (mDisplayWidth > mDisplayHeight) {
                            orientation = "_land";
                        }
                        editor.putInt(mSettingsBasePath + orientation + "_x",
                                location[0]);
                        editor.putInt(mSettingsBasePath + orientation + "_y",
                                location[1]);

                        editor.putFloat(mSettingsBasePath + orientation
                                + "_scale", getScaleX());

                        editor.putFloat(mSettingsBasePath + orientation
                                + "_manualscale", manualScaleFactor);

                        editor.putInt(mSettingsBasePath + orientation
                                + "_manualx", manualLocation[0]);
                        editor.putInt(mSettingsBasePath + orientation
                                + "_manualy", manualLocation[1]);

                        editor.putInt(mSettingsBasePath + orientation + "_minx",
                                minLocation[0]);
                        editor.putInt(mSettingsBasePath + orientation + "_miny",
                                minLocation[1]);

                        editor.commit();
                    }
                }
            }
        }
    }

    /**
     * There are three paths. The first call, with bPositionInited false and the panel at the
     * screen origin, applies a 0.4 default scale and offset and hides the panel. A later call
     * while the panel is hidden shows it and restores stored settings. A call with bPositionInited
     * false and the panel already placed, as after rotation, anchors it toward the bottom right
     * and restores settings.
     */
    public void initPosition(String settingsPreferenceScreenKey) {
        mSettingsPreferenceScreenKey = settingsPreferenceScreenKey;
        if (bPositionInited == false) {
            bPositionInited = true;
            int[] location = { 0, 0 };
            getLocationOnScreen(location);
            if (location[0] == 0 && location[1] == 0) {
                minLocation[0] = 0;
                // Default position for minimum scale near the bottom. For example, height 1920
                // with top bars 200 gives 1920 - (int)(1720*0.125 = 215) - 1 = 1704.
                minLocation[1] = mDisplayHeight
                        - (int) ((mDisplayHeight - topBarsHeight) * minScaleValue)
                        - 1;
                manualScaleFactor = currentScaleFactor = 0.4f;

                setScaleX(manualScaleFactor);
                setScaleY(manualScaleFactor);

                float translateX;
                float translateY;
                // For example, width 1080 shifts the panel 324 px right.
                translateX = mDisplayWidth * 0.30f;
                translateY = (mDisplayHeight - topBarsHeight) * 0.3f;
                animate().setDuration(0).translationXBy(translateX)
                        .translationYBy(translateY).start();
                // The panel stays hidden until the next initPosition call makes it visible.
                setVisibility(BasePreview.INVISIBLE);
            } else {
                // Target x is width*(1-scale), for example 1080*0.6 = 648. Target y is height
                // minus (height - top bars)*scale. dx and dy are those targets minus the current
                // position.
                int dx = (int) (mDisplayWidth * (1 - getScaleX()))
                        - location[0];
                int dy = mDisplayHeight - location[1]
                        - (int) ((mDisplayHeight - topBarsHeight) * getScaleX());
                moveWindowLocation(dx, dy);
                tryApplySettings();
            }
        } else {
            if (getVisibility() == BasePreview.INVISIBLE) {
                setVisibility(BasePreview.VISIBLE);
                tryApplySettings();
            }
        }
        // Runs on every call, whichever branch was taken.
        initLinkedViewArray(mSettingsPreferenceScreenKey);
        animateStartLinkedViewArray();
    }

    private void tryApplySettings() {
        // Posted so it runs after the pending layout, when getLocationOnScreen reflects the new
        // placement.
        post(new Runnable() {
            public void run() {
                applySettings();
            }
        });
    }

    private void applySettings() {
        String orientation = "_port";
        if (mDisplayWidth > mDisplayHeight) {
            orientation = "_land";
        }
        float scale = mSharedPreferences.getFloat(mSettingsBasePath
                + orientation + "_scale", 0);
        // A stored scale of 0, the default when the key is absent, means nothing was saved for
        // this orientation, so nothing is restored.
        if (scale != 0) {
            int[] location = { 0, 0 };
            getLocationOnScreen(location);
            int xcoord = mSharedPreferences.getInt(mSettingsBasePath
                    + orientation + "_x", location[0]);
            int ycoord = mSharedPreferences.getInt(mSettingsBasePath
                    + orientation + "_y", location[1]);
            if (scale != currentScaleFactor || xcoord != location[0]
                    || ycoord != location[1]) {
                // Scale goes first because setScale may shift the panel to fit. moveLocation then
                // sets the exact stored position.
                setScale(scale);
                moveLocation(new int[] { xcoord, ycoord });
            }

            // These are loaded even when the stored position and scale already matched.
            manualScaleFactor = mSharedPreferences.getFloat(mSettingsBasePath
                    + orientation + "_manualscale", manualScaleFactor);
            manualLocation[0] = mSharedPreferences.getInt(mSettingsBasePath
                    + orientation + "_manualx", manualLocation[0]);
            manualLocation[1] = mSharedPreferences.getInt(mSettingsBasePath
                    + orientation + "_manualy", manualLocation[1]);
            minLocation[0] = mSharedPreferences.getInt(mSettingsBasePath
                    + orientation + "_minx", minLocation[0]);
            minLocation[1] = mSharedPreferences.getInt(mSettingsBasePath
                    + orientation + "_miny", minLocation[1]);
        }
    }

    protected void animateStartLinkedViewArray() {
        ArrayList<ObjectAnimator> animators = new ArrayList<ObjectAnimator>();
        // Every linked view makes a full flip around its X axis. All views flip together over 700
        // ms.
        for (View v : linkedViewArray) {
            ObjectAnimator rotator = ObjectAnimator.ofFloat(v, "rotationX",
                    0.0f, 360.0f);
            animators.add(rotator);
        }
        if (animators.size() > 0) {
            ObjectAnimator[] objectAnimators = animators
                    .toArray(new ObjectAnimator[animators.size()]);
            AnimatorSet animSetXY = new AnimatorSet();

            animSetXY.playTogether(objectAnimators);
            animSetXY.setDuration(700);
            animSetXY.start();
        }
    }

    /**
     * Counts the remaining repeats of the flashing animation. Starting at 1, the
     * shrink-and-restore cycle plays twice, and then every view that flashed is reset to scale 1
     * at once.
     */
    int counterFlashingAnimator;

    protected void animateChangeLinkedViewArray() {
        ArrayList<AnimatorSet> animSets = new ArrayList<AnimatorSet>();
        for (View v : linkedViewArray) {
            ObjectAnimator objanim1 = ObjectAnimator.ofFloat(v, "scaleX", 1f);
            objanim1.setDuration(40);
            ObjectAnimator objanim2 = ObjectAnimator.ofFloat(v, "scaleY", 1f);
            objanim2.setDuration(40);
            ObjectAnimator objanim3 = ObjectAnimator
                    .ofFloat(v, "scaleX", 0.8f);
            objanim3.setDuration(30);
            ObjectAnimator objanim4 = ObjectAnimator
                    .ofFloat(v, "scaleY", 0.8f);
            objanim4.setDuration(30);
            AnimatorSet animSet = new AnimatorSet();
            // Each view shrinks to 0.8 in 30 ms, then returns to 1 in 40 ms.
            animSet.play(objanim1).with(objanim2).after(objanim3);
            animSet.play(objanim3).with(objanim4);

            animSets.add(animSet);
        }

        if (animSets.size() > 0) {
            AnimatorSet[] objectAnimators = animSets
                    .toArray(new AnimatorSet[animSets.size()]);

            final AnimatorSet animSetXY = new AnimatorSet();
            animSetXY.playTogether(objectAnimators);
            // the views that flash get their scale back, whatever a later key links meanwhile
            final ArrayList<View> flashingViews = new ArrayList<View>(linkedViewArray);
            counterFlashingAnimator = 1;
            animSetXY.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    counterFlashingAnimator--;
                    super.onAnimationEnd(animation);
                    if (counterFlashingAnimator >= 0) {
                        animSetXY.start();
                    } else {
                        ArrayList<ObjectAnimator> animators = new ArrayList<ObjectAnimator>();
                        for (View v : flashingViews) {
                            ObjectAnimator objanim1 = ObjectAnimator.ofFloat(v,
                                    "scaleX", 1f);
                            ObjectAnimator objanim2 = ObjectAnimator.ofFloat(v,
                                    "scaleY", 1f);
                            animators.add(objanim1);
                            animators.add(objanim2);
                        }
                        AnimatorSet animSetEnd = new AnimatorSet();
                        animSetEnd.playTogether(animators
                                .toArray(new ObjectAnimator[animators.size()]));
                        animSetEnd.setDuration(0);
                        animSetEnd.start();
                    }
                }
            });
            animSetXY.start();
        }
    }

    protected void initLinkedViewArray(String settingsKeyName) {
        // The base version only empties the list. Overrides can refill it for the given key.
        linkedViewArray.clear();
    }

    public void onSettingsKeyChanged(String settingsKeyName) {
        // Only records the hash of the key.
        settingsKeyChangedHash64 = StringUtils.generateStringHash32(settingsKeyName);
    }

    private class GestureListener extends
            GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            float x = e.getX();
            float y = e.getY();

            Log.e("Double Tap", "Tapped at: (" + x + "," + y + ")");

            // Each double tap moves one step around a cycle: pinch scale, then full size, then
            // minimum scale, then back to pinch scale. The position is saved on leaving a scale
            // and restored on returning to it. The comparisons are exact, so a scale that matches
            // none of the three (for example, one restored from preferences) makes the double tap
            // do nothing.
            if (currentScaleFactor == manualScaleFactor) {
                int[] location = { 0, 0 };
                getLocationOnScreen(location);
                manualLocation[0] = location[0];
                manualLocation[1] = location[1];
                // The position is saved first because setScale may shift the panel.
                setScale(1f);
            } else if (currentScaleFactor == 1f) {
                setScale(minScaleValue);
                moveLocation(minLocation);
            } else if (currentScaleFactor == minScaleValue) {
                int[] location = { 0, 0 };
                getLocationOnScreen(location);
                minLocation[0] = location[0];
                minLocation[1] = location[1];
                setScale(manualScaleFactor);
                moveLocation(manualLocation);
            }
            return true;
        }
    }

    @Override
    public void onClick(View v) {
    }
}

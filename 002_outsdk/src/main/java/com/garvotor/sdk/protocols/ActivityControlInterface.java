/*
 * Declares one method for each Activity callback covering lifecycle, input, menus, panels, window
 * and saved state. Each method takes the callback's name plus a Control suffix and keeps its
 * parameters and return type. An implementation therefore decides the outcome of every callback,
 * including handled flags, created menus and views, and retained state. Adding a method here
 * forces every implementing class to add it too.
 */
package com.garvotor.sdk.protocols;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

/**
 * The host activity's callbacks, each as an ...Control method. The host forwards its own callbacks
 * to the installed control; the control's fallback calls the host's own ...Control methods.
 */
public interface ActivityControlInterface {
    /**
     * Same parameters as Activity.onActivityResult: the request code the host started with, the
     * result code, and a data intent that may be null.
     */
    void onActivityResultControl(int requestCode, int resultCode, Intent data);
    void onAttachedToWindowControl();
    void onApplyThemeResourceControl(Resources.Theme theme, int resid, boolean first);
    void onBackPressedControl();
    void onChildTitleChangedControl(Activity childActivity, CharSequence title);
    void onConfigurationChangedControl(Configuration newConfig);
    void onContentChangedControl();
    /**
     * As in the framework, a boolean return means true when the item or event was consumed.
     */
    boolean onContextItemSelectedControl(MenuItem item);
    void onContextMenuClosedControl(Menu menu);
    void onCreateContextMenuControl(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo);
    /**
     * savedInstanceData is null on a first launch and holds the bundle from onSaveInstanceState
     * after the activity is recreated.
     */
    void onCreateControl(Bundle savedInstanceData);
    CharSequence onCreateDescriptionControl();
    boolean onCreateOptionsMenuControl(Menu menu);
    boolean onCreatePanelMenuControl(int featureId, Menu menu);
    /**
     * Returning null lets the framework build its default panel view.
     */
    View onCreatePanelViewControl(int featureId);
    boolean onCreateThumbnailControl(Bitmap outBitmap, Canvas canvas);
    /**
     * Returning null lets the layout inflater create the view in the usual way.
     */
    View onCreateViewControl(String name, Context context, AttributeSet attrs);
    void onDestroyControl();
    void onDetachedFromWindowControl();
    /**
     * keyCode is a KeyEvent.KEYCODE_ constant, and returning true stops further handling of the
     * key.
     */
    boolean onKeyDownControl(int keyCode, KeyEvent event);
    boolean onKeyLongPressControl(int keyCode, KeyEvent event);
    boolean onKeyMultipleControl(int keyCode, int repeatCount, KeyEvent event);
    boolean onKeyUpControl(int keyCode, KeyEvent event);
    void onLowMemoryControl();
    boolean onMenuItemSelectedControl(int featureId, MenuItem item);
    boolean onMenuOpenedControl(int featureId, Menu menu);
    void onNewIntentControl(Intent intent);
    boolean onOptionsItemSelectedControl(MenuItem item);
    void onOptionsMenuClosedControl(Menu menu);
    void onPanelClosedControl(int featureId, Menu menu);
    void onPauseControl();
    void onPostCreateControl(Bundle savedInstanceData);
    void onPostResumeControl();
    void onPrepareDialogControl(int id, Dialog dialog);
    boolean onPrepareOptionsMenuControl(Menu menu);
    boolean onPreparePanelControl(int featureId, View view, Menu menu);
    void onRestartControl();
    void onRestoreInstanceStateControl(Bundle savedInstanceState);
    void onResumeControl();
    /**
     * The returned object is carried across a configuration change, and null carries nothing.
     */
    Object onRetainNonConfigurationInstanceControl();
    void onSaveInstanceStateControl(Bundle outState);
    boolean onSearchRequestedControl();
    void onStartControl();
    void onStopControl();
    /**
     * color is the title colour the framework passes along with the text.
     */
    void onTitleChangedControl(CharSequence title, int color);
    boolean onTouchEventControl(MotionEvent ev);
    boolean onTrackballEventControl(MotionEvent ev);
    void onUserInteractionControl();
    void onUserLeaveHintControl();
    void onWindowAttributesChangedControl(WindowManager.LayoutParams params);
    void onWindowFocusChangedControl(boolean hasFocus);
}

/*
 * Wraps an ActivityControlInterface and answers each Activity callback by calling the same method
 * on the wrapped object, returning its result unchanged, so the wrapped object decides what every
 * event does. Dialog creation is the one exception: it is answered here with null and never
 * reaches the wrapped object. Both references are set once in the constructor and never
 * reassigned. The wrapper keeps no other state and imposes no order of calls, so lifecycle order
 * is whatever the caller delivers.
 */
package com.garvotor.outsdk;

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

import com.garvotor.sdk.protocols.ActivityControlInterface;

/**
 * 将各种Activity的回调事件转发给绑定的ActivityControlInterface
 */
public class BaseActivityControl implements ActivityControlInterface {

    /**
     * Target of every forwarded call; if it is null, each forwarding method throws
     * NullPointerException on first use.
     */
    private ActivityControlInterface control;
    /**
     * The same object as control, held under its Activity type.
     */
    private Activity activity;
    
    /**
     * 默认构造,绑定底部的Activity
     * 
     * @param control
     *            Activity
     */
    public BaseActivityControl(ActivityControlInterface control) {
        // The cast runs before control is stored, so an implementation that is not an Activity
        // fails with ClassCastException and no wrapper is built; a null argument passes the cast
        // and is stored as null.
        activity = (Activity) control;
        this.control = control;
    }

    /**
     * Request code, result code and data Intent pass through untouched, so matching requestCode to
     * the call that started the other activity is left to the wrapped object.
     */
    @Override
    public void onActivityResultControl(int requestCode, int resultCode,
            Intent data) {
        control.onActivityResultControl(requestCode, resultCode, data);
    }

    @Override
    public void onAttachedToWindowControl() {
        control.onAttachedToWindowControl();
    }

    @Override
    public void onApplyThemeResourceControl(Resources.Theme theme, int resid,
            boolean first) {
        control.onApplyThemeResourceControl(theme, resid, first);
    }

    @Override
    public void onBackPressedControl() {
        control.onBackPressedControl();
    }

    @Override
    public void onChildTitleChangedControl(Activity childActivity,
            CharSequence title) {
        control.onChildTitleChangedControl(childActivity, title);
    }

    @Override
    public void onConfigurationChangedControl(Configuration newConfig) {
        control.onConfigurationChangedControl(newConfig);
    }

    @Override
    public void onContentChangedControl() {
        control.onContentChangedControl();
    }

    @Override
    public boolean onContextItemSelectedControl(MenuItem item) {
        // The boolean is whatever the wrapped object reports; no default answer is supplied here.
        return control.onContextItemSelectedControl(item);
    }

    @Override
    public void onContextMenuClosedControl(Menu menu) {
        control.onContextMenuClosedControl(menu);
    }

    @Override
    public void onCreateContextMenuControl(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {
        control.onCreateContextMenuControl(menu, v, menuInfo);
    }

    @Override
    public void onCreateControl(Bundle savedInstanceData) {
        // The bundle is forwarded as is, including null, with no check in this wrapper.
        control.onCreateControl(savedInstanceData);
    }

    @Override
    public CharSequence onCreateDescriptionControl() {
        return control.onCreateDescriptionControl();
    }

    /**
     * 不创建任何Dialog,始终返回null
     */
    public Dialog onCreateDialogControl(int id) {
        // Returns before control is consulted, so the wrapped object's onCreateDialogControl is
        // bypassed for every id, while onPrepareDialogControl below still forwards.
        return null;
    }

    @Override
    public boolean onCreateOptionsMenuControl(Menu menu) {
        return control.onCreateOptionsMenuControl(menu);
    }

    @Override
    public boolean onCreatePanelMenuControl(int featureId, Menu menu) {
        return control.onCreatePanelMenuControl(featureId, menu);
    }

    @Override
    public View onCreatePanelViewControl(int featureId) {
        // A null view from the wrapped object is passed back as null; no fallback view is created
        // here.
        return control.onCreatePanelViewControl(featureId);
    }

    @Override
    public boolean onCreateThumbnailControl(Bitmap outBitmap, Canvas canvas) {
        return control.onCreateThumbnailControl(outBitmap, canvas);
    }

    @Override
    public View onCreateViewControl(String name, Context context,
            AttributeSet attrs) {
        return control.onCreateViewControl(name, context, attrs);
    }

    @Override
    public void onDestroyControl() {
        control.onDestroyControl();
    }

    @Override
    public void onDetachedFromWindowControl() {
        control.onDetachedFromWindowControl();
    }

    @Override
    public boolean onKeyDownControl(int keyCode, KeyEvent event) {
        // Whether a key event counts as handled depends only on the boolean the wrapped object
        // returns; the same holds for the long-press, multiple and key-up methods below.
        return control.onKeyDownControl(keyCode, event);
    }

    @Override
    public boolean onKeyLongPressControl(int keyCode, KeyEvent event) {
        return control.onKeyLongPressControl(keyCode, event);
    }

    @Override
    public boolean onKeyMultipleControl(int keyCode, int repeatCount,
            KeyEvent event) {
        // repeatCount travels with the event, so the wrapped object sees the same count the caller
        // received.
        return control.onKeyMultipleControl(keyCode, repeatCount, event);
    }

    @Override
    public boolean onKeyUpControl(int keyCode, KeyEvent event) {
        return control.onKeyUpControl(keyCode, event);
    }

    @Override
    public void onLowMemoryControl() {
        control.onLowMemoryControl();
    }

    @Override
    public boolean onMenuItemSelectedControl(int featureId, MenuItem item) {
        return control.onMenuItemSelectedControl(featureId, item);
    }

    @Override
    public boolean onMenuOpenedControl(int featureId, Menu menu) {
        return control.onMenuOpenedControl(featureId, menu);
    }

    @Override
    public void onNewIntentControl(Intent intent) {
        control.onNewIntentControl(intent);
    }

    @Override
    public boolean onOptionsItemSelectedControl(MenuItem item) {

        return control.onOptionsItemSelectedControl(item);
    }

    @Override
    public void onOptionsMenuClosedControl(Menu menu) {

        control.onOptionsMenuClosedControl(menu);
    }

    @Override
    public void onPanelClosedControl(int featureId, Menu menu) {
        control.onPanelClosedControl(featureId, menu);
    }

    @Override
    public void onPauseControl() {
        control.onPauseControl();
    }

    @Override
    public void onPostCreateControl(Bundle savedInstanceData) {
        control.onPostCreateControl(savedInstanceData);
    }

    @Override
    public void onPostResumeControl() {
        control.onPostResumeControl();
    }

    @Override
    public void onPrepareDialogControl(int id, Dialog dialog) {
        control.onPrepareDialogControl(id, dialog);
    }

    @Override
    public boolean onPrepareOptionsMenuControl(Menu menu) {
        return control.onPrepareOptionsMenuControl(menu);
    }

    @Override
    public boolean onPreparePanelControl(int featureId, View view, Menu menu) {
        return control.onPreparePanelControl(featureId, view, menu);
    }

    @Override
    public void onRestartControl() {
        control.onRestartControl();

    }

    @Override
    public void onRestoreInstanceStateControl(Bundle savedInstanceState) {
        control.onRestoreInstanceStateControl(savedInstanceState);
    }

    @Override
    public void onResumeControl() {
        control.onResumeControl();
    }

    @Override
    public Object onRetainNonConfigurationInstanceControl() {
        // The retained object is handed back untouched, including null, so what survives a
        // configuration change is chosen by the wrapped object.
        return control.onRetainNonConfigurationInstanceControl();
    }

    @Override
    public void onSaveInstanceStateControl(Bundle outState) {
        // outState is filled in by the wrapped object only; this wrapper writes nothing into it.
        control.onSaveInstanceStateControl(outState);
    }

    @Override
    public boolean onSearchRequestedControl() {
        return control.onSearchRequestedControl();
    }

    @Override
    public void onStartControl() {
        control.onStartControl();
    }

    @Override
    public void onStopControl() {
        control.onStopControl();
    }

    @Override
    public void onTitleChangedControl(CharSequence title, int color) {
        control.onTitleChangedControl(title, color);
    }

    @Override
    public boolean onTouchEventControl(MotionEvent ev) {
        // The MotionEvent is passed by reference, so any change the wrapped object makes to it is
        // visible to the caller afterwards.
        return control.onTouchEventControl(ev);
    }

    @Override
    public boolean onTrackballEventControl(MotionEvent ev) {
        return control.onTrackballEventControl(ev);
    }

    @Override
    public void onUserInteractionControl() {
        control.onUserInteractionControl();
    }

    @Override
    public void onUserLeaveHintControl() {
        control.onUserLeaveHintControl();
    }

    @Override
    public void onWindowAttributesChangedControl(WindowManager.LayoutParams params) {
        control.onWindowAttributesChangedControl(params);
    }

    @Override
    public void onWindowFocusChangedControl(boolean hasFocus) {
        // hasFocus is passed straight through; focus state is not recorded here.
        control.onWindowFocusChangedControl(hasFocus);
    }
}

/*
 * Lifecycle control for the registration screen, keeping its state in the RegisterActivityRunner
 * that installed it. onCreateControl puts a full-screen RegisterMainLayout on a white background
 * and picks up the statistics reporter, which onPauseControl then uses to save state. The back key
 * goes to the layout first.
 */
package com.garvotor.outsdk;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.garvotor.outsdk.register.view.RegisterMainLayout;
import com.garvotor.sdk.protocols.ActivityControlInterface;

final class RegisterActivityControl extends BaseActivityControl {

	final RegisterActivityRunner runner;
	public RegisterActivityControl( RegisterActivityRunner runner ,ActivityControlInterface activityControlInterface)
	{
		super(activityControlInterface);
		this.runner = runner;
	}
	@Override
	public final void onBackPressedControl()
	{
		// handleBack returning true means the layout used the key, for example to step back inside
		// the form; otherwise the activity's default back runs.
		if (!this.runner.layout.handleBack()) {
			super.onBackPressedControl();
			return;
		}
	}
	@Override
	public final void onCreateControl(final Bundle savedInstanceState)
	{
		super.onCreateControl(savedInstanceState);

		final RegisterActivityRunner register = this.runner;
		register.activity.getWindow().getDecorView().setBackgroundColor(Color.WHITE);
		// Register main layout
		register.layout = new RegisterMainLayout(register.activity, register.intent);

		// Fills the whole window with match-parent on both axes.
		register.activity.setContentView(register.layout, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		// Must be set before the first pause, because onPauseControl reads it.
		register.manager = StatisticsReporter.getInstance();
	}

	@Override
	public final void onDestroyControl()
	{
		// Only passes on to the base class.
		super.onDestroyControl();
	}

	@Override
	public final void onPauseControl()
	{
		this.runner.manager.saveStateInfo(this.runner.activity);
		super.onPauseControl();
	}

}

/*
 * Builds a login screen entirely in code: a logo, user-name and password boxes with clear icons, a
 * drop-down of saved accounts, remember and forget-password options, a captcha row, a slot for
 * register and login controls, and a find-password panel that replaces the login form when shown.
 * The constructor creates every view and then reads remembered names and passwords from
 * PrefsHelper into an ordered accounts map, prefilling the fields with the newest entry. Listener
 * objects built with this view reach its private state through the static accessor methods, each
 * of which takes the view as its first argument. saveAccount keeps at most three accounts in
 * recency order and writes them back as "|"-joined strings. Repeated error reports reveal the
 * captcha row and start a CaptchaTask, whose callback can store the returned token through
 * setCaptchaToken.
 */
package com.garvotor.outsdk.login.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvotor.outsdk.LoginInfo;
import com.garvotor.outsdk.DropDownCallback;
import com.garvotor.outsdk.DropDownItemClickListener;
import com.garvotor.outsdk.UserNameWatcher;
import com.garvotor.outsdk.ClearUserNameListener;
import com.garvotor.outsdk.ClearPasswordListener;
import com.garvotor.outsdk.UsernameTextWatcher;
import com.garvotor.outsdk.UsernameDeleteListener;
import com.garvotor.outsdk.PasswordKeyListener;
import com.garvotor.outsdk.CaptchaCallback;
import com.garvotor.outsdk.LoginViewClickListener;
import com.garvotor.outsdk.StringResolver;
import com.garvotor.outsdk.StringIds;
import com.garvotor.outsdk.DrawableLoader;
import com.garvotor.outsdk.StatisticsReporter;
import com.garvotor.outsdk.CaptchaTask;
import com.garvotor.outsdk.Logger;
import com.garvotor.outsdk.PrefsHelper;
import com.garvotor.outsdk.AppUtils;
import com.garvotor.outsdk.DropDownAdapter;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

/**
 * Root view of the login screen, built from the hosting Activity, a resource tag that accompanies
 * every DrawableLoader asset lookup, and an Intent that is later handed to each CaptchaTask.
 */
public class LoginView extends RelativeLayout {
    private DrawableLoader drawableLoader;
    private Activity activity;
    /**
     * Passed along with every asset file name to DrawableLoader, so the same names can resolve to
     * different images depending on the tag.
     */
    private String resourceTag;
    /**
     * Kept only to hand to CaptchaTask and to callers of getIntent; the view itself never reads
     * it.
     */
    private Intent intent;
    private StatisticsReporter stats;
    private RelativeLayout loginLayout;
    private LinearLayout logoLayout;
    private ImageView logoView;
    private RelativeLayout inputLayout;
    private TextView errorTipView;
    private TextView userNameLabel;
    private EditText userNameEdit;
    private ImageView userNameClearView;
    private ImageView dropDownButton;
    /**
     * Kept as a field so its right margin can be changed after construction, both by the
     * saved-account check in the constructor and by callers of getUserNameClearParams.
     */
    private RelativeLayout.LayoutParams userNameClearParams;
    private TextView passwordLabel;
    private TextView hiddenTextView;
    private EditText passwordEdit;
    private ImageView passwordClearView;
    private RelativeLayout optionLayout;
    private RelativeLayout optionInnerLayout;
    private TextView rememberPasswordView;
    private TextView forgetPasswordView;
    private RelativeLayout captchaLayout;
    private TextView captchaLabel;
    private EditText captchaEdit;
    private LinearLayout captchaImageLayout;
    private ImageView captchaImage;
    private TextView captchaTipView;
    private RelativeLayout registerLayout;
    private LinearLayout dropDownLayout;
    private ListView dropDownList;
    private DropDownAdapter dropDownAdapter;
    private RelativeLayout findPasswordLayout;
    private TextView findPasswordTip;
    private TextView emailView;
    private Button iKnowButton;

    /**
     * Tracks whether the account drop-down is open; setDropDownShown writes it, and
     * updateDropDownButton uses it to pick the matching button images.
     */
    private boolean dropDownShown = false;
    /**
     * The default of true is always replaced in the constructor by the value stored in
     * PrefsHelper.
     */
    private boolean rememberPassword = true;
    /**
     * While false, getPassword may return the stored password for the typed name instead of the
     * field's text, so prefilling the field must leave this false.
     */
    private boolean passwordEdited = false;
    /**
     * Starts at 1 and is incremented after each check, so the captcha row first appears on the
     * fourth error report.
     */
    private int errorCount = 1;
    /**
     * Maps user name to stored password, or to "none" when the password was not remembered;
     * insertion order is recency, with the newest account last.
     */
    private LinkedHashMap accounts = new LinkedHashMap();
    /**
     * One listener instance is shared by the login layout, the drop-down button, the password
     * clear icon, both option texts, the captcha views, the email link and the confirm button, so
     * it must tell them apart by the view it receives.
     */
    private LoginViewClickListener clickListener = new LoginViewClickListener(this, (byte) 0);
    /**
     * Stays null until setCaptchaToken stores a value, and getCaptchaToken returns it unchanged.
     */
    private String captchaToken = null;
    private CaptchaCallback captchaCallback = new CaptchaCallback(this, (byte) 0);
    /**
     * Handed to the drop-down adapter in the constructor rather than used directly by this class.
     */
    private DropDownCallback dropDownCallback = new UsernameDeleteListener(this);
    /**
     * Package-visible; the same instance is attached to the user-name, password and captcha
     * fields.
     */
    View.OnKeyListener keyListener = new PasswordKeyListener(this);

    /**
     * Views are built in a fixed order: each RelativeLayout rule names the id of a view created
     * earlier, and the saved-account block near the end needs dropDownButton, userNameClearParams
     * and passwordEdit to exist already.
     */
    public LoginView(Activity activity, String resourceTag, Intent intent) {
        super(activity);
        this.drawableLoader = DrawableLoader.getInstance(activity);
        // Uses the resourceTag parameter directly because the field is not assigned until a few
        // lines later.
        this.setBackgroundDrawable(this.drawableLoader.getDrawable("login_bg.9.png", resourceTag));
        this.activity = activity;
        this.resourceTag = resourceTag;
        this.intent = intent;
        this.stats = StatisticsReporter.getInstance();
        this.loginLayout = new RelativeLayout(activity);
        this.loginLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        this.addView(this.loginLayout);
        // Clicks on empty parts of the login form also go to the shared listener.
        this.loginLayout.setOnClickListener(this.clickListener);
        this.logoLayout = new LinearLayout(activity);
        this.logoLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        this.logoLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        this.loginLayout.addView(this.logoLayout);
        // All sizes go through dipToPx so that layout proportions hold across screen densities.
        int logoMargin = AppUtils.dipToPx(activity, 12.0F);
        LinearLayout.LayoutParams logoParams = new LinearLayout.LayoutParams(AppUtils.dipToPx(activity, 135.0F), AppUtils.dipToPx(activity, 23.0F));
        logoParams.topMargin = logoMargin;
        logoParams.bottomMargin = logoMargin;
        this.logoView = new ImageView(activity);
        this.logoView.setLayoutParams(logoParams);
        this.logoView.setScaleType(ImageView.ScaleType.FIT_XY);
        this.logoView.setImageDrawable(this.drawableLoader.getDrawable("login_logo.png", this.resourceTag));
        this.logoLayout.addView(this.logoView);
        int margin = AppUtils.dipToPx(activity, 8.0F);
        LayoutParams inputParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        inputParams.leftMargin = margin;
        inputParams.rightMargin = margin;
        inputParams.topMargin = AppUtils.dipToPx(activity, 28.0F);
        inputParams.bottomMargin = margin;
        this.inputLayout = new RelativeLayout(activity);
        // Id 1000014 is the anchor that places the option row below the whole input block.
        this.inputLayout.setId(1000014);
        this.inputLayout.setLayoutParams(inputParams);
        this.loginLayout.addView(this.inputLayout);
        LayoutParams errorParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        errorParams.leftMargin = margin;
        this.errorTipView = new TextView(activity);
        this.errorTipView.setBackgroundDrawable(this.drawableLoader.getDrawable("tip_bg.9.png", this.resourceTag));
        // Id 1000010 lets the user-name box sit below the tip. The tip starts INVISIBLE rather
        // than GONE, so it keeps its space and the boxes do not shift when an error is shown.
        this.errorTipView.setId(1000010);
        this.errorTipView.setPadding(4, 0, 4, 0);
        this.errorTipView.setLayoutParams(errorParams);
        this.errorTipView.setTextSize(1, 12.0F);
        this.errorTipView.setTextColor(-1408142);
        this.errorTipView.setText(StringResolver.getString(StringIds.pay_login_name_or_pwd_error));
        this.errorTipView.setGravity(Gravity.CENTER);
        this.errorTipView.setVisibility(View.INVISIBLE);
        this.inputLayout.addView(this.errorTipView);
        LayoutParams userNameBoxParams = new LayoutParams(LayoutParams.MATCH_PARENT, AppUtils.dipToPx(activity, 44.0F));
        userNameBoxParams.leftMargin = margin;
        userNameBoxParams.rightMargin = margin;
        userNameBoxParams.addRule(RelativeLayout.BELOW, 1000010);
        RelativeLayout userNameBox = new RelativeLayout(activity);
        // Id 1000013 anchors the password box and the drop-down list below this box.
        userNameBox.setId(1000013);
        userNameBox.setLayoutParams(userNameBoxParams);
        userNameBox.setGravity(Gravity.CENTER_VERTICAL);
        // Medium-density screens load assets from the Mdpi folder; the same choice recurs for
        // every input box, the checkbox and the drop-down button.
        if (AppUtils.isMdpi(this.activity)) {
            userNameBox.setBackgroundDrawable(this.drawableLoader.getDrawable("Mdpi/input_box_.9.png", this.resourceTag));
        } else {
            userNameBox.setBackgroundDrawable(this.drawableLoader.getDrawable("input_box_.9.png", this.resourceTag));
        }

        this.inputLayout.addView(userNameBox);
        LayoutParams userNameLabelParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        userNameLabelParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        this.userNameLabel = new TextView(activity);
        // The edit field is placed right of this label through id 1000011.
        this.userNameLabel.setId(1000011);
        this.userNameLabel.setLayoutParams(userNameLabelParams);
        this.userNameLabel.setPadding(AppUtils.dipToPx(activity, 4.0F), 0, 0, 0);
        this.userNameLabel.setGravity(Gravity.CENTER_VERTICAL);
        this.userNameLabel.setTextSize(1, 13.3F);
        this.userNameLabel.setTextColor(-16777216);
        this.userNameLabel.setText(StringResolver.getString(StringIds.pay_login_user_name_tip));
        userNameBox.addView(this.userNameLabel);
        LayoutParams userNameEditParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        userNameEditParams.addRule(RelativeLayout.RIGHT_OF, 1000011);
        userNameEditParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        this.userNameEdit = new EditText(activity);
        // Id 1000025 is the ALIGN_RIGHT anchor for the drop-down button and for the second clear
        // icon built below.
        this.userNameEdit.setId(1000025);
        this.userNameEdit.setLayoutParams(userNameEditParams);
        this.userNameEdit.setBackgroundColor(Color.TRANSPARENT);
        this.userNameEdit.setTextSize(1, 13.3F);
        // The 25dp right padding keeps text clear of the clear icon; when saved names exist it is
        // widened to 60dp, which also leaves room for the drop-down button.
        this.userNameEdit.setPadding(AppUtils.dipToPx(this.activity, 10.0F), 0, AppUtils.dipToPx(activity, 25.0F), 0);
        this.userNameEdit.setGravity(Gravity.CENTER_VERTICAL);
        this.userNameEdit.setSingleLine();
        this.userNameEdit.setHintTextColor(-3355444);
        this.userNameEdit.setHint(StringResolver.getString(StringIds.pay_login_user_name_hint_tip));
        this.userNameEdit.addTextChangedListener(new UserNameWatcher(this));
        // getSystemService can return null, hence the check; SHOW_IMPLICIT asks for the keyboard
        // without forcing it.
        InputMethodManager inputMethodManager = (InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.showSoftInput(this.userNameEdit, InputMethodManager.SHOW_IMPLICIT);
        }

        this.userNameEdit.setOnKeyListener(this.keyListener);
        userNameBox.addView(this.userNameEdit);
        // This first icon aligns to the parent's right edge and clears the user name, but the
        // field is reassigned at the next creation, so only the later icon stays reachable through
        // userNameClearView.
        LayoutParams clearParams = new LayoutParams(AppUtils.dipToPx(this.activity, 18.0F), AppUtils.dipToPx(this.activity, 18.0F));
        clearParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        clearParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        clearParams.rightMargin = AppUtils.dipToPx(this.activity, 4.0F);
        this.userNameClearView = new ImageView(this.activity);
        this.drawableLoader.loadDrawable(this.userNameClearView, "del.png", this.resourceTag);
        this.userNameClearView.setVisibility(View.GONE);
        this.userNameClearView.setLayoutParams(clearParams);
        this.userNameClearView.setOnClickListener(new ClearUserNameListener(this));
        userNameBox.addView(this.userNameClearView);
        // Height -1 is MATCH_PARENT, so the button spans the box's full height and is 38dp wide.
        LayoutParams dropDownButtonParams = new LayoutParams(AppUtils.dipToPx(activity, 38.0F), -1);
        dropDownButtonParams.addRule(RelativeLayout.ALIGN_RIGHT, 1000025);
        dropDownButtonParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        if (AppUtils.isMdpi(this.activity)) {
            dropDownButtonParams.rightMargin = AppUtils.dipToPx(activity, 2.0F);
            dropDownButtonParams.bottomMargin = AppUtils.dipToPx(activity, 2.0F);
        }
        this.dropDownButton = new ImageView(activity);
        this.dropDownButton.setId(1000021);
        this.dropDownButton.setLayoutParams(dropDownButtonParams);
        this.dropDownButton.setClickable(true);
        this.dropDownButton.setOnClickListener(this.clickListener);
        // Applies the closed-state images, since dropDownShown is still false here.
        this.updateDropDownButton(this.dropDownShown);
        userNameBox.addView(this.dropDownButton);
        // This icon aligns with the right edge of the edit field instead of the parent; its margin
        // starts at 4dp and moves to 40dp when saved names exist so it sits left of the drop-down
        // button.
        this.userNameClearParams = new LayoutParams(AppUtils.dipToPx(this.activity, 18.0F), AppUtils.dipToPx(this.activity, 18.0F));
        this.userNameClearParams.addRule(RelativeLayout.ALIGN_RIGHT, 1000025);
        this.userNameClearParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        this.userNameClearParams.rightMargin = AppUtils.dipToPx(this.activity, 4.0F);
        this.userNameClearView = new ImageView(this.activity);
        this.drawableLoader.loadDrawable(this.userNameClearView, "del.png", this.resourceTag);
        this.userNameClearView.setVisibility(View.GONE);
        this.userNameClearView.setLayoutParams(this.userNameClearParams);
        // Despite sitting in the user-name box, this icon gets a ClearPasswordListener, and it is
        // the one returned by getUserNameClearView.
        this.userNameClearView.setOnClickListener(new ClearPasswordListener(this));
        userNameBox.addView(this.userNameClearView);
        LayoutParams passwordBoxParams = new LayoutParams(LayoutParams.MATCH_PARENT, AppUtils.dipToPx(activity, 44.0F));
        passwordBoxParams.leftMargin = margin;
        passwordBoxParams.rightMargin = margin;
        passwordBoxParams.topMargin = margin;
        passwordBoxParams.bottomMargin = margin;
        passwordBoxParams.addRule(RelativeLayout.BELOW, 1000013);
        RelativeLayout passwordBox = new RelativeLayout(activity);
        passwordBox.setLayoutParams(passwordBoxParams);
        passwordBox.setGravity(Gravity.CENTER_VERTICAL);
        if (AppUtils.isMdpi(this.activity)) {
            passwordBox.setBackgroundDrawable(this.drawableLoader.getDrawable("Mdpi/input_box_.9.png", this.resourceTag));
        } else {
            passwordBox.setBackgroundDrawable(this.drawableLoader.getDrawable("input_box_.9.png", this.resourceTag));
        }

        this.inputLayout.addView(passwordBox);
        LayoutParams passwordLabelParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        passwordLabelParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        this.passwordLabel = new TextView(activity);
        this.passwordLabel.setId(1000012);
        this.passwordLabel.setLayoutParams(passwordLabelParams);
        this.passwordLabel.setPadding(AppUtils.dipToPx(activity, 4.0F), 0, 0, 0);
        this.passwordLabel.setGravity(Gravity.CENTER_VERTICAL);
        this.passwordLabel.setTextSize(1, 13.3F);
        this.passwordLabel.setTextColor(-16777216);
        this.passwordLabel.setText(StringResolver.getString(StringIds.pay_login_user_pwd_tip));
        passwordBox.addView(this.passwordLabel);
        LayoutParams passwordEditParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        passwordEditParams.addRule(RelativeLayout.RIGHT_OF, 1000012);
        passwordEditParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        // Never shown; it exists only to be handed out through getHiddenTextView.
        this.hiddenTextView = new TextView(activity);
        this.hiddenTextView.setVisibility(View.GONE);
        this.inputLayout.addView(this.hiddenTextView);
        this.passwordEdit = new EditText(activity);
        this.passwordEdit.setLayoutParams(passwordEditParams);
        this.passwordEdit.setBackgroundColor(Color.TRANSPARENT);
        this.passwordEdit.setTextSize(1, 13.3F);
        this.passwordEdit.setGravity(Gravity.CENTER_VERTICAL);
        this.passwordEdit.setSingleLine();
        this.passwordEdit.setHintTextColor(-3355444);
        // The password variation masks typed characters.
        this.passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        this.passwordEdit.setHint(StringResolver.getString(StringIds.pay_login_user_pwd_hint_tip));
        this.passwordEdit.setOnKeyListener(this.keyListener);
        this.passwordEdit.setPadding(AppUtils.dipToPx(this.activity, 10.0F), 0, AppUtils.dipToPx(this.activity, 25.0F), 0);
        // The watcher attached to the password field is a UsernameTextWatcher, constructed with
        // this view.
        this.passwordEdit.addTextChangedListener(new UsernameTextWatcher(this));
        passwordBox.addView(this.passwordEdit);
        LayoutParams passwordClearParams = new LayoutParams(AppUtils.dipToPx(this.activity, 18.0F), AppUtils.dipToPx(this.activity, 18.0F));
        passwordClearParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        passwordClearParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        passwordClearParams.rightMargin = AppUtils.dipToPx(this.activity, 4.0F);
        this.passwordClearView = new ImageView(activity);
        this.passwordClearView.setLayoutParams(passwordClearParams);
        this.passwordClearView.setImageDrawable(this.drawableLoader.getDrawable("del.png", this.resourceTag));
        this.passwordClearView.setOnClickListener(this.clickListener);
        this.passwordClearView.setVisibility(View.GONE);
        passwordBox.addView(this.passwordClearView);
        int optionMargin = AppUtils.dipToPx(activity, 8.0F);
        LayoutParams optionParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Places the option row below the input block; its own id 1000016 anchors both the captcha
        // row and the find-password panel.
        optionParams.addRule(RelativeLayout.BELOW, 1000014);
        optionParams.leftMargin = optionMargin * 2;
        optionParams.rightMargin = optionMargin * 2;
        optionParams.bottomMargin = optionMargin;
        this.optionLayout = new RelativeLayout(activity);
        this.optionLayout.setId(1000016);
        this.optionLayout.setLayoutParams(optionParams);
        this.loginLayout.addView(this.optionLayout);
        this.optionInnerLayout = new RelativeLayout(activity);
        this.optionInnerLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        this.optionLayout.addView(this.optionInnerLayout);
        LayoutParams rememberParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rememberParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        this.rememberPasswordView = new TextView(activity);
        this.rememberPasswordView.setLayoutParams(rememberParams);
        // The checkbox image set later appears as a left compound drawable, spaced 8dp from the
        // text.
        this.rememberPasswordView.setCompoundDrawablePadding(optionMargin);
        this.rememberPasswordView.setOnClickListener(this.clickListener);
        this.rememberPasswordView.setText(StringResolver.getString(StringIds.pay_login_memory_pwd));
        this.rememberPasswordView.setTextSize(1, 13.3F);
        this.rememberPasswordView.setTextColor(-16777216);
        this.optionInnerLayout.addView(this.rememberPasswordView);
        LayoutParams forgetParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        forgetParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        forgetParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        this.forgetPasswordView = new TextView(activity);
        this.forgetPasswordView.setLayoutParams(forgetParams);
        this.forgetPasswordView.setOnClickListener(this.clickListener);
        this.forgetPasswordView.setText(StringResolver.getString(StringIds.pay_login_forget_pwd));
        this.forgetPasswordView.setTextSize(1, 13.3F);
        this.forgetPasswordView.setTextColor(-11756061);
        this.forgetPasswordView.setOnClickListener(this.clickListener);
        this.optionInnerLayout.addView(this.forgetPasswordView);
        int captchaMargin = AppUtils.dipToPx(activity, 8.0F);
        LayoutParams captchaParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The captcha row sits below the options and stays GONE until the error count passes
        // three; id 1000017 anchors the register slot.
        captchaParams.addRule(RelativeLayout.BELOW, 1000016);
        captchaParams.leftMargin = captchaMargin * 2;
        captchaParams.rightMargin = captchaMargin * 2;
        captchaParams.bottomMargin = captchaMargin;
        this.captchaLayout = new RelativeLayout(activity);
        this.captchaLayout.setId(1000017);
        this.captchaLayout.setLayoutParams(captchaParams);
        this.loginLayout.addView(this.captchaLayout);
        RelativeLayout captchaBox = new RelativeLayout(activity);
        captchaBox.setId(1000019);
        // Fixed at 149 by 44 dp; id 1000019 places the captcha image column to its right.
        captchaBox.setLayoutParams(new LayoutParams(AppUtils.dipToPx(activity, 149.0F), AppUtils.dipToPx(activity, 44.0F)));
        captchaBox.setGravity(Gravity.CENTER_VERTICAL);
        if (AppUtils.isMdpi(this.activity)) {
            captchaBox.setBackgroundDrawable(this.drawableLoader.getDrawable("Mdpi/input_box_.9.png", this.resourceTag));
        } else {
            captchaBox.setBackgroundDrawable(this.drawableLoader.getDrawable("input_box_.9.png", this.resourceTag));
        }
        this.captchaLayout.addView(captchaBox);
        LayoutParams captchaLabelParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        captchaLabelParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        this.captchaLabel = new TextView(activity);
        this.captchaLabel.setId(1000018);
        this.captchaLabel.setLayoutParams(captchaLabelParams);
        this.captchaLabel.setPadding(AppUtils.dipToPx(activity, 4.0F), 0, 0, 0);
        this.captchaLabel.setGravity(Gravity.CENTER_VERTICAL);
        this.captchaLabel.setTextSize(1, 13.3F);
        this.captchaLabel.setTextColor(-16777216);
        this.captchaLabel.setText(StringResolver.getString(StringIds.pay_security_code_tip));
        captchaBox.addView(this.captchaLabel);
        LayoutParams captchaEditParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        captchaEditParams.addRule(RelativeLayout.RIGHT_OF, 1000018);
        captchaEditParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        this.captchaEdit = new EditText(activity);
        this.captchaEdit.setLayoutParams(captchaEditParams);
        this.captchaEdit.setBackgroundColor(Color.TRANSPARENT);
        this.captchaEdit.setTextSize(1, 13.3F);
        this.captchaEdit.setPadding(AppUtils.dipToPx(activity, 10.0F), 0, AppUtils.dipToPx(activity, 4.0F), 0);
        this.captchaEdit.setGravity(Gravity.CENTER_VERTICAL);
        this.captchaEdit.setSingleLine();
        this.captchaEdit.setHintTextColor(-3355444);
        this.captchaEdit.setHint(StringResolver.getString(StringIds.pay_security_code_hint_tip));
        this.captchaEdit.setOnKeyListener(this.keyListener);
        // Caps captcha input at four characters; longer pasted text is cut by the filter.
        this.captchaEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        captchaBox.addView(this.captchaEdit);
        LayoutParams captchaImageLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        captchaImageLayoutParams.addRule(RelativeLayout.RIGHT_OF, 1000019);
        captchaImageLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        this.captchaImageLayout = new LinearLayout(activity);
        this.captchaLayout.addView(this.captchaImageLayout);
        this.captchaImageLayout.setOrientation(LinearLayout.VERTICAL);
        this.captchaImageLayout.setGravity(Gravity.CENTER);
        this.captchaImageLayout.setLayoutParams(captchaImageLayoutParams);
        LayoutParams captchaImageParams = new LayoutParams(AppUtils.dipToPx(activity, 94.0F), AppUtils.dipToPx(activity, 34.0F));
        captchaImageParams.leftMargin = AppUtils.dipToPx(activity, 4.0F);
        captchaImageParams.rightMargin = AppUtils.dipToPx(activity, 2.0F);
        this.captchaImage = new ImageView(activity);
        this.captchaImage.setId(1000020);
        this.captchaImage.setLayoutParams(captchaImageParams);
        // Taps on the captcha input box are routed to the shared listener.
        captchaBox.setOnClickListener(this.clickListener);
        this.captchaImageLayout.addView(this.captchaImage);
        LayoutParams captchaTipParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        this.captchaTipView = new TextView(activity);
        this.captchaTipView.setLayoutParams(captchaTipParams);
        this.captchaTipView.setPadding(AppUtils.dipToPx(activity, 4.0F), 0, 0, 0);
        this.captchaTipView.setGravity(Gravity.CENTER);
        this.captchaTipView.setTextSize(1, 13.3F);
        this.captchaTipView.setTextColor(-3684155);
        this.captchaTipView.setText(StringResolver.getString(StringIds.pay_click_security_code_tip));
        // Taps anywhere on the image column, including the hint text under the image, go to the
        // shared listener.
        this.captchaImageLayout.setOnClickListener(this.clickListener);
        this.captchaImageLayout.addView(this.captchaTipView);
        int registerMargin = AppUtils.dipToPx(activity, 8.0F) * 2;
        LayoutParams registerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        registerParams.addRule(RelativeLayout.BELOW, 1000017);
        registerParams.leftMargin = registerMargin;
        registerParams.rightMargin = registerMargin;
        this.registerLayout = new RelativeLayout(activity);
        this.registerLayout.setLayoutParams(registerParams);
        this.registerLayout.setGravity(Gravity.CENTER_VERTICAL);
        // Stays empty until setRegisterAndLoginView adds a view.
        this.loginLayout.addView(this.registerLayout);
        LayoutParams dropDownParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        dropDownParams.addRule(RelativeLayout.BELOW, 1000013);
        // The 74dp top margin places the list below the password box. Because it is added after
        // the other form children, RelativeLayout draws it above them, so it overlays the rows
        // beneath.
        dropDownParams.topMargin = AppUtils.dipToPx(activity, 74.0F);
        dropDownParams.leftMargin = AppUtils.dipToPx(activity, 8.0F) * 2;
        dropDownParams.rightMargin = AppUtils.dipToPx(activity, 8.0F) * 2;
        this.dropDownLayout = new LinearLayout(activity);
        this.dropDownLayout.setLayoutParams(dropDownParams);
        this.dropDownLayout.setOrientation(LinearLayout.VERTICAL);
        this.dropDownLayout.setBackgroundDrawable(this.drawableLoader.getDrawable("drop_down.9.png", this.resourceTag));
        this.loginLayout.addView(this.dropDownLayout);
        LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.dropDownList = new ListView(activity);
        this.dropDownList.setLayoutParams(listParams);
        // A zero cache color hint and no fading edge keep the list background transparent while
        // scrolling.
        this.dropDownList.setScrollingCacheEnabled(false);
        this.dropDownList.setFadingEdgeLength(0);
        this.dropDownList.setCacheColorHint(0);
        this.dropDownList.setDividerHeight(2);
        this.dropDownList.setDivider(this.drawableLoader.getDrawable("line.9.png", this.resourceTag));
        this.dropDownList.setOnItemClickListener(new DropDownItemClickListener(this));
        this.dropDownLayout.addView(this.dropDownList);
        // The adapter receives the delete callback; items are supplied later by
        // createDropDownItems.
        this.dropDownAdapter = new DropDownAdapter(activity, this.resourceTag, this.dropDownCallback);
        this.dropDownList.setAdapter(this.dropDownAdapter);
        this.captchaLayout.setVisibility(View.GONE);
        // The stored preference replaces the default of true before the checkbox image is chosen.
        this.rememberPassword = PrefsHelper.isMemoryPasswordEnabled(this.activity);
        this.setDropDownVisible(false);
        if (this.rememberPassword) {
            if (AppUtils.isMdpi(this.activity)) {
                this.drawableLoader.setCompoundDrawables(this.rememberPasswordView, "Mdpi/box_on.png", null, null, this.resourceTag);
            } else {
                this.drawableLoader.setCompoundDrawables(this.rememberPasswordView, "box_on.png", null, null, this.resourceTag);
            }
        } else {
            if (AppUtils.isMdpi(this.activity)) {
                this.drawableLoader.setCompoundDrawables(this.rememberPasswordView, "Mdpi/box_off.png", null, null, this.resourceTag);
            } else {
                this.drawableLoader.setCompoundDrawables(this.rememberPasswordView, "box_off.png", null, null, this.resourceTag);
            }
        }

        // Any non-empty stored name list means the drop-down button is shown, so the clear icon
        // and the field's right padding make room for it; with no names the button is removed from
        // layout.
        String savedUserNames = PrefsHelper.getMemoryUsername(activity);
        if (savedUserNames != null && savedUserNames.length() != 0) {
            this.userNameClearParams.rightMargin = AppUtils.dipToPx(this.activity, 40.0F);
            this.userNameClearView.setLayoutParams(this.userNameClearParams);
            this.userNameClearView.setVisibility(View.VISIBLE);
            this.dropDownButton.setVisibility(View.VISIBLE);
            this.userNameEdit.setPadding(AppUtils.dipToPx(this.activity, 10.0F), 0, AppUtils.dipToPx(this.activity, 60.0F), 0);
        } else {
            this.dropDownButton.setVisibility(View.GONE);
        }

        // Fills the accounts map as a side effect and returns the newest pair, or null when no
        // names are stored.
        String[] lastAccount = this.loadAccounts();
        if (lastAccount != null) {
            this.showAccount(lastAccount[0], lastAccount[1]);
            // "none" marks a password that was not remembered, so only the name is prefilled.
            if ("none".equals(lastAccount[1])) {
                this.stats.recordChannelStat("100-");
            } else {
                // Overwrites the full password that showAccount just placed with its first ten
                // characters, which requires a stored password of at least ten characters. The
                // flag is reset after setText so it ends false even if the field's watcher changed
                // it on this edit; getPassword then returns the full stored value. Example:
                // "abcdefghijkl" shows "abcdefghij" while getPassword returns all twelve
                // characters.
                this.passwordEdit.setText(lastAccount[1].substring(0, 10));
                this.passwordEdited = false;
                LoginInfo.setLoginState("3");
                this.stats.recordChannelStat("101-");
            }
        } else {
            // No remembered accounts: state "2" and the same "100-" statistic as the no-password
            // case.
            LoginInfo.setLoginState("2");
            this.stats.recordChannelStat("100-");
        }

        int findMargin = AppUtils.dipToPx(activity, 8.0F) * 2;
        LayoutParams findParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        findParams.addRule(RelativeLayout.BELOW, 1000016);
        findParams.leftMargin = findMargin;
        findParams.rightMargin = findMargin;
        findParams.topMargin = findMargin;
        findParams.bottomMargin = findMargin;
        this.findPasswordLayout = new RelativeLayout(activity);
        this.findPasswordLayout.setLayoutParams(findParams);
        // Added to the root view rather than loginLayout, so showFindPasswordView can swap the two
        // panels by visibility.
        this.addView(this.findPasswordLayout);
        this.findPasswordTip = new TextView(activity);
        this.findPasswordTip.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        this.findPasswordTip.setId(1000022);
        this.findPasswordTip.setGravity(Gravity.CENTER_VERTICAL);
        this.findPasswordTip.setTextSize(1, 16.0F);
        this.findPasswordTip.setTextColor(-9539986);
        this.findPasswordTip.setText(StringResolver.getString(StringIds.pay_find_password_tip));
        this.findPasswordTip.setLinksClickable(true);
        this.findPasswordLayout.addView(this.findPasswordTip);
        LayoutParams emailRowParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        emailRowParams.addRule(RelativeLayout.BELOW, 1000022);
        emailRowParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        LinearLayout emailRow = new LinearLayout(activity);
        // Id 1000023 anchors the confirm button below this row.
        emailRow.setId(1000023);
        emailRow.setLayoutParams(emailRowParams);
        emailRow.setOrientation(LinearLayout.HORIZONTAL);
        TextView emailLabel = new TextView(activity);
        emailLabel.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        emailLabel.setPadding(AppUtils.dipToPx(activity, 4.0F), 0, 0, 0);
        emailLabel.setGravity(Gravity.CENTER);
        emailLabel.setTextSize(1, 16.0F);
        emailLabel.setTextColor(-9539986);
        emailLabel.setText(" 客服邮箱：");
        emailRow.addView(emailLabel);
        this.emailView = new TextView(activity);
        this.emailView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        this.emailView.setPadding(AppUtils.dipToPx(activity, 4.0F), 0, 0, 0);
        this.emailView.setGravity(Gravity.CENTER);
        this.emailView.setTextSize(1, 16.0F);
        this.emailView.setText("support@mail.example");
        // The address is only shown as a link when a mail app can handle it
        if (AppUtils.isIntentAvailable(this.activity, "android.intent.action.SEND")) {
            this.emailView.setTextColor(-10116394);
            this.emailView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            this.emailView.getPaint().setAntiAlias(true);
            // Only in this branch does the address get a click listener; otherwise it is plain
            // gray text.
            this.emailView.setOnClickListener(this.clickListener);
        } else {
            this.emailView.setTextColor(-9539986);
        }

        emailRow.addView(this.emailView);
        this.findPasswordLayout.addView(emailRow);
        LayoutParams buttonParams = new LayoutParams(AppUtils.dipToPx(activity, 170.0F), AppUtils.dipToPx(this.activity, 47.0F));
        buttonParams.addRule(RelativeLayout.BELOW, 1000023);
        buttonParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        buttonParams.topMargin = findMargin * 2;
        // This bottom margin is in raw pixels, unlike the dip-converted margins around it.
        buttonParams.bottomMargin = 10;
        this.iKnowButton = new Button(activity);
        this.iKnowButton.setId(1000024);
        this.iKnowButton.setLayoutParams(buttonParams);
        this.iKnowButton.setTextColor(-6184543);
        this.iKnowButton.setText(StringResolver.getString(StringIds.pay_iknow_txt));
        this.iKnowButton.setOnClickListener(this.clickListener);
        // The pressed image is also passed as the third state, so that state looks the same as
        // pressed.
        this.drawableLoader.setBackgroundSelector(this.iKnowButton, "Iknow_btn_normal.9.png", "Iknow_btn_press.9.png", "Iknow_btn_press.9.png", this.resourceTag);
        LayoutParams spacerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        spacerParams.addRule(RelativeLayout.BELOW, 1000024);
        View spacer = new View(activity);
        spacer.setLayoutParams(spacerParams);
        this.findPasswordLayout.addView(this.iKnowButton);
        this.findPasswordLayout.addView(spacer);
        // Hidden at start; showFindPasswordView toggles it against the login form.
        this.findPasswordLayout.setVisibility(View.GONE);
    }

    /**
     * Static accessors such as this one let listener classes, which only hold a reference to the
     * view, read and change its private fields.
     */
    public static DropDownAdapter getDropDownAdapter(LoginView view) {
        return view.dropDownAdapter;
    }

    /**
     * Returns the assigned value so the call can be used inside an expression; the other static
     * setters follow the same pattern.
     */
    public static String setCaptchaToken(LoginView view, String token) {
        view.captchaToken = token;
        return token;
    }

    // Resizes the drop-down list to fit the given number of items
    public static void resizeDropDown(LoginView view, Context context, int itemCount) {
        // Height scales with the item count at 46dp per item: three items give 138dp, and zero
        // items give a height of zero. The remaining rules repeat the constructor's, so only the
        // height changes.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, AppUtils.dipToPx(context, itemCount * 46));
        params.addRule(RelativeLayout.BELOW, 1000013);
        params.topMargin = AppUtils.dipToPx(context, 74.0F);
        params.leftMargin = AppUtils.dipToPx(context, 8.0F) * 2;
        params.rightMargin = AppUtils.dipToPx(context, 8.0F) * 2;
        view.dropDownLayout.setLayoutParams(params);
    }

    /**
     * Fills the fields from a chosen account through the same logic as the constructor's prefill.
     */
    public static void applyAccount(LoginView view, String userName, String password) {
        view.showAccount(userName, password);
    }

    /**
     * GONE rather than INVISIBLE, so a closed list takes no space.
     */
    private void setDropDownVisible(boolean visible) {
        if (visible) {
            this.dropDownLayout.setVisibility(View.VISIBLE);
        } else {
            this.dropDownLayout.setVisibility(View.GONE);
        }
    }

    public static boolean setDropDownShown(LoginView view, boolean shown) {
        view.dropDownShown = shown;
        return shown;
    }

    public static LinkedHashMap getAccounts(LoginView view) {
        return view.accounts;
    }

    /**
     * Moves the cursor to the end of the name. When the password is "none" or empty the password
     * field is left untouched, not cleared, and the state becomes "2"; any other password is
     * written in full with state "3".
     */
    private void showAccount(String userName, String password) {
        this.userNameEdit.setText(userName);
        this.userNameEdit.setSelection(userName.length());
        if (!"none".equals(password) && !TextUtils.isEmpty(password)) {
            this.passwordEdit.setText(password);
            this.passwordEdit.setSelection(password.length());
            LoginInfo.setLoginState("3");
        } else {
            LoginInfo.setLoginState("2");
        }
    }

    /**
     * The shown state uses the image names ending in an underscore; each selector pairs a normal
     * image with one pressed image used for both later states.
     */
    private void updateDropDownButton(boolean shown) {
        if (AppUtils.isMdpi(this.activity)) {
            if (shown) {
                this.drawableLoader.setBackgroundSelector(this.dropDownButton, "Mdpi/dropdown_btn_normal_.png", "Mdpi/dropdown_btn_press_.png", "Mdpi/dropdown_btn_press_.png", this.resourceTag);
            } else {
                this.drawableLoader.setBackgroundSelector(this.dropDownButton, "Mdpi/dropdown_btn_normal.png", "Mdpi/dropdown_btn_press.png", "Mdpi/dropdown_btn_press.png", this.resourceTag);
            }
        } else if (shown) {
            this.drawableLoader.setBackgroundSelector(this.dropDownButton, "dropdown_btn_normal_.png", "dropdown_btn_press_.png", "dropdown_btn_press_.png", this.resourceTag);
        } else {
            this.drawableLoader.setBackgroundSelector(this.dropDownButton, "dropdown_btn_normal.png", "dropdown_btn_press.png", "dropdown_btn_press.png", this.resourceTag);
        }
    }

    public static boolean setPasswordEdited(LoginView view, boolean edited) {
        view.passwordEdited = edited;
        return edited;
    }

    public static EditText getPasswordEdit(LoginView view) {
        return view.passwordEdit;
    }

    public static void toggleDropDown(LoginView view, boolean visible) {
        view.setDropDownVisible(visible);
    }

    public static void refreshDropDownButton(LoginView view, boolean shown) {
        view.updateDropDownButton(shown);
    }

    public static boolean isDropDownShown(LoginView view) {
        return view.dropDownShown;
    }

    public static ImageView getUserNameClearView(LoginView view) {
        return view.userNameClearView;
    }

    public static boolean setRememberPassword(LoginView view, boolean remember) {
        view.rememberPassword = remember;
        return remember;
    }

    public static EditText getUserNameEdit(LoginView view) {
        return view.userNameEdit;
    }

    /**
     * Exactly one of the two panels is visible after each call.
     */
    public static void showFindPasswordView(LoginView view, boolean show) {
        if (show) {
            view.findPasswordLayout.setVisibility(View.VISIBLE);
            view.loginLayout.setVisibility(View.GONE);
        } else {
            view.loginLayout.setVisibility(View.VISIBLE);
            view.findPasswordLayout.setVisibility(View.GONE);
        }
    }

    public static TextView getHiddenTextView(LoginView view) {
        return view.hiddenTextView;
    }

    // Stores the accounts as "|"-separated user names and passwords
    private void saveAccounts() {
        StringBuffer userNames = new StringBuffer();
        StringBuffer passwords = new StringBuffer();
        // Iterates in insertion order, so the oldest account is written first and the newest last,
        // matching what loadAccounts expects.
        if (this.accounts != null) {
            for (String userName : (Set<String>) this.accounts.keySet()) {
                String password = (String) this.accounts.get(userName);
                new StringBuilder("isMemoryPwd = ").append(this.rememberPassword ? password : "none").toString();
                Logger.debug();
                // A separator precedes every name but the first. Example: a map {a→x, b→none}
                // writes "a|b" and "x|none"; an empty map writes two empty strings.
                if (userNames.length() != 0) {
                    userName = "|" + userName;
                }
                userNames.append(userName);
                passwords.append(passwords.length() == 0 ? password : "|" + password);
            }
        }

        // Both strings are written on every call, replacing whatever was stored before.
        PrefsHelper.setMemoryUsername(this.activity, userNames.toString());
        PrefsHelper.setMemoryPassword(this.activity, passwords.toString());
    }

    public static ImageView getPasswordClearView(LoginView view) {
        return view.passwordClearView;
    }

    // Loads at most the last three saved accounts and returns the most recent one
    private String[] loadAccounts() {
        String userNames = PrefsHelper.getMemoryUsername(this.activity);
        String passwords = PrefsHelper.getMemoryPassword(this.activity);
        String[] lastAccount;
        if (userNames != null && userNames.length() != 0) {
            String[] userNameList = userNames.split("\\|");
            // Java's split drops trailing empty strings, so a stored "x|" yields one element and
            // the count falls to one.
            String[] passwordList = passwords.split("\\|");
            // Names and passwords pair by position, and taking the minimum keeps unmatched
            // trailing names out of the map.
            int count = Math.min(userNameList.length, passwordList.length);

            // Only the last three pairs are kept. Example: five stored names give a start index of
            // 2, loading entries 2, 3 and 4.
            for (int index = count <= 3 ? 0 : count - 3; index < count; ++index) {
                this.accounts.put(userNameList[index], passwordList[index]);
            }

            // The final pair is the most recently saved account, since saveAccounts writes the
            // newest last.
            lastAccount = new String[]{userNameList[count - 1], passwordList[count - 1]};
        } else {
            lastAccount = null;
        }

        return lastAccount;
    }

    public static ImageView getDropDownButton(LoginView view) {
        return view.dropDownButton;
    }

    public static StatisticsReporter getStats(LoginView view) {
        return view.stats;
    }

    public static Activity getActivity(LoginView view) {
        return view.activity;
    }

    /**
     * Copies the keys in insertion order into an array sized to the map, and passes the current
     * user-name text along with them to the adapter; the index < 3 guard matches the three-entry
     * cap kept by loadAccounts and saveAccount.
     */
    public static void createDropDownItems(LoginView view) {
        if (view.accounts != null) {
            Iterator iterator = view.accounts.keySet().iterator();
            String[] userNames = new String[view.accounts.size()];
            int index = 0;
            while (iterator.hasNext()) {
                if (index < 3) {
                    userNames[index] = (String) iterator.next();
                    index++;
                }
            }
            String message = "createDropDownItem = " + view.userNameEdit.getText().toString();
            Logger.debug();
            view.dropDownAdapter.setItems(userNames, view.userNameEdit.getText().toString());
            // Notifies the list so it redraws with the new items.
            view.dropDownAdapter.notifyDataSetChanged();
        }
    }

    public static TextView getRememberPasswordView(LoginView view) {
        return view.rememberPasswordView;
    }

    public static boolean isRememberPassword(LoginView view) {
        return view.rememberPassword;
    }

    public static String getResourceTag(LoginView view) {
        return view.resourceTag;
    }

    public static DrawableLoader getDrawableLoader(LoginView view) {
        return view.drawableLoader;
    }

    public static TextView getForgetPasswordView(LoginView view) {
        return view.forgetPasswordView;
    }

    public static LinearLayout getCaptchaImageLayout(LoginView view) {
        return view.captchaImageLayout;
    }

    public static CaptchaCallback getCaptchaCallback(LoginView view) {
        return view.captchaCallback;
    }

    public static Intent getIntent(LoginView view) {
        return view.intent;
    }

    public static Button getIKnowButton(LoginView view) {
        return view.iKnowButton;
    }

    public static RelativeLayout getLoginLayout(LoginView view) {
        return view.loginLayout;
    }

    public static TextView getEmailView(LoginView view) {
        return view.emailView;
    }

    public static ImageView getCaptchaImage(LoginView view) {
        return view.captchaImage;
    }

    public static RelativeLayout.LayoutParams getUserNameClearParams(LoginView view) {
        return view.userNameClearParams;
    }

    /**
     * Writes the current map to preferences without changing it first.
     */
    public static void persistAccounts(LoginView view) {
        view.saveAccounts();
    }

    // Moves the account to the end and keeps at most three accounts
    public final void saveAccount(String userName, String password) {
        if (this.accounts != null) {
            // Removing first makes the put below append the name at the end; re-putting an
            // existing key would leave a LinkedHashMap entry in its old position.
            if (this.accounts.containsKey(userName)) {
                this.accounts.remove(userName);
            }

            // The password is kept only when remember-password is on; otherwise "none" is stored
            // so later loads know to prefill just the name.
            this.accounts.put(userName, this.rememberPassword ? password : "none");
            String oldest = null;
            Iterator iterator = this.accounts.keySet().iterator();
            // overflow is 1 only when a fourth entry exists, and the loop then takes the first
            // key, the oldest. Example: saving d into [a, b, c] gives [b, c, d].
            int overflow = this.accounts.size() > 3 ? 1 : 0;
            while (overflow != 0) {
                if (iterator.hasNext()) {
                    oldest = (String) iterator.next();
                    break;
                }
            }
            if (oldest != null) {
                this.accounts.remove(oldest);
            }
        }

        // Persists on every call, so the stored strings follow the capped map.
        this.saveAccounts();
    }

    public final boolean isCaptchaVisible() {
        return this.captchaLayout.getVisibility() == View.VISIBLE;
    }

    public final String getUserName() {
        // Trimmed, so " bob " and "bob" look up the same stored account in getPassword.
        return this.userNameEdit.getText().toString().trim();
    }

    // Uses the stored password of the name, if it has one, unless the user edited the field
    public final String getPassword() {
        String password = this.passwordEdit.getText().toString();
        if (!this.passwordEdited) {
            // Uses the trimmed name, so the stored password still applies when the field holds its
            // ten-character prefix, such as after the constructor's prefill.
            String storedPassword = (String) this.accounts.get(this.getUserName());
            if (storedPassword != null && !"none".equals(storedPassword)) {
                password = storedPassword;
            }
        }
        return password;
    }

    public final String getCaptcha() {
        return this.captchaEdit.getText().toString();
    }

    public final String getCaptchaToken() {
        return this.captchaToken;
    }

    public final void hideErrorTip() {
        this.errorTipView.setVisibility(View.INVISIBLE);
    }

    public void setInputUserNameOrPasswordErrorMsg(String message) {
        // errorCount is 1, 2, 3 and 4 on the first four calls, so the fourth and every later
        // report shows the captcha row and starts a new CaptchaTask.
        if (this.errorCount > 3) {
            this.captchaLayout.setVisibility(View.VISIBLE);
            (new CaptchaTask(this.activity, this.intent)).executeWith(this.captchaCallback);
        }

        // Incremented after the check, and the given message replaces the default error text.
        this.errorCount++;
        this.errorTipView.setVisibility(View.VISIBLE);
        this.errorTipView.setText(message);
    }

    /**
     * Sets the field directly and never resets passwordEdited itself.
     */
    public void setPassword(String password) {
        this.passwordEdit.setText(password);
    }

    /**
     * Appends to the register slot, so each call adds another child below the captcha row.
     */
    public void setRegisterAndLoginView(View view) {
        this.registerLayout.addView(view);
    }

    public void setUserName(String userName) {
        this.userNameEdit.setText(userName);
    }
}

/*
 * Builds and runs an Android sign-up form for a user name, a password and an optional security
 * code, laid out as rows inside a scrolling frame. The main constructor creates every view and
 * attaches listener objects built from this instance. Those listeners reach private state through
 * the static accessors. submit checks the input locally and hands valid data to the
 * OperationListener's register call. onRegisterResult then reads the server's JSON reply by error
 * number: it finishes sign-up, asks for a security code, or shows a red tip bubble over the faulty
 * row via showTip. needSecurityCode, securityCode and pendingPassword carry state between these
 * steps.
 */
package com.garvotor.outsdk.register.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garvotor.outsdk.ConfirmDialog;
import com.garvotor.outsdk.CancelListener;
import com.garvotor.outsdk.CaptchaTask;
import com.garvotor.outsdk.ClearNameClickListener;
import com.garvotor.outsdk.ClearPwdClickListener;
import com.garvotor.outsdk.ContractClickListener;
import com.garvotor.outsdk.DrawableLoader;
import com.garvotor.outsdk.FetchSecurityCodeTask;
import com.garvotor.outsdk.NameFocusListener;
import com.garvotor.outsdk.NameTextWatcher;
import com.garvotor.outsdk.OperationListener;
import com.garvotor.outsdk.StatisticsReporter;
import com.garvotor.outsdk.PwdFocusListener;
import com.garvotor.outsdk.PwdTextWatcher;
import com.garvotor.outsdk.RegisterContract;
import com.garvotor.outsdk.RegisterHandler;
import com.garvotor.outsdk.RegisterHost;
import com.garvotor.outsdk.SecurityCodeCallback;
import com.garvotor.outsdk.SecurityCodeClickListener;
import com.garvotor.outsdk.SecurityCodeWatcher;
import com.garvotor.outsdk.SecurityFocusListener;
import com.garvotor.outsdk.ShowPwdClickListener;
import com.garvotor.outsdk.StringIds;
import com.garvotor.outsdk.StringResolver;
import com.garvotor.outsdk.SubmitClickListener;
import com.garvotor.outsdk.TipShowRunnable;
import com.garvotor.outsdk.AppUtils;
import com.garvotor.outsdk.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Serves as both the form contract and the host the listener helpers are built with; asView hands
 * out this same FrameLayout as the view to embed.
 */
public class RegisterName extends FrameLayout implements RegisterContract, RegisterHost
{
    private Activity activity;
    private LinearLayout formLayout;
    private LinearLayout securityRow;
    private EditText securityEdit;
    private OperationListener operationListener;
    private FrameLayout contentLayout;
    /**
     * Set by the 5010 and 5011 replies or enableSecurityCode and cleared at the start of each
     * onRegisterResult; while true, submit requires the code field and sends both codes.
     */
    private boolean needSecurityCode = false;
    private static final String TAG = RegisterName.class.getSimpleName();
    private String sdkVer;
    /**
     * Value stored by setSecurityCode, sent to register as the fourth argument only while
     * needSecurityCode is true; reset clears it to an empty string.
     */
    private String securityCode;
    private View pwdRow;
    /**
     * Current tip overlay inside contentLayout, or null when none is shown; showTip and removeTip
     * keep at most one at a time.
     */
    private View tipLayout;
    private View nameRow;
    private EditText nameEdit;
    private EditText pwdEdit;
    private ImageView securityImage;
    private TextView securityText;
    /**
     * Created at field initialisation, so it exists even when the AttributeSet constructor runs.
     */
    private Handler handler = new RegisterHandler(this);
    private CustomCheckBox showPwdCheckBox;
    /**
     * Password of the last register call, kept so a successful reply can pass it on;
     * onRegisterResult sets it to null after handing it over.
     */
    private String pendingPassword = "";
    private StatisticsReporter statistics;
    private DrawableLoader drawableLoader;

    /**
     * Only calls super, so every field except handler and the plain defaults stays null; methods
     * that touch the form views need the other constructor.
     */
    public RegisterName(Context context, AttributeSet set) {
        super(context, set);
    }

    /**
     * The context must be an Activity or the cast throws ClassCastException. The tree is this
     * frame, then a ScrollView, then contentLayout (a FrameLayout), then the vertical formLayout;
     * because contentLayout is a FrameLayout, tips added to it later are drawn over the form.
     */
    public RegisterName(final Context context, final String sdkVer) {
        super(context);
        activity = (Activity) context;
        this.sdkVer = sdkVer;
        drawableLoader = DrawableLoader.getInstance(activity);
        activity.getIntent();
        statistics = StatisticsReporter.getInstance();
        setBackgroundColor(Color.WHITE);
        ScrollView scrollView = new ScrollView(activity);
        scrollView.setFadingEdgeLength(0);
        scrollView.setVerticalScrollBarEnabled(false);
        addView(scrollView);
        contentLayout = new FrameLayout(activity);
        scrollView.addView(contentLayout);
        // Used for the option row and the security row: full width, natural height, 5 dp above and
        // below.
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        rowParams.setMargins(0, AppUtils.dipToPx(activity, 5.0F), 0,
            AppUtils.dipToPx(activity, 5.0F));
        formLayout = new LinearLayout(activity);
        formLayout.setOrientation(LinearLayout.VERTICAL);
        formLayout.setPadding(AppUtils.dipToPx(activity, 30.0F),
            AppUtils.dipToPx(activity, 16.0F),
            AppUtils.dipToPx(activity, 30.0F), 0);
        contentLayout.addView(formLayout, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Fixed 47 dp height for the name row; the same object is reused for the password row.
        LinearLayout.LayoutParams inputRowParams = new LinearLayout.LayoutParams(
            LayoutParams.MATCH_PARENT, AppUtils.dipToPx(activity, 47.0F));
        inputRowParams.setMargins(0, AppUtils.dipToPx(activity, 5.0F), 0,
            AppUtils.dipToPx(activity, 5.0F));
        // An alias, not a copy: any change to contentParams also changes inputRowParams and so the
        // name row.
        LinearLayout.LayoutParams contentParams = inputRowParams;
        // Zero width with weight 1 makes each child that uses these params take whatever width the
        // fixed-size siblings in its row leave over; the one object is shared by several children.
        LinearLayout.LayoutParams contentWeightParams = new LinearLayout.LayoutParams(
            0, LayoutParams.WRAP_CONTENT);
        contentWeightParams.weight = 1.0F;
        LinearLayout.LayoutParams wrapParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        nameRow = new LinearLayout(activity);
        ((LinearLayout) nameRow).setOrientation(LinearLayout.HORIZONTAL);
        // Picks the Mdpi variant of the nine-patch box on mdpi screens and the default one
        // otherwise; the password and security rows repeat this choice.
        if (AppUtils.isMdpi(activity))
        {
            drawableLoader.loadDrawable(nameRow, "Mdpi/input_box_.9.png", sdkVer);
        }
        else
        {
            drawableLoader.loadDrawable(nameRow, "input_box_.9.png", sdkVer);
        }
        ((LinearLayout) nameRow).setPadding(
            AppUtils.dipToPx(activity, 5.0F), AppUtils.dipToPx(activity, 4.0F),
            AppUtils.dipToPx(activity, 8.0F), AppUtils.dipToPx(activity, 2.0F));
        ((LinearLayout) nameRow).setGravity(Gravity.CENTER_VERTICAL);
        formLayout.addView(nameRow, inputRowParams);
        TextView nameLabel = new TextView(activity);
        nameLabel.setTextColor(Color.BLACK);
        nameLabel.setText(StringResolver.getString(StringIds.pay_login_user_name_tip));
        nameLabel.setTextSize(1, 13.3F);
        ((LinearLayout) nameRow).addView(nameLabel,
            wrapParams);
        nameEdit = new EditText(activity);
        nameEdit.setTextColor(Color.BLACK);
        nameEdit.setSingleLine(true);
        nameEdit.setHintTextColor(Color.LTGRAY);
        nameEdit.setHint(StringResolver.getString(StringIds.reg_name_hint));
        nameEdit.setTextSize(1, 13.3F);
        nameEdit.setBackgroundColor(Color.TRANSPARENT);
        // This input type shows the typed name in clear text instead of masking it.
        nameEdit.setInputType(InputType.TYPE_CLASS_TEXT
            | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        nameEdit.setPadding(AppUtils.dipToPx(activity, 10.0F), 0, 0, 0);
        nameEdit.setOnFocusChangeListener(new NameFocusListener(this));
        ((LinearLayout) nameRow).addView(nameEdit, contentWeightParams);
        // Clear button for the name, hidden at first; NameTextWatcher is given this image along
        // with the view.
        ImageView nameClearImage = new ImageView(activity);
        drawableLoader.loadDrawable(nameClearImage, "del.png", sdkVer);
        nameClearImage.setVisibility(View.GONE);
        nameClearImage.setOnClickListener(new ClearNameClickListener(this));
        ((LinearLayout) nameRow).addView(
            nameClearImage,
            new LinearLayout.LayoutParams(AppUtils.dipToPx(
                activity, 20.0F), AppUtils.dipToPx(activity, 20.0F)));
        // Caps typed names at 14 characters, the same upper limit that submit enforces.
        nameEdit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(14)});
        nameEdit
            .addTextChangedListener(new NameTextWatcher(this, nameClearImage));
        pwdRow = new LinearLayout(activity);
        ((LinearLayout) pwdRow).setOrientation(LinearLayout.HORIZONTAL);
        if (AppUtils.isMdpi(activity))
        {
            drawableLoader.loadDrawable(pwdRow, "Mdpi/input_box_.9.png", sdkVer);
        }
        else
        {
            drawableLoader.loadDrawable(pwdRow, "input_box_.9.png", sdkVer);
        }
        ((LinearLayout) pwdRow).setPadding(
            AppUtils.dipToPx(activity, 5.0F), AppUtils.dipToPx(activity, 4.0F),
            AppUtils.dipToPx(activity, 8.0F), AppUtils.dipToPx(activity, 2.0F));
        ((LinearLayout) pwdRow).setGravity(Gravity.CENTER_VERTICAL);
        formLayout.addView(pwdRow, contentParams);
        TextView pwdLabel = new TextView(activity);
        pwdLabel.setTextColor(Color.BLACK);
        pwdLabel.setText(StringResolver.getString(StringIds.pay_login_user_pwd_tip));
        pwdLabel.setTextSize(1, 13.3F);
        ((LinearLayout) pwdRow).addView(pwdLabel, wrapParams);
        pwdEdit = new EditText(activity);
        pwdEdit.setTextColor(Color.BLACK);
        pwdEdit.setSingleLine(true);
        pwdEdit.setHintTextColor(Color.LTGRAY);
        pwdEdit.setHint(StringResolver.getString(StringIds.reg_pwd_hint));
        pwdEdit.setTextSize(1, 13.3F);
        pwdEdit.setBackgroundColor(Color.TRANSPARENT);
        pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT
            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        pwdEdit.setPadding(AppUtils.dipToPx(activity, 10.0F), 0, 0, 0);
        ((LinearLayout) pwdRow).addView(pwdEdit, contentWeightParams);
        ImageView pwdClearImage = new ImageView(activity);
        drawableLoader.loadDrawable(pwdClearImage, "del.png", sdkVer);
        pwdClearImage.setBackgroundColor(Color.WHITE);
        pwdClearImage.setVisibility(View.GONE);
        pwdClearImage.setOnClickListener(new ClearPwdClickListener(this));
        ((LinearLayout) pwdRow).addView(pwdClearImage,
            new LinearLayout.LayoutParams(AppUtils.dipToPx(activity, 20.0F),
                AppUtils.dipToPx(activity, 20.0F)));
        // Caps passwords at 20 characters, matching submit's upper bound; the lower bound of 6 is
        // checked only on submit.
        pwdEdit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(20)});
        pwdEdit
            .addTextChangedListener(new PwdTextWatcher(this, pwdClearImage));
        pwdEdit.setOnFocusChangeListener(new PwdFocusListener(this));
        LinearLayout optionRow = new LinearLayout(activity);
        optionRow.setOrientation(LinearLayout.HORIZONTAL);
        formLayout.addView(optionRow, rowParams);
        CustomCheckBox showPwdBox = new CustomCheckBox(activity);
        showPwdBox.setText(StringResolver.getString(StringIds.reg_show_pwd));
        showPwdBox.setInSdkVer(sdkVer);
        showPwdBox.setChecked(false, true);
        showPwdBox.setTextColor(Color.BLACK);
        showPwdBox.setTextSize(1, 13.3F);
        showPwdBox.setOnClickListener(new ShowPwdClickListener(this));
        optionRow.addView(showPwdBox, contentWeightParams);
        // Has no text and starts checked; submit will not register while it is unchecked and shows
        // the contract-approval dialog instead.
        showPwdCheckBox = new CustomCheckBox(activity);
        showPwdCheckBox
            .setInSdkVer(sdkVer);
        showPwdCheckBox.setChecked(true, true);
        showPwdCheckBox.setTextColor(Color.BLACK);
        showPwdCheckBox.setTextSize(1, 13.3F);
        optionRow.addView(showPwdCheckBox,
            wrapParams);
        // Sits after the unlabeled check box; clicking it goes to ContractClickListener.
        TextView contractText = new TextView(activity);
        contractText
            .setText(StringResolver.getString(StringIds.reg_user_contract));
        contractText.setOnClickListener(new ContractClickListener(this));
        contractText.setTextSize(1, 13.3F);
        contractText.setTextColor(Color.parseColor("#32a124"));
        optionRow.addView(contractText, wrapParams);
        // Hidden until a reply with error 5010 makes it visible; reset hides it again.
        securityRow = new LinearLayout(activity);
        securityRow.setOrientation(LinearLayout.HORIZONTAL);
        formLayout.addView(securityRow, rowParams);
        securityRow.setVisibility(View.GONE);
        LinearLayout securityInputLayout = new LinearLayout(activity);
        if (AppUtils.isMdpi(activity))
        {
            drawableLoader
                .loadDrawable(securityInputLayout, "Mdpi/input_box_.9.png", sdkVer);
        }
        else
        {
            drawableLoader.loadDrawable(securityInputLayout, "input_box_.9.png",
                sdkVer);
        }
        securityInputLayout.setPadding(AppUtils.dipToPx(activity, 5.0F),
            AppUtils.dipToPx(activity,
                4.0F),
            AppUtils.dipToPx(activity, 5.0F),
            AppUtils.dipToPx(activity,
                2.0F));
        securityRow.addView(securityInputLayout, contentWeightParams);
        TextView securityLabel = new TextView(activity);
        securityLabel.setTextColor(Color.BLACK);
        securityLabel.setText(StringResolver.getString(StringIds.pay_security_code_tip));
        securityLabel.setTextSize(1, 13.3F);
        securityInputLayout.addView(securityLabel, wrapParams);
        securityEdit = new EditText(activity);
        securityEdit.setTextColor(Color.BLACK);
        securityEdit.setSingleLine();
        securityEdit.setHint(StringResolver.getString(StringIds.pay_security_code_hint_tip));
        securityEdit.setEllipsize(TextUtils.TruncateAt.END);
        securityEdit.setTextSize(1, 13.3F);
        securityEdit.setBackgroundColor(Color.TRANSPARENT);
        securityEdit.setInputType(InputType.TYPE_CLASS_TEXT
            | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        securityEdit.setOnFocusChangeListener(new SecurityFocusListener(this));
        securityEdit.addTextChangedListener(new SecurityCodeWatcher(this));
        securityInputLayout.addView(securityEdit, contentWeightParams);
        LinearLayout securityImageLayout = new LinearLayout(activity);
        securityImageLayout.setOrientation(LinearLayout.VERTICAL);
        securityImageLayout.setGravity(Gravity.CENTER);
        securityRow.addView(securityImageLayout,
            wrapParams);
        securityImage = new ImageView(activity);
        // Shows a loading image until a code image arrives; the code is requested through
        // requestSecurityCode.
        drawableLoader.loadDrawable(securityImage, "qihoo_loadingmotion.png", sdkVer);
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
            AppUtils.dipToPx(activity, 50.0F));
        securityImageLayout.setPadding(AppUtils.dipToPx(activity, 10.0F), 0, 0, 0);
        securityImageLayout.addView(securityImage,
            imageParams);
        securityText = new TextView(activity);
        securityText.setText(StringResolver.getString(StringIds.pay_click_security_code_tip));
        securityText.setGravity(Gravity.CENTER);
        securityText.setTextColor(Color.LTGRAY);
        // The click target is the whole image-and-caption column, not just the image, so tapping
        // the caption also triggers SecurityCodeClickListener.
        securityImageLayout.setOnClickListener(new SecurityCodeClickListener(this));
        securityImageLayout.addView(securityText, wrapParams);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
            LayoutParams.MATCH_PARENT, AppUtils.dipToPx(activity, 47.0F));
        buttonParams.setMargins(0, AppUtils.dipToPx(activity, 5.0F), 0,
            AppUtils.dipToPx(activity, 5.0F));
        Button submitButton = new Button(activity);
        submitButton
            .setText(StringResolver.getString(StringIds.reg_btn));
        submitButton.setOnClickListener(new SubmitClickListener(this));
        submitButton.setTextColor(Color.WHITE);
        submitButton.setTextSize(1, 13.3F);
        // The button background switches between the normal and pressed nine-patches; the third
        // slot is passed as null.
        drawableLoader.setBackgroundSelector(submitButton, "dr_btn_normal.9.png",
            "dr_btn_press.9.png", null, sdkVer);
        submitButton.setPadding(
            AppUtils.dipToPx(activity, 7.0F),
            AppUtils.dipToPx(activity, 13.0F),
            AppUtils.dipToPx(activity, 7.0F),
            AppUtils.dipToPx(activity, 13.0F));
        formLayout.addView(submitButton, buttonParams);
    }

    /**
     * The static methods from here on take the view as an argument and read or change its private
     * state, so code outside the class can reach that state through them.
     */
    public static void dismissTip(RegisterName view)
    {
        view.removeTip();
    }

    public static void fetchSecurityCode(RegisterName view)
    {
        new FetchSecurityCodeTask(view).execute(new Void[0]);
    }

    public static Activity getActivity(RegisterName view)
    {
        return view.activity;
    }

    public static String getLogTag()
    {
        return TAG;
    }

    public static Handler getHandler(RegisterName view)
    {
        return view.handler;
    }

    public static View getNameRowOf(RegisterName view)
    {
        return view.nameRow;
    }

    public static EditText getNameEdit(RegisterName view)
    {
        return view.nameEdit;
    }

    public static OperationListener getOperationListener(RegisterName view)
    {
        return view.operationListener;
    }

    public static StatisticsReporter getStatistics(RegisterName view)
    {
        return view.statistics;
    }

    public static EditText getPwdEdit(RegisterName view)
    {
        return view.pwdEdit;
    }

    public static EditText getSecurityEdit(RegisterName view)
    {
        return view.securityEdit;
    }

    public static LinearLayout getSecurityRow(RegisterName view)
    {
        return view.securityRow;
    }

    public static ImageView getSecurityImage(RegisterName view)
    {
        return view.securityImage;
    }

    public static void requestSecurityCodeFor(RegisterName view)
    {
        view.requestSecurityCode();
    }

    public static void showTipFor(RegisterName view, String s, View v)
    {
        view.showTip(s, v);
    }

    /**
     * Stores the code for use in a later register call and returns the same string unchanged.
     */
    public static String setSecurityCode(RegisterName view, String s)
    {
        view.securityCode = s;
        return s;
    }

    /**
     * Only sets the flag; it does not show securityRow, which stays as the constructor or the last
     * reply left it.
     */
    public static boolean enableSecurityCode(RegisterName view)
    {
        view.needSecurityCode = true;
        return true;
    }

    /**
     * Checks run in a fixed order and the first failure focuses its field, shows a tip over its
     * row and returns, so only one problem is reported per tap. The "111-" stat is recorded on
     * every tap, even when the network check fails; "112-" is recorded only just before register
     * is called.
     */
    public static void submit(RegisterName view)
    {
        final String pwd = view.pwdEdit.getText()
            .toString();
        String userName = view.nameEdit.getText().toString();
        String securityCode = view.securityEdit.getText().toString();
        view.statistics.recordChannelStat("111-");
        // Returns with nothing more done when the check reports no connection; the message string
        // is handed to AppUtils.checkNetwork.
        if (!AppUtils.checkNetwork(view.activity, StringResolver.getString(StringIds.network_not_connected)
            , view.sdkVer)) return;
        // Stays false unless the character loop below accepts the whole name.
        boolean status = false;
        if (TextUtils.isEmpty(userName))
        {
            view.nameEdit.requestFocus();
            view.showTip(StringResolver.getString(StringIds.reg_name_empty), view.nameRow);
            return;
        }
        else if (TextUtils.isEmpty(pwd))
        {
            view.pwdEdit.requestFocus();
            view.showTip(StringResolver.getString(StringIds.reg_pwd_empty), view.pwdRow);
            return;
        }
        else if (TextUtils.isEmpty(securityCode)
            && view.needSecurityCode)
        {
            view.securityEdit.requestFocus();
            view.showTip(StringResolver.getString(StringIds.pay_security_code_hint_tip),
                view.securityRow);
            return;
        }
        else if (userName.length() <= 2)
        {
            view.nameEdit.requestFocus();
            view.showTip(StringResolver.getString(StringIds.reg_name_too_short), view.nameRow);
            return;
        }
        else if (userName.length() > 14)
        {
            view.nameEdit.requestFocus();
            view.showTip(StringResolver.getString(StringIds.reg_name_too_long), view.nameRow);
            return;
        }
        else if (pwd.length() < 6)
        {
            view.pwdEdit.requestFocus();
            view.showTip(StringResolver.getString(StringIds.reg_pwd_too_short), view.pwdRow);
            return;
        }
        else if (pwd.length() > 20)
        {
            view.pwdEdit.requestFocus();
            view.showTip(StringResolver.getString(StringIds.reg_pwd_too_short), view.pwdRow);
            return;
        }
        else if (TextUtils.isDigitsOnly(userName))
        {
            view.nameEdit.requestFocus();
            view.showTip(StringResolver.getString(StringIds.reg_name_only_digit), view.nameRow);
            return;
        }
        else if (userName.toUpperCase(Locale.getDefault()).startsWith("360U"))
        {
            view.nameEdit.requestFocus();
            view.showTip(StringResolver.getString(StringIds.reg_name_start_360U), view.nameRow);
            return;
        }
        else
        {
            // the user name may only contain ASCII letters and digits
            if (!TextUtils.isEmpty(userName))
            {
                char[] chars = userName.toCharArray();
                {
                    // The flag is set true after each accepted character and false with a break at
                    // the first other one. For "abc_1" the loop accepts a, b and c, then stops at
                    // '_' with status false; for "abc12" it ends true.
                    for (char ch : chars)
                    {
                        if ((ch > '9' || ch < '0') && (ch > 'z' || ch < 'a')
                            && (ch > 'Z' || ch < 'A'))
                        {
                            status = false;
                            break;
                        }
                        status = true;
                    }
                }
            }
            if (!status)
            {
                view.nameEdit.requestFocus();
                view.showTip(StringResolver.getString(StringIds.reg_name_with_special), view.nameRow);
                return;
            }
            else if (!view.showPwdCheckBox.isChecked())
            {
                ConfirmDialog dialog = new ConfirmDialog(view.activity, view.sdkVer);
                dialog.setMessage(StringResolver.getString(StringIds.reg_approve_contract));
                dialog.setNegativeButton(StringResolver.getString(StringIds.reg_cancle), new CancelListener(view));
                dialog.setPositiveButton(StringResolver.getString(StringIds.reg_back_check), null);
                dialog.setCancelable(false);
                dialog.show();
                return;
            }
            else
            {
                // With no listener set the form returns silently after all checks pass and records
                // nothing further.
                if (view.operationListener == null) return;
                {
                    view.pendingPassword = pwd;
                    view.statistics.recordChannelStat("112-");
                    // When no code is needed both code arguments are empty strings; otherwise it
                    // sends the typed code and the stored securityCode.
                    view.operationListener.register(userName,
                        pwd,
                        ((view.needSecurityCode) ? securityCode : ""),
                        ((view.needSecurityCode) ? view.securityCode : ""), view);
                    return;
                }
            }
        }
    }

    @Override
    public final View asView()
    {
        return this;
    }

    public final View getPwdRow()
    {
        return pwdRow;
    }

    public final View getNameRow()
    {
        return nameRow;
    }

    /**
     * Safe to call repeatedly; with no tip shown it does nothing.
     */
    private void removeTip() {
        if (tipLayout != null) {
            contentLayout.removeView(tipLayout);
            tipLayout = null;
        }
    }

    /**
     * Clears the tip, the stored code and all three fields, and hides the security row.
     */
    @Override
    public final void reset() {
        removeTip();
        securityCode = "";
        pwdEdit.setText("");
        nameEdit.setText("");
        securityEdit.setText("");
        nameEdit.clearFocus();
        securityRow.setVisibility(View.GONE);
    }

    /**
     * Starts an asynchronous fetch with the activity's intent; SecurityCodeCallback receives the
     * result.
     */
    private void requestSecurityCode() {
        new CaptchaTask(activity, activity.getIntent())
            .executeWith(new SecurityCodeCallback(this, (byte) 0));
    }

    /**
     * Captures v.getTop() at call time, so the target row should already be laid out. The tip sits
     * in a full-size overlay frame over the form; it starts invisible, and TipShowRunnable, posted
     * on the text view, runs later with the frame, that top and the text.
     */
    private void showTip(final String text, final View v) {
        if (tipLayout != null) {
            removeTip();
        }
        final FrameLayout tipFrame = new FrameLayout(activity);
        contentLayout.addView(tipFrame, new FrameLayout.LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        final int top = v.getTop();
        final TextView tipText = new TextView(activity);
        tipText.setText(text);
        tipText.setTextColor(Color.parseColor("#e46052"));
        drawableLoader.loadDrawable(tipText, "tip_bg.9.png", sdkVer);
        tipText.setPadding(AppUtils.dipToPx(activity, 10.0F),
            AppUtils.dipToPx(activity, 3.0F),
            AppUtils.dipToPx(activity, 10.0F),
            AppUtils.dipToPx(activity, 3.0F));
        tipText.setTextSize(1, 13.3F);
        tipFrame.addView(tipText,
            new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        tipText.setVisibility(View.INVISIBLE);
        tipText.post(new TipShowRunnable(this, tipFrame, top, tipText));
        tipLayout = tipFrame;
    }

    @Override
    public final void focusNameInput() {
        nameEdit.requestFocus();
    }

    /**
     * Reads a JSON string stored under the key "date"; a missing key, a value that is not a
     * String, bad JSON, or a missing "errno" or "errmsg" throws and lands in the catch. Error 0
     * completes sign-up, 5010 and 5011 ask for a security code, the listed codes put a tip on the
     * matching row, and any other number shows a network-error dialog.
     */
    @Override
    public final void onRegisterResult(Map map) {
        ConfirmDialog dialog;
        try {
            // Cleared on every reply, so a code is required again only if this reply asks for one.
            needSecurityCode = false;
            JSONObject reg_result_data = new JSONObject((String) map.get("date"));
            int errorcode = reg_result_data.getInt("errno");
            String errmsg = reg_result_data.getString("errmsg");
            switch (errorcode) {
                case 0:
                    String username = reg_result_data.getJSONObject("data")
                        .getString("username");
                    // The listener receives [username, pendingPassword, "1"] under
                    // "to_start_game"; pendingPassword is then nulled. Without a listener a
                    // success dialog is built with "XXXX" in the message replaced by the returned
                    // user name.
                    if (operationListener != null) {
                        // The listener receives [username, pendingPassword, "1"] under the
                        // operation "to_start_game". pendingPassword is nulled once it has been
                        // handed over.
                        List list = new ArrayList();
                        list.add(username);
                        list.add(pendingPassword);
                        list.add("1");
                        pendingPassword = null;
                        operationListener.onOperation("to_start_game", list);
                        dialog = null;
                    } else {
                        dialog = new ConfirmDialog(activity, sdkVer);
                        dialog.setPositiveButton(StringResolver.getString(StringIds.confirm), null);
                        dialog.setMessage((StringResolver
                            .getString(StringIds.reg_success))
                            .replace("XXXX", username));
                        dialog.setCancelable(false);
                        dialog.show();
                    }
                    break;
                // Code was wrong: the field is cleared and a new code is requested; the row is not
                // made visible here.
                case 5011:
                    needSecurityCode = true;
                    securityEdit.setText("");
                    securityEdit.requestFocus();
                    requestSecurityCode();
                    showTip(StringResolver
                        .getString(StringIds.reg_verify_error), securityRow);
                    return;
                // A code is now required: the hidden security row is shown and a first code is
                // requested.
                case 5010:
                    needSecurityCode = true;
                    securityRow.setVisibility(View.VISIBLE);
                    securityEdit.requestFocus();
                    requestSecurityCode();
                    showTip(
                        StringResolver.getString(StringIds.reg_verify_need),
                        securityRow);
                    return;
                // Errors 1252, 1251 and 1250 only show a tip on the name row and keep every field.
                case 1252:
                    showTip(StringResolver.getString(StringIds.reg_mid_invalid),
                        nameRow);
                    return;
                case 1251:
                    showTip(StringResolver
                        .getString(StringIds.reg_encryption_invalid), nameRow);
                    return;
                case 1250:
                    showTip(StringResolver.getString(StringIds.reg_req_source),
                        nameRow);
                    return;
                // Password errors 1070 and 1060 clear only the password field before showing the
                // tip.
                case 1070:
                    pwdEdit.setText("");
                    pwdEdit.requestFocus();
                    showTip(StringResolver.getString(StringIds.reg_pwd_security),
                        pwdRow);
                    return;
                case 1060:
                    pwdEdit.setText("");
                    pwdEdit.requestFocus();
                    showTip(StringResolver.getString(StringIds.reg_pwd_invalid),
                        pwdRow);
                    return;
                // Each name error from here to 232 clears the name field, focuses it and puts its
                // tip on the name row.
                case 1037:
                    nameEdit.setText("");
                    nameEdit.requestFocus();
                    showTip(StringResolver.getString(StringIds.reg_account_used),
                        nameRow);
                    return;
                case 1035:
                    nameEdit.setText("");
                    nameEdit.requestFocus();
                    showTip(StringResolver
                        .getString(StringIds.reg_account_invalid), nameRow);
                    return;
                case 1034:
                    nameEdit.setText("");
                    nameEdit.requestFocus();
                    showTip(StringResolver
                        .getString(StringIds.reg_account_length), nameRow);
                    return;
                case 1033:
                    nameEdit.setText("");
                    nameEdit.requestFocus();
                    showTip(StringResolver.getString(StringIds.reg_account_type),
                        nameRow);
                    return;
                case 215:
                    nameEdit.setText("");
                    nameEdit.requestFocus();
                    showTip(StringResolver.getString(StringIds.reg_name_vacant),
                        nameRow);
                    return;
                case 1030:
                    nameEdit.setText("");
                    nameEdit.requestFocus();
                    showTip(StringResolver
                        .getString(StringIds.reg_account_vacant), nameRow);
                    return;
                case 225:
                    nameEdit.setText("");
                    nameEdit.requestFocus();
                    showTip(StringResolver.getString(StringIds.reg_name_invalid),
                        nameRow);
                    return;

                case 213:
                    nameEdit.setText("");
                    nameEdit.requestFocus();
                    showTip(StringResolver.getString(StringIds.reg_name_used),
                        nameRow);
                    return;
                case 232:
                    nameEdit.setText("");
                    nameEdit.requestFocus();
                    showTip(StringResolver.getString(StringIds.reg_mail_format),
                        nameRow);
                    return;
                // Any other error number is logged and gets the generic network-error dialog.
                default:
                    String tag = TAG;
                    String message = errorcode + " | " + errmsg;
                    Logger.error();
                    dialog = new ConfirmDialog(activity, sdkVer);
                    dialog.setPositiveButton(StringResolver.getString(StringIds.confirm), null);
                    dialog.setMessage(StringResolver.getString(StringIds.reg_network_error));
                    break;
            }
        }
        catch (Exception exception) {
            reset();
            dialog = new ConfirmDialog(activity, sdkVer);
            dialog.setPositiveButton(StringResolver.getString(StringIds.confirm), null);
            dialog.setMessage(StringResolver.getString(StringIds.reg_network_error));
        }
        // Tip cases return early and listener success leaves dialog null, so only the paths that
        // built a dialog reach the code below.
        if (dialog == null) {
            return;
        }
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Until this is called, submit stops after its checks and a successful reply shows a dialog
     * instead of starting the game.
     */
    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

}

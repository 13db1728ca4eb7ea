/*
 * Handles the result map of a pay request for a PayTplView. With http_error_code 0 it reads
 * error_code. A value of 0 clears the inputs, stores order_id and shows the result. Other codes
 * hide the loading view and show either a bottom toast or an error through the loading view,
 * mostly prefixed with the card type name and number. http_error_code 3 shows an SSL error toast.
 * Exceptions are only logged, and the loading view is hidden again after the try block.
 */
package com.garvotor.outsdk;

import android.view.Gravity;

import com.garvotor.outsdk.pay.verticalview.PayTplView;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 调用充值接口返回时的处理
 */
public final class PayTplResponseCallback implements HistoryCallback {

    final PayTplView payTplView;

    private PayTplResponseCallback(PayTplView payTplView_) {
        payTplView = payTplView_;
    }

    public PayTplResponseCallback(PayTplView payTplView_, byte b) {
        this(payTplView_);
    }

    @Override
    public final void onResult(final Map results) {
        // The toast is built up front for the branches that report by toast.
        ToastMessage toastMessage = new ToastMessage(
                PayTplView.getContext(payTplView),
                PayTplView.getSkinName(payTplView));
        try {
            // http_error_code must be an Integer in the map, while error_code below is a String
            // that gets parsed, so the two keys use different types.
            int httpErrorCode = Integer.valueOf((Integer) results
                    .get("http_error_code"));
            if (httpErrorCode == 0) {
                // 充值返回成功，处理UI
                JSONObject json = new JSONObject((String) results.get("date"));
                // 获得充值结果码
                int errorCode = Integer.valueOf((String) results
                        .get("error_code"));
                String resultMsg = "errorCode = " + errorCode;
                Logger.debug();
                if (errorCode == 0) {
                    payTplView.clearInputs();
                    // 获得订单编号
                    PayTplView.setOrderId(payTplView,
                            (String) results.get("order_id"));
                    PayTplView.getLoadingView(payTplView).hide();
                    payTplView.showResult(PayTplView
                            .getResultData(payTplView));
                } else if (errorCode == 19) {
                    PayTplView.getLoadingView(payTplView).hide();
                    // pay_errorcode_prefix is a format string filled with the card type name and
                    // card number, and the code's own text is appended.
                    String msg_19 = String.format(StringResolver
                            .getString(StringIds.pay_errorcode_prefix),
                            (String) results.get("card_type_name"),
                            (String) results.get("card_number"));
                    msg_19 += StringResolver.getString(StringIds.pay_errorcode_19);

                    // Code 19 appears as a bottom toast rather than through the loading view.
                    toastMessage.showMessage(msg_19, Gravity.BOTTOM);
                } else if (errorCode == 18) {
                    PayTplView.getLoadingView(payTplView).hide();
                    String title = String.format(StringResolver
                            .getString(StringIds.pay_errorcode_prefix),
                            (String) results.get("card_type_name"),
                            (String) results.get("card_number"));
                    // Code 18 appends the server's error text from the map instead of a local
                    // string, then records statistics code 81-.
                    PayTplView
                            .getLoadingView(payTplView)
                            .showError(
                                    errorCode,
                                    title
                                            + (String) results
                                                    .get("error"));
                    PayTplView.getStatistics(payTplView).recordCodeStat("81-");
                    // 统计
                } else if (errorCode == 17) {
                    PayTplView.getLoadingView(payTplView).hide();
                    // Code 17 follows the same toast pattern as 19, with its own text.
                    String msg_17 = String.format(StringResolver
                            .getString(StringIds.pay_errorcode_prefix),
                            (String) results.get("card_type_name"),
                            (String) results.get("card_number"));
                    msg_17 += StringResolver.getString(StringIds.pay_errorcode_17);
                    // 显示通用的错误提示消息
                    toastMessage.showMessage(msg_17, Gravity.BOTTOM);
                } else if (errorCode == 16) {
                    PayTplView.getLoadingView(payTplView).hide();
                    String title = String.format(StringResolver
                            .getString(StringIds.pay_errorcode_prefix),
                            (String) results.get("card_type_name"),
                            (String) results.get("card_number"));
                    // Codes 16, 15 and 104 show a local text through showError with the same
                    // prefix. Of these, only 15 records statistics code 82-.
                    PayTplView.getLoadingView(payTplView).showError(
                            16,
                            title + StringResolver
                                    .getString(StringIds.pay_errorcode_16));
                } else if (errorCode == 15) {
                    PayTplView.getLoadingView(payTplView).hide();
                    String title = String.format(StringResolver
                            .getString(StringIds.pay_errorcode_prefix),
                            (String) results.get("card_type_name"),
                            (String) results.get("card_number"));
                    PayTplView.getLoadingView(payTplView).showError(
                            15,
                            title + StringResolver
                                    .getString(StringIds.pay_errorcode_15));
                    PayTplView.getStatistics(payTplView).recordCodeStat("82-");
                } else if (errorCode == 104) {
                    PayTplView.getLoadingView(payTplView).hide();
                    String title = String.format(StringResolver
                            .getString(StringIds.pay_errorcode_prefix),
                            (String) results.get("card_type_name"),
                            (String) results.get("card_number"));
                    PayTplView.getLoadingView(payTplView).showError(
                            104,
                            title + StringResolver
                                    .getString(StringIds.pay_errorcode_104));
                } else {
                    // 其余错误码直接显示返回的错误信息
                    PayTplView.getLoadingView(payTplView).hide();
                    // Other codes show the error field of the parsed JSON with the raw code. A
                    // missing field throws JSONException, which is only logged.
                    PayTplView.getLoadingView(payTplView).showError(
                            errorCode,
                            (String) json
                                    .get("error"));
                }
            } else if (httpErrorCode == 3) {
                // SSL错误
                AppUtils.showToast(PayTplView.getContext(payTplView),
                        StringResolver.getString(StringIds.ssl_error_msg));
            }
        } catch (JSONException e) {
            Logger.error();
        } catch (Exception e) {
            Logger.error();
        }
        // Hiding here also closes the loading view for other http codes and after an exception in
        // the try block.
        PayTplView.getLoadingView(payTplView).hide();
    }
}

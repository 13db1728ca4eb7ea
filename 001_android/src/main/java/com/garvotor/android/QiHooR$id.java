package com.garvotor.android;

/**
 * 界面控件 id，由 QiHooR.init 填写。
 */
public class QiHooR$id {
	public static int qihoo_pay_order_btn_commit;
	public static int qihoo_pay_order_btn_cancel;
	public static int qihoo_pay_order_txt_order_number;
	public static int qihoo_pay_order_txt_payment_description;
	public static int qihoo_pay_order_txt_payment_name;
	public static int payment_txt_tip;
	public static int btn_payment_detail;
	public static int payment_txt_price_num;
	public static int content;
	public static int tv_dialog_message;
	public static int btn_determine;
	public static int btn_cancle;
}

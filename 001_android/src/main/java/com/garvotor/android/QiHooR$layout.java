package com.garvotor.android;

/**
 * 布局 id，由 QiHooR.init 填写。
 */
public class QiHooR$layout {
	public static int qihoo_pay_order_info;
	public static int qihoo_login_web;
	public static int qihoo_login_dialog;
}

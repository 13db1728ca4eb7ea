/*
 * Creates the explanation database and seeds it with eight fixed payment-method explanations the
 * first time it is opened. It extends SQLiteOpenHelper with version 10011. On a version change,
 * onUpgrade drops the table and runs onCreate again. That removes any rows added later through
 * PayExplainDao.insertExplain and restores the seed set. Seeding goes through
 * PayExplainDao.toContentValues, so the columns written here match those the DAO reads and writes.
 */
package com.garvotor.outsdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public final class PayExplainDbHelper extends SQLiteOpenHelper {
    private Context context;
    
    /**
     * The file name and version are fixed. Raising the version number makes existing installs run
     * onUpgrade.
     */
    public PayExplainDbHelper(Context context) {
        super(context, "qihoo_pay_expalin.db", null,
                10011);
        this.context = context;
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
    	Logger.trace();
        try {
            Logger.trace();
            // _id is the only key. bank_code has no unique constraint, so later inserts for an
            // existing code add rows rather than replace them.
            db
                    .execSQL("CREATE TABLE pay_explain_table(_id INTEGER PRIMARY KEY AUTOINCREMENT,bank_code TEXT, pay_type_name TEXT, pay_explain_name TEXT);");

            Logger.trace();
            
            // Each seed passes three values: bank code, display name and explanation text, in the
            // order toContentValues stores them.
            BankCardInfo info = new BankCardInfo("zfb", 
            											"支付宝", 
            											"如检测您本地无安装支付宝，则自动为您安装");
            
            BankCardInfo info2 = new BankCardInfo("360bi", 
            											"360币", 
            											"•1元人民币兑换1个币；\n" +
            											"•若360币余额不足，请到https://pay.360.cn/ 为您的账户进行充值");
            
            BankCardInfo info3 = new BankCardInfo("SZX_CARD", 
					"移动充值卡", 
					"•充值卡账户和密码如有不符可能会导致交易失败，可能造成充值卡失效，并可能无法找回！\n" +
							" •支持全国卡 \n•支持如下地方卡：\n广州地方卡（卡号17位，卡密18位）\n江苏地方卡（卡号16位，卡密17位）\n浙江地方卡（卡号10位，卡密8位）\n" +
							"辽宁地方卡（卡号16位，卡密21位） \n福建地方卡（卡号16位，卡密17位）\n除此之外，其他地方卡均不支持 \n•不支持其他运营商发行的增值业务卡，例如彩铃卡等");
            
            BankCardInfo info4 = new BankCardInfo("LT_CARD", 
            											"联通一卡付", 
            											"•充值卡账户和密码如有不符可能会导致交易失败，可能造成充值卡失效，并可能无法找回！\n" +
            											"•支持全国卡（卡号15位，卡密19位）\n" +
            											"•不支持其他运营商发行的增值业务卡，例如彩铃卡等");
            
            BankCardInfo info5 = new BankCardInfo("DX_CARD", 
            										"电信充值卡", 
            										"•充值卡账户和密码如有不符可能会导致交易失败，可能造成充值卡失效，并可能无法找回！\n" +
            										"•仅支持全国通用的中国电信充值付费卡（卡号19位，卡密18位）\n" +
            										"•不支持地方卡 •不支持其他运营商发行的增值业务卡，例如彩铃卡等"
													);
            
            BankCardInfo info6 = new BankCardInfo("JCARD", 
            										"骏网卡", 
            										"•充值卡账户和密码如有不符可能会导致交易失败，可能造成充值卡失效，并可能无法找回！");
            
            BankCardInfo info7 = new BankCardInfo("QIHUCARD", 
						"360币卡", 
						"•充值卡账户和密码如有不符可能会导致交易失败，可能造成充值卡失效，并可能无法找回！\n" +
						"•请确保您的360币卡面值足以支付订单总额，否则将付款失败。\n•使用360币卡付款后产生的余额会直接存入您的360币账户。");
            
            // This entry joins the three carrier-card notes into one text. It breaks lines with
            // CRLF, while the single-card entries above use LF only.
            BankCardInfo info8= new BankCardInfo("MOBILE_CARD", 
            										"手机充值卡",
            										"1.移动充值卡说明\r\n"
            										+ "•充值卡账户和密码如有不符可能会导致交易失败，可能造成充值卡失效，并可能无法找回！\r\n"
            										+ "•支持全国卡\r\n" 
            										+ "•支持如下地方卡：\r\n" 
            										+ "广州地方卡（卡号17位，卡密18位）\r\n" 
            										+ "江苏地方卡（卡号16位，卡密17位）\r\n" 
            										+ "浙江地方卡（卡号10位，卡密8位）\r\n" 
            										+ "辽宁地方卡（卡号16位，卡密21位）\r\n" 
            										+ "福建地方卡（卡号16位，卡密17位）\r\n" 
            										+ "除此之外，其他地方卡均不支持\r\n" 
            										+ "•不支持其他运营商发行的增值业务卡，例如彩铃卡等\r\n" 
            										+ "\r\n" 
            										+ "2.联通充值卡说明\r\n" 
            										+ "•充值卡账户和密码如有不符可能会导致交易失败，可能造成充值卡失效，并可能无法找回！\r\n" 
            										+ "•支持全国卡（卡号15位，卡密19位）\r\n" 
            										+ "•不支持其他运营商发行的增值业务卡，例如彩铃卡等\r\n" 
            										+ "\r\n" 
            										+ "3.电信充值卡说明\r\n" 
            										+ "•充值卡账户和密码如有不符可能会导致交易失败，可能造成充值卡失效，并可能无法找回！\r\n" 
            										+ "•仅支持全国通用的中国电信充值付费卡（卡号19位，卡密18位）\r\n" 
            										+ "•不支持地方卡\r\n" 
            										+ "•不支持其他运营商发行的增值业务卡，例如彩铃卡等\r\n"
														);

            // List order sets insertion order, so on a fresh table the rows get _id 1 to 8 in this
            // sequence.
            List<BankCardInfo> bankCardInfoList = new ArrayList<BankCardInfo>();
			bankCardInfoList.add(info);
			bankCardInfoList.add(info2);
			bankCardInfoList.add(info3);
			bankCardInfoList.add(info4);
			bankCardInfoList.add(info5);
			bankCardInfoList.add(info6);
			bankCardInfoList.add(info7);
			bankCardInfoList.add(info8);
			
            ContentValues values;
            // All eight inserts share one transaction. If any insertOrThrow throws,
            // setTransactionSuccessful is never reached. The exception is logged below and
            // onCreate returns without rethrowing.
            db.beginTransaction();
            for (BankCardInfo bankCardInfo : bankCardInfoList) {
                values = PayExplainDao.toContentValues(bankCardInfo);
                db.insertOrThrow(
                		"pay_explain_table", 
                		null, 
                		values);
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        } catch (Exception ex) {
        	// Because the error is swallowed, opening the database still succeeds when creation or
        	// seeding fails. Lookups through PayExplainDao.queryExplain then come back null.
        	Logger.error();
        }
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // oldVersion and newVersion are ignored. Every version change rebuilds the table from
        // scratch with the seed rows only.
        db
                .execSQL("DROP TABLE IF EXISTS pay_explain_table");
        onCreate(db);
    }

}

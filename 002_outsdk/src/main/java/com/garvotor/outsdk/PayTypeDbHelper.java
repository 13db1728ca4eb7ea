/*
 * Creates the payment-type database and seeds it with five payment methods the first time it is
 * opened. Each method carries its amount limits, tip and button text, an options value and a list
 * of preset amounts. Seed entries are built as BankCardInfo objects and mapped to columns by
 * PayTypeStore.toContentValues, so that mapping must agree with the CREATE TABLE here. Any version
 * change drops the table and reseeds it.
 */
package com.garvotor.outsdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public final class PayTypeDbHelper extends SQLiteOpenHelper {
    private Context context;
    /**
     * Version 10011; changing it makes existing installs run onUpgrade and lose every row not in
     * the seed set.
     */
    public PayTypeDbHelper(Context context) {
        super(context, "qihoo_pay_type.db", null, 
        										   10011);
        this.context = context;
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
    	Logger.trace();
        try {
            Logger.trace();
            // money_type, min_money and max_money are INTEGER columns and rate is REAL. The other
            // columns hold text.
            db.execSQL("CREATE TABLE pay_type_table(_id INTEGER PRIMARY KEY AUTOINCREMENT,bank_code TEXT, pay_type_name TEXT, money_type INTEGER, min_money INTEGER, max_money INTEGER, tip TEXT, action_text TEXT, options TEXT, rate REAL, tpl TEXT);");

            Logger.trace();
            
            // 支付宝
            String[] arrayMoney = new String[] {"500", "1000", "2000", "5000", 
            								    "10000", "20000", "50000", "100000"}; 
            BankCardInfo info = new BankCardInfo("zfb", 
            											"支付宝", 
            											0, 
            											10000000,
            											"确认无误后去支付宝付款",
            											"去支付宝付款", 
            											"360bi",
            											arrayMoney
										  );
            
            // 充值卡
            arrayMoney = new String[] {"1000", "2000", "3000", "5000", 
										    "10000", "30000", "50000"};  
            BankCardInfo info4 = new BankCardInfo("MOBILE_CARD", 
		        									   "充值卡", 
		        									   0, 
		        									   50000,
		        									   "支持移动充值卡、联通充值卡、电信充值卡",
		        									   "充值", 
		        									   "CARD",
		        									   arrayMoney
				  );
            
            
            // 骏网卡 
            arrayMoney = new String[] {"500", "1000", "2000", "5000", 
				    "10000", "20000", "50000", "100000"}; 
			// JCARD's fourth argument, 300000000, is the largest of the five. Its tip is empty, as
			// is QIHUCARD's.
			BankCardInfo info5 = new BankCardInfo("JCARD", 
			   "骏网卡",
			   0, 
			   300000000,
			   "",
			   "充值", 
			   "JCARD",
			   arrayMoney);
			
            // 360币支付
            arrayMoney = new String[] {"500", "1000", "2000", "5000", 
            								   "10000", "20000", "50000", "100000"}; 
            // This is the only entry that passes 1 as the third argument; the other four pass 0.
            BankCardInfo info2 = new BankCardInfo("360bi", 
            											"360币", 
            											1, 
            											100000000,
            											"确认无误后去360支付中心付款",
            											"用360币支付", 
            											"360bi",
            											arrayMoney
            									);

            //360币卡
			arrayMoney = new String[] {"500", "1000", "3000", "5000", "10000", "20000", "50000"};
			BankCardInfo info6 = new BankCardInfo("QIHUCARD", 
							"360币卡",
							0,
							50000,
							"",
							"充值",
							"CARD",
							arrayMoney
							);

            // Rows go in as zfb, MOBILE_CARD, JCARD, 360bi, QIHUCARD, which differs from the
            // variable numbering. On a fresh table _id 1 to 5 follow this list order.
            List<BankCardInfo> bankCardInfoList = new ArrayList<BankCardInfo>();
			bankCardInfoList.add(info);
            bankCardInfoList.add(info4);
			bankCardInfoList.add(info5);			
			bankCardInfoList.add(info2);
			bankCardInfoList.add(info6);
            
            ContentValues values;
            // One transaction covers all five inserts. A throwing insertOrThrow skips
            // setTransactionSuccessful, and the catch below logs the error without rethrowing.
            db.beginTransaction();
            for (BankCardInfo bankCardInfo : bankCardInfoList) {
                values = PayTypeStore.toContentValues(bankCardInfo);
                db.insertOrThrow(
                		"pay_type_table", 
                		null, 
                		values);
            }

            db.setTransactionSuccessful();
            db.endTransaction();
        } catch (Exception ex) {
        	Logger.error();
        }
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The table is dropped whatever the two versions are, then rebuilt with only the five seed
        // rows.
        db.execSQL("DROP TABLE IF EXISTS pay_type_table");
        onCreate(db);
    }

}

/*
 * Stores and looks up the explanation text for a payment method in a local SQLite table, keyed by
 * bank code. toContentValues maps a BankCardInfo onto the table's columns and is also used by
 * PayExplainDbHelper when it seeds the table. insertExplain writes one row and queryExplain reads
 * the explanation back. Each call opens its own PayExplainDbHelper and closes the database before
 * it returns, so no connection is kept between calls.
 */
package com.garvotor.outsdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class PayExplainDao {

    /**
     * Copies only bank code, type name and explanation; these keys must match the column names in
     * PayExplainDbHelper's CREATE TABLE.
     */
    static public ContentValues toContentValues(BankCardInfo bankCardInfo) {
    	String str = " --> createExplainContextValue " +
    			" type=" + bankCardInfo.bankCode +
    			" name=" + bankCardInfo.payTypeName +
    			" explain=" + bankCardInfo.payExplainName;
    	Logger.trace();
    	
        ContentValues values = new ContentValues();
        values.put("bank_code", bankCardInfo.bankCode);	
        values.put("pay_type_name", bankCardInfo.payTypeName);	
        values.put("pay_explain_name", bankCardInfo.payExplainName);
		
        return values;
    }
    
    public static void insertExplain(Context context, BankCardInfo bankCardInfo) {
    	Logger.trace();
    	
		PayExplainDbHelper dbHelper = null;
		SQLiteDatabase db = null;
		try {
			dbHelper = new PayExplainDbHelper(context);
	        db = dbHelper.getWritableDatabase();
    		ContentValues explainContextValues = toContentValues(bankCardInfo);
    		db.beginTransaction();
    		// insertOrThrow throws on failure instead of returning -1. The catch below logs the
    		// error and the method returns normally, so the caller gets no sign of the failure.
    		db.insertOrThrow(
    				"pay_explain_table", 
    				null, 
    				explainContextValues);
    		db.setTransactionSuccessful();
    		db.endTransaction();
		} catch (Exception ex) {
			Logger.error();
		} finally {
			if (db != null) {
				try {
					db.close();
				} catch (Exception ex) {
					Logger.error(); 
				}
			}
		}
	}
	
	/**
	 * Returns null when either argument is null, when no row matches, or when the query throws.
	 */
	public static String queryExplain(Context context, BankCardInfo bankCardInfo) {
		if (null == bankCardInfo) {
			return null;
		}
		
		if (null == context) {
			return null;
		}
		
		PayExplainDbHelper dbHelper = null;
		String explainContent = null;
		SQLiteDatabase db = null;	
		Cursor c = null;
		try {
			StringBuffer sql = new StringBuffer();
			// bank_code is passed as a bound argument
			sql.append("SELECT * FROM pay_explain_table"
					+ " WHERE bank_code = ?;");
		            
	        String str = " getPayExplainContent" + 
	    					" sql=" + sql.toString();
	        Logger.trace();

	        dbHelper = new PayExplainDbHelper(context);
		    db = dbHelper.getReadableDatabase();
			c = db.rawQuery(sql.toString(), new String[] {bankCardInfo.bankCode});
			if (c != null) {
				if(c.getCount() > 0) {
					// bank_code is not unique, so several rows can match. Each pass overwrites
					// explainContent, so the last row the cursor returns wins.
					while(c.moveToNext()) {
						explainContent = c.getString(
								c.getColumnIndexOrThrow("pay_explain_name")
								);
					}
				}
			}
		} catch(Exception ex) {
			Logger.error();
		} finally {
			// The cursor is closed before its database.
			try {
				if (c != null) {
					c.close();
				}
				if (db != null) {
					db.close();
				}
			} catch (Exception ex) {
				Logger.error();
			}
		}
		
		String str = " getPayExplainContent" + 
						" payType=" + bankCardInfo.bankCode +
						" explain=" + explainContent;
		Logger.trace();
		
		return explainContent;
	}
	
}

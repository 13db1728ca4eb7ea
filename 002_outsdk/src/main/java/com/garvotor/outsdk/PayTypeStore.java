/*
 * Keeps a local SQLite copy of BankCardInfo records in pay_type_table. savePayTypes replaces the
 * whole table inside one transaction, converting each record with toContentValues. queryPayTypes
 * reads every row back into new BankCardInfo objects using the same column names. Each call opens
 * its own helper and database and closes it before returning, and errors are logged and swallowed:
 * callers get no exception, only an unchanged table or a null or partial result.
 */
package com.garvotor.outsdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class PayTypeStore {

    /**
     * Elements must be BankCardInfo; any other type throws ClassCastException inside the
     * transaction, and a null list throws when its iterator is requested, so both cases roll back
     * the delete as well. An empty list commits an empty table.
     */
    public static void savePayTypes(Context context, List payTypes) {
        Logger.trace();
        SQLiteDatabase db = null;
        try {
            db = new PayTypeDbHelper(context).getWritableDatabase();
            db.beginTransaction(); // 开始事务
            // 清空历史数据
            db.execSQL("DELETE FROM pay_type_table;");
            // 插入新数据
            Iterator it = payTypes.iterator();
            // Delete and inserts share one transaction, and insertOrThrow turns a rejected row
            // into an exception, so a single bad row undoes the delete too.
            while (it.hasNext()) {
                db.insertOrThrow("pay_type_table", null,
                        toContentValues((BankCardInfo) it.next()));
            }
            db.setTransactionSuccessful(); // 设置标志位，在endTransaction时才会提交
            db.endTransaction();
            db.close();
            db = null; // 已关闭,finally中不再重复关闭
        } catch (Exception e) {
            Logger.error();
        } finally {
            // db is still set here only when something failed after the database opened; ending
            // the transaction without the success flag rolls back every change before the
            // connection is closed.
            if (db != null) {
                try {
                    db.endTransaction();
                    db.close();
                } catch (Exception e) {
                    Logger.error();
                }
            }
        }

    }

    /**
     * Returns null rather than an empty list when the table has no rows or the read fails before
     * the first row; a failure partway through the loop returns the rows read so far.
     */
    public static ArrayList queryPayTypes(Context context) {
        Logger.trace();
        SQLiteDatabase db = null;
        Cursor c = null;
        ArrayList payTypes = null;
        try {

            StringBuffer sqlCommand = new StringBuffer();
            sqlCommand.append("SELECT * FROM pay_type_table;");
            db = new PayTypeDbHelper(context).getReadableDatabase();
            c = db.rawQuery(sqlCommand.toString(), null);
            if (null == c || c.getCount() == 0) {
                payTypes = null;
            } else {
                payTypes = new ArrayList();
                while (c.moveToNext()) {
                    BankCardInfo pt = new BankCardInfo();
                    pt.bankCode = c.getString(c
                            .getColumnIndexOrThrow("bank_code"));// 银行代码
                    pt.payTypeName = c
                            .getString(c
                                    .getColumnIndexOrThrow("pay_type_name"));// 支付类型名称.
                    pt.moneyType = c.getInt(c
                            .getColumnIndexOrThrow("money_type"));// 支付方式
                    pt.minMoney = c.getInt(c
                            .getColumnIndexOrThrow("min_money"));// 支付最低限额
                    pt.maxMoney = c.getInt(c
                            .getColumnIndexOrThrow("max_money"));// 支付最高限额
                    pt.tip = c.getString(c
                            .getColumnIndexOrThrow("tip"));// 支付提示
                    pt.actionText = c.getString(c
                            .getColumnIndexOrThrow("action_text"));// 快捷支付文案
                    String optionsText = c.getString(c
                            .getColumnIndexOrThrow("options"));// 支付方式列表
                    // The column is split on commas, so a stored "a,b" yields two options; a null
                    // column makes split throw, which ends the loop and keeps only the earlier
                    // rows in the result.
                    String[] optionArray = optionsText.split(",");
                    pt.options = optionArray;
                    pt.rate = c.getFloat(c
                            .getColumnIndexOrThrow("rate"));// 费率
                    pt.tpl = c.getString(c
                            .getColumnIndexOrThrow("tpl"));// 网银银行支付模板
                    payTypes.add(pt);
                }
            }

        } catch (Exception e) {
            Logger.error();

        } finally {
            // The cursor is closed before its database, and each close runs even when the query
            // failed.
            if (c != null) {
                c.close();
            }
            if (db != null) {
                try {
                    db.close();
                } catch (Exception e) {
                    Logger.error();
                }
            }
        }
        return payTypes;
    }

    /**
     * The keys are the same column names queryPayTypes reads, so a column renamed in one method
     * must be renamed in the other.
     */
    public static ContentValues toContentValues(BankCardInfo payType) {
        Logger.trace();
        ContentValues values = new ContentValues();
        values.put("bank_code", payType.bankCode); // 银行代码
        values.put("pay_type_name", payType.payTypeName); // 支付类型名称
        values.put("money_type", payType.moneyType); // 支付方式
        values.put("min_money", payType.minMoney); // 支付最低限额
        values.put("max_money", payType.maxMoney); // 支付最高限额
        values.put("tip", payType.tip);// 支付提示
        values.put("action_text", payType.actionText); // 快捷支付文案
        // The reader splits this text on commas, so the options only come back as the same array
        // if commas separate them here.
        values.put("options", payType.getOptionsString());// 支持的支付方式
        values.put("rate", payType.rate); // 费率
        values.put("tpl", payType.tpl); // 网银银行支付模板
        return values;

    }
}

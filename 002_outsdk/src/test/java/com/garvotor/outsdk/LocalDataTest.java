/*
 * Runs under Robolectric against the application context and checks the out-SDK's local stores.
 * Settings go through open, insert, query, update and close. Pay types are seeded and then
 * replaced as a whole list. Explanations are looked up by bank code. StatisticsReporter counters
 * are merged into the saved state string. Two tests each expect the five seeded pay types, so each
 * test relies on seeing an unchanged seeded store.
 */
package com.garvotor.outsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The out-SDK's local stores: settings, pay types, explanations, statistics counters. */
@RunWith(RobolectricTestRunner.class)
public class LocalDataTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Reads the value column of the first row, or null for an empty cursor, and closes the cursor
     * on both paths.
     */
    private static String value(Cursor c) {
        String v = c.moveToFirst() ? c.getString(c.getColumnIndexOrThrow("value")) : null;
        c.close();
        return v;
    }

    @Test
    public void localSettingIsStoredReadAndUpdated() {
        LocalSettingManager settings = new LocalSettingManager(this.context);
        settings.open();
        // The test treats any positive result as a successful insert.
        assertTrue(settings.insert("last_user", "alice") > 0);
        assertEquals("alice", value(settings.query("last_user")));
        // update returns the number of changed rows, and exactly one row holds this key.
        assertEquals(1, settings.update("last_user", "bob"));
        assertEquals("bob", value(settings.query("last_user")));
        // An unknown key gives an empty cursor, which value turns into null.
        assertNull(value(settings.query("missing")));
        settings.close();
    }

    @Test
    public void payTypesAreSeededThenReplaced() {
        ArrayList seeded = PayTypeStore.queryPayTypes(this.context);
        ArrayList<String> codes = new ArrayList<String>();
        for (Object o : seeded) {
            codes.add(((BankCardInfo) o).bankCode);
        }
        assertEquals(Arrays.asList("zfb", "MOBILE_CARD", "JCARD", "360bi", "QIHUCARD"), codes);
        BankCardInfo card = (BankCardInfo) seeded.get(1);
        assertEquals("CARD", card.tpl);
        // The largest option, 50000, equals maxMoney.
        assertEquals(50000, card.maxMoney);
        assertArrayEquals(new String[] {"1000", "2000", "3000", "5000", "10000", "30000", "50000"}, card.options);

        BankCardInfo fresh = new BankCardInfo("SZX_CARD", "神州行卡", 0, 30000, "tip", "充值", "CARD",
                new String[] {"1000", "3000"});
        // Saving replaces the list instead of appending to it: five seeded entries become one.
        PayTypeStore.savePayTypes(this.context, Arrays.asList(fresh));
        ArrayList saved = PayTypeStore.queryPayTypes(this.context);
        assertEquals(1, saved.size());
        BankCardInfo back = (BankCardInfo) saved.get(0);
        assertEquals("SZX_CARD", back.bankCode);
        assertEquals("神州行卡", back.payTypeName);
        assertArrayEquals(new String[] {"1000", "3000"}, back.options);
    }

    @Test
    public void savingSomethingElseThanPayTypesKeepsTheOldList() {
        // A list whose items are not BankCardInfo leaves the stored list as it was, so all five
        // seeded types remain.
        PayTypeStore.savePayTypes(this.context, Arrays.asList("not a pay type"));
        assertEquals(5, PayTypeStore.queryPayTypes(this.context).size());
    }

    @Test
    public void explanationIsSeededInsertedAndQueriedByBankCode() {
        // zfb has a seeded explanation, so a card built with a null explanation still finds text.
        assertTrue(PayExplainDao.queryExplain(this.context, new BankCardInfo("zfb", "支付宝", null)) != null);
        BankCardInfo guide = new BankCardInfo("ICBC", "工商银行", "先充值后到账");
        // ICBC has no row until insertExplain stores the text given as the card's third
        // constructor argument.
        assertNull(PayExplainDao.queryExplain(this.context, guide));
        PayExplainDao.insertExplain(this.context, guide);
        assertEquals("先充值后到账", PayExplainDao.queryExplain(this.context, guide));
        // A null card gives null rather than an exception.
        assertNull(PayExplainDao.queryExplain(this.context, null));
    }

    @Test
    public void statisticsAreCountedSavedAndMergedWithWhatWasSaved() {
        // The reporter is a singleton, so counts recorded in one place build up until a save.
        StatisticsReporter stats = StatisticsReporter.getInstance();
        stats.addStateParam("09-");
        stats.addStateParam("09-");
        stats.recordCodeStat("78-");
        stats.recordCodeStat("100-");
        stats.recordChannelStat("104-");
        stats.recordChannelStat("78-");
        stats.saveStateInfo(this.context);
        // recordCodeStat counts are not in the saved string: 100- never appears, and 78- is 1 from
        // the single channel call. Keys come out in string order, so 104- sorts before 78-.
        assertEquals("09-2|104-1|78-1", PrefsHelper.getStateParam(this.context));

        stats.addStateParam("09-");
        stats.addStateParam("47-");
        stats.saveStateInfo(this.context);
        // The second save adds to the stored counts: 09- goes from 2 to 2+1=3, and 47- enters
        // between 104- and 78-.
        assertEquals("09-3|104-1|47-1|78-1", PrefsHelper.getStateParam(this.context));

        // A save with nothing new recorded leaves the string unchanged, so saved counts are not
        // added twice.
        stats.saveStateInfo(this.context);
        assertEquals("09-3|104-1|47-1|78-1", PrefsHelper.getStateParam(this.context));
        assertFalse(PrefsHelper.getStateParam(this.context).contains("100-"));
    }
}

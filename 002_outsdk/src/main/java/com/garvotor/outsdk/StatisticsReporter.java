/*
 * Counts status events in memory and merges them into a string persisted by PrefsHelper. Each
 * record method turns a bank code, status code or channel into a key ending in "-" and calls
 * addStateParam. addStateParam bumps that key's Integer counter in stateMap. saveStateInfo reads
 * the saved counts, adds the in-memory ones, writes the merged string back and clears memory.
 * Counts exist only in memory until saveStateInfo runs.
 */
package com.garvotor.outsdk;

import android.content.Context;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.TreeMap;

public final class StatisticsReporter
{

    /**
     * Created lazily by the synchronized getInstance, so concurrent first calls share one
     * instance.
     */
    private static StatisticsReporter instance = null;

    private StatisticsReporter()
    {
    }

    public static synchronized StatisticsReporter getInstance()
    {
        if (instance == null)
        {
            instance = new StatisticsReporter();
        }
        return instance;
    }

    /**
     * A TreeMap orders keys as strings, not numbers: "100-" sorts before "13-", which sorts before
     * "78-". The saved string follows that order.
     */
    private TreeMap stateMap = new TreeMap();

    public final synchronized void addStateParam(final String key)
    {
        // The first call for a key stores 1, and each later call adds 1, so three calls leave 3.
        if (stateMap.containsKey(key))
        {
            int value = ((Integer) stateMap.get(key)).intValue();
            value++;
            stateMap.put(key, value);
        }
        else
        {
            stateMap.put(key, 1);
        }

        final String logBody = "addStateParam: stateMap = " + stateMap.toString();
        Logger.debug();

    }

    /**
     * Parses the saved format "key-count|key-count". For example, "13-2|78-5" gives {"13-"=2,
     * "78-"=5}. Items with nothing after the "-" are skipped, as is an empty or null saved string.
     * A count that is not a number throws NumberFormatException.
     */
    private static TreeMap readStateMap(Context context)
    {
        final String stateInfo = PrefsHelper.getStateParam(context);
        TreeMap stateMap = new TreeMap();
        if (stateInfo != null)
        {
            final String items[] = stateInfo.split("\\|");
            if (items != null && items.length != 0)
            {
                final int lengths = items.length;
                for (int i = 0; i < lengths; i++)
                {
                    String parts[] = items[i].split("-");

                    if (parts.length >= 2)
                    {
                        // split drops the "-", so it is added back to match the in-memory keys.
                        final String key = parts[0] + "-";
                        int number = Integer.parseInt(parts[1]);

                        stateMap.put(key, number);
                    }

                }
            }
        }

        return stateMap;
    }

    /**
     * Merge example: saved "13-2" with in-memory {"13-"=1, "78-"=4} gives "13-3|78-4", and memory
     * is then cleared.
     */
    public final synchronized void saveStateInfo(Context context)
    {
        StringBuffer stateBuf = new StringBuffer();
        final TreeMap tempMap = readStateMap(context);

        // 内存中的state转到temp map,并update state buf
        if (!stateMap.isEmpty())
        {
            // Everything here depends on memory holding counts. With an empty stateMap the buffer
            // stays empty, and the saved string is left untouched.
            String key = null;
            // The loop's update step adds the two counts. The body first inserts 0 for keys not
            // yet saved, so the unboxing in that step always finds a value.
            for (Iterator iterator = stateMap.keySet().iterator(); iterator.hasNext(); tempMap.put(key,
                    ((Integer) tempMap.get(key)).intValue() + ((Integer) stateMap.get(key)).intValue()))
            {
                key = (String) iterator.next();
                if (!tempMap.containsKey(key))
                {
                    tempMap.put(key, 0);
                }
            }

            for (Iterator iterator1 = tempMap.keySet().iterator(); iterator1.hasNext();)
            {
                key = (String) iterator1.next();
                Integer value = (Integer) tempMap.get(key);
                // Only the first entry goes in without a "|" separator.
                if (stateBuf.length() == 0)
                {
                    stateBuf.append(key + value.intValue());
                }
                else
                {
                    stateBuf.append("|" + key + value.intValue());
                }
            }

        }
        String stateInfo = stateBuf.toString();
        // Memory is cleared only after a write. Once the merge has run, tempMap holds every
        // in-memory key, so this string is non-empty.
        if (!TextUtils.isEmpty(stateInfo))
        {
            PrefsHelper.setStateParam(context, stateInfo);
            stateMap.clear();
        }
        final String logBody = "out saveStateInfo!" + stateInfo;
        Logger.debug();
    }

    /**
     * 状态码上报
     */
    public final void recordCodeStat(String code)
    {
        // Only the listed codes are counted, each under the same string it arrived as. Any other
        // value, null included, is ignored.
        if ("78-".equals(code))
        {
            addStateParam("78-");
        }
        else if ("79-".equals(code))
        {
            addStateParam("79-");
        }
        else if ("80-".equals(code))
        {
            addStateParam("80-");
        }
        else if ("81-".equals(code))
        {
            addStateParam("81-");
        }
        else if ("82-".equals(code))
        {
            addStateParam("82-");
        }

    }

    public final void recordChannelStat(String channel)
    {
        // Same rule as recordCodeStat: only listed channels are counted, and the rest, null
        // included, are ignored.
        if ("100-".equals(channel))
        {
            addStateParam("100-");
        }
        else if ("101-".equals(channel))
        {
            addStateParam("101-");
        }
        else if ("102-".equals(channel))
        {
            addStateParam("102-");
        }
        else if ("103-".equals(channel))
        {
            addStateParam("103-");
        }
        else if ("104-".equals(channel))
        {
            addStateParam("104-");
        }
        else if ("105-".equals(channel))
        {
            addStateParam("105-");
        }
        else if ("106-".equals(channel))
        {
            addStateParam("106-");
        }
        else if ("107-".equals(channel))
        {
            addStateParam("107-");
        }
        else if ("108-".equals(channel))
        {
            addStateParam("108-");
        }
        else if ("109-".equals(channel))
        {
            addStateParam("109-");
        }
        else if ("110-".equals(channel))
        {
            addStateParam("110-");
        }
        else if ("111-".equals(channel))
        {
            addStateParam("111-");
        }
        else if ("112-".equals(channel))
        {
            addStateParam("112-");
        }
        else if ("113-".equals(channel))
        {
            addStateParam("113-");
        }
        else if ("114-".equals(channel))
        {
            addStateParam("114-");
        }
        else if ("115-".equals(channel))
        {
            addStateParam("115-");
        }
        else if ("116-".equals(channel))
        {
            addStateParam("116-");
        }
        else if ("117-".equals(channel))
        {
            addStateParam("117-");
        }
        else if ("118-".equals(channel))
        {
            addStateParam("118-");
        }
        else if ("119-".equals(channel))
        {
            addStateParam("119-");
        }
        else if ("120-".equals(channel))
        {
            addStateParam("120-");
        }
        else if ("121-".equals(channel))
        {
            addStateParam("121-");
        }
    }

    public final void recordPayStat(BankCardInfo cardInfo)
    {
        // cardInfo must be non-null. Each known bank code maps to one key, and unknown codes are
        // ignored.
        final String bankCode = cardInfo.bankCode;
        if ("360bi".equals(bankCode))
        {
            addStateParam("17-");
        }
        else if ("zfb".equals(bankCode))
        {
            addStateParam("14-");
        }
        else if ("LT_CARD".equals(bankCode))
        {
            addStateParam("30-");
        }
        else if ("SZX_CARD".equals(bankCode))
        {
            addStateParam("25-");
        }
        else if ("DX_CARD".equals(bankCode))
        {
            addStateParam("35-");
        }
        else if ("JCARD".equals(bankCode))
        {
            addStateParam("40-");
        }
        else if ("QIHUCARD".equals(bankCode))
        {
            addStateParam("20-");
        }
        else if ("MOBILE_CARD".equals(bankCode))
        {
            addStateParam("51-");
        }
    }

    public final void recordPayStatFlagged(BankCardInfo cardInfo, final boolean isSuccess)
    {
        // Each bank code has a success branch and a failure branch. The success test comes first,
        // so a success never falls into the failure branch. For example, JCARD counts "39-" on
        // success and "59-" on failure, while LT_CARD on success counts nothing.
        final String bankCode = cardInfo.bankCode;
        final String logBody = "bank code = " + bankCode;
        Logger.debug();
        if (isSuccess && "360bi".equals(bankCode))
        {
            addStateParam("16-");
        }
        else if ("360bi".equals(bankCode))
        {
            addStateParam("57-");
        }
        else if (isSuccess && "zfb".equals(bankCode))
        {
            addStateParam("13-");
        }
        else if ("zfb".equals(bankCode))
        {
            addStateParam("56-");
        }
        else if (isSuccess && "LT_CARD".equals(bankCode))
        {
            // 此情况不记录状态
        }
        else if ("LT_CARD".equals(bankCode))
        {
            addStateParam("29-");
        }
        else if (isSuccess && "SZX_CARD".equals(bankCode))
        {
            // 此情况不记录状态
        }
        else if ("SZX_CARD".equals(bankCode))
        {
            addStateParam("24-");
        }
        else if (isSuccess && "DX_CARD".equals(bankCode))
        {
            // 此情况不记录状态
        }
        else if ("DX_CARD".equals(bankCode))
        {
            addStateParam("34-");
        }
        else if (isSuccess && "JCARD".equals(bankCode))
        {
            addStateParam("39-");
        }
        else if ("JCARD".equals(bankCode))
        {
            addStateParam("59-");
        }
        else if (isSuccess && "QIHUCARD".equals(bankCode))
        {
            addStateParam("19-");
        }
        else if ("QIHUCARD".equals(bankCode))
        {
            addStateParam("58-");
        }
        else if (isSuccess && "MOBILE_CARD".equals(bankCode))
        {
            addStateParam("49-");
        }
        else if ("MOBILE_CARD".equals(bankCode))
        {
            addStateParam("50-");
        }
    }

    public final void recordRechargeStat(BankCardInfo cardInfo)
    {
        // Unknown bank codes record nothing.
        final String bankCode = cardInfo.bankCode;
        final String logBody = "bank code = " + bankCode;
        Logger.debug();
        if ("LT_CARD".equals(bankCode))
        {
            addStateParam("31-");
        }
        else if ("SZX_CARD".equals(bankCode))
        {
            addStateParam("26-");
        }
        else if ("DX_CARD".equals(bankCode))
        {
            addStateParam("36-");
        }
        else if ("JCARD".equals(bankCode))
        {
            addStateParam("41-");
        }
        else if ("QIHUCARD".equals(bankCode))
        {
            addStateParam("21-");
        }
        else if ("zfb".equals(bankCode))
        {
            addStateParam("43-");
        }
        else if ("360bi".equals(bankCode))
        {
            addStateParam("45-");
        }
        else if ("MOBILE_CARD".equals(bankCode))
        {
            addStateParam("52-");
        }
    }

    public final void recordCardStat(BankCardInfo cardInfo)
    {
        // Same mapping style as recordRechargeStat, with a separate set of keys; unknown codes are
        // ignored.
        final String bankCode = cardInfo.bankCode;
        final String logBody = "bank code = " + bankCode;
        Logger.debug();
        if ("LT_CARD".equals(bankCode))
        {
            addStateParam("32-");
        }
        else if ("SZX_CARD".equals(bankCode))
        {
            addStateParam("27-");
        }
        else if ("DX_CARD".equals(bankCode))
        {
            addStateParam("37-");
        }
        else if ("JCARD".equals(bankCode))
        {
            addStateParam("42-");
        }
        else if ("QIHUCARD".equals(bankCode))
        {
            addStateParam("22-");
        }
        else if ("zfb".equals(bankCode))
        {
            addStateParam("44-");
        }
        else if ("360bi".equals(bankCode))
        {
            addStateParam("46-");
        }
        else if ("MOBILE_CARD".equals(bankCode))
        {
            addStateParam("53-");
        }
    }

    public final void recordPayTypeStat(BankCardInfo cardInfo)
    {
        final String bankCode = cardInfo.bankCode;
        if ("360bi".equals(bankCode))
        {
            addStateParam("15-");
        }
        else if ("zfb".equals(bankCode))
        {
            addStateParam("11-");
        }
        else if ("LT_CARD".equals(bankCode))
        {
            addStateParam("28-");
        }
        else if ("SZX_CARD".equals(bankCode))
        {
            addStateParam("23-");
        }
        else if ("DX_CARD".equals(bankCode))
        {
            addStateParam("33-");
        }
        else if ("JCARD".equals(bankCode))
        {
            addStateParam("38-");
        }
        else if ("QIHUCARD".equals(bankCode))
        {
            addStateParam("18-");
        }
        else if ("MOBILE_CARD".equals(bankCode))
        {
            addStateParam("48-");
        }
        else
        {
            // This is the only record method with a fallback. Any unlisted or null bank code is
            // counted under "10-".
            addStateParam("10-");
        }

    }

    public final void recordMobileStat(BankCardInfo cardInfo)
    {
        final String bankCode = cardInfo.bankCode;
        // Only three bank codes are counted here; any other code records nothing.
        if ("MOBILE_CARD".equals(bankCode))
        {
            addStateParam("60-");
        }
        else if ("JCARD".equals(bankCode))
        {
            addStateParam("62-");
        }
        else if ("QIHUCARD".equals(bankCode))
        {
            addStateParam("64-");
        }
    }

    public final void recordCardTypeStat(BankCardInfo cardInfo)
    {
        // Same three bank codes as recordMobileStat, counted under a second set of keys.
        final String bankCode = cardInfo.bankCode;
        if ("MOBILE_CARD".equals(bankCode))
        {
            addStateParam("61-");
        }
        else if ("JCARD".equals(bankCode))
        {
            addStateParam("63-");
        }
        else if ("QIHUCARD".equals(bankCode))
        {
            addStateParam("77-");
        }
    }

}

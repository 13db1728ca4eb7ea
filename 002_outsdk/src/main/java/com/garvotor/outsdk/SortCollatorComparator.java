/*
 * Compares two Strings with the default-locale Collator, so the order depends on the locale rather
 * than on code units. CaptchaTask uses it to fix its parameter order before signing.
 */
package com.garvotor.outsdk;

import java.text.Collator;
import java.util.Comparator;

final class SortCollatorComparator implements Comparator
{
    final CaptchaTask owner;

    SortCollatorComparator(CaptchaTask captchaTask)
    {
        owner = captchaTask;
    }

    @Override
    public final int compare(Object obj1, Object obj2)
    {
        String s1 = (String) obj1;
        String s2 = (String) obj2;
        return Collator.getInstance().compare(s1, s2);
    }

}

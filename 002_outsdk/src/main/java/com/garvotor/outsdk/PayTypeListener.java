package com.garvotor.outsdk;

/** Told when the user picks a pay type. */
public interface PayTypeListener {
    void onPayTypeChanged(BankCardInfo payType);
}

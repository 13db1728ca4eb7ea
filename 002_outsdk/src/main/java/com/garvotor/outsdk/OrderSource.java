package com.garvotor.outsdk;

import java.util.Map;

/** Reads an order by its id; OrderInfoTask calls it in the background. */
public interface OrderSource {
    Map queryOrderInfo(String orderId);
}

package com.garvotor.android;

import android.app.AlertDialog;
import android.view.View;

import com.garvotor.android.activity.GarvoTorOrderInfo;
import com.garvotor.android.info.GarvoTorInfo;
import com.garvotor.outsdk.Logger;

/**
 * 订单详情：列出商品、金额和用户。
 */
public class PayDetailClickListener implements View.OnClickListener {
	final GarvoTorOrderInfo owner;

	public PayDetailClickListener(GarvoTorOrderInfo owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		GarvoTorInfo payInfo = GarvoTorOrderInfo.getPayInfo(owner);
		String message = "商品名称：" + payInfo.getProductName()
				+ "\n金额：" + Float.valueOf(payInfo.getAmount()) / 100 + "元"
				+ "\n用户：" + payInfo.getQiHooUserId();
		Logger.debug(GarvoTorOrderInfo.getTag(owner), message);
		new AlertDialog.Builder(owner).setTitle("订单详情").setMessage(message)
				.setPositiveButton("确定", null).show();
	}
}

/*
 * Picks a runner for a numeric service code and hands it the activity control, result code and
 * intent. Code 1 uses LoginController, code 2 uses Pay or PayVertical depending on an orientation
 * extra, code 3 uses PayWeb and code 6 uses RegisterActivityRunner. Code 5 and any unknown code
 * start nothing.
 */
package com.garvotor.outsdk;

import android.content.Intent;
import android.os.Bundle;

import com.garvotor.outsdk.modules.Pay;
import com.garvotor.outsdk.modules.PayVertical;
import com.garvotor.outsdk.modules.PayWeb;
import com.garvotor.sdk.protocols.ActivityControlInterface;
import com.garvotor.sdk.protocols.OutDispatcherInterface;

/**
 * 启动QihooPayOutSDK的dispatcher,将指定的需求分发给指定的model
 */
public class Dispatcher implements OutDispatcherInterface {

    public void startOutSDK(ActivityControlInterface activityControl,
            int resultCode, int serviceId, Intent intent) {
        Logger.trace();
        ActivityRunner activityRunner = null;
        Bundle bundle = intent.getExtras();
        // A missing "screen_orientation" key reads as true, so for code 2 only an explicit false
        // selects PayVertical. Because Intent.getExtras returns null when the intent carries no
        // extras, such an intent makes this call throw.
        boolean landscape = bundle.getBoolean("screen_orientation", true); // 默认为横屏版
        switch (serviceId) {
        case 1:
            activityRunner = new LoginController(); // 登陆分发器
            break;
        case 2:
            if (landscape) {
                activityRunner = new Pay(); // 支付分发器
            } else {
                activityRunner = new PayVertical();
            }
            break;
        case 3:
            activityRunner = new PayWeb();
            break;
        case 5:
            // 不做处理
            break;
        case 6:
        	activityRunner = new RegisterActivityRunner();
        	break;
        default:
            String msg = "Unrecognized" + "function code: " + serviceId;
            Logger.debug();
            break;

        }
        // For code 5 and unrecognised codes the runner stays null, so the method returns without
        // running anything.
        if (activityRunner != null) {
            activityRunner.run(activityControl, resultCode, intent);
        }
    }

}

package com.garvotor.outsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.garvotor.stubs.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What the out-SDK sends: the RSA-encrypted text and the signed pay URL. */
@RunWith(RobolectricTestRunner.class)
public class RequestSigningTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void publicKeyEncryptionIsReadByThePrivateKey() throws Exception {
        String secret = "pa55 word 密码";
        String sent = PublicKeyEncryptor.getInstance(this.context).encrypt(secret);
        assertFalse(sent.contains("+") || sent.contains("/") || sent.contains("\n"));
        assertEquals(secret, StubServer.rsaDecrypt(sent));
    }

    private static Intent payIntent() {
        return new Intent().putExtra("access_token", "tok").putExtra("amount", "100")
                .putExtra("app_key", "key1").putExtra("app_user_id", "1888")
                .putExtra("app_user_name", "u 1").putExtra("bank_code", "zfb")
                .putExtra("notify_uri", "http://n.example/notify").putExtra("product_id", "100")
                .putExtra("product_name", "元宝购买").putExtra("qihoo_user_id", "17003135")
                .putExtra("insdk_version", "2.1").putExtra("private_key", "secret");
    }

    @Test
    public void payUrlCarriesTheSignedParametersOfTheIntent() {
        String url = PayUrlBuilder.buildPayUrl(this.context, payIntent());
        assertTrue(url.startsWith("https://openapi.360.cn/internal/mobile_pay.json?access_token=tok&"));
        Uri uri = Uri.parse(url);
        assertEquals("元宝购买", uri.getQueryParameter("product_name"));
        assertEquals("u 1", uri.getQueryParameter("app_uname"));
        assertEquals("21", uri.getQueryParameter("pay_mode"));
        assertTrue(uri.getQueryParameter("src").startsWith("Qhopensdk-2.1;"));
        assertFalse(url.contains("return_uri"));
        // sign: md5 of the non-empty values in key order, '#'-joined, then '#' and the private key
        String[] keys = {"access_token", "amount", "app_key", "app_uid", "app_uname", "bank_code",
                "notify_uri", "pay_mode", "platform_id", "product_id", "product_name", "sign_attr",
                "sign_type", "src", "user_id"};
        StringBuilder joined = new StringBuilder();
        for (String k : keys) {
            joined.append(uri.getQueryParameter(k)).append('#');
        }
        assertEquals(Md5Util.md5(joined + "secret"), uri.getQueryParameter("sign"));
    }

    @Test
    public void returnUriIsSentAndSignedWhenGiven() {
        String plain = PayUrlBuilder.buildPayUrl(this.context, payIntent());
        Uri uri = Uri.parse(PayUrlBuilder.buildPayUrl(this.context,
                payIntent().putExtra("return_uri", "http://r.example/back")));
        assertEquals("http://r.example/back", uri.getQueryParameter("return_uri"));
        assertFalse(uri.getQueryParameter("sign").equals(Uri.parse(plain).getQueryParameter("sign")));
    }
}

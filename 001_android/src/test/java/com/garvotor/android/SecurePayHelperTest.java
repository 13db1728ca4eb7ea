/*
 * Tests GarvoTorMobileSecurePayHelper on a bare Robolectric activity. When its package is not
 * installed, detectMobile_sp copies the packaged apk into the cache as temp.apk, checks for an
 * update with a progress dialog, then asks to install. The other tests cover an installed plug-in,
 * the version compare and download, and the maps read from the order server's replies.
 */
package com.garvotor.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.garvotor.android.alipay.GarvoTorMobileSecurePayHelper;
import com.garvotor.outsdk.StandInServer;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The secure-pay helper's plug-in install, update check and order strings. */
@RunWith(RobolectricTestRunner.class)
public class SecurePayHelperTest {
    private static final String ORDER = "https://openapi.360.cn/internal/pay_order.json";
    @Rule public StandInServer stub = new StandInServer();
    private Activity activity;
    private GarvoTorMobileSecurePayHelper helper;
    private File apk;

    @Before
    public void setUp() {
        // A plain activity is enough; the helper uses it for assets, cache dir, package manager,
        // dialogs and starting the install intent.
        this.activity = Robolectric.buildActivity(Activity.class).setup().get();
        this.helper = new GarvoTorMobileSecurePayHelper(this.activity);
        // Where the helper is expected to write the plug-in, both when copying it and when
        // downloading it.
        this.apk = new File(this.activity.getCacheDir(), "temp.apk");
    }

    @Test
    public void d7_withoutThePlugInCopiesItChecksForAnUpdateAndAsksToInstall() throws Exception {
        // False while no package with that name is installed; the copy already exists when the
        // call returns.
        assertFalse(this.helper.detectMobile_sp());
        InputStream in = this.activity.getAssets().open("alipay_plugin223_0309.apk");
        byte[] packaged = in.readAllBytes();
        in.close();
        assertArrayEquals(packaged, Files.readAllBytes(this.apk.toPath()));
        // The copy is a readable package whose version name is 2.2.3.
        assertEquals("2.2.3", GarvoTorMobileSecurePayHelper.getApkInfo(this.activity, this.apk.getPath()).versionName);
        // While the update check runs, a progress dialog is the latest dialog.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());

        // The check ends off the main thread, so await polls until a new alert dialog replaces the
        // progress one.
        StandInServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != progress);
        assertFalse(progress.isShowing());
        AlertDialog install = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("安装提示", shadowOf(install).getTitle().toString());
        // The file is still the packaged copy, so no download replaced it.
        assertArrayEquals(packaged, Files.readAllBytes(this.apk.toPath()));
        install.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The click's work is posted, so the looper must run before the view intent is started.
        ShadowLooper.idleMainLooper();
        Intent view = shadowOf(this.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(this.apk), view.getData());
        // A view intent for the cached file with the package archive type hands it to the system
        // installer.
        assertEquals("application/vnd.android.package-archive", view.getType());
    }

    @Test
    public void installedPlugInIsNeitherCopiedNorChecked() {
        PackageInfo plugIn = new PackageInfo();
        plugIn.packageName = "com.alipay.android.app";
        // Registering a package with this name makes detection succeed.
        shadowOf(this.activity.getPackageManager()).installPackage(plugIn);
        assertTrue(this.helper.detectMobile_sp());
        // Neither the copy nor a dialog happens once the plug-in is found.
        assertFalse(this.apk.exists());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void anOlderPlugInIsDownloadedFromTheUpdateUrl() throws Exception {
        PackageInfo plugIn = new PackageInfo();
        plugIn.versionName = "2.2.3";
        // An equal version name yields null, meaning no newer plug-in.
        assertNull(this.helper.checkNewUpdate(plugIn));
        plugIn.versionName = "2.1.0";
        // An older version yields the URL to fetch from.
        String url = this.helper.checkNewUpdate(plugIn);
        assertTrue(this.helper.retrieveApkFromNet(this.activity, url, this.apk.getPath()));
        // The file holds exactly the server's reply body.
        assertEquals("pay plug-in 2.2.3", new String(Files.readAllBytes(this.apk.toPath()), "UTF-8"));
    }

    @Test
    public void d7_orderStringsAreWhatTheServerAnswered() {
        Map alipay = this.helper.getAlipayOrderStr(ORDER + "?amount=100&user_id=17003135&product_name=gold&bank_code=zfb");
        assertEquals(2, alipay.size());
        assertEquals("0", alipay.get("code"));
        // Exactly two keys; the order id is SO followed by digits, and the other query values come
        // back in the order they were sent.
        assertTrue(((String) alipay.get("paydata")).matches("order_id=SO\\d+&amount=100&product_name=gold&bank_code=zfb"));

        Map uppay = this.helper.getUppayOrderStr(ORDER + "?amount=100&user_id=17003135&bank_code=UPPAY");
        // pay_elseinfo1 carries the order id and pay_elseinfo2 the amount; a missing product_name
        // comes back as an empty value.
        assertEquals("order_id=" + uppay.get("pay_elseinfo1") + "&amount=100&product_name=&bank_code=UPPAY",
                uppay.get("paydata"));
        assertEquals("100", uppay.get("pay_elseinfo2"));

        // No amount, or an amount of 0.5, yields an empty map rather than an error.
        assertTrue(this.helper.getUppayOrderStr(ORDER + "?user_id=17003135").isEmpty());
        assertTrue(this.helper.getAlipayOrderStr(ORDER + "?amount=0.5&user_id=17003135").isEmpty());
    }
}

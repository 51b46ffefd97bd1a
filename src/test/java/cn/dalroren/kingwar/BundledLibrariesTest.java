/*
 * Exercises the app's wrappers around the bundled ad-attribution, device-identifier and file
 * libraries under Robolectric. Most checks read back the log lines the stub libraries write
 * through Host.logs, so each assertion fixes both which calls were made and their order. WXBaidu
 * and WXMiitmdid are reached through getInstance, and two tests rely on them keeping state between
 * calls: the vid that is read once, and the stored OAID. A temporary folder gives each test its
 * own APK and data files.
 */
package cn.dalroren.kingwar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bun.miitmdid.interfaces.IdSupplier;
import com.bun.miitmdid.pojo.IdSupplierImpl;
import com.tds.tapdb.b.w.FileHelper;
import com.wx.baidu.WXBaidu;
import com.wx.baidu.WXMiitmdid;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The Robolectric runner supplies a real Application and captures android.util.Log output in
 * ShadowLog, which is where Host.logs finds what the stubs wrote.
 */
@RunWith(RobolectricTestRunner.class)
public class BundledLibrariesTest {
    /**
     * The folder is created before each test and deleted after it, so files written in one test
     * never reach another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Overrides only getOAID, so isSupported and isLimited keep the stub's false; passing null
     * gives a supplier that reports a null OAID.
     */
    private static IdSupplier supplier(String oaid) {
        return new IdSupplierImpl() {
            @Override
            public String getOAID() {
                return oaid;
            }
        };
    }

    /**
     * ChannelReader takes the channel from the archive comment at the installed sourceDir, so this
     * lets a test choose what getBaiduVid reads; the empty manifest entry is there because
     * ZipOutputStream refuses to finish an archive with no entries.
     */
    private File apkWithComment(String name, String comment) throws IOException {
        File apk = folder.newFile(name);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.closeEntry();
            zip.setComment(comment);
        }
        return apk;
    }

    /**
     * An empty app id or a null Application must produce no BaiduAction call at all. With all
     * three arguments, the order is enableClip false, disenableMiit true, then init, and the id
     * string "12345" reaches the int parameter as 12345.
     */
    @Test
    public void initApplicationNeedsEveryArgument() {
        Application app = RuntimeEnvironment.getApplication();
        WXBaidu.getInstance().initApplication(app, "", "token");
        WXBaidu.getInstance().initApplication(null, "123", "token");
        assertTrue(Host.logs("BaiduAction").isEmpty());

        WXBaidu.getInstance().initApplication(app, "12345", "token");
        assertEquals(Arrays.asList("enableClip false", "disenableMiit true", "init 12345 token"), Host.logs("BaiduAction"));
    }

    /**
     * The second initPrivate adds nothing, so the OAID and consent status 1 go out only once;
     * "setOaid " ends at the space because the OAID is empty here.
     */
    @Test
    public void initPrivateSendsTheOaidAndConsentOnce() {
        MainActivity activity = Host.launch(true).get();
        WXBaidu.getInstance().initPrivate(activity);
        WXBaidu.getInstance().initPrivate(activity);
        assertEquals(Arrays.asList("setOaid ", "setPrivacyStatus 1"), Host.logs("BaiduAction"));
        assertEquals("cn.dalroren.kingwar.cert.pem", WXMiitmdid.getInstance().ASSET_FILE_NAME_CERT);
    }

    /**
     * Pay amounts are multiplied by 100 and sent as an integer: "6" becomes 600 and "6.5" becomes
     * 650 in purchase_money.
     */
    @Test
    public void eventsAreLogged() {
        WXBaidu baidu = WXBaidu.getInstance();
        baidu.onRegisterEvent();
        baidu.onRoleEVent();
        baidu.onUpgradeEvent();
        baidu.onPayEvent("6");
        baidu.onPayEvent("6.5");
        assertEquals(Arrays.asList("logAction REGISTER", "logAction CREATE_ROLE", "logAction UPGRADE",
                "logAction PURCHASE {\"purchase_money\":600}", "logAction PURCHASE {\"purchase_money\":650}"),
                Host.logs("BaiduAction"));
    }

    /**
     * The second APK carries a different comment, yet the answer stays bd_vid_42, so the first
     * value read is kept and the file is not read again.
     */
    @Test
    public void baiduVidIsReadOnceFromTheChannel() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().sourceDir = apkWithComment("first.apk", "bd_vid_42").getPath();
        assertEquals("bd_vid_42", WXBaidu.getInstance().getBaiduVid(app));
        app.getApplicationInfo().sourceDir = apkWithComment("second.apk", "bd_vid_7").getPath();
        assertEquals("bd_vid_42", WXBaidu.getInstance().getBaiduVid(app));
    }

    /**
     * The stub refuses every certificate, yet setDeviceId still answers the callback exactly once,
     * with a supplier whose OAID is empty, and logs the certificate failure. A missing asset gives
     * "" rather than an exception.
     */
    @Test
    public void deviceIdAnswersTheEmptySupplierWithoutACertificate() {
        List<IdSupplier> answers = new ArrayList<>();
        WXMiitmdid.getInstance().setDeviceId(RuntimeEnvironment.getApplication(), answers::add);
        assertEquals(1, answers.size());
        assertEquals("", WXMiitmdid.getInstance().getOAID(answers.get(0)));
        assertTrue(Host.logs("msa_baidu_action").contains("cert not init or check not pass"));
        assertEquals("", WXMiitmdid.loadPemFromAssetFile(RuntimeEnvironment.getApplication(), "missing.cert.pem"));
    }

    /**
     * A null supplier returns "" and leaves the stored oaid-1 in place, while a supplier reporting
     * null also returns "" but overwrites the stored value.
     */
    @Test
    public void getOaidStoresWhatTheSupplierGives() {
        WXMiitmdid miit = WXMiitmdid.getInstance();
        assertEquals("oaid-1", miit.getOAID(supplier("oaid-1")));
        assertEquals("", miit.getOAID(null));
        assertEquals("oaid-1", miit.getOAID());
        assertEquals("", miit.getOAID(supplier(null)));
        assertEquals("", miit.getOAID());
    }

    /**
     * Writing "short" over "longer content" must leave only "short", so saving truncates rather
     * than writing in place; deleteFile is true the first time and false once the file is gone.
     */
    @Test
    public void fileHelperSavesOverwritesReadsAndDeletes() throws IOException {
        String path = new File(folder.getRoot(), "taptapdid").getPath();
        FileHelper.saveBytesToFile("longer content".getBytes(StandardCharsets.UTF_8), path);
        FileHelper.saveBytesToFile("short".getBytes(StandardCharsets.UTF_8), path);
        assertArrayEquals("short".getBytes(StandardCharsets.UTF_8), FileHelper.readFileBytes(path));
        assertTrue(FileHelper.deleteFile(path));
        assertFalse(FileHelper.deleteFile(path));
    }
}

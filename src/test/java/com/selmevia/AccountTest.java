/*
 * Drives GameMainActivity's account flows under Robolectric. Each test gets a freshly started
 * activity from start(), then feeds it sign-in answers through onActivityResult or event codes
 * through CommonSendData6. It checks what reached Unity, the report and SDK log tags, the
 * activities started, toasts and the latest dialog. The log helpers return everything logged so
 * far in the test, so counts grow from step to step. Sign-in has to come before recharge because
 * the billing extras are expected to carry the signed-in uid.
 */
package com.selmevia;

import static com.selmevia.GameMainActivityTest.click;
import static com.selmevia.GameMainActivityTest.log;
import static com.selmevia.GameMainActivityTest.sentToUnity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.niceplay.authclient_three.NPPlayGameKeys;
import com.niceplay.authclient_three.NPPlayGameSDK;
import com.niceplay.niceplaygb.NicePlayGBillingV3;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private GameMainActivity activity;

    @Before
    public void start() {
        // setupActivity runs create, start and resume, so every test begins with a fully started
        // activity that has had no account calls yet.
        activity = Robolectric.setupActivity(GameMainActivity.class);
    }

    /** The publisher SDK's sign-in screen answering under the login request code. */
    private void signInScreenAnswers(String outcome, String uid, String token) {
        // RESULT carries the outcome as the enum constant's name, while uid and token go under the
        // toString names of the key enum.
        Intent data = new Intent()
                .putExtra(NPPlayGameSDK.RESULT, outcome)
                .putExtra(NPPlayGameKeys.NPGameUid.toString(), uid)
                .putExtra(NPPlayGameKeys.TOKEN.toString(), token);
        // 9001 must match the login request code the activity registers, and the result must be
        // RESULT_OK; the SDK's onActivityResult drops any other request code or result before the
        // listener is called.
        activity.onActivityResult(9001, Activity.RESULT_OK, data);
    }

    private static String latestDialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void signInResultsReachUnityAndReports() {
        signInScreenAnswers("NPSignInSuccess", "u1", "t1");
        List<String> unity = sentToUnity();
        assertEquals(1, unity.size());
        // The AuthSuccess payload is uid|token|number; the trailing \d+ accepts any digits, so
        // that last value is not pinned.
        assertTrue(unity.get(0).matches("AuthSuccess#u1\\|t1\\|\\d+"));
        assertTrue(log("StaticMessageTo").get(0).endsWith("uid=u1"));
        // The index is 1 because report 100 is already logged at start-up, so the sign-in report
        // 101 comes second.
        assertTrue(log("XComLostReporter").get(1).startsWith("report 101 Gameid=128 Ditchid=186 uid=u1"));

        // These two answers together must add exactly two Unity messages: SwitchAccountSuccess,
        // then AuthSuccess with the new uid and token.
        signInScreenAnswers("GooglePlaySignInSuccess", "g", "g");
        signInScreenAnswers("BindindSuccess", "u2", "t2");
        unity = sentToUnity();
        assertEquals(3, unity.size());
        assertEquals("SwitchAccountSuccess", unity.get(1));
        assertTrue(unity.get(2).matches("AuthSuccess#u2\\|t2\\|\\d+"));
        // The report count stays at 2, so neither of the later sign-in answers adds another report
        // 101.
        assertEquals(2, log("XComLostReporter").size());
    }

    @Test
    public void accountScreensOpenTheirSdkScreens() {
        // Each of the codes 101, 103, 105 and 106 opens one SDK account screen; only 103 passes
        // fields on, its first two as id and level.
        activity.CommonSendData6(101, "", "", "", "", "");
        activity.CommonSendData6(103, "id7", "lv9", "", "", "");
        activity.CommonSendData6(105, "", "", "", "", "");
        activity.CommonSendData6(106, "", "", "", "", "");

        assertEquals(List.of("showSwitchAndBindDialog", "showTransferCustomDialog id=id7 level=lv9",
                "refreshToken", "showNPFBDialog"), log("NPPlayGameSDK"));
    }

    @Test
    public void rechargeStartsTheBillingScreenAndToastsAnUnlinkedAccount() {
        // Signing in first gives the billing request a uid; u1 must reappear as User_ID_9s.
        signInScreenAnswers("NPSignInSuccess", "u1", "t1");
        // For event 100 the fields map to server, role, item id and order, in that order.
        activity.CommonSendData6(100, "s1", "r1", "gem60", "order-5", "");

        // Robolectric only records the started activity, so the billing screen never runs; its
        // answer is delivered by hand below.
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(NicePlayGBillingV3.class.getName(), started.getComponent().getClassName());
        Bundle extras = started.getExtras();
        assertEquals("gem60", extras.getString(NicePlayGBillingV3.ItemID));
        assertEquals("u1", extras.getString(NicePlayGBillingV3.User_ID_9s));
        assertEquals("s1", extras.getString(NicePlayGBillingV3.Server));
        assertEquals("r1", extras.getString(NicePlayGBillingV3.Role));
        assertEquals("order-5", extras.getString(NicePlayGBillingV3.Order));
        // APPID does not come from the event fields; the test pins the value the activity is
        // configured with.
        assertEquals("YOUR_APP_ID", extras.getString(NicePlayGBillingV3.APPID));

        // Code -11 is the billing answer the activity is expected to turn into the
        // unlinked-account toast, even with RESULT_CANCELED.
        activity.onActivityResult(NicePlayGBillingV3.GBilling_REQUEST, Activity.RESULT_CANCELED,
                new Intent().putExtra(NicePlayGBillingV3.code, -11));
        assertEquals("해당 계정은 Google Play에 연동되어있지 않습니다.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rateDialogNamesTheServerAndRoleOfEvent3() {
        activity.CommonSendData6(102, "", "", "", "", "");
        // Before any event 3 the rate dialog shows server and role as 0, so the stored ids start
        // out as 0.
        assertEquals("Server 0, role 0", latestDialogMessage());

        // Event 3 stores its first two fields as server and role, and a later 102 shows them.
        activity.CommonSendData6(3, "s9", "r9", "", "", "");
        activity.CommonSendData6(102, "", "", "", "", "");
        assertEquals("Server s9, role r9", latestDialogMessage());
    }

    @Test
    public void vipBindingsFromTheDialogAndTheToolListReachUnity() {
        activity._callVipDialog();
        // The negative button reports code 0, which must send nothing to Unity; only the positive
        // button (code 1) sends DialogVipBindSuccess.
        click(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(sentToUnity().isEmpty());
        activity._callVipDialog();
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of("DialogVipBindSuccess"), sentToUnity());

        // Event 3 also feeds the tool list, whose message names the role first and the server
        // second, the reverse of the rate dialog.
        activity.CommonSendData6(3, "s9", "r9", "", "", "");
        activity.OnShowToolList();
        assertEquals("Role r9, server s9", latestDialogMessage());
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of("DialogVipBindSuccess", "ToolListVipBindSuccess"), sentToUnity());
    }

    @Test
    public void webAccountLoginFailureShowsItsToast() {
        // The web-account login answers with code -1, and the activity is expected to show its
        // failure toast for it.
        activity.OnWebAccountLogin();
        assertEquals("획득 실패", ShadowToast.getTextOfLatestToast());
    }
}

/*
 * Hosts the Unity player and connects it to a login, billing and analytics SDK and to a photo
 * capture pipeline. Unity calls the public methods, such as CommonSendData6, CallTakePhoto,
 * CallOpenGallery and OnUnityEngineLoaded. Results go back to Unity through UnitySendMessage to
 * object "_AppRoot", method "OnNativeMessage", as "Tag#payload" strings. Login callbacks fill
 * GameUID, which billing later sends as the user id. The photo flow runs permission check, camera
 * or gallery, crop, then save to DCIM, and keeps its state in fields between onActivityResult
 * calls. onCreate lays a splash over the Unity view, and OnUnityEngineLoaded fades it out.
 */
package com.selmevia;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Gravity;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.appevents.AppEventsLogger;
import com.niceplay.auth.util.NPGameLog;
import com.niceplay.authclient_three.NPCallBackKeys;
import com.niceplay.authclient_three.NPPlayGameKeys;
import com.niceplay.authclient_three.NPPlayGameSDK;
import com.niceplay.niceplayevent.NicePlayEvent;
import com.niceplay.niceplayfivestarrate.NPRateBuilder;
import com.niceplay.niceplaygb.NicePlayGBillingV3;
import com.niceplay.toollist_three.tool.OnToollistVIPListener;
import com.niceplay.vip_three.NPVIPDialog;
import com.qdazzle.commonsdk.StaticMessageTo;
import com.qdazzle.commonsdk.UtilMessage;
import com.qdazzle.commonsdk.XComLostReporter;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class GameMainActivity extends UnityPlayerActivity {


    private Context mContext = null;

    /**
     * appId goes both into the billing intent and into the rating dialog, and RSAKey is handed to
     * billing as its public key.
     */
    private String appId = "YOUR_APP_ID";
    private String appKey = "YOUR_APP_KEY";
    private String RSAKey = "YOUR_BASE64_PUBLIC_KEY";

    /**
     * Every login-type callback overwrites GameUID. Only NPSignInSuccess stores Token; the other
     * callbacks build their auth string from a local token.
     */
    private String GameUID = "";
    private String Token = "";

    /**
     * These stay "0" until CommonSendData6 receives msgtype 3. _callRateDialog reads whatever
     * values they hold at that moment.
     */
    private String serverId = "0";
    private String roleId = "0";

    private NicePlayEvent logger;

    /**
     * initSdk copies these into UtilMessage's static fields before the reporters are created.
     */
    private  String StaticGameid = "128";
    private  String StaticDitchid = "186";

    /**
     * 啟動畫面
     */
    LinearLayout _splashBg = null;
    /**
     * Both are non-null only while the splash is attached. The fade-out end callback clears them,
     * and OnUnityEngineLoaded tests _splashBg to decide whether there is anything to remove.
     */
    ImageView _splashImage = null;

    @Override
    protected void onCreate(Bundle aSavedInstanceState) {

        // The base onCreate sets up mUnityPlayer, and the splash code below adds its views to it,
        // so this call must come first.
        super.onCreate(aSavedInstanceState);

        mContext = this;

        // Fetched before any listener is registered. onActivityResult and the Unity-facing methods
        // dereference it without a null check.
        npPlayGameSDK = NPPlayGameSDK.getInstance();

        NPGameLog.setDebugMode(false);

        AppEventsLogger.activateApp(this.getApplication());

        npPlayGameSDK.setToollistVIPListener(new OnToollistVIPListener() {
            @Override
            public void onEvent(int i, String s) {
                // Only code 1 is forwarded to Unity, as "ToolListVipBindSuccess"; every other code
                // is only logged.
                Log.d("sdklog9s", "OnToollistVIPListener code = " + i);
                if ( i == 1){
                    UnityPlayer.UnitySendMessage("_AppRoot", "OnNativeMessage", "ToolListVipBindSuccess");
                }
            }
        });


        //For Unity...callback...
        npPlayGameSDK.setPlayGameServiceListener(new NPPlayGameSDK.onNPServiceListener() {
            @Override
            public void event(String Name, int i, String s, Bundle bundle) {
                Log.d("sdklog9s", "setPlayGameServiceListener: " + Name + "#" + i + "#" + s);

                // The integer from the SDK is mapped to a key. Keys with no case below leave the
                // switch with no effect.
                NPCallBackKeys callBackKey = NPCallBackKeys.valueOf(i);
                String authStr;
                String token;

                switch(callBackKey) {

                    case NPSignInSuccess:
                        // The auth string is "uid|token|seconds". For uid "u1" and token "t1",
                        // Unity receives "AuthSuccess#u1|t1|" followed by getTimeStamp(). The uid
                        // is then pushed to UtilMessage and a login plus lost report 101 are sent.
                        GameUID = bundle.getString(NPPlayGameKeys.NPGameUid.toString());
                        Token = bundle.getString(NPPlayGameKeys.TOKEN.toString());
                        authStr = GameUID + "|" + Token + "|" + getTimeStamp();

                        Log.d("sdklog9s", "sdklog9s NPSignInSuccess " + GameUID);
                        UnityPlayer.UnitySendMessage("_AppRoot", "OnNativeMessage", "AuthSuccess" + "#" + authStr);
                        UtilMessage.updateUid(GameUID);

                        StaticMessageTo.Getinstance().DoLogin();
                        XComLostReporter.Getinstance(GameMainActivity.this).doLostReport(101);
                        break;
                    case GooglePlaySignInSuccess:
                        // Both values are read, but none is stored or forwarded, so this case has
                        // no visible effect.
                        bundle.getString(NPPlayGameKeys.ICONIMAGEURL.toString());
                        bundle.getString(NPPlayGameKeys.DISPLAYNAME.toString());
                        break;
                    case SwitchAccountSuccess:
                        Log.d("sdklog9s", "SwitchAccountSuccess!!!");

                        // GameUID changes but the Token field keeps the value from the last
                        // NPSignInSuccess. Unity gets "SwitchAccountSuccess" first, then
                        // "AuthSuccess#" with the new uid and token.
                        GameUID = bundle.getString(NPPlayGameKeys.NPGameUid.toString());

                        token = bundle.getString(NPPlayGameKeys.TOKEN.toString());
                        authStr = GameUID + "|" + token + "|" + getTimeStamp();

                        UnityPlayer.UnitySendMessage("_AppRoot", "OnNativeMessage", "SwitchAccountSuccess");
                        UnityPlayer.UnitySendMessage("_AppRoot", "OnNativeMessage", "AuthSuccess" + "#" + authStr);

                        break;
                    case AccountTransferSuccess:

                        // Same handling as SwitchAccountSuccess: the same two messages in the same
                        // order, and Token is not updated.
                        GameUID = bundle.getString(NPPlayGameKeys.NPGameUid.toString());

                        token = bundle.getString(NPPlayGameKeys.TOKEN.toString());
                        authStr = GameUID + "|" + token + "|" + getTimeStamp();

                        UnityPlayer.UnitySendMessage("_AppRoot", "OnNativeMessage", "SwitchAccountSuccess");
                        UnityPlayer.UnitySendMessage("_AppRoot", "OnNativeMessage", "AuthSuccess" + "#" + authStr);
                        break;
                    case BindindSuccess:

                        // Same two messages as an account switch, so Unity treats a binding as a
                        // change of account.
                        GameUID = bundle.getString(NPPlayGameKeys.NPGameUid.toString());

                        token = bundle.getString(NPPlayGameKeys.TOKEN.toString());
                        authStr = GameUID + "|" + token + "|" + getTimeStamp();

                        UnityPlayer.UnitySendMessage("_AppRoot", "OnNativeMessage", "SwitchAccountSuccess");
                        UnityPlayer.UnitySendMessage("_AppRoot", "OnNativeMessage", "AuthSuccess" + "#" + authStr);

                        Log.d("sdklog9s", "sdklog9s BindindSuccess " + GameUID);

                        break;
                    case InformalLoginSuccess:
                        // Same handling as the three cases above.
                        GameUID = bundle.getString(NPPlayGameKeys.NPGameUid.toString());
                        token = bundle.getString(NPPlayGameKeys.TOKEN.toString());
                        authStr = GameUID + "|" + token + "|" + getTimeStamp();

                        UnityPlayer.UnitySendMessage("_AppRoot", "OnNativeMessage", "SwitchAccountSuccess");
                        UnityPlayer.UnitySendMessage("_AppRoot", "OnNativeMessage", "AuthSuccess" + "#" + authStr);
                        break;
                }


            }
        });

        // This request code must match the 9001 branch in onActivityResult, which leaves the
        // handling of that result to the SDK.
        npPlayGameSDK.setLoginRequestCode(9001);
        new NicePlayEvent(this);

        // Runs before any photo intent can be started, so the VM policy is already replaced when
        // the file URIs are used.
        initPhotoError();

        // 顯示啟動畫面
        // getIdentifier returns 0 when the drawable is absent. No splash is built then, and
        // OnUnityEngineLoaded skips removal because _splashBg stays null.
        int resId = getResources().getIdentifier("splash_screen", "drawable", getPackageName());
        if(resId != 0) {
            LinearLayout.LayoutParams params;

            // A black full-screen layer on top of the Unity view. The splash image is centred
            // inside it at its own size.
            _splashBg = new LinearLayout(this);
            _splashBg.setBackgroundColor(Color.BLACK);
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

            mUnityPlayer.addView(_splashBg, params);

            _splashImage = new ImageView(this);
            _splashImage.setBackgroundColor(Color.BLACK);
            _splashImage.setBackgroundResource(resId);
            _splashImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            _splashBg.addView(_splashImage, params);

            // Fades the whole layer in from transparent to opaque over 1000 ms.
            AlphaAnimation animation1 = new AlphaAnimation(0f, 1.0f);
            animation1.setDuration(1000);
            _splashBg.startAnimation(animation1);
        }

        // Runs after the splash is attached, so lost report 100 is sent while the splash is
        // showing.
        initSdk();

    }

    /**
     * Read at permission_group_idx - 1. Group 1 (camera plus storage) gates TakePhoto and group 2
     * (read storage) gates OpenGallery. The index must not change between the request and
     * onRequestPermissionsResult, because the result handler decides from it which action to
     * launch.
     */
    final String[][] permission_groups = {
            { Manifest.permission.CAMERA,
              Manifest.permission.WRITE_EXTERNAL_STORAGE,
              Manifest.permission.READ_EXTERNAL_STORAGE
            },
            { Manifest.permission.READ_EXTERNAL_STORAGE
            }
    };
    private int CHECK_PERMISSION_TIMES = 0;
    /**
     * Starts at 1. CallTakePhoto and CallOpenGallery overwrite it before every check.
     */
    private int permission_group_idx = 1;

    /**
     * Builds and sends one permission request on the UI thread, always with request code 401.
     * Camera is requested alone. A storage permission is paired with its counterpart when that one
     * is also missing. Example: WRITE requested while READ is not granted gives {READ, WRITE}.
     * When need_explain is true, a dialog that cannot be cancelled shows the text first, and its
     * button sends the request.
     */
    private void explainPermission(final String permission, boolean need_explain)
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                String desc = "";
                final String[] permissions;

                if(permission.equals(Manifest.permission.CAMERA)) {
                    desc = "프로필 설정을 위해 카메라 접근 권한이 필요합니다.";
                    permissions = new String[] { permission };
                }
                else {
                    desc = "프로필을 변경을 위해 사진 접근 권한이 필요합니다.";
                    if(permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE) &&
                       ContextCompat.checkSelfPermission(GameMainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=  PackageManager.PERMISSION_GRANTED)
                    {
                        permissions = new String[] { Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE };
                    }
                    else if(permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                            ContextCompat.checkSelfPermission(GameMainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) !=  PackageManager.PERMISSION_GRANTED)
                    {
                        permissions = new String[] { Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE };
                    }
                    else {
                        permissions = new String[] { permission };
                    }
                }

                if(need_explain) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(GameMainActivity.this);
                    builder.setTitle("권한설명 설치");
                    builder.setMessage(desc);
                    builder.setCancelable(false);
                    builder.setPositiveButton("다음단계", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            ActivityCompat.requestPermissions(GameMainActivity.this, permissions, 401);
                        }
                    });
                    builder.show();
                }
                else {
                    ActivityCompat.requestPermissions(GameMainActivity.this, permissions, 401);
                }
            }
        });
    }

    /**
     * Asks for only the first missing permission of the current group, then returns.
     * onRequestPermissionsResult calls this again after each grant, so the group is completed one
     * request at a time. Example for group 1 with only CAMERA granted: WRITE is missing and READ
     * is too, so {READ, WRITE} is requested. After the grant the loop passes, Unity gets
     * "PermissionRequestResult#1", and TakePhoto runs.
     */
    private void updatePermissionRequest()
    {
        for(String permission : permission_groups[permission_group_idx-1]) {
            int ret = ContextCompat.checkSelfPermission(this, permission);
            if(ret !=  PackageManager.PERMISSION_GRANTED) {
                explainPermission(permission, true);
                return;
            }
        }

        UnityPlayer.UnitySendMessage("_AppRoot", "OnNativeMessage", "PermissionRequestResult#" + "1");
        switch(permission_group_idx) {
            case 1: {
                TakePhoto();
                break;
            }
            case 2: {
                OpenGallery();
                break;
            }
        }
    }

    /**
     * Reports failure to Unity with "#0". Nothing is asked again until Unity calls CallTakePhoto
     * or CallOpenGallery again.
     */
    private void onDeniedPermissions() {
        UnityPlayer.UnitySendMessage("_AppRoot", "OnNativeMessage", "PermissionRequestResult#" + "0");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Only the first result decides the outcome. If a later entry in a paired request was
        // denied, updatePermissionRequest still finds it missing and asks for it again.
        if(requestCode == 401)
        {
            // An empty result, for example an interrupted request, counts as a denial.
            if (permissions.length == 0 || grantResults.length == 0) {
                onDeniedPermissions();
            }
            else {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    updatePermissionRequest();
                }
                else {
                    onDeniedPermissions();
                }
            }
        }
    }


    /**
     * Only checks the permissions and requests nothing. Returns true only when every permission of
     * the current group is granted.
     */
    private boolean ensurePermissions() {

        boolean granted = true;
        for(String permission : permission_groups[permission_group_idx - 1]) {
            int ret = ContextCompat.checkSelfPermission(this, permission);
            if(ret !=  PackageManager.PERMISSION_GRANTED) {
                granted = false;
                break;
            }
        }

        return granted;
    }

    private NPPlayGameSDK npPlayGameSDK = null;

    private void ShowToastText(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }


    /**
     * The static ids are assigned before the reporter singletons are first obtained with this
     * activity. Later calls such as doLostReport(101) in the sign-in callback use the singletons
     * created here.
     */
    private void initSdk()
    {
        UtilMessage.Gameid = StaticGameid;
        UtilMessage.Ditchid = StaticDitchid;

        StaticMessageTo.Getinstance(this);
        XComLostReporter.Getinstance(this);
        XComLostReporter.Getinstance(this).doLostReport(100);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        Log.d("sdklog9s", "onActivityResult + " + requestCode + "   " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);

        // Every result goes to the SDK first, whatever its request code. The chain below then
        // matches its own codes in order, so a code equal to 9001 or to the billing code would
        // never reach the photo branches.
        npPlayGameSDK.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 9001)
        {

        }
        else
        if (requestCode == NicePlayGBillingV3.GBilling_REQUEST) {
            if (data != null) {
                // Only code -11 gets a toast. The message extra is read and not used, and every
                // other code passes silently.
                int code = data.getExtras().getInt(NicePlayGBillingV3.code);
                data.getExtras().getString(NicePlayGBillingV3.message);

                switch (code) {
                    //#define ACCOUNT_BINDING_USER_CANCEL        -11
                    case -11: {
                        Toast.makeText(GameMainActivity.this, "해당 계정은 Google Play에 연동되어있지 않습니다.", Toast.LENGTH_LONG).show();
                    }
                    break;
                    default:
                        break;
                }


            }

        } else if (requestCode == PHOTO_REQUEST_CODE) {
            // The result code is not checked here; a returned URI alone starts the crop. picPath
            // keeps its old value, which matters for the cleanup in the crop branch.
            if (data != null)
                cropNWithUri(data.getData());

        } else if (requestCode == PHOTOHRAPH && resultCode == RESULT_OK) {

            if (hasSdcard()) {
                cropNWithPath(picPath);
            } else {
                Log.d("Photo:", "未找到存儲卡，無法存儲");
            }

        } else if (requestCode == PHOTO_REQUEST_CUT) {
            //剪切後處理..
            if ( data != null ) {

                try {
                    // The cropped image is read from cropFile through outputUri rather than from
                    // the intent extras, because the crop intent asked for no returned data.
                    Bitmap bitmap = BitmapFactory.decodeFile(outputUri.getPath());
                    if (bitmap != null) {

                        String path = SaveBitmap(bitmap);
                        Log.d("Bitmap:", path);

                        if (path != null ) {
                            // Unity receives "PhotoGraph#" followed by the absolute path of the
                            // saved copy in DCIM.
                            UnityPlayer.UnitySendMessage("_AppRoot", "OnNativeMessage", "PhotoGraph" + "#" + path);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

            //清空暫存..
            try{
                // The temporary files are removed whether or not the save succeeded. After a
                // gallery pick, picPath is often "", so File("") does not exist and nothing is
                // deleted there.
                cropFile.delete();
            }catch(Exception e){
                e.printStackTrace();
            }

            File file = new File(picPath);
            if (file.exists()) {
                try {
                    file.delete();
                } catch (Exception e) {

                }
            }
        }
    }


    public void _switchAccount() {
        npPlayGameSDK.showSwitchAndBindDialog();
    }

    //Unity陌生帳號轉帳..
    public void _transferAccount(String id, String level) {
        npPlayGameSDK.showTransferCustomDialog(id, level);
    }

    public void OnShowToolList() {
        npPlayGameSDK.showToolList();
    }

    public void OnWebAccountLogin() {
        // Case 1 reads the account and password values but stores none of them. Cases -1 and -11
        // show specific toasts, and every other code shows a generic "Error" toast.
        npPlayGameSDK.getWebAccountLogin(this, new NPPlayGameSDK.onWebAccountLoginListener() {
            @Override
            public void event(int i, String s, Bundle bundle) {
                switch (i) {
                    case 1:
                        bundle.getString("Account");
                        bundle.getString("PassWord");
                        break;
                    case -1:
                        Toast.makeText(GameMainActivity.this, "획득 실패", Toast.LENGTH_LONG).show();
                        break;
                    case -11:
                        Toast.makeText(GameMainActivity.this, "해당 계정은 Google Play에 연동되어있지 않습니다.", Toast.LENGTH_LONG).show();
                        break;
                    default:
                        Toast.makeText(GameMainActivity.this, "Error", Toast.LENGTH_LONG).show();
                }
            }
        });
    }


    /**
     * Returns a fixed tag, the same on every call.
     */
    public String GetSdkTag() {
        return "9splay";
    }



    /**
     * Request codes for the photo flow: 1 for the gallery pick, 2 (PHOTOHRAPH) for the camera and
     * 3 for the crop. onActivityResult tells the three steps apart only by these codes.
     */
    private static final int PHOTO_REQUEST_CODE   = 1;
    /**
     * cropNWithUri sets outputUri and cropFile, and the crop result branch reads and deletes them.
     */
    private Uri outputUri         = null;
    private File cropFile = null;

    public static final int PHOTOHRAPH = 2;// 拍照
    public static final int PHOTO_REQUEST_CUT = 3;
    public static final int NONE = 0;

    /**
     * TakePhoto sets the camera output path here. It stays "" until the first photo is taken.
     */
    private String picPath = "";



    /**
     * Whole seconds since the epoch as a decimal string. Example: 1234567 ms becomes "1234".
     */
    public String getTimeStamp() {
        long timeStamp = System.currentTimeMillis()/1000;
        return String.valueOf(timeStamp);
    }

    public void CallSdkLogin() {
    }

    /**
     * Generic entry point from Unity: msgtype selects the action and the five strings are reused
     * with meanings that differ per case. Each call builds a new NicePlayEvent and Bundle. An
     * unknown msgtype does nothing.
     */
    public void CommonSendData6(int msgtype, String eventCategory, String paramA, String paramB, String EventB, String EventC) {

        Log.d("sdklog9s", "sdklog9s CommonSendData6 " + msgtype + " # " + eventCategory + " # " + paramA + " # " + paramB + " # " + EventB + " # " + EventC);

        NicePlayEvent logger = new NicePlayEvent(this);
        Bundle bundle = new Bundle();

        switch (msgtype) {
            case 1: XComLostReporter.Getinstance(this).doLostReport(107);
                    break;
            // For billing the arguments map to server, role, item id and order info, in that
            // order.
            case 100: _callRechargeGoogle(eventCategory, paramA, paramB, EventB);
                    break;
            case 101: _switchAccount();
                    break;
            case 102: _callRateDialog();
                    break;
            case 103: _transferAccount(eventCategory, paramA);
                    break;
            case 105: _refreshToken();
                    break;
            case 106: _callFBLogin();
                    break;
            case 2:
                bundle.putString("Type", "0");
                bundle.putString("ServerID", eventCategory);
                logger.logEvent("EventRoleCreate", bundle);
                break;
            case 3:
                // Stores server and role so that _callRateDialog can use them later, pushes them
                // to the tool list, then sends the ads activation request and lost report 108.
                serverId = eventCategory;
                roleId = paramA;

                _setRoleInfo(serverId, roleId);
                StaticMessageTo.Getinstance().DoAdsActivateRequest();
                XComLostReporter.Getinstance(this).doLostReport(108);
                bundle.putString("ServerID", serverId);
                logger.logEvent("EventGameStart", bundle);
                break;
            case 4:
                bundle.putString("Type", "0");
                bundle.putString("Amount", EventC);
                logger.logEvent("EventGetLevel", bundle);
                // Cases 4 and 16 send the same DoComStatis call with first argument "2" or "1",
                // and the Unity parameters in a reordered sequence.
                StaticMessageTo.Getinstance().DoComStatis("2", paramB, EventB, eventCategory, paramA, EventC);
                break;
            case 16:
                bundle.putString("Type", "2");
                bundle.putString("ServerID", eventCategory);
                logger.logEvent("EventRoleCreate", bundle);
                StaticMessageTo.Getinstance().DoComStatis("1", paramB, EventB, eventCategory, paramA, EventC);
                break;
            case 9:
            case 10:
                bundle.putString("Type", eventCategory);
                bundle.putString("Status", paramA);
                bundle.putString("MID", paramB);
                logger.logEvent("EventMission", bundle);
                break;
            case 14:
                bundle.putString("Amount", "1");
                logger.logEvent("EventDailyCheck", bundle);
                break;
            case 11:
                bundle.putString("Type", paramB);
                bundle.putString("Amount", EventB);
                bundle.putString("Currency", paramA);
                // eventCategory must be an integer string here and in case 15. Integer.parseInt
                // throws NumberFormatException on anything else, for example "", and the event is
                // not logged.
                logger.logEvent("EventGetStoreCoin", Integer.parseInt(eventCategory), bundle);
                break;
            case 15:
                bundle.putString("Currency", paramA);
                bundle.putString("Amount", paramB);
                logger.logEvent("EventFirstPay", Integer.parseInt(eventCategory), bundle);
                break;
            case 17:
                XComLostReporter.Getinstance(this).doLostReport(105);
                break;
            case 18:
                XComLostReporter.Getinstance(this).doLostReport(102);
                break;
        }

    }

    public void SetBuglyAppInfo(String channel, String appVersion) {
    }


    /**
     * Scales the system brightness setting from 0..255 to 0..1. Example: 128 gives about 0.502.
     * Any exception, such as the setting being unreadable, returns 0.5 instead.
     */
    public float GetScreenBrightness(){
        try {
// 獲得螢幕亮度
            int nSysBrightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);

// 轉換成0-1之間的數
            float fScreenBrightness = nSysBrightness/255.0f;

            return fScreenBrightness;

        } catch (Exception e) {
            return 0.5f;
        }
    }


    public void CallSdkLogout() {
        runOnUiThread(new Runnable() {
            @Override
            public void run(){
            }
        });
    }


    public void CallSetUID(String argUID) {

    }

    public void CallOpenGallery() {
        // The group is set before the check, so a permission grant that arrives later still ends
        // in OpenGallery and not TakePhoto.
        permission_group_idx = 2;
        if(ensurePermissions()) {
            OpenGallery();
        }
        else {
            updatePermissionRequest();
        }
    }

    private void _refreshToken()
    {
        npPlayGameSDK.refreshToken();
    }

    /**
     * Starts the billing activity, whose result comes back under GBilling_REQUEST. GameUID is
     * whatever the last login callback stored, and it is "" if none has arrived yet.
     */
    public void _callRechargeGoogle(String ServerID, String RoleID, String itemID, String useInfo)
    {
        Log.d("sdklog9s", "_callRechargeGoogle");
        Intent i = new Intent(getApplicationContext(), NicePlayGBillingV3.class);
        Bundle b = new Bundle();
        b.putString(NicePlayGBillingV3.base64EncodedPublicKey, RSAKey);
        b.putString(NicePlayGBillingV3.ItemID, itemID);
        b.putString(NicePlayGBillingV3.User_ID_9s, GameUID);
        b.putString(NicePlayGBillingV3.Server, ServerID);
        b.putBoolean(NicePlayGBillingV3.DebugMode, true);
        b.putString(NicePlayGBillingV3.APPID, appId);
        b.putString(NicePlayGBillingV3.Role, RoleID);
        b.putString(NicePlayGBillingV3.Order, useInfo);
        i.putExtras(b);
        startActivityForResult(i, NicePlayGBillingV3.GBilling_REQUEST);
    }


    private void _setRoleInfo(String ServerID, String RoleID) {

        // The SDK call takes role first and server second, the reverse of this method's
        // parameters.
        npPlayGameSDK.setToolListInfo(RoleID, ServerID);
    }

    public void _callRateDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run(){

                // The dialog is built from the serverId and roleId fields as they stand, so before
                // msgtype 3 it sends "0" for both. The dialog's event listener ignores every
                // event.
                NPRateBuilder fiveStarBuilder = new NPRateBuilder(GameMainActivity.this, NPRateBuilder.LandScape, appId, serverId, roleId);
                fiveStarBuilder.setFiveStarDialogListener(new NPRateBuilder.OnFiveStarDialogListener() {
                    @Override
                    public void onEvent(int i, int i1, String s) {

                    }
                });


                fiveStarBuilder.create().show();
            }
        });
    }

    public void _callVipDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run(){

                npPlayGameSDK.showVIPDialog(GameMainActivity.this, NPRateBuilder.LandScape, new NPVIPDialog.OnVIPBindingListener() {
                    @Override
                    public void onEvent(int i, String s) {
                        Log.d("sdklog9s", "OnVIPBindingListener code = " + i);
                        // Only code 1 is forwarded, as "DialogVipBindSuccess", which lets Unity
                        // tell it apart from the tool-list binding message.
                        if ( i == 1){
                            UnityPlayer.UnitySendMessage("_AppRoot", "OnNativeMessage", "DialogVipBindSuccess");
                        }
                    }
                });
            }
        });
    }

    private void _callFBLogin() {
        runOnUiThread(new Runnable() {
            @Override
            public void run(){

                npPlayGameSDK.showNPFBDialog();
            }
        });

    }

    public void CallTakePhoto() {
        // Sets group 1 before the check so the permission callback ends in TakePhoto.
        permission_group_idx = 1;
        if(ensurePermissions())
            TakePhoto();
        else
            updatePermissionRequest();
    }
    /**
     * Without mounted external storage only a log line is written, and Unity gets no message. The
     * camera writes to temp.jpg in the external storage root, and that path is kept in picPath for
     * the result branch.
     */
    public void TakePhoto() {
        if (hasSdcard()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run(){
                    picPath = Environment.getExternalStorageDirectory() + "/temp.jpg";
                    File file = new File(picPath);
                    if (!file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }

                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                    // From Android N on, the output is a FileProvider content URI with a read
                    // grant. Earlier versions use a plain file URI.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        Uri contentUri = FileProvider.getUriForFile(GameMainActivity.this, "com.nsplay.android.tsckr.fileprovider", file);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
                    } else {
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                    }

                    try {
                        // A missing camera app throws ActivityNotFoundException, which shows a
                        // toast and starts nothing.
                        startActivityForResult(intent, PHOTOHRAPH);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(GameMainActivity.this, "카메라가 아직 준비되지 않았습니다.", Toast.LENGTH_LONG).show();
                    }
                }
            });
        } else {
            Log.d("Photo:", "未找到存儲卡，無法存儲照片！");
        }
    }

    public void OpenGallery() {
        runOnUiThread(new Runnable() {
            @Override
            public void run(){
                /* 取得原始图片 */
                Intent intent = new Intent(Intent.ACTION_PICK);
                // Picks from external images. The result arrives with code 1 and its data URI goes
                // straight to cropNWithUri.
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, PHOTO_REQUEST_CODE);
            }
        });
    }

    public void CallSdkExit() {

    }

    public void CallSdkShowMenu() {

    }

    public void CallSdkHideMenu() {

    }

    /**
     * Called by Unity once the engine has loaded. It does nothing when no splash was built or the
     * splash is already removed.
     */
    public void OnUnityEngineLoaded() {

        Log.d("GameMainActivity", "OnUnityEngineLoaded");

        //.. 여기서 Splash removed
        runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                Log.d("GameMainActivity", "RemoveSplashImage");

                if(_splashBg != null) {

                    // Stops a fade-in that may still be running, so the fade-out starts from the
                    // current frame.
                    _splashBg.clearAnimation();

                    AlphaAnimation animation = new AlphaAnimation(1.0f, 0f);
                    animation.setDuration(300);
                    _splashBg.startAnimation(animation);

                    // The listener is attached in the same UI-thread run as startAnimation, before
                    // the animation plays on later frames, so its end callback is not missed.
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // The view is detached only after the 300 ms fade-out ends, and the
                            // fields are then cleared so a second call finds nothing to remove.
                            mUnityPlayer.removeView(_splashBg);
                            _splashBg = null;
                            _splashImage = null;
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                }
            }
        });
    }

    public void OpenUrlOnDefaultBrowser(final String url) {
        Log.d("OpenUrlOnDefaultBrowser", url);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The URL is parsed as given and opened with ACTION_VIEW, so the system picks the
                // app that handles it.
                Uri uri = Uri.parse(url);
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(it);
            }
        });
    }

    /**
     * Turns a file path into a URI, using the same version split and FileProvider authority as
     * TakePhoto, then starts the crop.
     */
    public void cropNWithPath(String imgPath){
        File file = new File(imgPath);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        Uri imgUri;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
             imgUri = FileProvider.getUriForFile(this, "com.nsplay.android.tsckr.fileprovider", file);
        } else {
             imgUri = Uri.fromFile(file);
        }
        cropNWithUri(imgUri);

    }

    /**
     * Asks the system crop activity for a 1:1, 300x300 JPEG written to crop_temp.jpg in the
     * external storage root. Both version branches build a file URI for the output. On N and later
     * the read grant covers the input URI only. "return-data" false means the result must be read
     * from the file.
     */
    public void cropNWithUri(Uri imgUri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        cropFile = new File(Environment.getExternalStorageDirectory(), "crop_temp.jpg");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            outputUri = Uri.fromFile(cropFile);
            } else {
            outputUri = Uri.fromFile(cropFile);
        }

        intent.setDataAndType(imgUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", false);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    /* 儲存Bitmap 到指定目錄 */
    public String SaveBitmap(Bitmap bm) throws IOException {
        String FILE_NAME = "";
        FileOutputStream fOut = null;
        String savePath = "";

        String rootPath = Environment.getExternalStorageDirectory().getPath()+"/DCIM/";
        //建立目錄
        File f = new File(rootPath);
        if (!f.exists()) {
            f.mkdirs();
        }

        FILE_NAME = System.currentTimeMillis() + ".jpg";
        savePath = rootPath + "/" + FILE_NAME;
        fOut = new FileOutputStream(rootPath + "/" + FILE_NAME);

        bm.compress(Bitmap.CompressFormat.JPEG, 100, fOut);

        try {
            fOut.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return savePath;
    }


    /**
     * Returns true only for MEDIA_MOUNTED. Read-only media and every other state return false.
     */
    private boolean hasSdcard() {
        //判斷是否有SD卡
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }


    private void initPhotoError() {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure(); // 揭露檔案
    }



}

/*
 * Builds and sends usage reports. init reads the report URL and game id from the app's manifest
 * meta-data, fills one shared header with device facts, and creates the HTTP sender; the create
 * and report methods then turn run, action and fee records into key=value text and post it. All
 * state is static, so init must run before any other call: reportRun reads ownerContext and report
 * uses httpPost. Every record created here holds the same header object, so a change to a header
 * field shows up in all later reports.
 */
package a5game.lib.userrecord;

import a5game.lib.A5Lib;
import a5game.lib.pay.A5Pay;
import a5game.net.http.A5HttpPost;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.UUID;

public abstract class A5UserRecord
{
    private static final int SLEEP_TIME = 500;

    private static final String KEY_REPORT_URL = "a5_report_url";
    private static final String KEY_GAME_ID = "a5_game_id";
    
    private static final String PREFS_FILE = "UserRecord_PREFS";

    private static final String PREFS_USER_ID = "userID";
    private static final String PREFS_FIRST_RUN = "hasFirstRun";
    
    /**
     * Created once by init and shared by reference with every record built afterwards.
     */
    private static UserRecordHeader recordHeader;
    private static A5HttpPost httpPost;
    /**
     * Stays null when the manifest lacks the key or loadConfig fails, and then report sends
     * nothing.
     */
    private static String reportURL;
    private static String gameID;
    private static Context ownerContext;
    
    public static UserRecordAct createRecordAct()
    {
        UserRecordAct act = new UserRecordAct(recordHeader);
        return act;
    }
    
    /**
     * payType is copied from A5Pay when the record is created, not when it is sent.
     */
    public static UserRecordFee createRecordFee()
    {
        UserRecordFee fee = new UserRecordFee(recordHeader);
        fee.payType = A5Pay.getPayType();
        return fee;
    }
    
    /**
     * Puts the short side first so the value does not depend on orientation: 1280 wide by 720 high
     * and 720 wide by 1280 high both give "720x1280".
     */
    private static String getDPI(Context ctx)
    {
        int w = ctx.getResources().getDisplayMetrics().widthPixels;
        int h = ctx.getResources().getDisplayMetrics().heightPixels;
        int minValue=w,maxValue=h;
        if(w>h)
        {
            minValue=h;
            maxValue=w;
        }
        return minValue + "x" + maxValue;
    }
    
    private static String getLineNum(Context ctx)
    {
        TelephonyManager tm = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);
        String number = tm.getLine1Number();


        Log.v("UserRecord", "LineNum: " + number);

        return number;
    }

    /**
     * The id is read from preferences first and only derived when absent, then stored, so later
     * calls and later launches return the same value.
     */
    private static String getUserID(Context ctx)
    {
        SharedPreferences prefs = ctx.getSharedPreferences(PREFS_FILE, 0);
        String userID = prefs.getString(PREFS_USER_ID, null);

        if(userID == null)
        {
            // Derivation falls back step by step from ANDROID_ID to the telephony device id and
            // then to a random UUID, so the value stored below is non-null.
            userID = Settings.Secure.getString(ctx.getContentResolver(),Settings.Secure.ANDROID_ID);

            // fall back to the device ID when ANDROID_ID is missing or the known shared value
            if(userID == null || "9774d56d682e549c".equals(userID))
            {
                TelephonyManager tm = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);
                userID = tm.getDeviceId();
                if(userID == null)
                {
                    userID = UUID.randomUUID().toString();
                }
            }

            // commit writes synchronously, so the id is persisted before it is logged and
            // returned.
            prefs.edit().putString(PREFS_USER_ID, userID).commit();
        }

        Log.v("UserRecord", "UserID: " + userID);

        return userID;
    }
    
    public static void init(Context ctx)
    {
        ownerContext = ctx;
        loadConfig();

        recordHeader = new UserRecordHeader();
        recordHeader.userID = getUserID(ownerContext);
        recordHeader.lineNum = getLineNum(ownerContext);
        recordHeader.gameID = gameID;
        recordHeader.version = A5Lib.getVersionCode();
        recordHeader.opType = A5Lib.getOperator();
        recordHeader.dpi = getDPI(ownerContext);
        
        httpPost = new A5HttpPost(SLEEP_TIME);
    }
    
    /**
     * Only the trimmed text after the first colon of the game id is kept, so "app: 42" gives "42";
     * a value with no colon is kept whole, because indexOf returns -1 and the substring starts at
     * 0.
     */
    private static void loadConfig()
    {
        // Any failure, including a null metaData bundle when the manifest declares none, is
        // printed and swallowed, leaving reportURL and gameID as they were.
        try
        {
            ApplicationInfo appInfo = ownerContext.getPackageManager().getApplicationInfo(ownerContext.getPackageName(),
                    PackageManager.GET_META_DATA);        
            
            Bundle bundle = appInfo.metaData;
            
            reportURL = bundle.getString(KEY_REPORT_URL);
            Log.v("A5UserRecord", "KEY_REPORT_URL: " + reportURL);
            
            String securityID = bundle.getString(KEY_GAME_ID);
            if(securityID != null)
            {
                gameID = securityID.substring(securityID.indexOf(':')+1);
                gameID = gameID.trim();
            }
            else
            {
                gameID = null;
            }

            Log.v("A5UserRecord", "KEY_GAME_ID: " + gameID);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * A record is posted as its getContent text, and only when a URL was configured.
     */
    public static void report(UserRecord record)
    {
        if(reportURL != null)
            httpPost.sendSegment(reportURL, record.getContent());
    }
    
    /**
     * Fills a fresh action record around the shared header and sends it at once.
     */
    public static void reportRecordAct(int act1ID, int act2ID, String actName)
    {
        UserRecordAct act = createRecordAct();
        act.act1ID = act1ID;
        act.act2ID = act2ID;
        act.actName = actName;
        report(act);
    }
    
    public static void reportRecordFee(int feeID, String feeName, int price, boolean bActivate, boolean bSuccess)
    {
        UserRecordFee fee = createRecordFee();
        fee.feeID = feeID;
        fee.feeName = feeName;
        fee.price = price;
        fee.bActivate = bActivate;
        fee.bSuccess = bSuccess;
        report(fee);
    }

    /**
     * The first call that finds no flag in preferences writes it and reports bFirstRun true; every
     * later call, in this or any later launch, reports false.
     */
    public static void reportRun()
    {
        UserRecordRun rr = new UserRecordRun(recordHeader);
        SharedPreferences prefs = ownerContext.getSharedPreferences(PREFS_FILE, 0);
        if(prefs.getString(PREFS_FIRST_RUN, null) == null)
        {
            rr.bFirstRun = true;
            prefs.edit().putString(PREFS_FIRST_RUN, "true").commit();
        }
        else
        {
            rr.bFirstRun = false;
        }
        
        report(rr);
    }
}

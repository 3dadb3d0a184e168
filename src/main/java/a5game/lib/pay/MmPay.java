package a5game.lib.pay;

import a5game.lib.A5Lib;

import android.app.Activity;

/**
 * The billing stand-in: the operator's billing SDK is not part of this project, so its set-up
 * never finishes and every pay answers 2 (unpaid). Nothing makes it answer paid.
 * Every comment here holds a reason, a rule or a worked number, not just a description.
 */
public class MmPay
    implements A5PayInterface
{
    private Activity activity;

    private final static String APP_ID = "YOUR_APP_ID";
    private final static String APP_KEY = "YOUR_APP_KEY";

    private static String[] PayCodes = {"YOUR_PAY_CODE_1","YOUR_PAY_CODE_2","YOUR_PAY_CODE_3","YOUR_PAY_CODE_4","YOUR_PAY_CODE_5"};

    private static boolean bInitFinished;
    
    public MmPay(Activity a)
    {
        activity = a;
        // bInitFinished is static, so constructing any MmPay clears it for every instance.
        bInitFinished = false;


    }

    public void exit(Activity activity)
    {
    }

    public void pay(final int payIndex, A5PayCallback callback)
    {
        // Until init finishes, the callback fires at once with result 2 and nothing is posted.
        if(!bInitFinished)
        {
            callback.onPayResult(2, payIndex);
            return;
        }
        
        A5Lib.getHandler().post(new Runnable()
        {
            public void run()
            {


            }
        });
    }
}

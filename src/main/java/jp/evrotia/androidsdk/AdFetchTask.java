/*
 * Runs an ad request's HTTP GET on an AsyncTask background thread and retries it on failure.
 * doInBackground calls fetchWithRetry, which first calls the prepare hook. It then fetches the
 * request URL and passes the body to the transform hook, repeating until an attempt succeeds, the
 * retry budget runs out or the task is cancelled. Subclasses override prepare and transform, and
 * the Boolean result reaches their onPostExecute.
 */
package jp.evrotia.androidsdk;

import android.os.AsyncTask;
import android.util.Log;

public abstract class AdFetchTask extends AsyncTask
{

    protected AdRequestBase adRequest;

    protected AdFetchTask(AdRequestBase adRequest)
    {
        this.adRequest = adRequest;
    }

    private Boolean fetchWithRetry()
    {
        try
        {
            if (isCancelled())
                return Boolean.valueOf(false);
            prepare();
            int retryCount = EvrotiaUtils.getRetryCount(adRequest.getExtras());
            long retryInterval = EvrotiaUtils.getRetryInterval(adRequest.getExtras());
            // The loop stops only once retryCnt drops below zero, so there are retryCount+1
            // attempts. With the default of 3 there are four attempts, and failures are logged as
            // retry=(0/3) through (3/3). A negative count makes no attempt and returns false.
            int retryCnt = retryCount;
            do
            {
                if (retryCnt < 0 || isCancelled())
                    break;
                try
                {
                    // An exception from either httpGet or transform counts as one failed attempt.
                    // The boolean returned by prepare is ignored.
                    transform(EvrotiaUtils.httpGet(adRequest));
                    return Boolean.valueOf(true);
                }
                catch (Exception e)
                {
                    Log.e("EVROTIA", (new StringBuilder("retry=(")).append(retryCount - retryCnt).append("/").append(retryCount).append(")").toString(), e);
                    retryCnt--;
                }
                if (!isCancelled())
                    try
                    {
                        // The sleep also follows the last failed attempt. An interrupt, such as
                        // one from cancel(true), cuts it short, and the cancellation check at the
                        // top of the loop then ends the loop.
                        Thread.sleep(retryInterval);
                    }
                    catch (InterruptedException interruptedexception)
                    {
                    }
            } while (true);
        }
        catch (Exception e)
        {
            // Exceptions from prepare or from reading the retry settings end up here, and the
            // method returns false.
            Log.e("EVROTIA", "background Error", e);
        }
        return Boolean.valueOf(false);
    }

    protected String transform(String param)
    {
        return param;
    }

    protected boolean prepare()
    {
        return true;
    }

    protected Object doInBackground(Object params[])
    {
        return fetchWithRetry();
    }
}

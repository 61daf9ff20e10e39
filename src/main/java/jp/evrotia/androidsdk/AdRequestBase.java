/*
 * Holds the request state that its fetch task reads: the context, the user agent and device id
 * read once at construction, a mutable map of string settings, and the URL. startFetch creates at
 * most one task at a time through the subclass's createTask and runs it. cancelFetch cancels that
 * task and clears the slot so that the next startFetch can start a new one.
 */
package jp.evrotia.androidsdk;

import android.content.Context;

import java.util.HashMap;

public abstract class AdRequestBase
{

    protected final Context context;

    private final String userAgent;

    private final String deviceId;

    private final HashMap extras;

    protected String url;

    private AdFetchTask fetchTask;

    public AdRequestBase(Context context)
    {
        if (context == null)
        {
            throw new NullPointerException("context is null.");
        } else
        {
            this.context = context;
            userAgent = EvrotiaUtils.getUserAgent(this.context);
            deviceId = EvrotiaUtils.getAndroidId(this.context);
            // buildUrl runs here before any subclass field is assigned and while extras is still
            // null. MediaViewController therefore rebuilds url once its own fields are set.
            url = buildUrl();
            extras = new HashMap();
            return;
        }
    }

    public final String getUserAgent()
    {
        return userAgent;
    }

    public final String getDeviceId()
    {
        return deviceId;
    }

    public final String getUrl()
    {
        return url;
    }

    public final HashMap getExtras()
    {
        // The live map is returned, and the fetch code both reads settings from it and merges new
        // ones into it.
        return extras;
    }

    protected final boolean startFetch()
    {
        // While a task is held, startFetch does nothing and returns false, so a running task must
        // call cancelFetch before another fetch can start.
        if (fetchTask == null)
        {
            fetchTask = createTask();
            fetchTask.execute(new Void[0]);
            return true;
        } else
        {
            return false;
        }
    }

    public final void cancelFetch()
    {
        if (fetchTask != null)
        {
            fetchTask.cancel(true);
            fetchTask = null;
        }
    }

    protected abstract AdFetchTask createTask();

    protected abstract String buildUrl();
}

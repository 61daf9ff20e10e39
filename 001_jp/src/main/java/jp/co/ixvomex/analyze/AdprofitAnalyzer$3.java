package jp.co.ixvomex.analyze;

import java.util.HashMap;

import jp.co.ixvomex.awapi.AWapiOnRequestResultListener;

/**
 * Listener that only reads ret from the reply and takes no action on it.
 */
class AdprofitAnalyzer$3 implements AWapiOnRequestResultListener {
	@Override
	public void onError(int errCode, int state) {
	}

	@Override
	public void onResponse(int state, Object obj) {
		onResponse( state, (HashMap)obj);
	}

    public void onResponse(int state,HashMap result) {
        String.format("st=%d,res=%s",state,result.toString());

        // A missing ret is taken as -1, i.e. not a success.
        String retStr = (String)result.get("ret");
        int ret = -1;
        if (retStr != null) {
            ret = Integer.valueOf(retStr);
        }
        if (ret == 0) {
        }
    }
}

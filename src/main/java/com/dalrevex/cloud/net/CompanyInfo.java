/*
 * Company record parsed from server JSON; getCompanyInfo fetches one by ID through
 * Server.runWithAuth and passes either the parsed record or a failure message to the callback.
 */
package com.dalrevex.cloud.net;

import com.alibaba.fastjson.JSONObject;
import com.dalrevex.utility.network.HttpQuery;
import com.dalrevex.utility.network.ResultCallback;

import java.io.Serializable;

public class CompanyInfo implements Serializable {

    private static final long serialVersionUID = 1434016422354894305L;
    public JSONObject raw;
    public int ID;
    public String Name;
    public int CityID;
    public int AreaID;

    public CompanyInfo(JSONObject data) {
        // raw keeps the whole JSON object, so fields without their own member can still be read
        // from it.
        raw = data;
        // Missing numeric keys read as 0 through getIntValue.
        ID = data.getIntValue("ID");
        Name = data.getString("Name");
        CityID = data.getIntValue("CityID");
        AreaID = data.getIntValue("AreaID");
    }

    public static void getCompanyInfo(final int companyID, final ResultCallback<CompanyInfo> callback) {
        HttpQuery query = new HttpQuery();
        query.url = Server.getAPIAddress("getCompanyInfo");
        query.params.put("companyID", companyID);
        Server.runWithAuth(query, new ResultCallback<Object>() {
            @Override
            public void onResult(Boolean succeed, String message, Object data) {
                if (succeed) {
                    CompanyInfo info;
                    try {
                        // A null or non-object payload throws here and is reported as a failure
                        // with the exception message.
                        info = new CompanyInfo((JSONObject) data);
                    } catch (Exception e) {
                        callback.onResult(false, e.getMessage(), null);
                        return;
                    }
                    callback.onResult(true, message, info);
                } else {
                    callback.onResult(false, message, null);
                }
            }
        });
    }
}

/*
 * Models an update descriptor and fetches it from a fixed update endpoint. check sends a GET
 * through HttpQuery, parses the body as JSON and reports to the callback. When result is "1" it
 * reports success with an Update built from the data object, and otherwise failure with the server
 * message. When reading or parsing throws, it reports success with no data and the exception text.
 */
package com.dalrevex.cloud.common;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalrevex.utility.network.HttpQuery;
import com.dalrevex.utility.network.HttpQueryResultReceiver;
import com.dalrevex.utility.network.ResultCallback;
import com.dalrevex.utility.utility.ByteArray;

public class Update {
	public String file;				//文件路径
	public String updateDetail;		//更新细节
	public float version;			//版本号
	public String subVersion;		//次级版本信息
	
	public Update(JSONObject jsobj){
		file = jsobj.getString("file");
		updateDetail = jsobj.getString("updateDetail");
		// getFloatValue yields 0 when the key is absent.
		version = jsobj.getFloatValue("version");
		subVersion = jsobj.getString("versionSub");
	}
	
	public static void check(final ResultCallback<Update> callback) {
		HttpQuery query = new HttpQuery();
		query.url = "http://www.union-portal.example/index.php/download/index/update/name/cloud/symbol/index/default.shtml";
		query.method = HttpQuery.HttpQueryMethod.Get;
		query.callback =  new HttpQueryResultReceiver() {
			@Override
			public void onResult(byte[] responseBody, Exception error) {
				try {
					String response = ByteArray.byteArrayToString(responseBody);
					Log.d("update server response",response);
					JSONObject jsobj = JSON.parseObject(response);
					Boolean succeed = jsobj.getString("result").equals("1");
					String message = jsobj.getString("message");
					if(succeed){
						callback.onResult(true,message, new Update(jsobj.getJSONObject("data")));
					}else{
						callback.onResult(false, message, null);
					}
				} catch (Exception e) {
					// Reported as succeed=true with null data, which Updater handles as a finished
					// check with nothing to install.
					callback.onResult(true, e.getLocalizedMessage(), null);
				}
			}
		};
		query.start();
	}
	
}

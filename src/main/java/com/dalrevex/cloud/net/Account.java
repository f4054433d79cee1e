/*
 * Holds the signed-in account in static state and wraps the account-related server calls. init
 * stores the Context and tries to log in again with the Cer saved by the last successful Login.
 * Login replaces currentAccount, saves the encrypted Cer and binds the push device token.
 * getUserInfo, refresh and getUserInfoWithCache fetch accounts through Server.runWithAuth and
 * update currentAccount when the fetched ID matches, while Logout clears it and the saved Cer.
 * init must run before Login, Logout or getStoredCer, because they build the save path from its
 * Context.
 */
package com.dalrevex.cloud.net;

import android.content.Context;
import android.util.SparseArray;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalrevex.cloud.common.Constants;
import com.dalrevex.utility.filesystem.LocalStorage;
import com.dalrevex.utility.network.HttpQuery;
import com.dalrevex.utility.network.HttpQueryResultReceiver;
import com.dalrevex.utility.network.ResultCallback;
import com.dalrevex.utility.utility.Crypto;

import java.io.Serializable;
import java.util.Date;

public class Account implements Serializable {
    private static final long serialVersionUID = -8036577363859723899L;
    public int ID;
    public int Type;
    public String CompanyName;
    public int CompanyID;
    public String UserName;
    public String Account;
    public String Phone;
    public int Role;
    public Date CreateTime;
    public Date LastLoginTime;
    public String LastLoginIP;
    public int Status;
    public int SectionID;
    public CompanyInfo CompanyInfo;

    /**
     * fastjson's getIntValue and getLongValue give 0 for missing keys, so absent fields become 0
     * rather than failing.
     */
    public Account(JSONObject obj) {
        ID = obj.getIntValue("ID");
        // Type and CompanyName are fixed values here, not read from the JSON.
        Type = 1;
        CompanyName = "工会云";
        CompanyID = obj.getIntValue("CompanyID");
        // The JSON key names differ from the fields: RealName fills UserName and RoleID fills
        // Role.
        UserName = obj.getString("RealName");
        Account = obj.getString("Account");
        Phone = obj.getString("Phone");
        Role = obj.getIntValue("RoleID");
        // The server sends seconds, which are scaled to milliseconds: CreateTime 1,500 gives new
        // Date(1,500,000), and a missing time gives the 1970 epoch.
        CreateTime = new Date(obj.getLongValue("CreateTime") * 1000L);
        LastLoginTime = new Date(obj.getLongValue("LastLoginTime") * 1000L);
        LastLoginIP = obj.getString("LastLoginIP");
        Status = obj.getIntValue("Status");
        SectionID = obj.getIntValue("SectionID");
        // CompanyInfo stays null when the payload has no company object.
        if (obj.containsKey("company")) {
            CompanyInfo = new CompanyInfo(obj.getJSONObject("company"));
        }
    }

    /**
     * Set only by init; getCerSavePath needs it to locate the saved Cer.
     */
    private static Context runningContext;

    /**
     * Null when no one is logged in; replaced by Login, getUserInfo and refresh, and cleared by
     * Logout.
     */
    static Account currentAccount;

    /**
     * Cache for getUserInfoWithCache, keyed by user ID; nothing in this class removes entries.
     */
    static SparseArray<Account> userInfoCache = new SparseArray<Account>();

    public static Account getCurrentAccount() {
        return currentAccount;
    }

    public static void Login(final String username, final String password, final ResultCallback<Account> callback) {
        HttpQuery q = new HttpQuery();
        q.url = Server.getAPIAddress("login");
        q.params.put("username", username);
        q.params.put("password", password);
        Server.runWithAuth(q, new ResultCallback<Object>() {
            @Override
            public void onResult(Boolean succeed, String message, Object data) {
                // Clearing first means a failed attempt leaves no logged-in account, even if one
                // existed before.
                currentAccount = null;
                if (succeed) {
                    try {
                        JSONObject jsobj = (JSONObject) data;
                        currentAccount = new Account(jsobj);
                        bindPushID();
                        // A failure to save the Cer is only printed; the login still reports
                        // success.
                        try {
                            Cer cer = new Cer();
                            cer.account = username;
                            cer.password = password;
                            LocalStorage.writeObject(getCerSavePath(runningContext), cer.encrypt());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception ex) {
                        // A payload that is not a JSON object, or that fails to parse into an
                        // Account, turns the login into a failure.
                        callback.onResult(false, ex.getMessage(), null);
                        return;
                    }
                    callback.onResult(true, message, currentAccount);
                } else {
                    callback.onResult(false, message, null);
                }
            }
        });
    }

    public static Cer getStoredCer() {
        // If readObject returns null, toString throws; a decrypt error instead makes Cer.decrypt
        // return null.
        String encrypted = LocalStorage.readObject(getCerSavePath(runningContext)).toString();
        return Cer.decrypt(encrypted);
    }

    /**
     * Replays Login with the saved Cer; a missing Cer or any exception reaches the callback as a
     * failure instead of being thrown.
     */
    public static void retryLogin(final ResultCallback<Account> callback) {
        try {
            Cer cer = getStoredCer();
            if (cer != null) {
                Login(cer.account, cer.password, callback);
            } else {
                callback.onResult(false, "no saved cer", null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onResult(false, e.getMessage(), null);
        }

    }

    public static void Logout() {
        currentAccount = null;
        // Deletes the saved Cer so a later init cannot log back in, then binds the token with no
        // user ID.
        LocalStorage.delete(getCerSavePath(runningContext));

        bindPushID();
    }

    private static String getCerSavePath(Context ctx) {
        // Requires init to have set runningContext; the assert checks this only when assertions
        // are enabled.
        assert ctx != null;
        return LocalStorage.getSavePath(ctx, "server.account");
    }

    public static void init(Context ctx, final ResultCallback<Boolean> callback) {
        runningContext = ctx;
        retryLogin(new ResultCallback<Account>() {
            @Override
            public void onResult(Boolean succeed, String message, Account data) {
                if (succeed) {
                    bindPushID();
                }
                // Reports done with true whether or not the stored login worked, so callers learn
                // only that init finished; the login result is read through getCurrentAccount.
                callback.onResult(true, "Account init done", true);
            }
        });
    }

    // Login credentials, stored locally in encrypted form
    public static class Cer {
        public String account;
        public String password;

        final static String key = "CREDENTIAL_KEY_PLACEHOLDER";

        /**
         * Serializes account and password to JSON and encrypts it with key; returns null if
         * encryption throws.
         */
        public String encrypt() {
            JSONObject jsobj = new JSONObject();
            jsobj.put("account", account);
            jsobj.put("password", password);
            String json = jsobj.toJSONString();
            String s = null;
            try {
                s = Crypto.encrypt(key, json);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return s;
        }

        /**
         * Reverses encrypt; any decrypt or parse error is printed and null is returned, which
         * retryLogin treats as no saved Cer.
         */
        public static Cer decrypt(String encrypted) {
            Cer cer = null;
            try {
                String decrypted = Crypto.decrypt(key, encrypted);
                JSONObject jsobj = JSON.parseObject(decrypted);
                cer = new Cer();
                cer.account = jsobj.getString("account");
                cer.password = jsobj.getString("password");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return cer;
        }
    }


    public static void changePassword(int userID, String oldPassword, String newPassword, final ResultCallback<Boolean> callback) {
        HttpQuery query = new HttpQuery();
        query.method = HttpQuery.HttpQueryMethod.Post;
        query.url = Server.getAPIAddress("postNewPassword");
        query.params.put("currentPassword", oldPassword);
        query.params.put("newPassword", newPassword);
        query.params.put("userID", userID);

        Server.runWithAuth(query, new ResultCallback<Object>() {
            @Override
            public void onResult(Boolean succeed, String message, Object data) {
                // The data passed on is the success flag itself, so a successful change yields
                // true as both result and data.
                callback.onResult(succeed, message, succeed);
            }
        });
    }

    public static void getUserInfo(final int userID, final ResultCallback<Account> callback) {
        HttpQuery query = new HttpQuery();
        query.url = Server.getAPIAddress("getUserInfo");
        query.params.put("UserID", userID);
        Server.runWithAuth(query, new ResultCallback<Object>() {
            @Override
            public void onResult(Boolean succeed, String message, Object data) {
                if (succeed) {
                    Account acc;
                    try {
                        acc = new Account((JSONObject) data);
                    } catch (Exception ex) {
                        callback.onResult(false, ex.getMessage(), null);
                        return;
                    }
                    // Fetching the signed-in user's own ID also replaces currentAccount, without
                    // rebinding the push token.
                    if (currentAccount != null && currentAccount.ID == userID) {
                        currentAccount = acc;
                    }
                    callback.onResult(true, message, acc);
                } else {
                    callback.onResult(false, message, null);
                }
            }
        });
    }

    public static void getSectionByID(final int sectionID, final ResultCallback<Object> callback) {
        HttpQuery query = new HttpQuery();
        query.url = Server.getAPIAddress("getSectionByID");
        query.params.put("sectionID", sectionID);
        Server.runWithAuth(query, new ResultCallback<Object>() {
            @Override
            public void onResult(Boolean succeed, String message, Object data) {
                if (succeed) {
                    // Section data is passed on unparsed, as whatever object the server layer
                    // produced.
                    callback.onResult(true, message, data);
                } else {
                    callback.onResult(false, message, null);
                }
            }
        });
    }

    public static void getUserInfoWithCache(final int userID, final ResultCallback<Account> callback) {
        // A hit answers at once without a request. Only successful fetches are cached, so a failed
        // lookup is requested again next time.
        Account account = userInfoCache.get(userID);
        if (account != null) {
            callback.onResult(true, "retrive from cache", account);
        } else {
            getUserInfo(userID, new ResultCallback<Account>() {
                @Override
                public void onResult(Boolean succeed, String message, Account data) {
                    if (succeed) {
                        userInfoCache.put(userID, data);
                        callback.onResult(true, message, data);
                    } else {
                        callback.onResult(false, message, null);
                    }
                }
            });
        }
    }

    public static void refresh(final ResultCallback<Account> callback) {
        // refresh needs a logged-in account, since it refetches by currentAccount.ID.
        if (currentAccount == null) {
            callback.onResult(false, "not logged in", null);
        } else {
            getUserInfo(currentAccount.ID, new ResultCallback<Account>() {
                @Override
                public void onResult(Boolean succeed, String message, Account data) {
                    if (succeed) {
                        // Stores the fetched account and rebinds the push token under its ID; a
                        // failure leaves the old account in place.
                        currentAccount = data;
                        bindPushID();
                    }
                    callback.onResult(succeed, message, data);
                }
            });
        }
    }

    public static void bindPushID() {
        // Does nothing until a push device token is known in Constants.
        if (Constants.UMENG_PUSH_TOKEN != null) {
            HttpQuery query = new HttpQuery();
            query.url = Server.getAPIAddress("bindAndroidDeviceToken");
            query.method = HttpQuery.HttpQueryMethod.Post;
            query.params.put("deviceToken", Constants.UMENG_PUSH_TOKEN);
            // Without a logged-in account the token is posted with no userID, as happens after
            // Logout.
            if (currentAccount != null) {
                query.params.put("userID", currentAccount.ID);
            }
            // The response and any error are ignored; nothing waits on the binding.
            query.callback = new HttpQueryResultReceiver() {
                @Override
                public void onResult(byte[] responsBody, Exception error) {
                }
            };
            query.start();
        }
    }
}

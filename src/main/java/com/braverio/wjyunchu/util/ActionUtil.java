/*
 * Sends the app's account, address and list requests to the server and hands each reply to a
 * screen's listener. Every public request method builds its own fields with params. It then calls
 * post, which adds the fields from commonParams, queues a Volley POST and reads the reply's JSON
 * envelope into a Reply callback. Each method's callback turns that into calls on one of the
 * listener fields. The singleton holds one listener slot per kind, so screens using the same kind
 * share a slot. A failed network call or a body that is not JSON reaches Reply with a null
 * envelope.
 */
package com.braverio.wjyunchu.util;

import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.braverio.wjyunchu.SHTApp;
import com.braverio.wjyunchu.interfaces.InterFaces;
import com.braverio.wjyunchu.model.AreaCodeModel;
import com.braverio.wjyunchu.model.HotSearchModel;
import com.braverio.wjyunchu.model.LockModel;
import com.braverio.wjyunchu.model.UserModel;
import com.braverio.wjyunchu.model.WeiXinUserInfoModel;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The account requests. Each method posts with Volley; the reply reaches the listener that the
 * matching setter installed, read when the reply arrives: on the main thread, after the calling
 * method has returned, so callers may set the listener after starting the request.
 */
public class ActionUtil {

    /**
     * The single shared instance, created on the first getInstance call.
     */
    private static ActionUtil instance;

    /**
     * Listener slots, one per kind of reply; each stays null until its setter is called, and a
     * reply whose slot is null is dropped. Some slots serve several requests: getValidCode answers
     * both GetVaildCodeNew and ModifyName, and thirdLogin answers both login and thirdLogin.
     */
    private InterFaces.interBaseModel baseModel;
    private InterFaces.interGetValidCode getValidCode;
    private InterFaces.intercheckValidCodeForgetPsw validCodeForgetPsw;
    private InterFaces.interBindPhone bindPhone;
    private InterFaces.interWeiXinLogin weiXinLogin;
    private InterFaces.IThirdLogin thirdLogin;
    private InterFaces.interGetAreaList getAreaList;
    private InterFaces.interGetList getList;
    private InterFaces.hotSearch search;
    private InterFaces.interGetListForLanYa lanYa;

    /**
     * Synchronized so two threads calling at once cannot create two instances, which would split
     * the listener slots between them.
     */
    public static synchronized ActionUtil getInstance() {
        if (instance == null) {
            instance = new ActionUtil();
        }
        return instance;
    }

    /** What a reply hands on: ok is errorCode 0 with errorMsg "success". */
    private interface Reply {
        /**
         * envelope is null, with code -1, when the request failed or the body was not JSON;
         * otherwise it is the whole parsed reply, even when ok is false.
         */
        void done(boolean ok, int code, String msg, JSONObject envelope);
    }

    /** The parameters every request carries. */
    public static Map<String, String> commonParams() {
        // A fresh map on each call, so a caller may add to it without touching other requests.
        Map<String, String> params = new HashMap<>();
        params.put("Device-Id", SHTApp.deviceUuid);
        // With no ticket the field is left out entirely rather than sent empty.
        if (!TextUtils.isEmpty(SHTApp.ticket)) {
            params.put("ticket", SHTApp.ticket);
        }
        params.put("app_type", "2");
        params.put("now_lang", SHTApp.now_lang_value);
        params.put("now_city", SHTApp.area_id);
        // versionCode is concatenated with "" to send it as text.
        params.put("app_version", SHTApp.versionCode + "");
        return params;
    }

    private void post(String url, Map<String, String> extra, final Reply reply) {
        final Map<String, String> params = commonParams();
        // Fields in extra override common fields with the same key; a null value is skipped, so
        // that field is not sent at all rather than sent as an empty or "null" string.
        for (Map.Entry<String, String> e : extra.entrySet()) {
            if (e.getValue() != null) {
                params.put(e.getKey(), e.getValue());
            }
        }
        // The anonymous subclass overrides getParams to return the merged map, which Volley sends
        // as the form body.
        VolleyRequest request = new VolleyRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject envelope;
                try {
                    envelope = new JSONObject(response);
                } catch (Exception e) {
                    // A body that is not JSON is reported like a network failure, with code -1 and
                    // the translated failure message.
                    reply.done(false, -1, SHTApp.getForeign("网络请求失败"), null);
                    return;
                }
                // A missing errorCode reads as -1, so such a reply is never ok.
                int code = envelope.optInt("errorCode", -1);
                String msg = envelope.optString("errorMsg");
                // ok needs both checks: errorCode 0 with another message, e.g.
                // {"errorCode":0,"errorMsg":"fail"}, still gives false.
                reply.done(code == 0 && "success".equals(msg), code, msg, envelope);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                reply.done(false, -1, SHTApp.getForeign("网络请求失败"), null);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        // Adding the request to the app's shared queue starts it; this method returns at once.
        SHTApp.getHttpQueue().add(request);
    }

    /**
     * Builds a map from alternating keys and values: params("phone", "123", "type", "2") gives
     * {phone=123, type=2}. The count must be even, or reading keysAndValues[i + 1] throws; null
     * values are kept here and dropped later by post.
     */
    private static Map<String, String> params(String... keysAndValues) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** The user a login reply holds, with the reply's code and message. */
    private static UserModel toUser(int code, String msg, JSONObject envelope) {
        // With no envelope the model is blank. A reply without an object "result" gives
        // String.valueOf(null), the text "null", which Gson reads as null, so the check below also
        // yields a blank model.
        UserModel model = envelope == null ? new UserModel()
                : SHTApp.gson.fromJson(String.valueOf(envelope.optJSONObject("result")), UserModel.class);
        if (model == null) {
            model = new UserModel();
        }
        // The code and message are copied onto the model so the listener can tell a refused login
        // from a good one, since success is called for both.
        model.errorCode = String.valueOf(code);
        model.errorMsg = msg;
        return model;
    }

    /** Logs in with phone and password; the user reaches setThirdLogin's listener. */
    public void login(String phone, String password) {
        post(UrlUtil.getLogin(), params("phone", phone, "password", password), new Reply() {
            @Override
            public void done(boolean ok, int code, String msg, JSONObject envelope) {
                // Only a null envelope counts as failure here; a server refusal still goes to
                // success with its errorCode set, so the listener must check that code.
                if (thirdLogin == null) return;
                if (envelope == null) {
                    thirdLogin.faild();
                } else {
                    thirdLogin.success(toUser(code, msg, envelope));
                }
            }
        });
    }

    /**
     * Logs in with a third-party account; null arguments are left out of the request. The result
     * goes to the same listener as login.
     */
    public void thirdLogin(String platform, String openid, String unionid, String token, String nickname,
                           String avatar, String phone, String code, String areaCode) {
        post(UrlUtil.thirdPlatformLogin(), params("platform", platform, "openid", openid, "unionid", unionid,
                "token", token, "nickname", nickname, "avatar", avatar, "phone", phone, "code", code,
                "area_code", areaCode), new Reply() {
            @Override
            public void done(boolean ok, int errorCode, String msg, JSONObject envelope) {
                if (thirdLogin == null) return;
                if (envelope == null) {
                    thirdLogin.faild();
                } else {
                    thirdLogin.success(toUser(errorCode, msg, envelope));
                }
            }
        });
    }

    /** Trades WeChat's sign-in code for the WeChat user. */
    public void getAccess_token(String code) {
        post(UrlUtil.validWeiXinLogin(), params("code", code), new Reply() {
            @Override
            public void done(boolean ok, int errorCode, String msg, JSONObject envelope) {
                if (weiXinLogin == null) return;
                if (ok) {
                    // Only an ok reply reaches this line, so envelope is not null here; faild
                    // carries no message.
                    weiXinLogin.success(SHTApp.gson.fromJson(String.valueOf(envelope.optJSONObject("result")), WeiXinUserInfoModel.class));
                } else {
                    weiXinLogin.faild();
                }
            }
        });
    }

    /**
     * Same as GetVaildCodeNew with no area code, so phone_country_type is not sent.
     */
    public void GetVaildCode(String phone, String type) {
        GetVaildCodeNew(phone, type, null);
    }

    /** Sends an SMS code to the phone; type "2" verifies the user's phone, "3" a new one. */
    public void GetVaildCodeNew(String phone, String type, String areaCode) {
        post(UrlUtil.GetVaildCode(), params("phone", phone, "type", type, "phone_country_type", areaCode), new Reply() {
            @Override
            public void done(boolean ok, int code, String msg, JSONObject envelope) {
                if (getValidCode == null) return;
                if (ok) getValidCode.success();
                else getValidCode.faild(msg);
            }
        });
    }

    public void checkVaildCode(String phone, String validCode, String type) {
        post(UrlUtil.checkVaildCode(), params("phone", phone, "code", validCode, "type", type), new Reply() {
            @Override
            public void done(boolean ok, int code, String msg, JSONObject envelope) {
                // This failure callback takes no message, so the server's text is not passed on
                // for this request.
                if (validCodeForgetPsw == null) return;
                if (ok) validCodeForgetPsw.success();
                else validCodeForgetPsw.faild();
            }
        });
    }

    /** Binds the new phone its SMS code proves to the logged-in user. */
    public void modifyPhone(String phone, String areaCode, String validCode, String type) {
        post(UrlUtil.modifyPhone(), params("phone", phone, "phone_country_type", areaCode, "code", validCode, "type", type), new Reply() {
            @Override
            public void done(boolean ok, int code, String msg, JSONObject envelope) {
                if (bindPhone == null) return;
                if (ok) bindPhone.success();
                else bindPhone.faild(msg);
            }
        });
    }

    /** Changes the nickname; the answer reaches setGetValidCode's listener. */
    public void ModifyName(String name) {
        post(UrlUtil.ModifyName(), params("nickname", name), new Reply() {
            @Override
            public void done(boolean ok, int code, String msg, JSONObject envelope) {
                if (getValidCode == null) return;
                if (ok) getValidCode.success();
                else getValidCode.faild(msg);
            }
        });
    }

    /**
     * Posts the address fields; the numbers are sent as their decimal text, e.g. isDefault 1 as
     * "1" and lat 31.2 as "31.2". Null arguments are not sent.
     */
    public void AddorModifyAddressNew(String adress_id, String name, String phone, String province, String city,
                                      String area, String adress, String detail, String zipcode, int isDefault,
                                      double lng, double lat, String phoneCountryType) {
        post(UrlUtil.AddorModifyAddress(), params("adress_id", adress_id, "name", name, "phone", phone,
                "province", province, "city", city, "area", area, "adress", adress, "detail", detail,
                "zipcode", zipcode, "default", isDefault + "", "lng", lng + "", "lat", lat + "",
                "phone_country_type", phoneCountryType), new Reply() {
            @Override
            public void done(boolean ok, int code, String msg, JSONObject envelope) {
                if (baseModel == null) return;
                if (ok) baseModel.success();
                else baseModel.faild(msg);
            }
        });
    }

    /** The result list of a reply, or null when the reply failed. */
    private static <T> List<T> resultList(boolean ok, JSONObject envelope, Type type) {
        // ok is checked first: a failed reply may have a null envelope, and the short-circuit
        // keeps it from being read. A reply whose result is not an array also gives null.
        if (!ok || envelope.optJSONArray("result") == null) {
            return null;
        }
        // The Type carries the element class, which a plain List class could not, so Gson builds
        // the right model objects.
        return SHTApp.gson.fromJson(envelope.optJSONArray("result").toString(), type);
    }

    /** The country and area phone codes; they reach both setGetAreaList's and setGetList's listeners. */
    public void getAreaCode() {
        post(UrlUtil.getAreaCode(), params(), new Reply() {
            @Override
            public void done(boolean ok, int code, String msg, JSONObject envelope) {
                // Parsed once and handed to both listeners, which then share the same list object.
                List<AreaCodeModel> list = resultList(ok, envelope, new TypeToken<List<AreaCodeModel>>() {}.getType());
                if (getAreaList != null) {
                    if (list != null) getAreaList.success(list);
                    else getAreaList.faild();
                }
                if (getList != null) {
                    if (list != null) getList.success(list);
                    else getList.faild();
                }
            }
        });
    }

    /** The hot search words. */
    public void hotSearch() {
        post(UrlUtil.hotSearch(), params(), new Reply() {
            @Override
            public void done(boolean ok, int code, String msg, JSONObject envelope) {
                // Checked before parsing, so nothing is parsed when no screen listens.
                if (search == null) return;
                List<HotSearchModel> list = resultList(ok, envelope, new TypeToken<List<HotSearchModel>>() {}.getType());
                if (list != null) search.success(list);
                else search.faild();
            }
        });
    }

    /** The door locks the user may open. */
    public void getLockList() {
        post(UrlUtil.getLockList(), params(), new Reply() {
            @Override
            public void done(boolean ok, int code, String msg, JSONObject envelope) {
                if (lanYa == null) return;
                List<LockModel> list = resultList(ok, envelope, new TypeToken<List<LockModel>>() {}.getType());
                if (list != null) lanYa.success(list);
                else lanYa.faild();
            }
        });
    }

    /**
     * Each setter replaces its slot, so the last screen to call it receives every later reply of
     * that kind; passing null stops them.
     */
    public void setGetAreaList(InterFaces.interGetAreaList getAreaList) {
        this.getAreaList = getAreaList;
    }

    public void setGetList(InterFaces.interGetList getList) {
        this.getList = getList;
    }

    public void setSearch(InterFaces.hotSearch search) {
        this.search = search;
    }

    public void setLanYa(InterFaces.interGetListForLanYa lanYa) {
        this.lanYa = lanYa;
    }

    public void setBaseModel(InterFaces.interBaseModel baseModel) {
        this.baseModel = baseModel;
    }

    public void setGetValidCode(InterFaces.interGetValidCode getValidCode) {
        this.getValidCode = getValidCode;
    }

    public void setValidCodeForgetPsw(InterFaces.intercheckValidCodeForgetPsw validCodeForgetPsw) {
        this.validCodeForgetPsw = validCodeForgetPsw;
    }

    public void setBindPhone(InterFaces.interBindPhone bindPhone) {
        this.bindPhone = bindPhone;
    }

    public void setWeiXinLogin(InterFaces.interWeiXinLogin weiXinLogin) {
        this.weiXinLogin = weiXinLogin;
    }

    public void setThirdLogin(InterFaces.IThirdLogin thirdLogin) {
        this.thirdLogin = thirdLogin;
    }
}

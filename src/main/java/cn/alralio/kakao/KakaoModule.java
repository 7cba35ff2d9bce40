/*
 * Exposes Kakao login, token and user-profile operations to uni-app JavaScript through
 * @UniJSMethod entry points. Each method reads optional settings from a fastjson object, calls the
 * Kakao SDK singletons UserApiClient or AuthApiClient, and turns the SDK callback into a JSON
 * reply of the form result plus oAuthToken, user, accessTokenInfo or message, built with
 * KakaoConverter. KakaoSdk.init appears only in initSDK, so the SDK calls rely on JavaScript
 * invoking it first. Three methods run their SDK query on a new thread and deliver the answer on
 * the UI thread via Activity.runOnUiThread, while isInstalledApp returns its answer directly.
 */
package cn.alralio.kakao;

import android.app.Activity;
import android.content.pm.PackageInfo;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.kakao.sdk.auth.AuthApiClient;
import com.kakao.sdk.auth.model.OAuthToken;
import com.kakao.sdk.auth.model.Prompt;
import com.kakao.sdk.common.KakaoSdk;
import com.kakao.sdk.common.util.Utility;
import com.kakao.sdk.user.UserApiClient;
import com.kakao.sdk.user.model.AccessTokenInfo;
import com.kakao.sdk.user.model.User;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Shares only mUniSDKInstance, inherited from UniModule, whose context supplies the Activity or
 * Context for every SDK call; the module keeps no fields of its own.
 */
public class KakaoModule extends UniModule {
    /**
     * 初始化KEY
     */
    @UniJSMethod
    public void initSDK(JSONObject jsonObject) {
        // A null options object skips initialization entirely; a missing appKey key still calls
        // KakaoSdk.init, with a null key.
        if (jsonObject != null) {
            String appKey = jsonObject.getString("appKey");
            KakaoSdk.init(mUniSDKInstance.getContext(), appKey);
        }
    }

    /**
     * 获取应用签名证书的Key hash
     */
    @UniJSMethod
    public void getKeyHash(final UniJSCallback jsCallback) {
        // The callback fires only when the uni-app context is an Activity, since runOnUiThread is
        // needed to reply; with any other context the JavaScript callback is never invoked.
        if (mUniSDKInstance.getContext() instanceof Activity) {
            final Activity activity = (Activity) mUniSDKInstance.getContext();
            // The hash is computed on a fresh thread and the reply is posted back to the UI
            // thread, so the JavaScript callback runs on the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final String ret = Utility.INSTANCE.getKeyHash(mUniSDKInstance.getContext());
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // With a null callback the computed hash is simply dropped.
                            if (jsCallback != null) {
                                jsCallback.invoke(ret);
                            }
                        }
                    });
                }
            }).start();
        }
    }

    @UniJSMethod
    public void isKakaoTalkLoginAvailable(final UniJSCallback jsCallback) {
        // Uses the same thread hand-off as getKeyHash: a non-Activity context means no reply;
        // otherwise the SDK check runs off the UI thread and its Boolean is delivered on it.
        if (mUniSDKInstance.getContext() instanceof Activity) {
            final Activity activity = (Activity) mUniSDKInstance.getContext();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The Boolean from the SDK is passed to the callback unconverted.
                    final Boolean ret = UserApiClient.getInstance().isKakaoTalkLoginAvailable(mUniSDKInstance.getContext());
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (jsCallback != null) {
                                jsCallback.invoke(ret);
                            }
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * 使用Kakao账户登录
     */
    @UniJSMethod
    public void loginWithKakaoAccount(JSONObject jsonObject, final UniJSCallback jsCallback) {
        // Every option starts as null and stays null when its key is absent or holds null, and the
        // SDK receives those nulls as they are.
        List<Prompt> prompts = null;
        String loginHint = null;
        String nonce = null;
        List<String> channelPublicIds = null;
        List<String> serviceTerms = null;
        if (jsonObject != null) {
            // Each prompt name goes through convertToPrompt, so unknown names become LOGIN rather
            // than failing; for example ["create", "bogus"] becomes [CREATE, LOGIN]. A present but
            // empty array yields an empty list, not null.
            if (jsonObject.containsKey("prompts")) {
                JSONArray promptsArray = jsonObject.getJSONArray("prompts");
                if (promptsArray != null) {
                    prompts = new ArrayList<>();
                    for (int i = 0; i < promptsArray.size(); i++) {
                        prompts.add(KakaoConverter.convertToPrompt(promptsArray.getString(i)));
                    }
                }
            }
            if (jsonObject.containsKey("loginHint")) {
                loginHint = jsonObject.getString("loginHint");
            }
            if (jsonObject.containsKey("nonce")) {
                nonce = jsonObject.getString("nonce");
            }
            // Array elements are read with getString, so non-string entries are converted to
            // strings before reaching the SDK.
            if (jsonObject.containsKey("channelPublicIds")) {
                JSONArray channelPublicIdsArray = jsonObject.getJSONArray("channelPublicIds");
                if (channelPublicIdsArray != null) {
                    channelPublicIds = new ArrayList<>();
                    for (int i = 0; i < channelPublicIdsArray.size(); i++) {
                        channelPublicIds.add(channelPublicIdsArray.getString(i));
                    }
                }
            }
            if (jsonObject.containsKey("serviceTerms")) {
                JSONArray serviceTermsArray = jsonObject.getJSONArray("serviceTerms");
                if (serviceTermsArray != null) {
                    serviceTerms = new ArrayList<>();
                    for (int i = 0; i < serviceTermsArray.size(); i++) {
                        serviceTerms.add(serviceTermsArray.getString(i));
                    }
                }
            }
        }
        // Exceptions thrown synchronously by the SDK call are printed and replied as a failure.
        try {
            // The SDK callback receives a token or a throwable. A token is treated as success
            // regardless of the throwable, and a missing token gives result false, with a message
            // only when a throwable is present.
            UserApiClient.getInstance().loginWithKakaoAccount(mUniSDKInstance.getContext(), prompts, loginHint, nonce, channelPublicIds, serviceTerms, new Function2<OAuthToken, Throwable, Unit>() {
                @Override
                public Unit invoke(OAuthToken oAuthToken, Throwable throwable) {
                    if (jsCallback != null) {
                        JSONObject ret = new JSONObject();
                        if (oAuthToken != null) {
                            ret.put("result", true);
                            JSONObject objToken = KakaoConverter.convertOAuthToken(oAuthToken);
                            ret.put("oAuthToken", objToken);
                        } else {
                            ret.put("result", false);
                            if (throwable != null) {
                                ret.put("message", throwable.getMessage());
                            }
                        }
                        jsCallback.invoke(ret);
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            // The reply mirrors the asynchronous failure shape, result false plus the exception
            // message, so JavaScript handles both kinds of failure the same way.
            e.printStackTrace();
            if (jsCallback != null) {
                JSONObject ret = new JSONObject();
                ret.put("result", false);
                ret.put("message", e.getMessage());
                jsCallback.invoke(ret);
            }
        }
    }

    /**
     * 使用KakaoTalk登录
     */
    @UniJSMethod
    public void loginWithKakaoTalk(JSONObject jsonObject, final UniJSCallback jsCallback) {
        // requestCode defaults to 10012 and is replaced by the caller's requestCode option when
        // that key is present.
        int requestCode = 10012;
        String nonce = null;
        List<String> channelPublicIds = null;
        List<String> serviceTerms = null;
        // Unlike loginWithKakaoAccount this path takes no prompts or loginHint; the remaining
        // options are parsed the same way and stay null when absent.
        if (jsonObject != null) {
            if (jsonObject.containsKey("requestCode")) {
                requestCode = jsonObject.getIntValue("requestCode");
            }
            if (jsonObject.containsKey("nonce")) {
                nonce = jsonObject.getString("nonce");
            }
            if (jsonObject.containsKey("channelPublicIds")) {
                JSONArray channelPublicIdsArray = jsonObject.getJSONArray("channelPublicIds");
                if (channelPublicIdsArray != null) {
                    channelPublicIds = new ArrayList<>();
                    for (int i = 0; i < channelPublicIdsArray.size(); i++) {
                        channelPublicIds.add(channelPublicIdsArray.getString(i));
                    }
                }
            }
            if (jsonObject.containsKey("serviceTerms")) {
                JSONArray serviceTermsArray = jsonObject.getJSONArray("serviceTerms");
                if (serviceTermsArray != null) {
                    serviceTerms = new ArrayList<>();
                    for (int i = 0; i < serviceTermsArray.size(); i++) {
                        serviceTerms.add(serviceTermsArray.getString(i));
                    }
                }
            }
        }
        // No try/catch wraps this call, so an exception thrown synchronously by the SDK goes to
        // the bridge caller rather than to jsCallback. Asynchronous outcomes use the same result,
        // oAuthToken and message reply as the account login.
        UserApiClient.getInstance().loginWithKakaoTalk(mUniSDKInstance.getContext(),
                requestCode,
                nonce,
                channelPublicIds,
                serviceTerms, new Function2<OAuthToken, Throwable, Unit>() {
                    @Override
                    public Unit invoke(OAuthToken oAuthToken, Throwable throwable) {
                        if (jsCallback != null) {
                            JSONObject ret = new JSONObject();
                            if (oAuthToken != null) {
                                ret.put("result", true);
                                JSONObject objToken = KakaoConverter.convertOAuthToken(oAuthToken);
                                ret.put("oAuthToken", objToken);
                            } else {
                                ret.put("result", false);
                                if (throwable != null) {
                                    ret.put("message", throwable.getMessage());
                                }
                            }
                            jsCallback.invoke(ret);
                        }
                        return null;
                    }
                });
    }

    /**
     * 通过请求新的许可范围来登录
     */
    @UniJSMethod
    public void loginWithNewScopes(JSONObject jsonObject, final UniJSCallback jsCallback) {
        // scopes stays null when absent, and an empty array is passed on as an empty list; both go
        // straight to the SDK together with the optional nonce.
        List<String> scopes = null;
        String nonce = null;
        if (jsonObject != null) {
            if (jsonObject.containsKey("scopes")) {
                JSONArray arrScopes = jsonObject.getJSONArray("scopes");
                if (arrScopes != null) {
                    scopes = new ArrayList<>();
                    for (int i = 0; i < arrScopes.size(); i++) {
                        scopes.add(arrScopes.getString(i));
                    }
                }
            }
            if (jsonObject.containsKey("nonce")) {
                nonce = jsonObject.getString("nonce");
            }
        }
        // On success the token the SDK reports is flattened through
        // KakaoConverter.convertOAuthToken, in the same reply shape as the login methods.
        UserApiClient.getInstance().loginWithNewScopes(mUniSDKInstance.getContext(), scopes, nonce, new Function2<OAuthToken, Throwable, Unit>() {
            @Override
            public Unit invoke(OAuthToken oAuthToken, Throwable throwable) {
                if (jsCallback != null) {
                    JSONObject ret = new JSONObject();
                    if (oAuthToken != null) {
                        ret.put("result", true);
                        JSONObject objToken = KakaoConverter.convertOAuthToken(oAuthToken);
                        ret.put("oAuthToken", objToken);
                    } else {
                        ret.put("result", false);
                        if (throwable != null) {
                            ret.put("message", throwable.getMessage());
                        }
                    }
                    jsCallback.invoke(ret);
                }
                return null;
            }
        });
    }

    @UniJSMethod
    public void logout(final UniJSCallback jsCallback) {
        // Success is signalled by a null throwable, so the reply carries a fixed message. On
        // failure the message is the throwable's own, which may itself be null.
        UserApiClient.getInstance().logout(new Function1<Throwable, Unit>() {
            @Override
            public Unit invoke(Throwable throwable) {
                if (jsCallback != null) {
                    JSONObject ret = new JSONObject();
                    if (throwable == null) {
                        ret.put("result", true);
                        ret.put("message", "logout success");
                    } else {
                        ret.put("result", false);
                        ret.put("message", throwable.getMessage());
                    }
                    jsCallback.invoke(ret);
                }
                return null;
            }
        });
    }

    @UniJSMethod
    public void me(final UniJSCallback jsCallback) {
        // A non-null User means success and is flattened by KakaoConverter.convertUser into the
        // user key; otherwise the reply has result false, with a message only when a throwable is
        // given.
        UserApiClient.getInstance().me(new Function2<User, Throwable, Unit>() {
            @Override
            public Unit invoke(User user, Throwable throwable) {
                if (jsCallback != null) {
                    JSONObject ret = new JSONObject();
                    if (user != null) {
                        ret.put("result", true);
                        JSONObject objUser = KakaoConverter.convertUser(user);
                        ret.put("user", objUser);
                    } else {
                        ret.put("result", false);
                        if (throwable != null) {
                            ret.put("message", throwable.getMessage());
                        }
                    }
                    jsCallback.invoke(ret);
                }
                return null;
            }
        });
    }

    @UniJSMethod
    public void unlink(final UniJSCallback jsCallback) {
        // Uses the same reply shape as logout: a null throwable yields result true with a fixed
        // message.
        UserApiClient.getInstance().unlink(new Function1<Throwable, Unit>() {
            @Override
            public Unit invoke(Throwable throwable) {
                if (jsCallback != null) {
                    JSONObject ret = new JSONObject();
                    if (throwable == null) {
                        ret.put("result", true);
                        ret.put("message", "unlink success");
                    } else {
                        ret.put("result", false);
                        ret.put("message", throwable.getMessage());
                    }
                    jsCallback.invoke(ret);
                }
                return null;
            }
        });
    }

    @UniJSMethod
    public void accessTokenInfo(final UniJSCallback jsCallback) {
        // The info object is flattened to appId, expiresIn and id. A null info object is a failure
        // even without a throwable, giving result false with no message.
        UserApiClient.getInstance().accessTokenInfo(new Function2<AccessTokenInfo, Throwable, Unit>() {
            @Override
            public Unit invoke(AccessTokenInfo accessTokenInfo, Throwable throwable) {
                if (jsCallback != null) {
                    JSONObject ret = new JSONObject();
                    if (accessTokenInfo != null) {
                        ret.put("result", true);
                        JSONObject objToken = KakaoConverter.convertAccessTokenInfo(accessTokenInfo);
                        ret.put("accessTokenInfo", objToken);
                    } else {
                        ret.put("result", false);
                        if (throwable != null) {
                            ret.put("message", throwable.getMessage());
                        }
                    }
                    jsCallback.invoke(ret);
                }
                return null;
            }
        });
    }

    @UniJSMethod
    public void hasToken(final UniJSCallback jsCallback) {
        // As in getKeyHash, the answer arrives only when the context is an Activity; the token
        // check runs on a new thread and its Boolean is posted back to the UI thread.
        if (mUniSDKInstance.getContext() instanceof Activity) {
            final Activity activity = (Activity) mUniSDKInstance.getContext();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final Boolean ret = AuthApiClient.getInstance().hasToken();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (jsCallback != null) {
                                jsCallback.invoke(ret);
                            }
                        }
                    });
                }
            }).start();
        }
    }

    @UniJSMethod
    public void refreshToken(final UniJSCallback jsCallback) {
        // The reply shape matches the login methods: result true with oAuthToken on success,
        // otherwise result false and the throwable's message when there is one.
        AuthApiClient.getInstance().refreshToken(new Function2<OAuthToken, Throwable, Unit>() {
            @Override
            public Unit invoke(OAuthToken oAuthToken, Throwable throwable) {
                if (jsCallback != null) {
                    JSONObject ret = new JSONObject();
                    if (oAuthToken != null) {
                        ret.put("result", true);
                        JSONObject objToken = KakaoConverter.convertOAuthToken(oAuthToken);
                        ret.put("oAuthToken", objToken);
                    } else {
                        ret.put("result", false);
                        if (throwable != null) {
                            ret.put("message", throwable.getMessage());
                        }
                    }
                    jsCallback.invoke(ret);
                }
                return null;
            }
        });
    }

    /**
     * 用于判断当前设备上是否已安装KakaoTalk
     */
    @UniJSMethod(uiThread = false)
    public boolean isInstalledApp() {
        // With uiThread = false the method runs off the UI thread, and its boolean goes straight
        // back to the JavaScript caller as a return value, not through a callback.
        List<PackageInfo> packages = mUniSDKInstance.getContext().getPackageManager().getInstalledPackages(0);
        if (packages != null) {
            for (int i = 0; i < packages.size(); i++) {
                if ("com.kakao.talk".equals(packages.get(i).packageName.toLowerCase(Locale.ENGLISH))) {
                    return true;
                }
            }
        }
        return false;
    }
}

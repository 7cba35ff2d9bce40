/*
 * Hooks into the uni-app application lifecycle for the main process and sub-processes, with both
 * callbacks left empty.
 */
package cn.alralio.kakao;

import android.app.Application;

import io.dcloud.feature.uniapp.UniAppHookProxy;

public class KakaoAppProxy implements UniAppHookProxy {

    @Override
    public void onCreate(Application application) {
        //不做任何操作，初始化动作在js中调用initSDK完成
    }

    @Override
    public void onSubProcessCreate(Application application) {

    }
}

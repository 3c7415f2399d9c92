/*
 * Receives integer commands through cpp_java and sends them to AdsUtil, RewardActivity or
 * FakerActivity; values without a case do nothing. For command 0 with a ready rewarded video, it
 * plays the video and then polls AdsUtil.adEnd every 500 ms on a new thread. When adEnd turns
 * non-zero, notifyToGame posts a task to nativeLooper, captured on the calling thread, which calls
 * a declared native method.
 */
package com.rentato.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.android.common.Logger;
import com.fakerandroid.boot.FakerActivity;
import com.rentato.ads.AdsUtil;
import com.rentato.ads.RewardActivity;
import com.unity3d.player.UnityPlayer;

/**
 * 游戏管理类
 */
public class GameManager {
    /**
     * Looper captured in case 0; notifyToGame posts its result task to it.
     */
    private static Looper nativeLooper;

    public static void cpp_java(int i) {
        Logger.error("cpp_java:"+i);
        switch (i){
            case 0:
                // Clears any earlier result, so the poll loop waits for a value set after this
                // play.
                if(AdsUtil.adEnd != 0){
                    AdsUtil.adEnd = 0;
                }
                if(isRewardAdReady()){
                    RewardActivity.playVideo();
                    // 轮询等待激励视频结束，再把结果回传给游戏
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Each pass sleeps 500 ms; an interrupted sleep is ignored and the
                            // loop keeps polling until adEnd is non-zero.
                            while (true){
                                try {
                                    Thread.sleep(500);
                                } catch (Exception e){

                                }
                                if(AdsUtil.adEnd != 0){
                                    notifyToGame(AdsUtil.adEnd);
                                    return;
                                }
                            }
                        }
                    }).start();
                    // A Handler created without a looper binds to the calling thread's looper, so
                    // results are delivered back on that thread.
                    nativeLooper = new Handler().getLooper();
                }else{
                    // When no video is ready, a short toast is shown and a load is requested
                    // instead.
                    Toast.makeText(UnityPlayer.currentActivity,"广告未就绪",Toast.LENGTH_SHORT).show();
                    RewardActivity.loadVideo();
                }
                break;
            case -10:
                AdsUtil.closePrivacyAndConnectUs(UnityPlayer.currentActivity);
                break;
            case 10:
                AdsUtil.showDialogPrivacy(UnityPlayer.currentActivity);
                break;
            case 11:
                AdsUtil.openPrivacy(UnityPlayer.currentActivity);
                break;
            case -2:
                AdsUtil.closeBanner(UnityPlayer.currentActivity);
                break;
            case 2:
                AdsUtil.showBanner(UnityPlayer.currentActivity);
                break;
            case 1:
                // 通知打点
                try {
                    Message message = Message.obtain();
                    message.what = 1000;
                    message.obj = "levelWin";
                    // Any exception in sending to FakerActivity.handler, such as a null handler,
                    // is caught and printed so the command returns normally.
                    FakerActivity.handler.sendMessage(message);
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
        }
    }
    public static boolean isRewardAdReady(){
        return RewardActivity.isReady();
    }

    private static void notifyToGame(final int code){
        new Handler(nativeLooper).post(new Runnable() {
            @Override
            public void run() {
                // The polling thread only calls this for non-zero codes: −50 runs native_hook, and
                // any other code is passed to native_purchase_complete.
                if(code == -50){
                    native_hook();
                }else{
                    native_purchase_complete(code);
                }
            }
        });
    }

    public static void showLog(String info){
        Logger.log(info);
    }

    public static native void native_purchase(String params);
    public static native void native_purchase_complete(int code);
    public static native void native_hook();
}

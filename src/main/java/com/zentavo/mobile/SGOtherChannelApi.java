/*
 * Singleton that holds hooks for app and activity lifecycle events, SDK setup, login, logout,
 * payment, extra user data and real-name checks, each of which has an empty body. The queries
 * return fixed values: isLogined returns false, getVersion and getAccountName return empty text,
 * and getKey returns the constant 1. SGLoginControl calls verifyRealName on the main thread after
 * a no-callback login, so that call has no effect here.
 */
package com.zentavo.mobile;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.zentavo.game.sdk.SGPayParams;
import com.zentavo.game.sdk.SGSDKCallBack;
import com.zentavo.game.sdk.SGUserExtraData;

public class SGOtherChannelApi {
    /**
     * Fixed value returned by getKey.
     */
    private final static int KEY = 1;
    private static SGOtherChannelApi commplatform;
    private final static String TAG = "时光：";

    private SGOtherChannelApi(){

    }

    public static int getKey() {
        return KEY;
    }

    public static SGOtherChannelApi getInstance() {
        // Created on the first call and reused for every later call.
        if (commplatform == null) {
            commplatform = new SGOtherChannelApi();
        }
        return commplatform;
    }

    /**
     * SDK功能映射
     * */
    public boolean isLogined(Context activity) {
        // Always reports not logged in, whatever context is passed.
        return false;
    }

    protected void onCreate(Bundle savedInstanceState){
    }

    public void onAppAttachBaseContext(Application application, Context base) {

    }

    public void onAppCreate(Application application) {

    }

    public void onAppConfigurationChanged(Application application, Configuration configuration) {

    }

    public void exit(Activity activity) {
    }

    public String getVersion()
    {
        return "";
    }

    public void checkPermissions(Activity activity, SGSDKCallBack sdkCallBack){
    }

    public void isDebugModel(boolean DebugModel){
    }

    /**
     * 回调或者是监听器映射
     * */
    public void initSDK(final Activity activity, SGSDKCallBack sdkCallBack)
    {
    }

    public void setRegisterListener(final ZentaVoCallBackListener.OnCallbackListener listener)
    {
    }

    public void setOnExitPlatform(ZentaVoCallBackListener.OnExitPlatformListener onExitPlatform){
    }

    public void savePlatformType(Activity activity){
    }

    private void closeAndroidPDialog() {
    }


    /**
     * SDK功能，需参数
     * */
    public void startPermissionsActivity(Activity activity) {
    }

    public String getAccountName(Context context){
            return "";
    }

    public void logout(Activity activity){

    }

    public void setScreenOrientation(int screenOrientation) {
    }

    public void printVersion() {
    }

    public void onSaveInstanceState(Bundle outState) {

    }

    public void login(Activity activity){
    }

    public void submitExtendData(Activity activity, SGUserExtraData userExtraData){
    }

    public void pay(Activity activity, SGPayParams payParams){
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    protected void onNewIntent(Intent intent) {

    }

    protected void onStart()
    {

    }

    protected void onResume()
    {

    }

    protected void onPause()
    {

    }

    protected void onRestart()
    {

    }

    protected void onStop()
    {

    }

    protected void onDestroy()
    {

    }

    public void onConfigurationChanged(Configuration newConfig) {

    }

    public void setRestartWhenSwitchAccount(boolean isRestart) {

    }

    /**
     * Called by SGLoginControl.startLoginNoCallBack after the session is stored, on the main
     * thread, so any work placed here must not block.
     */
    public void verifyRealName(){
    }
}

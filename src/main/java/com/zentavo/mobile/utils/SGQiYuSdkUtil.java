/*
 * Wraps the Unicorn customer-service SDK in static methods that all depend on one flag. init reads
 * the "switchKefu" setting, and only when it equals 1 it sets flagOpenSDK, initializes the SDK
 * with a Glide-backed image loader and the event options, and registers the unread-count listener
 * on the main thread. open and report return at once unless init has set that flag, so init must
 * run first. The shared listener shows a red point on the floating view when messages arrive, and
 * the event factory in options clears that point when the service screen closes.
 */
package com.zentavo.mobile.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.ImageLoaderListener;
import com.qiyukf.unicorn.api.StatusBarNotificationConfig;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.UnicornImageLoader;
import com.qiyukf.unicorn.api.UnreadCountChangeListener;
import com.qiyukf.unicorn.api.YSFOptions;
import com.qiyukf.unicorn.api.YSFUserInfo;
import com.qiyukf.unicorn.api.event.EventProcessFactory;
import com.qiyukf.unicorn.api.event.SDKEvents;
import com.qiyukf.unicorn.api.event.UnicornEventBase;
import com.zentavo.game.sdk.SGUserExtraData;
import com.zentavo.glide.Glide;
import com.zentavo.mobile.floatView.SGNewFloatView;
import com.zentavo.mobile.log.SGLog;
import com.zentavo.mobile.status.SGBaseInfo;

import java.util.concurrent.ExecutionException;

public class SGQiYuSdkUtil {
    /**
     * Inserted verbatim as the avatar value in the data that report builds.
     */
    private static  String iconBaseUrl = "";
    /**
     * Written only by init; while it is false, open and report do nothing.
     */
    private static boolean flagOpenSDK = false;

    /**
     * The single listener instance that is passed every time registration is toggled; a count of
     * zero or less leaves the red point as it is, so clearing it is left to event 3 in options.
     */
    private static UnreadCountChangeListener listener = new UnreadCountChangeListener() {
        @Override
        public void onUnreadCountChange(int count) {
            if(count > 0) {
                SGNewFloatView.getInstance().showKeFuRedPoint();
            }
        }
    };

    /**
     * Passes flag to Unicorn together with the shared listener; init passes true, and the event
     * factory passes false on event 0 and true on event 3.
     */
    public static void addUnreadCountChangeListener(boolean flag) {
        Unicorn.addUnreadCountChangeListener(listener, flag);
    }

    /**
     * The consult source carries a game_id entry formatted from SGBaseInfo.gAppId; for example, an
     * app id of 1001 gives the value "1001".
     */
    public static void open(Activity activity) {
        if(!flagOpenSDK) return ;
        Unicorn.openServiceActivity(activity, "返回游戏", new ConsultSource(null, null,
                String.format(" { \"key\": \"game_id\", \"label\": \"游戏id\", \"value\": \"%s\" },", SGBaseInfo.gAppId)));
    }

    /**
     * Builds the visitor's identity and a JSON-style array of fields from the role data, then
     * pushes it with Unicorn.setUserInfo.
     */
    public static void report(SGUserExtraData sgUserExtraData) {
        if(!flagOpenSDK) return ;
        YSFUserInfo userInfo = new YSFUserInfo();
        // Without a session, authToken and userId stay unset, and the account entry then formats
        // userId through %s, which String.format renders as the text "null".
        if (SGBaseInfo.gSessionObj != null ) {
            userInfo.authToken = SGBaseInfo.gSessionObj.getToken();
            userInfo.userId = SGBaseInfo.gSessionObj.getUid();
        }
        // Entries are numbered by index from 0 to 5, and the role name appears twice, once as
        // real_name and once as role_name.
        userInfo.data = "[" + String.format("{\"key\":\"real_name\", \"value\": \"%s\"},\n", sgUserExtraData.getRoleName())
                + "{\"key\":\"mobile_phone\", \"hidden\":true, \"value\":\"\"},"
                + "{\"key\":\"email\", \"value\": \"\"},"
                + "{\"key\":\"avatar\", \"value\": \"" + iconBaseUrl+ "\"},"
                + String.format("{\"index\":0, \"key\":\"account\", \"label\":\"账号\", \"value\":\"%s\"},", userInfo.userId)
                + String.format("{\"index\":1, \"key\":\"account\", \"label\":\"游戏id\", \"value\":\"%s\"},", SGBaseInfo.gAppId)
                + String.format("{\"index\":2, \"key\":\"server_id\", \"label\":\"区服id\", \"value\":\"%s\"},", sgUserExtraData.getServerID())
                + String.format("{\"index\":3, \"key\":\"server_name\", \"label\":\"区服名称\", \"value\":\"%s\"},", sgUserExtraData.getServerName())
                + String.format("{\"index\":4, \"key\":\"role_id\", \"label\":\"角色id\", \"value\":\"%s\"},", sgUserExtraData.getRoleID())
                + String.format("{\"index\":5, \"key\":\"role_name\", \"label\":\"角色名称\", \"value\":\"%s\"},", sgUserExtraData.getRoleName())
                + "]";

        Unicorn.setUserInfo(userInfo);

    }

    public static void init( Context context) {
        // Any value other than 1 leaves the SDK uninitialized and flagOpenSDK false.
        flagOpenSDK = (ImageUtils.getIntKeyForValue(context,"switchKefu") ==1 ? true : false);
        if (!flagOpenSDK) {
            SGLog.i("qiyu off");

            return;
        }
        SGLog.i("qiyu on");

        Unicorn.init(context, "YOUR_QIYU_APP_KEY", options(), new UnicornImageLoader() {
            @Override
            public Bitmap loadImageSync(String uri, int width, int height) {
                Bitmap bitmap = null;
                try {
                    bitmap = Glide.with(context)
                            .load(uri)
                            .asBitmap()
                            .centerCrop()
                            .into(width, height)
                            .get();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return bitmap;
            }

            @Override
            public void loadImage(String uri, int width, int height, final ImageLoaderListener listener) {
                // Non-positive sizes are replaced by Integer.MIN_VALUE before being handed to
                // into(); for example, width 0 and height 120 become (MIN_VALUE, 120).
                final int finalWidth = width > 0 ? width : Integer.MIN_VALUE;
                final int finalHeight = height > 0 ? height : Integer.MIN_VALUE;

                // The blocking get() runs on the pool and only the callback is posted to the main
                // looper; when an exception is caught, the listener is never called.
                ZentaVoThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final Bitmap bitmap = Glide.with(context)
                                    .load(uri)
                                    .asBitmap()
                                    .centerCrop()
                                    .into(finalWidth, finalHeight)
                                    .get();

                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onLoadComplete(bitmap);
                                }
                            });
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                        }
                    }
                });

            }
        });

        // Listener registration is posted to the main looper rather than done on the caller's
        // thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                addUnreadCountChangeListener(true);

                if(iconBaseUrl.equals("")) {
                    iconBaseUrl = "";
                }
            }
        });
    }


    private static YSFOptions options(){
        YSFOptions options = new YSFOptions();
        options.sdkEvents = new SDKEvents();
        // Acts only on event types 0 and 3 and returns null for every type, so no event handler
        // object is ever supplied.
        options.sdkEvents.eventProcessFactory = new EventProcessFactory() {
            @Override
            public UnicornEventBase eventOf(int eventType) {
                if (eventType == 0) {
                    addUnreadCountChangeListener(false);
                } else if (eventType == 3) {//客服界面关闭
                    addUnreadCountChangeListener(true);
                    SGNewFloatView.getInstance().hideKefuRedPoint();

                    SGLog.i("custom service activity dismiss");
                }
                return null;
            }
        };

        options.statusBarNotificationConfig = new StatusBarNotificationConfig();

        return options;
    }

}

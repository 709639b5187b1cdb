/*
 * Keeps one process-wide engine that turns events into log records and queues them on an SLS log
 * producer client. init creates the instance if needed and runs initEngine. initEngine checks its
 * arguments, sets up the shared helpers, stores the config in builder, builds the producer and
 * finally looks at cached credentials. needsTokenRefresh reads a JSON string from
 * SharedPreferences; when it is complete and not expired, it applies the key and token to the
 * producer config at once, and otherwise refreshSlsToken registers a TokenManager callback that
 * applies them later. Both report methods assemble the same record from caller fields, device data
 * and the user profile, and return early until the client exists.
 */
package com.g.is;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.aliyun.sls.android.producer.LogProducerCallback;
import com.aliyun.sls.android.producer.LogProducerClient;
import com.aliyun.sls.android.producer.LogProducerConfig;
import com.aliyun.sls.android.producer.LogProducerException;
import com.aliyun.sls.android.producer.LogProducerResult;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONObject;

import sdk.common.util.SPUtil;

public class ReportEngine {
    private static final String TAG = "AppReportEngine";

    /**
     * Created by init or getInstance. getInstance alone yields an engine whose builder, config and
     * client are still null, since only initEngine fills them.
     */
    private static ReportEngine instance;
    private Context context;

    /**
     * Public because other code reads channel and sdkVersion straight from it; null until
     * initEngine assigns it.
     */
    public ReportConfig builder;


    /**
     * Fluent settings object where each setter returns this for chaining. initEngine rejects an
     * empty project or log store, while an empty channel is only logged.
     */
    public static class ReportConfig {
        public String channel;

        public String sdkVersion;

        private UserInfo user;

        public UserInfo getUser() {
            return user;
        }

        public ReportConfig setUser(UserInfo user) {
            this.user = user;
            return this;
        }

        private boolean debug;
        private String project;

        private String logStoreName;

        /**
         * These static accessors read private fields of the given config and throw a
         * NullPointerException when it is null.
         */
        public static String getProject(ReportConfig reportConfig) {
            return reportConfig.project;
        }

        public static String getLogStoreName(ReportConfig reportConfig) {
            return reportConfig.logStoreName;
        }

        public static UserInfo getUserOf(ReportConfig reportConfig) {
            return reportConfig.user;
        }

        public ReportConfig setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public ReportConfig setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public ReportConfig setSdkVersion(String sdkVersion) {
            this.sdkVersion = sdkVersion;
            return this;
        }

        public ReportConfig setLogStoreName(String logStoreName) {
            this.logStoreName = logStoreName;
            return this;
        }

        public ReportConfig setProject(String project) {
            this.project = project;
            return this;
        }
    }

    private LogProducerConfig config;
    private LogProducerClient client;

    /**
     * Reads project and log store from builder, so it must run after builder is assigned in
     * initEngine. If the producer throws, init throws too, as it does for a missing project or
     * log store.
     */
    private void initProducer(Context appContext) {
        final String project = ReportConfig.getProject(builder);
        final String logStoreName = ReportConfig.getLogStoreName(builder);
        try {
            // Batching as the setters name it: a packet holds up to 1024 * 1024 bytes or 1024 logs
            // with a 3000 ms timeout, inside a buffer capped at 64 * 1024 * 1024 bytes, sent by
            // one thread.
            config = new LogProducerConfig(context, "cn-beijing.log.aliyuncs.com", project, logStoreName);
            config.setPacketLogBytes(1024 * 1024);
            config.setPacketLogCount(1024);
            config.setPacketTimeout(3000);
            config.setMaxBufferLimit(64 * 1024 * 1024);
            config.setSendThreadCount(1);
            config.setConnectTimeoutSec(10);
            config.setSendTimeoutSec(10);
            config.setDestroyFlusherWaitSec(2);
            config.setDestroySenderWaitSec(2);
            config.setCompressType(1);
            config.setNtpTimeOffset(3);
            // 604800 is 7 * 24 * 3600, the number of seconds in a week.
            config.setMaxLogDelayTime(604800);
            config.setDropDelayLog(0);
            config.setDropUnauthorizedLog(0);
            config.setCallbackFromSenderThread(true);
            // Persistence is on, with the file log_data.dat in the app's files directory and
            // limits of 10 files, 1024 * 1024 bytes per file and 64 * 1024 = 65536 logs.
            config.setPersistent(1);
            config.setPersistentFilePath(appContext.getFilesDir() + String.format("%slog_data.dat", File.separator));
            config.setPersistentForceFlush(0);
            config.setPersistentMaxFileCount(10);
            config.setPersistentMaxFileSize(1024 * 1024);
            config.setPersistentMaxLogCount(64 * 1024);

            // Repeats the endpoint, project and log store already passed to the constructor, with
            // the same values.
            config.setEndpoint("cn-beijing.log.aliyuncs.com");
            config.setProject(project);
            config.setLogstore(logStoreName);

            // Because of setCallbackFromSenderThread(true), this callback runs on the sender
            // thread; an unauthorized send result is passed on to TokenManager.
            client = new LogProducerClient(config, new LogProducerCallback() {
                @Override
                public void onCall(int resultCode, String reqId, String errorMessage, int logByte, int compressByte) {
                    Log.d(ReportEngine.getTag(), String.format("resultCode: %s, reqId: %s, errorMessage: %s, logBytes：%d, compressBytes: %d", LogProducerResult.fromInt(resultCode), reqId, errorMessage, logByte, compressByte));
                    if (LogProducerResult.LOG_PRODUCER_SEND_UNAUTHORIZED.equals(LogProducerResult.fromInt(resultCode))) {
                        TokenManager.notifyUnauthorized();
                    }
                }
            });
        } catch (LogProducerException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        Log.i(TAG, "init aliyun SLS successfully");
    }


    /**
     * Only the creation is guarded. initEngine runs on every call, so a second init replaces
     * context and builder and builds a new producer config and client.
     */
    public static void init(Context context, ReportConfig reportConfig) {
        if (instance == null) {
            synchronized (ReportEngine.class) {
                if (instance == null) {
                    instance = new ReportEngine();
                }
            }
        }
        instance.initEngine(context, reportConfig);
    }

    /**
     * Unlike peekInstance, this creates a bare engine when none exists, without running
     * initEngine.
     */
    public static synchronized ReportEngine getInstance() {
        if (instance == null) {
            instance = new ReportEngine();
        }
        return instance;
    }

    /**
     * Throws for a null context or config and for an empty project or log store. Helpers are set
     * up before builder is assigned, and builder is assigned before the project check, so a failed
     * check still leaves the new config in builder.
     */
    private void initEngine(Context context, ReportConfig reportConfig) {
        if (context == null) {
            throw new RuntimeException("context is not null");
        }
        if (reportConfig == null) {
            throw new RuntimeException("cBuilder is not null");
        }
        AesUtils.getInstance().init(context);
        Log.i(TAG, "context :" + context.hashCode());
        this.context = context;
        AppContext.init(context);
        Log.i(TAG, "mContext :" + this.context.hashCode());
        // SPUtil keeps this context for other code; needsTokenRefresh reads SharedPreferences
        // through it.
        SPUtil.context = this.context;
        if (SPUtil.context == null) {
            Log.d("Devis", "SPUtil.context=" + SPUtil.context);
            SPUtil.context = AppContext.get();
            Log.d("Devis", "SPUtil.context2=" + SPUtil.context.hashCode());
        }

        DeviceInfo.init(this.context);

        builder = reportConfig;

        if (TextUtils.isEmpty(reportConfig.channel)) {
            Log.i(TAG, "channel is null");
        }
        String project = ReportConfig.getProject(reportConfig);
        if (TextUtils.isEmpty(project)) {
            throw new RuntimeException("project is not null");
        }
        String logStoreName = ReportConfig.getLogStoreName(reportConfig);
        if (TextUtils.isEmpty(logStoreName)) {
            throw new RuntimeException("logStoreName is not null");
        }
        // initProducer reads project and log store back from builder, so it has to follow the
        // assignment above. refreshTokenIfNeeded comes last because it may write credentials into
        // the config that initProducer just built.
        initProducer(context);
        refreshTokenIfNeeded();
        Log.i(TAG, "AppReportEngine init successfully");
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Returns the current engine or null, never creating one.
     */
    public static ReportEngine peekInstance() {
        return instance;
    }

    /**
     * The callback looks the engine up through peekInstance when it fires. It applies credentials
     * to whichever engine exists then, and does nothing if there is none.
     */
    public void refreshSlsToken() {
        TokenManager.registerCallback(new TokenManager.TokenCallback() {
            @Override
            public void onTokenUpdated(String keyId, String keySecret, String token) {
                Log.d(TokenManager.TAG, "refreshSLSToken...");
                if (ReportEngine.peekInstance() != null) {
                    ReportEngine.peekInstance().updateCredentials(keyId, keySecret, token);
                }
            }
        });

    }

    /**
     * Does nothing until initProducer has created config. Key id and secret are set first, then
     * resetSecurityToken receives all three values.
     */
    public void updateCredentials(String accessKeyId, String accessKeySecret, String token) {
        if (config != null) {
            config.setAccessKeyId(accessKeyId);
            config.setAccessKeySecret(accessKeySecret);
            config.resetSecurityToken(accessKeyId, accessKeySecret, token);
        }
    }

    /**
     * When the cache is valid, needsTokenRefresh has already applied the cached credentials, so
     * only the other branch needs to act.
     */
    public void refreshTokenIfNeeded() {
        if (!needsTokenRefresh()) {
            Log.d(TokenManager.TAG, "缓存中的sls token有效,复用缓存");
            // 不需要刷新，可以直接使用缓存的 token
        } else {
            refreshSlsToken();
        }
    }

    /**
     * Returns true, meaning a refresh is needed, when the cached string is empty, is not valid
     * JSON, is expired, or lacks a key id, secret or token, and also on any exception. optString
     * gives "" and optLong gives 0 for missing keys, so a missing field fails the checks rather
     * than throwing. As side effects it stores current_time and token_expire_time in TokenManager,
     * and on a false result it applies the cached credentials to the engine.
     */
    public boolean needsTokenRefresh() {

        String accessKeyId = "";
        String accessKeySecret = "";
        String token = "";

        try {
            // 从 SharedPreferences 中获取 Token 的过期时间等信息
            SPUtil.ensureInitialized();
            String cached = SPUtil.context.getSharedPreferences("d_data", 0)
                    .getString("report_sdk_sls_config", "");
            if (TextUtils.isEmpty(cached)) {
                return true;
            }
            JSONObject data = new JSONObject(cached);

            accessKeyId = data.optString("access_key_id");
            accessKeySecret = data.optString("access_key_secret");
            token = data.optString("token");

            TokenManager.currentTime = data.optLong("current_time");
            TokenManager.tokenExpireTime = data.optLong("token_expire_time");
            Log.d(TokenManager.TAG, "token_expire_time:" + TokenManager.tokenExpireTime + " current_time:" + TokenManager.currentTime);
            // Expiry is judged on the sum of the two cached numbers: current_time 1000 with
            // token_expire_time 3600 passes 4600 to isExpired.
            if (TokenManager.isExpired(TokenManager.currentTime + TokenManager.tokenExpireTime) || TextUtils.isEmpty(accessKeyId) || TextUtils.isEmpty(accessKeySecret)) {
                return true;
            }
            if (TextUtils.isEmpty(token)) {
                return true;
            }
        } catch (Exception ignore) {
            return true;
        }

        // Reached only when all checks pass. A failure while applying credentials is ignored, and
        // the method still reports that no refresh is needed.
        try {
            if (instance != null) {
                instance.updateCredentials(accessKeyId, accessKeySecret, token);
            }
        } catch (Exception ignore) {

        }
        return false;
    }

    /**
     * TokenManager.ensureToken runs before the guard, so it is called even when the event is then
     * dropped. The method returns without logging when the client is not built yet or eventName is
     * empty, and it catches every Exception rather than passing it to the caller.
     */
    public void reportEvent(String eventName, Map<String, String> logContent) {
        try {
            TokenManager.ensureToken();
            if (client == null || TextUtils.isEmpty(eventName)) return;
            com.aliyun.sls.android.producer.Log log = new com.aliyun.sls.android.producer.Log();
            log.putContent("event_name", eventName);
            // Caller fields go in first. Their values pass through + "", so a null value becomes
            // the string "null".
            if (logContent != null) {
                for (Map.Entry<String, String> kv : logContent.entrySet()) {
                    log.putContent(kv.getKey(), kv.getValue() + "");
                }
            }
            log.putContent("report_id", DeviceInfo.getSessionId());
            // Each of madr, aid and wmr is sent as Base64 of its UTF-8 bytes with no line breaks.
            // If the value is null, getBytes throws, the exception is ignored and the null is
            // passed on as is.
            String madr = DeviceInfo.getMadr();
            try {
                madr = Base64.encodeToString(madr.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
            } catch (Exception ignore) {
            }
            log.putContent("madr", madr);
            log.putContent("ii", IdUtils.getIi());
            String aid = DeviceInfo.getAid();
            try {
                aid = Base64.encodeToString(aid.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
            } catch (Exception ignore) {
            }
            log.putContent("aid", aid);
            log.putContent("device_id", DeviceInfo.getDeviceId());
            log.putContent("version_name", DeviceInfo.getVersionName());
            log.putContent("phone_model", DeviceInfo.getPhoneModel());
            log.putContent("phone_brand", DeviceInfo.getPhoneBrand());
            log.putContent("phone_manufacturer", DeviceInfo.getPhoneManufacturer());
            log.putContent("system_version", DeviceInfo.getSystemVersion());
            log.putContent("cpu_info", DeviceInfo.getCpuInfo());
            log.putContent("cpu_core_num", DeviceInfo.getCpuCoreNum());
            log.putContent("total_ram", DeviceInfo.getTotalRam());
            log.putContent("display_metrics", DeviceInfo.getDisplayMetrics());
            String wmr = DeviceInfo.getWmr();
            try {
                wmr = Base64.encodeToString(wmr.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
            } catch (Exception ignore) {
            }
            log.putContent("wmr", wmr);
            log.putContent("device_serial", DeviceInfo.getDeviceSerial());
            log.putContent("network_operator", DeviceInfo.getNetworkOperator());
            log.putContent("network_type", NetworkUtils.getNetworkType(context));
            log.putContent("remain_capacity", DeviceInfo.getRemainCapacity(context));
            log.putContent("total_capacity", DeviceInfo.getTotalCapacity(context));
            // Unlike the URL signing in NetworkClient, there is no fallback to ChannelUtils here,
            // so an empty channel is sent empty.
            log.putContent("channel_name", builder.channel);
            log.putContent("package_name", context.getPackageName());
            log.putContent("sdk_version", builder.sdkVersion);
            log.putContent("timestamp", String.valueOf(System.currentTimeMillis()));

            log.putContent("event_id", DeviceInfo.getSessionId());

            // User fields are added only when a user is set, and profile fields only when it has a
            // profile. Because of the inner try, an exception in one profile getter keeps the
            // fields already added and drops the rest.
            if (ReportConfig.getUserOf(builder) != null) {
                log.putContent("oaid", ReportConfig.getUserOf(builder).getOaid());
                log.putContent("sm_id", ReportConfig.getUserOf(builder).getSmId());
                if (ReportConfig.getUserOf(builder).getProfile() != null) {
                    try {
                        log.putContent("user_id", ReportConfig.getUserOf(builder).getProfile().getUserId());
                        log.putContent("gender", ReportConfig.getUserOf(builder).getProfile().getGender());
                        log.putContent("create_time", ReportConfig.getUserOf(builder).getProfile().getCreateTime());
                        log.putContent("yid", ReportConfig.getUserOf(builder).getProfile().getYid());
                        log.putContent("is_travel", ReportConfig.getUserOf(builder).getProfile().getIsTravel() + "");
                        log.putContent("age", ReportConfig.getUserOf(builder).getProfile().getAge());
                    } catch (Exception ignore) {

                    }
                }
            }
            // A failure in addLog is printed and swallowed, as is any earlier failure caught by
            // the outer block.
            try {
                log.putContent("report_sdk_ver", "1.1.3");
                client.addLog(log);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the same record as reportEvent, field for field, and differs only in the addLog call
     * below.
     */
    public void reportEventWithPriority(String eventName, Map<String, String> logContent) {
        try {

            TokenManager.ensureToken();
            if (client == null || TextUtils.isEmpty(eventName)) return;
            com.aliyun.sls.android.producer.Log log = new com.aliyun.sls.android.producer.Log();
            log.putContent("event_name", eventName);
            if (logContent != null) {
                for (Map.Entry<String, String> kv : logContent.entrySet()) {
                    log.putContent(kv.getKey(), kv.getValue() + "");
                }
            }
            log.putContent("report_id", DeviceInfo.getSessionId());
            String madr = DeviceInfo.getMadr();
            try {
                madr = Base64.encodeToString(madr.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
            } catch (Exception ignore) {
            }
            log.putContent("madr", madr);
            log.putContent("ii", IdUtils.getIi());
            String aid = DeviceInfo.getAid();
            try {
                aid = Base64.encodeToString(aid.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
            } catch (Exception ignore) {
            }
            log.putContent("aid", aid);
            log.putContent("device_id", DeviceInfo.getDeviceId());
            log.putContent("version_name", DeviceInfo.getVersionName());
            log.putContent("phone_model", DeviceInfo.getPhoneModel());
            log.putContent("phone_brand", DeviceInfo.getPhoneBrand());
            log.putContent("phone_manufacturer", DeviceInfo.getPhoneManufacturer());
            log.putContent("system_version", DeviceInfo.getSystemVersion());
            log.putContent("cpu_info", DeviceInfo.getCpuInfo());
            log.putContent("cpu_core_num", DeviceInfo.getCpuCoreNum());
            log.putContent("total_ram", DeviceInfo.getTotalRam());
            log.putContent("display_metrics", DeviceInfo.getDisplayMetrics());
            String wmr = DeviceInfo.getWmr();
            try {
                wmr = Base64.encodeToString(wmr.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
            } catch (Exception ignore) {
            }
            log.putContent("wmr", wmr);
            log.putContent("device_serial", DeviceInfo.getDeviceSerial());
            log.putContent("network_operator", DeviceInfo.getNetworkOperator());
            log.putContent("network_type", NetworkUtils.getNetworkType(context));
            log.putContent("remain_capacity", DeviceInfo.getRemainCapacity(context));
            log.putContent("total_capacity", DeviceInfo.getTotalCapacity(context));
            log.putContent("channel_name", builder.channel);
            log.putContent("package_name", context.getPackageName());
            log.putContent("sdk_version", builder.sdkVersion);
            log.putContent("timestamp", String.valueOf(System.currentTimeMillis()));

            log.putContent("event_id", DeviceInfo.getSessionId());

            if (ReportConfig.getUserOf(builder) != null) {
                log.putContent("oaid", ReportConfig.getUserOf(builder).getOaid());
                log.putContent("sm_id", ReportConfig.getUserOf(builder).getSmId());
                if (ReportConfig.getUserOf(builder).getProfile() != null) {
                    try {
                        log.putContent("user_id", ReportConfig.getUserOf(builder).getProfile().getUserId());
                        log.putContent("gender", ReportConfig.getUserOf(builder).getProfile().getGender());
                        log.putContent("create_time", ReportConfig.getUserOf(builder).getProfile().getCreateTime());
                        log.putContent("yid", ReportConfig.getUserOf(builder).getProfile().getYid());
                        log.putContent("is_travel", ReportConfig.getUserOf(builder).getProfile().getIsTravel() + "");
                        log.putContent("age", ReportConfig.getUserOf(builder).getProfile().getAge());
                    } catch (Exception ignore) {

                    }
                }
            }
            try {
                log.putContent("report_sdk_ver", "1.1.3");
                // sent with flush flag 1
                client.addLog(log, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}

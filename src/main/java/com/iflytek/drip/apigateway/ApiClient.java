/*
 * Builds, signs and sends requests to an API gateway, then hands results back on the Android main
 * thread. ClientBuilder collects the base URL, app id and secret, timeout and time-adjust flag,
 * and the constructor checks them and creates a plain HTTP client, plus an HTTPS client only when
 * both an SSL socket factory and a hostname verifier are set. submit runs a RequestTask on a
 * thread pool, while executeSync2 runs it on the caller's thread. A task serializes the data as
 * protobuf or JSON (batched when cacheable), compresses and encrypts it, adds timestamp, MD5 and
 * signature headers, and executes it synchronously with an ApiCallback. The client-level
 * timeAdjusted and timeOffset fields are shared by all tasks: TimeAdjustCallback writes them, and
 * buildHttpRequest reads the offset when stamping requests.
 */
package com.iflytek.drip.apigateway;

import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.google.gson.Gson;
import com.google.protobuf.nano.MessageNano;
import com.iflytek.cgb.gw.batch.nano.BatchReq;
import com.iflytek.cgb.gw.batch.nano.BatchResp;
import com.iflytek.drip.apigateway.util.CipherUtil;
import com.iflytek.drip.apigateway.util.CompressUtil;
import com.iflytek.drip.apigateway.util.Md5Util2;
import com.iflytek.drip.apigateway.util.codec.base64.Base64Util;
import com.iflytek.drip.apigateway.data.Stage;
import com.iflytek.drip.apigateway.exception.ApiException;
import com.iflytek.drip.apigateway.log.ApiLog;
import com.iflytek.drip.apigateway.request.ApiParam;
import com.iflytek.drip.apigateway.request.ApiRequest;
import com.iflytek.drip.apigateway.request.ParamList;
import com.iflytek.drip.apigateway.response.ApiResponse;
import com.iflytek.drip.apigateway.response.RequestPayload;
import com.iflytek.drip.driphttpsdk.DripLiteHttp;
import com.iflytek.drip.driphttpsdk.Exception.SDKException;
import com.iflytek.drip.driphttpsdk.builder.GetBuilder;
import com.iflytek.drip.driphttpsdk.builder.PostBuilder;
import com.iflytek.drip.driphttpsdk.callback.ByteArrayCallback;
import com.iflytek.drip.driphttpsdk.core.ThreadPoolManager;
import com.iflytek.drip.driphttpsdk.data.NameValuePair;
import com.iflytek.drip.driphttpsdk.request.Request;
import com.iflytek.drip.driphttpsdk.request.body.ByteArrayBody;
import com.iflytek.drip.driphttpsdk.response.Response;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.FutureTask;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

/**
 *
 * ApiClient
 * 网关客户端-主类，负责实例化时候设置环境，初始化等等
 *
 */
public class ApiClient {

    /**
     * Sent unchanged in the X-Ca-Appid header; the constructor rejects null.
     */
    String appId;
    /**
     * Used two ways: as the signing key passed to Md5Util2.sign, and, in encryption mode 2, as the
     * source of the DES key (its first 8 bytes in the default charset).
     */
    String appSecret;
    /** baseUrl为调用接口的地址前缀 */
    String baseUrl;
    /** 超时时间 单位为ms */
    long timeout;
    /** 是否自动校时 为true 网关服务将自动将客户端时间校准 */
    boolean adjustTime;
    /**
     * 是否已完成时间校准
     * **/
    boolean timeAdjusted;
    /**
     * 服务器时间与本机开机时长的差值
     * **/
    long timeOffset;

    /**
     * Builds sslHttpClient only when hostnameVerifier is also non-null; one alone has no effect.
     */
    SSLSocketFactory sslSocketFactory = null;

    HostnameVerifier hostnameVerifier = null;

    /**
     * Always created; serves every non-https request and the /time call made before a request when
     * time adjustment is on.
     */
    DripLiteHttp httpClient;

    /**
     * Stays null unless both SSL settings were given; createRequest then throws
     * IllegalArgumentException for any https request.
     */
    DripLiteHttp sslHttpClient;

    Gson gson;

    /**
     * Host with an optional ":port", taken from baseUrl once; used as the default Host header and
     * to build the /time URL. It is null when baseUrl cannot be parsed as a URL.
     */
    String host;

    /**
     * 构造方法
     * @param builder
     */
    ApiClient(ClientBuilder builder){
        // Fields are copied before validation, so a missing value is reported only after the copy
        // and before any HTTP client is built.
        this.baseUrl = builder.baseUrl;
        this.appId = builder.appId;
        this.appSecret = builder.appSecret;
        this.sslSocketFactory = builder.sslSocketFactory;
        this.hostnameVerifier = builder.hostnameVerifier;
        this.timeout = builder.timeout;
        this.adjustTime = builder.adjustTime;
        // The checks run in order, so the first null among baseUrl, appId and appSecret decides
        // the message of the IllegalArgumentException.
        if(baseUrl == null){
            throw new IllegalArgumentException("BaseUrl must not be null");
        }
        if(appId == null){
            throw new IllegalArgumentException("AppId must not be null");
        }
        if(appSecret == null){
            throw new IllegalArgumentException("AppSecret must not be null");
        }
        // Both SSL settings must be present; the same timeout (cast to int) serves as both connect
        // and read timeout.
        if(sslSocketFactory != null && hostnameVerifier != null){
            sslHttpClient = new DripLiteHttp.Builder()
                    .sslSocketFactory(this.sslSocketFactory)
                    .hostnameVerifier(this.hostnameVerifier)
                    .connectTimeout((int)timeout)
                    .readTimeout((int)timeout)
                    .build();
        }
        //设置超时时间
        httpClient = new DripLiteHttp.Builder()
                .connectTimeout((int)timeout)
                .readTimeout((int)timeout)
                .build();
        // A single Gson instance is shared by serializeJson and parseJson for every task of this
        // client.
        gson = new Gson();
        // Computed once from baseUrl; a later change to baseUrl would not update it.
        host = extractHost(baseUrl);
    }

    /**
     * 从url中分解域名
     * @param url
     * @return
     */
    private String extractHost(String url) {
        // getPort returns -1 when the URL has no explicit port, so only an explicit port is kept:
        // host h with port 8080 gives "h:8080", and without a port just "h". A malformed URL
        // prints the stack trace and returns null.
        try {
            URL u = new URL(url);
            String host = u.getHost();
            int port = u.getPort();
            if (port != -1){
                host = host + ":" + port;
            }
            return host;
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 从url中分解路径
     * @param uri
     * @return
     */
    private String extractPath(String uri){
        // Returns only the path part, without query; buildHttpRequest calls it after appending the
        // Base64 payload for GET-like methods, so that payload becomes part of the signed path. A
        // malformed URL gives null.
        try {
            URL u = new URL(uri);
            return u.getPath();
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * ApiClient的Builder模式
     */
    public static class ClientBuilder{

        String baseUrl;
        String appId;
        String appSecret;
        SSLSocketFactory sslSocketFactory = null;
        HostnameVerifier hostnameVerifier = null;
        /**
         * Milliseconds; the constructor narrows it to int for the HTTP client.
         */
        long timeout = 10000;
        boolean adjustTime = false;

        public ClientBuilder(){

        }

        /**
         * 设置超时时间
         * @param timeout
         * @return
         */
        public ClientBuilder setTimeout(long timeout){
            // -1 means "keep the current value"; any other value, including 0 or other negatives,
            // is stored as given.
            if(timeout != -1){
                this.timeout = timeout;
            }
            return this;
        }

        /**
         * 设置访问路径
         * @param baseUrl
         * @return
         */
        public ClientBuilder setBaseUrl(String baseUrl){
            this.baseUrl = baseUrl;
            return this;
        }

        /**
         * 设置appId
         * @param appId
         * @return
         */
        public ClientBuilder setAppId(String appId){
            this.appId = appId;
            return this;
        }

        /**
         * 设置appSecret
         * @param appSecret
         * @return
         */
        public ClientBuilder setAppSecret(String appSecret){
            this.appSecret = appSecret;
            return this;
        }
        /*
            构造方法
         */
        public ApiClient build2(){
            // Validation happens in the ApiClient constructor, so this call can throw
            // IllegalArgumentException for a missing base URL, app id or app secret.
            return new ApiClient(this);
        }

        /**
         * 设置是否校准时间
         * @param adjustTime
         * @return
         */
        public ClientBuilder setAdjustTime(boolean adjustTime){
            this.adjustTime = adjustTime;
            return this;
        }

    }

    /**
     * ApiRequest的调用触发类，负责最后执行请求
     */
    public class RequestTask implements Runnable {

        /**
         * 方法请求参数
         */
        private ApiRequest request;
        boolean sync;
        /**
         * Each task gets its own handler bound to the main looper, so results are delivered on the
         * main thread whichever thread ran the task.
         */
        ResultHandler resultHandler = new ResultHandler();
        /**
         * 所属客户端，供时间校准回调使用
         */
        final ApiClient apiClient = ApiClient.this;

        public RequestTask(ApiRequest request, boolean sync){
            this.request = request;
            this.sync = sync;
        }

        @Override
        public void run() {
            // When adjustment is needed, the request is not sent here: adjustTime's callback
            // records the time and then calls sendRequest, on success and on failure alike, so the
            // request still goes out.
            if(adjustTime && !timeAdjusted){
                ApiLog.debug("Start to adjust time!");
                adjustTime(request);
            }else{
                sendRequest();
            }
        }

        /**
         * 执行网络请求
         */
        final void sendRequest(){
            // Builds the signed request, then executes it on the current thread; the outcome is
            // handled by the ApiCallback built from the same ApiRequest.
            Request request = buildHttpRequest(this.request);
            request.executeSync(createCallback(this.request));
        }

        private void adjustTime(ApiRequest request){
            // The time endpoint is "/time" on the base URL's host, always over plain http with
            // httpClient, even when the request itself uses https.
            String url = "http://" + host + "/time";
            httpClient.get().url(url)
                    .build().executeSync(
                    new TimeAdjustCallback(this)
            );
        }

        /**
         * 加密
         * @param encryptMode    加密模式，2为des，1为xor，0为不加密
         * @param isCompressed    是否压缩，1为压缩
         * @param source      原始数据
         * @param timestamp     时间戳
         * @return
         */
        private byte[] encrypt(int encryptMode, int isCompressed, byte[] source, String timestamp){
            // Compression happens before encryption; decrypt undoes them in reverse order
            // (decrypt, then decompress).
            if(isCompressed == 1){
                source = CompressUtil.compress(source);
            }
            if(encryptMode == 2){
                ApiLog.debug("encryption mode : des");
                // The length check is in bytes of the default charset, and the DES key is the
                // first 8 of those bytes, so a 10-byte secret uses bytes 0 to 7 and ignores the
                // rest.
                if(appSecret.getBytes().length < 8){
                    IllegalArgumentException e = new IllegalArgumentException("AppSecret's length must be greater than 7 !");
                    ApiLog.logError(e);
                    throw e;
                }
                byte[] key = new byte[8];
                System.arraycopy(appSecret.getBytes(), 0, key, 0, 8);
                //des 加密
                return CipherUtil.desEncrypt(source, key);
            }else if(encryptMode == 1){
                ApiLog.debug("encryption mode : xor");
                //XOR 加密
                return CipherUtil.xor(source, timestamp.getBytes());
            }else if(encryptMode == 0){
                ApiLog.debug("encryption mode : none");
            }
            // Mode 0 and any unrecognized mode return the data unencrypted, though still
            // compressed if requested.
            return source;
        }

        /**
         * 解密
         * @param encryptMode 加密方式，做解密
         * @param isCompressed 是否压缩
         * @param source 数据
         * @param timestamp 解密用的key
         * @return
         */
        final byte[] decrypt(int encryptMode, int isCompressed, byte[] source, String timestamp){
            // Mirrors encrypt with the same key rules; mode 0 passes the bytes through, and a mode
            // other than 0, 1 or 2 yields null.
            byte[] buffer = source;
            if(encryptMode == 2){
                if(appSecret.getBytes().length < 8){
                    IllegalArgumentException e = new IllegalArgumentException("AppSecret's length must be greater than 7 !");
                    throw e;
                }
                byte[] key = new byte[8];
                System.arraycopy(appSecret.getBytes(), 0, key, 0, 8);
                buffer =  CipherUtil.desDecrypt(source, key);
            }else if(encryptMode == 1){
                buffer = CipherUtil.xor(source, timestamp.getBytes());
            }else if(encryptMode != 0){
                buffer = null;
            }
            // Runs after decryption, matching encrypt's compress-then-encrypt order.
            if(isCompressed == 1){
                buffer = CompressUtil.decompress(buffer);
            }
            return buffer;
        }

        /**
         * 组合请求参数，并序列化请求数据
         * @param request 请求对象
         * @return
         */
        private byte[] serializeRequest(ApiRequest request){
            // A cacheable request is treated as a batch, and its data must then be a ParamList;
            // any other type fails with ClassCastException in serializeBatch.
            if(request.isCacheable()){
                return serializeBatch(request);
            }else{
                return serializeSingle(request);
            }
        }

        /**
         * 序列化，数据格式为0时使用pb，否则使用json
         * @param request
         * @return
         */
        private byte[] serializeSingle(ApiRequest request){
            // Priority 0 selects protobuf, which requires a MessageNano; any other value selects
            // JSON through Gson.
            if(request.getPriority() == 0){
                return serializePb(request.getData());
            }else{
                return serializeJson(request.getData());
            }
        }

        /**
         * 序列化 合并
         * @param request
         * @return
         */
        private byte[] serializeBatch(ApiRequest request){
            ApiLog.debug("merge request");
            ParamList params = (ParamList) request.getData();
            List<ApiParam> pList = params.getParams();
            // Batches are built only for protobuf; for any other priority this returns null.
            if(request.getPriority() == 0){
                BatchReq.BatchRequest batchRequest = new BatchReq.BatchRequest();
                // Each parameter becomes one sub-item in list order: key goes to group,
                // description to api, location to version, and the value is serialized to its own
                // protobuf bytes inside the outer message. parseBatchResponse relies on this order
                // when it matches replies to parameters by index.
                batchRequest.items = new BatchReq.SubReqItem[pList.size()];
                for(int i = 0; i < pList.size(); i++){
                    ApiParam apiParam = pList.get(i);
                    BatchReq.SubReqItem subReqItem = new BatchReq.SubReqItem();
                    subReqItem.group = apiParam.getKey();
                    subReqItem.api = apiParam.getDescription();
                    subReqItem.version = apiParam.getLocation();
                    subReqItem.data = serializePb(apiParam.getValue());
                    batchRequest.items[i] = subReqItem;
                }
                return serializePb(batchRequest);
            }else{
                return null;
            }
        }

        /**
         * 请求的响应处理器，这里采用主线程的handler，保证网络请求在子线程,响应结果在主线程
         */
        class ResultHandler extends android.os.Handler{

            public ResultHandler(){
                super(Looper.getMainLooper());
            }

            @Override
            public void handleMessage(Message msg) {
                // A message with what 1 must carry Object[]{data, ApiResponse}, and one with what
                // 2 must carry an ApiException; any other value is ignored and no callback runs.
                switch (msg.what){
                    case 1:
                        final Object[] objs = (Object[])msg.obj;
                        Object data = objs[0];
                        ApiResponse response = (ApiResponse) objs[1];
                        request.getCallback().onSuccess(data, response);
                        break;
                    case 2:
                        ApiException exception = (ApiException) msg.obj;
                        request.getCallback().onFailure(exception);
                        break;
                }
            }
        }

        /**
         * 序列化 json
         * @param data
         * @return
         */
        private byte[] serializeJson(Object data){
            ApiLog.debug("serialize json data");
            // Encoded with the platform default charset, while parseJson always decodes replies as
            // UTF-8.
            String s = gson.toJson(data);
            return s.getBytes();
        }

        /**
         * 序列化 pb
         * @param data
         * @return
         */
        private byte[] serializePb(Object data){
            ApiLog.debug("serialize pb data");
            // Non-protobuf data is a caller error, so it is logged and thrown rather than returned
            // as an ApiException; it propagates out of buildHttpRequest.
            if(!(data instanceof MessageNano)){
                IllegalArgumentException e = new IllegalArgumentException("The data is incorrent Protobuf data");
                ApiLog.logError(e);
                throw e;
            }
            return MessageNano.toByteArray((MessageNano) data);
        }

        /**
         * 解析返回数据
         * @param data 返回的数据
         * @param request 请求对象
         * @return
         */
        Object unmarshal(byte[] data, ApiRequest request){
            // For a batch, the whole reply is first parsed just to detect a failure, and an
            // ApiException from that step is returned as is; on success parseBatchResponse parses
            // it again. Callers therefore receive either an ApiException or a List<RequestPayload>
            // and must check the type.
            if(request.isCacheable()){
                Object batch = parsePb(data, BatchResp.BatchResponse.class);
                if(batch instanceof ApiException){
                    return batch;
                }
                return parseBatchResponse(data, request);
            }else{
                return unmarshalSingle(data, request);
            }
        }

        /**
         * 解析单个对象
         * @param data
         * @param request
         * @return
         */
        private Object unmarshalSingle(byte[] data, ApiRequest request){
            // The target type is the first type argument of the first generic interface that the
            // callback's own class implements; for a callback class implementing a callback
            // interface with argument Foo, replies are parsed into Foo. A raw interface makes the
            // ParameterizedType cast throw.
            Type[] types = request.getCallback().getClass().getGenericInterfaces();
            ParameterizedType p = (ParameterizedType) types[0];
            Type type = p.getActualTypeArguments()[0];
            if(request.getPriority() == 0){
                return parsePb(data, (Class)type);
            }else{
                return parseJson(data, (Class) type);
            }
        }

        /**
         * 解析json
         * @param data json字符串
         * @param clazz 返回的实体类型
         * @return
         */
        private Object parseJson(byte[] data, Class clazz){
            try {
                ApiLog.debug("unserialize json data");
                // Only an encoding failure is turned into a returned ApiException; exceptions
                // thrown by Gson itself are not caught here.
                String s = new String(data, "UTF-8");
                return gson.fromJson(s, clazz);
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
                ApiLog.logError(e1);
                return new ApiException(ApiException.ErrorType.UNSERIALIZE_FAIL, "unserialize fail");
            }
        }

        /**
         * 解析pb
         * @param data
         * @param clazz
         * @return
         */
        private Object parsePb(byte[] data, Class clazz){
            ApiLog.debug("unserialize pb data");
            // A wrong target class is a programming error and is thrown, whereas failures while
            // parsing the bytes are returned as an ApiException value.
            if(!(MessageNano.class.isAssignableFrom(clazz))){
                IllegalArgumentException e = new IllegalArgumentException("The data is incorrent Protobuf data");
                ApiLog.logError(e);
                throw e;
            }
            try{
                // Nano messages expose a static parseFrom(byte[]), so invoke is called with a null
                // receiver. getDeclaredMethod finds it only if clazz declares it itself, and any
                // reflection or parse error is logged and returned as an UNSERIALIZE_FAIL
                // ApiException.
                Method m = clazz.getDeclaredMethod("parseFrom", byte[].class);
                m.setAccessible(true);
                return m.invoke(null, data);
            }catch (Exception e){
                ApiLog.logError(e);
                e.printStackTrace();
                return new ApiException(ApiException.ErrorType.UNSERIALIZE_FAIL, "unserialize fail");
            }
        }

        /**
         * 解析批量请求
         * @param data
         * @param request
         * @return
         */
        private List<RequestPayload> parseBatchResponse(byte[] data, ApiRequest request){
            List<RequestPayload> ret = new ArrayList<>();
            ParamList params = (ParamList) request.getData();
            List<ApiParam> pList = params.getParams();
            BatchResp.BatchResponse response = (BatchResp.BatchResponse) parsePb(data, BatchResp.BatchResponse.class);
            // The i-th reply item is matched to the i-th request parameter, whose value type
            // decides what class its data is parsed into.
            for(int i = 0; i < response.items.length; i++){
                BatchResp.SubResItem subResItem = response.items[i];
                Class clazz = (Class) pList.get(i).getValueType();
                data = subResItem.data;
                Object body = parsePb(data, clazz);
                RequestPayload requestPayload = new RequestPayload();
                // The RequestPayload setters are reused as they stand: group goes to uri, api to
                // timestamp, version to sign, retCode to accept and retDesc to contentType, and
                // the parsed data becomes the body.
                requestPayload.setUri(subResItem.group);
                requestPayload.setTimestamp(subResItem.api);
                requestPayload.setSign(subResItem.version);
                requestPayload.setAccept(subResItem.retCode);
                requestPayload.setContentType(subResItem.retDesc);
                requestPayload.setBody(body);
                ret.add(requestPayload);
            }

            return ret;
        }

        /**
         * 创建回调
         * @param request
         * @return
         */
        private ByteArrayCallback createCallback(final ApiRequest request){
            // ApiCallback is given this task, whose package-private members (resultHandler,
            // decrypt, unmarshal, toApiException, toApiResponse) are visible to it in this
            // package.
            return new ApiCallback(this, request);
        }

        /**
         * 转换成api异常
         * @param exception
         * @return
         */
        ApiException toApiException(SDKException exception){
            ApiException apiException = new ApiException();
            // Each listed SDK error type maps to the ApiException type of the same name; any SDK
            // type not listed leaves the exception's type at its default.
            switch (exception.errorType){
                case MANUAL:
                    apiException.setErrorType(ApiException.ErrorType.MANUAL);
                    break;
                case TIMEOUT:
                    apiException.setErrorType(ApiException.ErrorType.TIMEOUT);
                    break;
                case SERVER:
                    apiException.setErrorType(ApiException.ErrorType.SERVER);
                    break;
                case STATUS_CODE:
                    apiException.setErrorType(ApiException.ErrorType.STATUS_CODE);
                    break;
                case UNKNOWN:
                    apiException.setErrorType(ApiException.ErrorType.UNKNOWN);
            }
            // The HTTP response carried by the SDK exception is converted with no body, so the
            // error still exposes status code and headers.
            apiException.setApiResponse(toApiResponse(null, exception.response));
            apiException.setErrorMessage(exception.errorMessage);
            apiException.setStatusCode(exception.statusCode);
            return apiException;
        }

        /**
         * 转换成api相应对象
         * @param object 服务器返回的数据
         * @param response 服务器返回的结果对象
         * @return
         */
        ApiResponse toApiResponse(Object object,Response<byte[]> response){
            ApiResponse apiResponse = new ApiResponse();
            apiResponse.setBody(object);
            apiResponse.setStatusCode(response.getCode());
            // The setters are used as they stand: content encoding goes into message and content
            // length into duration.
            apiResponse.setMessage(response.getContentEncoding());
            apiResponse.setDuration(response.getContentLength());
            List<NameValuePair> headers = response.getHeaders();
            Map<String, String> h = new HashMap<String, String>();
            // A null header list gives an empty map; if a name repeats, the last value wins
            // because HashMap.put overwrites.
            if(headers != null){
                for(int i = 0; i < headers.size(); i++){
                    NameValuePair nameValuePair = headers.get(i);
                    h.put(nameValuePair.getName(), nameValuePair.getValue());
                }
            }
            apiResponse.setHeaders(h);
            return apiResponse;
        }

        /**
         * 创建httpClient实体
         * @param url
         * @param scheme
         * @param method
         * @param headers
         * @param data
         * @return
         */
        private Request createRequest(String url, String scheme, String method, Map<String, String> headers, byte[] data){
            Request request = null;
            DripLiteHttp dripLiteHttp = null;
            // Only the exact, case-sensitive string "https" selects the SSL client; any other
            // scheme uses the plain client.
            if(scheme.equals("https")){
                if(sslHttpClient == null){
                    throw new IllegalArgumentException("sslSocketFactory & hostnameVerifier must not be null");
                }
                dripLiteHttp = sslHttpClient;
            }else{
                dripLiteHttp = httpClient;
            }
            // GET, DELETE and HEAD send no body because their data travels in the URL; POST and
            // PUT send the data with the Content-Type chosen in buildHttpRequest. Any other method
            // name, including lowercase ones, leaves the result null.
            if(method.equals("GET")){
                GetBuilder getBuilder = dripLiteHttp.get();
                request = getBuilder.url(url).headers(headers).build();
            }else if(method.equals("DELETE")){
                GetBuilder getBuilder = dripLiteHttp.delete();
                request = getBuilder.url(url).headers(headers).build();
            }else if(method.equals("HEAD")){
                GetBuilder getBuilder = dripLiteHttp.head();
                request = getBuilder.url(url).headers(headers).build();
            }else if(method.equals("POST")){
                PostBuilder pb = dripLiteHttp.post();
                request = pb.url(url).headers(headers).body(new ByteArrayBody(data, headers.get("Content-Type"))).build();
            }else if(method.equals("PUT")){
                PostBuilder pb = dripLiteHttp.put();
                request = pb.url(url).headers(headers).body(new ByteArrayBody(data, headers.get("Content-Type"))).build();
            }
            return request;
        }

        /**
         * 组装http请求
         * @param request
         * @return
         */
        private Request buildHttpRequest(ApiRequest request){
            ApiLog.debug("Start to build request!");
            String scheme = request.getScheme();
            String method = request.getMethod();
            //请求压缩方式
            int compressMode = request.getProtocolMode();
            //请求加密方式
            int encryptMode = request.getMaxRetries();
            //数据格式，0为pb，否则为json
            int priority = request.getPriority();
            //请求分组
            String group = request.getPath();
            //请求api
            String api = request.getQuery();
            //接口版本号
            String version = request.getVersion();
            //环境
            Stage stage = request.getStage();
            //请求地址
            String tag = request.getTag();
            //是否在网关侧开启mock
            String mock = request.isAsync() ? "true" : "false";
            //序列化请求数据
            byte[] rawData = serializeRequest(request);

            // The URL is exactly baseUrl; group and api are not added to the path but sent as
            // X-Ca-Group and X-Ca-Api headers.
            StringBuilder urlBuilder = new StringBuilder();
            urlBuilder.append(baseUrl);

            String url = urlBuilder.toString();
            //组装header
            Map<String, String> headers = new HashMap<String, String>();
            String timestamp;
            // With a known offset the time is server-aligned and based on uptime, so wall-clock
            // changes don't affect it. Example: server time 1,000,000 at an uptime of 400 gives an
            // offset of 999,600, and a request at uptime 650 is stamped 1,000,250. An offset of
            // exactly 0 falls back to the device clock.
            if(timeOffset != 0){
                timestamp = String.valueOf(SystemClock.elapsedRealtime() + timeOffset);
            }else{
                timestamp = String.valueOf(System.currentTimeMillis());
            }
            //设置请求签名时间（时间戳）
            request.setSign(timestamp);
            // Default Host from baseUrl; replaced below when the request has a tag.
            headers.put("Host", host);
            // The Date header and X-Ca-Timestamp come from the same millisecond value, so they
            // always agree.
            headers.put("Date", toHttpDate(timestamp));
            headers.put("X-Ca-Timestamp", timestamp);
            headers.put("User-Agent", "ANDROID-SDK");
            String accept;
            // Priority 0 means protobuf both ways; any other priority uses JSON. The chosen type
            // is sent as both Content-Type and Accept.
            if(priority == 0){
                accept = "application/pb";
                headers.put("Content-Type", accept);
            }else{
                accept = "application/json";
                headers.put("Content-Type", accept);
            }
            headers.put("Accept", accept);
            headers.put("X-Ca-Stage", stage.name());
            headers.put("X-Ca-Version", version);
            headers.put("X-Ca-Appid", appId);
            // A fresh random UUID for each request, so no two requests share a nonce.
            headers.put("X-Ca-Nonce", UUID.randomUUID().toString());

            // A batch always sends X-Ca-Api "batch", and every parameter's key must equal the
            // request's group (both null counts as equal). The descriptions are joined in order,
            // so three sub-calls a, b, c give "a,b,c" in X-Ca-BatchReq-Apis.
            if(request.isCacheable()){
                ParamList params = (ParamList) request.getData();
                List<ApiParam> pList = params.getParams();
                headers.put("X-Ca-Api", "batch");
                StringBuilder stringBuilder = new StringBuilder();
                for(int i = 0; i < pList.size(); i++){
                    ApiParam apiParam = pList.get(i);
                    // Null-safe equality check, so a null group matches only null keys and never
                    // throws.
                    if(group == null ? apiParam.getKey() != null : !group.equals(apiParam.getKey())){
                        IllegalArgumentException e = new IllegalArgumentException("Group must be same when merge requests!");
                        ApiLog.logError(e);
                        throw e;
                    }
                    if(group != null){
                        headers.put("X-Ca-Group", group);
                    }
                    if(i != 0){
                        stringBuilder.append(",");
                    }
                    stringBuilder.append(apiParam.getDescription());
                }
                headers.put("X-Ca-BatchReq-Apis", stringBuilder.toString());
            }else{
                if(group != null){
                    headers.put("X-Ca-Group", group);
                }
                if(api != null){
                    headers.put("X-Ca-Api", api);
                }
            }

            // Applied after the defaults, so a tag replaces the Host header and the signature
            // below covers the tag value.
            if(tag != null){
                headers.put("Host", tag);
            }

            headers.put("X-Ca-Mock", mock);

            // Encryption runs once all other headers are set but before Content-MD5, so the digest
            // covers the bytes actually sent; null data gets no Content-MD5.
            byte[] data = encrypt(encryptMode, compressMode, rawData, timestamp);
            if(data != null){
                String contentMD5 = Md5Util2.contentMd5(data);
                headers.put("Content-MD5", contentMD5);
            }
            // For methods without a body, the processed bytes are Base64-encoded and appended as
            // one path segment; null data leaves just a trailing "/".
            if(method.equals("GET") || method.equals("DELETE") || method.equals("HEAD")){
                //get请求，则直接在链接后拼data
                String encodedData = null;
                if(data == null){
                    encodedData = "";
                }else{
                    encodedData =  Base64Util.encode(data);
                }
                urlBuilder.append("/");
                urlBuilder.append(encodedData);
                url = urlBuilder.toString();
            }

            // The signature is computed after the URL is final and over the headers present now,
            // so it includes Content-MD5 but not X-Ca-Signature or X-Ca-Signature-Headers, which
            // are added after it.
            String path = extractPath(url);
            String signature = Md5Util2.sign(method, path, headers, appSecret);
            headers.put("X-Ca-Signature", signature);
            // The list is built after X-Ca-Signature is inserted, and that header is filtered out
            // inside buildSignatureHeaderList.
            String signatureHeaders = buildSignatureHeaderList(headers);
            headers.put("X-Ca-Signature-Headers", signatureHeaders);

            // Throws IllegalArgumentException here if the scheme is https and no SSL client was
            // configured.
            Request httpRequest = createRequest(url, scheme, method, headers, data);
            ApiLog.debug("url:" + url);
            ApiLog.debug("path:" + path);
            // The header dump is built only when logging is enabled, so nothing is concatenated
            // otherwise.
            if(ApiLog.isEnabled()){
                StringBuilder sb = new StringBuilder();
                sb.append("headers :\n");
                for(Map.Entry<String, String> entry : headers.entrySet()){
                    sb.append(entry.getKey());
                    sb.append(":");
                    sb.append(entry.getValue());
                    sb.append("\n");
                }
                ApiLog.debug(sb.toString());
            }
            return httpRequest;
        }

        /**
         * 将时间戳转换成Date格式
         * @param timestamp
         * @return
         */
        private String toHttpDate(String timestamp){
            // The timestamp always comes from String.valueOf(long), so it parses. A new formatter
            // is made on each call, and Locale.US keeps day and month names in English in the
            // "EEE, dd MMM yyyy HH:mm:ss z" GMT pattern.
            long millis = Long.parseLong(timestamp);
            Date date = new Date(millis);
            SimpleDateFormat format = new SimpleDateFormat(
                    "EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            return format.format(date);
        }

        /**
         * 组装参与签名的header名字
         * @param headers
         * @return
         */
        private String buildSignatureHeaderList(Map<String, String> headers){
            // TreeMap sorts by name with case-sensitive String ordering, so the result is a stable
            // comma-separated list such as "X-Ca-Api,X-Ca-Appid,X-Ca-Mock"; a null map returns
            // null.
            Map<String, String> caHeaders = new TreeMap<>();
            if(headers != null){
                StringBuilder stringBuilder = new StringBuilder();
                for(Map.Entry<String, String> entry : headers.entrySet()){
                    if(entry.getKey().startsWith("X-Ca-") && entry.getKey() != "X-Ca-Signature"){
                        caHeaders.put(entry.getKey(), entry.getValue());
                    }
                }

                int i = 0;
                for(Map.Entry<String, String> entry : caHeaders.entrySet()){
                    if(i != 0){
                        stringBuilder.append(",");
                    }
                    stringBuilder.append(entry.getKey());
                    i++;
                }
                return stringBuilder.toString();
            }
            return null;
        }

    }

    /**
     * 异步获取
     * @param request api网关请求类
     */
    public void submit(ApiRequest request){
        // The task is wrapped in a FutureTask with no result value and handed to the shared pool;
        // results reach the caller only through the request's callback on the main thread. If
        // execte throws InterruptedException, the trace is printed and the request is not sent.
        try {
            RequestTask task = new RequestTask(request, true);
            FutureTask<RequestTask> futureTask = new FutureTask<RequestTask>(task, null);
            ThreadPoolManager.getInstance().execte(futureTask);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 在当前线程直接执行请求
     * @param request api网关请求类
     */
    public void executeSync2(ApiRequest request){
        // Everything runs on the calling thread, including network I/O and any preceding /time
        // call; the callbacks themselves still go through the main-looper handler.
        RequestTask task = new RequestTask(request, false);
        task.run();
    }
}

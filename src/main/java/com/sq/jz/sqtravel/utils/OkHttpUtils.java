/*
 * Posts a parameter map asynchronously through one shared OkHttpClient. The body is multipart if
 * any value is a File and URL-encoded form fields otherwise, and null values are dropped. The
 * response body is parsed with Gson into the type argument captured by the RequestCallBack
 * subclass, and both outcomes are posted to the main looper. Each callback must be a subclass with
 * a concrete type argument, such as new RequestCallBack<BaseEntity>() { ... }, or capturing the
 * type fails at construction.
 */
package com.sq.jz.sqtravel.utils;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 网络请求: a form POST of the map (multipart when a value is a File); the JSON answer is parsed
 * into the callback's type argument, and both callbacks run on the main thread.
 */
public class OkHttpUtils {
    private static OkHttpUtils instance;
    /**
     * A single client for every call shares OkHttp's connection pool and dispatcher threads.
     */
    private final OkHttpClient client = new OkHttpClient();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();

    public static synchronized OkHttpUtils getInstance() {
        if (instance == null) {
            instance = new OkHttpUtils();
        }
        return instance;
    }

    public <T> void postForMapAsynchronization(String url, Map<String, Object> params, final RequestCallBack<T> callBack) {
        RequestBody body;
        if (hasFile(params)) {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                Object value = entry.getValue();
                if (value instanceof File) {
                    File file = (File) value;
                    // Files go as application/octet-stream under their own file names. Other
                    // values go as their String.valueOf text, so an Integer 3 is sent as "3".
                    builder.addFormDataPart(entry.getKey(), file.getName(),
                            RequestBody.create(MediaType.parse("application/octet-stream"), file));
                } else if (value != null) {
                    builder.addFormDataPart(entry.getKey(), String.valueOf(value));
                }
            }
            body = builder.build();
        } else {
            FormBody.Builder builder = new FormBody.Builder();
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    builder.add(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
            body = builder.build();
        }
        // enqueue delivers on OkHttp's worker threads; the handler moves both callbacks back to
        // the main thread.
        client.newCall(new Request.Builder().url(url).post(body).build()).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onError(call, e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Any HTTP response, including a non-2xx status, is parsed here rather than
                // reported as an error. A body that cannot be parsed leaves result null, so
                // onResponse must accept null.
                T result = null;
                try {
                    // string() reads the whole body into memory and closes it.
                    result = gson.fromJson(response.body().string(), callBack.type);
                } catch (Exception e) {
                    L.e("OkHttpUtils", e.toString());
                }
                // Copied into a final local so the posted Runnable can capture it.
                final T parsed = result;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onResponse(parsed);
                    }
                });
            }
        });
    }

    /**
     * A single File among the values switches the whole request to multipart.
     */
    private static boolean hasFile(Map<String, Object> params) {
        for (Object value : params.values()) {
            if (value instanceof File) {
                return true;
            }
        }
        return false;
    }

    public static abstract class RequestCallBack<T> {
        /**
         * Reads T from the subclass's generic superclass when the callback is created. For new
         * RequestCallBack<BaseListEntity<X>>(){}, this is BaseListEntity<X> with X kept. A raw
         * subclass makes the cast to ParameterizedType throw ClassCastException.
         */
        final Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];

        public abstract void onError(Call call, Exception e);

        public abstract void onResponse(T response);
    }
}

/*
 * Shared registry for one Application and RpcConfig: global interceptors, filters, listeners and
 * invoke interceptors, plus per-operation header and query parameters. Parameters start as a raw
 * object in cacheParams, keyed by operation. The first fillParams for that operation turns the
 * object, through RpcParams.fill, into maps in headersCache and queriesCache, and later calls copy
 * those maps. RpcRequestContext reads the lists to build per-request arrays and calls fillParams
 * when it fills headers.
 */
package rpc.invoke;

import android.app.Application;

import com.bytedance.rpc.RpcConfig;
import com.bytedance.rpc.callback.RpcInterceptor;
import com.bytedance.rpc.callback.RpcInvokeInterceptor;
import com.bytedance.sdk.djx.proguard3.d.g_2;
import com.bytedance.sdk.djx.proguard3.d.j_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import params.RpcParams;

public class RpcEnvironment {

    public RpcConfig              config;
    public final Application      application;
    public final List<RpcInterceptor>  interceptors        = new ArrayList< >(4);
    public final List<g_2>             filters             = new ArrayList< >(2);
    public final List<j_2>             listeners           = new ArrayList< >(2);
    public final List<RpcInvokeInterceptor> invokeInterceptors = new ArrayList< >(2);
    public final Map<String, Object>  cacheParams         = new HashMap< >(4);
    public final Map<String, Map<String, String>> headersCache = new HashMap< >(2);
    public final Map<String, Map<String, String>> queriesCache = new HashMap< >(2);

    public RpcEnvironment(Application application, RpcConfig config) {
        this.application = application;
        this.config = config;
    }

    public Application getApplication() {
        return application;
    }

    /**
     * Ignores null and entries already present by equals. It holds the list's own lock, which
     * removeInterceptor also takes.
     */
    public void addInterceptor(RpcInterceptor interceptor) {
        if (interceptor == null) return;
        synchronized (interceptors) {
            if (!interceptors.contains(interceptor)) {
                interceptors.add(interceptor);
            }
        }
    }

    public void addInvokeInterceptor(RpcInvokeInterceptor interceptor) {
        if (interceptor == null) return;
        if (!invokeInterceptors.contains(interceptor)) {
            invokeInterceptors.add(interceptor);
        }
    }

    public void addListener(j_2 listener) {
        if (listener == null) return;
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    /**
     * get generated params
     */
    public boolean fillParams(String operation, Map<String, String> headers, Map<String, String> queries) {
        // The cacheParams lock also guards both caches here, so the check, the move from raw
        // object to maps and the copy happen as one step for each operation.
        synchronized (cacheParams) {
            Map<String, String> cHeaders = headersCache.get(operation);
            Map<String, String> cQueries = queriesCache.get(operation);
            if (cHeaders == null || cQueries == null) {
                // remove makes the raw object a one-shot source: once converted, it is gone from
                // cacheParams and later calls rely on the cached maps. Example: an operation with
                // a stored object gives true on the first call and on every later one. An
                // operation with nothing stored or cached returns false and leaves headers and
                // queries unchanged.
                Object obj = cacheParams.remove(operation);
                if (obj != null) {
                    // 没有生成参数，稍后再取
                    cacheParams(operation, obj);
                    cHeaders = headersCache.get(operation);
                    cQueries = queriesCache.get(operation);
                }
            }
            if (cHeaders != null && cQueries != null) {
                headers.putAll(cHeaders);
                queries.putAll(cQueries);
                return true;
            }
        }
        return false;
    }

    public final void cacheParams(String operation, Object obj) {
        // Builds fresh maps and replaces any earlier entry for the operation in both caches, so
        // the pair always comes from the same object. No lock is taken here; fillParams calls it
        // while holding the cacheParams lock.
        final HashMap<String, String> cHeaders = new HashMap<>(8);
        final HashMap<String, String> cQueries = new HashMap<>(8);
        RpcParams.fill(obj, cHeaders, cQueries, null, null);
        headersCache.put(operation, cHeaders);
        queriesCache.put(operation, cQueries);
    }

    public RpcConfig getConfig() {
        return config;
    }

    public void removeInterceptor(RpcInterceptor interceptor) {
        if (interceptor != null) {
            synchronized (interceptors) {
                interceptors.remove(interceptor);
            }
        }
    }

    /**
     * Returns the live list, not a copy; RpcRequestContext.getAllInterceptors copies it into an
     * array.
     */
    public List<RpcInterceptor> getInterceptors() {
        return interceptors;
    }

    public List<g_2> getFilters() {
        return filters;
    }

    public List<j_2> getListeners() {
        return listeners;
    }

    public List<RpcInvokeInterceptor> getInvokeInterceptors() {
        return invokeInterceptors;
    }
}

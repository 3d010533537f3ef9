/*
 * Per-proxy view over a shared RpcEnvironment that adds its own interceptor list and an
 * RpcRequestModifier, which supplies timeouts. Getters turn the environment's lists into fresh
 * arrays, with global interceptors placed before local ones. fillHeaders puts config-wide headers
 * and queries first, then per-operation ones from the environment.
 */
package rpc.invoke;

import com.bytedance.rpc.RpcConfig;
import com.bytedance.rpc.RpcRequestModifier;
import com.bytedance.rpc.callback.RpcInterceptor;
import com.bytedance.rpc.callback.RpcInvokeInterceptor;
import com.bytedance.sdk.djx.proguard3.d.g_2;
import com.bytedance.sdk.djx.proguard3.d.j_2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RpcRequestContext {

    public RpcEnvironment environment;
    public final List<RpcInterceptor> interceptors = new ArrayList< >(4);
    public RpcRequestModifier modifier;

    public RpcRequestContext(RpcEnvironment environment) {
        this.environment = environment;
        // The modifier is built from the same environment; getTimeout reads its connect, read and
        // write timeouts.
        this.modifier = new RpcRequestModifier(environment);
    }

    public RpcConfig getConfig() {
        return environment.getConfig();
    }

    public void addInterceptor(RpcInterceptor interceptor) {
        if (interceptor == null) return;
        synchronized (interceptors) {
            if (interceptors.contains(interceptor)) return;
            interceptors.add(interceptor);
        }
    }

    /**
     *
     * @param operation set null for empty params
     */
    public boolean fillHeaders(String operation, Map<String, String> headers, Map<String, String> queries) {
        // for system
        RpcConfig config = getConfig();
        // Config values go in first, so values filled later for the operation replace them on
        // equal keys. Entries the caller's maps already hold are kept unless a key matches.
        headers.putAll(config.getHeaders());
        queries.putAll(config.getQueries());
        if (operation == null) {
            return true;
        }
        // for operation
        return environment.fillParams(operation, headers, queries);
    }

    public RpcRequestModifier getModifier() {
        return modifier;
    }

    public void removeInterceptor(RpcInterceptor interceptor) {
        if (interceptor != null) {
            synchronized (interceptors) {
                interceptors.remove(interceptor);
            }
        }
    }

    public RpcInterceptor[] getAllInterceptors() {
        final List<RpcInterceptor> gInterceptors = environment.getInterceptors();
        // The local list is copied under its lock, so adds and removes from other threads cannot
        // change its size while the array is filled.
        final List<RpcInterceptor> lInterceptors;
        synchronized (interceptors) {
            lInterceptors = new ArrayList<>(interceptors);
        }
        int gLen = (gInterceptors == null) ? 0 : gInterceptors.size();
        int lLen = (lInterceptors == null) ? 0 : lInterceptors.size();
        // Global entries take indexes 0 to gLen-1 and local ones follow. Example: 2 global and 1
        // local give an array of 3 with the local interceptor at index 2.
        final RpcInterceptor[] array = new RpcInterceptor[gLen + lLen];
        if (gLen > 0) {
            gInterceptors.toArray(array);
        }
        if (lLen > 0) {
            if (gLen == 0) {
                lInterceptors.toArray(array);
            } else {
                for(int i = 0; i < lLen; i++) {
                    array[gLen + i] = lInterceptors.get(i);
                }
            }
        }
        return array;
    }

    /**
     *
     * @return request filters
     */
    public g_2[] getRequestFilters() {
        final List<g_2> filters = environment.getFilters();
        // A null or empty list yields an empty array rather than null, so callers can loop without
        // checks; getListeners and getInvokeInterceptors follow the same rule.
        final int len = (filters == null) ? 0 : filters.size();
        final g_2[] array = new g_2[len];
        if (len > 0) {
            filters.toArray(array);
        }
        return array;
    }

    public j_2[] getListeners() {
        final List<j_2> rpcListeners = environment.getListeners();
        final int len = (rpcListeners == null) ? 0 : rpcListeners.size();
        final j_2[] array = new j_2[len];
        if (len > 0) {
            rpcListeners.toArray(array);
        }
        return array;
    }

    public RpcInvokeInterceptor[] getInvokeInterceptors() {
        final List<RpcInvokeInterceptor> invokeInterceptors = environment.getInvokeInterceptors();
        final int len = (invokeInterceptors == null) ? 0 : invokeInterceptors.size();
        // A new array is filled on every call, so later changes to the environment list do not
        // alter arrays already handed out.
        final RpcInvokeInterceptor[] array = new RpcInvokeInterceptor[len];
        if (len > 0) {
            invokeInterceptors.toArray(array);
        }
        return array;
    }

    public long getTimeout() {
        final long cTimeout = modifier.getConnectTimeout();
        final long rTimeout = modifier.getReadTimeout();
        final long wTimeout = modifier.getWriteTimeout();
        // 目前只支持全部设置有效
        if (cTimeout > 0L && rTimeout > 0L && wTimeout > 0L) {
            // Sums the three timeouts plus a 100 ms margin, e.g. 1000, 2000 and 3000 give 6100. If
            // any of them is zero or negative, 0 is returned instead.
            return cTimeout + rTimeout + wTimeout + 100L;
        }
        return 0L;
    }

}

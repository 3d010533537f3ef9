/*
 * Dispatch target for a dynamic proxy of serviceClass. Each invoke looks up or builds the
 * RpcMethodInfo for the called Method and turns the arguments into an RpcRequest with this
 * handler's context. It then returns whatever client.f gives for that request.
 */
package rpc.invoke;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

public class RpcProxyHandler implements InvocationHandler {
    public com.bytedance.rpc.c client;
    public RpcRequestContext   context;
    public Class<?>            serviceClass;
    public final Map<Method, RpcMethodInfo> methodInfoCache = new LinkedHashMap< >();

    public RpcProxyHandler(Class<?> serviceClass, com.bytedance.rpc.c client, RpcRequestContext context) {
        this.serviceClass = serviceClass;
        this.client = client;
        this.context = context;
    }

    public RpcRequestContext getContext() {
        return context;
    }

    public final RpcMethodInfo getMethodInfo(Method method) {
        // Keeps one RpcMethodInfo per Method per handler, created under the map lock, so
        // concurrent first calls share one instance and its lazily parsed state.
        synchronized (methodInfoCache) {
            RpcMethodInfo methodInfo = methodInfoCache.get(method);
            if (methodInfo == null) {
                methodInfo = new RpcMethodInfo(serviceClass, method);
                methodInfoCache.put(method, methodInfo);
            }
            return methodInfo;
        }
    }

    public final RpcRequest createRequest(RpcRequestContext context, Method method, Object[] params) {
        RpcMethodInfo methodInfo = getMethodInfo(method);
        return methodInfo.newRequest(context, params);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] params) {
        RpcRequest request = createRequest(context, method, params);
        return client.f(request);
    }
}

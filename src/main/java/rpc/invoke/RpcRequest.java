/*
 * One invocation's data: context, method info, the arguments without the callback, the callback,
 * an id from the shared idGenerator and the type the result should take. The constructor resolves
 * that type once. It uses the callback's generic argument when the method has a callback,
 * otherwise the declared return type or a Class argument. Path, operation, retry flag and
 * serialize type are read through RpcMethodInfo, which parses annotations on first use. fillParams
 * merges config and per-operation headers and queries into the caller's maps.
 */
package rpc.invoke;

import com.bytedance.rpc.callback.RpcCallback;
import com.bytedance.rpc.serialize.SerializeType;
import com.bytedance.sdk.djx.proguard3.c.c;
import com.bytedance.sdk.djx.proguard3.c.f;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.Map;

public class RpcRequest {

    public static c idGenerator = new c(1, 999999999);

    public RpcSession        session;
    public int               requestId;
    public RpcRequestContext context;
    public RpcMethodInfo     methodInfo;
    public RpcCallback       callback;
    public Object[]          args;
    /** The return type of current method */
    public Type              declaredType;
    /** The resolved return type of current method */
    public Type              resolvedType;

    public RpcRequest(RpcRequestContext         context,
                      RpcMethodInfo             methodInfo,
                      Object[]                  args,
                      RpcCallback               callback,
                      Type                      callbackType) {
        this.context = context;
        this.methodInfo = methodInfo;
        this.args = args;
        this.callback = callback;
        // Each construction draws a new value from the static idGenerator shared by all requests.
        // RpcCallRecord.start passes this id on together with the timeout.
        this.requestId = idGenerator.a();
        this.declaredType = f.b(this.methodInfo.getReturnType());
        if (hasCallback()) {
            resolvedType = resolveCallbackType(callback, callbackType);
        } else {
            resolvedType = resolveTypeFromArgs(args, declaredType);
        }
    }

    public int getRequestId() {
        return requestId;
    }

    public final Type resolveCallbackType(RpcCallback callback, Type callbackType) {
        Type resolved = null;
        boolean isProxy = false;
        // 声明为泛型的参数
        if (callbackType instanceof ParameterizedType) {
            Type[] rawTypes = ((ParameterizedType) callbackType).getActualTypeArguments();
            if (rawTypes != null && rawTypes.length > 0) {
                resolved = rawTypes[0];
                // A wildcard such as RpcCallback<?> carries no usable type, so the actual argument
                // is read from the callback object's class below. If callbackType is a raw class,
                // resolved stays null.
                isProxy = (resolved instanceof WildcardType);
            }
        }
        // 解析RpcCallback实现类
        if (isProxy) {
            Type[] types = (callback == null) ? null : callback.getClass().getGenericInterfaces();
            if (types != null && types.length > 0 && types[0] instanceof ParameterizedType) {
                // Uses the first interface that the callback's class declares: for a class
                // implementing RpcCallback<Feed>, resolved becomes Feed. If that interface is not
                // parameterized, the wildcard is returned as is.
                resolved = ((ParameterizedType) types[0]).getActualTypeArguments()[0];
            }
        }
        return resolved;
    }

    public final Type resolveTypeFromArgs(Object[] args, Type declaredType) {
        // 类型声明为Object，参数中是否有Class类型参数？
        if (declaredType == Object.class && args.length > 0) {
            Type userType = null;
            // The last Class argument wins: args {"id", Foo.class, Bar.class} with an Object
            // return type resolve to Bar.class.
            for (Object arg : args) {
                if (arg instanceof Class) {
                    userType = (Type) arg;
                }
            }
            if (userType != null) {
                declaredType = userType;
            }
        }
        return declaredType;
    }

    /**
     * Fill parameters for headers & queries
     */
    public boolean fillParams(Map<String, String> headers, Map<String, String> queries) {
        final String[] operations = methodInfo.getHeaders();
        final int len = (operations == null) ? 0 : operations.length;
        int count = 0;
        // With no header names, only config headers and queries are added and the result is true.
        if (len == 0) {
            return context.fillHeaders(null, headers, queries);
        }
        for (int i = 0; i < len; i++) {
            // Config headers are copied again for each name. The result is true only when every
            // name finds cached parameters; e.g. 2 of 3 gives false, though the maps keep what was
            // filled.
            if (context.fillHeaders(operations[i], headers, queries)) {
                count++;
            }
        }
        return count == len;
    }

    public String getPath() {
        return methodInfo.getPath();
    }

    public String getOperation() {
        return methodInfo.getOperation();
    }

    public boolean isRetryable() {
        return methodInfo.isRetryable();
    }

    public SerializeType getSerializeType() {
        return methodInfo.getSerializeType();
    }

    public RpcRequestContext getContext() {
        return context;
    }

    public RpcMethodInfo getMethodInfo() {
        return methodInfo;
    }

    public Method getMethod() {
        return methodInfo.getMethod();
    }

    public Object[] getArgs() {
        return args;
    }

    public RpcCallback getCallback() {
        return callback;
    }

    public Class getServiceClass() {
        return methodInfo.getServiceClass();
    }

    public Type getResolvedType() {
        return resolvedType;
    }

    public boolean hasCallback() {
        return methodInfo.hasCallback();
    }
}

/*
 * Describes one service interface method for the call path. It records where the callback
 * parameter sits and, parsed lazily, the operation string, HTTP verb and path, retry flag,
 * serialize type, header names and non-RPC annotations. The constructor only scans parameter
 * types. The first call to getAnnotations, getPath, getOperation, isRetryable or getSerializeType
 * runs parseAnnotations once under the instance lock. newRequest strips the callback out of the
 * call arguments, and getParameterAnnotations strips the matching annotation row, so arguments and
 * annotations stay aligned by index.
 */
package rpc.invoke;

import com.bytedance.rpc.callback.RpcCallback;
import com.bytedance.rpc.serialize.SerializeType;

import annotation.RpcDefaults;
import annotation.RpcHeaders;
import annotation.RpcOperation;
import annotation.RpcRetry;
import annotation.RpcSerialize;

import com.bytedance.sdk.djx.proguard3.c.d;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class RpcMethodInfo {
    public Method          method;
    public Class           serviceClass;
    public Annotation[]    annotations;
    public Annotation[][]  parameterAnnotations;
    public String[]        headers;
    public String          path;
    public String          operation;
    public boolean         post;
    public boolean         retryable;
    public SerializeType   serializeType;
    /** The index of callback for current method */
    public int             callbackIndex = -1;
    /** The type of callback for current method */
    public Type            callbackType;
    /** The count of param for current method */
    public int             paramCount;

    public RpcMethodInfo(Class serviceClass, Method method) {
        this.method = method;
        this.serviceClass = serviceClass;
        final Type[] types = method.getGenericParameterTypes();
        paramCount = (types == null) ? 0 : types.length;
        findCallbackParam(types, paramCount);
    }

    public RpcRequest newRequest(RpcRequestContext context, Object[] params) {
        // 去除回调方法参数
        RpcCallback callback = null;
        // The callback is removed only when the call passes at least paramCount arguments.
        // Example: for (String, int, RpcCallback<Foo>) and arguments {"a", 1, cb}, callbackIndex
        // is 2, callback becomes cb and the arguments become {"a", 1}.
        if (callbackIndex >= 0 && params != null && params.length >= paramCount) {
            callback = (RpcCallback) params[callbackIndex];
            Object[] truncated = new Object[params.length - 1];
            copyArgsExcluding(params, truncated, callbackIndex);
            params = truncated;
        }
        if (params == null) {
            params = d.b;
        }
        return new RpcRequest(context, this, params, callback, callbackType);
    }

    public final List<Annotation> filterAnnotations(Annotation[] annotations) {
        final List<Annotation> results = new ArrayList<>(annotations.length);
        for (Annotation annotation : annotations) {
            Class annotationClass = annotation.annotationType();
            if (annotationClass == RpcOperation.class
                    || annotationClass == RpcDefaults.class
                    || annotationClass == RpcRetry.class
                    || annotationClass == RpcSerialize.class
                    || annotationClass == RpcHeaders.class) {
                continue;
            }
            results.add(annotation);
        }
        return results;
    }

    public final void parseAnnotations(Method method) {
        final RpcOperation operationAnnotation = method.getAnnotation(RpcOperation.class);
        final RpcSerialize serializeAnnotation = method.getAnnotation(RpcSerialize.class);
        final RpcRetry retryAnnotation = method.getAnnotation(RpcRetry.class);
        final RpcDefaults defaults = method.getAnnotation(RpcDefaults.class);
        final RpcHeaders headersAnnotation = method.getAnnotation(RpcHeaders.class);
        // Without RpcDefaults the method is retryable, serialized as JSON and uses d.a as header
        // names. Method-level RpcHeaders, RpcRetry and RpcSerialize then override each value
        // separately.
        boolean defaultRetryable = (defaults == null) ? true : defaults.isRetryable();
        // 默认序列化类型为json
        SerializeType defaultSerializeType = (defaults == null) ? SerializeType.JSON : defaults.getSerializeType();
        String[] defaultHeaders = (defaults == null) ? d.a : defaults.getHeaders();
        headers = (headersAnnotation == null) ? defaultHeaders : headersAnnotation.value();
        // 重置为方法注解中的定义
        retryable = (retryAnnotation == null) ? defaultRetryable : retryAnnotation.value();
        serializeType = (serializeAnnotation == null) ? defaultSerializeType : serializeAnnotation.value();
        // operation
        operation = (operationAnnotation == null)? "" : operationAnnotation.value();
        // When d.c reports true for the operation string, parsing stops with a RuntimeException
        // naming the service class and method.
        if (d.c(operation)) {
            throw new RuntimeException(String.format("%s#%s should use annotation with RpcOperation", serviceClass.getSimpleName(), method.getName()));
        }

        // parse HTTP method and path
        String type;
        // The verb starts after the first '$', or at index 0 when there is none, and ends at the
        // next space; the rest is the path. Example: "x$POST /feed" gives start 2, index 6, verb
        // "POST", post true and path "/feed". With no space after start, post and path keep their
        // earlier values.
        int start = operation.indexOf('$') + 1;
        int index = operation.indexOf(' ', start);
        if (start >= 0 && index > start) {
            type = operation.substring(start, index).trim();
            post = "POST".equalsIgnoreCase(type);
            path = operation.substring(index + 1).trim();
        }
    }

    public String getPath() {
        // annotations being non-null marks that parsing has run, so triggering it first makes path
        // and the other parsed fields valid.
        if (annotations == null) {
            getAnnotations();
        }
        return (path == null) ? "" : path;
    }

    public String getOperation() {
        if (annotations == null) {
            getAnnotations();
        }
        return (operation == null) ? "" : operation;
    }

    public boolean isRetryable() {
        if (annotations == null) {
            getAnnotations();
        }
        return retryable;
    }

    public SerializeType getSerializeType() {
        if (annotations == null) {
            getAnnotations();
        }
        return (serializeType == null) ? SerializeType.JSON : serializeType;
    }

    /**
     * Reads headers directly, so it stays null until getAnnotations or one of the lazy getters has
     * parsed the method.
     */
    public String[] getHeaders() {
        return headers;
    }

    public Method getMethod() {
        return method;
    }

    public Class getServiceClass() {
        return serviceClass;
    }

    public Type getReturnType() {
        return method.getGenericReturnType();
    }

    public boolean hasCallback() {
        return callbackIndex >= 0;
    }

    /**
     * Get Parameter annotations<p/>
     * It is copied to truncate call-back
     *
     * @return parameter annotations with call back removed
     */
    public Annotation[][] getParameterAnnotations() {
        // Double-checked under the instance lock so the copy is built once. The removed row is the
        // callback's, matching the arguments newRequest passes on.
        if (parameterAnnotations == null) {
            synchronized (this) {
                if (parameterAnnotations == null) {
                    final Annotation[][] parameters = method.getParameterAnnotations();
                    if (callbackIndex >= 0 && parameters != null && parameters.length >= paramCount) {
                        Annotation[][] truncated = new Annotation[parameters.length - 1][];
                        copyArgsExcluding(parameters, truncated, callbackIndex);
                        parameterAnnotations = truncated;
                    } else {
                        parameterAnnotations = (parameters == null) ? new Annotation[0][] : parameters;
                    }
                }
            }
        }
        return parameterAnnotations;
    }

    public Annotation[] getAnnotations() {
        if (annotations == null) {
            synchronized (this) {
                if (annotations == null) {
                    parseAnnotations(method);
                    Annotation[] allAnnotations = method.getAnnotations();
                    // Keeps only annotations other than the five RPC ones. When none remain an
                    // empty array is stored, so annotations is non-null after the first pass and
                    // parsing is not repeated.
                    if (allAnnotations != null && allAnnotations.length > 0) {
                        List<Annotation> filtered = filterAnnotations(allAnnotations);
                        if (filtered.size() > 0) {
                            annotations = filtered.toArray(new Annotation[filtered.size()]);
                        }
                    }
                    if (annotations == null) {
                        annotations = new Annotation[0];
                    }
                }
            }
        }
        return annotations;
    }

    public final void copyArgsExcluding(Object[] src, Object[] dest, int excludeIndex) {
        final int truncatedLen = dest.length;
        if (truncatedLen > 0) {
            // dest is one shorter than src. Excluding index 0 copies from src[1]; excluding the
            // last index copies the first dest.length entries; otherwise the two sides of the gap
            // are copied. Example: src {a, b, c} excluding 1 puts a in dest[0], then c in dest[1].
            if (excludeIndex == 0 || excludeIndex == truncatedLen) {
                if (excludeIndex > 0) {
                    System.arraycopy(src, 0, dest, 0, truncatedLen);
                } else {
                    System.arraycopy(src, 1, dest, 0, truncatedLen);
                }
            } else {
                System.arraycopy(src, 0, dest, 0, excludeIndex);
                System.arraycopy(src, excludeIndex + 1, dest, excludeIndex, truncatedLen - excludeIndex);
            }
        }
    }

    public final void findCallbackParam(Type[] types, int len) {
        Class pType;
        // Stops at the first parameter whose class is assignable to RpcCallback; for a generic
        // type such as RpcCallback<Foo>, its raw class is checked. callbackType keeps the full
        // generic type for RpcRequest to resolve. Other Type kinds, such as type variables, are
        // not matched, so callbackIndex can stay -1.
        for (int i = 0; len > 0 && i < len; i++) {
            Type type = types[i];
            if (type instanceof  Class) {
                pType = (Class) types[i];
                if (RpcCallback.class.isAssignableFrom(pType)) {
                    callbackIndex = i;
                    callbackType = type;
                    break;
                }
            } else if (type instanceof ParameterizedType) {
                type = ((ParameterizedType)types[i]).getRawType();
                if (type instanceof Class) {
                    pType = (Class) type;
                    if (RpcCallback.class.isAssignableFrom(pType)) {
                        callbackIndex = i;
                        callbackType = types[i];
                        break;
                    }
                }
            }
        }
    }
}

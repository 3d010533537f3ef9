/*
 * Base of the request callbacks: subclasses implement onSucceed and may override the start, fail
 * and end hooks. getResultType finds the type argument of the anonymous subclass so the answer can
 * be parsed into it. The stored host gives onFail its context.
 */
package callback;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;

/**
 * The answer of a request sent with network.EasyHttp, delivered on the main thread while the
 * host (the screen that sent it) is alive. The answer is parsed into this class's type argument.
 * Written in Java so that callers may take the result as nullable or not.
 */
public abstract class HttpCallback<T> {

    private final LifecycleOwner host;

    public HttpCallback(LifecycleOwner host) {
        this.host = host;
    }

    public LifecycleOwner getHost() {
        return host;
    }

    public void onStart(Call call) {
    }

    public abstract void onSucceed(T result);

    /** The request did not reach the backend or its answer could not be read: the user is told why. */
    public void onFail(Exception e) {
        // Only an Activity or a Fragment gives a context, and an unattached Fragment gives null;
        // any other host shows nothing.
        Context context = host instanceof Activity ? (Context) host
                : host instanceof Fragment ? ((Fragment) host).getContext() : null;
        if (context != null) {
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public void onEnd(Call call) {
    }

    /** The type argument given by the (anonymous) subclass. */
    public Type getResultType() {
        Class<?> type = getClass();
        // Walks up to the class directly below HttpCallback, which must name a concrete type
        // argument: object : HttpCallback<HttpData<X>> gives HttpData<X>, while a raw subclass
        // fails the cast.
        while (type.getSuperclass() != HttpCallback.class) {
            type = type.getSuperclass();
        }
        return ((ParameterizedType) type.getGenericSuperclass()).getActualTypeArguments()[0];
    }
}

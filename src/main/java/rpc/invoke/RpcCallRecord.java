/*
 * Holds the state of one call: the RpcRequest, the f response, an exception history, wall-clock
 * timestamps and an e object kept in timer. start cancels any earlier e and builds a new one from
 * the request's timeout and id. stop cancels it and forgets it. release drops every reference the
 * record holds. isStarted depends on start having run and on stop not having cleared timer since.
 */
package rpc.invoke;

import android.os.Handler;

import com.bytedance.rpc.RpcException;
import com.bytedance.sdk.djx.proguard3.c.e;
import com.bytedance.sdk.djx.proguard3.d.f;

import java.util.ArrayList;
import java.util.List;

public class RpcCallRecord {
    public e           timer;
    public long        startTime;
    public long        responseTime;
    public long        finishTime;
    public long        failTime;
    public RpcRequest  request;
    public f           response;
    public List<RpcException> exceptions;
    public RpcException lastException;

    public RpcCallRecord(RpcRequest request) {
        this.request = request;
    }

    /**
     * Stamps responseTime with the current wall-clock millis and returns the same response, so a
     * caller can attach it and use it in one expression.
     */
    public f attachResponse(f response) {
        this.response = response;
        this.responseTime = System.currentTimeMillis();
        return response;
    }

    /**
     * 只是添加请求超时限制，需要手动调用stop()方法
     */
    public void start(Handler handler, int attachId) {
        // 重新计算超时时间
        final int requestId = request.getRequestId();
        // Comes from RpcRequestContext.getTimeout, which is the sum of the three modifier timeouts
        // plus 100, e.g. 6100 ms, or 0 when any of them is not positive. request must be set here,
        // so after release, setRequest has to come first.
        final long millis = request.getContext().getTimeout();
        // 结束timer
        cancelTimer();
        // 启动新的timer
        startTime = System.currentTimeMillis();
        timer = new e(handler, millis, attachId, requestId, false);
        timer.a();
    }

    public void addException(RpcException exception) {
        if (exception == null) return;
        lastException = exception;
        // The list is created on the first exception, and every add is made under the record
        // lock. lastException keeps only the most recent one.
        synchronized (this) {
            if (exceptions == null) {
                exceptions = new ArrayList<>();
            }
            exceptions.add(exception);
        }
    }

    public void setRequest(RpcRequest request) {
        this.request = request;
    }

    public boolean isStarted() {
        // startTime stays 0 until start runs, and stop nulls timer, so this is true only between
        // start and stop.
        return (timer != null) && startTime > 0L;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getResponseTime() {
        return responseTime;
    }

    public long getFinishTime() {
        return finishTime;
    }

    public long getFailTime() {
        return failTime;
    }

    public RpcRequest getRequest() {
        return request;
    }

    public f getResponse() {
        return response;
    }

    public RpcException getLastException() {
        return lastException;
    }

    public void stop() {
        cancelTimer();
        timer = null;
    }

    public void cancelTimer() {
        e current = timer;
        if (current != null) {
            current.b();
        }
    }

    public void release() {
        request = null;
        if (exceptions != null) {
            exceptions.clear();
            exceptions = null;
        }
        if (response != null) {
            response = null;
        }
        e current = timer;
        if (current != null) {
            current.b();
            timer = null;
        }
    }
}

/*
 * Downloads an image through AdHttpUtils and converts the response bytes into a Bitmap or a
 * Drawable, handing results to callbacks through DeviceUtil.postUI. Every public method funnels
 * into loadImageBytes, which takes a converter from bytes to the result type. The Bitmap path uses
 * ImageUtils.byteArrayToBitmap, while the Drawable path decodes GIFs as frame sequences. Every
 * failure reports code 20405 with a message, and when onFail is null failures are dropped
 * silently.
 */
package com.fl.saas.common.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.arch.core.util.Function;

import com.android.general.media.gif.FrameSequence;
import com.android.general.media.gif.FrameSequenceDrawable;
import com.fl.saas.common.rest.AdHttpUtils;
import com.fl.saas.common.util.feature.Consumer;
import com.fl.saas.config.exception.YdError;
import com.fl.saas.config.http.HttpCallbackBytesListener;
import com.fl.saas.config.utils.DeviceUtil;

import java.util.Arrays;

public class ImageLoader {

    public static void loadImage(String imgUrl, ImageView imageView) {
        // An empty URL or a null view returns without any callback. On success the bitmap is set
        // from the posted task.
        if (TextUtils.isEmpty(imgUrl) || imageView == null) return;
        loadImageBitmap(imgUrl, bitmap -> imageView.setImageBitmap(bitmap));
    }

    public static void loadImageBitmap(String imgUrl, @NonNull Consumer<Bitmap> onSuccess) {
        loadImageBitmap(imgUrl, onSuccess, null);
    }

    public static void loadImageBitmap(String imgUrl, @NonNull Consumer<Bitmap> onSuccess, @Nullable Consumer<YdError> onFail) {
        loadImageBytes(imgUrl, onSuccess, onFail, ImageUtils::byteArrayToBitmap);
    }

    /**
     * The converter runs inside the HTTP callback before anything is posted, so only delivery of
     * the result happens in the posted task.
     */
    private static <T> void loadImageBytes(String imgUrl, @NonNull Consumer<T> onSuccess, @Nullable Consumer<YdError> onFail, @NonNull Function<byte[], T> create) {
        // This failure is reported at once on the caller's thread and is not posted like the other
        // failures.
        if (TextUtils.isEmpty(imgUrl)) {
            if (onFail != null) onFail.accept(YdError.create(20405, "imgUrl is empty"));
            return;
        }
        AdHttpUtils.getInstance().doGet(imgUrl, new HttpCallbackBytesListener() {
            @Override
            public void onError(Exception e) {
                if (onFail != null)
                    DeviceUtil.postUI(() -> onFail.accept(YdError.create(20405, "NetWork Exception:" + e.getMessage())));
            }

            @Override
            public void onSuccess(byte[] resBytes) {
                try {
                    // A null body gets its own message and the converter is never called.
                    if (resBytes == null) {
                        if (onFail != null)
                            DeviceUtil.postUI(() -> onFail.accept(new YdError(20405, "response is null")));
                        return;
                    }
                    // The converter may return null (the GIF branch does on decode failure); that
                    // case is handled in the posted task.
                    T imgRes = create.apply(resBytes);
                    // Both the null check and the delivery run in one posted task, so success and
                    // failure reach the callbacks the same way.
                    DeviceUtil.postUI(() -> {
                        if (imgRes != null) {
                            onSuccess.accept(imgRes);
                        } else if (onFail != null) {
                            onFail.accept(YdError.create(20405, "img load is null"));
                        }
                    });
                } catch (Exception e) {
                    // Catches only exceptions from the converter. Exceptions thrown by onSuccess
                    // or onFail happen later in the posted task and are not caught here.
                    e.printStackTrace();
                    if (onFail != null)
                        DeviceUtil.postUI(() -> onFail.accept(YdError.create(20405, "img load Exception:" + e.getMessage())));
                }
            }
        });
    }

    public static void loadImageDrawable(String imgUrl, @NonNull Consumer<Drawable> onSuccess) {
        loadImageDrawable(imgUrl, onSuccess, null);
    }

    public static void loadImageDrawable(String imgUrl, @NonNull Consumer<Drawable> onSuccess, @Nullable Consumer<YdError> onFail) {
        loadImageBytes(imgUrl, onSuccess, onFail, resBytes -> {
            Drawable drawable = null;
            // gif 使用帧序列解码播放
            if ("gif".equals(FileTypeUtils.getFileType(Arrays.copyOfRange(resBytes, 0, Math.min(resBytes.length, 10))))) {
                try {
                    // Catching Throwable also turns decoder errors that are not Exceptions into a
                    // null result, and a null result is reported as "img load is null".
                    FrameSequenceDrawable gifDrawable = new FrameSequenceDrawable(FrameSequence.decodeByteArray(resBytes));
                    drawable = gifDrawable;
                    gifDrawable.setLoopBehavior(2);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    return null;
                }
            } else {
                // Any format other than GIF goes through ImageUtils.byteArrayToDrawable. A null
                // result from it is reported as a failure in the same way.
                drawable = ImageUtils.byteArrayToDrawable(resBytes);
            }
            return drawable;
        });
    }
}

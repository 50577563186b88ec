/*
 * Attaches one throwable to another as a suppressed exception after null checks on both. The same
 * object is skipped, because Throwable.addSuppressed rejects self-suppression with
 * IllegalArgumentException.
 */
package app.core;

import kotlin.internal.PlatformImplementationsKt;

/**
 * ThrowablesKt - 异常处理工具类
 */
public class ThrowablesKt {

    /**
     * 将异常添加为源异常的被抑制异常
     *
     * @param sourceThrowable 源异常（不能为 null）
     * @param additionalThrowable 要添加的异常（不能为 null）
     *
     * 两者为同一对象时不做处理
     */
    public static final void addSuppressedException(Throwable sourceThrowable, Throwable additionalThrowable) {
        KotlinIntrinsics.checkNotNullParameter(sourceThrowable, "<this>");
        KotlinIntrinsics.checkNotNullParameter(additionalThrowable, "exception");

        if (sourceThrowable != additionalThrowable) {
            PlatformImplementationsKt.IMPLEMENTATIONS.addSuppressed(sourceThrowable, additionalThrowable);
        }
    }
}

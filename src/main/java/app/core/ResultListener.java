package app.core;

import com.airbnb.lottie.LottieComposition;

/**
 * ResultListener - 结果监听器
 */
public interface ResultListener {

    /**
     * 当结果生成时调用
     * @param result 处理结果
     */
    void onResult(LottieComposition result);
}

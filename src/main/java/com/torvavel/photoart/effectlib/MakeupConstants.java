/*
 * Defines eight makeup types. Each has a path key, priority, label, index, default alpha and
 * overall alpha factor. Only priority and total alpha are readable from outside. Priorities run
 * from 0 to 3, and several types share a value. EYELINE is the only type with a total alpha below
 * 1.
 */
package com.torvavel.photoart.effectlib;

public class MakeupConstants {
    public static enum MakeupType {
        FOUNDATION("foundation", 0, "粉底", 6, 20, 1.0f),
        EYESHADOW("eyeshadow", 1, "眼影", 4, 50, 1.0f),
        BLUSH("blush", 2, "腮红", 2, 25, 1.0f),
        COOLEYE("cooleye", 2, "美瞳", 7, 25, 1.0f),
        EYELINE("eyeline", 2, "眼线", 5, 50, 0.65f),
        LIPSTICK("lipstick", 2, "唇彩", 0, 50, 1.0f),
        HAIR("hair", 3, "染发", 3, 50, 1.0f),
        EYELASH("eyelash", 3, "睫毛", 1, 45, 1.0f);
            
        private int mPriority = 1;
        private int mIndex = -1;
        private String mPath = "";
        private String mLabel = "";
        private int mAlpha = 20;
        private float mTotalAlpha = 1.0f;

        /**
         * The argument order (path, priority, label, index, alpha, totalAlpha) differs from the
         * field order, so new entries must follow this signature.
         */
        private MakeupType(String path, int priority, String label, int index, int alpha, float totalAlpha){
            mPath = path;
            mPriority = priority;
            mLabel = label;
            mAlpha = alpha;
            mIndex  = index;
            mTotalAlpha = totalAlpha;
        }
        
        public int getPriority() {
            return mPriority;
        }

        public float getTotalAlpha() {
            return mTotalAlpha;
        }
    };
}

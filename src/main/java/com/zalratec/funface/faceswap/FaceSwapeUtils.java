package com.zalratec.funface.faceswap;

/** Builds face shapes from the linear shape model (see app.core.ShapeModel for the parameters). */
public class FaceSwapeUtils {

    /** The mean plus the weighted bases, in model space (rows x and y). */
    public static double[][] modelShape(double[][] mean, double[][][] bases, double[] params) {
        int n = mean[0].length;
        double[][] shape = {mean[0].clone(), mean[1].clone()};
        for (int k = 0; k < bases.length && 4 + k < params.length; k++) {
            double w = params[4 + k];
            for (int i = 0; i < n; i++) {
                shape[0][i] += w * bases[k][0][i];
                shape[1][i] += w * bases[k][1][i];
            }
        }
        return shape;
    }

    /** The model shape placed on the picture by the similarity of the parameters. */
    public static double[][] buildShape(double[][] mean, double[][][] bases, double[] params) {
        double[][] s = modelShape(mean, bases, params);
        double a = params[0], b = params[1];
        for (int i = 0; i < s[0].length; i++) {
            double x = s[0][i], y = s[1][i];
            s[0][i] = a * x - b * y + params[2];
            s[1][i] = b * x + a * y + params[3];
        }
        return s;
    }
}

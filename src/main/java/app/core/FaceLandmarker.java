/*
 * Turns a 72-point face landmark set into a fitted and extended dense shape, and samples average
 * colours from a bitmap. alignFace reads the 72 points and records the face's width, height and
 * centre in faceSize and faceCenter. It then converts the points to a 68-point layout with
 * toLandmarks68, fits shapeModel to them, rebuilds a shape from the fitted parameters, overwrites
 * selected columns with input points, and appends nine points with extendLandmarks. shapeParams
 * survives between alignFace calls: the first call initializes it and later calls start from the
 * last fit. The colour helpers average the pixels inside a rectangle bounded by chosen landmarks.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;

import com.zalratec.funface.faceswap.FaceSwapeUtils;

import java.nio.IntBuffer;
import java.util.HashSet;

/**
 * One shared instance is reachable through getInstance, but the constructor is public too, so
 * separate instances with their own fit state can exist.
 */
public class FaceLandmarker {
    /**
     * Declared volatile so that a thread seeing a non-null reference in getInstance also sees the
     * fields the constructor wrote.
     */
    public static volatile FaceLandmarker instance;
    /**
     * Width and height of the face in pixels, overwritten by each alignFace call; getFaceSize
     * hands out this array itself.
     */
    public float[] faceSize = new float[2];
    /**
     * Centre of the face in pixels, overwritten by each alignFace call alongside faceSize.
     */
    public float[] faceCenter = new float[2];
    public ShapeModel shapeModel;
    /**
     * Null until the first alignFace call, whose null check also decides how many parts that fit
     * refines.
     */
    public double[] shapeParams;
    /**
     * Builds the shape model up front, since alignFace uses shapeModel without checking it for
     * null.
     */
    public FaceLandmarker() {
        initShapeModel();
    }
    /**
     * Creates the instance lazily; the second null check inside the lock stops two threads that
     * both saw null from each constructing one.
     */
    public static FaceLandmarker getInstance() {
        if (instance == null) {
            synchronized (FaceLandmarker.class) {
                if (instance == null) {
                    instance = new FaceLandmarker();
                }
            }
        }
        return instance;
    }

    // 在原有关键点之后追加9个点（下标113~121），由相邻关键点按比例外推得到
    public double[][] extendLandmarks(double[][] landmems, float adjustRatio) {
        // Row 0 holds x and row 1 holds y, one column per point; at least two rows are read. The
        // new points go to fixed columns 113 to 121, so the input needs at least 113 columns, and
        // with exactly 113 they fill the appended slots.
        double[][] landMarks = new double[landmems.length][landmems[0].length + 9];
        int m = landmems.length;
        int n = landmems[0].length;
        // Values are copied into the new array, so the caller's array is left unmodified.
        for (int i = 0; i < m; i++) {
            for (int j = 0; j < n; j++) {
                landMarks[i][j] = landmems[i][j];
            }
        }
        // Each side point's x is pushed outward from a landmark by a fraction of a neighbouring
        // span times adjustRatio, while its y is a 5:1 blend of two landmarks. Example: x62 = 100,
        // x48 = 130, ratio 1 gives 100 - 2*30/3 = 80; y62 = 60, y47 = 72 gives (300 + 72)/6 = 62.
        landMarks[0][113] = landMarks[0][62] - 2.0 * (landMarks[0][48] - landMarks[0][62]) / 3 * adjustRatio;
        landMarks[1][113] = (5 * landMarks[1][62] + landMarks[1][47]) / 6;
        // Mirror of the previous pair: point 121 is pushed the other way from point 29, by two
        // thirds of its distance to point 15.
        landMarks[0][121] = landMarks[0][29] + 2.0 * (landMarks[0][29] - landMarks[0][15]) / 3 * adjustRatio;
        landMarks[1][121] = (5 * landMarks[1][29] + landMarks[1][24]) / 6;

        // The inner pairs use shorter spans, a third or a quarter of a neighbouring distance, so
        // adjustRatio moves them less.
        landMarks[0][114] = landMarks[0][61] - 1.0 * (landMarks[0][28] - landMarks[0][27]) / 3 * adjustRatio;
        landMarks[1][114] = (5 * landMarks[1][61] + landMarks[1][63]) / 6;
        landMarks[0][120] = landMarks[0][28] + 1.0 * (landMarks[0][60] - landMarks[0][61]) / 3 * adjustRatio;
        landMarks[1][120] = (5 * landMarks[1][28] + landMarks[1][30]) / 6;
        landMarks[0][115] = landMarks[0][63] - 1.0 * (landMarks[0][30] - landMarks[0][90]) / 4 * adjustRatio;
        landMarks[1][115] = (5 * landMarks[1][63] + landMarks[1][65]) / 6;
        landMarks[0][119] = landMarks[0][30] + 1.0 * (landMarks[0][91] - landMarks[0][63]) / 4 * adjustRatio;
        landMarks[1][119] = (5 * landMarks[1][30] + landMarks[1][32]) / 6;
        // Points 116 and 118 are extended away from point 10 by a sixth of their x distance to it,
        // and their y leans one sixth toward point 10.
        landMarks[0][116] = landMarks[0][65] - 1.0 * (landMarks[0][10] - landMarks[0][65]) / 6 * adjustRatio;
        landMarks[1][116] = (5 * landMarks[1][65] + landMarks[1][10]) / 6;
        landMarks[0][118] = landMarks[0][32] + 1.0 * (landMarks[0][32] - landMarks[0][10]) / 6 * adjustRatio;
        landMarks[1][118] = (5 * landMarks[1][32] + landMarks[1][10]) / 6;
        // Point 117 keeps point 10's x and moves its y further from the mean y of points 65 and 32
        // by half that gap. Example: y10 = 200, y65 = y32 = 160 gives 200 + 20 = 220.
        landMarks[0][117] = landMarks[0][10];
        landMarks[1][117] = landMarks[1][10] + (landMarks[1][10] - (landMarks[1][65] + landMarks[1][32]) / 2) / 2;

        return landMarks;
    }

    /**
     * Averages the rectangle from point 71 (top-left, inclusive) to point 63 (bottom-right,
     * exclusive); a null bitmap yields Color.TRANSPARENT.
     */
    public int averageFaceColor(Bitmap bmp, LandmarkSet ls) {
        if (bmp == null) {
            return Color.TRANSPARENT;
        }

        ls.getPoint(65);
        LandmarkPoint rectStart = ls.getPoint(71);
        ls.getPoint(69);
        LandmarkPoint rectEnd = ls.getPoint(63);

        return averageColorInRect(bmp, rectStart.clone(), rectEnd.clone());
    }

    /**
     * Expects a 68-point shape with x in row 0 and y in row 1. The rectangle is the inner box of
     * four points: left is the larger x of points 17 and 3, top the larger y of 17 and 26, right
     * the smaller x of 26 and 13, bottom the smaller y of 3 and 13.
     */
    public int averageColorByPoints(Bitmap bmp, double[][] ps) {
        if (bmp == null) {
            return Color.TRANSPARENT;
        }

        int width = bmp.getWidth();
        int height = bmp.getHeight();

        // Casting to int truncates the fractional coordinates.
        int lx = (int) ps[0][17];
        int ty = (int) ps[1][17];
        int rx = (int) ps[0][26];
        int by = (int) ps[1][26];
        int m = (int) ps[0][3];
        int n = (int) ps[1][3];
        int x = (int) ps[0][13];
        int y = (int) ps[1][13];

        int xt = Math.max(lx, m);
        int yt = Math.max(ty, by);
        int xb = Math.min(rx, x);
        int yb = Math.min(n, y);

        HashSet<Point> visitSet = new HashSet<Point>();

        // Each edge is clamped into [0, width] or [0, height] so the scan stays inside the bitmap.
        lx = Math.max(0, Math.min(xt, width));
        ty = Math.max(0, Math.min(yt, height));
        rx = Math.max(0, Math.min(xb, width));
        by = Math.max(0, Math.min(yb, height));

        // An empty rectangle returns 0, the same value as Color.TRANSPARENT, before any division
        // by zero.
        int pixNum = (rx - lx) * (by - ty);
        if (pixNum == 0) {
            return 0;
        }

        // One int per pixel, so pixel (i, j) sits at index j * width + i in row-major order.
        IntBuffer buffer = IntBuffer.allocate(height * width);
        bmp.copyPixelsToBuffer(buffer);

        long[] color = new long[3];
        int[] pixArr = buffer.array();

        for (int j = ty; j < by; j++) {
            for (int i = lx; i < rx; i++) {
                //X,Y坐标转换到一维数组下标
                int pix = pixArr[j * width + i];
                // Bits 16-23 accumulate in color[2] and bits 0-7 in color[0]; the sums are long,
                // so large regions cannot overflow them.
                color[2] += (pix & 0x00FF0000) >> 16;
                color[1] += (pix & 0x0000FF00) >> 8;
                color[0] += pix & 0x000000FF;
            }
        }
        // Integer division truncates each channel average.
        color[0] /= pixNum;
        color[1] /= pixNum;
        color[2] /= pixNum;

        // Packs color[0] into bits 16-23 and color[2] into bits 0-7, the reverse of where they
        // were read, and leaves alpha at 0. Example: averages 10, 20, 30 in color[0], color[1],
        // color[2] give 0x000A141E.
        return (int) ((color[0] << 16) + (color[1] << 8) + color[2]);
    }

    /**
     * Converts the 72 points into the 68-point layout whose indices averageColorByPoints reads.
     */
    public int averageColorOfShape(Bitmap bmp, LandmarkSet ls) {
        double[][] shape = toLandmarks68(ls);
        return averageColorByPoints(bmp, shape);
    }

    public double[][] alignFace(LandmarkSet ls) {

        // Flattens the points with x at 2i and y at 2i+1, so tmp[24] is the x of point 12 and
        // tmp[49] the y of point 24.
        int[] tmp = new int[144];
        for (int i = 0; i < 72; ++i) {
            Point p = ls.getPoint(i);
            tmp[i * 2] = p.x;
            tmp[i * 2 + 1] = p.y;
        }

        // Width is the horizontal span between points 0 and 12, height the vertical span between
        // points 6 and 24, and the centre is the midpoint of each pair. Example: x0 = 100, x12 =
        // 300 gives width 200 and centre x 200.
        faceSize[0] = 1f * Math.abs(tmp[24] - tmp[0]);
        faceSize[1] = 1f * Math.abs(tmp[49] - tmp[13]);
        faceCenter[0] = 0.5f * (tmp[24] + tmp[0]);
        faceCenter[1] = 0.5f * (tmp[49] + tmp[13]);

        double[][] lms = toLandmarks68(ls);

        if (lms == null) {
            lms = FaceModelConstants.defaultLandmarks;
        }

        // The first fit refines with computeParts 3; later fits pass 1 and start from the
        // parameters left by the previous call, so results depend on call order.
        int computeParts;
        if (shapeParams == null) {
            // 初始化shape形状
            shapeParams = shapeModel.initParams();
            computeParts = 3;
        } else {
            computeParts = 1;
        }
        // Both fitting calls receive shapeParams, the array buildShape then reads, and pair model
        // points with input points through the two index tables.
        shapeModel.estimateParams(FaceModelConstants.meanShape,
                FaceModelConstants.modelPointIndices, lms,
                FaceModelConstants.inputPointIndices, shapeParams);

        ShapeFitter.refine(shapeParams, shapeModel, FaceModelConstants.shapeBases,
                FaceModelConstants.meanShape, FaceModelConstants.modelPointIndices, lms,
                FaceModelConstants.inputPointIndices, computeParts);

        //从shapeParams模型参数中生成关键点
        double[][] newShape = FaceSwapeUtils.buildShape(FaceModelConstants.meanShape, FaceModelConstants.shapeBases, shapeParams);

        // 用输入的72点中的部分点覆盖模型生成的对应关键点
        newShape[0][20] = tmp[68];
        newShape[1][20] = tmp[69];

        newShape[0][53] = tmp[26];
        newShape[1][53] = tmp[27];

        newShape[0][64] = tmp[116];
        newShape[1][64] = tmp[117];

        // Column 89 takes point 58's y and an x weighted 2:1 between point 58 and the midpoint of
        // points 59 and 65, all in integer arithmetic. Example: x58 = 100, x59 = 120, x65 = 110
        // gives (200 + 115) / 3 = 105.
        newShape[0][89] = (tmp[116] * 2 + (tmp[118] + tmp[130]) / 2) / 3;
        newShape[1][89] = tmp[117];

        newShape[0][80] = tmp[118];
        newShape[1][80] = tmp[119];

        // Columns 66 and 33 lie a third of the way from point 60 toward points 59 and 61
        // respectively.
        newShape[0][66] = (tmp[120] * 2 + tmp[118]) / 3;
        newShape[1][66] = (tmp[121] * 2 + tmp[119]) / 3;

        newShape[0][7] = tmp[120];
        newShape[1][7] = tmp[121];

        newShape[0][33] = (tmp[120] * 2 + tmp[122]) / 3;
        newShape[1][33] = (tmp[121] * 2 + tmp[123]) / 3;

        newShape[0][79] = tmp[122];
        newShape[1][79] = tmp[123];

        newShape[0][88] = (tmp[124] * 2 + (tmp[122] + tmp[126]) / 2) / 3;
        newShape[1][88] = tmp[125];

        newShape[0][31] = tmp[124];
        newShape[1][31] = tmp[125];

        newShape[0][82] = tmp[132];
        newShape[1][82] = tmp[133];

        newShape[0][87] = tmp[134];
        newShape[1][87] = tmp[135];

        newShape[0][81] = tmp[136];
        newShape[1][81] = tmp[137];

        // Columns 84, 40 and 83 are midpoints of the point pairs 71/66, 70/67 and 69/68.
        newShape[0][84] = (tmp[142] + tmp[132]) / 2;
        newShape[1][84] = (tmp[143] + tmp[133]) / 2;

        newShape[0][40] = (tmp[140] + tmp[134]) / 2;
        newShape[1][40] = (tmp[141] + tmp[135]) / 2;

        newShape[0][83] = (tmp[138] + tmp[136]) / 2;
        newShape[1][83] = (tmp[139] + tmp[137]) / 2;

        newShape[0][86] = tmp[130];
        newShape[1][86] = tmp[131];

        newShape[0][41] = tmp[140];
        newShape[1][41] = tmp[141];

        // Point 64 fills two columns, 8 and 42.
        newShape[0][8] = tmp[128];
        newShape[1][8] = tmp[129];
        newShape[0][42] = tmp[128];
        newShape[1][42] = tmp[129];

        newShape[0][85] = tmp[126];
        newShape[1][85] = tmp[127];

        // Ratio 1 applies the full outward extrapolation; loadReferenceShape uses 0.5 for its
        // reference shapes.
        newShape = extendLandmarks(newShape, 1f);

        return newShape;
    }

    /**
     * Returns the live array, which the next alignFace call overwrites in place.
     */
    public float[] getFaceCenter() {
        return faceCenter;
    }

    /**
     * Returns the live array, which the next alignFace call overwrites in place.
     */
    public float[] getFaceSize() {
        return faceSize;
    }

    /**
     * Here only the top and left edges are clamped at 0 and only the right and bottom at the
     * bitmap size; s is the inclusive top-left corner and e the exclusive bottom-right.
     */
    public final int averageColorInRect(Bitmap bmp, LandmarkPoint s, LandmarkPoint e) {
        if (bmp == null) {
            return Color.TRANSPARENT;
        }

        int width = bmp.getWidth();
        int height = bmp.getHeight();

        int lx = Math.max(0, s.x);
        int ty = Math.max(0, s.y + 0);
        int rx = Math.min(width, e.x);
        int by = Math.min(height, e.y);

        IntBuffer buffer = IntBuffer.allocate(height * width);
        bmp.copyPixelsToBuffer(buffer);

        long[] color = new long[3];
        int[] pixArr = buffer.array();

        // An empty rectangle returns 0 before the division below.
        int pixNum = (rx - lx) * (by - ty);
        if (pixNum == 0) {
            return 0;
        }

        for (int j = ty; j < by; j++) {
            for (int i = lx; i < rx; i++) {
                //X,Y坐标转换到一维数组下标
                int pix = pixArr[j * width + i];
                // Accumulation and packing match averageColorByPoints, so the two outer channels
                // swap places in the result.
                color[2] += (pix & 0x00FF0000) >> 16;
                color[1] += (pix & 0x0000FF00) >> 8;
                color[0] += pix & 0x000000FF;
            }
        }

        color[0] /= pixNum;
        color[1] /= pixNum;
        color[2] /= pixNum;

        return (int) ((color[0] << 16) + (color[1] << 8) + color[2]);
    }

    /**
     * Returns the shared constant table itself, so a caller that edits it changes it for every
     * later caller.
     */
    public int[][] getTriangleIndex() {
        return FaceModelConstants.triangleIndex;
    }

    /**
     * BitmapFactory.decodeResource returns null when the resource cannot be decoded, and the
     * colour helpers answer Color.TRANSPARENT for a null bitmap.
     */
    public Bitmap loadBitmap(Context ctx, int resId) {
        return BitmapFactory.decodeResource(ctx.getResources(), resId);
    }

    /**
     * The names i-cl-72 and i-cl-150 select clReferenceShape and any other name falls back to
     * defaultReferenceShape; both get ratio 0.5, half the outward push alignFace applies.
     */
    public double[][] loadReferenceShape(String modelName) {

        double[][] referenceShape;

        if (modelName.equals("i-cl-72") || modelName.equals("i-cl-150")) {
            referenceShape = FaceModelConstants.clReferenceShape;

            referenceShape = extendLandmarks(referenceShape, 0.5f);
        } else {
            referenceShape = FaceModelConstants.defaultReferenceShape;

            referenceShape = extendLandmarks(referenceShape, 0.5f);
        }

        return referenceShape;
    }

    /**
     * Sizes the model by the number of shape bases, the same table alignFace passes to refine and
     * buildShape.
     */
    public final void initShapeModel() {
        ShapeModel model = new ShapeModel(FaceModelConstants.shapeBases.length);
        this.shapeModel = model;
    }

    // convert 72 landmarks to 68 landmarks
    public double[][] toLandmarks68(LandmarkSet ls) {
        // A null set yields null, which alignFace replaces with default landmarks.
        if (ls == null) {
            return null;
        }

        // Rows hold x and y of the 72 input points; the coordinates are ints, so the (a + b) / 2
        // midpoints below truncate.
        int[][] tmp = new int[2][72];
        for (int i = 0; i < 72; ++i) {
            Point p = ls.getPoint(i);
            tmp[0][i] = p.x;
            tmp[1][i] = p.y;
        }

        double[][] lms68 = new double[2][68];

        // Contour: input points 0 to 6 spread over output points 0 to 8 through copies, midpoints
        // and fractional steps. Example for output 1: x0 = 10, x1 = 30 gives 10 + 20 * 0.75 = 25.
        lms68[0][0] = tmp[0][0];
        lms68[1][0] = tmp[1][0];

        lms68[0][1] = lms68[0][0] + (tmp[0][1] - tmp[0][0]) * 0.75f;
        lms68[1][1] = lms68[1][0] + (tmp[1][1] - tmp[1][0]) * 0.75f;

        lms68[0][2] = (tmp[0][2] + tmp[0][1]) / 2;
        lms68[1][2] = (tmp[1][2] + tmp[1][1]) / 2;

        lms68[0][3] = tmp[0][2] + (tmp[0][3] - tmp[0][2]) * 0.2f;
        lms68[1][3] = tmp[1][2] + (tmp[1][3] - tmp[1][2]) * 0.2f;
        lms68[0][4] = tmp[0][3] + (tmp[0][4] - tmp[0][3]) * 0.1f;
        lms68[1][4] = tmp[1][3] + (tmp[1][4] - tmp[1][3]) * 0.1f;

        lms68[0][5] = tmp[0][4];
        lms68[1][5] = tmp[1][4];

        lms68[0][6] = lms68[0][5] + (tmp[0][5] - tmp[0][4]) * 0.75f;
        lms68[1][6] = lms68[1][5] + (tmp[1][5] - tmp[1][4]) * 0.75f;

        lms68[0][7] = (tmp[0][6] + tmp[0][5]) / 2;
        lms68[1][7] = (tmp[1][6] + tmp[1][5]) / 2;

        lms68[0][8] = tmp[0][6];
        lms68[1][8] = tmp[1][6];

        // The right half mirrors the left: outputs 16 down to 9 come from inputs 12 down to 6 with
        // the same fractions.
        lms68[0][16] = tmp[0][12];
        lms68[1][16] = tmp[1][12];

        lms68[0][15] = lms68[0][16] + (tmp[0][11] - tmp[0][12]) * 0.75f;
        lms68[1][15] = lms68[1][16] + (tmp[1][11] - tmp[1][12]) * 0.75f;

        lms68[0][14] = (tmp[0][10] + tmp[0][11]) / 2;
        lms68[1][14] = (tmp[1][10] + tmp[1][11]) / 2;

        lms68[0][13] = tmp[0][10] + (tmp[0][9] - tmp[0][10]) * 0.2f;
        lms68[1][13] = tmp[1][10] + (tmp[1][9] - tmp[1][10]) * 0.2f;
        lms68[0][12] = tmp[0][9] + (tmp[0][8] - tmp[0][9]) * 0.1f;
        lms68[1][12] = tmp[1][9] + (tmp[1][8] - tmp[1][9]) * 0.1f;

        lms68[0][11] = tmp[0][8];
        lms68[1][11] = tmp[1][8];

        lms68[0][10] = lms68[0][11] + (tmp[0][7] - tmp[0][8]) * 0.75f;
        lms68[1][10] = lms68[1][11] + (tmp[1][7] - tmp[1][8]) * 0.75f;

        lms68[0][9] = (tmp[0][6] + tmp[0][7]) / 2;
        lms68[1][9] = (tmp[1][6] + tmp[1][7]) / 2;

        // Brows: inputs 22-26 and 39-43 are copied to outputs 17-26.
        lms68[0][17] = tmp[0][22];
        lms68[1][17] = tmp[1][22];

        lms68[0][18] = tmp[0][23];
        lms68[1][18] = tmp[1][23];

        lms68[0][19] = tmp[0][24];
        lms68[1][19] = tmp[1][24];

        lms68[0][20] = tmp[0][25];
        lms68[1][20] = tmp[1][25];

        lms68[0][21] = tmp[0][26];
        lms68[1][21] = tmp[1][26];

        lms68[0][22] = tmp[0][39];
        lms68[1][22] = tmp[1][39];

        lms68[0][23] = tmp[0][40];
        lms68[1][23] = tmp[1][40];

        lms68[0][24] = tmp[0][41];
        lms68[1][24] = tmp[1][41];

        lms68[0][25] = tmp[0][42];
        lms68[1][25] = tmp[1][42];

        lms68[0][26] = tmp[0][43];
        lms68[1][26] = tmp[1][43];

        // Nose bridge points are midpoints of the pairs 47/56, 48/55 and 49/54; input 57 becomes
        // output 30, and 50-53 fill the base with output 33 between 51 and 52.
        lms68[0][27] = (tmp[0][47] + tmp[0][56]) / 2;
        lms68[1][27] = (tmp[1][47] + tmp[1][56]) / 2;

        lms68[0][28] = (tmp[0][48] + tmp[0][55]) / 2;
        lms68[1][28] = (tmp[1][48] + tmp[1][55]) / 2;

        lms68[0][29] = (tmp[0][49] + tmp[0][54]) / 2;
        lms68[1][29] = (tmp[1][49] + tmp[1][54]) / 2;

        lms68[0][30] = tmp[0][57];
        lms68[1][30] = tmp[1][57];

        lms68[0][31] = tmp[0][50];
        lms68[1][31] = tmp[1][50];

        lms68[0][32] = tmp[0][51];
        lms68[1][32] = tmp[1][51];

        lms68[0][33] = (tmp[0][51] + tmp[0][52]) / 2;
        lms68[1][33] = (tmp[1][51] + tmp[1][52]) / 2;

        lms68[0][34] = tmp[0][52];
        lms68[1][34] = tmp[1][52];

        lms68[0][35] = tmp[0][53];
        lms68[1][35] = tmp[1][53];

        // Each eye takes six input points, skipping inputs 15 and 19 on one side and 32 and 36 on
        // the other.
        lms68[0][36] = tmp[0][13];
        lms68[1][36] = tmp[1][13];

        lms68[0][37] = tmp[0][14];
        lms68[1][37] = tmp[1][14];

        lms68[0][38] = tmp[0][16];
        lms68[1][38] = tmp[1][16];

        lms68[0][39] = tmp[0][17];
        lms68[1][39] = tmp[1][17];

        lms68[0][40] = tmp[0][18];
        lms68[1][40] = tmp[1][18];

        lms68[0][41] = tmp[0][20];
        lms68[1][41] = tmp[1][20];

        lms68[0][42] = tmp[0][30];
        lms68[1][42] = tmp[1][30];

        lms68[0][43] = tmp[0][31];
        lms68[1][43] = tmp[1][31];

        lms68[0][44] = tmp[0][33];
        lms68[1][44] = tmp[1][33];

        lms68[0][45] = tmp[0][34];
        lms68[1][45] = tmp[1][34];

        lms68[0][46] = tmp[0][35];
        lms68[1][46] = tmp[1][35];

        lms68[0][47] = tmp[0][37];
        lms68[1][47] = tmp[1][37];

        // Outer lip: outputs 48-59 walk around inputs 58-65, with fractional steps such as 0.7 and
        // 0.6 placing the extra points between them.
        lms68[0][48] = tmp[0][58];
        lms68[1][48] = tmp[1][58];

        lms68[0][49] = tmp[0][58] + (tmp[0][59] - tmp[0][58]) * 0.7f;
        lms68[1][49] = tmp[1][58] + (tmp[1][59] - tmp[1][58]) * 0.7f;

        lms68[0][50] = tmp[0][59] + (tmp[0][60] - tmp[0][59]) * 0.6f;
        lms68[1][50] = tmp[1][59] + (tmp[1][60] - tmp[1][59]) * 0.6f;

        lms68[0][51] = tmp[0][60];
        lms68[1][51] = tmp[1][60];

        lms68[0][52] = tmp[0][60] + (tmp[0][61] - tmp[0][60]) * 0.4f;
        lms68[1][52] = tmp[1][60] + (tmp[1][61] - tmp[1][60]) * 0.4f;

        lms68[0][53] = tmp[0][61] + (tmp[0][62] - tmp[0][61]) * 0.3f;
        lms68[1][53] = tmp[1][61] + (tmp[1][62] - tmp[1][61]) * 0.3f;

        lms68[0][54] = tmp[0][62];
        lms68[1][54] = tmp[1][62];

        lms68[0][55] = tmp[0][62] + (tmp[0][63] - tmp[0][62]) * 0.3f;
        lms68[1][55] = tmp[1][62] + (tmp[1][63] - tmp[1][62]) * 0.3f;

        lms68[0][56] = tmp[0][63] + (tmp[0][64] - tmp[0][63]) * 0.4f;
        lms68[1][56] = tmp[1][63] + (tmp[1][64] - tmp[1][63]) * 0.4f;

        lms68[0][57] = tmp[0][64];
        lms68[1][57] = tmp[1][64];

        lms68[0][58] = tmp[0][64] + (tmp[0][65] - tmp[0][64]) * 0.6f;
        lms68[1][58] = tmp[1][64] + (tmp[1][65] - tmp[1][64]) * 0.6f;

        lms68[0][59] = tmp[0][65] + (tmp[0][58] - tmp[0][65]) * 0.7f;
        lms68[1][59] = tmp[1][65] + (tmp[1][58] - tmp[1][65]) * 0.7f;

        // Each offset is 30% of the vector between an inner-lip pair (66/71, 67/70, 68/69),
        // truncated to int. Adding it to one end and subtracting it from the other pulls both 30%
        // toward each other. Example: y66 = 300, y71 = 320 gives offset 6, so outputs 61 and 67
        // get y 306 and 314.
        int offsetX1 = (int) ((tmp[0][71] - tmp[0][66]) * 0.3f);
        int offsetY1 = (int) ((tmp[1][71] - tmp[1][66]) * 0.3f);
        int offsetX2 = (int) ((tmp[0][70] - tmp[0][67]) * 0.3f);
        int offsetY2 = (int) ((tmp[1][70] - tmp[1][67]) * 0.3f);
        int offsetX3 = (int) ((tmp[0][69] - tmp[0][68]) * 0.3f);
        int offsetY3 = (int) ((tmp[1][69] - tmp[1][68]) * 0.3f);

        // Corners 60 and 64 weight the outer-lip corner by 4 and the two nearest inner points by 3
        // each, then divide by 10 in integer arithmetic.
        lms68[0][60] = (tmp[0][58] * 4 + tmp[0][66] * 3 + tmp[0][71] * 3) / 10;
        lms68[1][60] = (tmp[1][58] * 4 + tmp[1][66] * 3 + tmp[1][71] * 3) / 10;

        lms68[0][61] = tmp[0][66] + offsetX1;
        lms68[1][61] = tmp[1][66] + offsetY1;

        lms68[0][62] = tmp[0][67] + offsetX2;
        lms68[1][62] = tmp[1][67] + offsetY2;

        lms68[0][63] = tmp[0][68] + offsetX3;
        lms68[1][63] = tmp[1][68] + offsetY3;

        lms68[0][64] = (tmp[0][62] * 4 + tmp[0][68] * 3 + tmp[0][69] * 3) / 10;
        lms68[1][64] = (tmp[1][62] * 4 + tmp[1][68] * 3 + tmp[1][69] * 3) / 10;

        lms68[0][65] = tmp[0][69] - offsetX3;
        lms68[1][65] = tmp[1][69] - offsetY3;

        lms68[0][66] = tmp[0][70] - offsetX2;
        lms68[1][66] = tmp[1][70] - offsetY2;

        lms68[0][67] = tmp[0][71] - offsetX1;
        lms68[1][67] = tmp[1][71] - offsetY1;

        return lms68;
    }


}

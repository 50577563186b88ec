/*
 * Decodes each picked photo at a reduced size, keeps the template pages whose image-layer count
 * equals the photo count, and posts a message so handleEditorMessage applies the first template.
 * The states list holds one Photo per template cell, pointing into photos by index, and
 * setTemplate resizes it to the cell count. renderCollage draws the background and every cell,
 * both on the board with the selection outline and at full size for saveCollage. CollageView's
 * touches select, pan or swap photos, and the setters go through changed() to flag the collage and
 * redraw it.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.smoother.slimming.eyelid.autobeauty.R;
import com.torvavel.photoart.collage.CompatEditorActivity;
import com.torvavel.photoart.template.CollageTemplate;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util.AppPaths;
import app.util.Token;

/**
 * Lays the picked photos (RateManager) into a collage template, draws it on the editor's board,
 * lets a tap select a photo, a drag move it in its cell or drop it on another cell to swap, and
 * renders the collage at full size to save it.
 */
public class CollageEditorController {
    public static final int MSG_PHOTOS_LOADED = 1;
    /**
     * Side used by saveCollage when the template gives no positive width or height for its page.
     */
    private static final int OUTPUT_SIZE = 1080;
    /**
     * Decoding keeps halving a photo until its longest side is at most twice this, 2160 px.
     */
    private static final int MAX_PHOTO_SIZE = 1080;

    private final CompatEditorActivity host;
    private final int styleId;
    private final Handler handler;
    private final List<Bitmap> photos = new ArrayList<>();
    /**
     * Same order as the template's image layers, so index i here is cell i of cellRect and cellAt.
     */
    private final List<Photo> states = new ArrayList<>();
    private final List<CollageTemplate> templates = new ArrayList<>();
    /**
     * The page each template came from, looked up by saveCollage to get the template's output
     * size.
     */
    private final Map<CollageTemplate, Integer> pageIds = new HashMap<>();
    private final CollageView board;
    private CollageTemplate template;
    private int gapSize;
    private int borderSize;
    private Integer backgroundColor;
    private Bitmap backgroundPattern;
    private int selected = -1;
    private boolean modified;

    /** Per-cell state: the photo shown, its move offset (fractions of the cell), rotation and flips. */
    private static class Photo {
        int photo;
        /**
         * Offsets are fractions of the cell's size, so a pan keeps its place when the board and
         * the saved output differ in pixels.
         */
        float dx, dy;
        int rotation;
        boolean flipH, flipV;
    }

    /**
     * Photos that fail to decode are skipped, so templates are chosen by the count of decoded
     * photos.
     */
    public CollageEditorController(CompatEditorActivity host, int styleId, Handler handler) {
        this.host = host;
        this.styleId = styleId;
        this.handler = handler;
        for (Uri uri : RateManager.getInstance().getUris()) {
            Bitmap bitmap = decode(host, uri);
            if (bitmap != null) {
                photos.add(bitmap);
            }
        }
        loadTemplates(host, photos.size());
        board = new CollageView(host);
        ViewGroup container = host.findViewById(R.id.collage_board);
        // The board is square, sized to the smaller render side with a minimum of 1. It is added
        // before the empty check, so the error path still has a view.
        int size = Math.max(1, Math.min(host.getRenderWidth(), host.getRenderHeight()));
        container.addView(board, new FrameLayout.LayoutParams(size, size, android.view.Gravity.CENTER));
        if (photos.isEmpty() || templates.isEmpty()) {
            host.showOpenErrorAndFinish();
            return;
        }
        handler.obtainMessage(0, MSG_PHOTOS_LOADED, 0).sendToTarget();
    }

    private static Bitmap decode(Context context, Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the size. The stream is opened twice because the bounds
            // pass has consumed the first one.
            options.inJustDecodeBounds = true;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            options.inSampleSize = 1;
            // The sample doubles until the longest side fits twice MAX_PHOTO_SIZE. For a 5000 px
            // side: 5000 > 2160 gives 2, 2500 > 2160 gives 4, and 1250 stops the loop.
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_PHOTO_SIZE * 2) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (Exception e) {
            // Any failure yields null, and callers skip that photo.
            e.printStackTrace();
            return null;
        }
    }

    /** Templates for n photos: the pages of the asset template set of that count. */
    private void loadTemplates(Context context, int n) {
        // With no photos no template is loaded, so the constructor takes its error path.
        if (n == 0) {
            return;
        }
        // Pages are tried from 1 upward and the loop ends at the first page whose config or page
        // data is missing.
        for (int page = 1; ; page++) {
            CollageTemplate t = new CollageTemplate(n);
            if (t.loadConfig(context) == null || !t.hasPage(context, page)) {
                break;
            }
            t.setThumbnailId(page);
            t.loadOperations(context, page);
            // A page is kept only when its image layers match the photo count one to one.
            if (t.getImageLayers().size() == n) {
                templates.add(t);
                pageIds.put(t, page);
            }
        }
    }

    public List getTemplates() {
        return templates;
    }

    public void handleEditorMessage(int what) {
        // Only applies a template when none has been set, so a repeated message does not undo the
        // user's choice.
        if (what == MSG_PHOTOS_LOADED && template == null && !templates.isEmpty()) {
            setTemplate(templates.get(0), false);
        }
    }

    /** Lays the photos into the template's cells; fromUser marks the collage as changed. */
    public void setTemplate(CollageTemplate newTemplate, boolean fromUser) {
        template = newTemplate;
        int cells = template.getImageLayers().size();
        // New cells get photos in turn, by index modulo the photo count. With 2 photos and 3 cells
        // the photos are 0, 1, 0. Existing cells keep their photo and offset.
        while (states.size() < cells) {
            Photo p = new Photo();
            p.photo = states.size() % photos.size();
            states.add(p);
        }
        while (states.size() > cells) {
            states.remove(states.size() - 1);
        }
        // The old index may no longer name a cell in the new template, so the selection is
        // dropped.
        selected = -1;
        // OR-ing means a template set by code never clears a change the user already made.
        modified |= fromUser;
        board.invalidate();
    }

    public void setGapSize(int gap) {
        gapSize = gap;
        changed();
    }

    public void setBorderSize(int border) {
        borderSize = border;
        changed();
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
        // renderCollage prefers a pattern, so choosing a colour must drop the pattern to take
        // effect.
        backgroundPattern = null;
        changed();
    }

    public void setBackgroundPattern(Bitmap pattern) {
        backgroundPattern = pattern;
        changed();
    }

    /** FIRST turns the selected photo 90 degrees clockwise, THIRD mirrors it left-right, FOURTH upside down. */
    public void transformSelectedPhoto(Token token) {
        if (selected < 0) {
            return;
        }
        Photo p = states.get(selected);
        if (token == Token.FIRST) {
            // Rotation stays one of 0, 90, 180 or 270. Any other token still counts as a change.
            p.rotation = (p.rotation + 90) % 360;
        } else if (token == Token.THIRD) {
            p.flipH = !p.flipH;
        } else if (token == Token.FOURTH) {
            p.flipV = !p.flipV;
        }
        changed();
    }

    public void replaceSelectedPhoto(Uri uri) {
        if (selected < 0) {
            return;
        }
        Bitmap bitmap = decode(host, uri);
        if (bitmap == null) {
            return;
        }
        // The new bitmap is appended rather than replacing the old one, because other cells may
        // still point at the old index.
        photos.add(bitmap);
        Photo p = states.get(selected);
        p.photo = photos.size() - 1;
        // The old pan belongs to the old photo's proportions, so it is reset.
        p.dx = p.dy = 0;
        changed();
    }

    public void clearSelection() {
        selected = -1;
        board.invalidate();
    }

    public boolean isModified() {
        return modified;
    }

    private void changed() {
        modified = true;
        board.invalidate();
    }

    /** Renders the collage at full size and saves it as a JPEG; null when it can't be written. */
    public Uri saveCollage() {
        if (template == null) {
            return null;
        }
        Integer page = pageIds.get(template);
        // A page with no positive size falls back to a 1080 px square side.
        int w = template.getWidthById(page) > 0 ? template.getWidthById(page) : OUTPUT_SIZE;
        int h = template.getHeightById(page) > 0 ? template.getHeightById(page) : OUTPUT_SIZE;
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        renderCollage(new Canvas(out), w, h, false);
        try {
            return ImageUtils.saveImageAtPath(host, out, AppPaths.getSaveDirectory() + "Collage_" + System.currentTimeMillis(), 0, 95);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // The full-size bitmap is freed whether or not the save succeeded.
            out.recycle();
        }
    }

    private RectF cellRect(int index, float w, float h) {
        RectF r = template.getImageLayers().get(index).rect;
        // Template rects are fractions of 0..1, and gap and border are thousandths of the width.
        // Outer edges are inset by the border and inner edges by half the gap, so two neighbours
        // sum to one gap. For w = 1000, gap 20 and border 10, a cell spanning 0..0.5 gets left 10
        // and right 490.
        float gap = gapSize * w / 1000f / 2, border = borderSize * w / 1000f;
        return new RectF(r.left * w + (r.left <= 0 ? border : gap), r.top * h + (r.top <= 0 ? border : gap),
                r.right * w - (r.right >= 1 ? border : gap), r.bottom * h - (r.bottom >= 1 ? border : gap));
    }

    private void renderCollage(Canvas canvas, int w, int h, boolean showSelection) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // Background order: the pattern, then the chosen colour, then the template's fill colour,
        // then white.
        if (backgroundPattern != null) {
            paint.setShader(new BitmapShader(backgroundPattern, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
            canvas.drawRect(0, 0, w, h, paint);
            paint.setShader(null);
        } else {
            FillLayer fill = template.getFillLayer();
            canvas.drawColor(backgroundColor != null ? backgroundColor : fill != null ? fill.color : Color.WHITE);
        }
        for (int i = 0; i < states.size(); i++) {
            RectF cell = cellRect(i, w, h);
            // A large gap or border can collapse a cell to nothing, and such a cell is not drawn.
            if (cell.width() <= 0 || cell.height() <= 0) {
                continue;
            }
            Photo p = states.get(i);
            Bitmap bitmap = photos.get(p.photo);
            // At 90 or 270 degrees the photo's width and height swap for fitting.
            boolean turned = p.rotation % 180 != 0;
            float bw = turned ? bitmap.getHeight() : bitmap.getWidth(), bh = turned ? bitmap.getWidth() : bitmap.getHeight();
            // Taking the larger ratio makes the photo cover the whole cell, and the overflow is
            // cropped by the clip.
            float scale = Math.max(cell.width() / bw, cell.height() / bh);
            // The most the photo can shift before its edge shows inside the cell. A 400×400 cell
            // with an 800×400 photo gives scale 1, maxDx (800−400)/2/400 = 0.5 and maxDy 0.
            float maxDx = Math.max(0, (bw * scale - cell.width()) / 2 / cell.width());
            float maxDy = Math.max(0, (bh * scale - cell.height()) / 2 / cell.height());
            // The clamp is written back into the state, so dragging past a limit is not kept.
            p.dx = Math.max(-maxDx, Math.min(maxDx, p.dx));
            p.dy = Math.max(-maxDy, Math.min(maxDy, p.dy));
            // The photo is centred on the origin, then flipped in its own axes, rotated, scaled,
            // and moved to the cell centre plus the pan.
            Matrix m = new Matrix();
            m.postTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
            m.postScale(p.flipH ? -1 : 1, p.flipV ? -1 : 1);
            m.postRotate(p.rotation);
            m.postScale(scale, scale);
            m.postTranslate(cell.centerX() + p.dx * cell.width(), cell.centerY() + p.dy * cell.height());
            canvas.save();
            canvas.clipRect(cell);
            canvas.drawBitmap(bitmap, m, paint);
            canvas.restore();
            // The outline is drawn only on the board, never in the saved image.
            if (showSelection && i == selected) {
                Paint stroke = new Paint();
                stroke.setStyle(Paint.Style.STROKE);
                stroke.setStrokeWidth(4);
                stroke.setColor(0xFFFF4081);
                canvas.drawRect(cell, stroke);
            }
        }
    }

    /**
     * Returns the first cell containing the point, or -1 in gaps, borders or outside.
     */
    private int cellAt(float x, float y, float w, float h) {
        for (int i = 0; i < states.size(); i++) {
            if (cellRect(i, w, h).contains(x, y)) {
                return i;
            }
        }
        return -1;
    }

    /** The editor's board: draws the collage and takes the taps and drags on its photos. */
    private class CollageView extends View {
        /**
         * Movement within this distance still counts as a tap, not a drag.
         */
        private final int touchSlop;
        private int downCell = -1;
        private float lastX, lastY, downX, downY;
        private boolean dragging;

        CollageView(Context context) {
            super(context);
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (template != null) {
                renderCollage(canvas, getWidth(), getHeight(), true);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (template == null) {
                return false;
            }
            float x = event.getX(), y = event.getY(), w = getWidth(), h = getHeight();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downCell = cellAt(x, y, w, h);
                    downX = lastX = x;
                    downY = lastY = y;
                    dragging = false;
                    // Consuming the down only on a cell means later events of the gesture come
                    // here only for touches that start on a photo.
                    return downCell >= 0;
                case MotionEvent.ACTION_MOVE:
                    if (!dragging && Math.hypot(x - downX, y - downY) > touchSlop) {
                        dragging = true;
                    }
                    if (dragging && downCell >= 0) {
                        RectF cell = cellRect(downCell, w, h);
                        Photo p = states.get(downCell);
                        // The movement since the last event is turned into fractions of the cell,
                        // matching the units renderCollage clamps.
                        p.dx += (x - lastX) / cell.width();
                        p.dy += (y - lastY) / cell.height();
                        modified = true;
                        invalidate();
                    }
                    lastX = x;
                    lastY = y;
                    return true;
                case MotionEvent.ACTION_UP:
                    int upCell = cellAt(x, y, w, h);
                    // A tap on the selected cell hides the edit bar but keeps the selection. A tap
                    // on another cell selects it and shows the bar.
                    if (!dragging) {
                        if (downCell >= 0 && downCell == selected) {
                            host.hidePhotoEditBar();
                        } else if (downCell >= 0) {
                            selected = downCell;
                            host.showPhotoEditBar(downCell, 0);
                            invalidate();
                        }
                    } else if (downCell >= 0 && upCell >= 0 && upCell != downCell) {
                        Photo a = states.get(downCell), b = states.get(upCell);
                        int photo = a.photo;
                        a.photo = b.photo;
                        b.photo = photo;
                        a.dx = a.dy = b.dx = b.dy = 0;
                        changed();
                    }
                    downCell = -1;
                    return true;
                default:
                    return true;
            }
        }
    }
}

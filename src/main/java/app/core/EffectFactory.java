package app.core;

import android.content.Context;
import android.graphics.Bitmap;

import com.torvavel.lib.filters.OneKeyFilter;
import com.torvavel.photoart.effectlib.OneKeyEffectImpl;

import java.lang.reflect.Constructor;

/**
 * Makes the editor's effects from the class names of the icon_conf_* and effect_*_conf arrays:
 * an effect class is built on the LayoutController, a one-key filter class is wrapped in a
 * OneKeyEffectImpl.
 */
public class EffectFactory {
    public static EffectFactory instance;
    public Context context;

    public static EffectFactory getInstance(Context context) {
        if (instance == null) {
            instance = new EffectFactory();
        }
        if (context != null) {
            instance.context = context.getApplicationContext();
        }
        return instance;
    }

    /** Packages searched for a bare class name (downloaded filters name "CustomOneKeyFilter"). */
    public static final String[] PACKAGES = {"com.torvavel.photoart.effectlib.", "com.torvavel.lib.filters.onekey."};

    public static Class<?> findClass(String className) throws ClassNotFoundException {
        if (className.indexOf('.') >= 0) {
            return Class.forName(className);
        }
        for (String pkg : PACKAGES) {
            try {
                return Class.forName(pkg + className);
            } catch (ClassNotFoundException ignored) {
            }
        }
        throw new ClassNotFoundException(className);
    }

    /**
     * A filter object of the named class, given the description when it takes one; null for an
     * effect class (such as OneKeyOriginalEffect), which has no filter of its own.
     */
    public static Object createFilter(String className, String description) {
        try {
            Class<?> cls = findClass(className);
            if (BaseEffect.class.isAssignableFrom(cls)) {
                return null;
            }
            if (description != null) {
                try {
                    return cls.getConstructor(String.class).newInstance(description);
                } catch (NoSuchMethodException ignored) {
                }
            }
            return cls.getConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("no filter " + className, e);
        }
    }

    public BaseEffect createEffect(String className, String description, LayoutController controller) {
        try {
            Class<?> cls = findClass(className);
            if (BaseEffect.class.isAssignableFrom(cls)) {
                Constructor<?> c = cls.getConstructor(LayoutController.class);
                return (BaseEffect) c.newInstance(controller);
            }
            if (cn.fenlavo.motu.effectlib.GlobalEffect.class.isAssignableFrom(cls)) {
                return new GlobalEffectAdapter(controller, cls, description);
            }
            return new OneKeyEffectImpl(controller, (OneKeyFilter) createFilter(className, description));
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalArgumentException("no effect " + className, e);
        }
    }

    public void applyEffect(BaseEffect effect, ImageEditorController editor) {
        editor.effectUpdater = effect;
        effect.perform();
    }

    /** Opens the effect on the named product item when it takes one, else opens it plainly. */
    public void applyProductEffect(BaseEffect effect, ImageEditorController editor, String name, int number) {
        editor.effectUpdater = effect;
        boolean takesItem;
        try {
            takesItem = effect.getClass().getMethod("perform", String.class, int.class).getDeclaringClass() != BaseEffect.class;
        } catch (NoSuchMethodException e) {
            takesItem = false;
        }
        if (takesItem) {
            effect.perform(name, number);
        } else {
            effect.perform();
        }
    }

    /** Filters an editor thumbnail in place (a bitmap that can't be written stays as it is). */
    public void apply(Context context, Object filter, Bitmap target, ImageEditorController source) {
        if (filter instanceof OneKeyFilter && target.isMutable()) {
            ((OneKeyFilter) filter).apply(context, target);
        }
    }
}

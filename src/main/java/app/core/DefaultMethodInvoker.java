/*
 * Detects the running VM once and reports what it supports: which Retrofit call adapter and
 * converter factories to install, which executor delivers callbacks, and how to call an
 * interface's default method by reflection. create() picks the Android subclass when the VM
 * reports itself as Dalvik and otherwise assumes default methods work. The result is kept in
 * PLATFORM and returned by getInstance. On Android, both default-method support and callback
 * delivery depend on the SDK level.
 */
package app.core;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.lang.invoke.MethodHandles;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

import javax.annotation.Nullable;

import org.codehaus.mojo.animal_sniffer.IgnoreJRERequirement;

import retrofit2.CallAdapter;
import retrofit2.Converter;

public class DefaultMethodInvoker {
    public static final DefaultMethodInvoker PLATFORM = create();

    public final boolean supportsDefaultMethods;
    public final @Nullable Constructor<MethodHandles.Lookup> lookupConstructor;

    public DefaultMethodInvoker(boolean supportsDefaultMethods) {
        this.supportsDefaultMethods = supportsDefaultMethods;
        Constructor<MethodHandles.Lookup> lookupConstructor = null;
        if (supportsDefaultMethods) {
            try {
                // The private Lookup(Class, int) constructor gives a lookup with full access to
                // the declaring class, which unreflectSpecial needs for default methods. If the
                // constructor is absent, the field stays null and invokeDefaultMethod uses
                // MethodHandles.lookup() instead.
                lookupConstructor = MethodHandles.Lookup.class.getDeclaredConstructor(Class.class, int.class);
                lookupConstructor.setAccessible(true);
            } catch (NoClassDefFoundError | NoSuchMethodException ignored) {
            }
        }
        this.lookupConstructor = lookupConstructor;
    }

    public static DefaultMethodInvoker getInstance() {
        return PLATFORM;
    }

    public List<? extends CallAdapter.Factory> createCallAdapterFactories(
            @Nullable Executor callbackExecutor) {
        ExecutorCallAdapterFactory executorFactory = new ExecutorCallAdapterFactory(callbackExecutor);
        // The synchronous factory is listed only where default methods are supported; the executor
        // factory is always present and always last.
        return supportsDefaultMethods
                ? Arrays.<CallAdapter.Factory>asList(SynchronousCallAdapterFactory.INSTANCE, executorFactory)
                : Collections.singletonList(executorFactory);
    }

    public List<? extends Converter.Factory> createConverterFactories() {
        return supportsDefaultMethods
                ? Collections.singletonList(DefaultConverterFactory.INSTANCE)
                : Collections.emptyList();
    }

    public int getSdkFlag() {
        return supportsDefaultMethods ? 1 : 0;
    }

    @Nullable @IgnoreJRERequirement
    public Object invokeDefaultMethod(Method method, Class<?> declaringClass, Object object,
                                      Object... args) throws Throwable {
        // -1 sets every bit of the allowed-modes mask, granting all access modes on
        // declaringClass. unreflectSpecial then binds to the default implementation instead of
        // dispatching virtually, and bindTo fixes object as the receiver.
        MethodHandles.Lookup lookup = lookupConstructor != null
                ? lookupConstructor.newInstance(declaringClass, -1)
                : MethodHandles.lookup();
        return lookup.unreflectSpecial(method, declaringClass).bindTo(object).invokeWithArguments(args);
    }

    @Nullable
    public Executor getCallbackExecutor() {
        return null;
    }

    @IgnoreJRERequirement
    public boolean isDefaultMethod(Method method) {
        // Returns false whenever support is off, even for a method declared default.
        return supportsDefaultMethods && method.isDefault();
    }

    public static DefaultMethodInvoker create() {
        String vmName = System.getProperty("java.vm.name");
        // Android runtimes report "Dalvik" as java.vm.name, so this branch selects the Android
        // subclass.
        if ("Dalvik".equals(vmName)) {
            return new AndroidPlatform();
        }
        return new DefaultMethodInvoker(true);
    }

    public static final class AndroidPlatform extends DefaultMethodInvoker {
        public AndroidPlatform() {
            // Default methods count as supported from API 24 up.
            super(Build.VERSION.SDK_INT >= 24);
        }

        @Override public Executor getCallbackExecutor() {
            // Each call makes a new executor with its own Handler on the main Looper, so posted
            // runnables run on the main thread in the order they were posted.
            return new MainThreadExecutor();
        }

        @Override @Nullable
        public Object invokeDefaultMethod(Method method, Class<?> declaringClass, Object object,
                                          Object... args) throws Throwable {
            // API 24 and 25 report default-method support yet cannot invoke default methods here,
            // so isDefaultMethod can return true where this call still throws.
            if (Build.VERSION.SDK_INT < 26) {
                throw new UnsupportedOperationException("Calling default methods on API 24 and 25 is not "
                        + "supported");
            }
            return super.invokeDefaultMethod(method, declaringClass, object, args);
        }

        public static final class MainThreadExecutor implements Executor {
            public final Handler handler = new Handler(Looper.getMainLooper());

            @Override public void execute(Runnable r) {
                handler.post(r);
            }
        }
    }
}

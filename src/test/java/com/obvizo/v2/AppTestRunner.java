package com.obvizo.v2;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.TestEnvironment;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;

import com.obvizo.stubserver.StubServer;

/**
 * Robolectric as the app's host, doing what Android does before Application.onCreate: it installs
 * the content providers that the manifest declares (FirebaseInitProvider among them). It starts the
 * backend stand-in (stubs/com/obvizo/stubserver), which the sandboxes share: its package is loaded once,
 * outside them. It sets up the native graphics' Java class lookups on the main thread, before the app's image
 * loaders can: two threads passing them a buffer first at once (one drawing, one decoding) abort the host.
 * After a test, it lets the content requests left running end before Robolectric empties the main looper: a result
 * posted later would run in the next test's setup, before that test has an application.
 */
public class AppTestRunner extends RobolectricTestRunner {

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        StubServer.ensureStarted();
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("com.obvizo.stubserver.")
                .build();
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        TestEnvironment environment = ((AndroidSandbox) sandbox).getTestEnvironment();
        environment.getClass().getMethod("setInstallContentProviders", boolean.class).invoke(environment, true);
        super.beforeTest(sandbox, method, bootstrappedMethod);
        ClassLoader loader = bootstrappedMethod.getDeclaringClass().getClassLoader();
        Class<?> bitmapClass = loader.loadClass("android.graphics.Bitmap");
        Class<?> configClass = loader.loadClass("android.graphics.Bitmap$Config");
        Object bitmap = bitmapClass.getMethod("createBitmap", int.class, int.class, configClass)
                .invoke(null, 1, 1, configClass.getField("ARGB_8888").get(null));
        bitmapClass.getMethod("copyPixelsToBuffer", Buffer.class).invoke(bitmap, ByteBuffer.allocate(4));
    }

    @Override
    protected void afterTest(FrameworkMethod method, Method bootstrappedMethod) {
        try {
            Class<?> manager = bootstrappedMethod.getDeclaringClass().getClassLoader().loadClass("com.obvizo.v2.core.data.content.DataManager");
            Field instance = manager.getDeclaredField("sInstance");
            Field executor = manager.getDeclaredField("mExecutor");
            instance.setAccessible(true);
            executor.setAccessible(true);
            Object dataManager = instance.get(null);
            ThreadPoolExecutor workers = dataManager == null ? null : (ThreadPoolExecutor) executor.get(dataManager);
            for (long end = System.currentTimeMillis() + 2000; workers != null && (workers.getActiveCount() > 0 || !workers.getQueue().isEmpty())
                    && System.currentTimeMillis() < end; ) {
                Thread.sleep(10);
            }
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
        super.afterTest(method, bootstrappedMethod);
    }
}

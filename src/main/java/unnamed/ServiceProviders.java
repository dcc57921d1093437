/*
 * Supplies fixed iterators of coroutine service implementations: one method yields a single
 * Android main-dispatcher factory, the other a single Android exception pre-handler. Each call
 * builds new instances, so no state is shared between callers, and any construction failure
 * surfaces as ServiceConfigurationError.
 */
package unnamed;

import java.util.Arrays;
import java.util.Iterator;
import java.util.ServiceConfigurationError;

import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.android.AndroidDispatcherFactory;
import kotlinx.coroutines.android.AndroidExceptionPreHandler;
import kotlinx.coroutines.internal.MainDispatcherFactory;

/**
 * Service Provider implementations.
 */
public final class ServiceProviders {

    /**
     * Creates a new <code>java.util.Iterator</code> over MainDispatcherFactory instances.
     */
    public static Iterator loadMainDispatcherFactories() {
        try {
            // The one-element array means the iterator yields exactly one factory, then hasNext
            // returns false.
            return Arrays
                .asList(new MainDispatcherFactory[] { new AndroidDispatcherFactory() })
                .iterator();
        }
        catch (Throwable error) {
            // The original throwable is kept as the cause, so its stack trace survives the
            // rethrow.
            throw new ServiceConfigurationError(error.getMessage(), error);
        }
    }

    /**
     * Creates a new <code>java.util.Iterator</code> over CoroutineExceptionHandler instances.
     */
    public static Iterator loadExceptionHandlers() {
        try {
            // The handler is created inside the try, so a constructor failure also reaches the
            // catch below.
            return Arrays
                .asList(new CoroutineExceptionHandler[] { new AndroidExceptionPreHandler() })
                .iterator();
        }
        catch (Throwable error) {
            throw new ServiceConfigurationError(error.getMessage(), error);
        }
    }
}

package com.dalrevex.cloud;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

/** Robolectric's runner, which lets the stand-in's answers settle after each test (StandIn.settle). */
public class AppTestRunner extends RobolectricTestRunner {
    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected void afterTest(FrameworkMethod method, Method bootstrappedMethod) {
        try { // StandIn as the test's sandbox loaded it
            Method settle = bootstrappedMethod.getDeclaringClass().getClassLoader()
                    .loadClass(StandIn.class.getName()).getDeclaredMethod("settle");
            settle.setAccessible(true);
            settle.invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.afterTest(method, bootstrappedMethod);
    }
}

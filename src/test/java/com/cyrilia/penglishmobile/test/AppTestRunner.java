/*
 * A Robolectric runner that changes only the class-loader configuration: the org.apache.http
 * package is kept out of the sandbox, so those classes come from the test class path. Tests get it
 * through @RunWith on AppTest.
 */
package com.cyrilia.penglishmobile.test;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * RobolectricTestRunner that loads org.apache.http.* from the test class path
 * (httpclient 4.5.14 / httpcore 4.4.16) instead of android-all: android-all 15
 * holds 15 old org.apache.http classes (HttpParams, HttpConnectionParams,
 * conn.ssl.*, conn.scheme.*, ConnectTimeoutException) that Robolectric's sandbox
 * would otherwise load in place of httpclient's, e.g. HttpClients.createDefault()
 * then fails with NoSuchFieldError: INSTANCE.
 * Use it for every Robolectric test that reaches httpclient.
 */
public class AppTestRunner extends RobolectricTestRunner {
    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // The builder starts from the stock configuration for this method, so every other setting
        // stays as Robolectric picks it.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http.")
                // InstrumentationConfiguration.equals() ignores packagesToNotAcquire, so
                // without a class entry too a sandbox made by the stock runner in the
                // same JVM (same SDK) is reused, android-all's classes and all
                .doNotAcquireClass("org.apache.http.params.HttpParams")
                .build();
    }
}

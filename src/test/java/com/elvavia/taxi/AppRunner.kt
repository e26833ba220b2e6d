package com.elvavia.taxi

import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.bytecode.InstrumentationConfiguration

/** Runs each test in a sandbox of its own, as in a new app process: the app keeps its state in singletons. */
class AppRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    override fun createClassLoaderConfig(method: FrameworkMethod): InstrumentationConfiguration =
        InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
            .doNotAcquireClass("process.${method.declaringClass.name}.${method.name}")
            // a native library binds to one class loader only
            .doNotAcquireClass(Secrets::class.java.name)
            .build()
}

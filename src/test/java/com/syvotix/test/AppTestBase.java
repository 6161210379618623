/*
 * Base class for app tests: each subclass instance owns one AppDriver, and JUnit's @After hook
 * ends that driver's process after every test, whether it passed or failed.
 */
package com.syvotix.test;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A test of the app as it runs: each test starts as a new process and ends its process. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * JUnit 4 builds a new test instance for each test method, so every test gets a driver of its
     * own.
     */
    protected final AppDriver driver = new AppDriver();

    @After
    public void endProcess() throws Exception {
        driver.endProcess();
    }
}

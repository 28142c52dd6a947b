/*
 * Plain JUnit tests of LaifengService's static registry. register installs an instance whose
 * getServiceImpl answers getService, and a later register replaces the earlier one. With null
 * registered, getService throws IllegalStateException. tearDown clears the registry after each
 * test so none leaks into other tests in the same JVM.
 */
package com.youku.laifeng.baselib.service;

import com.youku.laifeng.lib.diff.service.usercard.IUserRightAndAuthority;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class LaifengServiceTest {

    /**
     * A registry holding one IUserRightAndAuthority; every other interface is unregistered.
     */
    private static class OneServiceRegistry extends LaifengService {
        final IUserRightAndAuthority authority = new IUserRightAndAuthority() {
            @Override
            public boolean haveAuthority() {
                return true;
            }
        };

        @Override
        @SuppressWarnings("unchecked")
        public <T> T getServiceImpl(Class<T> clazz) {
            // Class identity picks the one registered interface; the unchecked cast holds because
            // authority is returned only for IUserRightAndAuthority.
            return clazz == IUserRightAndAuthority.class ? (T) authority : null;
        }
    }

    @After
    public void tearDown() {
        LaifengService.register(null);
    }

    @Test
    public void getServiceAnswersFromTheRegisteredRegistry() {
        OneServiceRegistry registry = new OneServiceRegistry();
        LaifengService.register(registry);

        assertSame(registry.authority, LaifengService.getService(IUserRightAndAuthority.class));
        assertTrue(LaifengService.getService(IUserRightAndAuthority.class).haveAuthority());
        // An unregistered interface gives null, not an exception.
        assertNull(LaifengService.getService(Runnable.class));
    }

    @Test
    public void getServiceWithoutRegistryFails() {
        // Cleared here too, so the case doesn't depend on running after a tearDown.
        LaifengService.register(null);
        try {
            LaifengService.getService(IUserRightAndAuthority.class);
            fail("expected IllegalStateException");
        } catch (IllegalStateException expected) {
            // no registry installed yet
        }
    }

    @Test
    public void registerReplacesTheEarlierRegistry() {
        LaifengService.register(new OneServiceRegistry());
        OneServiceRegistry second = new OneServiceRegistry();
        LaifengService.register(second);

        // Each registry builds its own authority, so assertSame shows that the second one answers.
        assertSame(second.authority, LaifengService.getService(IUserRightAndAuthority.class));
    }
}

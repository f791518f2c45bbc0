/*
 * Hands out a fresh DeadlockArts on each get call.
 */
package com.valvovan.scorchfrost;

import java.util.function.Supplier;

public final class DeadlockArtsSupplier implements Supplier {
    @Override
    public Object get() {
        return new DeadlockArts();
    }
}

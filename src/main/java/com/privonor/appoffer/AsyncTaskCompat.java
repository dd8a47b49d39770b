/*
 * Exposes the shared AsyncTaskCompat under this package without changing it.
 */
package com.privonor.appoffer;

public class AsyncTaskCompat extends com.bellebex.common.AsyncTaskCompat {
}

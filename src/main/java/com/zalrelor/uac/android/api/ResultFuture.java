/*
 * Contract for polling an asynchronous outcome: state checks, the result with an optional timeout,
 * and the error.
 */
package com.zalrelor.uac.android.api;

import java.util.concurrent.TimeUnit;

public abstract interface ResultFuture
{
    public abstract boolean isCanceled();

    public abstract boolean isDone();

    public abstract Object getResult();

    public abstract Object getResult(long timeout, TimeUnit unit);

    public abstract ErrInfo getError();

}

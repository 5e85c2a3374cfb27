/*
 * Callback for an operation's outcome: cancellation, an error, or a result bundle.
 */
package com.zalrelor.uac.android.api;

import android.os.Bundle;

public abstract interface OnResultListener
{
  public abstract void onCancel();

  public abstract void onError(ErrInfo error);

  public abstract void onResult(Bundle result);
}

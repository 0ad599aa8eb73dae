/*
 * Binder interface with a single remote call that takes one Bundle request and returns a Bundle
 * reply.
 */
package com.android.vending.billing;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public abstract interface IMarketBillingService extends IInterface
{
  public abstract Bundle sendRequest(Bundle request)
    throws RemoteException;
}

/*
 * Server side of the Binder interface, which a subclass completes by implementing sendRequest.
 * asInterface gives callers the object registered in their own process when there is one, and
 * otherwise wraps the binder in MarketBillingServiceProxy. onTransact unpacks transaction 1 from
 * the Parcel, calls sendRequest and writes the result back. The descriptor string has to be
 * identical in attachInterface, asInterface and enforceInterface for local lookup and the
 * interface check to match.
 */
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class MarketBillingServiceStub extends Binder
  implements IMarketBillingService
{
  public MarketBillingServiceStub()
  {
    // Registering under the descriptor is what lets queryLocalInterface in the same process return
    // this object instead of a proxy.
    attachInterface(this, "com.android.vending.billing.IMarketBillingService");
  }

  public static IMarketBillingService asInterface(IBinder binder)
  {
    IMarketBillingService service;
    if (binder == null)
      service = null;
    else {
      IInterface local = binder.queryLocalInterface("com.android.vending.billing.IMarketBillingService");
      if ((local != null) && ((local instanceof IMarketBillingService)))
        service = (IMarketBillingService)local;
      else
        service = new MarketBillingServiceProxy(binder);
    }
    return service;
  }

  public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
    throws RemoteException
  {
    boolean handled;

    switch (code)
    {
    case 1:
    {
      data.enforceInterface("com.android.vending.billing.IMarketBillingService");
      Bundle request;
      // A leading int says whether a Bundle follows: nonzero means one is present, 0 stands for a
      // null request.
      if (data.readInt() != 0)
        request = Bundle.CREATOR.createFromParcel(data);
      else
        request = null;
      Bundle response = sendRequest(request);
      reply.writeNoException();
      if (response != null)
      {
        reply.writeInt(1);
        // Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, marking the Bundle as a return
        // value.
        response.writeToParcel(reply, 1);
      }
      else
      {
        reply.writeInt(0);
      }
      handled = true;
      break;
    }
    // interface descriptor query
    case 1598968902:
      reply.writeString("com.android.vending.billing.IMarketBillingService");
      handled = true;
      break;
    default:
      // Binder handles its own built-in codes here and returns false for any code it does not
      // know.
      handled = super.onTransact(code, data, reply, flags);
      break;
    }
    return handled;
  }
}

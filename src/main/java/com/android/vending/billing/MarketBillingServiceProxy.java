package com.android.vending.billing;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of the Binder interface, for a billing service in another process. It writes what
 * MarketBillingServiceStub.onTransact reads for call 1 and reads what it replies.
 */
public final class MarketBillingServiceProxy implements IMarketBillingService
{
  private IBinder remote;

  public MarketBillingServiceProxy(IBinder remote)
  {
    this.remote = remote;
  }

  public IBinder asBinder()
  {
    return this.remote;
  }

  public Bundle sendRequest(Bundle request)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.android.vending.billing.IMarketBillingService");
      if (request != null)
      {
        data.writeInt(1);
        request.writeToParcel(data, 0);
      }
      else
      {
        data.writeInt(0);
      }
      this.remote.transact(1, data, reply, 0);
      reply.readException();
      return reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : null;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }
}

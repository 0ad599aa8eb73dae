package com.market.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Service side of the Binder interface. Subclasses supply sendRequest. The descriptor string must
 * match the one the proxy writes, or enforceInterface rejects the call.
 */
public abstract class MarketBillingServiceStub extends Binder
  implements MarketBillingService
{
  public MarketBillingServiceStub()
  {
    attachInterface(this, "com.android.vending.billing.IMarketBillingService");
  }

  /**
   * A null binder gives null. A binder in the same process yields its local object, so calls skip
   * parceling. Any other binder is wrapped in a proxy.
   */
  public static MarketBillingService asInterface(IBinder paramIBinder)
  {
    MarketBillingService localMarketBillingService;
    if (paramIBinder == null)
      localMarketBillingService = null;
    else {
      IInterface localIInterface = paramIBinder.queryLocalInterface("com.android.vending.billing.IMarketBillingService");
      if ((localIInterface != null) && ((localIInterface instanceof MarketBillingService)))
        localMarketBillingService = (MarketBillingService)localIInterface;
      else
        localMarketBillingService = new MarketBillingServiceProxy(paramIBinder);
    }
    return localMarketBillingService;
  }

  public boolean onTransact(int paramInt1, Parcel paramParcel1, Parcel paramParcel2, int paramInt2)
    throws RemoteException
  {
    boolean bool;

    switch (paramInt1)
    {
    case 1:
    {
      // Fails the call unless the caller wrote this same descriptor first.
      paramParcel1.enforceInterface("com.android.vending.billing.IMarketBillingService");
      Bundle localBundle;
      // An int marker comes before the bundle. Zero means the caller sent null.
      if (paramParcel1.readInt() != 0)
        localBundle = Bundle.CREATOR.createFromParcel(paramParcel1);
      else
        localBundle = null;
      Bundle localBundle1 = sendRequest(localBundle);
      // This must come before the result, because the proxy reads the exception header first.
      paramParcel2.writeNoException();
      if (localBundle1 != null)
      {
        paramParcel2.writeInt(1);
        // Flag 1 marks this as a return value.
        localBundle1.writeToParcel(paramParcel2, 1);
      }
      else
      {
        paramParcel2.writeInt(0);
      }
      bool = true;
      break;
    }
    // interface descriptor query
    case 1598968902:
      paramParcel2.writeString("com.android.vending.billing.IMarketBillingService");
      bool = true;
      break;
    default:
      // Any other code goes to Binder's default handling.
      bool = super.onTransact(paramInt1, paramParcel1, paramParcel2, paramInt2);
      break;
    }
    return bool;
  }
}

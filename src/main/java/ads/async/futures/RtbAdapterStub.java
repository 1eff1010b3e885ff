/*
 * Receives incoming Binder transactions for the real-time-bidding adapter interface and turns each
 * numbered transaction code into a call on one of the abstract adapter methods that a subclass
 * implements. dispatchTransaction reads the arguments from the data parcel in a fixed order,
 * resolves each callback binder to a local object or a proxy, invokes the method, then writes a
 * no-exception marker and any result to the reply. asInterface goes the other way, giving callers
 * either the in-process implementation or an RtbAdapterProxy over a remote binder. The read order
 * in each case must match the order in which the sending side wrote the parcel.
 */
package ads.async.futures;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

import ads.wrapper.ObjectWrapper;

import net.weldelin.add.gym.internal.ads.zzvg;
import net.weldelin.add.gym.internal.ads.zzvn;

public abstract class RtbAdapterStub extends BinderStub implements RtbAdapter {

    /**
     * Passes the interface descriptor to the base stub; the same descriptor string is used for the
     * lookup in asInterface.
     */
    public RtbAdapterStub() {
        super("net.weldelin.add.gym.ads.internal.mediation.client.rtb.IRtbAdapter");
    }
    /**
     * Returns null for a null binder, the binder's own RtbAdapter when queryLocalInterface finds
     * one under the descriptor (the caller is in the same process, so calls skip parceling), and
     * otherwise a new RtbAdapterProxy that forwards calls across the binder.
     */
    public static RtbAdapter asInterface(IBinder iBinder) {

        if (iBinder == null) return null;
        IInterface iInterface =  iBinder.queryLocalInterface("net.weldelin.add.gym.ads.internal.mediation.client.rtb.IRtbAdapter");
        if (iInterface instanceof RtbAdapter) {
            return (RtbAdapter) iInterface;
        }
        return new RtbAdapterProxy(iBinder);
    }
    /**
     * Returns true when the code matches one of the handled cases and false otherwise, so the
     * caller can treat the transaction as unknown.
     */
    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        // The callback locals start as null, so a case that receives a null callback binder passes
        // null to the adapter method rather than a proxy.
        RewardedCallback rewardedCallback = null;
        RewardedCallback rewardedCallback2 = null;
        InterstitialCallback interstitialCallback = null;
        NativeCallback nativeCallback = null;
        BannerCallback bannerCallback = null;
        switch (code) {
            case 1:
                // Code 1 collects signals: a wrapped object, a string, two bundles, an ad-format
                // parcelable and a callback binder, read in exactly that order.
                ObjectWrapper objectWrapper = ObjectWrapper.Stub.asInterface(data.readStrongBinder());
                String readString = data.readString();
                Bundle readBundle = ParcelHelper.readParcelable(data, Bundle.CREATOR);
                Bundle readBundle2 = ParcelHelper.readParcelable(data, Bundle.CREATOR);
                zzvn adFormat = ParcelHelper.readParcelable(data, zzvn.CREATOR);
                IBinder strongBinder = data.readStrongBinder();
                // Same resolution as asInterface, written inline: a null binder gives null, a
                // local SignalsCallback is used directly, and anything else is wrapped in a
                // SignalsCallbackProxy.
                SignalsCallback signalsCallback = strongBinder == null ? null : strongBinder.queryLocalInterface("net.weldelin.add.gym.ads.internal.mediation.client.rtb.ISignalsCallback") instanceof SignalsCallback ? (SignalsCallback) strongBinder.queryLocalInterface("net.weldelin.add.gym.ads.internal.mediation.client.rtb.ISignalsCallback") : new SignalsCallbackProxy(strongBinder);

                collectSignals(objectWrapper, readString, readBundle, readBundle2, adFormat, signalsCallback);

                // The no-exception marker is written even though nothing is returned, so the
                // reading side can parse the reply header the same way for every code.
                reply.writeNoException();
                break;
            // The load cases 18, 20, 16, 14 and 13 share one layout: ad unit id, server
            // parameters, a zzvg request, a wrapped object, a callback binder and then a mediation
            // adapter binder; only the callback descriptor and the target method differ.
            case 18: {
                String adUnitId = data.readString();
                String serverParams = data.readString();
                zzvg adRequest = ParcelHelper.readParcelable(data, zzvg.CREATOR);
                ObjectWrapper wrapper = ObjectWrapper.Stub.asInterface(data.readStrongBinder());
                IBinder strongBinder2 = data.readStrongBinder();


                if (strongBinder2 != null) {
                    IInterface iidanBinderLocalInterface = strongBinder2.queryLocalInterface("net.weldelin.add.gym.ads.internal.mediation.client.rtb.INativeCallback");
                    nativeCallback = iidanBinderLocalInterface instanceof NativeCallback ? (NativeCallback) iidanBinderLocalInterface : new NativeCallbackProxy(strongBinder2);
                }

                // The adapter binder is read inside the argument list, after the callback binder
                // has been read, which keeps it in its place in the parcel order.
                loadNativeAd(adUnitId, serverParams, adRequest, wrapper, nativeCallback, MediationAdapterStub.asInterface(data.readStrongBinder()));

                reply.writeNoException();
                break;
            }
            // Codes 20 and 16 both resolve an IRewardedCallback but call different methods,
            // loadRewardedAdVariant and loadRewardedAd, each with its own local.
            case 20: {
                String adUnitId2 = data.readString();
                String serverParams2 = data.readString();
                zzvg adRequest2 = ParcelHelper.readParcelable(data, zzvg.CREATOR);
                ObjectWrapper wrapper2 = ObjectWrapper.Stub.asInterface(data.readStrongBinder());
                IBinder strongBinder3 = data.readStrongBinder();
                if (strongBinder3 != null) {
                    IInterface iidanBinderLocalInterface2 = strongBinder3.queryLocalInterface("net.weldelin.add.gym.ads.internal.mediation.client.rtb.IRewardedCallback");
                    rewardedCallback2 = iidanBinderLocalInterface2 instanceof RewardedCallback ? (RewardedCallback) iidanBinderLocalInterface2 : new RewardedCallbackProxy(strongBinder3);
                }

                loadRewardedAdVariant(adUnitId2, serverParams2, adRequest2, wrapper2, rewardedCallback2, MediationAdapterStub.asInterface(data.readStrongBinder()));

                reply.writeNoException();
                break;
            }
            case 16: {
                String adUnitId3 = data.readString();
                String serverParams3 = data.readString();
                zzvg adRequest3 = ParcelHelper.readParcelable(data, zzvg.CREATOR);
                ObjectWrapper wrapper3 = ObjectWrapper.Stub.asInterface(data.readStrongBinder());
                IBinder strongBinder4 = data.readStrongBinder();
                if (strongBinder4 != null) {
                    IInterface iidanBinderLocalInterface3 = strongBinder4.queryLocalInterface("net.weldelin.add.gym.ads.internal.mediation.client.rtb.IRewardedCallback");
                    rewardedCallback = iidanBinderLocalInterface3 instanceof RewardedCallback ? (RewardedCallback) iidanBinderLocalInterface3 : new RewardedCallbackProxy(strongBinder4);
                }

                loadRewardedAd(adUnitId3, serverParams3, adRequest3, wrapper3, rewardedCallback, MediationAdapterStub.asInterface(data.readStrongBinder()));

                reply.writeNoException();
                break;
            }
            case 14: {
                String adUnitId4 = data.readString();
                String serverParams4 = data.readString();
                zzvg adRequest4 = ParcelHelper.readParcelable(data, zzvg.CREATOR);
                ObjectWrapper wrapper4 = ObjectWrapper.Stub.asInterface(data.readStrongBinder());
                IBinder strongBinder5 = data.readStrongBinder();
                if (strongBinder5 != null) {
                    IInterface iidanBinderLocalInterface4 = strongBinder5.queryLocalInterface("net.weldelin.add.gym.ads.internal.mediation.client.rtb.IInterstitialCallback");
                    interstitialCallback = iidanBinderLocalInterface4 instanceof InterstitialCallback ? (InterstitialCallback) iidanBinderLocalInterface4 : new InterstitialCallbackProxy(strongBinder5);
                }
                loadInterstitialAd(adUnitId4, serverParams4, adRequest4, wrapper4, interstitialCallback, MediationAdapterStub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                break;
            }
            case 13: {
                String adUnitId5 = data.readString();
                String serverParams5 = data.readString();
                zzvg adRequest5 = ParcelHelper.readParcelable(data, zzvg.CREATOR);
                ObjectWrapper wrapper5 = ObjectWrapper.Stub.asInterface(data.readStrongBinder());
                IBinder strongBinder6 = data.readStrongBinder();

                if (strongBinder6 != null) {
                    IInterface iidanBinderLocalInterface5 = strongBinder6.queryLocalInterface("net.weldelin.add.gym.ads.internal.mediation.client.rtb.IBannerCallback");
                    bannerCallback = iidanBinderLocalInterface5 instanceof BannerCallback ? (BannerCallback) iidanBinderLocalInterface5 : new BannerCallbackProxy(strongBinder6);
                }

                // Banner loading reads one more zzvn parcelable after the adapter binder; Java
                // evaluates arguments left to right, so this read happens last and matches the
                // sending order.
                loadBannerAd(adUnitId5, serverParams5, adRequest5, wrapper5, bannerCallback, MediationAdapterStub.asInterface(data.readStrongBinder()), ParcelHelper.readParcelable(data, zzvn.CREATOR));
                reply.writeNoException();
                break;
            }
            case 17: {
                // Show cases 17 and 15 write the boolean result after the no-exception marker,
                // because the reading side expects the header first.
                boolean rewardedShown = showRewardedAd(ObjectWrapper.Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();

                ParcelHelper.writeBoolean(reply, rewardedShown);
                break;
            }
            case 11:
                // Code 11 reads a string array and then a typed Bundle array; under the Android
                // Parcel contract either comes back null when the sender wrote a null array.
                String[] strings = data.createStringArray();
                Bundle[] bundles = data.createTypedArray(Bundle.CREATOR);

                initialize(strings, bundles);

                reply.writeNoException();
                break;
            case 19:
                String sdkVersion = data.readString();

                setSdkVersion(sdkVersion);
                reply.writeNoException();
                break;
            case 2:
                // Codes 2 and 3 return a parcelable that may be null, and writeParcelableReply
                // encodes that case.
                Parcelable adapterInfo = getAdapterInfo();
                reply.writeNoException();
                writeParcelableReply(reply, adapterInfo);
                break;
            case 15: {
                boolean interstitialShown =  showInterstitialAd(ObjectWrapper.Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                ParcelHelper.writeBoolean(reply, interstitialShown);
                break;
            }
            case 3:
                Parcelable sdkInfo = getSdkInfo();
                reply.writeNoException();
                writeParcelableReply(reply, sdkInfo);
                break;
            case 5: {
                // The video controller goes back as an interface binder through ParcelHelper
                // rather than as a parcelable.
                VideoController anInterface = getVideoController();
                reply.writeNoException();
                ParcelHelper.writeInterface(reply, anInterface);
                break;
            }
            case 10: {
                updateContext(ObjectWrapper.Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                break;
            }
            default:
                // Unknown codes leave both parcels untouched and report false.
                return false;
        }
        return true;
    }

    /**
     * Writes the usual nullable-parcelable encoding: an int 0 for null, or an int 1 followed by
     * the object's own fields. The PARCELABLE_WRITE_RETURN_VALUE flag tells the object it is being
     * written as a return value.
     */
    private static void writeParcelableReply(Parcel reply, Parcelable value) {
        if (value == null) {
            reply.writeInt(0);
            return;
        }
        reply.writeInt(1);
        value.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
    }


}

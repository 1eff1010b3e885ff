/*
 * Rebuilds a ResolveAccountRequest from a safe-parcel encoded Parcel, reading a version, an
 * Account, a session id and a GoogleSignInAccount by field id in any order. A field the writer
 * leaves out keeps the default set before the loop. Field ids this reader does not know are
 * skipped.
 */
package net.weldelin.add.gym.common.internal;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import net.weldelin.add.gym.auth.api.signin.GoogleSignInAccount;

/** Reads a ResolveAccountRequest back from the fields that its writeToParcel writes. */
public class ResolveAccountRequestCreator implements Parcelable.Creator<ResolveAccountRequest> {
  @Override
  public ResolveAccountRequest createFromParcel(Parcel in) {
    // validateObjectHeader reads the object header and returns the parcel position where this
    // object's data ends, and the loop below must stop there.
    int end = SafeParcelReader.validateObjectHeader(in);
    int version = 0;
    Account account = null;
    int sessionId = 0;
    GoogleSignInAccount signInAccount = null;
    while (in.dataPosition() < end) {
      int h = SafeParcelReader.readHeader(in);
      switch (SafeParcelReader.getFieldId(h)) {
        case 1: version = SafeParcelReader.readInt(in, h); break;
        case 2: account = SafeParcelReader.createParcelable(in, h, Account.CREATOR); break;
        case 3: sessionId = SafeParcelReader.readInt(in, h); break;
        case 4: signInAccount = SafeParcelReader.createParcelable(in, h, GoogleSignInAccount.CREATOR); break;
        default: SafeParcelReader.skipUnknownField(in, h);
      }
    }
    SafeParcelReader.ensureAtEnd(in, end);
    return new ResolveAccountRequest(version, account, sessionId, signInAccount);
  }

  @Override
  public ResolveAccountRequest[] newArray(int size) {
    return new ResolveAccountRequest[size];
  }
}

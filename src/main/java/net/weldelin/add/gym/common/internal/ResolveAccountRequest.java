/*
 * Asks for an account to be resolved for a session. Carries a version, the account, a session id
 * and a sign-in account, and writes them as SafeParcel fields 1 to 4. All fields are final and set
 * once, either with an explicit version or with version 2 filled in.
 */
package net.weldelin.add.gym.common.internal;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

import net.weldelin.add.gym.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class ResolveAccountRequest extends AbstractSafeParcelable {
  public static final Parcelable.Creator<ResolveAccountRequest> CREATOR = new ResolveAccountRequestCreator();

  public final int version;

  public final Account account;

  public final int sessionId;

  public final GoogleSignInAccount signInAccount;

  public ResolveAccountRequest(int version, Account account, int sessionId, GoogleSignInAccount signInAccount) {
    this.version = version;
    this.account = account;
    this.sessionId = sessionId;
    this.signInAccount = signInAccount;
  }
  /**
   * Fixes the version at 2. For example, new ResolveAccountRequest(acct, 7, null) carries version
   * 2 and session 7.
   */
  public ResolveAccountRequest(Account account, int sessionId, GoogleSignInAccount signInAccount) {
    this(2, account, sessionId, signInAccount);
  }

  @Override
  public final void writeToParcel(Parcel dest, int flags) {
    int start = SafeParcelWriter.beginObjectHeader(dest);
    SafeParcelWriter.writeInt(dest, 1, version);
    SafeParcelWriter.writeParcelable(dest, 2, account, flags, false);
    SafeParcelWriter.writeInt(dest, 3, sessionId);
    // Because writeNull is false, a null sign-in account or a null account leaves its field out of
    // the parcel.
    SafeParcelWriter.writeParcelable(dest, 4, signInAccount, flags, false);
    SafeParcelWriter.finishObjectHeader(dest, start);
  }
}

/*
 * Parses the safe-parcel format: a header gives the end of the object, then tagged fields are read
 * in any order up to that point and passed to the GoogleSignInAccount constructor.
 */
package lib.play.services.base.auth.signin.parcel;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import java.util.List;
import net.weldelin.add.gym.auth.api.signin.GoogleSignInAccount;

/** Reads a GoogleSignInAccount back from the fields that its writeToParcel writes. */
public class AccountCreator implements Parcelable.Creator<GoogleSignInAccount> {
  @Override
  public GoogleSignInAccount createFromParcel(Parcel in) {
    // Returns the end position of this object's data, which bounds the loop below.
    int end = SafeParcelReader.validateObjectHeader(in);
    // These defaults stand for fields absent from the parcel: a missing expiration time reads as
    // 0, and missing strings and lists read as null.
    int version = 0;
    String id = null;
    String idToken = null;
    String email = null;
    String displayName = null;
    Uri photoUrl = null;
    String serverAuthCode = null;
    long expirationTime = 0;
    String obfuscatedId = null;
    List<Scope> grantedScopes = null;
    String givenName = null;
    String familyName = null;
    while (in.dataPosition() < end) {
      // Each field header carries the field's id and length, and the id picks the reader below.
      int h = SafeParcelReader.readHeader(in);
      switch (SafeParcelReader.getFieldId(h)) {
        case 1: version = SafeParcelReader.readInt(in, h); break;
        case 2: id = SafeParcelReader.createString(in, h); break;
        case 3: idToken = SafeParcelReader.createString(in, h); break;
        case 4: email = SafeParcelReader.createString(in, h); break;
        case 5: displayName = SafeParcelReader.createString(in, h); break;
        case 6: photoUrl = SafeParcelReader.createParcelable(in, h, Uri.CREATOR); break;
        case 7: serverAuthCode = SafeParcelReader.createString(in, h); break;
        case 8: expirationTime = SafeParcelReader.readLong(in, h); break;
        case 9: obfuscatedId = SafeParcelReader.createString(in, h); break;
        case 10: grantedScopes = SafeParcelReader.createTypedList(in, h, Scope.CREATOR); break;
        case 11: givenName = SafeParcelReader.createString(in, h); break;
        case 12: familyName = SafeParcelReader.createString(in, h); break;
        // Ids this reader does not know are skipped by their length, so a parcel written with
        // extra fields still reads.
        default: SafeParcelReader.skipUnknownField(in, h);
      }
    }
    // Checks that reading stopped exactly at the end, and throws rather than return a partly read
    // account.
    SafeParcelReader.ensureAtEnd(in, end);
    return new GoogleSignInAccount(version, id, idToken, email, displayName, photoUrl, serverAuthCode, expirationTime, obfuscatedId, grantedScopes, givenName, familyName);
  }

  @Override
  public GoogleSignInAccount[] newArray(int size) {
    // Makes the array Parcelable uses for typed array reads; its slots start as null.
    return new GoogleSignInAccount[size];
  }
}

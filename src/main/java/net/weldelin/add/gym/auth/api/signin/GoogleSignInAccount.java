package net.weldelin.add.gym.auth.api.signin;

import android.accounts.Account;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.RecentlyNonNull;
import androidx.annotation.RecentlyNullable;

import lib.play.services.base.auth.signin.parcel.AccountCreator;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.util.Clock;
import com.google.android.gms.common.util.DefaultClock;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.google.android.gms.common.api.Scope;
import net.weldelin.add.gym.common.internal.ReflectedParcelable;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents a Google user's account.
 */
public class GoogleSignInAccount extends AbstractSafeParcelable implements ReflectedParcelable {
    /**
     * Shared by every instance and replaceable because it is public and not final; create reads it
     * only when no expiration is passed in.
     */
    public static Clock clock = DefaultClock.getInstance();
    @RecentlyNonNull
    public static final Parcelable.Creator<GoogleSignInAccount> CREATOR = new AccountCreator();
    /**
     * Written as parcel field 1; create always sets it to 3.
     */
    public final int version;
    public String id;
    public String idToken;
    public String email;
    public String displayName;
    public Uri photoUrl;
    public String serverAuthCode;
    public long expirationTime;
    public String obfuscatedId;
    public List<Scope> grantedScopes;
    /**
     * Starts empty and is never written to the parcel; getRequestedScopes merges it with
     * grantedScopes.
     */
    public Set<Scope> extraScopes = new HashSet();
    public String givenName;
    public String familyName;

    public GoogleSignInAccount(int version, String id, String idToken, String email, String displayName, Uri photoUrl, String serverAuthCode, long expirationTime, String obfuscatedId, List<Scope> grantedScopes, String givenName, String familyName) {
        this.version = version;
        this.id = id;
        this.idToken = idToken;
        this.email = email;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
        this.serverAuthCode = serverAuthCode;
        this.expirationTime = expirationTime;
        this.obfuscatedId = obfuscatedId;
        this.grantedScopes = grantedScopes;
        this.givenName = givenName;
        this.familyName = familyName;
    }

    @RecentlyNullable
    public static GoogleSignInAccount fromJson(String json) throws JSONException {
        JSONObject object;
        String photoUrlString;
        Uri photoUri;
        JSONArray scopesArray;
        String id;
        if (!TextUtils.isEmpty(json)) {
            object = new JSONObject(json);
            photoUrlString = object.optString("photoUrl");
            if (!TextUtils.isEmpty(photoUrlString)) {
                photoUri = Uri.parse(photoUrlString);
            } else {
                photoUri = null;
            }

            // The expiration is read as a string and parsed, so a non-numeric value such as "abc"
            // throws NumberFormatException rather than JSONException.
            long expiration = Long.parseLong(object.getString("expirationTime"));
            // Duplicate scope strings in the array collapse here, so ["a","a"] yields one Scope.
            HashSet scopes = new HashSet();

            scopesArray = object.getJSONArray("grantedScopes");
            int length = scopesArray.length();

            for(int index = 0; index < length; ++index) {
                scopes.add(new Scope(scopesArray.getString(index)));
            }

            // optString turns a missing id into an empty string rather than null, unlike the
            // has-guarded fields below.
            id = object.optString("id");
            String idToken;
            // The JSON key is tokenId, while the field it fills is idToken.
            if (object.has("tokenId")) {
                idToken = object.optString("tokenId");
            } else {
                idToken = null;
            }

            String email;
            if (object.has("email")) {
                email = object.optString("email");
            } else {
                email = null;
            }

            String displayName;
            if (object.has("displayName")) {
                displayName = object.optString("displayName");
            } else {
                displayName = null;
            }

            String givenName;
            if (object.has("givenName")) {
                givenName = object.optString("givenName");
            } else {
                givenName = null;
            }

            String familyName;
            if (object.has("familyName")) {
                familyName = object.optString("familyName");
            } else {
                familyName = null;
            }

            Long expirationTime = Long.valueOf(expiration);
            String obfuscatedId = object.getString("obfuscatedIdentifier");
            // create runs before serverAuthCode is set, because create always passes null for it
            // to the constructor.
            GoogleSignInAccount account = create(id, idToken, email, displayName, givenName, familyName, photoUri, expirationTime, obfuscatedId, scopes);
            String serverAuthCode;
            if (object.has("serverAuthCode")) {
                serverAuthCode = object.optString("serverAuthCode");
            } else {
                serverAuthCode = null;
            }

            account.serverAuthCode = serverAuthCode;
            return account;
        } else {
            return null;
        }
    }

    public static GoogleSignInAccount create(String id, String idToken, String email, String displayName, String givenName, String familyName, Uri photoUrl, Long expirationTime, String obfuscatedId, Set<Scope> grantedScopes) {
        // Expiration time is in seconds; without one, the current time is used
        long expiration;
        // For example, a clock reading of 1,700,000,123,456 ms gives 1,700,000,123 after integer
        // division.
        if (expirationTime == null) {
            expiration = clock.currentTimeMillis() / 1000L;
        } else {
            expiration = expirationTime;
        }

        // Rejects a null or empty identifier, which later keeps equals and hashCode from
        // dereferencing a missing value on accounts built here.
        Preconditions.checkNotEmpty(obfuscatedId);
        Preconditions.checkNotNull(grantedScopes);
        // Copies the set into a new list, so later changes to the caller's set do not reach this
        // account.
        ArrayList scopeList = new ArrayList(grantedScopes);
        return new GoogleSignInAccount(3, id, idToken, email, displayName, photoUrl, null, expiration, obfuscatedId, scopeList, givenName, familyName);
    }

    @RecentlyNullable
    public Account getAccount() {
        // Without an email there is no Account; otherwise the email is paired with the account
        // type string shown.
        return this.email == null ? null : new Account(this.email, "com.example");
    }

    @RecentlyNullable
    public String getDisplayName() {
        return this.displayName;
    }

    @RecentlyNullable
    public String getEmail() {
        return this.email;
    }

    @RecentlyNullable
    public String getFamilyName() {
        return this.familyName;
    }

    @RecentlyNullable
    public String getGivenName() {
        return this.givenName;
    }

    @RecentlyNullable
    public String getId() {
        return this.id;
    }

    @RecentlyNullable
    public String getIdToken() {
        return this.idToken;
    }

    @RecentlyNullable
    public Uri getPhotoUrl() {
        return this.photoUrl;
    }

    /**
     * Builds a new set on each call, so callers can modify the result without changing the
     * account.
     */
    public Set<Scope> getRequestedScopes() {
        HashSet scopes = new HashSet(this.grantedScopes);
        scopes.addAll(this.extraScopes);
        return scopes;
    }

    @RecentlyNullable
    public String getServerAuthCode() {
        return this.serverAuthCode;
    }

    @Override
    @RecentlyNonNull
    public boolean equals(Object other) {
        if (other == null) {
            return false;
        } else if (other == this) {
            return true;
        } else if (!(other instanceof GoogleSignInAccount)) {
            return false;
        } else {
            GoogleSignInAccount account = (GoogleSignInAccount) other;
            // Only the identifier and the merged scope set are compared; names, email, tokens and
            // expiration are ignored.
            return account.obfuscatedId.equals(this.obfuscatedId) && account.getRequestedScopes().equals(this.getRequestedScopes());
        }
    }

    @Override
    @RecentlyNonNull
    public int hashCode() {
        // 527 is 17 * 31, so this is the usual 17/31 hash over the same two values equals
        // compares, keeping equal accounts at equal hashes.
        return (this.obfuscatedId.hashCode() + 527) * 31 + this.getRequestedScopes().hashCode();
    }

    @Override
    public void writeToParcel(@RecentlyNonNull Parcel parcel, @RecentlyNonNull int flags) {
        // The header position returned here must be passed to finishObjectHeader, which closes the
        // object after all fields are written.
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, this.version);
        SafeParcelWriter.writeString(parcel, 2, this.getId(), false);
        SafeParcelWriter.writeString(parcel, 3, this.getIdToken(), false);
        SafeParcelWriter.writeString(parcel, 4, this.getEmail(), false);
        SafeParcelWriter.writeString(parcel, 5, this.getDisplayName(), false);
        SafeParcelWriter.writeParcelable(parcel, 6, this.getPhotoUrl(), flags, false);
        // serverAuthCode is written as field 7 even though create leaves it null, so it is carried
        // only when set afterwards, as fromJson does.
        SafeParcelWriter.writeString(parcel, 7, this.getServerAuthCode(), false);
        SafeParcelWriter.writeLong(parcel, 8, this.expirationTime);
        SafeParcelWriter.writeString(parcel, 9, this.obfuscatedId, false);
        SafeParcelWriter.writeTypedList(parcel, 10, this.grantedScopes, false);
        SafeParcelWriter.writeString(parcel, 11, this.getGivenName(), false);
        SafeParcelWriter.writeString(parcel, 12, this.getFamilyName(), false);
        SafeParcelWriter.finishObjectHeader(parcel, header);
    }
}

/*
 * Holds the data of one authorization step (its type, link, continue URL, order ids, extras and
 * fallback link) and carries it across Android Parcels. The private constructor is called only
 * from CREATOR, which rebuilds an instance from a parcel, so writeToParcel and createFromParcel
 * must keep the same field order.
 */
package authorization;

import android.os.Parcel;
import android.os.Parcelable;

import util.Optional;

import java.util.HashMap;
import java.util.Map;

public class AuthorizationDetails implements Parcelable {

	private AuthorizationType authorizationType;
	private String link;
	private String continueUrl;
	private String orderId;
	private String extOrderId;
	private Map<String, String> extras;
	private String fallbackLink;

	public Optional<String> getLink() {
		return Optional.b(link);
	}

	@Override
	public String toString() {
		// Leaves out extras; only the other six fields appear.
		return "AuthorizationDetails{" +
				"authorizationType=" + authorizationType +
				", link=" + link +
				", continueUrl=" + continueUrl +
				", orderId=" + orderId +
				", extOrderId=" + extOrderId +
				", fallbackLink= " + fallbackLink +
				'}';
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeSerializable(this.authorizationType);
		dest.writeString(this.link);
		dest.writeString(this.continueUrl);
		// Copied into a HashMap because writeSerializable needs a Serializable object and the Map
		// type does not guarantee one; null stays null.
		HashMap<String, String> extras = this.extras == null
				? null
				: new HashMap<>(this.extras);
		dest.writeSerializable(extras);
		dest.writeString(this.orderId);
		dest.writeString(this.extOrderId);
		dest.writeString(this.fallbackLink);
	}

	public static final Parcelable.Creator<AuthorizationDetails> CREATOR = new Parcelable.Creator<AuthorizationDetails>() {

		@SuppressWarnings("unchecked")
		@Override
		public AuthorizationDetails createFromParcel(Parcel source) {
			// Reads in the order written: type, link, continueUrl, extras, orderId, extOrderId,
			// fallbackLink, which also matches the constructor's parameter order.
			return new AuthorizationDetails(
					(AuthorizationType) source.readSerializable(),
					source.readString(),
					source.readString(),
					(Map<String, String>) source.readSerializable(),
					source.readString(),
					source.readString(),
					source.readString()
			);
		}

		@Override
		public AuthorizationDetails[] newArray(int size) {
			// A negative size is clamped, so -1 gives an empty array instead of an exception.
			return new AuthorizationDetails[Math.max(size, 0)];
		}
	};

	private AuthorizationDetails(AuthorizationType authorizationType, String link, String continueUrl,
								 Map<String, String> extras,
								 String orderId, String extOrderId, String fallbackLink
	) {
		this.authorizationType = authorizationType;
		this.link = link;
		this.continueUrl = continueUrl;
		this.orderId = orderId;
		this.extOrderId = extOrderId;
		this.extras = extras;
		this.fallbackLink = fallbackLink;
	}
}

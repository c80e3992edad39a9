/*
 * Five authorization kinds, carried through parcels by AuthorizationDetails as Serializable
 * values.
 */
package authorization;

public enum AuthorizationType {
	NOT_REQUIRED,
	PEX,
	PAY_BY_LINK,
	CVV,
	_3DS
}

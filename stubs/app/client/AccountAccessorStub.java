package app.client;

/**
 * Stand-in for the base of Play services' AccountAccessor; it adds nothing.
 */
public abstract class AccountAccessorStub {
}

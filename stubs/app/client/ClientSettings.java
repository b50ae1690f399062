package app.client;

import android.accounts.Account;

import com.google.android.gms.common.api.Scope;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for Play services' ClientSettings: the account, scopes and sibling key a client is made
 * with.
 */
public final class ClientSettings {
	private final Account account;
	private final Set<Scope> scopes;
	private final String siblingKey;

	public ClientSettings(Account account, Set<Scope> scopes, String siblingKey) {
		this.account = account;
		this.scopes = scopes == null ? Collections.<Scope>emptySet() : Collections.unmodifiableSet(new HashSet<>(scopes));
		this.siblingKey = siblingKey;
	}

	public Account getAccount() {
		return account;
	}

	public Set<Scope> getApplicableScopes() {
		return scopes;
	}

	public String getSiblingKey() {
		return siblingKey;
	}
}

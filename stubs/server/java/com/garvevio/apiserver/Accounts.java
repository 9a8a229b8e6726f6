package com.garvevio.apiserver;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Part of the web API stand-in: the accounts, kept in memory. None is seeded; sign-up creates
 * them. The wallet is billing: every account starts with no credit, and only a test's own call of
 * addCredit adds some.
 */
public class Accounts {

    public static class Account {
        public int id;
        public String name;
        public String email;
        public String phoneNumber;
        public String countryCode;
        /** The password as the app sends it (PasswordHasher's digest). */
        public String passwordHash;
        public String activationId;
        public double credit;
        /** The user's saved travellers. */
    }

    public final Map<Integer, Account> byId = new HashMap<>();
    public final Map<String, Account> byToken = new HashMap<>();
    public final Map<String, Account> byRefreshToken = new HashMap<>();
    private int nextId = 1001;

    public Account create(String name, String email, String phoneNumber, String countryCode, String passwordHash) {
        Account account = new Account();
        account.id = nextId++;
        account.name = name;
        account.email = email;
        account.phoneNumber = phoneNumber;
        account.countryCode = countryCode;
        account.passwordHash = passwordHash;
        account.activationId = UUID.randomUUID().toString();
        byId.put(account.id, account);
        return account;
    }

    /** The account whose e-mail or phone number is userName, or null. */
    public Account find(String userName) {
        if (userName == null)
            return null;
        for (Account account : byId.values())
            if (userName.equalsIgnoreCase(account.email) || userName.equals(account.phoneNumber))
                return account;
        return null;
    }

    public Account byActivationId(String activationId) {
        for (Account account : byId.values())
            if (account.activationId.equals(activationId))
                return account;
        return null;
    }

    /** A new token for the account. */
    public String logIn(Account account) {
        String token = UUID.randomUUID().toString();
        byToken.put(token, account);
        return token;
    }

    /** A new refresh token for the account, good for one trade. */
    public String refreshToken(Account account) {
        String token = UUID.randomUUID().toString();
        byRefreshToken.put(token, account);
        return token;
    }

    /** Billing: the only way credit comes in here, for tests. */
    public synchronized void addCredit(int userId, double amount) {
        byId.get(userId).credit += amount;
    }
}

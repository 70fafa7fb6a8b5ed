/*
 * Holds the logged-in User, fixed at construction and never replaced.
 */
package ca.ralvivio.dossier.hibernate.login;

/**
 * The preferences of the logged-in user.
 */
public class UserPreferences {

    private final User user;

    public UserPreferences(User user) {
        this.user = user;
    }

    public User getUser() {
        return user;
    }
}

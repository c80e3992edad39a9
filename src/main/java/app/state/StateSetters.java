/*
 * Assigns collaborators straight into a SearchFragment's fields: an analytics API, a search
 * repository and a user store, each setter overwriting its field without any checks.
 */
package app.state;

import storage.UserStore;

import api.GooutApi;

import app.core.SearchRepository;

public final class StateSetters {
    public static void setHandler(SearchFragment fragment, GooutApi analytics) {
        fragment.analytics = analytics;
    }

    public static void setSession(SearchFragment fragment, SearchRepository repository) {
        fragment.repository = repository;
    }

    public static void setRequest(SearchFragment fragment, UserStore userInteractor) {
        fragment.userInteractor = userInteractor;
    }
}

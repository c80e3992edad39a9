/*
 * Static helpers that hand dependencies to a FeedPresenter, each forwarding its value to one
 * presenter setter whose name differs from the helper's own; for example, setPlayerCallback calls
 * setDb. Nothing is checked or stored here, so null values and repeated calls pass straight
 * through.
 */
package app.bind;

import api.GooutApi;
import app.config.ApiService;
import app.core.ActivityFeedRepository;
import app.core.LikeService;
import common.Callback;
import storage.UserStore;

public final class Bindings {

    public static void setResultCallback(FeedPresenter target, Callback<GooutApi> value) {
        target.setApi(value);
    }

    public static void setPlayerCallback(FeedPresenter target, Callback<ApiService> value) {
        target.setDb(value);
    }

    public static void setContentCallback(FeedPresenter target, Callback<LikeService> value) {
        target.setFollowRepository(value);
    }

    public static void setItemCallback(FeedPresenter target, Callback<ActivityFeedRepository> value) {
        target.setRepository(value);
    }

    public static void setStatusInfo(FeedPresenter target, UserStore value) {
        target.setUserInteractor(value);
    }
}

/*
 * Forwards each dependency of a LikeRepository to its matching setter, one static method per
 * member, with no checks and no required order. featuredDao takes a FollowerTable, the same type
 * that ActivityFeedRepositoryInjector passes as followerDao.
 */
package app.core;

/**
 * Sets the injected members of LikeRepository; the application component calls one method per member.
 */
public final class LikeRepositoryInjector {
  private LikeRepositoryInjector() {
  }

  public static void injectUserInteractor(app.core.LikeRepository instance, storage.UserStore userInteractor) {
    instance.setUserInteractor(userInteractor);
  }

  public static void injectEventDao(app.core.LikeRepository instance, app.storage.EventDao eventDao) {
    instance.setEventDao(eventDao);
  }

  public static void injectFeaturedDao(app.core.LikeRepository instance, app.storage.FollowerTable featuredDao) {
    instance.setFeaturedDao(featuredDao);
  }

  public static void injectLikeDao(app.core.LikeRepository instance, app.storage.LikeDao likeDao) {
    instance.setLikeDao(likeDao);
  }
}

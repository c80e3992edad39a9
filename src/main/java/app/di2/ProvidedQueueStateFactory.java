package app.di2;

import app.storage.QueueState;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies QueueState by asking DatabaseModule on every get(); this class keeps no instance of its
 * own.
 */
public final class ProvidedQueueStateFactory implements Provider<QueueState> {
  private final DatabaseModule module;

  public ProvidedQueueStateFactory(DatabaseModule module) {
    this.module = module;
  }

  @Override
  public QueueState get() {
    return provideQueueState(module);
  }

  /**
   * A null from queueState() throws NullPointerException rather than reaching the caller.
   */
  public static QueueState provideQueueState(DatabaseModule instance) {
    return Preconditions.checkNotNull(
        instance.getQueueState(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}

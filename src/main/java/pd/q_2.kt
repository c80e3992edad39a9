package pd

/**
 * Interface for a function accepting three arguments.
 */
public interface q_2<P1, P2, P3, R> : Function<R> {
    /**
     * Takes the three arguments in declaration order and returns R.
     */
    public fun d(p1: P1, p2: P2, p3: P3): R
}

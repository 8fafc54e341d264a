package g8;

public final class b_2 {
    /**
     * The least time between two progress reports, in microseconds (250 ms).
     */
    public static final long a = 250000;
}

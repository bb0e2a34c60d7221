// Stand-in for the platform's Tracer: no tracing server here.
package kd.bos.trace;

public class Tracer {
    public static TraceSpan create(String name, String tag) {
        return new TraceSpan();
    }
}

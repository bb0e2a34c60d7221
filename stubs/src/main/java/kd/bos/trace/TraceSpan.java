// Stand-in for the platform's trace span: no tracing server here, so closing it does nothing.
package kd.bos.trace;

public class TraceSpan implements AutoCloseable {
    @Override
    public void close() {
    }
}

/* Stand-in for the WMA API (JSR 120), which MicroEmulator does not serve: only what the MIDlets use. */
package javax.wireless.messaging;

public interface Message {
}

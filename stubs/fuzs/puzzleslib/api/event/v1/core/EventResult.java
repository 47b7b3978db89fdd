// Stand-in for puzzleslib's EventResult: PASS lets the game go on, INTERRUPT means the handler did the work.
package fuzs.puzzleslib.api.event.v1.core;

public enum EventResult {
    PASS, INTERRUPT
}

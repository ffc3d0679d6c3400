package web;

/** Marks the scan screen; it declares nothing that the screen's callers use. */
public interface ContentListener {
}

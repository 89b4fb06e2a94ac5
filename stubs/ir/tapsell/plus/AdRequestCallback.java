/*
 * Stand-in for the Tapsell Plus SDK's request callback (see TapsellPlus).
 */
package ir.tapsell.plus;

public class AdRequestCallback {
    public void response() {
    }
}
